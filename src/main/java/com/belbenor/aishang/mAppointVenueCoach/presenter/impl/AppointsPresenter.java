/*
 * Passes appointment list loads from the model to a view held through a SoftReference, and tells
 * the view whether paging can continue. Once onDestroy clears the reference, or the view is
 * reclaimed, results are dropped silently.
 */
package com.belbenor.aishang.mAppointVenueCoach.presenter.impl;

import com.belbenor.aishang.mAppointVenueCoach.model.AppointsModel;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.Appoint;
import com.belbenor.aishang.mAppointVenueCoach.model.impl.AppointsModelImpl;
import com.belbenor.aishang.mAppointVenueCoach.presenter.AppointsPresenterListener;
import com.belbenor.aishang.mAppointVenueCoach.view.AppointsView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AppointsPresenter {

	private SoftReference<AppointsView> view;
	private AppointsModel model;

	public AppointsPresenter(AppointsView view) {
		this.view = new SoftReference<AppointsView>(view);
		model = new AppointsModelImpl();
	}

	public void loadData(String url, String tag) {
		model.loadData(url, tag, new AppointsPresenterListener() {
			@Override
			public void onSuccess(ArrayList<Appoint> list) {
				if (view.get() != null) {
					view.get().onSuccess(list);
					// A page of fewer than 20 items counts as the last one, so 15 items ends
					// paging while exactly 20 leaves it open.
					if (list.size() < 20) {
						view.get().loadCompleteNoMore();
					} else {
						view.get().loadComplete();
					}
				}
			}

			@Override
			public void onError(String msg) {
				if (view.get() != null) {
					view.get().onError(msg);
					// An error ends with loadComplete rather than loadCompleteNoMore, so paging
					// stays open after a failure.
					view.get().loadComplete();
				}
			}
		});
	}

	public void onDestroy() {
		if (view.get() != null) {
			view.clear();
		}
	}

}
