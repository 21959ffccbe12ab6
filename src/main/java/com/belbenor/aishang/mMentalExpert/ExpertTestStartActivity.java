/*
 * Shows the intro of one test before it starts. onCreate reads the test id and image, then
 * requests the "ctest" detail through DetailPresenter behind a spinner. onSuccess shows the intro
 * text and stores the ctest object, module list and hasChild flag that the start button forwards
 * to ExpertTestActivity. When the reply's state is "1" it also reveals a button that opens
 * ExpertTestResultActivity with the ctest id.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartCtest;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartModle;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartTest;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

public class ExpertTestStartActivity extends AppCompatActivity implements View.OnClickListener, DetailView<ExpertStartTest> {

    private KProgressHUD hud;
    private TextView contentStart;
    private FrameLayout getMore;
    private TextView headerTitle;
    private DetailPresenter<ExpertStartTest> mDetailPresenter;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/ctest";
    private String id;
    private String hasChild;
    private ExpertStartCtest ctest;
    private ArrayList<ExpertStartModle> module;
    /**
     * The ctest id from the reply; it stays null until onSuccess, and getMore is hidden until then
     * too.
     */
    private String testitemid;
    private String img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        img = getIntent().getStringExtra("img");
        setContentView(R.layout.activity_expert_test_start);
        findViewById(R.id.startTest).setOnClickListener(this);
        findViewById(R.id.headerLeftImg).setOnClickListener(this);
        getMore = (FrameLayout) findViewById(R.id.getMore);
        getMore.setOnClickListener(this);
        mDetailPresenter = new DetailPresenter<>(this);
        contentStart = (TextView) findViewById(R.id.contentStart);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("");
        // The spinner is cancellable, so the user can dismiss it while the request is still
        // running.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
        initData();
    }

    private void initData() {
        hud.show();
        // The test id from the Intent goes in as "&id="; a missing uid is sent as "0".
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(this) + "&id=" + id;
        mDetailPresenter.loadDetail(url, "ctest", ExpertStartTest.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftImg:
                finish();
                break;
            case R.id.startTest:
                // hasChild, module and ctest are null until onSuccess, or for good after onError;
                // they are forwarded as they are.
                Intent intent = new Intent(this, ExpertTestActivity.class);
                intent.putExtra("hasChild", hasChild);
                intent.putParcelableArrayListExtra("module", module);
                intent.putExtra("ctest", ctest);
                intent.putExtra("img", img);
                intent.putExtra("id", id);
                startActivity(intent);


                break;
            case R.id.getMore:
                Intent intentExpertTestResult = new Intent(this, ExpertTestResultActivity.class);
                intentExpertTestResult.putExtra("id", testitemid);
                startActivity(intentExpertTestResult);
                break;
        }
    }

    @Override
    public void onSuccess(ExpertStartTest result) {

        hud.dismiss();
        // result.getCtest() is used for the id, the intro text and the stored ctest, so the reply
        // must contain it.
        testitemid = result.getCtest().getId();
        contentStart.setText(result.getCtest().getCpic());
        // Only state "1" reveals the result-page button; any other state hides it.
        if (result.getState().equals("1")) {
            getMore.setVisibility(View.VISIBLE);
        } else {
            getMore.setVisibility(View.GONE);
        }
        hasChild = result.getChild();
        ctest = result.getCtest();
        module = result.getModule();

    }

    @Override
    public void onError(String message) {
        // Only the spinner is closed; nothing is shown to the user, and the fields forwarded by
        // the start button stay null.
        hud.dismiss();
    }
}
