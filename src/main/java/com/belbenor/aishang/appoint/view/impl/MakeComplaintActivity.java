/*
 * Shows a complaint form for one appointment and posts its text through a ResultPresenter, which
 * reports back via onSuccess or onError. The appointment id and a state flag come from the
 * launching Intent. When state is "1", the screen first requests the complaint already on record
 * from the content endpoint and puts the reply into the edit box. Both requests send the stored
 * uid and password, each falling back to "0", plus a device key. A reply equal to the success
 * string closes the screen, and any other text is shown in the box. An error shows a toast and
 * closes the screen.
 */
package com.belbenor.aishang.appoint.view.impl;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.activity.listener.NoDoubleClickListener;
import com.belbenor.aishang.appoint.presenter.impl.ResultPresenter;
import com.belbenor.aishang.appoint.view.ResultView;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.old.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * describe：投诉 填写
 */

public class MakeComplaintActivity extends BaseActivity implements ResultView {
    /**
     * Submit endpoint; contentUrl fetches a complaint already on record.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Appointment/complain";
    private String contentUrl = VolleyUtil.BASE_URL +"/index.php/Home/Appointment/content";
    private String state;
    private String id;

    private ResultPresenter presenter;

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.submit)
    TextView submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_complaint, "投诉");
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");
        // initView must run before initData, because initData uses the presenter that initView
        // creates.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        if (state.equals("1")) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
            map.put("id", id);
            presenter.loadSentResult(contentUrl, "complain", map);
        }
    }

    private void initView() {
        SpannableString s = StringUtils.getImgText(getResources().getDrawable(R.drawable.ic_complaint_edit), 0, 0, " 请填写投诉内容");
        editText.setHint(s);
        presenter = new ResultPresenter(this);
    }

    private void initEvent() {
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String str = editText.getText().toString();
                // Empty text sends nothing and shows no message.
                if (!str.equals("")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeComplaintActivity.this, "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(MakeComplaintActivity.this));
                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeComplaintActivity.this, "upassword", "0"));
                    map.put("id", id);
                    map.put("content", "" + str);
                    presenter.loadSentResult(mainUrl, "complain", map);
                }
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        // Both the load and the submit report here under the same tag, so any non-success text,
        // such as the loaded complaint, replaces the box content and puts the cursor at its end.
        if (!result.equals("成功")) {
            editText.setText(result);
            editText.setSelection(result.length());
        } else {
            finish();
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
        // Closing on error means a failed load or submit leaves the form, and any typed text is
        // lost.
        finish();
    }
}
