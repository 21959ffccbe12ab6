/*
 * Connects a DetailView to BasicModelImpl.loadDetail and turns the network callback into view
 * calls: an error or a null response goes to onError, and any other object goes to onSuccess.
 */
package com.belbenor.aishang.common.baseMVP.presenter;

import com.android.volley.VolleyError;
import com.belbenor.aishang.common.baseMVP.model.BasicModel;
import com.belbenor.aishang.common.baseMVP.model.impl.BasicModelImpl;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.network.ResultListener;

public class DetailPresenter<T> {

    private DetailView<T> view;
    /**
     * Each presenter creates its own BasicModelImpl, so requests from different presenters differ
     * only by the tag the caller passes.
     */
    private BasicModel<T> model;

    public DetailPresenter(DetailView<T> view) {
        this.view = view;
        model = new BasicModelImpl<>();
    }

    public void loadDetail(String url, String tag, Class<T> cls) {
        model.loadDetail(url, tag, new ResultListener<T>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can be null for a VolleyError built without a message, so onError
                // may receive null here.
                view.onError(error.getMessage());
            }

            @Override
            public void onResponse(T response) {
                // A null response reports an error, and onSuccess is not called for it.
                if (response == null) {
                    view.onError("null");
                    return;
                }
                view.onSuccess(response);
            }
        }, cls);
    }

}
