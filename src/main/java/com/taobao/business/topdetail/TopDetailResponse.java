/*
 * Maps the item.get reply as three nested beans: the response, its item and the item's
 * description, each read and written through a getter and setter. A level that was never set stays
 * null, so a reader checks each getter before going deeper.
 */
package com.taobao.business.topdetail;

import android.taobao.apirequest.top.TopBaseOutDo;

/**
 * Reply of item.get: {"item_get_response":{"item":{"desc":..}}}.
 */
public class TopDetailResponse extends TopBaseOutDo {

	private ItemGetResponse item_get_response;

	public ItemGetResponse getItem_get_response() {
		return item_get_response;
	}

	public void setItem_get_response(ItemGetResponse item_get_response) {
		this.item_get_response = item_get_response;
	}

	public static class ItemGetResponse {

		private Item item;

		public Item getItem() {
			return item;
		}

		public void setItem(Item item) {
			this.item = item;
		}
	}

	public static class Item {

		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
