/*
 * Shows a screen that has only a title bar. initView finds the title, the back button and the
 * right-hand button; setWri then sets the title text, makes back finish the activity and makes the
 * right button open IntegralRule.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;

public class LeftExchangDrawActivity extends BaseNoStateBarActivity {
    private TextView mTitle;
    private ImageButton mTitleBack;
    private TextView RightBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftexchangdraw);
        // initView must come first, because setWri dereferences the three fields that initView
        // assigns.
        initView();
        setWri();
    }

    public void setWri() {

        mTitle.setText("抽奖活动");
        mTitleBack.setVisibility(View.VISIBLE);
        // Back only finishes this activity, which returns to the screen that started it.
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RightBtn.setVisibility(View.VISIBLE);
        RightBtn.setText("积分规则");
        RightBtn.setTextSize(12);
        // The same rule screen, IntegralRule, is reachable from every exchange screen through this
        // button.
        RightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LeftExchangDrawActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });

    }

    private void initView() {
        mTitle= (TextView) findViewById(R.id.title_title);
        mTitleBack= (ImageButton) findViewById(R.id.title_back);
        RightBtn= (TextView) findViewById(R.id.title_right);
    }
}
