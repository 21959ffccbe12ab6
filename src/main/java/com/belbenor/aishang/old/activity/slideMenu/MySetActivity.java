/*
 * Settings screen with two actions: changing the password and logging out. Both first ask
 * SharedPreferencesUtils.shouldToLogin about the stored login state, and they send the user to
 * LoginActivity when it reports that a login is needed. Logging out goes through a confirmation
 * PromptDialog whose OK callback calls exitLogin. exitLogin posts the uid and device key to the
 * logout endpoint. On success it resets the stored user fields, broadcasts a main-view refresh and
 * closes this screen.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class MySetActivity extends BaseActivity implements View.OnClickListener{

	private Button exit;
	private RelativeLayout private_set;
	/**
	 * Created once in onCreate and reused for every exit click; its texts are passed on each show
	 * call, not to newInstance, which gets empty strings.
	 */
	private PromptDialog promptDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myset,"设置");
		exit = (Button) this.findViewById(R.id.exit);
		private_set = (RelativeLayout) this.findViewById(R.id.private_set);
		promptDialog = PromptDialog.newInstance("","");
		// initEvent must run after the views and promptDialog are assigned above, since it
		// attaches listeners to all three.
		initEvent();
		
	}

	private void initEvent() {
		// The OK callback is the only path into exitLogin. The cancel callback does nothing, so
		// dismissing the dialog leaves the login state untouched.
		promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
			@Override
			public void sendOkResult() {
				exitLogin();
			}

			@Override
			public void sendExitResult() {

			}
		});

		private_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The password row requires a network connection before opening either screen;
				// when offline it only shows a toast and stays here.
				if (!NetUtils.isConnected(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this)) {
					Toast.makeText(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this, "请检查网络！",
							Toast.LENGTH_SHORT).show();
				} else {
					if ((boolean) SharedPreferencesUtils.shouldToLogin(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this)) {
						Intent intent = new Intent(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
								ChangePasswordActivity.class);
						startActivity(intent);
					}

				}
			}
		});
		
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No network check happens here; exitLogin does it after the user confirms in the
				// dialog.
				if ((boolean) SharedPreferencesUtils.shouldToLogin(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this)) {
					startActivity(new Intent(MySetActivity.this, LoginActivity.class));
				} else {
					promptDialog.show(
							com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this.getSupportFragmentManager(),
							PromptDialog.class.getSimpleName(), "真的要退出？", "", "取消", "确定");
				}

			}
		});

	}
	
	private void exitLogin() {
		if (!NetUtils.isConnected(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this)) {
			Toast.makeText(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this, "请检查网络！",
					Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// Falls back to "0" when no uid is stored, the same value written back after a
			// successful logout.
			map.put("uid", (String) SharedPreferencesUtils.getParam(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
					"uid", "0"));
			map.put("device", DeviceUtil.getDeviceKey(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this));

			String requestUrl = "http://203.0.113.10/zbhq/Home/Login/logout";
			VolleyRequestUtils.RequestPost(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this, requestUrl, "logout",
					new VolleyInterface() {
						@Override
						public void onMySuccess(JSONObject result) {
							try {
								// 清除用户登录信息
								Toast.makeText(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
										"" + result.getString("data"), Toast.LENGTH_SHORT).show();
								// The toast above reads "data" first, so if that key is missing
								// the JSONException skips all of these resets and the finish, and
								// the stored uid, name and image stay as they were.
								SharedPreferencesUtils.setParam(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
										"uid", "0");
								SharedPreferencesUtils.setParam(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
										"uname", "请登录");
								SharedPreferencesUtils.setParam(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
										"uimg", "");
								// Sent only after the stored fields are reset, so a receiver that
								// reads preferences sees the logged-out values.
								sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));

								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							// Errors whose message is null produce no feedback at all.
							if (error.getMessage() != null) {
								Toast.makeText(com.belbenor.aishang.old.activity.slideMenu.MySetActivity.this,
										error.getMessage() + "！", Toast.LENGTH_LONG).show();
							}
						}
					}, map);
		}
	}

	@Override
	public void onClick(View view) {
		// Shows a placeholder toast for the private_set id and ignores every other view id.
		switch (view.getId()) {
		
		case R.id.private_set:
			Toast.makeText(MySetActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

	}
}
