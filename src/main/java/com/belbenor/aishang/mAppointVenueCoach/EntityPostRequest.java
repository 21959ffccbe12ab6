/*
 * Sends a form map as a Volley POST and turns the JSON reply, which has a "code" and a "data"
 * field, into an AppointDetail. parseNetworkResponse picks success or error from the code. Volley
 * then hands the entity to deliverResponse. Any error goes to the same listener's error callback,
 * because the listener is also passed to super as the error listener.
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
import com.google.gson.Gson;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.AppointDetail;
import com.belbenor.aishang.old.network.JavaBeanListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityPostRequest extends Request<AppointDetail> {

	private JavaBeanListener<AppointDetail> listener;
	private Map<String, String> map;

	public EntityPostRequest(int method, String url,
			JavaBeanListener<AppointDetail> listener, Map<String, String> map) {
		super(method, url, listener);
		this.listener = listener;
		this.map = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	@Override
	protected Response<AppointDetail> parseNetworkResponse(
			NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// 获取json数据
			JSONObject jObject = new JSONObject(jsonString);
			// Both keys are required, so a missing "code" or "data" throws JSONException and ends
			// as a ParseError. Android's getString returns a nested object in "data" as its JSON
			// text, which Gson parses below.
			String code = jObject.getString("code");
			String data = jObject.getString("data");
			// 登录失效：清除登录信息并通知主界面刷新
			if (code.equals("101010")) {
				// Code 101010 sets the stored uid to "0", resets the name and empties the image,
				// then broadcasts an update to the main screen. It still falls through to the
				// error branch below, with "data" as the message.
				SharedPreferencesUtils.setParam(AppContext.getInstance()
						.getApplicationContext(), "uid", "0");
				SharedPreferencesUtils.setParam(AppContext.getInstance()
						.getApplicationContext(), "uname", "\u8bf7\u767b\u5f55");
				SharedPreferencesUtils.setParam(AppContext.getInstance()
						.getApplicationContext(), "uimg", "");
				AppContext.getInstance().getApplicationContext()
						.sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
			}
			// "data" is parsed only after the code is checked and only for code "1"; a malformed
			// data string there can throw Gson's unchecked exception, which neither catch block handles.
			AppointDetail appointDetail = code.equals("1") ? new Gson().fromJson(data,
					AppointDetail.class) : null;
			// Only code "1" succeeds. For example, {"code":"1","data":{...}} yields the parsed
			// entity plus cache headers, while {"code":"0","data":"full"} becomes
			// VolleyError("full").
			return code.equals("1") ? Response.success(appointDetail,
					HttpHeaderParser.parseCacheHeaders(response))
					: Response.error(new VolleyError(data));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(AppointDetail response) {
		listener.onResponse(response);
	}

}
