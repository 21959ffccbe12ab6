package com.belbenor.aishang.common.baseMVP.model;

import com.belbenor.aishang.common.network.ResultListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * MVP 基本模型接口
 */
public interface BasicModel<T> {
    /**
     * 加载list
     */
    void loadData(String url, String tag, ResultListener<ArrayList<T>> listener, Class<T> cls);

    /**
     * 加载对象
     */
    void loadDetail(String url, String tag, ResultListener<T> listener, Class<T> cls);

    /**
     * 加载结果
     *
     * @param url       请求链接网址
     * @param tag       请求的标签
     * @param listener  网络请求处理回调接口
     * @param paramsMap 请求参数
     */
    void loadResult(String url, String tag, ResultListener<String> listener, Map<String, String> paramsMap);
}
