/*
 * Adds one rating's public string fields to ItemDataObject. The comment package's CommentItem
 * subclasses it unchanged, so both names refer to these fields.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * One buyer's rating of an item.
 */
public class CommentItem extends ItemDataObject {

	public String buyerID;
	public String buyerNick;
	public String buyerRank;
	public String annoy;
	public String rateType;
	public String content;
	public String date;
	public String reply;
	public String sku;
}
