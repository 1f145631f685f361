/*
 * Holds a check-code string and an array of dynamic fields.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * The check-code picture and the further fields of the order page.
 */
public class ChildInfo_ExtInfo {

	public String checkCode;
	/**
	 * Elements are concrete IPurchaseDynamicData subclasses, since the base class is abstract.
	 */
	public IPurchaseDynamicData[] ext;

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public void setExt(IPurchaseDynamicData[] ext) {
		this.ext = ext;
	}
}
