/*
 * Posts the caller's form parameters through Volley and delivers the whole response body as a
 * JSONObject. No code field is checked, so failures reported by the server still arrive through
 * onResponse. Errors go to the same JavaBeanListener, with refused connections rewritten to a
 * "check network" message.
 */
package com.belbenor.aishang.old.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends Request<JSONObject> {

    private JavaBeanListener<JSONObject> listener;
    private Map<String, String> map;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the JSON response and errors
     * @param map           POST parameters
     */
    public JsonPostRequest(int method, String url, JavaBeanListener<JSONObject> listener, Map<String, String> map) {
        super(method, url, listener);
        this.listener = listener;
        this.map = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley sends this map as the form-encoded body.
        return map;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default used when none
            // is given. A body that is not a JSON object, such as an array or empty text, gives a
            // ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString)
                    , HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only a message containing java.net.ConnectException is rewritten. A null message or any
        // other text goes through Volley's normal path to the listener.
        if (error.getMessage() != null && error.getMessage().contains("java.net.ConnectException")) {
            listener.onErrorResponse(new VolleyError("请检查网络！"));
        } else {
            super.deliverError(error);
        }
    }
}
