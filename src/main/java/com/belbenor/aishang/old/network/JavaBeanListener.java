package com.belbenor.aishang.old.network;

import com.android.volley.Response;

/**
 * 将javabean解析类型进行封装（T）
 */

public interface JavaBeanListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
