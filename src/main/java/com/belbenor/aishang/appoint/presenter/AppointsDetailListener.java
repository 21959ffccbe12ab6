/*
 * Generic callback that delivers either a typed result or an error message.
 */
package com.belbenor.aishang.appoint.presenter;

public interface AppointsDetailListener<T>{
    void onSuccess(T result);

    void onError(String message);

}
