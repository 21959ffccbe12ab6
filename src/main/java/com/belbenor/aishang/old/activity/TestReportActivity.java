/*
 * Shows a test report for the "id" extra. initData requests the detail as a TestDetail, sending
 * the saved uid and the device key, then fills the BMI, BF and BSW report lines and the text
 * content. When the screen was opened with fromWho "makeTest", leaving through the back key or the
 * left title button also opens HistoryTestActivity with the report text and id. onDestroy cancels
 * the pending request by its tag.
 */
package com.belbenor.aishang.old.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDietExpert.HistoryTestActivity;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.bean.TestDetail;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.TestReportLineView;
import com.kaopiz.kprogresshud.KProgressHUD;

public class TestReportActivity extends BaseActivity {
    /*需要返回或者显示的数据*/
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.reportBMI)
    TestReportLineView reportBMI;
    @BindView(R.id.reportFat)
    TestReportLineView reportFat;
    @BindView(R.id.reportGrowth)
    TestReportLineView reportGrowth;
    @BindView(R.id.content)
    TextView content;
    private KProgressHUD hud;
    private String id;

    private String detailUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gtest/testDetail";
    /**
     * The detail request carries this tag, so onDestroy can cancel it if the screen closes before
     * the response arrives.
     */
    private String tag = "TestReportActivity";
    /**
     * Holds the report text once it has loaded, and stays empty if the user leaves first;
     * HistoryTestActivity then receives the empty text.
     */
    private String contentResult = "";
    private String fromWho = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        fromWho = getIntent().getStringExtra("fromWho");
        setContentView(R.layout.activity_test_report, "测试报告");
        ButterKnife.bind(this);
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The history screen opens only for reports reached from "makeTest", and only after the
        // superclass has handled back; any other caller just returns.
        if (fromWho != null && fromWho.equals("makeTest")) {
            Intent intent = new Intent(this, HistoryTestActivity.class);
            intent.putExtra("result", contentResult);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    protected void onLeftClick() {
        // The left title button repeats the same history hand-off that onBackPressed performs.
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
        // uid defaults to "0" when none is saved, and id is appended as it is, so a null id is
        // sent as the text "null".
        String url = detailUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        VolleyUtil.request(this, url, tag, TestDetail.class, new JavaBeanListener<TestDetail>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hud.dismiss();
                // An error without a message only dismisses the spinner and leaves the empty
                // report open; an error with a message shows a toast and closes the screen.
                if (error.getMessage() != null) {
                    Toast.makeText(TestReportActivity.this, "测评失败！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onResponse(TestDetail response) {
                hud.dismiss();
                if (response != null) {
                    float BMIValue;
                    // Each ratio arrives either as percent text or as a fraction: "45%" becomes
                    // 45, while "0.45" is multiplied by 100 to give 45. Text that is not a number
                    // makes Float.valueOf throw NumberFormatException.
                    if (response.getBMIratio().contains("%")) {
                        String ratioText = response.getBMIratio().replaceAll("%", "");
                        BMIValue = Float.valueOf(ratioText);
                    } else {
                        BMIValue = Float.valueOf(response.getBMIratio()) * 100;
                    }
                    float BFValue;
                    if (response.getBFratio().contains("%")) {
                        String ratioText = response.getBFratio().replaceAll("%", "");
                        BFValue = Float.valueOf(ratioText);
                    } else {
                        BFValue = Float.valueOf(response.getBFratio()) * 100;
                    }
                    float BSWValue;
                    if (response.getBSWratio().contains("%")) {
                        String ratioText = response.getBSWratio().replaceAll("%", "");
                        BSWValue = Float.valueOf(ratioText);
                    } else {
                        BSWValue = Float.valueOf(response.getBSWratio()) * 100;
                    }
                    // Each line gets the same 100 and 0 arguments and the percent value worked out
                    // above, followed by the min and max turned into text, the raw value and its
                    // state.
                    reportBMI.refreshAll(100, 0, BMIValue, "" + response.getBMImin(),
                            "" + response.getBMImax(), response.getBMI(), response.getBMIstate());
                    reportFat.refreshAll(100, 0, BFValue, "" + response.getBFmin(),
                            "" + response.getBFmax(), response.getBF(), response.getBFstate());
                    reportGrowth.refreshAll(100, 0, BSWValue, "" + response.getBSWmin(),
                            "" + response.getBSWmax(), response.getBSW(), response.getBSWstate());
                    content.setText(response.getContent());
                    // Kept so that leaving from a "makeTest" report can pass this text on to
                    // HistoryTestActivity.
                    contentResult = response.getContent();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleyUtil.cancelRequest(this, tag);
    }
}
