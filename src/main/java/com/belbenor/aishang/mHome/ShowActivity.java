/*
 * Shows the outcome of a scanned code by posting the stored uid, device key and password to the
 * scanned address, which must lie under the app's base URL. sign() sends the request and fills the
 * image and four text views from the reply. When the error message asks for login, the Handler
 * opens LoginActivity after one second with request code 3, and onActivityResult then calls sign()
 * again with whatever credentials are stored by then.
 */
package com.belbenor.aishang.mHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowActivity extends BaseActivity {

    private String result;

    private ImageView imgImg;

    private TextView imgTxt, imgTxt2, imgTxt3, imgTxt4;

    private RelativeLayout container;
    /**
     * Only message 1 is handled; the one-second delay set in onMyError leaves the error text
     * visible before login opens.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                    // Request code 3 is what onActivityResult matches to retry the scan request.
                    startActivityForResult(intent,3);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show, "扫描结果");
        container = ((RelativeLayout) findViewById(R.id.activity_show));
        // The launching intent must carry a "result" string extra, since sign() calls startsWith
        // on it.
        result = getIntent().getExtras().getString("result");

        imgImg = ((ImageView) findViewById(R.id.imgImg));
        imgTxt = ((TextView) findViewById(R.id.imgTxt));
        imgTxt2 = ((TextView) findViewById(R.id.imgTxt2));
        imgTxt3 = ((TextView) findViewById(R.id.imgTxt3));
        imgTxt4 = ((TextView) findViewById(R.id.imgTxt4));

        sign();
    }

    @Override
    protected void onLeftClick() {
        finish();
        // Back arrow and system back both close with the same transition pair.
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    private void sign() {
        // The stored login goes only to the app's own server, never to another address a code names.
        if (!result.startsWith(VolleyUtil.BASE_URL + "/")) {
            imgImg.setImageResource(R.drawable.shibai);
            imgTxt.setText("扫描失败！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Missing uid or password values are sent as "0".
        map.put("uid", (String) SharedPreferencesUtils.getParam(
                ShowActivity.this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(ShowActivity.this));
        map.put("pass", (String) SharedPreferencesUtils.getParam(
                ShowActivity.this, "upassword", "0"));
        VolleyRequestUtils.RequestPost(ShowActivity.this, result, "1",
                new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            // Code "101010" opens login only when shouldToLogin allows it; the
                            // views keep their layout defaults.
                            if (result.getString("code").equals("101010")) {
                                if (SharedPreferencesUtils.shouldToLogin(ShowActivity.this)) {
                                    Intent intent = new Intent(ShowActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else if (result.getString("code").equals("1")) {
                                // Code "1" spreads one sentence over four views, with the server's
                                // count in imgTxt3.
                                String data = result.getString("data");
                                imgImg.setImageResource(R.drawable.chenggong);
                                imgTxt.setText("扫码成功,到店体验次数");
                                imgTxt2.setText("还有");
                                imgTxt3.setText(data);
                                imgTxt4.setText("次");
                            } else if (result.getString("code").equals("0")) {
                                imgImg.setImageResource(R.drawable.shibai);
                                imgTxt.setText(result.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        String errorStr = error.getMessage();
                        // A null or empty message returns without touching the views.
                        if (errorStr == null || errorStr.equals("")) {
                            return;
                        }
                        imgImg.setImageResource(R.drawable.shibai);
                        imgTxt.setText(errorStr);
                        if (errorStr.equals("账号异地登录")||errorStr.equals("请先登录")) {
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }else if(errorStr.contains("org.json")){
                            imgTxt.setText("扫描失败！");
                        }
                    }

                    ;
                }, map);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 3:
                // Runs for any resultCode, so the request is repeated even if login was cancelled.
                sign();
                break;
        }
    }
}
