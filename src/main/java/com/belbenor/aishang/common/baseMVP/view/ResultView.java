/*
 * Callback that receives a text result or an error message from a request.
 */
package com.belbenor.aishang.common.baseMVP.view;

public interface ResultView {
    void onSuccess(String text);

    void onError(String msg);
}
