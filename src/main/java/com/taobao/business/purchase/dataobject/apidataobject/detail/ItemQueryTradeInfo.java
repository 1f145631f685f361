/*
 * Holds the parts of one item's order page, each a separate ChildInfo holder, beside an error
 * pair. All fields are public with plain setters. Any part not filled stays null, so readers check
 * before use.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

/**
 * The order page of one item: its parts, or errCode/errInfo when it could not be read.
 */
public class ItemQueryTradeInfo {

	/**
	 * A string flag, not a boolean.
	 */
	public String needAddress;
	public ChildInfo_Hidden hidden;
	public ChildInfo_ItemInfo itemInfo;
	/**
	 * Each entry pairs an address with its own postage options.
	 */
	public ChildInfo_DeliverList[] deliverList;
	public ChildInfo_PayInfo payInfo;
	public ChildInfo_PromInfo promInfo;
	public ChildInfo_ExtInfo extInfo;
	public ChildInfo_VirtualInfo virtualInfo;
	/**
	 * Setting these leaves the other parts as they are; readers tell an error page by checking
	 * them.
	 */
	public String errCode;
	public String errInfo;

	public void setNeedAddress(String needAddress) {
		this.needAddress = needAddress;
	}

	public void setHidden(ChildInfo_Hidden hidden) {
		this.hidden = hidden;
	}

	public void setItemInfo(ChildInfo_ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	public void setDeliverList(ChildInfo_DeliverList[] deliverList) {
		this.deliverList = deliverList;
	}

	public void setPayInfo(ChildInfo_PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public void setPromInfo(ChildInfo_PromInfo promInfo) {
		this.promInfo = promInfo;
	}

	public void setExtInfo(ChildInfo_ExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	public void setVirtualInfo(ChildInfo_VirtualInfo virtualInfo) {
		this.virtualInfo = virtualInfo;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
}
