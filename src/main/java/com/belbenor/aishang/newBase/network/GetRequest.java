/*
 * Runs a Volley GET and reads the body as a JSON envelope with "code" and "data" strings. When
 * code is "1", Gson turns "data" into a T. When code is "101010", it first resets the stored uid,
 * uname and uimg and broadcasts a main-view update, then still returns a T if "data" holds an
 * object. deliverError rewrites failures so that every error reaching the listener carries a
 * non-null message.
 */
package com.belbenor.aishang.newBase.network;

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
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get请求
 */
public class GetRequest<T> extends Request<T> {
	/**
	 * Target class that Gson builds from the "data" string.
	 */
	private Class<T> clazz;
	/**
	 * The same object is passed to super as the error listener, so success and failure both reach
	 * one callback.
	 */
	private ResultListener<T> listener;

	public GetRequest(String url, Class<T> clazz, ResultListener<T> resultListener) {
		super(Method.GET, url, resultListener);
		this.clazz = clazz;

		this.listener = resultListener;
	}


	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the bytes with the charset named in the Content-Type header, or with
			// Volley's default when none is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			JSONObject jsonObject = new JSONObject(jsonString);
			// getString throws JSONException when a key is missing, and that becomes a ParseError
			// below.
			String code = jsonObject.getString("code");
			String data = jsonObject.getString("data");

			// The cache entry travels with a success result so that Volley can store the response
			// under its cache headers.
			Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
			// For example, {"code":"1","data":"{...}"} yields a parsed T, while
			// {"code":"0","data":"bad"} yields an error whose message is "bad".
			if(code.equals("1")){
				//如果没有出错,返回T
				T result = new Gson().fromJson(data,clazz);
				return Response.success(result,cache);
			}else if(code.equals("101010")){

				// These three keys are overwritten before any result is returned, so the
				// logged-out values stick even when a payload is still delivered.
				SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
				SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
				SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
				Intent intent2 = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
				AppContext.getInstance().getApplicationContext().sendBroadcast(intent2);

				// Data containing "{" is treated as an object and still delivered as a success.
				// Anything else becomes the fixed message that deliverError checks for first.
				if(data.contains("{")) {
					T result = new Gson().fromJson(data, clazz);
					return Response.success(result, cache);
				}else{
					return Response.error(new VolleyError("账号在别处登录"));
				}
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
		listener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		// This check comes before the others so that the fixed message reaches the listener
		// unchanged.
		if (error.getMessage()!=null && error.getMessage().equals("账号在别处登录")){
			super.deliverError(error);
			return;
		}else if(error instanceof NoConnectionError){//网络无连接时返回网络连接错误提示
			// A connection failure is swapped for a new error with its own message, so the
			// listener never sees the NoConnectionError type.
			super.deliverError(new VolleyError("网络连接错误"));
			return;
		}else if(error.getMessage() != null) {//有错误信息时原样返回
			super.deliverError(error);
			return;

		}
		else{
			// Errors with a null message get a generic fallback message.
			super.deliverError(new VolleyError("异常"));
			return;
		}

	}
}
