/*
 * Model contract for appointment data: loading a list, loading one detail by posted fields, and
 * posting a form that returns the server's text. Each call takes a tag that identifies its
 * request.
 */
package com.belbenor.aishang.appoint.model;

import com.belbenor.aishang.appoint.model.entity.AppointDetail;
import com.belbenor.aishang.appoint.presenter.AppointsPresenterListener;
import com.belbenor.aishang.network.JavaBeanListener;

import java.util.Map;

public interface AppointsModel
{
    void loadData(String url, String tag, AppointsPresenterListener listener);
    void loadDetail(String url, String tag, JavaBeanListener<AppointDetail> listener, Map<String, String> map);
    void loadSentResult(String url, String tag, JavaBeanListener<String> listener, Map<String, String> map);
}
