/*
 * Sends a form POST through Volley and unwraps the server's JSON envelope, delivering its "data"
 * field as a String. getParams supplies the caller's map as the body. parseNetworkResponse runs on
 * Volley's worker thread and decides success or failure from the "code" field. deliverResponse and
 * deliverError then hand the outcome to the single JavaBeanListener on the main thread. A "101010"
 * code also resets the stored login fields and sends a broadcast before failing.
 */
package com.belbenor.aishang.old.network;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaBeanPostRequest extends Request<String> {

    private JavaBeanListener<String> listener;
    private Map<String, String> map;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response and errors
     * @param map           POST parameters
     */
    public JavaBeanPostRequest(int method, String url, JavaBeanListener<String> listener, Map<String, String> map) {
        super(method, url, listener);
        this.listener = listener;
        this.map = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body. The map passed to the constructor is used
        // as it stands.
        return map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(json);
            // Both fields are required: a missing "code" or "data" throws JSONException, which
            // becomes a ParseError. getString turns a nested object or array in "data" into its
            // JSON text.
            String code = jsonObject.getString("code");
            String data = jsonObject.getString("data");
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // Only code "1" succeeds; for example, {"code":"1","data":"ok"} delivers "ok". Any
            // other code makes the data text the error message.
            if (code.equals("1")) {
                return Response.success(data, entry);
            } else if (code.equals("101010")) {
                // Sets uid to "0", the name to the login prompt text and the avatar to empty, then
                // broadcasts. All of this happens on the worker thread before the error is
                // delivered.
                SharedPreferencesUtils.setParam(AppContext.getInstance(), "uid", "0");
                SharedPreferencesUtils.setParam(AppContext.getInstance(), "uname", "请登录");
                SharedPreferencesUtils.setParam(AppContext.getInstance(), "uimg", "");

                AppContext.getInstance().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));

                return Response.error(new VolleyError(data));
            }
            return Response.error(new VolleyError(data));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A message containing java.net.ConnectException is replaced with the "check network"
        // text. A null message or any other error goes through Volley's normal path to the same
        // listener.
        if (error.getMessage() != null && error.getMessage().contains("java.net.ConnectException")) {
            listener.onErrorResponse(new VolleyError("请检查网络！"));
        } else {
            super.deliverError(error);
        }
    }
}
