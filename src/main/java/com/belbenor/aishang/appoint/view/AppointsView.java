/*
 * Contract for a paged appointment list screen: it receives each page or an error, then a
 * loading-finished signal with or without more pages.
 */
package com.belbenor.aishang.appoint.view;

import com.belbenor.aishang.appoint.model.entity.Appoint;

import java.util.ArrayList;

public interface AppointsView {
    void onSuccess(ArrayList<Appoint> appoints);

    void onError(String message);

    void loadComplete();

    void loadCompleteNoMore();

}
