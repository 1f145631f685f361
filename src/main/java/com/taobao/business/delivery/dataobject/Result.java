/*
 * Holds a call's payload or its error code and text. Nothing ties them together, so a reader
 * checks errCode or data itself.
 */
package com.taobao.business.delivery.dataobject;

/**
 * Outcome of one delivery request: data on success, otherwise an error code and text.
 */
public class Result {

	private Object data;
	private String errCode;
	private String errStr;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrStr() {
		return errStr;
	}

	public void setErrStr(String errStr) {
		this.errStr = errStr;
	}
}
