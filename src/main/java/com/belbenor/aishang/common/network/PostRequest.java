/*
 * Volley POST request that sends a map as form parameters and decodes the JSON envelope of "code"
 * and "data" into a single T with Gson. Code "1" parses data as clazz, and any other code fails
 * with data as the message. Code "101010" also shows a toast on the main thread, clears the stored
 * uid, uname and uimg, and broadcasts an update intent. Unlike the GET requests, 101010 never
 * produces a success here, and errors are passed on unchanged.
 */
package com.belbenor.aishang.common.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest<T> extends Request<T> {

    private ResultListener<T> listener;
    private Map<String, String> map;
    private Class<T> clazz;
    public PostRequest(Class<T> clazz,String url, ResultListener<T> listener, Map<String, String> map) {
        super(Method.POST, url, listener);
        this.listener = listener;
        this.map = map;
        this.clazz = clazz;
    }

    //提交的表单参数
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the request body; a null or empty map sends no body.
        return map;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> tResponse;
        try {
            String demo = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(demo);
            String code = jsonObject.getString("code");
            String result = jsonObject.getString("data");
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (code.equals("1")) {
               T  resultBean = new Gson().fromJson(result, clazz);
                tResponse = (Response<T>) Response.success(resultBean, cacheEntry);
            } else {
                // The logout handling runs before the error is built, so the stored login fields
                // are cleared even though the request fails.
                if (code.equals("101010")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AppContext.getInstance().getApplicationContext(), "账号在别处登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
                    //通知Fragment更新界面
                    AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                }
                tResponse = Response.error(new VolleyError(result));
            }
        } catch (UnsupportedEncodingException e) {
            tResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            tResponse = Response.error(new ParseError(je));
        }
        return tResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }
}
