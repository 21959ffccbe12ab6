/*
 * Daily check-in screen. On create, initData loads the user's sign list: it sets hasSign, sets the
 * button text and marks days on MonthDateView. Tapping the button or any calendar date calls
 * sign(), which posts a check-in only while hasSign is false. hasSign is the state shared by the
 * load and sign callbacks. It starts false, so a tap before the list arrives still posts. Back
 * presses and the title's left action both finish with the same animation pair.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.bean.old.SignVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.old.MonthDateView;
import com.belbenor.aishang.old.ui.old.WeekDayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftSignActivity extends BaseActivity {

    private TextView signbtn;
    private View container;
    /**
     * False until the list response or a successful sign sets it true; it stops sign() from
     * sending a second request.
     */
    private boolean hasSign;
    private MonthDateView monthDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftsign, "签到");
        container = findViewById(R.id.container);
        container.setBackgroundColor(Color.parseColor("#A9A9A9"));
        initView();
        // The callback dereferences monthDateView, so the response must not be delivered before
        // the assignment below.
        initData();
        WeekDayView weekDayView = (WeekDayView) findViewById(R.id.weekDayView);
        weekDayView.setVisibility(View.VISIBLE);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthDateView.setVisibility(View.VISIBLE);
        // Every date tap runs the same check-in, whichever date is clicked.
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                sign();
            }
        });
    }

    @Override
    protected void onLeftClick() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    /**
     * Does not call super, so the system back key also leaves through the custom exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    private void initData() {
        String uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");
        String sign_url = "http://203.0.113.10/zbhq/Home/Sign/signList/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(this);
        L.e("url", sign_url);
        VolleyRequestUtils.RequestGet(sign_url, "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    List<String> time = new ArrayList<String>();
                    // When code is "10000", data is skipped: time stays an empty list, which
                    // clears the calendar marks, and hasSign and the button text are left
                    // unchanged.
                    if (!response.getString("code").equals("10000")) {
                        String data = response.getString("data");
                        Gson gson = new Gson();
                        SignVO s = gson.fromJson(data, SignVO.class);
                        s.getState();
                        if (s.getState() == 1) {
                            signbtn.setText("已签到");
                            LeftSignActivity.this.hasSign = true;
                        } else {
                            LeftSignActivity.this.hasSign = false;
                            signbtn.setText("未签到");
                        }
                        // A null stime keeps the empty list, so setDaysHasThingList never receives
                        // null.
                        if (s.getStime() != null) {
                            time = s.getStime();
                        }
                    }
                    monthDateView.setDaysHasThingList(time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // If the list fails to load, the screen closes instead of showing stale state.
                finish();
                overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
            }
        });
    }

    private void initView() {
        signbtn = (TextView) findViewById(R.id.sign_btn);
        signbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
    }

    /**
     * Posts uid (defaulting to "0") and the device key; the request runs only while hasSign is
     * false.
     */
    private void sign() {
        if (hasSign) {
            Toast.makeText(this, "今天，已經签過到了", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device", DeviceUtil.getDeviceKey(this));
            VolleyRequestUtils.RequestPost(this, "http://203.0.113.10/zbhq/Home/Sign/sign", "1", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject response) {
                    // optString returns "" when "code" is absent, so a response without a code
                    // counts as success; only "10000" is treated as failure.
                    if ("10000".equals(response.optString("code"))) {
                        Toast.makeText(LeftSignActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before the UI updates so any further tap shows the already-signed toast
                    // instead of posting again.
                    hasSign = true;
                    monthDateView.updateDaysHasThingList();
                    Toast.makeText(LeftSignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                    signbtn.setText("已签到");
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A null message produces no toast; hasSign stays false, so the user can tap
                    // again.
                    if (error.getMessage() != null) {
                        Toast.makeText(LeftSignActivity.this, error.getMessage() + "", Toast.LENGTH_LONG).show();
                    }
                }
            }, map);
        }
    }
}
