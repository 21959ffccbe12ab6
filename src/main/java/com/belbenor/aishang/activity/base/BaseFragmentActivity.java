/*
 * Base screen for ButterKnife-bound subclasses. The three-argument setContentView sets the layout,
 * binds target and builds the header. It then calls initView, initData and initEvent in that
 * order, so bound fields are ready in all three hooks. The left header image calls onTitleLeft,
 * which finishes by default, and the right image calls onTitleRight, which does nothing until
 * overridden. The layout must contain R.id.headerRightImg, since its listener is set without a
 * null check.
 */
package com.belbenor.aishang.activity.base;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belbenor.aishang.R;

public abstract class BaseFragmentActivity extends BaseFlagActivity {
    protected Toolbar toolBar;
    protected ImageView headerLeftImg;
    protected ImageView headerRightImg;
    protected TextView headerTitle;

    protected void setContentView(int layoutResID, String title, Activity target) {
        super.setContentView(layoutResID);
        // target is normally the subclass itself; binding before the hooks run means their
        // @BindView fields are already filled.
        ButterKnife.bind(target);
        initNormalHeader(title);
        initView();
        initData();
        initEvent();
    }

    abstract protected void initView();

    abstract protected void initData();

    abstract protected void initEvent();

    /**
     * 初始化Header
     */
    private void initNormalHeader(String title) {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        headerLeftImg = (ImageView) findViewById(R.id.headerLeftImg);
        headerRightImg = (ImageView) findViewById(R.id.headerRightImg);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        headerLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleLeft();
            }
        });
        headerTitle.setText(title);
        headerRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRight();
            }
        });

    }

    /**
     * Safe to call before setContentView only because of the null check; otherwise the text is set
     * right away.
     */
    protected void setTitle(String title) {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    protected void setImgRight(int res) {
        headerRightImg.setImageResource(res);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    protected void setImgRightVisible(int Visible) {
        headerRightImg.setVisibility(Visible);

    }

    protected void onTitleLeft() {
        finish();
    }

    protected void onTitleRight() {

    }


}
