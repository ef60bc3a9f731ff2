/*
 * Holds the shared result codes, each paired with a message constant for success, a
 * parameter-reading failure, and a system error.
 */
package com.garlalin.config.util;

public class Constants {

	/**
	 * 成功
	 */
	public static final String SUCCESS = "0000";
	public static final String SUCCESS_MSG = "成功";
	/**
	 * 失败：获取参数失败
	 */
	public static final String ERROR_PARAM = "0001";
	public static final String ERROR_PARAM_MSG = "获取参数失败";
	/**
	 * 失败：系统错误
	 */
	public static final String SYS_ERROR = "9999";
	public static final String SYS_ERROR_MSG = "系统错误";
}
