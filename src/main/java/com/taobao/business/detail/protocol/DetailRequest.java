/*
 * Static constants name the gateway API, its version and NEED_ECODE. The two private fields, with
 * setters and no getters, are the values the request carries.
 */
package com.taobao.business.detail.protocol;

/**
 * Request of mtop.wdetail.getItemDetail: the detail of one item.
 */
public class DetailRequest {

	public final static String API_NAME = "mtop.wdetail.getItemDetail";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String itemNumId;
	private String sid;

	public void setItemNumId(String itemNumId) {
		this.itemNumId = itemNumId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
