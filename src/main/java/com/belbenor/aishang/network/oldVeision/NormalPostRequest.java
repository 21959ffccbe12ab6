/*
 * A Volley POST request whose body comes from the given parameter map and whose reply is parsed as
 * a JSON object with "code" and "data" fields. Only code "1" becomes a success, and the whole
 * object goes to the listener. Every other code becomes a VolleyError carrying the "data" text.
 * Code "101010" also resets the stored uid, uname and uimg values and sends a broadcast first.
 * Connection failures reach the error listener as a readable network message, and all other errors
 * go through Volley's normal error delivery.
 */
package com.belbenor.aishang.network.oldVeision;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * post请求：封装请求体参数
 */
public class NormalPostRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> mListener;

    private Map<String, String> mMap;

    /**
     * Kept separately because deliverError calls it directly for connection failures, bypassing
     * super.deliverError.
     */
    private Response.ErrorListener errorListener;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.errorListener = errorListener;
        this.mMap = map;

    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body.
        return mMap;
    }

    /**
     * 重写该方法，设定返回数据
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // 解析请求返回内容
            String demo = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(demo);
            // getString throws if "code" or "data" is absent, which becomes a ParseError, so even
            // a successful reply must carry a "data" field.
            String code = jsonObject.getString("code");
            String data = jsonObject.getString("data");
            // 返回类型判断
            if (code.equals("1")) {
                // Decodes the same bytes a second time to build the JSONObject handed to
                // deliverResponse.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                result = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } else {

                // Before the error is returned, the stored login values are reset to logged-out
                // defaults and a broadcast is sent.
                if (code.equals("101010")) {
                    SharedPreferencesUtils.setParam(AppContext.getInstance(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance(), "uimg", "");
                    AppContext.getInstance().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                }
                // Any code other than "1", including "101010", is delivered as an error whose
                // message is the "data" text.
                result = Response.error(new VolleyError(data));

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
        // Errors whose message contains "java.net.ConnectException" are replaced by a readable
        // network message. Others go to super.deliverError, which in Volley calls the same error
        // listener passed to the constructor.
        if (error.getMessage() != null && error.getMessage().contains("java.net.ConnectException"))
            errorListener.onErrorResponse(new VolleyError("请检查网络！"));
        else
            super.deliverError(error);
    }
}
