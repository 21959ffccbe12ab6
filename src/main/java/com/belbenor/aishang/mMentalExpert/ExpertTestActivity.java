/*
 * Hosts the question flow of one test. It reads the id, header image, hasChild flag, ctest object
 * and module list that ExpertTestStartActivity put into the Intent, shows the image, and hands all
 * five values to ExpertTestFragment in the container. Leaving the screen always goes through one
 * reused PromptDialog, whether from the header back image or the system back button. Only the
 * dialog's confirm callback finishes the activity.
 */
package com.belbenor.aishang.mMentalExpert;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartCtest;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartModle;
import com.belbenor.aishang.old.fragment.ExpertTestFragment;
import com.belbenor.aishang.old.fragment.PromptDialog;

import java.util.ArrayList;

public class ExpertTestActivity extends AppCompatActivity implements View.OnClickListener{


    private ImageView imageView;
    private String img;
    private String id;
    private String hasChild;
    private ExpertStartCtest ctest;
    private ArrayList<ExpertStartModle> module;
    private PromptDialog promptDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_test);
        // 获取传入的值
        img = getIntent().getStringExtra("img");
        id = getIntent().getStringExtra("id");
        hasChild = getIntent().getStringExtra("hasChild");
        ctest = getIntent().getParcelableExtra("ctest");
        module = getIntent().getParcelableArrayListExtra("module");
//初始化测试首页
        ((TextView) findViewById(R.id.headerTitle)).setText("");
        imageView = (ImageView) findViewById(R.id.img);
        // The image is requested at the full screen width and a fixed 200dp height.
        Glide.with(this).load(img)
                .override(DeviceUtil.getWidth(this), DeviceUtil.dp2px(this, 200))
                .into(imageView);
        ExpertTestFragment expertTestFragment= ExpertTestFragment.getInastance(id,hasChild,img,ctest,module);
        // replace with a tag lets the fragment be found later by its class's simple name.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, expertTestFragment, ExpertTestFragment.class.getSimpleName()).commit();
        promptDialog = PromptDialog.newInstance("", "");
        // A single dialog instance is built once here and shown again on every exit attempt.
        promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
            @Override
            public void sendOkResult() {

                finish();
            }

            // Cancelling does nothing here, so the user stays in the test.
            @Override
            public void sendExitResult() {

            }
        });
        findViewById(R.id.headerLeftImg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftImg:
                promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "真的要退出？", "", "取消", "确定");

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back cannot close the screen directly; it only
        // opens the exit confirmation.
        promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "真的要退出？", "", "取消", "确定");

    }
}
