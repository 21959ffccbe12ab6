/*
 * Sends a form-encoded POST through Volley and turns the server's JSON envelope into either a
 * success or an error. parseNetworkResponse decodes the body, reads "code" and "data", and returns
 * the whole envelope as the success value only when code is "1". Any other code becomes a
 * VolleyError that carries the "data" text. Code "101010" also resets the stored login fields and
 * sends a broadcast before the error is returned. deliverError swaps connection-failure messages
 * for a short network hint and sends that straight to the stored error listener.
 */
package com.belbenor.aishang.old.network.oldVeision;

import android.content.Intent;

import com.android.volley.AuthFailureError;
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

public class NormalPostRequest extends Request<JSONObject> {
    private Response.ErrorListener errorListener;
    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mMap;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> map) {
        super(Request.Method.POST, url, errorListener);
        this.mListener = listener;
        this.errorListener = errorListener;
        this.mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is returned as-is, and Volley form-encodes it into the POST body.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when the Content-Type header names no
            // charset.
            String demo = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject1 = new JSONObject(demo);

            String code = jsonObject1.getString("code");
            // getString throws JSONException when "data" is absent, so even a code "1" reply
            // without "data" ends up as a ParseError.
            String result1 = jsonObject1.getString("data");

            if (code.equals("1")) {   //1为正常

                // The success value is the full envelope, code included, which is why the
                // VolleyInterface listener can check "code" again.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } else {

                if (code.equals("101010")) {      //网络请求 ，被挤压，取消登陆状态

                    // These writes store logged-out placeholder values, and the broadcast after
                    // them lets a receiver refresh the main view.
                    SharedPreferencesUtils.setParam(AppContext.getInstance(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance(), "uimg", "");


                    AppContext.getInstance().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));


                }
                // The error message is the server's "data" string, so error listeners receive the
                // server's own text.
                result = Response.error(
                        new VolleyError(result1));

            }


        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {

        mListener.onResponse(response);
    }


    @Override
    public void deliverError(VolleyError error) {

        // Only messages containing the connect-exception text are replaced; every other error
        // takes Volley's normal delivery path.
        if (error.getMessage() != null && error.getMessage().contains("java.net.ConnectException")) {


            // 提示更改网络
            VolleyError volleyError = new VolleyError("请检查网络！");
            // This calls the stored listener directly and skips super.deliverError for this case.
            errorListener.onErrorResponse(volleyError);

        } else {

            super.deliverError(error);

        }
    }


}
