/*
 * Combines Volley's success and error listeners so that one object receives both outcomes of a
 * request.
 */
package com.belbenor.aishang.common.network;

import com.android.volley.Response;

public interface ResultListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
