/*
 * Static helpers that build a tagged request, queue it on the shared VolleySingleton and connect
 * its outcome to a VolleyInterface. Both helpers first cancel any pending request with the same
 * tag, so only the newest request for a tag is left in the queue. POST goes through
 * NormalPostRequest and is sent only after a connectivity check. GET uses a plain
 * JsonObjectRequest and makes no such check.
 */
package com.belbenor.aishang.old.network.oldVeision;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.NetUtils;

import java.util.Map;

public class VolleyRequestUtils {
    /**
     * post请求
     *
     * @param url
     * @param tag    当前请求的标签
     * @param vif
     * @param mParam
     */


    public static void RequestPost(final Context context, String url, String tag, VolleyInterface vif, Map<String, String> mParam) {

        // When there is no connection, only a toast is shown and vif gets no callback.
        if (NetUtils.isConnected(AppContext.getInstance())) {


            // 取消此tag=tag的请求
            VolleySingleton.getInstance(context).cancelRequest(tag);

            // Server codes are checked twice on this path: once in NormalPostRequest, then again
            // in the VolleyInterface success listener.
            NormalPostRequest request = new NormalPostRequest(url, vif.loadingListener(), vif.errorListener(), mParam);

            request.setTag(tag);


            VolleySingleton.getInstance(context).addToQueue(request);

        } else {
            // The toast uses the caller's context, while the connectivity check uses the
            // application instance.
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Get请求
     *
     * @param url
     * @param tag  当前请求的标签
     * @param vif
     */
    public static void RequestGet(String url, String tag, VolleyInterface vif) {

        // 取消此tag=tag的请求
        VolleySingleton.getInstance(AppContext.getInstance().getApplicationContext()).cancelRequest(tag);



        // A GET response does not pass through NormalPostRequest, so only VolleyInterface checks
        // its "code". The policy set below gives a 6000 ms timeout with zero retries, so there is
        // a single attempt.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, vif.loadingListener(), vif.errorListener());




        // 设置请求的重试机制
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
        // 设置tag
        jsonObjectRequest.setTag(tag);

        // The tag set just above is what cancelRequest matches on the next call with the same tag.
        VolleySingleton.getInstance(AppContext.getInstance().getApplicationContext()).addToQueue(jsonObjectRequest);

    }

}
