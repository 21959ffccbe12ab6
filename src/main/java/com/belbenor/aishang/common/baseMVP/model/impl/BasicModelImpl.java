/*
 * Each load method sends one HTTP request through the shared VolleySingleton queue in the same
 * three steps: call cancelRequest with the caller's tag, build a typed request bound to the
 * caller's listener, then tag and enqueue it. The three methods differ only in the request built:
 * a list GET, a single-object GET, and a POST whose reply is delivered as a String. Parsing and
 * callback delivery happen inside those request classes, not here.
 */
package com.belbenor.aishang.common.baseMVP.model.impl;

import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.baseMVP.model.BasicModel;
import com.belbenor.aishang.common.network.GetRequest;
import com.belbenor.aishang.common.network.ListRequest;
import com.belbenor.aishang.common.network.PostRequest;
import com.belbenor.aishang.common.network.ResultListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基本的模型实现类 实现了请求调用
 */
public class BasicModelImpl<T> implements BasicModel<T> {
    /**
     * 加载列表
     */
    @Override
    public void loadData(String url, String tag, ResultListener<ArrayList<T>> listener, Class<T> cls) {
        // Cancelling by tag before enqueueing relies on setTag below using the same tag, so a
        // later call with this tag can reach this request.
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
        // The element class cls is handed to ListRequest so it can build ArrayList<T> for the
        // listener.
        ListRequest jsonObjectRequest = new ListRequest<>(url, listener, cls);
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(jsonObjectRequest);
    }

    /**
     * 加载详情
     */
    @Override
    public void loadDetail(String url, String tag, ResultListener<T> listener, Class<T> cls) {
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
        GetRequest<T> jsonObjectRequest = new GetRequest<>(url, cls, listener);
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(jsonObjectRequest);
    }

    /**
     * 加载结果
     *
     * @param paramsMap 请求参数
     */
    @Override
    public void loadResult(String url, String tag, ResultListener<String> listener, Map<String, String> paramsMap) {
        VolleySingleton.getInstance(AppContext.getInstance()).cancelRequest(tag);
        // String.class makes the listener receive the response body as a String, and paramsMap
        // supplies the POST parameters.
        PostRequest<String> jsonObjectRequest = new PostRequest<>(String.class, url, listener, paramsMap);
        jsonObjectRequest.setTag(tag);
        VolleySingleton.getInstance(AppContext.getInstance()).addToQueue(jsonObjectRequest);
    }
}
