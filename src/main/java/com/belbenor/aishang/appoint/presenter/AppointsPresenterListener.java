/*
 * Callback by which the model returns a loaded list of Appoint items or an error message.
 */
package com.belbenor.aishang.appoint.presenter;

import com.belbenor.aishang.appoint.model.entity.Appoint;

import java.util.ArrayList;

public interface AppointsPresenterListener {
    void onSuccess(ArrayList<Appoint> appoints);

    void onError(String message);
}
