/*
 * Callback for a single loaded object of type T, or an error message.
 */
package com.belbenor.aishang.common.baseMVP.view;

public  interface DetailView <T>{
    void onSuccess(T t);
    void onError(String msg);
}
