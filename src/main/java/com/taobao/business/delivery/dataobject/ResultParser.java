/*
 * Decodes a reply body as UTF-8 and parses it with ApiResponse into a Result that holds either the
 * reply data or an error code and message.
 */
package com.taobao.business.delivery.dataobject;

import android.taobao.apirequest.ApiResponse;

public class ResultParser {
	public static Result parse(byte[] all){
		Result temp = new Result();
		if(all != null){
			try {
				ApiResponse apires = new ApiResponse();
				String unzipString = new String(all,"UTF-8");
				// An empty array decodes to an empty string and is reported like a null body, as
				// NETWORK_ERROR, but with a longer message.
				if(unzipString.length() > 0){
					if (apires.parseResult(unzipString).success) {
						temp.setData(apires.data);
					}else {
						temp.setErrCode(apires.errCode);
						temp.setErrStr(apires.errInfo);
					}
				}else{
					temp.setErrCode("NETWORK_ERROR");
					temp.setErrStr("网络异常,请稍后再试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				temp.setErrCode("JSON_ERROR");
				temp.setErrStr("接口信息出错");
			}
		}else{
			temp.setErrCode("NETWORK_ERROR");
			temp.setErrStr("网络异常");
		}
		return temp;
	}
}
