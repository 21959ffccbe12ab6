/*
 * Settings screen with two actions: a row that opens password change, and an exit button that logs
 * out after a confirmation prompt. Both actions check SharedPreferencesUtils.shouldToLogin first
 * and send a logged-out user to LoginActivity instead. A single PromptDialog is created in
 * onCreate, and its OK callback calls exitLogin. exitLogin posts the stored uid and device key to
 * the logout endpoint. On success it resets the cached uid, name and avatar, broadcasts a
 * main-view update and closes the screen.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.fragment.PromptDialog;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySetActivity extends BaseActivity implements View.OnClickListener{
	private Button exit;
	private RelativeLayout private_set;
	private PromptDialog promptDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myset,"设置");
		exit = (Button)findViewById(R.id.exit);
		private_set = (RelativeLayout)findViewById(R.id.private_set);
		
		// This must run before initEvent, because initEvent attaches the OK and cancel callbacks
		// to this same dialog instance.
		promptDialog = PromptDialog.newInstance("", "");
		initEvent();
		
	}
	private void initEvent() {
		promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
			@Override
			public void sendOkResult() {
				exitLogin();
			}

			@Override
			public void sendExitResult() {
			}
		});
		private_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The connectivity check comes before the login check, so an offline user only
				// sees a toast and is never routed to any screen.
				if (!NetUtils.isConnected(MySetActivity.this)) {
					Toast.makeText(MySetActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					if(SharedPreferencesUtils.shouldToLogin(MySetActivity.this)){
						Intent intent = new Intent(MySetActivity.this,LoginActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(MySetActivity.this,ChangePasswordActivity.class);
						startActivity(intent);
					}
				}
			
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SharedPreferencesUtils.shouldToLogin(MySetActivity.this)){
					startActivity(new Intent(MySetActivity.this,LoginActivity.class));
				}else {
					// The prompt asks whether to really exit, with cancel and confirm labels;
					// confirming reaches sendOkResult, which calls exitLogin.
					promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "真的要退出？", "", "取消", "确定");
				}
			}
		});
	}
	
	private void exitLogin() {
		if (!NetUtils.isConnected(this)) {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
		} else {
            Map<String,String> map = new HashMap<String,String>();
            // The uid falls back to "0" when none is stored, and "0" is also the value written
            // back after logout, so it works as the logged-out marker.
            map.put("uid", (String)SharedPreferencesUtils.getParam(MySetActivity.this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            String url = "http://203.0.113.10/zbhq/Home/Login/logout";
            VolleyRequestUtils.RequestPost(this, url, "logout", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    try{
                        Toast.makeText(MySetActivity.this, result.getString("data") + "", Toast.LENGTH_SHORT).show();
                        // The reset runs only after the server replies with a data field; a
                        // JSONException from getString above skips the reset, the broadcast and
                        // finish, so the user stays logged in locally.
                        SharedPreferencesUtils.setParam(MySetActivity.this, "uid", "0");
                        SharedPreferencesUtils.setParam(MySetActivity.this, "uname", "请登录");
                        SharedPreferencesUtils.setParam(MySetActivity.this, "uimg", "");
                        // This lets receivers of this action refresh the main view with the
                        // cleared name and avatar.
                        sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                        finish();
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // An error without a message shows nothing and leaves the stored login
                    // untouched.
                    if(error.getMessage()!=null){
                        Toast.makeText(MySetActivity.this, error.getMessage() + "！", Toast.LENGTH_LONG).show();
                    }
                }
            },map);
        }
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_set:
			Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
