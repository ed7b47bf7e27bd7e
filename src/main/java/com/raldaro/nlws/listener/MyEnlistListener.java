/*
 * Callback with one hook that takes no arguments, called after an operation.
 */
package com.raldaro.nlws.listener;

public interface MyEnlistListener {
	/**
	 * 通知报名信息已经此象被执行操作
	 */
	public void onOperated();
}
