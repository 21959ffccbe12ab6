/*
 * Opening page of an expert test. onCreate reads the test id and picture from the list screen and
 * asks a DetailPresenter for the "ctest" record; this activity, acting as the DetailView, receives
 * the parsed ExpertStartTest in onSuccess. That callback caches the ctest object, module list,
 * child flag and test item id, which the click handler later forwards. The start button passes the
 * cached values with id and img to ExpertTestActivity, and getMore opens ExpertTestResultActivity
 * with the item id. Until onSuccess runs, those cached fields are null.
 */
package com.belbenor.aishang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.ExpertStartCtest;
import com.belbenor.aishang.bean.ExpertStartModle;
import com.belbenor.aishang.bean.ExpertStartTest;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.newBase.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.DetailView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;

//心理专家测试开始
public class ExpertTestStartActivity extends AppCompatActivity implements View.OnClickListener, DetailView<ExpertStartTest> {
    private TextView contentStart;
    private DetailPresenter<ExpertStartTest> mDetailPresenter;
    private TextView headerTitle;
    private FrameLayout getMore;
    private ArrayList<ExpertStartModle> module;
    private ExpertStartCtest ctest;
    private String hasChild;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/ctest";
    private String id;
    private String img;
    /**
     * This is the id of the loaded ctest object, not the list id held in id, and it is the only
     * value sent to the result screen.
     */
    private String testitemid;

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
        // The presenter must exist before initData runs, because initData issues the request
        // through it.
        mDetailPresenter = new DetailPresenter<>(this);
        contentStart = (TextView) findViewById(R.id.contentStart);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("");
        initData();
    }

    private void initData() {
        final String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(ExpertTestStartActivity.this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(ExpertTestStartActivity.this) + "&id=" + id;
        // "ctest" is the request tag, and ExpertStartTest is the class the response is parsed
        // into.
        mDetailPresenter.loadDetail(url, "ctest", ExpertStartTest.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftImg:
                finish();
                break;
            case R.id.startTest:
                Intent intent = new Intent(ExpertTestStartActivity.this, ExpertTestActivity.class);
                intent.putExtra("hasChild", hasChild);
                intent.putParcelableArrayListExtra("module", module);
                intent.putExtra("ctest", ctest);
                intent.putExtra("img", img);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.getMore:
                Intent intentExpertTestResult = new Intent(ExpertTestStartActivity.this, ExpertTestResultActivity.class);
                intentExpertTestResult.putExtra("id", testitemid);
                startActivity(intentExpertTestResult);
                break;
        }
    }


    @Override
    public void onSuccess(ExpertStartTest item) {
        testitemid = item.getCtest().getId();
        contentStart.setText(item.getCtest().getCpic());
        // getMore, the route to the result page, is shown only when state is exactly "1"; any
        // other value hides it.
        if (item.getState().equals("1")) {
            getMore.setVisibility(View.VISIBLE);
        } else {
            getMore.setVisibility(View.GONE);
        }
        // These three fields are what the start button forwards, and a later response overwrites
        // them.
        hasChild = item.getChild();
        ctest = item.getCtest();
        module = item.getModule();
    }

    @Override
    public void onError(String msg) {

    }
}
