/*
 * Shows a form for a required message and an optional contact, and posts both through
 * ResultPresenter to the addWord endpoint. The stored uid, the device key and the stored
 * "upassword" value are posted with them. The header's right text starts the send and the left
 * image closes the screen. The presenter reports back through onSuccess, which shows the reply and
 * closes the screen, or through onError, which shows the message and keeps the typed input so the
 * user can try again. onCreate also restyles the bracketed hint inside each label.
 */
package com.belbenor.aishang.mMentalExpert;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.common.baseMVP.view.ResultView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.old.activity.base.BaseFlagActivity;

import java.util.HashMap;
import java.util.Map;

public class ExpertMakeRemarkActivity extends BaseFlagActivity implements ResultView, View.OnClickListener {
    @BindView(R.id.headerLeftImg)
    ImageView headerLeftImg;
    @BindView(R.id.headerRight)
    TextView headerRight;
    @BindView(R.id.remarkInfo)
    EditText remarkInfo;
    @BindView(R.id.contact)
    EditText contactInfo;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    /**
     * Created in onCreate after the click listeners are attached; sendRemark is only reached from
     * a header click, so the presenter is set by then.
     */
    private ResultPresenter presenter;

    private String mainUrl = "http://203.0.113.1/zbhq/index.php/Home/Gctest/addWord";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_make_remark);
        ButterKnife.bind(this);
        headerLeftImg.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        presenter = new ResultPresenter(this);
        // 括号内的提示文字显示为灰色小字
        String result = "在这儿写出您想要解决的问题（必填）";
        // The span runs from the full-width "（" through "）": in this 17-character string "（" sits
        // at index 13 and "）" at 16, so 13 and 17 are passed, and the +1 moves the end past the
        // closing bracket.
        info1.setText(StringUtils.getRichColorText(Color.parseColor("#A1A1A1"), DeviceUtil.sp2px(this, 12),
                result.indexOf("（"),
                result.indexOf("）") + 1, result));

        String result1 = "您的联系方式：邮箱或手机（不填则默认为注册手机号）";
        // Same styling for the contact label: "（" is at index 12 and "）" at 24, so the range
        // passed is 12 to 25, the end of the string.
        info2.setText(StringUtils.getRichColorText(Color.parseColor("#A1A1A1"), DeviceUtil.sp2px(this, 12),
                result1.indexOf("（"),
                result1.indexOf("）") + 1, result1));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftImg:
                finish();

                break;
            case R.id.headerRight:
                sendRemark();

                break;

        }
    }

    private void sendRemark() {
        String remark = remarkInfo.getText().toString();
        String contact = contactInfo.getText().toString();
        // Only a zero-length message is rejected; TextUtils.isEmpty does not trim, so a message of
        // only spaces is still sent. The contact is not checked and goes out as an empty string
        // when blank.
        if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "请添加留言", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>(3);
            // When nothing is stored under "uid", or later under "upassword", the literal "0" is
            // sent instead.
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("contact", contact);
            map.put("content", remark);
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            // The "addWord" tag is passed with the URL and form; the reply comes back
            // asynchronously through onSuccess or onError.
            presenter.loadResult(mainUrl, "addWord", map);

        }
    }

    @Override
    public void onSuccess(String result) {
        // The server's reply text is shown as-is before the screen closes.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(String message) {
        // The screen stays open, so the typed message and contact survive a failed send.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
