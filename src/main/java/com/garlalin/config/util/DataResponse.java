/*
 * Mutable holder for an error code, an error message and an untyped payload, filled through
 * setters; each field stays null until its setter is called.
 */
package com.garlalin.config.util;

/**
 * 对外接口的返回：errorCode、errorMsg（见Constants）和数据
 */
public class DataResponse {
	private String errorCode;
	private String errorMsg;
	/**
	 * Any object may be stored here, so readers must know what the caller put in.
	 */
	private Object data;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
