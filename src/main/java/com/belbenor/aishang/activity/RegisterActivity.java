/*
 * Implements the first registration step: phone verification by SMS code. The get-code button
 * posts the phone number to the code endpoint. A reply whose "code" is "1" parses "data" into a
 * PhoneVerificationVO and starts a 60-second countdown that locks the button. The next button
 * posts the phone and the typed code to the varCode endpoint; on "1" it opens RegisterInFoActivity
 * with the phone and finishes. Any other reply shows the server's message. Failed requests are
 * ignored silently.
 */
package com.belbenor.aishang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.bean.PhoneVerificationVO;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseNoStateBarActivity implements View.OnClickListener {
	/**
	 * Created in initView with a total of 60000 ms and a tick of 1000 ms. It is started only after
	 * a successful code request.
	 */
	private	TimeCount time;//时间类
	private EditText mRegisterUserPhone;//用户信息
	private EditText mRegisterCode;// 用户信息
	private String mRegisterCodeText;//用户验证码信息
	/**
	 * Written by both click paths and read by the code-request callback at reply time, so it holds
	 * whatever the phone field contained at the latest click.
	 */
	private String mRegisterUserPhoneText;//用户手机号码信息
	private PhoneVerificationVO mPhoneVen;// 实体bean
	private Button mGetPhone;// 获取验证码
	private Button mRegister;// 下一步
	private TextView mTitle;//题目
	private ImageButton mTitleBack;//返回按钮
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initView must run first, because setOclick and setWri dereference the view fields it
		// assigns; with the order reversed they would throw NullPointerException.
		initView();
		setOclick();
		setWri();
	}
/**
 * 获取验证码方法
 */
	private void initData() {
	
		// The number is sent exactly as typed, with no local check, so an empty field still
		// produces a request.
		mRegisterUserPhoneText = mRegisterUserPhone.getText().toString();
		Map<String, String> map=new HashMap<String, String>();
		map.put("phone", mRegisterUserPhoneText);
		Log.i("aaaaa", map.toString());
		VolleyRequestUtils.RequestPost(RegisterActivity.this, "http://203.0.113.10/zbhq/Home/Reg/code", "1", new VolleyInterface() {

			@Override
			public void onMySuccess(JSONObject result) {
				Log.i("aaaaa", result.toString());
				try {
					// A reply without a "code" key throws JSONException, which is only printed
					// below, so nothing is shown to the user. Codes other than "1" and "0" also
					// fall through with no feedback.
					if (result.getString("code").equals("1")) {
						String mPhoneVenStr=result.getString("data");
						Gson gson = new Gson();//json字符串解析
						mPhoneVen=gson.fromJson(mPhoneVenStr, PhoneVerificationVO.class);
						// The countdown starts only on success, so after a failed request the
						// button stays clickable.
						time.start();
					
					}else if (result.getString("code").equals("0")) {
						// Worked cases: an empty field with reply "0" shows the local "请输入手机号"
						// prompt, while "13800000000" with reply "0" shows the server's "data"
						// text instead.
						if (mRegisterUserPhoneText.equals("")) {
							 Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
						}else{
							 Toast.makeText(getApplicationContext(), result.get("data").toString(), Toast.LENGTH_SHORT).show();
						}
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
/**
 * 监听事件
 */
	private void setOclick() {
		mGetPhone.setOnClickListener(this);//获取验证码
		mRegister.setOnClickListener(this);//下一步
	}
	/**
	 * 先写题目
	 */
		public void setWri() {
				mTitle.setText("用户注册");
				mTitleBack.setVisibility(View.VISIBLE);
				//返回
				mTitleBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							finish();
					}
				});	
		}
	private void initView() {
		mGetPhone=(Button) findViewById(R.id.get_phone);
		mRegister=(Button) findViewById(R.id.btn_register);
		time=new TimeCount(60000, 1000);
		mRegisterUserPhone=(EditText) findViewById(R.id.register_username);
		mTitle=(TextView) findViewById(R.id.title_title);//题目
		mTitleBack=(ImageButton) findViewById(R.id.title_back);//返回键
		mRegisterCode=(EditText) findViewById(R.id.login_userpass);//验证码
		// Returning false leaves the editor action to the default handling, so the listener
		// currently changes nothing.
		mRegisterCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.get_phone:
			Log.i("TAG","点=击了");
			initData();
		break;
		case R.id.btn_register:
			
			// Both values are read at click time and sent without any local validation, even when
			// they are empty.
			mRegisterCodeText=mRegisterCode.getText().toString();
			mRegisterUserPhoneText=mRegisterUserPhone.getText().toString();
			Map<String, String> map=new HashMap<String, String>();
			map.put("phone", mRegisterUserPhoneText);
			map.put("code",mRegisterCodeText);
			VolleyRequestUtils.RequestPost(RegisterActivity.this, "http://203.0.113.10/zbhq/Home/Reg/varCode", "1", new VolleyInterface() {

				@Override
				public void onMySuccess(JSONObject result) {
					
					Log.i("TAG", result.toString());
					try {
						if (result.getString("code").equals("1")) {
							 Toast.makeText(getApplicationContext(), result.getString("data"), Toast.LENGTH_SHORT).show();
						Intent intent=	new Intent(RegisterActivity.this,RegisterInFoActivity.class);
						// RegisterInFoActivity reads the number back under the same "phone" key.
						// Because this screen finishes itself, the next screen's back handling
						// starts a fresh RegisterActivity.
						intent.putExtra("phone",mRegisterUserPhoneText);
						startActivity(intent);
						finish();
						
						}else if (result.getString("code").equals("0")) {
							   Toast.makeText(getApplicationContext(), result.getString("data"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMyError(VolleyError error) {
					
				}

			}, map);
			
			
			
			
		break;
		
		default:
		break;
		}
	}
	   /*定义一个倒计时的内部类*/  
	    class TimeCount extends CountDownTimer {          
	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	        }         
	        @Override  
	        public void onFinish() {//计时完毕时触发  
	       	 mGetPhone.setText("重新验证");  
	       	mGetPhone.setClickable(true);  
	       	mGetPhone.setTextColor(-1);//白色
	       	mGetPhone.setBackgroundResource(R.drawable.getphone);
	        }         
	        @Override  
	        public void onTick(long millisUntilFinished){  //计时过程显示  
	       	 mGetPhone.setClickable(false);//防止重复点击
	       	 mGetPhone.setText("等待"+millisUntilFinished/1000+"秒");  
	      	 mGetPhone.setBackgroundResource(R.drawable.getphones);
	      	 mGetPhone.setTextColor(-16777216);//黑色	  
	        }  
	    }
	
	
}
