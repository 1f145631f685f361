/*
 * Holds a showcase's id and title, both strings.
 */
package com.taobao.business.shop.dataobject;

/**
 * One showcase of a shop.
 */
public class ShowCaseDataObject {

	public String id;
	public String title;
}
