/*
 * Callback contract for actions that report only a message, on success or on failure.
 */
package com.belbenor.aishang.newBase.baseMVP.view;

/**
 * 基类抽取的View层接口，用于实现成功和错误的回调
 */
public interface ResultView
{
    /**
     * 操作成功的回调
     *
     * @param msg
     */
    void onSuccess(String msg);

    void onError(String msg);
}
