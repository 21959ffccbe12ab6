package com.belbenor.aishang.mAppointVenueCoach.model;

import com.belbenor.aishang.mAppointVenueCoach.model.entity.AppointDetail;
import com.belbenor.aishang.mAppointVenueCoach.presenter.AppointsPresenterListener;
import com.belbenor.aishang.old.network.JavaBeanListener;

import java.util.Map;

/**
 * Network access for appointment lists, details and submissions; each call is keyed by a tag used
 * for cancellation.
 */
public interface AppointsModel {

	/**
	 * 加载列表通用
	 * 
	 * @param url
	 * @param tag
	 * @param listener
	 */
	void loadData(String url, String tag, AppointsPresenterListener listener);

	/**
	 * 加载详情通用
	 * 
	 * @param url
	 * @param tag
	 * @param listener
	 * @param map
	 */
	void loadDetail(String url, String tag, JavaBeanListener<AppointDetail> listener, Map<String, String> map);

	/**
	 * 提交并获取返回结果
	 * 
	 * @param url
	 * @param tag
	 * @param listener
	 * @param map
	 */
	void loadSentResult(String url, String tag, JavaBeanListener<String> listener, Map<String, String> map);

}
