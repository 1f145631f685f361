/*
 * Turns a purchase-page JSON response into an ItemQueryTradeInfo tree. parseData checks the
 * top-level object for each known section and reads that section back as JSON text. It passes the
 * text to the matching parse method, which builds its own JSONObject or JSONArray and fills one
 * child data object. The section parsers throw JSONException on malformed input, and parseData
 * catches any exception from the whole chain and returns an error-marked result instead. The
 * parser holds no state between calls.
 */
package com.taobao.business.purchase;

import android.taobao.util.StringEscapeUtil;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_DeliverList;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_Hidden;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ItemInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_PayInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_PromInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_VirtualInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ItemQueryTradeInfo;
import com.taobao.business.purchase.dataobject.dynamicdata.DynamicDataParseFactory;
import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDataParser {
	/**
	 * Error code that parseData sets on its result when any exception is raised during parsing.
	 */
	public static final String JSON_PARSE_ERROR = "json_parse_error";

	/**
	 * Each section that is present is read with getString, which yields the JSON text of a nested
	 * object or array, so the helpers receive text to parse again. A section that is absent leaves
	 * the matching field unset. needAddress is copied as a string and not parsed further.
	 */
	public ItemQueryTradeInfo parseData(final JSONObject jsonData) {
		ItemQueryTradeInfo ret;
		final JSONObject temp;
		try {
			ret = new ItemQueryTradeInfo();
			temp = jsonData;
			String childInfo_str;
			if (temp.has("needAddress")) {
				ret.setNeedAddress(temp.getString("needAddress"));
			}

			// childinfo
			if (temp.has("hidden")) {
				childInfo_str = temp.getString("hidden");
				ret.setHidden(parseHidden(childInfo_str));
			}
			if (temp.has("itemInfo")) {
				childInfo_str = temp.getString("itemInfo");
				ret.setItemInfo(parseItemfo(childInfo_str));
			}
			if (temp.has("deliverList")) {
				childInfo_str = temp.getString("deliverList");
				ret.setDeliverList(parseDeliverList(childInfo_str));
			}
			if (temp.has("payInfo")) {
				childInfo_str = temp.getString("payInfo");
				ret.setPayInfo(parsePayInfo(childInfo_str));
			}
			if (temp.has("promInfo")) {
				childInfo_str = temp.getString("promInfo");
				ret.setPromInfo(parsePromInfo(childInfo_str));
			}
			if (temp.has("extInfo")) {
				childInfo_str = temp.getString("extInfo");
				ret.setExtInfo(parseExtInfo(childInfo_str));
			}
			if (temp.has("virtualInfo")) {
				childInfo_str = temp.getString("virtualInfo");
				ret.setVirtualInfo(parseVirtualInfo(childInfo_str));
			}

		} catch (Exception e) {
			ret = new ItemQueryTradeInfo();
			ret.setErrCode(JSON_PARSE_ERROR);
			ret.setErrInfo("数据解析出错");
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Fills the named fields that are present, then copies every key of the object into a string
	 * map, so keys without a setter are kept too. For example, {"itemId":"12","quantity":2} sets
	 * itemId to "12" and quantity to "2" and yields a two-entry map, because getString coerces the
	 * number.
	 */
	public ChildInfo_Hidden parseHidden(String jsonData) throws JSONException {
		JSONObject temp = new JSONObject(jsonData);
		ChildInfo_Hidden ret = new ChildInfo_Hidden();
		if (temp.has("insureData")) {
			ret.setInsureData(temp.getString("insureData"));
		}
		if (temp.has("itemId")) {
			ret.setItemId(temp.getString("itemId"));
		}
		if (temp.has("outOrderId")) {
			ret.setOutOrderId(temp.getString("outOrderId"));
		}
		if (temp.has("quantity")) {
			ret.setQuantity(temp.getString("quantity"));
		}
		if (temp.has("skuId")) {
			ret.setSkuId(temp.getString("skuId"));
		}

		if (jsonData != null && jsonData.length() > 0) {
			JSONObject json = new JSONObject(jsonData);
			String key;
			Map<String, String> map = new HashMap<String, String>();
			for (final Iterator<String> iter = json.keys(); iter.hasNext();) {
				key = iter.next();
				map.put(key, json.getString(key));
			}
			ret.setHidden(map);
		}

		return ret;
	}

	/**
	 * Copies the item fields that are present, and HTML-unescapes the title before storing it.
	 */
	public ChildInfo_ItemInfo parseItemfo(String jsonData) throws JSONException {
		JSONObject temp = new JSONObject(jsonData);
		ChildInfo_ItemInfo ret = new ChildInfo_ItemInfo();
		if (temp.has("picUrl")) {
			ret.setPicUrl(temp.getString("picUrl"));
		}
		if (temp.has("price")) {
			ret.setPrice(temp.getString("price"));
		}
		if (temp.has("promPrice")) {
			ret.setPromPrice(temp.getString("promPrice"));
		}
		if (temp.has("quantity")) {
			ret.setQuantity(temp.getString("quantity"));
		}
		if (temp.has("skuDesc")) {
			ret.setSkuDesc(temp.getString("skuDesc"));
		}
		if (temp.has("title")) {
			ret.setTitle(StringEscapeUtil.unescapeHtml(temp.getString("title")));
		}
		// Unlike the other fields, sellerNick is set even when the key is absent, taking
		// optString's fallback value instead of being skipped.
		ret.setSellerNick(temp.optString("sellerNick"));

		return ret;
	}

	/**
	 * Builds one entry per array element, keeping the array order, and an empty array gives a
	 * zero-length result. Each element must be an object, or getJSONObject throws.
	 */
	public ChildInfo_DeliverList[] parseDeliverList(String jsonData) throws JSONException {
		JSONArray json = new JSONArray(jsonData);
		final int length = json.length();
		ChildInfo_DeliverList[] ret = new ChildInfo_DeliverList[length];
		for (int i = 0; i < length; i++) {
			ChildInfo_DeliverList item = new ChildInfo_DeliverList();
			JSONObject temp = json.getJSONObject(i);

			// The address block is optional, and when it is absent the entry's address stays
			// unset. When it is present, only the keys it contains are copied into a new
			// DeliveryInfo.
			if (temp.has("address")) {
				DeliveryInfo address = new DeliveryInfo();
				JSONObject addrJson = temp.getJSONObject("address");

				if (addrJson.has("addressDetail")) {
					address.setAddressDetail(addrJson.getString("addressDetail"));
				}
				if (addrJson.has("area")) {
					address.setArea(addrJson.getString("area"));
				}
				if (addrJson.has("city")) {
					address.setCity(addrJson.getString("city"));
				}
				if (addrJson.has("deliverId")) {
					address.setDeliverId(addrJson.getString("deliverId"));
				}
				if (addrJson.has("fullName")) {
					address.setFullName(addrJson.getString("fullName"));
				}
				if (addrJson.has("mobile")) {
					address.setMobile(addrJson.getString("mobile"));
				}
				if (addrJson.has("province")) {
					address.setProvince(addrJson.getString("province"));
				}

				item.setAddress(address);
			}

			// Postage options are parsed in array order into an array of the same size. With two
			// options, postage[0] and postage[1] each receive whichever of desc, price and
			// shipping are present.
			if (temp.has("postage")) {
				JSONArray postageArray = temp.getJSONArray("postage");
				final int lengthPostage = postageArray.length();
				ChildInfo_DeliverList.Postage[] postage = new ChildInfo_DeliverList.Postage[lengthPostage];

				ChildInfo_DeliverList.Postage postItem;
				JSONObject postageJson;
				for (int x = 0; x < lengthPostage; x++) {
					postageJson = postageArray.getJSONObject(x);
					postItem = new ChildInfo_DeliverList.Postage();
					if (postageJson.has("desc")) {
						postItem.setDesc(postageJson.getString("desc"));
					}
					if (postageJson.has("price")) {
						postItem.setPrice(postageJson.getString("price"));
					}
					if (postageJson.has("shipping")) {
						postItem.setShipping(postageJson.getString("shipping"));
					}
					postage[x] = postItem;
				}

				item.setPostage(postage);
			}
			ret[i] = item;
		}

		return ret;
	}

	/**
	 * Each element of the array is handed to DynamicDataParseFactory, and its result is stored at
	 * the same index, so the output length equals the input length.
	 */
	public ChildInfo_PayInfo parsePayInfo(String jsonData) throws JSONException {
		ChildInfo_PayInfo ret = new ChildInfo_PayInfo();
		JSONArray temp = new JSONArray(jsonData);
		final int length = temp.length();
		IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];

		for (int i = 0; i < length; i++) {
			dataArray[i] = DynamicDataParseFactory.parse(temp.getJSONObject(i));
		}

		ret.setData(dataArray);
		return ret;
	}

	/**
	 * Uses the same element-by-element mapping as parsePayInfo, applied to the promotion array.
	 */
	public ChildInfo_PromInfo parsePromInfo(String jsonData) throws JSONException {
		ChildInfo_PromInfo ret = new ChildInfo_PromInfo();
		JSONArray temp = new JSONArray(jsonData);
		final int length = temp.length();
		IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];

		for (int i = 0; i < length; i++) {
			dataArray[i] = DynamicDataParseFactory.parse(temp.getJSONObject(i));
		}

		ret.setData(dataArray);
		return ret;
	}

	/**
	 * Unlike the other dynamic sections, extInfo is an object. checkCode is copied when present,
	 * and the optional ext array is mapped element by element through DynamicDataParseFactory.
	 */
	public ChildInfo_ExtInfo parseExtInfo(String jsonData) throws JSONException {
		ChildInfo_ExtInfo ret = new ChildInfo_ExtInfo();
		JSONObject temp = new JSONObject(jsonData);

		if (temp.has("checkCode")) {
			ret.setCheckCode(temp.getString("checkCode"));
		}

		if (temp.has("ext")) {
			JSONArray arrTemp = temp.getJSONArray("ext");
			final int length = arrTemp.length();
			IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];

			for (int i = 0; i < length; i++) {
				JSONObject arrItem = arrTemp.getJSONObject(i);
				dataArray[i] = DynamicDataParseFactory.parse(arrItem);
			}

			ret.setExt(dataArray);
		}

		return ret;
	}

	/**
	 * Uses the same element-by-element mapping as parsePayInfo, applied to the virtualInfo array.
	 */
	public ChildInfo_VirtualInfo parseVirtualInfo(String jsonData) throws JSONException {
		ChildInfo_VirtualInfo ret = new ChildInfo_VirtualInfo();
		JSONArray temp = new JSONArray(jsonData);
		final int length = temp.length();
		IPurchaseDynamicData[] dataArray = new IPurchaseDynamicData[length];

		for (int i = 0; i < length; i++) {
			dataArray[i] = DynamicDataParseFactory.parse(temp.getJSONObject(i));
		}

		ret.setData(dataArray);
		return ret;
	}

}
