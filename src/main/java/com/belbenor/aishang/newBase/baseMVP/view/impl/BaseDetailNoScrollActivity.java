/*
 * Same detail-screen flow as the refreshable variant, except the subclass layout is wrapped in a
 * plain NestedScrollView. With no pull-to-refresh, a reload only comes from the empty view's retry
 * tap. initEvent is left empty. onError, shared by DetailView and ResultView, shows status 2
 * whatever the message.
 */
package com.belbenor.aishang.newBase.baseMVP.view.impl;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.belbenor.aishang.newBase.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.newBase.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.DetailView;
import com.belbenor.aishang.newBase.baseMVP.view.ResultView;

/**
 * 通用的详情页面基类
 * 主要用于详情页的开发,其内部已绑定Presenter以及相关通信
 * 该基类的布局内容内部没有滚动View
 */
public abstract class BaseDetailNoScrollActivity<T> extends BaseActivity
        implements DetailView<T>, ResultView
{
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts BaseActivity's build chain, so initPreData, initView, initEvent and initData all
        // run inside this call.
        setContentView(getLayoutRes());
    }

    @Override
    protected void initEvent()
    {

    }
    /**
     * 若不满足该条件，则需在子类构造方法中初始化
     */
    @Override
    protected void initPreData()
    {
        // Runs after initTitleBar, so the title set below is applied. Absent extras leave id and
        // state null.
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
    protected void wrapInnerContentView()
    {
        // The wrapper replaces innerContentView, so setContentViewVisibility shows or hides the
        // scroll view and its child together.
        scrollView = new NestedScrollView(this);
        scrollView.addView(innerContentView);
        innerContentView = scrollView;
    }
    @Override
    public void onSuccess(T t)
    {
        // Reveals the content before updateView fills it.
        setContentViewVisibility(View.VISIBLE);
        updateView(t);
    }

    @Override
    public void onError(String msg)
    {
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
        // Presenters must exist before initData runs, which follows initView in the build chain.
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
    protected NestedScrollView scrollView;

    protected String id, state;
}
