/*
 * A Volley request that unwraps the same {code, data} JSON envelope as JavaBeanPostRequest. It
 * maps "data" onto clazz with Gson and delivers the object to a JavaBeanListener.
 * parseNetworkResponse runs on Volley's worker thread and handles success, the "101010" login
 * reset and parse failures. deliverError adds an offline fallback that replays the cached response
 * through the same parser.
 */
package com.belbenor.aishang.old.network;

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
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley JavaBeanRequest进行封装
 */

public class JavaBeanRequest<T> extends Request<T> {

    private Class<T> clazz;
    private JavaBeanListener<T> listener;
    private Type type;

    public JavaBeanRequest(int method, String url, Class<T> clazz, JavaBeanListener<T> listener) {
        super(method, url, listener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, or that lacks "code" or "data", throws
            // JSONException and is reported as a ParseError.
            JSONObject jsonObject = new JSONObject(json);
            L.e("FocusDynamicActivity", "" + jsonObject.toString());
            String code = jsonObject.getString("code");
            String data = jsonObject.getString("data");
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (code.equals("1")) {
                // Gson reads the data text into a new instance of clazz. For example, data
                // {"id":3} with a class holding an int id yields id 3.
                T t = new Gson().fromJson(data, clazz);
                return Response.success(t, entry);
            } else if (code.equals("101010")) {
                // Resets the stored login fields through the application context, then broadcasts
                // so listeners can refresh. The request still fails with data as its message.
                SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");

                AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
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
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // On a no-connection error with a cache entry present, the cached body and headers are
        // parsed again as if freshly received, and the result is delivered as a success. In that
        // case the listener's error callback is not called. For example, when offline with an
        // earlier code "1" reply cached, the listener receives the object from that older reply.
        // Without a cache entry, the error takes Volley's normal path.
        if (error instanceof NoConnectionError) {
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                Response<T> cacheResponse = parseNetworkResponse(new NetworkResponse(entry.data,
                        entry.responseHeaders));
                deliverResponse(cacheResponse.result);
                return;
            }
        }
        super.deliverError(error);
    }
}
