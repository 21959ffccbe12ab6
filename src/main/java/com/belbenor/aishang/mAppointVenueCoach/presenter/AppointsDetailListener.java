/*
 * Generic callback pair delivering either a detail value or an error message.
 */
package com.belbenor.aishang.mAppointVenueCoach.presenter;

public interface AppointsDetailListener<T> {

	void onSuccess(T detail);

	void onError(String msg);

}
