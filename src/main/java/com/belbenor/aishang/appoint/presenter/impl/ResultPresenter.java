/*
 * Sends a request through AppointsModelImpl on behalf of a ResultView. It forwards the raw String
 * reply or the error's message to the view. The view is kept behind a SoftReference and checked
 * before each callback, and onDestroy clears it so that a late reply is dropped.
 */
package com.belbenor.aishang.appoint.presenter.impl;

import com.android.volley.VolleyError;
import com.belbenor.aishang.appoint.model.AppointsModel;
import com.belbenor.aishang.appoint.model.impl.AppointsModelImpl;
import com.belbenor.aishang.appoint.view.ResultView;
import com.belbenor.aishang.network.JavaBeanListener;

import java.lang.ref.SoftReference;
import java.util.Map;

public class ResultPresenter {
    private SoftReference<ResultView> view;
    private AppointsModel model;

    public ResultPresenter(ResultView view){
        this.view = new SoftReference<>(view);
        model = new AppointsModelImpl();
    }

    public void loadSentResult(String mainUrl, String method, Map<String,String> params){
        model.loadSentResult(mainUrl, method, new JavaBeanListener<String>(){

            @Override
            public void onErrorResponse(VolleyError error) {
                if(view.get() != null){
                    view.get().onError(error.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                if(view.get() != null){
                    // The reply string reaches the view unparsed.
                    view.get().onSuccess(response);
                }
            }

        },params);
    }
    public void onDestroy(){
        if(view.get() != null){
            view.clear();
        }
    }
}
