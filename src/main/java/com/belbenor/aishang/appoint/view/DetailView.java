/*
 * Screen contract that receives either one appointment's detail or an error message.
 */
package com.belbenor.aishang.appoint.view;

import com.belbenor.aishang.appoint.model.entity.AppointDetail;

public interface DetailView {
    void onSuccess(AppointDetail appoint);

    void onError(String message);
}
