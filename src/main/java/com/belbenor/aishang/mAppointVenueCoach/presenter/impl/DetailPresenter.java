/*
 * Loads one appointment detail through the model and forwards the result to a view held through a
 * SoftReference. After onDestroy clears it, callbacks are ignored.
 */
package com.belbenor.aishang.mAppointVenueCoach.presenter.impl;

import com.android.volley.VolleyError;
import com.belbenor.aishang.mAppointVenueCoach.model.AppointsModel;
import com.belbenor.aishang.mAppointVenueCoach.model.entity.AppointDetail;
import com.belbenor.aishang.mAppointVenueCoach.model.impl.AppointsModelImpl;
import com.belbenor.aishang.mAppointVenueCoach.view.DetailView;
import com.belbenor.aishang.old.network.JavaBeanListener;

import java.lang.ref.SoftReference;
import java.util.Map;

public class DetailPresenter {

	private SoftReference<DetailView> view;
	private AppointsModel model;

	public DetailPresenter(DetailView view) {
		this.view = new SoftReference<DetailView>(view);
		model = new AppointsModelImpl();
	}

	public void loadDetail(String url, String tag, Map<String, String> map) {
		model.loadDetail(url, tag, new JavaBeanListener<AppointDetail>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (view.get() != null) {
					// For a code other than "1", this message is the server's "data" text, because
					// EntityPostRequest builds the VolleyError from it.
					view.get().onError(error.getMessage());
				}
			}

			@Override
			public void onResponse(AppointDetail response) {
				if (view.get() != null) {
					// Runs only for code "1", with the entity Gson parsed from "data".
					view.get().onSuccess(response);
				}
			}
		}, map);
	}

	public void onDestroy() {
		if (view.get() != null) {
			view.clear();
		}
	}

}
