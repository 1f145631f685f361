/*
 * Forms a category tree through childInfo; each node has string id, name, picture path and parID.
 */
package com.taobao.business.shop.dataobject;

/**
 * One category of a shop, with its sub-categories.
 */
public class CatInfoDataObject {

	public String id;
	public String name;
	public String imagePath;
	public String parID;
	public CatInfoDataObject[] childInfo;
}
