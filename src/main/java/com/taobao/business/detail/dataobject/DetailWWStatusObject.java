/*
 * Public-field holder: an int error code, the error text and an array of WWStatus entries.
 */
package com.taobao.business.detail.dataobject;

/**
 * Wangwang states of a batch of nicks; errorCode 0 on success, 1 on an API error (errStr its code).
 */
public class DetailWWStatusObject {

	public int errorCode;
	public String errStr;
	public WWStatus[] wwList;
}
