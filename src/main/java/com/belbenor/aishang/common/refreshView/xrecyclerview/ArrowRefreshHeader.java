/*
 * Header for XRecyclerView's pull-to-refresh, built in code. Its visible height is the height of
 * mContainer, which starts at 0. onMove grows or shrinks it as the finger moves, and releaseAction
 * decides on release whether to refresh, then animates to the rest height or to 0. refreshComplete
 * shows the done text and animates back to 0. The BaseRefreshHeader state constants are compared
 * by size, so the code relies on NORMAL and RELEASE_TO_REFRESH sorting below REFRESHING.
 */
package com.belbenor.aishang.common.refreshView.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.AVLoadingIndicatorView;

/**
 * Pull-to-refresh header: grows as it is pulled, shows an arrow and "下拉刷新" / "释放立即刷新",
 * then a spinner while refreshing. Its content is built in code.
 */
public class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private static final int CONTENT_HEIGHT_DP = 60;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private AVLoadingIndicatorView mProgressBar;
    private TextView mStatusTextView;
    private int mState = STATE_NORMAL;
    /**
     * Rest height of the content: 60dp in pixels, e.g. 180 at density 3. Pulling past it arms the
     * refresh.
     */
    private int mMeasuredHeight;

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        mMeasuredHeight = (int) (CONTENT_HEIGHT_DP * density);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContainer = new LinearLayout(getContext());
        // Bottom gravity keeps the fixed-height content at the container's bottom edge while the
        // container is shorter or taller than the content.
        mContainer.setGravity(Gravity.BOTTOM);
        // Height 0, so the header takes no space until it is pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        LinearLayout content = new LinearLayout(getContext());
        content.setGravity(Gravity.CENTER);
        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mMeasuredHeight));

        int iconSize = (int) (24 * density);
        mArrowImageView = new ImageView(getContext());
        content.addView(mArrowImageView, new LayoutParams(iconSize, iconSize));
        mProgressBar = new AVLoadingIndicatorView(getContext());
        mProgressBar.setIndicatorColor(0xffb5b5b5);
        mProgressBar.setVisibility(GONE);
        content.addView(mProgressBar, new LayoutParams(iconSize, iconSize));
        mStatusTextView = new TextView(getContext());
        mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStatusTextView.setPadding((int) (10 * density), 0, 0, 0);
        content.addView(mStatusTextView);
        // mState already equals STATE_NORMAL here, but the empty status text lets setState through
        // once to set up the views.
        setState(STATE_NORMAL);
    }

    public void setProgressStyle(int style) {
        mProgressBar.setIndicatorId(style);
    }

    public void setArrowImageView(int resid) {
        mArrowImageView.setImageResource(resid);
    }

    public void setState(int state) {
        // Skips repeated calls, which onMove makes on every move event.
        if (state == mState && mStatusTextView.getText().length() > 0) {
            return;
        }
        mArrowImageView.setVisibility(state == STATE_NORMAL || state == STATE_RELEASE_TO_REFRESH ? VISIBLE : GONE);
        // Turned 180 degrees while a release would start a refresh.
        mArrowImageView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mStatusTextView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mStatusTextView.setText("正在刷新...");
                break;
            case STATE_DONE:
                mStatusTextView.setText("刷新完成");
                break;
            default:
                mStatusTextView.setText("下拉刷新");
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights clamp to 0.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // The done text stays for 200 ms before the header slides away.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
            }
        }, 200);
    }

    @Override
    public void onMove(float delta) {
        // Only a visible header or a downward move changes the height, so an upward finger on a
        // hidden header does nothing: height 0 with delta -5 is ignored, and height 50 with delta
        // -80 ends at 0.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Only the pull states switch between the two arrow texts; while refreshing or done,
            // the text stays.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        // A refresh starts only if the header is pulled past the rest height and not already
        // refreshing; a release during a refresh just settles back to the rest height.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return isOnRefresh;
    }

    private void smoothScrollTo(final int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
                // Goes back to NORMAL once a DONE header has fully closed, ready for the next
                // pull; a close that does not start from DONE leaves the state alone.
                if (destHeight == 0 && getVisibleHeight() == 0 && mState == STATE_DONE) {
                    setState(STATE_NORMAL);
                }
            }
        });
        animator.start();
    }
}
