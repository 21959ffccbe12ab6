/*
 * Sends a Volley POST with form parameters and reads the same "code"/"data" JSON envelope,
 * converting "data" to a T with Gson when code is "1". For code "101010" it posts a toast to the
 * main thread, resets the stored uid, uname and uimg, broadcasts a main-view update, and then
 * always fails with "data" as the message. With no deliverError override, Volley passes errors to
 * the listener as they are.
 */
package com.belbenor.aishang.newBase.network;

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
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest<T> extends Request<T> {
	private Class<T> clazz;
	private ResultListener<T> listener;
	/**
	 * Form fields to send. getParams hands back this same map for Volley to encode as the request
	 * body.
	 */
	private Map<String,String> map;

	/**
	 * Argument order differs from the GET request: the class comes first and the parameter map
	 * comes last.
	 */
	public PostRequest(Class<T> clazz, String url,ResultListener<T> listener, Map<String,String> map) {
		super(Request.Method.POST, url, listener);
		this.listener = listener;
		this.map = map;
		this.clazz = clazz;
	}
	@Override
	protected Map<String, String> getParams()throws AuthFailureError {
		// Volley URL-encodes these pairs into the POST body. A null map means no body is sent.
		return map;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getString("code");
			String data = jsonObject.getString("data");

			Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
		// For example, {"code":"1","data":"{...}"} becomes a T, and any other code becomes an
		// error whose message is the data string.
		if(code.equals("1")){
			//如果没有出错,返回T
			T result = new Gson().fromJson(data,clazz);
			return Response.success(result,cache);
		}else if(code.equals("101010")){

			// The toast is posted to the main looper because parsing runs on a Volley worker
			// thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppContext.getInstance().getApplicationContext(), "账号在别处登录", Toast.LENGTH_SHORT).show();
				}
			});
			SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
			SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
			SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
			Intent intent2 = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
			AppContext.getInstance().getApplicationContext().sendBroadcast(intent2);
			// Here "101010" never yields a result, even when data holds an object.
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

	@Override
	protected void deliverResponse(T response) {
		// Called on the main thread by Volley with the parsed T.
		listener.onResponse(response);
	}
}
