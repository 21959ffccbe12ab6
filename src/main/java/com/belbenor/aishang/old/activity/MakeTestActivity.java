/*
 * Collects sex, height, weight and age for a body test and posts them to a server to obtain a
 * report. Each body value is stored in SharedPreferences, shown in a TextView with a unit suffix,
 * and kept unsuffixed in a String field. initView loads the stored values, defaulting to "0", into
 * both the labels and the fields. initEvent routes taps on each label or its arrow icon to one
 * shared picker dialog, whose result callback updates the label, the field and the preference. The
 * report button validates the labels and connectivity, then posts the data; on success it opens
 * TestReportActivity and closes this screen, while back navigation goes through a confirm dialog.
 */
package com.belbenor.aishang.old.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.base.BaseFragmentActivity;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.fragment.TestWeightDialogFragment;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

public class MakeTestActivity extends BaseFragmentActivity {

    @BindView(R.id.weight)
    TextView weight;
    @BindView(R.id.weightMore)
    ImageView weightMore;
    @BindView(R.id.height)
    TextView height;
    @BindView(R.id.heightMore)
    ImageView heightMore;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.ageMore)
    ImageView ageMore;
    @BindView(R.id.getReport)
    TextView getReport;
    @BindView(R.id.sexGroup)
    RadioGroup sexGroup;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * Endpoint for the report request; tag is passed alongside it to VolleyUtil.requestPost.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtest/index";
    private String tag = "MakeTestActivity";
    private KProgressHUD hud;
    //0是女的 1是男的
    private String sexValue = "1";
    /**
     * These three fields hold bare numbers and are what the request sends, while the labels hold
     * the same numbers plus units and are what the completeness check reads.
     */
    private String heightValue;
    private String weightValue;
    private String ageValue;
    private PromptDialog promptDialog;

    /**
     * A single dialog instance serves height, weight and age; the type string given to show comes
     * back in sendResult and selects which value is updated.
     */
    private TestWeightDialogFragment testWeightDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_test, "测试", this);
        setImgRightVisible(View.GONE);
        // A cancellable spinner shown while the request runs; both Volley callbacks dismiss it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        testWeightDialogFragment = TestWeightDialogFragment.newInstance("", "");
        promptDialog = PromptDialog.newInstance("", "");

        // With the "0" default the labels read "0kg", "0cm" and "0岁", exactly the strings
        // getReport treats as missing.
        weight.setText((String) SharedPreferencesUtils.getParam(this, "weight", "0") + "kg");
        height.setText((String) SharedPreferencesUtils.getParam(this, "height", "0") + "cm");
        age.setText((String) SharedPreferencesUtils.getParam(this, "age", "0") + "岁");

        // The fields read the same keys as the labels, so on open the request values match what is
        // displayed.
        heightValue = (String) SharedPreferencesUtils.getParam(this, "height", "0");
        weightValue = (String) SharedPreferencesUtils.getParam(this, "weight", "0");
        ageValue = (String) SharedPreferencesUtils.getParam(this, "age", "0");


    }

    @Override
    protected void initEvent() {

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than sex_man, including -1 from a cleared group, maps to
                // "0".
                if(checkedId==R.id.sex_man){
                    //男
                    sexValue = "1";
                }else{
                    //女
                    sexValue = "0";
                }
            }
        });

        height.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The current value is read from preferences at tap time; sendResult writes the
                // preference and heightValue together, so both stay equal. The arrow icon below
                // repeats this exact call.
                testWeightDialogFragment.show(getSupportFragmentManager(), TestWeightDialogFragment.class.getSimpleName(), "height", 200, 80, (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "height", "0"));
            }
        });

        heightMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                testWeightDialogFragment.show(getSupportFragmentManager(), TestWeightDialogFragment.class.getSimpleName(), "height", 200, 80, (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "height", "0"));
            }
        });

        weight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Weight passes the same 200 but 10 where height passes 80, with its own stored
                // value as the starting point.
                testWeightDialogFragment.show(getSupportFragmentManager(), TestWeightDialogFragment.class.getSimpleName(), "weight", 200, 10, (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "weight", "0"));
            }
        });

        weightMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                testWeightDialogFragment.show(getSupportFragmentManager(), TestWeightDialogFragment.class.getSimpleName(), "weight", 200, 10, (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "weight", "0"));
            }
        });

        age.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Age uses the type key "data" rather than "age", together with 0 and 0;
                // sendResult matches on "data", so the two must change together.
                testWeightDialogFragment.show(getSupportFragmentManager(), TestWeightDialogFragment.class.getSimpleName(), "data", 0, 0, (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "age", "0"));
            }
        });

        ageMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                testWeightDialogFragment.show(getSupportFragmentManager(), TestWeightDialogFragment.class.getSimpleName(), "data", 0, 0, (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "age", "0"));
            }
        });

        testWeightDialogFragment.setOnSendResult(new TestWeightDialogFragment.OnSendResult() {
            @Override
            public void sendResult(String type, String result) {
                // Each branch updates the label, the field and the preference together, so a
                // reopened picker, a later launch and the request all see the new value; an
                // unrecognised type changes nothing.
                if (type.equals("height")) {
                    height.setText(result + "cm");
                    heightValue = result;
                    SharedPreferencesUtils.setParam(MakeTestActivity.this,"height",result);
                } else if (type.equals("weight")) {
                    weight.setText(result + "kg");
                    weightValue = result;
                    SharedPreferencesUtils.setParam(MakeTestActivity.this,"weight",result);
                } else if (type.equals("data")) {
                    age.setText(result + "岁");
                    ageValue = result;
                    SharedPreferencesUtils.setParam(MakeTestActivity.this,"age",result);
                }
            }
        });

        getReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares label text, not the fields; for example, a stored weight of
                // "0" becomes "0kg" and blocks the request, whereas any other text, such as
                // "0.0kg", passes.
                if (height.getText().equals("0cm") || weight.getText().equals("0kg") || age.getText().equals("0岁")) {
                    Toast.makeText(MakeTestActivity.this, "内容不全！", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked before the spinner is shown, so an offline tap only
                    // shows a toast.
                    if (!NetUtils.isConnected(MakeTestActivity.this)) {
                        Toast.makeText(MakeTestActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        hud.show();

                        // Credentials come from the stored "uid" and "upassword" with a "0"
                        // fallback, and the body values come from the fields rather than the
                        // labels.
                        Map<String, String> param = new HashMap<>(5);
                        param.put("uid", (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "uid", "0"));
                        param.put("device",DeviceUtil.getDeviceKey(MakeTestActivity.this));
                        param.put("pass", (String) SharedPreferencesUtils.getParam(MakeTestActivity.this, "upassword", "0"));
                        param.put("sex", sexValue);
                        param.put("age", ageValue);
                        param.put("height", heightValue);
                        param.put("weight", weightValue);

                        VolleyUtil.requestPost(MakeTestActivity.this, mainUrl, tag, new JavaBeanListener<String>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hud.dismiss();
                                // A null message dismisses the spinner silently; only when a
                                // message exists is it shown, and that exact remote-login text
                                // also closes this screen after the toast.
                                if (error.getMessage() != null) {
                                    Toast.makeText(MakeTestActivity.this, (error.getMessage() + "，测评失败！"), Toast.LENGTH_LONG).show();
                                    if (error.getMessage().equals("账号异地登录")) {
                                        MakeTestActivity.this.finish();
                                    }
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                hud.dismiss();
                                // The raw response string is passed through unparsed as "id", and
                                // "makeTest" identifies the caller to TestReportActivity;
                                // finishing afterwards keeps this form out of the back stack.
                                Intent intent = new Intent(MakeTestActivity.this, TestReportActivity.class);
                                intent.putExtra("id", response);
                                intent.putExtra("fromWho", "makeTest");
                                startActivity(intent);
                                MakeTestActivity.this.finish();
                            }
                        }, param);
                    }
                }
            }
        });

        // sendOkResult does nothing, so confirming keeps the user on the form; only the exit
        // choice closes it.
        promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
            @Override
            public void sendOkResult() {

            }

            @Override
            public void sendExitResult() {
                MakeTestActivity.this.finish();
            }
        });
    }

    @Override
    protected void onTitleLeft() {
        // The title's left button does not leave directly; it shows the same prompt as back, and
        // the screen closes only through sendExitResult.
        promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "真的要走吗？", "马上就能拿到测试报告了！");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system back key cannot finish the activity
        // without going through the prompt.
        promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "真的要走吗？", "马上就能拿到测试报告了！");
    }
}
