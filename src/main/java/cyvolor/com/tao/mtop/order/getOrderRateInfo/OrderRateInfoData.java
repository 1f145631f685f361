/*
 * Holds an order's rating form (order type, main rating info, per-suborder entries) and turns it
 * into the two JSON strings sent when the rating is committed. generateCommitData chooses field
 * names by orderType. For type "2", the main object has no merchandise score and each entry sends
 * orderMerchandiseScore. Any other type puts orderMerchandiseScore in the main object and has each
 * entry send rateResult. Both paths return a map keyed mainOrderRateInfo and subOrderRateInfo, or
 * null when building the JSON fails.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 评论详情
 *
 */

public class OrderRateInfoData implements IMTOPDataObject {
	private String orderType;//订单类型，2：虚拟物品订单
	private MainOrderRateInfo mainOrderRateInfo;//主信息，包括卖家的评分信息等
	private	ArrayList<SubOrderRateInfos> subOrderRateInfos;
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public MainOrderRateInfo getMainOrderRateInfo() {
		return mainOrderRateInfo;
	}
	public void setMainOrderRateInfo(MainOrderRateInfo mainOrderRateInfo) {
		this.mainOrderRateInfo = mainOrderRateInfo;
	}
	public ArrayList<SubOrderRateInfos> getSubOrderRateInfos() {
		return subOrderRateInfos;
	}
	public void setSubOrderRateInfos(ArrayList<SubOrderRateInfos> subOrderRateInfos) {
		this.subOrderRateInfos = subOrderRateInfos;
	}
	
	/**
	 * When annoyDefault is true, every entry's rateAnnoy becomes annoyDefaultText; otherwise each
	 * entry's own rateAnnoy value is used. Entries' score, rateAnnoy and feedback objects are
	 * dereferenced without null checks, so each entry must have them set.
	 */
	public Map<String, String> generateCommitData(boolean annoyDefault, String annoyDefaultText){
		Map<String, String> resultMap = null;
		// The comparison is written on the literal, so a null orderType simply falls to the else
		// branch.
		if("2".equals(orderType)){
			String mainOrderRateInfoString = "";
			if(mainOrderRateInfo != null){
				JSONObject  jsonObject = new JSONObject();
				try {
					// Each score is written only when its object is present, so missing scores are
					// left out of the JSON rather than sent as null.
					if(mainOrderRateInfo.getServiceQualityScore() != null){
						jsonObject.put("serviceQualityScore", mainOrderRateInfo.getServiceQualityScore().getValue());
					}
					if(mainOrderRateInfo.getSaleConsignmentScore() != null){
						jsonObject.put("saleConsignmentScore", mainOrderRateInfo.getSaleConsignmentScore().getValue());
					}
					if(mainOrderRateInfo.getLogisticsServiceScore() != null){
						jsonObject.put("logisticsServiceScore", mainOrderRateInfo.getLogisticsServiceScore().getValue());
					}
				} catch (Exception e) {
					// Any exception while filling the main object abandons the whole commit by
					// returning null.
					return null;
				}
				mainOrderRateInfoString = jsonObject.toString();
			}
			JSONArray jsonArray = new JSONArray();
			if(subOrderRateInfos != null){
				for(int a=0;a<subOrderRateInfos.size();a++){
					SubOrderRateInfos subOrderRateInfo = subOrderRateInfos.get(a);
					try {
						//逐项写入，用户输入的内容由JSONObject转义
						JSONObject jsonObject = new JSONObject();
						// Every value is sent as text through String.valueOf, whatever its
						// declared type.
						jsonObject.put("key", String.valueOf(subOrderRateInfo.getKey()));
						jsonObject.put("orderMerchandiseScore", String.valueOf(subOrderRateInfo.getOrderMerchandiseScore().getValue()));
						// Example: with annoyDefault true and annoyDefaultText "1", every entry
						// gets rateAnnoy "1" and getRateAnnoy is never called.
						jsonObject.put("rateAnnoy", String.valueOf(annoyDefault?annoyDefaultText:subOrderRateInfo.getRateAnnoy().getValue()));
						jsonObject.put("feedback", String.valueOf(subOrderRateInfo.getFeedback().getValue()));
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						// One failing entry drops the whole result rather than sending a shorter
						// list.
						return null;
					} 
				}
			}
			// With a null or empty entry list this is "[]", so the subOrderRateInfo key is still
			// filled.
			String subOrderRateInfoString = jsonArray.toString();
			resultMap = new HashMap<String, String>();
			// Empty only when mainOrderRateInfo was null; a main object with no scores already
			// serializes as "{}".
			if(TextUtils.isEmpty(mainOrderRateInfoString)){
				//如果主订单没有参数，设置一个空的主订单
				mainOrderRateInfoString = (new JSONObject()).toString();
			}
			resultMap.put("mainOrderRateInfo", mainOrderRateInfoString);
			resultMap.put("subOrderRateInfo", subOrderRateInfoString);
		}else{
			String mainOrderRateInfoString = "";
			if(mainOrderRateInfo != null){
				JSONObject  jsonObject = new JSONObject();
				try {
					if(mainOrderRateInfo.getOrderMerchandiseScore() != null){
						jsonObject.put("orderMerchandiseScore", mainOrderRateInfo.getOrderMerchandiseScore().getValue());
					}
					if(mainOrderRateInfo.getServiceQualityScore() != null){
						jsonObject.put("serviceQualityScore", mainOrderRateInfo.getServiceQualityScore().getValue());
					}
					if(mainOrderRateInfo.getSaleConsignmentScore() != null){
						jsonObject.put("saleConsignmentScore", mainOrderRateInfo.getSaleConsignmentScore().getValue());
					}
					if(mainOrderRateInfo.getLogisticsServiceScore() != null){
						jsonObject.put("logisticsServiceScore", mainOrderRateInfo.getLogisticsServiceScore().getValue());
					}
				} catch (Exception e) {
					return null;
				}
				mainOrderRateInfoString = jsonObject.toString();
			}
			JSONArray jsonArray = new JSONArray();
			if(subOrderRateInfos != null){
				for(int a=0;a<subOrderRateInfos.size();a++){
					SubOrderRateInfos subOrderRateInfo = subOrderRateInfos.get(a);
					try {
						//逐项写入，用户输入的内容由JSONObject转义
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("key", String.valueOf(subOrderRateInfo.getKey()));
						// getRateResult must be non-null here, whereas type "2" entries need
						// getOrderMerchandiseScore instead.
						jsonObject.put("rateResult", String.valueOf(subOrderRateInfo.getRateResult().getValue()));
						jsonObject.put("rateAnnoy", String.valueOf(annoyDefault?annoyDefaultText:subOrderRateInfo.getRateAnnoy().getValue()));
						jsonObject.put("feedback", String.valueOf(subOrderRateInfo.getFeedback().getValue()));
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					} 
				}
			}
			String subOrderRateInfoString = jsonArray.toString();
			if(TextUtils.isEmpty(mainOrderRateInfoString)){
				//如果主订单没有参数，设置一个空的主订单
				mainOrderRateInfoString = (new JSONObject()).toString();
			}
			resultMap = new HashMap<String, String>();
			resultMap.put("mainOrderRateInfo", mainOrderRateInfoString);
			resultMap.put("subOrderRateInfo", subOrderRateInfoString);
		}
		// Both branches assign resultMap, so any non-null return holds both keys.
		return resultMap;
	}
}
