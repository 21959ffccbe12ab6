/*
 * Works like EntityPostRequest but delivers a plain String. The form map is posted and the reply's
 * "code" field picks success or error. On code "1" the raw "data" text goes unparsed to the
 * listener's onResponse; any other code or a parse failure reaches its error callback.
 */
package com.belbenor.aishang.mAppointVenueCoach;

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
import com.belbenor.aishang.old.network.JavaBeanListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends Request<String> {

	private JavaBeanListener<String> listener;
	private Map<String, String> map;

	public PostRequest(int method, String url,
			JavaBeanListener<String> listener, Map<String, String> map) {
		super(method, url, listener);
		this.listener = listener;
		this.map = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// 获取json数据
			JSONObject jObject = new JSONObject(jsonString);
			String code = jObject.getString("code");
			// A missing "code" or "data" throws JSONException and becomes a ParseError. If "data"
			// holds a nested object, it comes back as its JSON text.
			String data = jObject.getString("data");
			// 登录失效：清除登录信息并通知主界面刷新
			if (code.equals("101010")) {
				// Code 101010 clears the stored login fields and broadcasts to the main screen,
				// then still returns an error that carries "data".
				SharedPreferencesUtils.setParam(AppContext.getInstance()
						.getApplicationContext(), "uid", "0");
				SharedPreferencesUtils.setParam(AppContext.getInstance()
						.getApplicationContext(), "uname", "\u8bf7\u767b\u5f55");
				SharedPreferencesUtils.setParam(AppContext.getInstance()
						.getApplicationContext(), "uimg", "");
				AppContext.getInstance().getApplicationContext()
						.sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
			}
			// For example, {"code":"1","data":"ok"} delivers "ok", while
			// {"code":"2","data":"busy"} sends VolleyError("busy") to onErrorResponse.
			return code.equals("1") ? Response.success(data,
					HttpHeaderParser.parseCacheHeaders(response))
					: Response.error(new VolleyError(data));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

}
