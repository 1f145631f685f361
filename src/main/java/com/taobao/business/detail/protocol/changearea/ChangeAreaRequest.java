/*
 * Same shape as DetailRequest with an extra area id. Static constants describe the call, and three
 * private fields, set only through setters, carry its values.
 */
package com.taobao.business.detail.protocol.changearea;

/**
 * Request of mtop.wdetail.changeArea: an item's stock and postage for the buyer's area.
 */
public class ChangeAreaRequest {

	public final static String API_NAME = "mtop.wdetail.changeArea";

	public final static String version = "*";

	public final static boolean NEED_ECODE = false;

	private String areaId;
	private String itemNumId;
	private String sid;

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setItemNumId(String itemNumId) {
		this.itemNumId = itemNumId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
