/*
 * Volley GET request that decodes a JSON envelope of "code" and "data" into a single T with Gson.
 * Code "1" parses data as clazz. Code "101010" clears the stored uid, uname and uimg and
 * broadcasts an update intent; the request then still succeeds if data contains "{", and otherwise
 * fails with a fixed message. Any other code fails with data as the message. deliverError rewrites
 * failures: NoConnectionError becomes a fixed network message, and any error whose message is null
 * becomes a generic one.
 */
package com.belbenor.aishang.common.network;

import android.content.Intent;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRequest<T> extends Request<T> {
    private ResultListener<T> listener;
    private Class<T> clazz;
    public GetRequest(String url, Class<T> clazz, ResultListener<T> listener) {
        // The listener is passed to Volley as the error listener and kept here for success
        // delivery.
        super(Method.GET, url, listener);
        this.clazz = clazz;
        this.listener = listener;
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> tResponse;
        try {
            // The body is decoded with the charset from the response headers before it is parsed
            // as JSON.
            String demo = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(demo);
            // A missing "code" or "data" key throws JSONException, which becomes a ParseError
            // below.
            String code = jsonObject.getString("code");
            // data is read as text, so a nested object or array comes back as JSON source that
            // Gson parses a second time.
            String result = jsonObject.getString("data");
            // Cache headers are attached to successful responses so that Volley can cache them.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (code.equals("1")) {
              T  resultBean = new Gson().fromJson(result, clazz);
                tResponse = (Response<T>) Response.success(resultBean, cacheEntry);
            } else if (code.equals("101010")) {
                SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
                //通知Fragment更新界面
                AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                // With data such as "{}" the response still parses as T; with data such as "null"
                // it fails with the fixed message.
                if (result.contains("{")) {
                    T resultBean = new Gson().fromJson(result, clazz);
                    tResponse = (Response<T>) Response.success(resultBean, cacheEntry);
                } else
                    tResponse = Response.error(new VolleyError("账号在别处登录"));
            } else {
                tResponse = Response.error(new VolleyError(result));
            }
        } catch (UnsupportedEncodingException e) {
            tResponse = Response.error(new ParseError(e));
        }catch (JSONException e) {
            tResponse = Response.error(new ParseError(e));
        }
        return tResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
    @Override
    public void deliverError(VolleyError error) {
        // The fixed message from the 101010 branch is checked first, so it passes through
        // unchanged.
        if (error.getMessage() != null && error.getMessage().equals("账号在别处登录")) {
            super.deliverError(error);
        } else if (error instanceof NoConnectionError) {
            super.deliverError(new VolleyError("网络连接错误"));
        } else if (error.getMessage() != null) {
            super.deliverError(error);
        } else {
            super.deliverError(new VolleyError("异常"));
        }

    }
}
