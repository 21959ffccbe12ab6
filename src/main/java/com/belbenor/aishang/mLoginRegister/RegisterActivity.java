/*
 * Runs the first step of signing up: the user asks the server to send a code to the entered phone,
 * then submits the phone and that code for checking. On success the phone is passed to
 * RegisterInFoActivity and this screen finishes. Both buttons share onClick, which reads the two
 * fields and stops at a toast when the phone is empty. A successful code request stores the
 * reply's data as a PhoneVerificationVO and starts a 60-second TimeCount that locks the code
 * button. A non-empty "phone" extra, as LoginActivity sends, prefills the phone field.
 */
package com.belbenor.aishang.mLoginRegister;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.PhoneVerificationVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseNoStateBarActivity implements View.OnClickListener {

    private Button mGetPhone,mRegister;
    /**
     * Created once in initView and never replaced, so initData starts it without a null check.
     */
    private TimeCount time;
    private EditText mRegisterUserPhone,mRegisterCode;
    private String mRegisterUserPhoneText,mRegisterCodeText;
    private TextView mTitle;
    private ImageButton mTitleBack;
    /**
     * Filled from the data of a successful code reply.
     */
    private PhoneVerificationVO mPhoneVen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run first, because setOclick and setWri use the views it finds.
        initView();
        setOclick();
        setWri();
        if(getIntent().hasExtra("phone")){
            String oldPhone = getIntent().getStringExtra("phone");
            if(oldPhone!=null&&!oldPhone.equals("")){
                mRegisterUserPhone.setText(oldPhone);
            }
        }
    }
    /**
     * Sends only the phone, with no device key, unlike the reset and login requests. Reply code
     * "1" parses the data and starts the countdown, and code "0" shows the server's message. A
     * JSON error only prints a stack trace.
     */
    private void initData() {
   mRegisterUserPhoneText = mRegisterUserPhone.getText().toString();
        Map<String,String> map = new HashMap();
        map.put("phone", mRegisterUserPhoneText);
        Log.i("aaaaa", map.toString());
        VolleyRequestUtils.RequestPost(this,"http://203.0.113.10/zbhq/Home/Reg/code", "1",new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Log.i("aaaaa",result.toString());
                        try {
                            if (result.getString("code").equals("1")) {
                                String data = result.getString("data");
                                // Parsing happens before time.start(), so the countdown starts
                                // only after the data has been read.
                                mPhoneVen = new Gson().fromJson(data, PhoneVerificationVO.class);
                                time.start();
                            } else if (result.getString("code").equals("0")) {
                                if ( mRegisterUserPhoneText.equals("")) {
                                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                                } else  {
                                    Toast.makeText(getApplicationContext(),result.get("data").toString(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onMyError(VolleyError error) {
                        if(error!=null){
                            if(error.getMessage()!=null){
                                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        ,map);
    }


    private void setOclick() {
        mGetPhone.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }

    /**
     * Sets the title and shows a back button that simply finishes the screen.
     */
    public void setWri() {
        mTitle.setText("用户注册");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {

        mGetPhone= (Button) findViewById(R.id.get_phone);
        mRegister= (Button) findViewById(R.id.btn_register);
        // 60000 ms in total with 1000 ms per tick gives about sixty label updates before the
        // button unlocks.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        mRegisterUserPhone= (EditText) findViewById(R.id.register_username);
        mTitle= (TextView) findViewById(R.id.title_title);
        mTitleBack= (ImageButton) findViewById(R.id.title_back);
        // In this layout the code field is found through R.id.login_userpass.
        mRegisterCode = (EditText) findViewById(R.id.login_userpass);
    }


    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so each button acts on the current text. An
        // empty phone blocks both buttons.
        mRegisterCodeText=mRegisterCode.getText().toString();
        mRegisterUserPhoneText = mRegisterUserPhone.getText().toString();
        if (mRegisterUserPhoneText.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入手机号！", Toast.LENGTH_SHORT).show();
        } else if(mRegisterUserPhoneText.equals("mRegisterCodeText")){
            Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
        }else{

            switch (v.getId()) {
                case R.id.get_phone:
                    initData();
                    break;
                case R.id.btn_register:
                    // Verification sends the phone and the typed code. Only reply code "1" leaves
                    // this screen; code "0" shows the server's data text.
                    Map<String, String> map = new HashMap();
                    map.put("phone", mRegisterUserPhoneText);
                    map.put("code", mRegisterCodeText);
                VolleyRequestUtils.RequestPost(this,"http://203.0.113.10/zbhq/Home/Reg/varCode", "1",new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject result) {
                                Log.i("TAG",result.toString());
                                try {
                                    if (result.getString("code").equals("1")) {
                                        //判断成功 跳转界面 1 传手机号
                                        Intent intent = new Intent(RegisterActivity.this, RegisterInFoActivity.class);
                                        intent.putExtra("phone", mRegisterUserPhoneText);
                                        startActivity(intent);
                                        finish();
                                    } else if (result.getString("code").equals("0")) {
                                        Toast.makeText(getApplicationContext(), result.getString("data"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                if(error!=null){
                                    if(error.getMessage()!=null){
                                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        ,map);
                    break;
            }
        }

    }

 /**
  * Inner class so it can reach mGetPhone. While the countdown runs, it keeps that button disabled
  * and shows the seconds left.
  */
 class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores clickability, white text and the getphone background, so the user can
            // request a new code.
            mGetPhone.setText("重新验证");
            mGetPhone.setClickable(true);//设置可点击
            mGetPhone.setTextColor(Color.WHITE);//设为白字
            mGetPhone.setBackgroundResource(R.drawable.getphone);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set on each tick rather than once at the start, so the lock lasts until onFinish.
            mGetPhone.setClickable(false);//防止重复点击

            // Integer division truncates: with 30999 ms left the label shows 30, and the last
            // partial second shows 0.
            mGetPhone.setText("等待" + millisUntilFinished / 1000 + "秒");

            mGetPhone.setBackgroundResource(R.drawable.getphones);
            mGetPhone.setTextColor(Color.BLACK);
        }
    }

}
