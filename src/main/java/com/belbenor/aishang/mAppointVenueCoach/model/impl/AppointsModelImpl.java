/*
 * Builds the Volley requests for appointment lists, details and submissions and queues them on one
 * shared queue. Each call first cancels any pending request with the same tag, so an earlier
 * request under that tag never delivers. Lists are decoded here, in the response callback. Details
 * and submissions leave both the reply parsing and the code 101010 handling to EntityPostRequest
 * and PostRequest.
 */
package com.belbenor.aishang.mAppointVenueCoach.model.impl;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.EntityPostRequest;
import com.belbenor.aishang.mAppointVenueCoach.PostRequest;
import com.belbenor.aishang.mAppointVenueCoach.model.AppointsModel;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.Appoint;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.AppointDetail;
import com.belbenor.aishang.mAppointVenueCoach.presenter.AppointsPresenterListener;
import com.belbenor.aishang.old.network.JavaBeanListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointsModelImpl implements AppointsModel {

	@Override
	public void loadData(String url, String tag, final AppointsPresenterListener listener) {
		// Cancelling before adding means a repeated tag, such as a quick refresh, drops the
		// earlier callbacks instead of delivering two results.
		VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String code = response.getString("code");
					// Code "1" parses "data" as a JSON array of Appoint. A null or empty list is
					// reported through onError, so onSuccess always receives at least one item.
					if (code.equals("1")) {
						String ss = response.getString("data");
						ArrayList<Appoint> appoints = new Gson().fromJson(ss, new TypeToken<ArrayList<Appoint>>() {
						}.getType());
						if (appoints != null && appoints.size() > 0)
							listener.onSuccess(appoints);
						else
							listener.onError("内容为空");
					} else if (code.equals("101010")) {
						// Volley delivers this callback on the main thread, so the toast can be
						// shown directly. The stored uid, name and image are reset before the
						// listener hears the error and before the broadcast goes out.
						Toast.makeText(AppContext.getInstance().getApplicationContext(), "异地登陆", Toast.LENGTH_SHORT)
								.show();
						SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
						SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname",
								"请登录");
						SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
						listener.onError(response.getString("data"));
						Intent broadcast = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
						AppContext.getInstance().getApplicationContext().sendBroadcast(broadcast);
					} else
						listener.onError("没有返回内容");
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing "code" or "data" key lands here and reports a fixed message.
					listener.onError("异常");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport and HTTP failures arrive here, reported as a fixed prefix followed by
				// Volley's own message.
				listener.onError("异常" + error.getMessage());
			}
		});
		request.setTag(tag);
		VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(request);
	}

	@Override
	public void loadDetail(String url, String tag, final JavaBeanListener<AppointDetail> listener,
			Map<String, String> map) {
		// Uses the same cancel-then-queue order as loadData. The POST body comes from map, and the
		// listener receives both the entity and any error.
		VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
		EntityPostRequest request = new EntityPostRequest(Request.Method.POST, url, listener, map);
		request.setTag(tag);
		VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(request);
	}

	@Override
	public void loadSentResult(String url, String tag, final JavaBeanListener<String> listener, Map<String, String> map) {
		VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
		PostRequest request = new PostRequest(Request.Method.POST, url, listener, map);
		request.setTag(tag);
		VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(request);
	}

}
