/*
 * Abstract base for detail screens. It reads an id and a state string from the launching intent
 * and builds a DetailPresenter and a ResultPresenter over itself. It then asks the DetailPresenter
 * to load one object of type T from the subclass's URL, tag and class. On success the content is
 * shown and the object goes to updateView; on error the empty view switches to its failed state.
 * The inflated layout is wrapped in a NestedScrollView.
 */
package com.belbenor.aishang.old.ui;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.baseMVP.view.ResultView;

public abstract class BaseDetailNoScrollActivity<T> extends BaseActivity implements DetailView<T>, ResultView{
    protected String id;
    protected String state;
    private DetailPresenter<T> presenter;
    protected ResultPresenter resultPresenter;
    protected NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initPreData() {
        // Each extra is read only when present, so id and state stay null if the launcher did not
        // supply them.
        if(getIntent().hasExtra("id")){
            id = getIntent().getStringExtra("id");
        }
        if(getIntent().hasExtra("state")){
            state = getIntent().getStringExtra("state");
        }
        setTitle("详情");
    }

    @Override
    protected void wrapInnerContentView() {
        scrollView = new NestedScrollView(this);
        scrollView.addView(innerContentView);
        // From here innerContentView refers to the scroll view, and the original layout is its
        // only child.
        innerContentView = scrollView;
    }

    protected abstract int getLayoutRes();

    @Override
    public void onSuccess(T result) {
        // Content is made visible before updateView runs, so subclasses fill views that are
        // already shown.
        setContentViewVisibility(View.VISIBLE);
        updateView(result);
    }

    protected abstract void updateView(T data);

    @Override
    public void onError(String message) {
        // 2: 加载失败状态
        resetEmptyViewStatus(2);
    }

    @Override
    protected void initData() {
        // presenter is assigned only in initView, so initView must have run before this call or it
        // throws a NullPointerException.
        presenter.loadDetail(getUrl(), getTag(), getClazz());
    }

    protected abstract String getUrl();

    protected abstract String getTag();

    protected abstract Class<T> getClazz();

    @Override
    protected void initView() {
        presenter = new DetailPresenter<>(this);
        resultPresenter = new ResultPresenter(this);
    }

}
