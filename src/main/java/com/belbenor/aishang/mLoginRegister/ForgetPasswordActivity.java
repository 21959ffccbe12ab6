/*
 * Runs the first step of a password reset: the user asks the server to send a code to the entered
 * phone, then submits the phone and that code for checking. On success it opens SetNewPassWord
 * with the phone and closes itself. Both buttons share onClick, which reads the two fields and
 * sends nothing while the phone field is empty. Requesting a code starts a 60-second TimeCount
 * that keeps the code button disabled, and onDestroy cancels that timer and drops it. A non-empty
 * "phone" extra, such as the one LoginActivity passes, prefills the phone field.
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
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseNoStateBarActivity implements View.OnClickListener {

    private Button mGetPhonePass,mComBackPass;
    /**
     * Countdown shared by the code-request callback and onDestroy. It is null after onDestroy,
     * which is why the success callback checks it before starting it.
     */
    private TimeCount time;
    private EditText ForgetPassPhone,ForgetPassCode;
    /**
     * Cached copies of the two fields, refreshed in onClick and initData. The verify callback
     * reads the phone copy when it builds the intent for the next screen.
     */
    private String ForgePassUserCodeText,ForgePassUserPhoneText;
    private TextView mTitle;
    private ImageButton mTitleBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // initView must run before setWri and setOclick, because both dereference the views it
        // looks up.
        initView();
        setWri();
        setOclick();
        // The phone is prefilled only from a non-empty extra, so an empty extra leaves the field
        // as the layout defines it.
        if(getIntent().hasExtra("phone")){
            String oldPhone = getIntent().getStringExtra("phone");
            if(oldPhone!=null&&!oldPhone.equals("")){
                ForgetPassPhone.setText(oldPhone);
            }
        }
    }
    /**
     * Sets the title text and shows the back button; pressing it just finishes the screen without
     * sending any request.
     */
    public void setWri() {
        mTitle.setText("忘记密码");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Asks the server to send a code to the phone currently in the field, along with the device
     * key, using the tag "BackPass". A reply with code "1" starts the countdown and code "0" shows
     * the server's data text. Any other code, or a reply that throws JSONException, shows nothing.
     */
    private void initData() {
   ForgePassUserPhoneText = ForgetPassPhone.getText().toString();
        Map<String,String> map = new HashMap();
        map.put("phone", ForgePassUserPhoneText);
        map.put("device", DeviceUtil.getDeviceKey(this));
        Log.i("aaaaa", map.toString());
        VolleyRequestUtils.RequestPost(this,"http://203.0.113.10/zbhq/Home/BackPass/code", "BackPass",new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Log.i("aaaaa", result.toString());
                        try {
                            if (result.getString("code").equals("1")) {
                                String data = result.getString("data");
                                L.e("aaaaa", data);
                                // The reply can arrive after onDestroy has set time to null;
                                // starting only a live timer avoids a NullPointerException in that
                                // case.
                                if (time != null) {
                                    time.start();
                                }
                            } else if (result.getString("code").equals("0")) {
                                if ( ForgePassUserPhoneText.equals("")) {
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
                        // Errors that carry no message are dropped without any toast.
                        if(error.getMessage()!=null){
                            Toast.makeText(ForgetPasswordActivity.this, ""+error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ,map);
    }


    private void setOclick() {
        mGetPhonePass.setOnClickListener(this);
        mComBackPass.setOnClickListener(this);
    }

    /**
     * Views and the timer are created once here, and every later method assumes they are non-null.
     */
    private void initView() {
        mGetPhonePass= (Button) findViewById(R.id.get_phone_fo_pass);
        mComBackPass= (Button) findViewById(R.id.comeback_pass);
        // 60000 ms in total with a 1000 ms interval gives about sixty ticks, each of which updates
        // the button label.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        ForgetPassPhone= (EditText) findViewById(R.id.forget_pass_phone);
        ForgetPassCode= (EditText) findViewById(R.id.forget_pass_code);
        mTitle= (TextView) findViewById(R.id.title_title);
        mTitleBack= (ImageButton) findViewById(R.id.title_back);
    }


    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so either button validates and sends the current
        // text. An empty phone stops both buttons at this check.
        ForgePassUserPhoneText = ForgetPassPhone.getText().toString();
        ForgePassUserCodeText = ForgetPassCode.getText().toString();
        ForgePassUserCodeText=ForgetPassCode.getText().toString();
        ForgePassUserPhoneText = ForgetPassPhone.getText().toString();
        if (ForgePassUserPhoneText.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入手机号！", Toast.LENGTH_SHORT).show();
        } else if(ForgePassUserCodeText.equals("mRegisterCodeText")){
            Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
        }else{

            switch (v.getId()) {
                case R.id.get_phone_fo_pass:
                    initData();
                    break;
                // Verification sends the phone, the typed code and the device key. The server's
                // data text is shown for both outcomes, but only code "1" moves on.
                case R.id.comeback_pass:
                    Map<String, String> map = new HashMap();
                    map.put("phone", ForgePassUserPhoneText);
                    map.put("code", ForgePassUserCodeText);
                    map.put("device", DeviceUtil.getDeviceKey(this));
                VolleyRequestUtils.RequestPost(this,"http://203.0.113.10/zbhq/Home/BackPass/varCode", "1",new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject result) {
                                Log.i("TAG", result.toString());
                                try {
                                    if (result.getString("code").equals("1")) {
                                        //判断成功 跳转界面 1 传手机号
                                        Toast.makeText(getApplicationContext(), result.getString("data"), Toast.LENGTH_SHORT).show();
                                        // The phone is passed on and this screen finishes, so
                                        // pressing Back on the next screen skips it.
                                        Intent intent = new Intent(ForgetPasswordActivity.this, SetNewPassWord.class);
                                        intent.putExtra("phone", ForgePassUserPhoneText);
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
                                if (error != null) {
                                    if (error.getMessage() != null) {
                                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        , map);
                    break;
            }
        }

    }
 /**
  * Declared as an inner, non-static class so it can drive mGetPhonePass directly; it keeps that
  * button locked for the whole countdown.
  */
 class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button becomes clickable again with white text and its
            // normal background, so the user can ask for another code.
            mGetPhonePass.setText("重新验证");
            mGetPhonePass.setClickable(true);
            mGetPhonePass.setTextColor(Color.WHITE);
            mGetPhonePass.setBackgroundResource(R.drawable.get_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabled again on every tick rather than once at the start, so the lock lasts until
            // onFinish.
            mGetPhonePass.setClickable(false);

            // Integer division truncates: with 59400 ms left the label shows 59 seconds, and below
            // 1000 ms it shows 0.
            mGetPhonePass.setText("等待" + millisUntilFinished / 1000 + "秒");

            mGetPhonePass.setBackgroundResource(R.drawable.getphones);
            mGetPhonePass.setTextColor(Color.BLACK);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops any further onTick or onFinish call from touching the button after the
        // activity is destroyed. Setting it to null is what the success callback's null check
        // relies on.
        time.cancel();
        time=null;
    }
}
