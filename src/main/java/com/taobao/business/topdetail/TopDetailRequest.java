/*
 * Describes an item.get call: the method and version are constants, and the item id and wanted
 * fields are set per request.
 */
package com.taobao.business.topdetail;

/**
 * Request of the open platform's item.get: the fields of item num_iid.
 */
public class TopDetailRequest {

	public final static String method = "item.get";

	public final static String v = "2.0";

	private String num_iid;
	private String fields;

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}
}
