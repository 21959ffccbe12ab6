/*
 * Sends a POST with form parameters through BasicModelImpl.loadResult and passes the reply String
 * or the error message to a ResultView. Unlike DetailPresenter, it applies no null check before
 * onSuccess.
 */
package com.belbenor.aishang.common.baseMVP.presenter;

import com.android.volley.VolleyError;
import com.belbenor.aishang.common.baseMVP.model.BasicModel;
import com.belbenor.aishang.common.baseMVP.model.impl.BasicModelImpl;
import com.belbenor.aishang.common.baseMVP.view.ResultView;
import com.belbenor.aishang.common.network.ResultListener;

import java.util.Map;

public class ResultPresenter {

    private ResultView view;
    private BasicModel<String> model;

    public ResultPresenter(ResultView view) {
        this.view = view;
        model = new BasicModelImpl<>();
    }

    public void loadResult(String url, String tag, Map<String, String> paramsMap) {
        model.loadResult(url, tag, new ResultListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.onError(error.getMessage());
            }

            @Override
            public void onResponse(String response) {
                // The response String is forwarded unchanged.
                view.onSuccess(response);
            }
        }, paramsMap);
    }

}
