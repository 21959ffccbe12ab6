/*
 * Runs a share to QQ or Qzone for the launching screen and finishes when the share ends, with no
 * layout of its own. onCreate reads the share fields from the intent. If "qqCircle" is non-empty
 * it starts a Qzone share, otherwise a non-empty "qqShare" starts a QQ share. Each share method
 * builds a Bundle and posts the SDK call to the main handler. The share screen's result comes back
 * through onActivityResult, which hands it to one of the two BaseUiListener instances. That
 * listener may report the share to the server, then shows a toast and finishes.
 */
package com.belbenor.aishang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//qq分享界面
public class QQShareActivity extends Activity {
    /**
     * Static, so every instance shares it, and each onCreate overwrites it; the posted share
     * runnables and onDestroy read whatever value was assigned last.
     */
    public static String mAppid;
    /**
     * Two instances of the same class, so onActivityResult can give each request code its own
     * listener; their behavior is identical.
     */
    private BaseUiListener shareQQUiListener,shareQzoneUiListener;
    public static Tencent mTencent;
    /**
     * Filled once from the intent in onCreate and read later, both by the share methods and by
     * BaseUiListener.onComplete after the share returns.
     */
    private String webpageUrl,title,img,description,id,url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除window黑屏问题
        getWindow().setBackgroundDrawable(null);
        mAppid = "YOUR_QQ_APP_ID";//QQappid
        // Must be set before either share method runs, because their runnables skip the SDK call
        // when mTencent is null.
        mTencent = Tencent.createInstance(mAppid, this);

        shareQQUiListener=new BaseUiListener();
        shareQzoneUiListener=new BaseUiListener();
        Intent intent = getIntent();
        String qqShare = null;
        String qqCircle = null;
        if (intent != null){
            qqCircle = intent.getStringExtra("qqCircle");
            qqShare = intent.getStringExtra("qqShare");
            webpageUrl = intent.getStringExtra("webpageUrl");
            title = intent.getStringExtra("title");
            description = intent.getStringExtra("description");
            img = intent.getStringExtra("img");
            id=intent.getStringExtra("id");
            url=intent.getStringExtra("url");
            // Qzone takes precedence: when both extras are non-empty only qzoneShare runs, and
            // when both are null or empty no share is started at all.
            if (qqCircle != null && !qqCircle.equals("")) {
                qzoneShare();
            }else if (qqShare != null && !(qqShare.equals(""))){
                qqShare();
            }
        }
    }

    public void qqShare(){
        final Bundle bundle = new Bundle();
        bundle.putString("targetUrl", webpageUrl);
        bundle.putString("title", title);//标题
        bundle.putString("imageUrl",img);
        bundle.putString("summary", description);// 摘要
        bundle.putString("appName", "嗨go");
        // Posting from the main thread defers the SDK call until after onCreate has returned,
        // rather than calling it in the middle of activity creation.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(QQShareActivity.this, bundle,shareQQUiListener);
                }
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void qzoneShare(){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",description);
        params.putString("targetUrl",webpageUrl);
        final ArrayList<String> imageUrls = new ArrayList<String>();
        // The image goes into a one-element list because the Qzone bundle carries "imageUrl" as a
        // string list, unlike the single string used in qqShare.
        imageUrls.add(img);
        params.putStringArrayList("imageUrl", imageUrls);
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(QQShareActivity.this, params,shareQzoneUiListener);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes reach a listener, 10103 with the QQ one and 10104 with the
        // Qzone one; any other code is passed to super only.
        if (requestCode == 10103){
            Tencent.onActivityResultData(requestCode, resultCode, data, shareQQUiListener);
        }else if (requestCode == 10104){
            Tencent.onActivityResultData(requestCode, resultCode, data, shareQzoneUiListener);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (mTencent != null){
            mTencent.logout(this);
        }
    }

    /*  分享QQ和QQ空间的回调  */
    private class BaseUiListener implements IUiListener{

        @Override
        public void onComplete(Object response) {
            // The server report is sent only when both id and url are non-empty. For example, an
            // id of "" skips the request but still shows the toast and finishes.
            if (!(id.equals(""))&&!(url.equals(""))){
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                // Both response handlers are empty and finish runs right after the request is
                // queued, so the report's outcome never changes what the user sees.
                VolleyRequestUtils.RequestPost(QQShareActivity.this, url, "qqShare", new VolleyInterface() {

                    @Override
                    public void onMySuccess(JSONObject result) {

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }

                }, map);

            }
            Toast.makeText(QQShareActivity.this,"分享成功",Toast.LENGTH_LONG).show();
            // RESULT_OK is set only here; onError and onCancel finish with the default result,
            // which lets the caller tell a completed share from the other outcomes.
            setResult(RESULT_OK);
            finish();
            //关闭淡入淡出窗口动画
            overridePendingTransition(0, 0);
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(QQShareActivity.this,"分享失败",Toast.LENGTH_LONG).show();
            finish();
            //关闭淡入淡出窗口动画
            overridePendingTransition(0, 0);
        }

        @Override
        public void onCancel() {
            Toast.makeText(QQShareActivity.this,"取消分享",Toast.LENGTH_LONG).show();
            finish();
            //关闭淡入淡出窗口动画
            overridePendingTransition(0, 0);
        }
    }
}
