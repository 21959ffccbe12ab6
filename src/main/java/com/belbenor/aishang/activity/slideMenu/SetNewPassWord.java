/*
 * Final step of password recovery: the user types a new password twice. On submit, both entries
 * are MD5-hashed and posted with the phone number from the "phone" extra and the device key. A
 * reply with code "1" shows success and closes the screen, and code "0" shows the server's data
 * message. Leaving through the title back button or the system back key reopens
 * ForgetPasswordActivity before finishing.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPassWord extends BaseNoStateBarActivity implements View.OnClickListener{
	private TextView mTitle;
	private Button ComeBackPass;
	private EditText SetNewPass;
	private EditText SetNewPassIs;
	private String SetNewPassIsText;
	private String SetNewPassText;
	private ImageButton mTitleBack;
	private String getPhone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnewpassword);
		initView();
		setWri();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title_title);
		mTitleBack = (ImageButton) findViewById(R.id.title_back);
		SetNewPass = (EditText) findViewById(R.id.set_new_pass);
		SetNewPassIs = (EditText) findViewById(R.id.set_new_pass_is);
		ComeBackPass = (Button) findViewById(R.id.comeback_pass);
		ComeBackPass.setOnClickListener(this);
	}

	public void setWri(){
		mTitle.setText("修改密码");
		mTitleBack.setVisibility(View.VISIBLE);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back reopens ForgetPasswordActivity explicitly instead of relying on the
				// back stack, then closes this screen.
				Intent backintent = new Intent(SetNewPassWord.this,ForgetPasswordActivity.class);
				startActivity(backintent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This takes the same route as the title back button, so both exits land on
		// ForgetPasswordActivity.
		Intent backintent = new Intent(SetNewPassWord.this,ForgetPasswordActivity.class);
		startActivity(backintent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Both fields and the phone extra are read on every click, so the latest text is sent. No
		// local check runs on the two entries, and empty fields are hashed and sent like any other
		// text.
		SetNewPassText = SetNewPass.getText().toString();
		SetNewPassIsText = SetNewPassIs.getText().toString();
		getPhone = getIntent().getStringExtra("phone");

		Map<String,String> map = new HashMap<String,String>();
		map.put("phone",getPhone);
		map.put("pass",MD5Util.md5(SetNewPassText));
		map.put("newpass",MD5Util.md5(SetNewPassIsText));
		map.put("device", DeviceUtil.getDeviceKey(this));

		VolleyRequestUtils.RequestPost(SetNewPassWord.this,"http://203.0.113.10/zbhq/Home/BackPass/BackPass","1",
				new VolleyInterface() {
			@Override
			public void onMySuccess(JSONObject result) {
				try {
					// A code other than "1" or "0" matches neither branch, so no message appears
					// and the screen stays open.
					if(result.getString("code").equals("1")){
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						SetNewPassWord.this.finish();
					}else if(result.getString("code").equals("0")){
						Toast.makeText(getApplicationContext(), result.getString("data"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {

			}
		},map);


	}
}
