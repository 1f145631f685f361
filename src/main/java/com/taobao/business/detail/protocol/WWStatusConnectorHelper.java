/*
 * Builds the URL for a batch status query over a list of nicknames and parses the reply into a
 * DetailWWStatusObject with one WWStatus per returned entry. On success syncPaser sets errorCode 0
 * and fills the list; on failure it sets errorCode 1 and stores the server code.
 */
package com.taobao.business.detail.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.detail.dataobject.DetailWWStatusObject;
import com.taobao.business.detail.dataobject.WWStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class WWStatusConnectorHelper implements ConnectorHelper {

	public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	private String[] nicklist;

	/**
	 * getApiUrl iterates this array, so it must not be null by the time the URL is built.
	 */
	public WWStatusConnectorHelper(String[] nicklist) {
		this.nicklist = nicklist;
	}

	@Override
	public String getApiUrl() {
		TaoApiRequest requestObj = new TaoApiRequest();
		requestObj.addParams("api", "mtop.ww.wwstatusbatch");
		requestObj.addParams("v", "1.0");
		JSONArray ar = new JSONArray();
		for (String nick : nicklist) {
			ar.put(nick);
		}
		// For names nickA and nickB, wwList is sent as the string ["nickA","nickB"].
		requestObj.addDataParam("wwList", ar.toString());
		String url = requestObj.generalRequestUrl(baseUrl);
		TaoLog.Logd("Taobao", "detailww-url:" + url);
		return url;
	}

	@Override
	public Object syncPaser(byte[] res) {
		DetailWWStatusObject wwDO = new DetailWWStatusObject();
		try {
			ApiResponse response = new ApiResponse();
			String resp = new String(res, "UTF-8");
			TaoLog.Logd("Taobao", "detailww-resp:" + resp);
			response.parseResult(resp);
			if (response.success) {
				wwDO.errorCode = 0;
				wwDO.errStr = null;
				if (response.data.has("wwList")) {
					JSONArray parray = response.data.getJSONArray("wwList");

					if (parray.length() > 0) {
						wwDO.wwList = new WWStatus[parray.length()];
						for (int i = 0; i < parray.length(); i++) {
							// Each entry needs both ww and status; getString throws on a missing
							// key, which ends the loop in the catch.
							JSONObject p = parray.getJSONObject(i);
							wwDO.wwList[i] = new WWStatus();
							wwDO.wwList[i].nick = p.getString("ww");
							String status = p.getString("status");
							// "0" 表示离线，其余均视为在线
							if (null != status
									&& status.equals("0")) {
								wwDO.wwList[i].status = WWStatus.WW_STATUS.OFFLINE;
							} else {
								wwDO.wwList[i].status = WWStatus.WW_STATUS.ONLINE;
							}
						}
					}
					TaoLog.Logd("Taobao", "detailww-resp parse wwlist ok");
				}
			} else {
				wwDO.errorCode = 1;
				wwDO.errStr = response.errCode;
			}

		} catch (Exception e) {
			// The catch only logs, so errorCode keeps whatever value it held when the exception
			// was raised, and wwList may be partly filled.
			e.printStackTrace();
		}
		return wwDO;
	}

}
