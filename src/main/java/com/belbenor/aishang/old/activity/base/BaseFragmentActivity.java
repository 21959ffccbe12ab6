/*
 * Toolbar base for ButterKnife screens. setContentView(layout, title, target) inflates the layout,
 * binds target, builds the header and then calls initView, initData and initEvent in that order,
 * so all three can use bound views. The left header image calls onTitleLeft, which finishes the
 * screen by default. The right image calls onTitleRight, which does nothing unless overridden.
 */
package com.belbenor.aishang.old.activity.base;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belbenor.aishang.R;

public abstract class BaseFragmentActivity extends BaseFlagActivity {
    protected ImageView headerLeftImg;
    protected ImageView headerRightImg;
    protected TextView headerTitle;
    protected Toolbar toolBar;

    /**
     * target is the activity whose annotated fields get bound; binding has to follow
     * super.setContentView because the views must exist first.
     */
    protected void setContentView(int layoutResID, String title, Activity target) {
        super.setContentView(layoutResID);
        ButterKnife.bind(target);
        initNormalHeader(title);
        initView();
        initData();
        initEvent();
    }

    private void initNormalHeader(String title) {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        headerLeftImg = (ImageView) findViewById(R.id.headerLeftImg);
        // Here the right image comes from R.id.headerRightImg and is used without a null check, so
        // every layout for this class needs toolBar, both header images and headerTitle.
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
     * 功能描述：初始化绑定的view
     */
    protected abstract void initView();

    /**
     * 功能描述：初始化数据
     */
    protected abstract void initData();

    /**
     * 功能描述：初始化view的事件
     */
    protected abstract void initEvent();

    /**
     * 功能描述：设置标题
     */
    protected void setTitle(String title) {
        // The null check lets setTitle be called before the header exists without failing.
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    /**
     * 功能描述：设置右边的图标
     */
    protected void setImgRight(int res) {
        headerRightImg.setImageResource(res);
    }

    /**
     * 功能描述：设置右边的是否可见
     */
    protected void setImgRightVisible(int Visible) {
        // Visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
        headerRightImg.setVisibility(Visible);
    }

    /**
     * 功能描述：点击标题左侧的事件，默认是finish
     */
    protected void onTitleLeft() {
        finish();
    }

    /**
     * 功能描述：点击标题右侧的事件，默认不做处理
     */
    protected void onTitleRight() {
    }
}
