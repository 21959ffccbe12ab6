/*
 * A full-screen image pager that runs a shared-element transition with the screen that opened it.
 * onCreate holds back the enter transition, registers callback and, on Lollipop and later, the
 * transition listener. It then reads the image list and start position and builds the pager.
 * currentPosition follows swipes and survives recreation through saved state; together with
 * startPosition it decides which view the return transition animates. finishAfterTransition sets
 * isReturning before the exit and reports both positions back as the result.
 */
package com.belbenor.aishang.old.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.adapter.BigImgViewPagerAdapter;
import com.belbenor.aishang.old.adapter.SimpleTransitionListener;
import com.belbenor.aishang.old.fragment.BigImgFragment;
import com.belbenor.aishang.old.ui.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigImgGalleryActivity extends AppCompatActivity {

    @BindView(R.id.viewPager)
    HackyViewPager viewPager;
    @BindView(R.id.indicator)
    TextView indicator;

    private BigImgViewPagerAdapter adapter;
    private ArrayList<String> data;
    /**
     * Page the gallery opened on, read from the intent and also passed to the adapter.
     */
    private int startPosition;
    /**
     * Page currently shown; updated in onPageSelected and restored from saved state.
     */
    private int currentPosition;
    /**
     * Set only in finishAfterTransition. It switches the callback and the listener from enter
     * behaviour to return behaviour.
     */
    private boolean isReturning = false;

    private SharedElementCallback callback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names,
                                        Map<String, View> sharedElements) {
            // On return there are three cases. If the current fragment has no image, the mapping
            // is cleared so nothing is shared. If the pager is on a page other than the start, the
            // mapping is replaced with the current image under its own transition name. If it is
            // still on the start page, the framework's mapping is kept.
            if (isReturning) {
                BigImgFragment currentFragment = adapter.getCurrentFragment();
                ImageView sharedElement = currentFragment.getAlbumImage();
                if (sharedElement == null) {
                    names.clear();
                    sharedElements.clear();
                } else if (startPosition != currentPosition) {
                    names.clear();
                    sharedElements.clear();
                    String transitionName = ViewCompat
                            .getTransitionName(sharedElement);
                    names.add(transitionName);
                    sharedElements.put(transitionName, sharedElement);
                }
            }
            Log.e("SharedElementCallback", "onMapSharedElements");
        }
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Transition.TransitionListener getTransitionListener() {
        Transition.TransitionListener transitionListener = new SimpleTransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                // The current fragment is told to show its image only when entering and still on
                // the starting page, once the animation ends.
                if (!isReturning && startPosition == currentPosition) {
                    Log.e("TransitionListener", "onTransitionEnd");
                    adapter.getCurrentFragment().showImage();
                }
                Log.e("TransitionListener", "" + isReturning);
            }

            @Override
            public void onTransitionStart(Transition transition) {
                Log.e("TransitionListener", "onTransitionStart");
            }

        };
        return transitionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img_gallery);
        ButterKnife.bind(this);

        initEnterTransition();
        // initView needs startPosition and data, so the extras are read first.
        initExtraData(savedInstanceState);
        initView();
    }

    private void initView() {
        adapter = new BigImgViewPagerAdapter(getSupportFragmentManager(),
                BigImgGalleryActivity.this, startPosition, data);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based: position 0 of 5 images fills the format with 1 and 5.
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, viewPager.getAdapter().getCount());
                indicator.setText(text);
                currentPosition = position;
            }
        });
        // Sets the indicator for the start page, because the setCurrentItem call above ran before
        // the listener was added and so produced no onPageSelected.
        CharSequence text = getString(R.string.viewpager_indicator,
                startPosition + 1, viewPager.getAdapter().getCount());
        indicator.setText(text);
        // Keeps up to 8 pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(8);
    }

    private void initEnterTransition() {
        // Holds back the enter transition until it is started again for this activity.
        ActivityCompat.postponeEnterTransition(this);
        ActivityCompat.setEnterSharedElementCallback(this, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().addListener(
                    getTransitionListener());
        }
    }

    private void initExtraData(Bundle savedInstanceState) {
        startPosition = getIntent().getIntExtra(
                "extra_starting_item_position", 0);
        data = getIntent().getStringArrayListExtra(
                "extra_imgs");
        if (savedInstanceState == null) {
            // A fresh start shows the start page. After recreation the saved page is used,
            // defaulting to 0.
            currentPosition = startPosition;
        } else {
            currentPosition = savedInstanceState.getInt(
                    "state_current_page_position", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_current_page_position",
                currentPosition);
    }

    @Override
    public void finishAfterTransition() {
        Log.e("BigImgGalleryActivity", "finishAfterTransition---");
        // Set before super.finishAfterTransition so that onMapSharedElements sees the return
        // state.
        isReturning = true;
        Intent data = new Intent();
        data.putExtra("extra_starting_item_position",
                startPosition);
        data.putExtra("extra_current_item_position",
                currentPosition);
        // The result carries the start position under the same extra key the intent used, plus the
        // current position.
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }
}
