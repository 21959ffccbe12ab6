/*
 * Callbacks that deliver a single string result or an error message to a screen.
 */
package com.belbenor.aishang.mAppointVenueCoach.view;

public interface ResultView {
    void onSuccess(String result);
    void onError(String message);
}
