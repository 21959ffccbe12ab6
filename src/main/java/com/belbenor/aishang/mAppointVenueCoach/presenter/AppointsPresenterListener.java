/*
 * Callback pair carrying either a parsed appointment list or an error message from the model.
 */
package com.belbenor.aishang.mAppointVenueCoach.presenter;

import com.belbenor.aishang.mAppointVenueCoach.model.entity.Appoint;

import java.util.ArrayList;

public interface AppointsPresenterListener {

	void onSuccess(ArrayList<Appoint> list);

	void onError(String msg);

}
