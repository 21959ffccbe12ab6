/*
 * Subclasses implement onMySuccess and onMyError, and VolleyRequestUtils takes the Volley
 * listeners from loadingListener and errorListener to attach to a request. The success listener
 * routes the reply by its "code" string. Code "1" or "10000" calls onMySuccess. Code "0" shows a
 * toast and calls onMyError with the "data" or "list" text. Code "101010" shows a toast, clears
 * the stored login values and sends a broadcast, then calls onMySuccess only if "data" contains
 * "{" and onMyError otherwise. The error listener maps connection failures to a readable message.
 * With NormalPostRequest, any code other than "1" has already become an error before this listener
 * runs, so the other branches matter only for the GET path.
 */
package com.belbenor.aishang.network.oldVeision;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回成功失败处理
 */
public abstract class VolleyInterface {

    /**
     * Package-private, and each call returns a new listener bound to this instance.
     */
    Response.Listener<JSONObject> loadingListener() {
        return new MySuccessListener();
    }

    Response.ErrorListener errorListener() {
        return new MyErrorListener();
    }

    public abstract void onMySuccess(JSONObject result);

    public abstract void onMyError(VolleyError error);


    private class MyErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Same connection-failure mapping as NormalPostRequest.deliverError, so both paths
            // report it with one message.
            if (error.getMessage() != null)
                if (error.getMessage().contains("java.net.ConnectException")) {
                    onMyError(new VolleyError("请检查网络！"));
                } else {
                    onMyError(error);
                }
            else
                onMyError(error);

        }
    }

    private class MySuccessListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject result) {

            try {
                // Any other code produces no callback at all. So does code "0" with neither "data"
                // nor "list", which leaves the caller without a result.
                if (result.getString("code").equals("1")) {
                    onMySuccess(result);
                } else if (result.getString("code").equals("0")) {
                    // Both the "data" and the "list" branch show a toast and call onMyError.
                    if (result.has("data")) {
                        Toast.makeText(AppContext.getInstance(), "" + result.getString("data"), Toast.LENGTH_SHORT).show();
                        onMyError(new VolleyError(result.getString("data")));
                    } else if (result.has("list")) {
                        Toast.makeText(AppContext.getInstance(), "" + result.getString("list"), Toast.LENGTH_SHORT).show();
                        onMyError(new VolleyError(result.getString("list")));
                    }
                } else if (result.getString("code").equals("101010")) {
                    Toast.makeText(AppContext.getInstance().getApplicationContext(), "账号在别处登录", Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
                    AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                    // A "data" value containing "{" is read as a payload, so the caller still gets
                    // onMySuccess with the full object.
                    if (result.getString("data").contains("{")) {
                        Toast.makeText(AppContext.getInstance(), "账号在别处登录", Toast.LENGTH_SHORT).show();
                        onMySuccess(result);
                    } else {
                        onMyError(new VolleyError("账号在别处登录"));
                    }
                } else if (result.getString("code").equals("10000")) {
                    onMySuccess(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing "code", "data" or "list" value is reported as a generic VolleyError.
                onMyError(new VolleyError("Error"));
            }

        }
    }
}
