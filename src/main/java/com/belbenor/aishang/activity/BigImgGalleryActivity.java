/*
 * Shows a full-screen, swipeable gallery of images that opens and closes with a shared-element
 * animation. The list of image strings and the starting index come from the launching intent. The
 * page-change listener and the saved state keep track of the current page. The isReturning flag
 * lets one shared-element callback and one transition listener tell the enter animation from the
 * return animation. On finish, the activity reports both positions as its result and, if the user
 * paged away, points the return animation at the image now on screen.
 */
package com.belbenor.aishang.activity;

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
import com.belbenor.aishang.adapter.BigImgViewPagerAdapter;
import com.belbenor.aishang.adapter.SimpleTransitionListener;
import com.belbenor.aishang.fragment.BigImgFragment;
import com.belbenor.aishang.ui.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigImgGalleryActivity extends AppCompatActivity {
    private ArrayList<String> data;
    /**
     * Comes only from the intent and never changes, so after a restore it can differ from
     * currentPosition.
     */
    private int startPosition;//起始位置
    /**
     * Updated by onPageSelected and restored from saved state; read when mapping shared elements
     * and when building the result.
     */
    private int currentPosition;//当前位置

    private BigImgViewPagerAdapter adapter;
    /**
     * Becomes true only in finishAfterTransition, just before the return animation starts.
     */
    private boolean isReturning = false;//是否正在返回

    @BindView(R.id.indicator)
    TextView indicator;
    @BindView(R.id.viewPager)
    HackyViewPager viewPager;


    /**
     * initExtraData must run before initView, because the adapter is built from startPosition and
     * data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img_gallery);
        ButterKnife.bind(this);

        //初始化共享元素传输动画
        initEnterTransition();
        //初始化额外数据
        initExtraData(savedInstanceState);
        initView();
    }

    private void initView() {
        //创建ViewPager适配器
        adapter = new BigImgViewPagerAdapter(getSupportFragmentManager(),this,startPosition,data);
        viewPager.setAdapter(adapter);

        //设置当前显示第几张图片
        viewPager.setCurrentItem(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1,
                        viewPager.getAdapter().getCount());
                indicator.setText(text);
                currentPosition = position;
            }
        });
        // Example: startPosition 2 with 5 images formats the indicator with 3 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, startPosition + 1, viewPager.getAdapter().getCount());
        indicator.setText(text);
        // Keeps up to 8 pages on each side alive, so nearby fragments are not destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(8);
    }

    /**
     * 设置返回共享元素变换动画
     */
    private void initEnterTransition() {
        // The enter animation waits until something calls startPostponedEnterTransition, so it can
        // wait for the image view to be ready.
        ActivityCompat.postponeEnterTransition(this);
        //设置返回动画
        ActivityCompat.setEnterSharedElementCallback(this, callback);
        // getSharedElementEnterTransition exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getSharedElementEnterTransition().addListener(getTransitionListener());
        }
    }

    /**
     * 初始化额外数据
     */
    private void initExtraData(Bundle savedInstanceState) {
        startPosition = getIntent().getIntExtra("extra_starting_item_position", 0);
        data = getIntent().getStringArrayListExtra("extra_imgs");
        //表示ViewPager当前位置的变量赋值
        if (savedInstanceState == null) {
            currentPosition = startPosition;
        } else {
            // On recreation, this resumes on the page the user last saw rather than the one first
            // requested.
            currentPosition = savedInstanceState.getInt("state_current_page_position", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_current_page_position", currentPosition);
    }

    private SharedElementCallback callback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // During enter, the default name-to-view mapping is left as given.
            if (isReturning) {
                BigImgFragment fragment = adapter.getCurrentFragment();
                ImageView sharedElement = fragment.getAlbumImage();
                // If there is no image view, clearing both collections means nothing animates
                // back.
                if (sharedElement == null) {
                    names.clear();
                    sharedElements.clear();
                } else if (startPosition != currentPosition) {
                    //如果出现在返回的过程中，共享元素进行了跳转，
                    //则更改共享元素名称和共享元素view
                    names.clear();
                    sharedElements.clear();
                    // The view's own transition name is used, so the return animation targets the
                    // current page's image and not the one that opened the gallery.
                    String name = ViewCompat.getTransitionName(sharedElement);
                    names.add(name);
                    sharedElements.put(name, sharedElement);
                }
            }

            Log.e("SharedElementCallback", "onMapSharedElements");
        }
    };

    /**
     * 动画过渡监听器
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Transition.TransitionListener getTransitionListener() {
        SimpleTransitionListener transitionListener = new SimpleTransitionListener() {
            // Shows the image only at the end of the enter animation, and only if the user is
            // still on the starting page; on return isReturning is true, so this is skipped.
            @Override
            public void onTransitionEnd(Transition transition) {
                //进入动画执行完毕后显示图片
                if (!isReturning && startPosition == currentPosition) {
                    Log.e("TransitionListener", "onTransitionEnd");
                    adapter.getCurrentFragment().showImage();
                }
                Log.e("TransitionListener", isReturning + "");
            }

            @Override
            public void onTransitionStart(Transition transition) {
                Log.e("TransitionListener", "onTransitionStart");
            }
        };

        return transitionListener;
    }


    /**
     * isReturning must be set before super.finishAfterTransition, because that is what triggers
     * onMapSharedElements for the return animation.
     */
    @Override
    public void finishAfterTransition() {
        Log.e("BigImgGalleryActivity", "finishAfterTransition---");
        isReturning = true;
        Intent data = new Intent();
        data.putExtra("extra_starting_item_position", startPosition);
        data.putExtra("extra_current_item_position", currentPosition);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }
}
