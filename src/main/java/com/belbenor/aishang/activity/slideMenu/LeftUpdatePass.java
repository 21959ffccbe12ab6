/*
 * Password-change screen that only sets up its title bar: it shows the title, a back button that
 * finishes the activity, and a right-hand title button.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;

/**
 * 修改密碼
 */
public class LeftUpdatePass extends BaseNoStateBarActivity {
    private TextView mTitle;//标题
    private ImageButton mTitleBack;//back键
    private TextView mTitleRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leftupdatepass);
        // initView must come first because setWri uses the three title views it looks up.
        initView();
        setWri();
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        mTitleRight = (TextView)findViewById(R.id.title_right);
    }


    /**
     * Makes the back and right buttons visible, since the layout does not show them by default or
     * this would not be needed.
     */
    public void setWri(){
        mTitle.setText("修改密码");

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
