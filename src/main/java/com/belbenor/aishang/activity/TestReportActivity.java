/*
 * Shows the report of one body test identified by the "id" extra. onCreate reads the "id" and
 * "fromWho" extras, binds the views, builds a cancellable spinner and calls initData. initData
 * sends a Volley request tagged with tag, and its listener turns each of three ratio strings into
 * a percentage and passes it to one TestReportLineView along with that measure's min, max, value
 * and state. The response's content text is kept in contentResult, which both back paths hand to
 * HistoryTestActivity when the screen was opened from "makeTest". onDestroy cancels by the same
 * tag.
 */
package com.belbenor.aishang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.bean.TestDetail;
import com.belbenor.aishang.network.JavaBeanListener;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.ui.TestReportLineView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

public class TestReportActivity extends BaseActivity {
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.reportGrowth)
    TestReportLineView reportGrowth;
    @BindView(R.id.reportFat)
    TestReportLineView reportFat;
    @BindView(R.id.reportBMI)
    TestReportLineView reportBMI;
    @BindView(R.id.content)
    TextView content;

    private String detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtest/testDetail";
    private String tag = "TestReportActivity";
    private KProgressHUD hud;
    private String id;
    private String contentResult = "";
    private String fromWho = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before initData, because the request URL embeds id; a missing
        // extra leaves id null, and concatenation writes it into the URL as "null".
        id = getIntent().getStringExtra("id");
        fromWho = getIntent().getStringExtra("fromWho");
        setContentView(R.layout.activity_test_report, "测试报告");
        ButterKnife.bind(this);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
        initData();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // fromWho is null when the caller gave no such extra, hence the null check before equals.
        if (fromWho != null && fromWho.equals("makeTest")) {
            Intent intent = new Intent(this, HistoryTestActivity.class);
            // contentResult stays empty until a response has arrived, so leaving before the load
            // completes passes an empty result.
            intent.putExtra("result", contentResult);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    protected void onLeftClick() {
        // Same launch as onBackPressed, so the toolbar's left action and the system back key lead
        // to the same place.
        super.onLeftClick();
        if (fromWho != null && fromWho.equals("makeTest")) {
            Intent intent = new Intent(this, HistoryTestActivity.class);
            intent.putExtra("result", contentResult);
            intent.putExtra("id", id);
            startActivity(intent);
        }

    }

    private void initData() {
        hud.show();
        // The uid falls back to "0" when nothing is stored, and the device key and id are appended
        // without URL encoding.
        String url = detailUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        VolleyUtil.request(this, url, tag, TestDetail.class, new JavaBeanListener<TestDetail>() {


            public void onErrorResponse(VolleyError error) {
                hud.dismiss();
                // Only errors that carry a message show the toast and close the screen; an error
                // with a null message just hides the spinner and leaves the views empty.
                if (error.getMessage() != null) {
                    Toast.makeText(TestReportActivity.this, "测评失败！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            public void onResponse(TestDetail response) {
                hud.dismiss();
                if (response != null) {
                    float BMIValue;
                    // The ratio comes in two forms, both reduced to a 0–100 style number: "45%"
                    // loses its sign and becomes 45, while a fraction such as "0.45" is multiplied
                    // by 100 to give about 45. Any other text makes Float.valueOf throw
                    // NumberFormatException.
                    if (response.getBMIratio().contains("%")) {

                        String bmiText = response.getBMIratio().replaceAll("%", "");
                        BMIValue = Float.valueOf(bmiText);
                    } else {
                        BMIValue = Float.valueOf(response.getBMIratio()) * 100;
                    }

                    float BFValue;
                    if (response.getBFratio().contains("%")) {
                        String bfText = response.getBFratio().replaceAll("%", "");
                        BFValue = Float.valueOf(bfText);
                    } else {
                        BFValue = Float.valueOf(response.getBFratio()) * 100;
                    }

                    float BSWValue;

                    if (response.getBSWratio().contains("%")) {
                        String bswText = response.getBSWratio().replaceAll("%", "");
                        BSWValue = Float.valueOf(bswText);
                    } else {
                        BSWValue = Float.valueOf(response.getBSWratio()) * 100;
                    }


                    // All three views get the same constants 100 and 0 plus their converted
                    // percentage; min and max are turned into strings by concatenating an empty
                    // string.
                    reportBMI.refreshAll(100, 0, BMIValue, response.getBMImin() + "", response.getBMImax() + "", response.getBMI(), response.getBMIstate());
                    reportFat.refreshAll(100, 0, BFValue, response.getBFmin() + "", response.getBFmax() + "", response.getBF(), response.getBFstate());
                    reportGrowth.refreshAll(100, 0, BSWValue, response.getBSWmin() + "", response.getBSWmax() + "", response.getBSW(), response.getBSWstate());
                    content.setText(response.getContent());
                    // Saved so that leaving toward HistoryTestActivity can forward the report
                    // text.
                    contentResult = response.getContent();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still pending under this tag, so its listener won't touch the views
        // after the activity is destroyed.
        VolleyUtil.cancelRequest(this, tag);
    }
}
