/*
 * Runs a Volley GET whose "data" field is parsed into an ArrayList of T, one element per item of a
 * JSON array. It uses the same "code" envelope as the single-object request. Code "101010" also
 * shows a toast, clears the stored user fields and broadcasts a main-view update. When there is no
 * connection, deliverError re-parses Volley's cached copy of the response and hands it to the
 * success callback instead of reporting an error.
 */
package com.belbenor.aishang.newBase.network;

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
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	List请求
 */
public class ListRequest<T> extends Request<ArrayList<T>> {

	/**
	 * Receives lists from successful responses and also from the cache fallback in deliverError.
	 */
	private ResultListener<ArrayList<T>> listener;
	private Class<T> clazz;

	/**
	 * The listener also goes to super as the error listener.
	 */
	public ListRequest(String url,ResultListener<ArrayList<T>> listener,Class<T> clazz) {
		super(Method.GET,url,listener);

		this.listener = listener;
		this.listener = listener;
		this.clazz = clazz;

	}


	@Override
	protected Response<ArrayList<T>> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getString("code");
			String data = jsonObject.getString("data");
			// The entry made here is what Volley may cache, and deliverError later reads it back
			// through getCacheEntry.
			Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
			// For example, data "[{...},{...}]" with code "1" gives a two-element list.
			if(code.equals("1")){
				//如果没有出错,返回T

				ArrayList<T> mList = fromJsonList(data,clazz);

				return Response.success(mList,cache);
			}else if(code.equals("101010")){

				// parseNetworkResponse runs on a Volley network thread, so the toast is posted to the
				// main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AppContext.getInstance().getApplicationContext(),"账号在别处登录",Toast.LENGTH_SHORT).show();
					}
				});
				// These writes run on the network thread right after the toast is posted, so they
				// do not wait for the toast to appear.
				SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
				SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
				SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
				Intent intent2 = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
				AppContext.getInstance().getApplicationContext().sendBroadcast(intent2);
				// Data containing "{" goes through fromJsonList. If that data is a single object
				// rather than an array, the result is an empty list delivered as a success.
				if(data.contains("{")) {
					ArrayList<T> mList = fromJsonList(data, clazz);
					return Response.success(mList, cache);
				}
				// For code "101010" without an object payload, the raw data string becomes the
				// error message.
				return Response.error(new VolleyError(data));
			}else{
				//如果出错,返回错误
				return Response.error(new VolleyError(data));
			}
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * T的实体类 列表
	 */
	private <T> ArrayList<T> fromJsonList(String data,Class<T> cls) {
		Gson gson = new Gson();
		ArrayList<T> mList = new ArrayList<T>();
		// JsonParser throws JsonSyntaxException on malformed text, and the catch blocks in
		// parseNetworkResponse do not catch it.
		JsonElement el = new JsonParser().parse(data);
		if(el.isJsonArray()) {
			JsonArray loanListJson = el.getAsJsonArray();
			for (JsonElement loanJson : loanListJson) {
				// Each array element is converted separately with the given class, so every item
				// must match T's shape.
				mList.add(gson.fromJson(loanJson, cls));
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


		// Only NoConnectionError uses the cache. Other errors go straight to the error listener.
		if(error instanceof NoConnectionError){//如果网络无连接则返回存储的Cache
			Cache.Entry cacheEntry = getCacheEntry();
			if (cacheEntry == null) {
				super.deliverError(error);
			}else{
				// Cached bytes and headers are run through the same parsing, so the same code
				// handling, including the "101010" side effects, applies again.
				Response<ArrayList<T>> response = parseNetworkResponse(new NetworkResponse(cacheEntry.data,
						cacheEntry.responseHeaders));
				// The cached result goes to the success callback, so the caller cannot tell it
				// apart from a fresh response.
				deliverResponse(response.result);
			}
		}else {
			super.deliverError(error);
		}

	}
}
