/*
 * Holds the promotion fields as one array of IPurchaseDynamicData subclasses, null until setData
 * runs.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * The promotion fields of the order page.
 */
public class ChildInfo_PromInfo {

	public IPurchaseDynamicData[] data;

	public void setData(IPurchaseDynamicData[] data) {
		this.data = data;
	}
}
