/*
 * Volley GET request that decodes a JSON envelope of "code" and "data" into an ArrayList of T,
 * parsing each array element with Gson. Code "1" always parses data as a list. Code "101010" shows
 * a toast, clears the stored uid, uname and uimg, and broadcasts an update intent. It then
 * succeeds only if data contains "{", and otherwise fails with data as the message, as every other
 * code does. When the connection is unavailable, deliverError falls back to the cached response
 * for the request, if one exists.
 */
package com.belbenor.aishang.common.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRequest<T> extends Request<ArrayList<T>> {
    private ResultListener<ArrayList<T>> listener;
    private Class<T> clazz;

    public ListRequest(String url, ResultListener<ArrayList<T>> listener, Class<T> clazz) {
        super(Method.GET, url, listener);
        this.listener = listener;
        this.listener = listener;
        this.clazz = clazz;
    }

    @Override
    protected Response<ArrayList<T>> parseNetworkResponse(NetworkResponse response) {
        Response<ArrayList<T>> listResponse;
        try {
            String demo = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(demo);
            String code = jsonObject.getString("code");
            String result = jsonObject.getString("data");
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (code.equals("1")) {
                ArrayList<T> resultBean = fromJsonList(result, clazz);
                // The cache entry is kept with successful responses, which is what lets
                // deliverError replay them offline.
                listResponse = (Response<ArrayList<T>>) Response.success(resultBean, cacheEntry);
            } else {
                if (code.equals("101010")) {
                    // The toast is posted to the main looper because Volley parses responses on a
                    // worker thread.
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
                    // For example, data "[{…},{…}]" parses as a two-element list, while data "[]"
                    // has no "{" and becomes an error whose message is "[]".
                    if (result.contains("{")) {
                        ArrayList<T> resultBean = fromJsonList(result, clazz);
                        listResponse = (Response<ArrayList<T>>) Response.success(resultBean, cacheEntry);
                        // The early return is needed so that the error assignment below does not
                        // override this success.
                        return listResponse;
                    }
                }
                listResponse = Response.error(new VolleyError(result));
            }
        } catch (UnsupportedEncodingException e) {
            listResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            listResponse = Response.error(new ParseError(je));
        }
        return listResponse;
    }


    /**
     * Any data that parses but is not a JSON array, such as "{}", yields an empty list; otherwise
     * there is one element per array entry.
     */
    private <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        Gson gson = new Gson();
        ArrayList<T> mList = new ArrayList<T>();
        JsonElement jsonElement = new JsonParser().parse(json);
        if (jsonElement.isJsonArray()) {
            JsonArray array = jsonElement.getAsJsonArray();
            for (final JsonElement elem : array) {
                mList.add(gson.fromJson(elem, cls));
            }
        }
        return mList;
    }

    @Override
    protected void deliverResponse(ArrayList<T> response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {

        if (error instanceof NoConnectionError) {
            // Only a NoConnectionError with a cached entry is replayed as a success; every other
            // failure goes to the error listener.
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                // The cached bytes and headers are wrapped back into a NetworkResponse so that the
                // normal parser can process them again.
                NetworkResponse response = new NetworkResponse(entry.data, entry.responseHeaders);
                Response<ArrayList<T>> parsed = parseNetworkResponse(response);
                deliverResponse(parsed.result);
                return;
            }

        }
        super.deliverError(error);
    }
}
