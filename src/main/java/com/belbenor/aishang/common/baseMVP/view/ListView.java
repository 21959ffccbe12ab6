/*
 * Callbacks for a paged list load: one page of items, an error, and completion with or without
 * further pages.
 */
package com.belbenor.aishang.common.baseMVP.view;

import java.util.ArrayList;

public interface ListView<T> {
    void onSuccess(ArrayList<T> items);
    void onError(String msg);
    void loadComplete();
    void loadCompleteNoMore();
}
