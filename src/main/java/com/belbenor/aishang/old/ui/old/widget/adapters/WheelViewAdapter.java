package com.belbenor.aishang.old.ui.old.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮摘要
 * 
 */
public interface WheelViewAdapter {
	/**
	 * 获取项目数
	 * 
	 * @return项目数
	 */
	public int getItemsCount();

	/**
	 * 项目的基本视图
	 * 
	 * @param索引项目索引
	 * @param缓存缓存视图，如果存在的话
	 * @param父父视图
	 * @return显示用于滚轮视图的项目的视图
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);


	/**
	 * 获取空项目视图.
	 * 
	 * @param缓存缓存视图，如果存在的话
	 * @param父父视图
	 * @return显示空项目的视图用于滚轮视图
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册数据集观察者
	 * 
	 * @param观察者观察者
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消数据集观察器
	 * 
	 * @param观察者观察者
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
