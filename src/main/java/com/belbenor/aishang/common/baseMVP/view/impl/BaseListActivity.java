/*
 * Shows a paged list in an XRecyclerView, loading pages through ListPresenter from getUrl() with
 * "&page=N" appended. initData and pull-to-refresh set the page back to 0, while load-more
 * increments it before requesting. onSuccess replaces the adapter's data for page 0 and appends
 * for later pages. An empty first page shows the nothing-found placeholder, and an empty later
 * page leaves the adapter unchanged. loadComplete and loadCompleteNoMore reset the recycler and
 * set whether further loading is allowed.
 */
package com.belbenor.aishang.common.baseMVP.view.impl;

import android.os.Bundle;
import android.view.View;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.baseMVP.presenter.ListPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.ListView;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public abstract class BaseListActivity<T> extends BaseActivity implements ListView<T> {
    protected XRecyclerView recyclerView;
    /**
     * Page numbers start at 0; page 0 means the list is replaced instead of appended to.
     */
    protected int page = 0;
    protected int pageSize = 20;
    /**
     * Set in initData and reused by both listeners, so initData must run before any refresh or
     * load-more.
     */
    protected String baseMainUrl;
    protected CommonAdapter<T> adapter;
    protected ListPresenter<T> presenter;
    protected ArrayList<T> items;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
    }
    @Override
    protected void initPreData() {

    }

    @Override
    public void onSuccess(ArrayList<T> item) {
        // items holds only the latest page and does not accumulate; after a page 0 of 20 items and
        // a page 1 of 5, it holds 5.
        items = item;
        // The content is revealed before the size check, even when the result is empty.
        innerContentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (item != null &&item.size() > 0) {
            if (page == 0)
                adapter.refreshData(item);
            else adapter.loadMoreData(item);
        } else {
            // 1: 什么也没有
            if (page == 0)
                resetEmptyViewStatus(1);
        }
    }

    @Override
    public void onError(String msg) {
        // 2: 加载异常
        if (page > 0)
            page--;
        resetEmptyViewStatus(2);
    }

    @Override
    public void loadComplete() {
        recyclerView.reset();
        recyclerView.setNoMore(false);
    }

    @Override
    public void loadCompleteNoMore() {
        recyclerView.resetAll();
        recyclerView.setNoMore(true);
    }

    @Override
    protected void initData() {
        page = 0;
        baseMainUrl = getUrl();
        // The URL gets "&" appended, so getUrl() must already carry a query string; for example,
        // "…?cat=3" becomes "…?cat=3&page=0".
        presenter.loadList(baseMainUrl + "&page=" + page, getTag(),getClazz());
    }

    protected abstract String getTag();

    protected abstract Class<T> getClazz();

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        setRecycleView(recyclerView);
        // The current field is passed in, and it is null on the first call; whatever is returned
        // becomes the adapter.
        adapter =  getAdapter(adapter);
        recyclerView.setAdapter(adapter);
        presenter = new ListPresenter<>(BaseListActivity.this);
    }

    protected abstract void setRecycleView(XRecyclerView recyclerView);

    protected abstract  CommonAdapter<T> getAdapter(CommonAdapter<T> adapter);

    protected abstract String getUrl();

    @Override
    protected void initEvent() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reuses the URL saved by initData instead of calling getUrl() again.
                page = 0;
                presenter.loadList(baseMainUrl + "&page=" + page, getTag(),getClazz());
            }

            @Override
            public void onLoadMore() {
                // The page goes up before the request is sent, and onError moves it back down if the
                // request fails.
                page++;
                presenter.loadList(baseMainUrl + "&page=" + page, getTag(),getClazz());
            }
        });
    }
}
