/*
 * Detail screen base that wraps the subclass layout in a pull-to-refresh scroll view and shows one
 * loaded object of type T. Building starts from setContentView in onCreate. There, initView
 * creates the presenters before initData calls loadDetail with the subclass URL, tag and class. A
 * pull-to-refresh and the empty view's retry tap both rerun initData. The id and state intent
 * extras feed the complaint dialog behind the right header image.
 */
package com.belbenor.aishang.newBase.baseMVP.view.impl;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import com.belbenor.aishang.fragment.ComplainFragment;
import com.belbenor.aishang.newBase.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.newBase.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.DetailView;
import com.belbenor.aishang.newBase.baseMVP.view.ResultView;
import com.belbenor.aishang.ui.RefreshNestScrollView;

/**
 * 通用的详情页面基类
 * 主要用于详情页的开发,其内部已绑定Presenter以及相关通信
 */
public abstract class BaseDetailActivity<T> extends BaseActivity
        implements DetailView<T>, ResultView
{
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Triggers BaseActivity's whole build chain, so every hook below runs during this call.
        setContentView(getLayoutRes());
    }

    /**
     * 若不满足该条件，则需在子类构造方法中初始化
     */
    @Override
    protected void initPreData()
    {
        // Runs after initTitleBar, so the setTitle call below reaches headerTitle. Missing extras
        // leave id and state null.
        if (getIntent()
                .hasExtra("id"))
        {
            id = getIntent()
                    .getStringExtra("id");
        }
        if (getIntent()
                .hasExtra("state"))
        {
            state = getIntent()
                    .getStringExtra("state");
        }
        setTitle("\u8be6\u60c5");
    }
    @Override
    protected void setRightClick()
    {
        // The complaint dialog needs both extras; without them the tap does nothing. The right
        // image itself stays hidden unless a subclass calls setRightImg.
        if (id != null && state != null)
        {
            showComplainDialog();
        }
    }

    private void showComplainDialog()
    {
        ComplainFragment fragment = ComplainFragment.getInstance(id, state);
        fragment.show(getSupportFragmentManager().beginTransaction(), ComplainFragment.class.getSimpleName());
    }

    @Override
    protected void wrapInnerContentView()
    {
        // The original layout becomes the scroll view's child, and the scroll view takes its place
        // as innerContentView, so later visibility changes act on the wrapper.
        scrollView = new RefreshNestScrollView(this);
        scrollView.addView(innerContentView);
        innerContentView = scrollView;
        scrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                initData();
            }
        });
    }
    @Override
    public void onSuccess(T t)
    {
        // Stops the refresh indicator before showing content, which covers both the first load and
        // a pull-to-refresh.
        scrollView.refreshComplete();
        setContentViewVisibility(View.VISIBLE);
        updateView(t);
    }

    @Override
    public void onError(String msg)
    {
        // One onError(String) satisfies both DetailView and ResultView, so failures from either
        // presenter land here. The message is ignored and status 2 is shown.
        scrollView.refreshComplete();
        resetEmptyViewStatus(2);
    }


    @Override
    protected void initData()
    {
        presenter.loadDetail(getUrl(), getTag(), getClazz());
    }


    @Override
    protected void initView()
    {
        // Created here because initView runs before initData, which uses presenter.
        presenter = new DetailPresenter<>(this);
        resultPresenter = new ResultPresenter(this);
    }


    protected abstract void updateView(T t);

    protected abstract Class<T> getClazz();

    protected abstract int getLayoutRes();

    protected abstract String getUrl();

    protected abstract String getTag();

    private DetailPresenter<T> presenter;
    protected ResultPresenter resultPresenter;
    protected RefreshNestScrollView scrollView;

    protected String id, state;
}
