/*
 * Turns two abstract callbacks, onMySuccess and onMyError, into Volley listeners that requests can
 * use. The success listener branches on the envelope's "code": "1" and "10000" go to onMySuccess,
 * "0" shows a toast and reports an error, and "101010" clears the login state, broadcasts, then
 * picks success or error from the content of "data". Any other code, or code "0" with neither
 * "data" nor "list", produces no callback at all. The error listener replaces connection-failure
 * messages with a short network hint before calling onMyError.
 */
package com.belbenor.aishang.old.network.oldVeision;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VolleyInterface {

    /**
     * Each call returns a new listener instance that is bound to this object's callbacks;
     * VolleyRequestUtils calls it once per request.
     */
    Response.Listener< JSONObject> loadingListener() {
        return new MySuccessListener();
    }


    /**
     * Like loadingListener, this returns a fresh wrapper on every call.
     */
    Response.ErrorListener errorListener() {
        return new MyErrorListener();
    }


    public abstract void onMySuccess(JSONObject response);

    public abstract void onMyError(VolleyError error);

    private class MyErrorListener implements Response.ErrorListener {


        @Override
        public void onErrorResponse(VolleyError error) {

            // An error with a null message is forwarded unchanged.
            if (error.getMessage() != null) {
                if (error.getMessage().contains("java.net.ConnectException")) {


                    VolleyError volleyError = new VolleyError("请检查网络！");
                    onMyError(volleyError);

                } else {

                    onMyError(error);

                }

            } else {
                onMyError(error);

            }

        }


    }


    private class MySuccessListener implements Response.Listener< JSONObject> {
        @Override
        public void onResponse(JSONObject response) {

            try {
                // A missing "code" makes getString throw, which falls into the catch below and
                // reports a generic "Error".
                if (response.getString("code").equals("1")) {  //1正常返回

                    onMySuccess(response);

                } else if (response.getString("code").equals("0")) {   //代表数据出错，  暂时只显示

                    // With code "0", a "data" or "list" field yields a toast and onMyError.
                    if (response.has("data")) {

                        Toast.makeText(AppContext.getInstance(), "" + response.getString("data"), Toast.LENGTH_SHORT).show();
                        onMyError(new VolleyError(response.getString("data")));

                    } else if (response.has("list")) {
                        Toast.makeText(AppContext.getInstance(), "" + response.getString("list"), Toast.LENGTH_SHORT).show();
                        onMyError(new VolleyError(response.getString("list")));

                    }
                } else if (response.getString("code").equals("101010")) {  //网络请求 ，被挤压，取消登陆状态

                    // In this branch the state is always reset and broadcast, whatever "data"
                    // holds.
                    Toast.makeText(AppContext.getInstance().getApplicationContext(), "账号在别处登录", Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");


                    AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                    // For example, "data" set to {"x":1} is treated as a payload and delivered to
                    // onMySuccess, while plain text becomes an error. A missing "data" throws here
                    // and ends in the catch.
                    if (response.getString("data").contains("{")) {  // data 含 “{” 时仍按成功回调

                        Toast.makeText(AppContext.getInstance(), "账号在别处登录", Toast.LENGTH_SHORT).show();


                        onMySuccess(response);

                    } else {

                        // The server's "data" text is not passed on here; the fixed message is
                        // used instead.
                        onMyError(new VolleyError("账号在别处登录"));

                    }


                } else if (response.getString("code").equals("10000")) {

                    // Code "10000" is delivered exactly like code "1".
                    onMySuccess(response);


                }
            } catch (JSONException e) {
                // Every JSON read failure inside any branch comes out as the same generic "Error".
                e.printStackTrace();

                onMyError(new VolleyError("Error"));


            }

        }


    }


}
