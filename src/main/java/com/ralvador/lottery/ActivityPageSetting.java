/*
 * Declares the page-setup steps: reading intent values, building views, setting models and
 * content.
 */
package com.ralvador.lottery;

public interface ActivityPageSetting {
	/**
	 * 获取传递的值
	 */
	boolean getIntentValue();
	
	/**
	 * 设置View
	 */
	void setupView();
	/**
	 * 设置数据模型
	 */
	void setModel();
	/**
	 * 设置页面内容
	 */
	void setContent();
}
