/*
 * Holds one array of dynamic fields for a virtual item, stored by setData without copying.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * The fields of a virtual item (phone number, account, ...).
 */
public class ChildInfo_VirtualInfo {

	public IPurchaseDynamicData[] data;

	public void setData(IPurchaseDynamicData[] data) {
		this.data = data;
	}
}
