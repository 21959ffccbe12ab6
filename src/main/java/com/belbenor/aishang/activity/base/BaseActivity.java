/*
 * Provides a base screen that sets the layout, reads an "id" extra and builds a toolbar header.
 * The header's left image finishes the screen, and its right image opens a complaint dialog.
 * setContentView(int, String) must run before the other header methods, because it is what looks
 * up the header views. setTitle tolerates an earlier call, but setRightImg does not. state is
 * never assigned here, so a subclass has to set it before the right image does anything.
 */
package com.belbenor.aishang.activity.base;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.fragment.ComplainFragment;

public class BaseActivity extends BaseFlagActivity {

    protected Toolbar toolBar;
    protected ImageView headerLeftImg;
    protected ImageView headerRightImg;
    protected TextView headerTitle;

    private View.OnClickListener onClickListener;

    protected String id;
    protected String state;

    /**
     * Calls the plain setContentView first so the header lookups in initNormalHeader can find
     * views in the inflated layout; id keeps its previous value when the intent carries no "id"
     * extra.
     */
    protected void setContentView(int layoutResID, String title) {
        super.setContentView(layoutResID);
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        initNormalHeader(title);
    }

    /**
     * 初始化Header
     */
    private void initNormalHeader(final String title) {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        headerLeftImg = (ImageView) findViewById(R.id.headerLeftImg);
        headerRightImg = (ImageView) findViewById(R.id.headerReport);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        // Clears the toolbar's own title so only headerTitle's text shows once the toolbar becomes
        // the support action bar.
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        };

        headerLeftImg.setOnClickListener(onClickListener);
        headerTitle.setText(title);
        // The right image is optional in the layout; when R.id.headerReport is absent, no listener
        // is attached and taps never reach onRightClick.
        if (headerRightImg != null) {
            headerRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick();
                }
            });
        }
    }

    /**
     * 右侧按钮点击事件
     */
    protected void onRightClick() {
        // Example: with id "12" but state still null, a tap on the right image does nothing.
        if (id != null && state != null) {
            showComplainDialog();
        }
    }

    private void showComplainDialog() {
        ComplainFragment complainFragment = ComplainFragment.getInstance(id, state);
        complainFragment.show(getSupportFragmentManager().beginTransaction(), ComplainFragment.class.getSimpleName());
    }

    /**
     * Makes the image visible before setting its drawable; this needs the layout to contain
     * R.id.headerReport, since there is no null check here.
     */
    protected void setRightImg(@DrawableRes int res) {
        headerRightImg.setVisibility(View.VISIBLE);
        headerRightImg.setImageResource(res);
    }

    protected void setTitle(String title) {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    /**
     * 左侧按钮点击事件
     */
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        toolBar = null;
        headerLeftImg = null;
        headerTitle = null;
        onClickListener = null;
        super.onDestroy();
    }


}
