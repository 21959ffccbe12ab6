package com.belbenor.aishang.newBase.network;

import com.android.volley.Response;

/**
 * 得到的结果
 */
public interface ResultListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
