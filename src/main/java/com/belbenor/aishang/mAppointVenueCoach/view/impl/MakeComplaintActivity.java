/*
 * Screen where the user writes and submits a complaint about the order whose id arrives in the
 * intent. Every request goes through one ResultPresenter, which answers through onSuccess or
 * onError. With intent state "1" the screen first asks the content endpoint for earlier text and
 * shows it in grey. Submitting posts the stored credentials and the typed text to the complaint
 * endpoint, and a reply of "成功" closes the screen with a toast.
 */
package com.belbenor.aishang.mAppointVenueCoach.view.impl;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mAppointVenueCoach.presenter.impl.ResultPresenter;
import com.belbenor.aishang.mAppointVenueCoach.view.ResultView;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class MakeComplaintActivity extends BaseActivity implements ResultView{
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Submission endpoint; contentUrl below supplies earlier complaint text for the preload.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Video/complain";
    private String contentUrl = VolleyUtil.BASE_URL + "/index.php/Home/Video/content";
    /**
     * Intent extras: state "1" triggers the preload, and id identifies the order in every request.
     */
    private String state;
    private String id;
    private ResultPresenter presenter;
    @BindView(R.id.editTextfl)
    FrameLayout editTextfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_complaint, "投诉");
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");
        initView();
        initEvent();
        // initView must run before initData because it creates the presenter that initData uses.
        initData();
    }

    private void initData() {

        // Only state "1" preloads; any other state leaves the field empty for fresh input.
        if (state.equals("1")) {
            Map<String, String> map = new HashMap<>();

            // Credentials come from stored preferences and fall back to "0" when nothing is
            // stored.
            map.put("uid", (String) SharedPreferencesUtils.getParam(MakeComplaintActivity.this,
                    "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(MakeComplaintActivity.this));
            map.put("pass", (String) SharedPreferencesUtils.getParam(MakeComplaintActivity.this,
                    "upassword", "0"));
            map.put("id", id);

            presenter.loadSentResult(contentUrl, "complain", map);

        }
    }

    private void initView() {
        SpannableString hint = StringUtils.getImgText( getResources().getDrawable(R.drawable.ic_complaint_edit),0,0, " 请填写投诉内容");
        editText.setHint(hint);
        presenter = new ResultPresenter(this);
    }

    private void initEvent() {
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String content = editText.getText().toString();
                // Empty text sends nothing and gives no feedback; text made only of spaces is
                // still sent.
                if (!content.equals("")) {
                    Map<String, String> map = new HashMap<>(5);
                    map.put("uid", (String) SharedPreferencesUtils.getParam(MakeComplaintActivity.this,
                            "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(MakeComplaintActivity.this));
                    map.put("pass", (String) SharedPreferencesUtils.getParam(MakeComplaintActivity.this,
                            "upassword", "0"));
                    map.put("id", id);
                    map.put("content", content + "");
                    presenter.loadSentResult(mainUrl, "complain", map);
                }
            }
        });
        // onSuccess shows preloaded text in grey; focusing the field switches it to black so the
        // user's own edits look normal.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    editText.setTextColor(Color.BLACK);
                }
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        // Any reply other than "成功" is text to display: the prompt string becomes the hint, and
        // anything else goes into the field as grey read-back content.
        if (!result.equals("成功")) {
            if (TextUtils.equals("请输入您宝贵的意见！", result)) {
                editText.setHint(result);
            } else {
                // Making the frame focusable and then clearing focus takes focus off the EditText,
                // so the grey colour stays until the user taps the field.
                editTextfl.setFocusable(true);
                editTextfl.setFocusableInTouchMode(true);
                editText.setText(result);
                editText.setTextColor(Color.parseColor("#B0AEAE"));
                editTextfl.clearFocus();
            }
        } else {
            Toast.makeText(this, "投诉成功", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }
    @Override
    public void onError(String message) {
        // Errors also close the screen, so the user has to reopen it to try again.
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
        this.finish();
    }
}
