/*
 * Shows one object of type T loaded through DetailPresenter, with the inner content wrapped in a
 * pull-to-refresh scroll view. initPreData reads the "id" and "state" extras from the launching
 * intent. initView creates the presenters, and initData asks DetailPresenter to load getUrl()
 * using getTag() and getClazz(). A pull-to-refresh simply repeats initData. onSuccess ends the
 * refresh, reveals the content and passes the object to updateView; onError ends the refresh and
 * shows the load-error placeholder.
 */
package com.belbenor.aishang.common.baseMVP.view.impl;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.baseMVP.view.ResultView;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;
import com.belbenor.aishang.old.fragment.ComplainFragment;

public  abstract  class BaseDetailActivity<T> extends BaseActivity implements DetailView<T>,ResultView {
    /**
     * Created in initView, so initData must not run before initView.
     */
    private DetailPresenter<T> presenter;
    /**
     * Subclasses can use this presenter for side requests; its results arrive through the
     * ResultView callbacks.
     */
    protected ResultPresenter resultPresenter;
    protected RefreshNestScrollView scrollView;
    protected String id;
    protected String state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    protected void initPreData() {
        if (getIntent().hasExtra("id"))
            id = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("state"))
            state = getIntent().getStringExtra("state");
        setTitle("详情");
    }

    @Override
    protected void setRightClick() {
        // The complaint dialog opens only when both intent extras were present.
        if( id != null && state != null)
        showComplainDialog();
    }
    private void showComplainDialog() {
        ComplainFragment complainFragment = ComplainFragment.getInstance(id,state);
        complainFragment.show(getSupportFragmentManager().beginTransaction(), ComplainFragment.class.getSimpleName());
    }

    @Override
    protected void wrapInnerContentView() {
        scrollView = new RefreshNestScrollView(this);
        scrollView.addView(innerContentView);
        // Swapping the field means that later uses of innerContentView refer to the scroll view,
        // which wraps the original content.
        innerContentView = scrollView;
        scrollView.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            @Override
            public void onRefresh() {
               initData();
            }
        });
    }

    @Override
    public void onSuccess(T t) {
        // The refresh indicator is stopped on both success and error, so a pull never stays
        // spinning after a response.
        scrollView.refreshComplete();
        setContentViewVisibility(View.VISIBLE);
        updateView(t);
    }

    @Override
    public void onError(String msg) {
        scrollView.refreshComplete();
        // 2: 加载异常
        resetEmptyViewStatus(2);
    }

    protected abstract void updateView(T t);

    @Override
    protected void initData() {
       presenter.loadDetail(getUrl(),getTag(),getClazz());
    }

    protected abstract Class<T> getClazz();

    protected abstract String getTag();

    protected abstract String getUrl();

    @Override
    protected void initView() {
        presenter = new DetailPresenter<>(this);
        resultPresenter = new ResultPresenter(this);
    }
}
