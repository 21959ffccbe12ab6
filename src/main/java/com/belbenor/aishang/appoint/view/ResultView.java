/*
 * Screen contract that receives a sent request's string reply or an error message.
 */
package com.belbenor.aishang.appoint.view;

public interface ResultView {
    void onSuccess(String result);

    void onError(String message);
}
