/*
 * Sends the appointment requests through the shared Volley queue. Every method first cancels
 * queued requests with the same tag, then tags and enqueues its new request, so only the latest
 * request per tag stays pending. loadData uses a GET JsonObjectRequest and interprets the reply
 * here. loadDetail and loadSentResult delegate parsing and the logged-out handling to
 * EntityPostRequest and PostRequest, whose listeners receive both results and errors.
 */
package com.belbenor.aishang.appoint.model.impl;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.appoint.EntityPostRequest;
import com.belbenor.aishang.appoint.PostRequest;
import com.belbenor.aishang.appoint.model.AppointsModel;
import com.belbenor.aishang.appoint.model.entity.Appoint;
import com.belbenor.aishang.appoint.model.entity.AppointDetail;
import com.belbenor.aishang.appoint.presenter.AppointsPresenterListener;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.network.JavaBeanListener;
import com.belbenor.aishang.network.VolleySingleton;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointsModelImpl implements AppointsModel
{
    @Override
    public void loadData(final String url, String tag, final AppointsPresenterListener listener)
    {
        // Cancelling by tag first means that a quick second load with the same tag drops the first
        // one, so its response is not delivered.
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    String code = response.getString("code");
                    // "1" means the request succeeded, "101010" means the user is logged out, and
                    // any other code is reported with a fixed message.
                    if (code.equals("1"))
                    {
                        String data = response.getString("data");
                        // The anonymous TypeToken subclass keeps the ArrayList<Appoint> element
                        // type for Gson.
                        ArrayList<Appoint> appoints = new Gson().fromJson(data, new TypeToken<ArrayList<Appoint>>()
                        {
                        }.getType());

                        // An empty list, or a null from a "null" data value, is reported as an
                        // error rather than as a success with no items.
                        if (appoints != null && appoints.size() > 0)
                        {
                            listener.onSuccess(appoints);
                        } else
                        {
                            listener.onError("内容为空");
                        }
                    } else if (code.equals("101010"))
                    {
                        // Volley delivers responses on the main thread, which the Toast requires.
                        Toast.makeText(AppContext.getInstance().getApplicationContext(), "异地登陆", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                        SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                        SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
                        // The server's "data" text is passed on as the error message. The
                        // broadcast below follows it.
                        listener.onError(response.getString("data"));
                        AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                    } else
                    {
                        // Other codes ignore the server's "data" and use a fixed message.
                        listener.onError("没有返回内容");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // Covers a missing "code" or "data" key, or a "data" value that is not a JSON
                    // string.
                    listener.onError("异常");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network and HTTP failures end here. A VolleyError without a message yields the
                // prefix followed by "null".
                listener.onError("异常"+error.getMessage());
            }
        });
        // The tag must be set before enqueueing so that a later cancelRequest with the same tag
        // finds this request.
        request.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(request);
    }

    @Override
    public void loadDetail(String url, String tag, JavaBeanListener<AppointDetail> listener, Map<String, String> map)
    {
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
        // The listener gets the parsed AppointDetail on success and, as Volley's error listener,
        // any failure.
        EntityPostRequest postRequest = new EntityPostRequest(Request.Method.POST, url, listener, map);
        postRequest.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(postRequest);
    }

    @Override
    public void loadSentResult(String url, String tag, JavaBeanListener<String> listener, Map<String, String> map)
    {
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
        // The server's "data" is delivered as raw text, and the "101010" logout reset happens
        // inside PostRequest.
        PostRequest postRequest = new PostRequest(Request.Method.POST, url, listener, map);
        postRequest.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(postRequest);
    }
}
