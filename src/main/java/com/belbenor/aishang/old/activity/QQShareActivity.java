/*
 * Runs a QQ or Qzone share without a visible screen of its own. It reads the share fields from its
 * intent, builds the QQ SDK parameter bundle and posts the share call to the SDK's main handler.
 * The SDK answers through onActivityResult, which routes the result to the listener that matches
 * the request code. That listener shows a toast, reports a success to the server when both id and
 * url are non-empty, and finishes without animation. mTencent and mAppid are static, so every
 * instance shares them and each onCreate replaces them.
 */
package com.belbenor.aishang.old.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQShareActivity extends Activity{

    private String webpageUrl;//网页地址
    private String title;//标题
    private String description;//描述
    private String img;//图片路径
    private BaseUiListener shareQQUiListener;
    private BaseUiListener shareQzoneUiListener;
    private String id;
    private String url;
    public static String mAppid;
    public static Tencent mTencent;

    /**
     * The Intent for a share sheet's QQ button. args is positional: type ("qqShare" or "qqCircle"),
     * then webpageUrl, title, description, thumb, id and url at indexes 1 to 6.
     */
    public static Intent intent(Activity from, String... args) {
        Intent intent = new Intent(from, QQShareActivity.class);
        // The extra key is the type itself, so onCreate checks which of "qqShare" or "qqCircle" is
        // non-empty.
        intent.putExtra(args[0], args[0]);
        intent.putExtra("webpageUrl", args[1]);
        intent.putExtra("title", args[2]);
        intent.putExtra("description", args[3]);
        intent.putExtra("img", args[4]);
        intent.putExtra("id", args[5]);
        intent.putExtra("url", args[6]);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window background cleared, this activity draws nothing of its own behind the QQ
        // screen.
        getWindow().setBackgroundDrawable(null);
        //注册Tencent实例
        mAppid = "YOUR_QQ_APP_ID";
        mTencent = Tencent.createInstance(mAppid, this);
        shareQQUiListener = new BaseUiListener();
        shareQzoneUiListener = new BaseUiListener();
        Intent intent = getIntent();
        if (intent != null ) {
            String qqCircle = intent.getStringExtra("qqCircle");
            String qqShare = intent.getStringExtra("qqShare");
            webpageUrl = intent.getStringExtra("webpageUrl");
            title = intent.getStringExtra("title");
            description = intent.getStringExtra("description");
            img = intent.getStringExtra("img");;
            id = intent.getStringExtra("id");
            url=intent.getStringExtra("url");
            // Qzone is checked first, so an intent carrying both extras shares to Qzone; with
            // neither, no share starts and this activity stays open.
            if(qqCircle!=null&&!qqCircle.equals("")){
                qzoneShare();
            }else if(qqShare!=null&&!qqShare.equals("")){
                qqShare();
            }

        }
    }

    /**
     * QQ分享
     *
     */
    public void qqShare() {
        final Bundle bundle = new Bundle();
        bundle.putString("targetUrl", webpageUrl);
        bundle.putString("title", title);
        bundle.putString("imageUrl", img);
        bundle.putString("summary", description);
        bundle.putString("appName", "嗨go");
        // The share call is posted rather than made directly, so when qqShare is called from
        // onCreate it runs only after onCreate has returned.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(QQShareActivity.this, bundle, shareQQUiListener);
                }
            }
        });
    }

    /**
     * QQ空间分享
     *
     */
    private void qzoneShare() {
        final Bundle params = new Bundle();
        // 图文分享类型
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", webpageUrl);
        // Qzone takes a list of image URLs, and here the list holds img alone.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(img);
        params.putStringArrayList("imageUrl", imageUrls);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(QQShareActivity.this, params,
                            shareQzoneUiListener);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10103 go to the QQ listener and those with 10104 to the Qzone
        // listener; any other code reaches only the superclass.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    shareQQUiListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    shareQzoneUiListener);
        }
    }


    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // The server is told about the share only when both id and url are non-empty, and its
            // reply is ignored either way; the toast and finish below do not wait for it.
            if(!id.equals("")&&!url.equals("")){
                //分享分享成功调用借口
                Map<String,String> params=new HashMap<>();
                params.put("id",id);
                VolleyRequestUtils.RequestPost(QQShareActivity.this, url, "qqShare", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                },params);
            }
            Toast.makeText(QQShareActivity.this, "分享成功",Toast.LENGTH_LONG).show();
            // Only completion sets RESULT_OK, so the launching activity can tell a finished share
            // from an error or a cancel, which both leave the default canceled result.
            QQShareActivity.this.setResult(RESULT_OK);
            QQShareActivity.this.finish();
            // Called right after finish, this suppresses the closing animation, in line with the
            // no-animation flag that intent sets on launch.
            QQShareActivity.this.overridePendingTransition(0,0);
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(QQShareActivity.this, "分享失败",Toast.LENGTH_LONG).show();
            QQShareActivity.this.finish();
            QQShareActivity.this.overridePendingTransition(0,0);
        }

        @Override
        public void onCancel() {
            Toast.makeText(QQShareActivity.this, "取消分享",Toast.LENGTH_LONG).show();
            QQShareActivity.this.finish();
            QQShareActivity.this.overridePendingTransition(0,0);
        }
    }


    @Override
    public  void onDestroy(){
        super.onDestroy();
        if (mTencent != null) {
            mTencent.logout(QQShareActivity.this);
        }
    }



}
