/*
 * Lets the user set a new password for the phone number handed over by the previous screen, checks
 * that the two entries match, and posts the hashed password together with a device key. initView
 * must run before setWri, which sets the title and wires the back button using the views initView
 * bound. The activity is the confirm button's only listener, so onClick is the single path to the
 * network call. A success reply shows a toast and closes the screen, while a code of "0" shows the
 * server's message. Both back paths reopen ForgetPasswordActivity.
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
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：忘记密码
 */
public class SetNewPassWord extends BaseNoStateBarActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageButton mTitleBack;

    private EditText SetNewPass;//设置新密码 string
    private String SetNewPassText;

    private EditText SetNewPassIs;//确认新密码 string
    private String SetNewPassIsText;

    private Button ComeBackPass;//确认修改 button

    /**
     * Filled in only after the local checks pass; it is null if the launching intent lacked a
     * "phone" extra.
     */
    private String getPhone;//获得输入的手机号 getIntent().getStringExtra("phone");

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

    public void setWri() {
        mTitle.setText("修改密码");
        mTitleBack.setVisibility(View.VISIBLE);

        //返回按钮
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backintent = new Intent(SetNewPassWord.this, ForgetPasswordActivity.class);
                startActivity(backintent);
                finish();
            }
        });
    }

    //返回
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then ForgetPasswordActivity is started explicitly,
        // so the user lands there regardless of the back stack.
        super.onBackPressed();
        Intent backintent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(backintent);
        finish();
    }

    @Override
    public void onClick(View view) {
        SetNewPassText = SetNewPass.getText().toString();
        SetNewPassIsText = SetNewPassIs.getText().toString();

        // If either field is empty, a toast is shown and nothing is sent; whitespace-only entries
        // pass because nothing is trimmed.
        if (SetNewPassText == null || SetNewPassText.equals("") || SetNewPassIsText == null || SetNewPassIsText.equals("")) {

            Toast.makeText(getApplicationContext(), "不能为空！", Toast.LENGTH_SHORT).show();

        } else {
            // A mismatch leaves both fields as typed, so the user must correct one of them before
            // trying again.
            if (!SetNewPassText.equals(SetNewPassIsText)) {

                Toast.makeText(getApplicationContext(), "两次输入密码不一致！", Toast.LENGTH_SHORT).show();

            } else {

                getPhone = getIntent().getStringExtra("phone");

                Map<String, String> map1 = new HashMap<>();
                map1.put("phone", getPhone);
                // The two entries are equal here, so "pass" and "newpass" always carry the same
                // MD5 digest.
                map1.put("pass", MD5Util.md5(SetNewPassText));
                map1.put("newpass", MD5Util.md5(SetNewPassIsText));
                // The device value comes from DeviceUtil.getDeviceKey for this activity's context
                // and is sent alongside the phone and digests.
                map1.put("device", DeviceUtil.getDeviceKey(this));

                VolleyRequestUtils.RequestPost(this, "http://203.0.113.10/zbhq/Home/BackPass/BackPass", "1", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {

                        try {

                            // The reply's code decides the outcome: "1" toasts and closes, "0"
                            // shows the data text, and any other code is ignored; a JSONException
                            // from a missing field is only printed.
                            if (result.getString("code").equals("1")) {

                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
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
                        // A null error, or one without a message, shows nothing, so the user gets
                        // no feedback in that case.
                        if (error != null && error.getMessage() != null) {
                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, map1);
            }
        }
    }
}
