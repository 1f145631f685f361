/*
 * Adds to a shop's goods item only a flag, which stays false until set.
 */
package com.taobao.business.shop.dataobject;

/**
 * One item of a shop showcase; isGood marks a real item.
 */
public class CaseGoodDataObject extends GoodDataObject {

	public boolean isGood;
}
