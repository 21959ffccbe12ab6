/*
 * Submits a form map through the model and passes the server's reply to a view held through a
 * SoftReference. Once onDestroy clears it, results are dropped.
 */
package com.belbenor.aishang.mAppointVenueCoach.presenter.impl;

import com.android.volley.VolleyError;
import com.belbenor.aishang.mAppointVenueCoach.model.AppointsModel;
import com.belbenor.aishang.mAppointVenueCoach.model.impl.AppointsModelImpl;
import com.belbenor.aishang.mAppointVenueCoach.view.ResultView;
import com.belbenor.aishang.old.network.JavaBeanListener;

import java.lang.ref.SoftReference;
import java.util.Map;

public class ResultPresenter {

	private SoftReference<ResultView> view;
	private AppointsModel model;

	public ResultPresenter(ResultView view) {
		this.view = new SoftReference<ResultView>(view);
		model = new AppointsModelImpl();
	}

	public void loadSentResult(String url, String tag, Map<String, String> map) {
		model.loadSentResult(url, tag, new JavaBeanListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (view.get() != null) {
					// For a code other than "1", PostRequest makes this message the raw "data"
					// text.
					view.get().onError(error.getMessage());
				}
			}

			@Override
			public void onResponse(String response) {
				if (view.get() != null) {
					// The string is the unparsed "data" field of a code "1" reply.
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
