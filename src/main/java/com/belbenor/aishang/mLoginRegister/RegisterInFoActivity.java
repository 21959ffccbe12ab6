/*
 * Collects a nickname, a password and its confirmation for a phone number passed in by the
 * launching screen, checks them locally, and posts them as a registration request. onCreate
 * inflates the layout, then initView binds the views and makes the activity the confirm button's
 * listener, then setWri sets the title and back button; setWri depends on the views initView
 * found, so that order must hold. On a success reply the phone is saved to shared preferences, and
 * a broadcast limited to this package hands the phone and typed password to a receiver before the
 * screen closes. Both the title back button and the system back key reopen RegisterActivity.
 */
package com.belbenor.aishang.mLoginRegister;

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
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：填写密码并注册
 */
public class RegisterInFoActivity extends BaseNoStateBarActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageButton mTitleBack;

    private Button RegisterOK;
    /**
     * Read again on every click rather than once in onCreate; it is null if the launching intent
     * had no "phone" extra, and a null then goes into the request map as the phone value.
     */
    private String getPhone;//获得输入的手机号 getIntent().getStringExtra("phone");

    private EditText RegisterName;//用户昵称
    private String RegisterNameText;

    private EditText RegisterPass;//用户密码 简单加密
    private String RegisterPassText;

    private EditText isRegisterPass;//用户确认密码 简单加密
    private String isRegisterPassText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerinfo);
        initView();
        setWri();
    }

    private void initView() {

        RegisterName = (EditText) findViewById(R.id.register_username);
        RegisterPass = (EditText) findViewById(R.id.register_userpass);
        isRegisterPass = (EditText) findViewById(R.id.register_userpass_is);

        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);

        RegisterOK = (Button) findViewById(R.id.comeback_pass);
        // Only the confirm button is given this activity as its listener, so onClick below is the
        // single path to the network request.
        RegisterOK.setOnClickListener(this);
    }

    public void setWri() {
        mTitle.setText("注册信息");
        mTitleBack.setVisibility(View.VISIBLE);

        //返回按钮
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backintent = new Intent(RegisterInFoActivity.this, RegisterActivity.class);
                startActivity(backintent);
                finish();
            }
        });
    }

    //返回
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then RegisterActivity is started explicitly, so
        // the user returns there whether or not it sits below this screen in the back stack.
        super.onBackPressed();
        Intent backintent = new Intent(this, RegisterActivity.class);
        startActivity(backintent);
        finish();
    }

    @Override
    public void onClick(View view) {

        RegisterNameText = RegisterName.getText().toString();
        RegisterPassText = RegisterPass.getText().toString();
        isRegisterPassText = isRegisterPass.getText().toString();

        getPhone = getIntent().getStringExtra("phone");

        // Any blank field stops here with a toast and no request; whitespace-only input counts as
        // filled because equals("") does not trim.
        if (RegisterNameText == null || RegisterNameText.equals("")
                || RegisterPassText == null || RegisterPassText.equals("")
                || isRegisterPassText == null || isRegisterPassText.equals("")) {

            Toast.makeText(getApplicationContext(), "不能为空！", Toast.LENGTH_SHORT).show();

        } else {
            if (!RegisterPassText.equals(isRegisterPassText)) {

                Toast.makeText(getApplicationContext(), "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
                // On a mismatch both password fields are cleared so they are retyped together,
                // while the nickname is kept.
                RegisterPass.setText("");
                isRegisterPass.setText("");

            } else {

                // The confirmation equals the password at this point, so "pass" and "newpass"
                // always carry the same MD5 digest.
                Map<String, String> map1 = new HashMap<>();
                map1.put("phone", getPhone);
                map1.put("name", RegisterNameText);
                map1.put("pass", MD5Util.md5(RegisterPassText));
                map1.put("newpass", MD5Util.md5(isRegisterPassText));

                VolleyRequestUtils.RequestPost(this, "http://203.0.113.10/zbhq/Home/Reg/reg", "reg", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {

                        try {

                            // The reply's code field decides the outcome: "1" is success, "0"
                            // shows the server's data text, and any other code does nothing
                            // visible; a missing field throws JSONException, which is only
                            // printed.
                            if (result.getString("code").equals("1")) {

                                SharedPreferencesUtils.setParam(RegisterInFoActivity.this, "uphone", getPhone);

                                Intent intent = new Intent("com.belbenor.aishang.activity.LoginActivity_UpLoadReceiver");
                                // setPackage limits delivery to receivers inside this app's own
                                // package; the extras carry the plain typed password, not the
                                // digest sent to the server.
                                intent.setPackage(RegisterInFoActivity.this.getPackageName());

                                intent.putExtra("upassword", RegisterPassText);
                                intent.putExtra("uphone", getPhone);

                                sendBroadcast(intent);

                                // Only finish is called and no screen is started, so control
                                // returns to whatever activity lies below this one.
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
                        // A null error, or one with no message, shows no feedback at all.
                        if (error != null && error.getMessage() != null) {

                            Toast.makeText(getApplicationContext(), error.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, map1);
            }
        }
    }

    //关闭页面
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
