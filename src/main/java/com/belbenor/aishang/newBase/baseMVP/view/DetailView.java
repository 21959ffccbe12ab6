/*
 * Callback contract a presenter uses to hand a detail screen either the loaded object or an error
 * message.
 */
package com.belbenor.aishang.newBase.baseMVP.view;

/**
 * 基类抽取的View层接口，用于实现成功和错误的回调
 */
public interface DetailView<T>
{
    /**
     * 成功获取到了实体类
     *
     * @param t
     */
    void onSuccess(T t);

    void onError(String msg);
}
