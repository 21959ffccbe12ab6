/*
 * Implements the second registration step: user name and password. A click on the confirm button
 * reads the phone number passed by RegisterActivity and hashes both password entries with
 * MD5Util.md5. It then posts them with the name to the reg endpoint. A "1" reply shows the server
 * text and finishes; a "0" reply shows the text and stays. Both the title back button and the
 * system back key reopen RegisterActivity, which had finished itself before this screen opened.
 */
package com.belbenor.aishang.activity;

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
import com.belbenor.aishang.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInFoActivity extends BaseNoStateBarActivity implements View.OnClickListener {
		private EditText RegisterName;//用户名
		private String RegisterNameText;
		private EditText RegisterPass;//密码
		private String RegisterPassText;
		private EditText isRegisterPass;//确认密码
		private String isRegisterPassText;
		private TextView mTitle;//题目
		private ImageButton mTitleBack;//返回按钮
		private String getPhone;//手机号
		private Button RegisterOK;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_registerinfo);
			initView();
			setWri();
	}

	private void initView() {
		RegisterName=(EditText) findViewById(R.id.register_username);//用户名
		RegisterPass=(EditText) findViewById(R.id.register_userpass);//密码
		isRegisterPass=(EditText) findViewById(R.id.register_userpass_is);//再次输入密码
		mTitle=(TextView) findViewById(R.id.title_title);//题目
		mTitleBack=(ImageButton) findViewById(R.id.title_back);//返回键
		RegisterOK=	(Button) findViewById(R.id.comeback_pass);
		// Only this button is registered with the activity listener, so onClick handles every
		// click as a registration submit without checking the view id.
		RegisterOK.setOnClickListener(this);
	}
	/**
	 * 先写题目
	 */
	
	public void setWri() {
			mTitle.setText("注册信息");
			mTitleBack.setVisibility(View.VISIBLE);
			//返回
			mTitleBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a new RegisterActivity instead of only finishing, because the first
					// step is no longer on the back stack.
					Intent backintent = new Intent(RegisterInFoActivity.this,RegisterActivity.class);
					startActivity(backintent);
					finish();
				}
			});	
	}
	/**
	 * 手机返回键
	 */
	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity. The explicit start then reopens the
		// first step, matching the title back button.
		super.onBackPressed();
		Intent backintent = new Intent(RegisterInFoActivity.this,RegisterActivity.class);
		startActivity(backintent);
		finish();
	}
	

	@Override
	public void onClick(View v) {
	
		RegisterNameText = RegisterName.getText().toString();
		RegisterPassText = RegisterPass.getText().toString();
		isRegisterPassText = isRegisterPass.getText().toString();
		 Intent intent = getIntent();
		 // The phone comes from the "phone" extra set by RegisterActivity and is read again on
		 // every click.
		 getPhone = intent.getStringExtra("phone");
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", getPhone);
		map.put("name", RegisterNameText);
		// Both entries are hashed and sent as "pass" and "newpass" without being compared here;
		// only the hashes leave the activity.
		map.put("pass", MD5Util.md5(RegisterPassText));
		map.put("newpass", MD5Util.md5(isRegisterPassText));
		VolleyRequestUtils.RequestPost(RegisterInFoActivity.this, "http://203.0.113.10/zbhq/Home/Reg/reg", "1", new VolleyInterface() {

			@Override
			public void onMySuccess(JSONObject result) {
				try {
					if (result.getString("code").equals("1")) {
						   Toast.makeText(getApplicationContext(),""+result.getString("data"), Toast.LENGTH_SHORT).show();
						   // Closes this step on success; because RegisterActivity already
						   // finished, the screen below it in the stack is shown next.
						   finish();
					}else if (result.getString("code").equals("0")) {
						Toast.makeText(getApplicationContext(),result.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				
			}

		}, map);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
