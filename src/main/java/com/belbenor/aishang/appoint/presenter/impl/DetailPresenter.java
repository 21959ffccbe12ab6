/*
 * Loads one appointment's detail for a DetailView. loadDetail passes the URL, method name and
 * request parameters to AppointsModelImpl with a Volley listener. The listener forwards either the
 * parsed AppointDetail or the error's message to the view. The view sits behind a SoftReference
 * and is checked before each callback, and onDestroy clears it so that a reply arriving after the
 * screen is gone is ignored.
 */
package com.belbenor.aishang.appoint.presenter.impl;

import com.android.volley.VolleyError;
import com.belbenor.aishang.appoint.model.AppointsModel;
import com.belbenor.aishang.appoint.model.entity.AppointDetail;
import com.belbenor.aishang.appoint.model.impl.AppointsModelImpl;
import com.belbenor.aishang.appoint.view.DetailView;
import com.belbenor.aishang.network.JavaBeanListener;

import java.lang.ref.SoftReference;
import java.util.Map;

public class DetailPresenter {
    private SoftReference<DetailView> view;
    private AppointsModel model;

    public DetailPresenter(DetailView view){
        this.view = new SoftReference<>(view);
        model = new AppointsModelImpl();
    }

    public void loadDetail(String mainUrl, String method, Map<String,String> params){
        model.loadDetail(mainUrl, method, new JavaBeanListener<AppointDetail>(){

            @Override
            public void onErrorResponse(VolleyError error) {
                if(view.get() != null){
                    // A VolleyError's message may be null, and the view receives it unchanged.
                    view.get().onError(error.getMessage());
                }
            }

            @Override
            public void onResponse(AppointDetail response) {
                if(view.get() != null){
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
