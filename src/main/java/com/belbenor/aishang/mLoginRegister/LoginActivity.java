/*
 * Signs a user in with phone and password: the password is MD5-hashed and sent along with the
 * device key. A successful reply is parsed into LoginVO, and its id, name, image and phone are
 * saved to shared preferences together with the hashed password. The activity then broadcasts a
 * main-view update, sets RESULT_OK and finishes. The same login() path also runs from
 * UpLoadReceiver when the app broadcasts a phone and password. The forgot-password and register
 * buttons forward any typed phone to their screens in the "phone" extra.
 */
package com.belbenor.aishang.mLoginRegister;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.bean.LoginVO;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button Login, Register;
    private TextView DotPass;
     /**
      * Current phone and plain-text password. onClick fills them from the fields, UpLoadReceiver
      * overwrites them, and login() reads whichever was set last.
      */
     private String UserNameText, UserPassText;
     private EditText UserName, UserPass;
     private ImageView login_username_img;
    private UpLoadReceiver upLoadReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, "登录");
        initView();
        setOnclick();
        //注册接受器
        upLoadReceiver = new UpLoadReceiver();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or the unregister call throws.
        IntentFilter intentFilter = new IntentFilter("com.belbenor.aishang.activity.LoginActivity_UpLoadReceiver");
        // From API 33 a receiver flag is required; RECEIVER_NOT_EXPORTED stops broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(upLoadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(upLoadReceiver, intentFilter);
        }
    }

    private void setOnclick() {
        Register.setOnClickListener(this);
        DotPass.setOnClickListener(this);
        Login.setOnClickListener(this);
    }

    private void initView() {
        DotPass = (TextView) findViewById(R.id.login_pass_dot);
        Login = (Button) findViewById(R.id.user_login);
        Register = (Button) findViewById(R.id.user_register);
        UserName = (EditText) findViewById(R.id.login_username);
        UserPass = (EditText) findViewById(R.id.login_userpass);
        login_username_img= (ImageView) findViewById(R.id.login_username_img);
        // Initial focus goes to the image view rather than to the username field.
        login_username_img.requestFocus();
        //获取用户名
        String uphone = (String) SharedPreferencesUtils.getParam(this, "uphone", "");
        // getParam defaults to "", so with nothing saved the field stays empty. Otherwise the
        // phone saved by the last successful login prefills it.
        if (!uphone.equals("")) {
            UserName.setText(uphone);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //获取用户名
        String uphone = (String) SharedPreferencesUtils.getParam(this, "uphone", "");
        if(uphone!=null&&!uphone.equals("")){
            UserName.setText(uphone);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void onClick(View v) {
        // The network check guards all three buttons, so even opening the register or
        // forgot-password screen needs a connection.
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            UserNameText = UserName.getText().toString();
            UserPassText = UserPass.getText().toString();
            switch (v.getId()) {
                case R.id.login_pass_dot:
                    Intent intent = new Intent(this, ForgetPasswordActivity.class);
                    if(UserNameText!=null&&!UserNameText.equals("")){
                        intent.putExtra("phone",UserNameText);
                    }
                    startActivity(intent);
                    break;
                case R.id.user_login:
                    // Both fields must be non-empty. Otherwise the button shakes with the error
                    // animation and no request is sent.
                    if (!TextUtils.isEmpty(UserNameText)
                            && !TextUtils.isEmpty(UserPassText)) {
                        login();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                        Login.startAnimation(AnimationUtils.loadAnimation(this,
                                R.anim.shake_error));
                    }
                    break;
                case R.id.user_register:
                    Intent intentReg = new Intent(this, RegisterActivity.class);
                    if (UserNameText != null && !UserNameText.equals("")) {
                        intentReg.putExtra("phone", UserNameText);
                    }
                    startActivity(intentReg);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The password is hashed here, so UserPassText must hold plain text. The request uses the tag
     * "login", which is the tag onDestroy cancels.
     */
    private void login() {
        Map<String, String> map = new HashMap();
        map.put("phone", UserNameText);
        map.put("pass", MD5Util.md5(UserPassText));
        String key=DeviceUtil.getDeviceKey(this);
        L.e("DeviceKey","Login---DeviceKey:"+key);
        map.put("device", key);
        VolleyUtil.requestPost(this, "http://203.0.113.10/zbhq/Home/Login/login", "login", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String data = error.getMessage();
                Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                // After showing the error message, the login button shakes; the fields keep their
                // text for another attempt.
                Login.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_error));
            }
            @Override
            public void onResponse(String response) {
                // Each LoginVO field is saved under its own key, replacing whatever account was
                // stored before.
                LoginVO mLoginvo = new Gson().fromJson(response,LoginVO.class);
                SharedPreferencesUtils.setParam(LoginActivity.this, "uid", mLoginvo.getId());
                SharedPreferencesUtils.setParam(LoginActivity.this, "uname", mLoginvo.getName());
                SharedPreferencesUtils.setParam(LoginActivity.this, "uimg", mLoginvo.getImg());
                SharedPreferencesUtils.setParam(LoginActivity.this, "uphone", mLoginvo.getPhone());
                // The stored password is the MD5 hash of what was sent, not the plain text.
                SharedPreferencesUtils.setParam(LoginActivity.this, "upassword", MD5Util.md5(UserPassText));
                //保存以上信息
                sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                setResult(RESULT_OK);
                finish();

            }
        }, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(upLoadReceiver);
            // Cancelling the tagged request stops a late reply from writing preferences and
            // finishing an activity that is already destroyed.
            VolleySingleton.getInstance(this).cancelRequest("login");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Logs in without going through the form. Both extras must be present, and login() hashes the
     * password extra exactly as it hashes typed input.
     */
    class UpLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("upassword") && intent.hasExtra("uphone")) {
                UserPassText = intent.getStringExtra("upassword");
                UserNameText = intent.getStringExtra("uphone");
                login();
            }
        }

    }
}
