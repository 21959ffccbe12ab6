/*
 * Phone-binding screen whose button starts a 60-second countdown. The activity itself is the click
 * listener and dispatches by view id. Each tick disables the button, shows the seconds left and
 * switches to the waiting style. When the countdown ends, the button becomes clickable again with
 * retry text and the original style.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;

/**
 * 手机绑定验证
 */
public class MyInFoPhoneActyvity extends BaseNoStateBarActivity implements View.OnClickListener{
    private Button mGetUserPhone;
    private TextView mTitle;
    private ImageButton mTitleBack;
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_myinfo_user_phone);
        initView();
        setOclick();
        setWri();
    }

    private void setOclick() {
        mGetUserPhone.setOnClickListener(this);
    }

    private void initView() {
        mGetUserPhone = (Button) findViewById(R.id.user_phone_fo);
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        // Runs for 60000 ms with a tick every 1000 ms; created once and reused for every press.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    public void setWri(){
        mTitle.setText("绑定手机");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_phone_fo:
                // The same timer is restarted on each press; repeat presses are only possible
                // after onFinish makes the button clickable again.
                time.start();
                break;
        }
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//计时完毕时触发
            mGetUserPhone.setText("重新验证");
            // Restores clicks that every onTick turned off.
            mGetUserPhone.setClickable(true);
            mGetUserPhone.setTextColor(Color.WHITE);
            mGetUserPhone.setBackgroundResource(R.drawable.getphone);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Set on every tick, so the button stays disabled for the whole countdown.
            mGetUserPhone.setClickable(false);
            // Integer division truncates, e.g. 59980 ms remaining gives 59980/1000 = 59, shown as
            // "等待59秒".
            mGetUserPhone.setText("等待" + millisUntilFinished /1000+"秒");
            mGetUserPhone.setBackgroundResource(R.drawable.getphones);
            mGetUserPhone.setTextColor(Color.BLACK);
        }
    }
}
