/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.IUiListener): the outcome of a QQ
 * sign-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
