/*
 * Callback contract for paged lists: a page of items or an error, then whether more pages may
 * follow.
 */
package com.belbenor.aishang.newBase.baseMVP.view;

import java.util.ArrayList;

public interface ListView<T>
{
    /**
     * 成功获取到了列表数据
     *
     * @param arrayList
     */
    void onSuccess(ArrayList<T> arrayList);

    void onError(String msg);

    void loadComplete();

    void loadCompleteNoMore();
}
