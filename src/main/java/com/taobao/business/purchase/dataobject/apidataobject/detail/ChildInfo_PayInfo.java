/*
 * Wraps one array of dynamic fields; each element is a concrete subclass of the abstract
 * IPurchaseDynamicData.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * The payment fields of the order page.
 */
public class ChildInfo_PayInfo {

	public IPurchaseDynamicData[] data;

	public void setData(IPurchaseDynamicData[] data) {
		this.data = data;
	}
}
