/*
 * Serves both as WeChat's callback entry and as the app's share launcher. onCreate lets the WeChat
 * API claim the intent first; otherwise it is an app share request whose extras choose chat or
 * moments. share builds a web page message, optionally waits for a thumbnail, and send hands it to
 * WeChat. WeChat's answer arrives in onResp, which reports a success to the server and closes.
 */
package com.belbenor.aishang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no layout. Started by ShareFragment with "wxShare" (chat) or "wxCircle" (moments) it shares
 * the web page to WeChat; WeChat then comes back here with the outcome (onResp). It finishes itself
 * in every outcome.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Thumbnail edge in pixels; the loaded picture is scaled to exactly 120 by 120.
     */
    private static final int THUMB_SIZE = 120;

    private IWXAPI api;
    /**
     * id and url are set only when the app's share request opened the activity. An instance
     * launched fresh by WeChat keeps them null, so it sends no report.
     */
    private String id;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window background, since the activity has no layout of its own.
        getWindow().setBackgroundDrawable(null);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        Intent intent = getIntent();
        // WeChat's own callbacks are handled by handleIntent; a share request from the app is not.
        if (!api.handleIntent(intent, this)) {
            id = intent.getStringExtra("id");
            url = intent.getStringExtra("url");
            // wxCircle is checked first, so an intent carrying both extras shares to moments.
            if (!TextUtils.isEmpty(intent.getStringExtra("wxCircle"))) {
                share(intent, SendMessageToWX.Req.WXSceneTimeline);
            } else if (!TextUtils.isEmpty(intent.getStringExtra("wxShare"))) {
                share(intent, SendMessageToWX.Req.WXSceneSession);
            } else {
                // With neither extra set there is nothing to share, so the activity closes at
                // once.
                finishQuietly();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see WeChat's answer rather than the share
        // request.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void share(Intent intent, final int scene) {
        WXWebpageObject webpage = new WXWebpageObject(intent.getStringExtra("webpageUrl"));
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = intent.getStringExtra("title");
        msg.description = intent.getStringExtra("description");
        // The thumbData extra holds a picture url that is loaded through Glide; if it is empty or
        // missing, the message is sent at once.
        String thumbUrl = intent.getStringExtra("thumbData");
        if (TextUtils.isEmpty(thumbUrl)) {
            send(msg, scene);
            return;
        }
        // The thumbnail is the page's picture; without it the page is shared bare.
        Glide.with(this).load(thumbUrl).asBitmap().into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Glide may deliver a bitmap of another size, so it is scaled to exactly
                // THUMB_SIZE square before being set.
                msg.setThumbImage(Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true));
                send(msg, scene);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                send(msg, scene);
            }
        });
    }

    private void send(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds, so each
        // request gets its own label.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        // WeChat is not installed or refuses the request: no answer will come.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
            finishQuietly();
        }
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started by WeChat are not served; the activity just closes.
        finishQuietly();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Same report as the QQ share: the server counts the share when both id and url came.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url)) {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                // Both callbacks are empty, so the report's outcome is ignored and the toast below
                // shows success either way.
                VolleyRequestUtils.RequestPost(this, url, "wxShare", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                }, params);
            }
            Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
            // RESULT_OK lets a caller that started this for a result tell a finished share from a
            // cancel or failure.
            setResult(RESULT_OK);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
        }
        // Every answer, whatever its code, closes the activity.
        finishQuietly();
    }

    /**
     * Closing with no transition animation keeps this layoutless screen from showing as a flash.
     */
    private void finishQuietly() {
        finish();
        overridePendingTransition(0, 0);
    }
}
