/*
 * Lets a logged-in user change their password from three text fields, with the header's right text
 * starting the request. The checks run in order: network available, login required, all fields
 * filled, new and confirm equal. Only after all of them pass are the MD5 hashes of all three
 * passwords posted together with uid and device key. The server answers with a text message that
 * is always shown as a toast. The two known error texts clear the affected fields, and any other
 * reply stores the new hash under "upassword" and finishes.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.network.JavaBeanListener;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.MD5Util;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.prePass)
    EditText prePass;
    @BindView(R.id.newPass)
    EditText newPass;
    @BindView(R.id.newPassConfim)
    EditText newPassConfim;
    @BindView(R.id.headerRight)
    TextView headerRight;

    private String url = VolleyUtil.BASE_URL + "/index.php/Home/EditPass/passEdit";
    private String tag = "ChangePasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two-argument setContentView from BaseActivity builds the header; ButterKnife.bind
        // must follow it so the bound views exist in the inflated layout.
        setContentView(R.layout.activity_change_password, "修改密码");
        ButterKnife.bind(this);
        initEvent();
    }

    private void initEvent() {
        headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no request is made; when login is needed, LoginActivity opens and
                // this form stays behind it.
                if (!NetUtils.isConnected(ChangePasswordActivity.this)) {
                    Toast.makeText(ChangePasswordActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else if (SharedPreferencesUtils.shouldToLogin(ChangePasswordActivity.this)) {
                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (!newPass.getText().toString().equals("") && !newPassConfim.getText().toString().equals("") && !prePass.getText().toString().equals("")) {
                    // The fields are compared as plain text before hashing, so "abc" and "abc "
                    // count as different.
                    if (newPass.getText().toString().equals(newPassConfim.getText().toString())) {
                        // The initial capacity of 3 is only a sizing hint; the map grows to hold
                        // all five entries.
                        Map<String, String> paramsMap = new HashMap<>(3);
                        paramsMap.put("uid", (String) SharedPreferencesUtils.getParam(ChangePasswordActivity.this, "uid", "0"));
                        paramsMap.put("device", DeviceUtil.getDeviceKey(ChangePasswordActivity.this));
                        paramsMap.put("pass", MD5Util.md5(prePass.getText().toString()));
                        paramsMap.put("newPass", MD5Util.md5(newPass.getText().toString()));
                        paramsMap.put("conPass", MD5Util.md5(newPassConfim.getText().toString()));
                        VolleyUtil.requestPost(ChangePasswordActivity.this,
                                url, tag, new JavaBeanListener<String>() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // An error without a message shows no toast at all.
                                        if (error.getMessage() != null)
                                            Toast.makeText(ChangePasswordActivity.this, error.getMessage() + "，修改失敗！", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Toast.makeText(ChangePasswordActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                                        // The match is exact, so any other server wording falls
                                        // through to the success branch.
                                        if (response.equals("原密码错误")) {
                                            prePass.setText("");
                                            newPass.setText("");
                                            newPassConfim.setText("");
                                            prePass.requestFocus();
                                        } else if (response.equals("两次密码不同")) {
                                            newPass.setText("");
                                            newPassConfim.setText("");
                                            newPass.requestFocus();
                                        } else {
                                            // Stores the MD5 of the confirm field as it reads when
                                            // the response arrives, then closes the screen.
                                            SharedPreferencesUtils.setParam(ChangePasswordActivity.this, "upassword", MD5Util.md5(newPassConfim.getText().toString()));
                                            finish();
                                        }
                                    }
                                }, paramsMap);
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, "两次密码不同", Toast.LENGTH_SHORT).show();
                        newPass.setText("");
                        newPassConfim.setText("");
                        newPass.requestFocus();

                    }
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "缺少必要参数", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
