/*
 * Connects an AppointsView to an AppointsModelImpl. loadData asks the model for a page, and when
 * the model answers, the list or error goes to the view, followed by a signal saying whether more
 * pages remain. The view is held through a SoftReference, so a pending request does not keep a
 * finished screen alive, and every callback checks that the view still exists. onDestroy clears
 * that reference so that later answers are dropped.
 */
package com.belbenor.aishang.appoint.presenter.impl;

import com.belbenor.aishang.appoint.model.AppointsModel;
import com.belbenor.aishang.appoint.model.entity.Appoint;
import com.belbenor.aishang.appoint.model.impl.AppointsModelImpl;
import com.belbenor.aishang.appoint.presenter.AppointsPresenterListener;
import com.belbenor.aishang.appoint.view.AppointsView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AppointsPresenter {
    private SoftReference<AppointsView> view;
    private AppointsModel model;

    public AppointsPresenter(AppointsView view){
        this.view = new SoftReference<>(view);
        model = new AppointsModelImpl();
    }

    public void loadData(String mainUrl,String method){
        model.loadData(mainUrl, method, new AppointsPresenterListener() {
            @Override
            public void onSuccess(ArrayList<Appoint> appoints) {
                if(view.get() != null){
                    // For example, a page of 12 items leads to loadCompleteNoMore, while exactly
                    // 20 leads to loadComplete.
                    view.get().onSuccess(appoints);
                    // a short page means there is nothing more to load
                    if(appoints.size() < 20)
                        view.get().loadCompleteNoMore();
                    else
                        view.get().loadComplete();
                }
            }

            @Override
            public void onError(String message) {
                    if(view.get() != null){
                    view.get().onError(message);
                    // Uses plain loadComplete rather than the no-more signal, so a failed page can
                    // still be requested again.
                    view.get().loadComplete();
                }
            }
        });
    }
    public void onDestroy(){
        if(view.get() != null){
            view.clear();
        }
    }
}
