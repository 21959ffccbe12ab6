/*
 * Static helpers that build a Volley request, tag it, and enqueue it on the shared
 * VolleySingleton, calling cancelRequest with the same tag first. GET uses a JsonObjectRequest
 * with a single-attempt retry policy. POST uses NormalPostRequest and is skipped, with only a
 * toast, when NetUtils reports no connection. In both cases the VolleyInterface supplies the
 * success and error listeners.
 */
package com.belbenor.aishang.network.oldVeision;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.network.VolleySingleton;
import com.belbenor.aishang.utils.NetUtils;

import java.util.Map;

/**
 * 封装网络 get post 请求
 */
public class VolleyRequestUtils {

    /**
     * GET请求
     */
    public static void RequestGet(String url, String tag, VolleyInterface vif) {
        VolleySingleton.getInstance(AppContext.getInstance().getApplicationContext()).cancelRequest(tag);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, vif.loadingListener(), vif.errorListener());
        // Timeout of 6000 ms, 0 retries and backoff 1.0, so the request is tried once and fails
        // after about 6 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance().getApplicationContext()).addToQueue(jsonObjectRequest);

    }

    /**
     * post请求
     */
    public static void RequestPost(final Context context, String url, String tag, VolleyInterface vif, final Map<String, String> map) {
        // When offline, only a toast is shown: no request is queued and vif receives no callback.
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {

            VolleySingleton.getInstance(context).cancelRequest(tag);
            NormalPostRequest normalPostRequest = new NormalPostRequest(url, vif.loadingListener(), vif.errorListener(), map);
            normalPostRequest.setTag(tag);
            VolleySingleton.getInstance(context).addToQueue(normalPostRequest);
        }
    }
}
