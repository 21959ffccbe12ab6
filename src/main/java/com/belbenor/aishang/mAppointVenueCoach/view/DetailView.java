/*
 * Callbacks that deliver one loaded appointment detail, or an error message, to a screen.
 */
package com.belbenor.aishang.mAppointVenueCoach.view;

import com.belbenor.aishang.mAppointVenueCoach.model.entity.AppointDetail;

public interface DetailView {
    void onSuccess(AppointDetail appointDetail);
    void onError(String message);
}
