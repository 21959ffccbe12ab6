/*
 * Paged list screen base built on a fixed layout with an XRecyclerView and filled through a
 * ListPresenter. initData and pull-to-refresh request page 0 and replace the adapter data.
 * Load-more requests the next page and appends it. The presenter then calls loadComplete or
 * loadCompleteNoMore to decide whether further loads are allowed.
 */
package com.belbenor.aishang.newBase.baseMVP.view.impl;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import com.belbenor.aishang.R;
import com.belbenor.aishang.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.newBase.baseMVP.presenter.ListPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.ListView;
import com.belbenor.aishang.ui.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 通用的列表页面基类
 * 主要用于列表页的开发,其内部已绑定Presenter以及相关通信
 */
public abstract class BaseListActivity<T> extends BaseActivity
        implements ListView<T>
{
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the shared list layout, so subclasses configure the list through setRecycleView and
        // getAdapter rather than with a layout of their own.
        setContentView(R.layout.activity_base_list);
    }

    @Override
    protected void initPreData()
    {

    }

    @Override
    public void onSuccess(ArrayList<T> item)
    {
        // Shows the list directly instead of through setContentViewVisibility, so a float view's
        // visibility is left unchanged.
        innerContentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // A non-empty page 0 replaces the adapter data, and later pages append. An empty page 0
        // shows status 1, while an empty later page changes nothing.
        if (item != null && item.size() > 0)
        {
            if (page == 0)
            {
                //对adapter的数据进行刷新
                adapter.refreshData(item);
            }
            else
            {
                //对adapter加载更多数据
                adapter.loadMoreData(item);
            }
        }
        else if (page == 0)
        {
            //第一页没有数据时，列表为空
            resetEmptyViewStatus(1);
        }
    }

    @Override
    public void onError(String msg)
    {
        // Example: a failed load of page 2 moves page back to 1, so the next load-more asks for
        // page 2 again. A failure on page 0 leaves it at 0.
        if (page > 0)
        {
            page--;
        }
        resetEmptyViewStatus(2);
    }

    @Override
    public void loadComplete()
    {
        // reset keeps load-more enabled for the next scroll to the end.
        recyclerView.reset();
        recyclerView.setNoMore(false);
    }

    @Override
    public void loadCompleteNoMore()
    {
        // resetAll with setNoMore(true) marks the list as finished, so further load-more calls are
        // not expected.
        recyclerView.resetAll();
        recyclerView.setNoMore(true);
    }

    @Override
    protected void initData()
    {
        // getUrl is read once and cached, and refresh and load-more reuse baseMainUrl. The page is
        // appended as "&page=", so the URL must already contain a query string: "list?type=1"
        // becomes "list?type=1&page=0".
        page = 0;
        baseMainUrl = getUrl();
        presenter.loadList(baseMainUrl + "&page=" + page, getTag(), getClazz());
    }


    @Override
    protected void initView()
    {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // setRecycleView runs before the adapter is attached. getAdapter receives the current
        // adapter field, which is still null on the first pass.
        setRecycleView(recyclerView);
        adapter = getAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Created last in initView, yet still before initData, which runs after initEvent and uses
        // it.
        presenter = new ListPresenter<>(this);
    }

    @Override
    protected void initEvent()
    {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting to 0 makes onSuccess replace the data instead of appending.
                page = 0;
                presenter.loadList(baseMainUrl + "&page=" + page, getTag(), getClazz());
            }

            @Override
            public void onLoadMore()
            {
                // The page is incremented before the request and rolled back in onError if it fails.
                page++;
                presenter.loadList(baseMainUrl + "&page=" + page, getTag(), getClazz());
            }
        });
    }

    protected abstract CommonAdapter<T> getAdapter(CommonAdapter<T> adapter);

    protected abstract void setRecycleView(XRecyclerView recyclerView);

    protected abstract Class<T> getClazz();

    protected abstract String getUrl();

    protected abstract String getTag();

    protected ListPresenter<T> presenter;
    protected CommonAdapter<T> adapter;
    protected XRecyclerView recyclerView;
    //页数
    protected int page = 0;
    //XRecyclerView的每页显示的item数量
    protected int pageSize = 20;
    protected String baseMainUrl;
}
