/*
 * Callbacks through which a paged appointment list load reports its results, errors and end of
 * paging.
 */
package com.belbenor.aishang.mAppointVenueCoach.view;

import com.belbenor.aishang.mAppointVenueCoach.model.entity.Appoint;

import java.util.ArrayList;

public interface AppointsView {
    void onSuccess(ArrayList<Appoint> appoints);
    void onError(String message);
    void loadComplete();
    void loadCompleteNoMore();
}
