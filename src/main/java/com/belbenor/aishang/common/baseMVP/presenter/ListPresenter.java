/*
 * Loads one page of a list through BasicModelImpl.loadData and reports it to a ListView. After
 * every outcome it ends the view's loading state: with loadComplete on error or on a full page,
 * and with loadCompleteNoMore when the page is shorter than pageSize.
 */
package com.belbenor.aishang.common.baseMVP.presenter;

import com.android.volley.VolleyError;
import com.belbenor.aishang.common.baseMVP.model.BasicModel;
import com.belbenor.aishang.common.baseMVP.model.impl.BasicModelImpl;
import com.belbenor.aishang.common.baseMVP.view.ListView;
import com.belbenor.aishang.common.network.ResultListener;

import java.util.ArrayList;

public class ListPresenter<T> {

    /**
     * Page length that marks a full page, 20 unless the second constructor sets it.
     */
    private int pageSize = 20;

    private ListView<T> view;
    private BasicModel<T> model;

    public ListPresenter(ListView<T> view) {
        this.view = view;
        model = new BasicModelImpl<>();
    }

    public ListPresenter(ListView<T> view, int pageSize) {
        this.view = view;
        model = new BasicModelImpl<>();
        this.pageSize = pageSize;
    }

    public void loadList(String url, String tag, Class<T> cls) {
        model.loadData(url, tag, new ResultListener<ArrayList<T>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.onError(error.getMessage());
                // The error path also calls loadComplete so the view leaves its loading state.
                view.loadComplete();
            }

            @Override
            public void onResponse(ArrayList<T> response) {
                view.onSuccess(response);
                // With pageSize 20, a reply of 12 items gives loadCompleteNoMore, while one of 20
                // items gives loadComplete and allows a further page.
                if (response.size() < pageSize) {
                    view.loadCompleteNoMore();
                } else {
                    view.loadComplete();
                }

            }
        }, cls);
    }

}
