/*
 * Builds a fragment's view as a CoordinatorLayout that holds a loading/empty placeholder, the
 * subclass's content layout and an optional toolbar, and then hands control to the subclass hooks.
 * onCreateView adds those children in that order, binds ButterKnife against the container, and
 * then calls initView, initData and initEvent. Content starts hidden, with the placeholder in the
 * loading state. setContentViewVisibility swaps between the two, and resetEmptyViewStatus chooses
 * the spinner, icon and message for one of the EMPTY_STATUS codes. Tapping the placeholder's retry
 * view puts it back into loading and calls initData again, so initData must be safe to repeat.
 */
package com.belbenor.aishang.common.baseMVP.view;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;

public abstract class BaseFragment extends Fragment {
    /**
     * Codes accepted by resetEmptyViewStatus; any other value is stored but leaves the placeholder
     * widgets exactly as they were.
     */
    public static final int EMPTY_STATUS_LOADING = 0;
    public static final int EMPTY_STATUS_NONE = 1;
    public static final int EMPTY_STATUS_ERROR = 2;
    public static final int EMPTY_STATUS_NETWORK_ERROR = 3;
    public static final int EMPTY_STATUS_LOGOOUT = 4;

    /**
     * The annotation is only checked by lint; at runtime any value other than VISIBLE takes the
     * hide-content branch.
     */
    @IntDef({View.VISIBLE, View.GONE})
    protected @interface Visibility {
    }
    protected View emptyView;
    private CoordinatorLayout containerView;
    /**
     * Last code passed to resetEmptyViewStatus; it is written there and nowhere else in this
     * class.
     */
    private int emptyStatus;
    /**
     * The three placeholder widgets are looked up lazily by tag and cached here; setEmptyView
     * clears them whenever a new placeholder is inflated.
     */
    private TextView textView;
    private ImageView imageView;
    private View progressBar;
    private View contentView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // A new container is created on every call, so each placeholder, content and toolbar view
         // belongs to the current view hierarchy only.
         containerView = new CoordinatorLayout(getActivity());
        // The placeholder is added first and the toolbar last, so later children overlap earlier
        // ones inside the CoordinatorLayout.
        setEmptyView();
        setContentView();
        setHeaderView();
        // Binding happens after all children are attached so that ButterKnife can find views in
        // both the content and toolbar layouts.
        ButterKnife.bind(this, containerView);
        initView();
        initData();
        initEvent();
        return containerView;
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件监听
     */
    protected abstract void initEvent();
    /**
     * A value of -1 from getToolBarRes means no toolbar is added.
     */
    protected void setHeaderView() {
        int layoutResID = getToolBarRes();
        if (layoutResID != -1) {
            // Inflating with a null parent drops the layout's root params, which is why
            // MATCH_PARENT by WRAP_CONTENT params are supplied when adding the view.
            View toolBar = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
            if (toolBar != null) {
                final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerView.addView(toolBar, params);
            }
        }
    }

    private void setEmptyView() {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        // The cached widgets are cleared so that resetEmptyViewStatus looks them up again in this
        // freshly inflated placeholder and not in an older one.
        progressBar = null; textView = null; imageView = null;
        final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.addView(emptyView, params);
        emptyView.findViewById(R.id.emptyImageView).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A retry first shows the loading state, then repeats the subclass's data load.
                resetEmptyViewStatus(EMPTY_STATUS_LOADING);
                initData();
            }
        });
    }
    @LayoutRes
    protected abstract int setContentLayoutRes();

    protected void setContentView() {
        final int layoutResID = setContentLayoutRes();
        contentView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
        final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ScrollingViewBehavior lays the content out below a sibling AppBarLayout, if the toolbar
        // layout supplies one.
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        containerView.addView(contentView, params);
        // Hiding the content here also runs resetEmptyViewStatus with the loading code, so the
        // fragment opens showing the spinner.
        setContentViewVisibility(View.GONE);
    }

    /**
     * When hiding the content, this overload always shows the loading state.
     */
    protected void setContentViewVisibility(@Visibility int visibility) {
        setContentViewVisibility(visibility, BaseFragment.EMPTY_STATUS_LOADING);
    }

    /**
     * The emptyStatus argument is only used when hiding the content; showing the content just
     * hides the placeholder.
     */
    protected void setContentViewVisibility(@Visibility int visibility, int emptyStatus) {
        if (visibility == View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            resetEmptyViewStatus(emptyStatus);
        }
    }
    /**
     * layout_empty_view must contain views tagged "progressBar", "textView" and "imageView",
     * because every branch below uses all three.
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        this.emptyStatus = emptyStatus;
        if (progressBar == null)
            progressBar =  emptyView.findViewWithTag("progressBar");
        if (textView == null)
            textView =  (TextView) emptyView.findViewWithTag("textView");
        if (imageView == null)
            imageView =  (ImageView) emptyView.findViewWithTag("imageView");
        // Only the loading state shows the spinner and hides the icon; the four other states hide
        // the spinner, show the icon and differ only in their message.
        if (emptyStatus == EMPTY_STATUS_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == EMPTY_STATUS_NONE) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有");
        } else if (emptyStatus == EMPTY_STATUS_ERROR) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("加载异常");
        }  else if (emptyStatus == EMPTY_STATUS_NETWORK_ERROR) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("网络异常");
        } else if (emptyStatus == EMPTY_STATUS_LOGOOUT) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异地登陆");
        }
    }
    /**
     * Subclasses override this to supply a toolbar layout; the default -1 is what setHeaderView
     * checks for.
     */
    @LayoutRes
    protected int getToolBarRes() {
        return -1;
    }

}
