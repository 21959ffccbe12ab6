/*
 * doPay posts the order number, amount and name to the given url. On success it reads the reply's
 * "data" object into a PayReq and sends it through the WeChat SDK. Each step fails differently: a
 * malformed reply shows a toast, a network error is only logged, and a refused SDK request shows a
 * toast and sends the failure broadcast.
 */
package com.belbenor.aishang.old.utils.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat app payment: asks the server's appPay path to place the order with WeChat, then hands the
 * signed prepay answer to the WeChat app. WeChat reports the outcome to PayActivity through the
 * broadcast below with "code" = its errCode ("0" paid); when the request cannot reach WeChat that
 * broadcast carries "-1".
 */
public class WechatPay {
    /**
     * Receivers match the broadcast by this action string, so sender and receiver must use the
     * same value.
     */
    public static final String PAY_RESULT_ACTION = "com.belbenor.aishang.activity.PayActivity.WeiXinPayResultReceiver";
    private static final String TAG = "WechatPay";

    /**
     * @param url the server's appPay path for this kind of order
     */
    public void doPay(final Activity activity, String orderNum, String amount, String name, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("onumber", orderNum);
        params.put("amount", amount);
        params.put("name", name);
        // The url is trimmed first, and the "WechatPay" tag is passed through to
        // VolleyRequestUtils.
        VolleyRequestUtils.RequestPost(activity, url.trim(), "WechatPay", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // A reply without "data", or missing any field read in sendPayReq, throws
                    // JSONException and ends in the failure toast, with no broadcast.
                    sendPayReq(activity, response.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Only logged: on a network error the user gets no toast and no result broadcast.
                Log.e(TAG, "appPay: " + error.getMessage());
            }
        }, params);
    }

    private void sendPayReq(Activity activity, JSONObject data) throws JSONException {
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = data.getString("package");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");

        // The app id comes from the server reply and is registered with the SDK before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            // WeChat is missing or refused the request: nothing was paid.
            Toast.makeText(activity, "无法打开微信，支付失败", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PAY_RESULT_ACTION);
            // Sent as a string, the same type as the code the receiver gets for real WeChat
            // results.
            intent.putExtra("code", "-1");
            activity.sendBroadcast(intent);
        }
    }
}
