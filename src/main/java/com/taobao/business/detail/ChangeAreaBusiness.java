package com.taobao.business.detail;

import android.app.Application;
import android.taobao.apirequest.ApiID;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessExt;
import com.taobao.business.detail.protocol.changearea.ChangeAreaRequest;
import com.taobao.business.detail.protocol.changearea.ChangeAreaResponse;

/**
 * @ClassName: ChangeAreaBusiness
 * @Description: 改变地区的业务逻辑类
 */
public class ChangeAreaBusiness extends RemoteBusinessExt {
	// 改变地区业务数据请求类型
	public static final int REQ_TYPE_CHANGE_AREA = 0;

	/**
	 * ChangeAreaBusiness类构造函数
	 * 
	 * @param application
	 */
	public ChangeAreaBusiness(Application application) {
		super(application);
	}

	/**
	 * ChangeAreaBusiness类加载业务数据方法
	 * 
	 * @param itemId
	 *            String 商品id
	 * @param sid
	 *            String 会话ID
	 * @param areaId
	 *            String 地区ID
	 * @param requestMode
	 *            请求模式
	 * @param customParam
	 *            Object 加载业务数据时传入的参数，预留将参数存入加载传递到相应事件实现方法
	 * @return
	 */
	public ApiID changeAreaDataR(String itemId, String sid, String areaId, BaseRemoteBusiness.RequestMode requestMode, Object customParam) {
		// The three ids are copied into the request as given; this method makes no null or empty
		// check.
		ChangeAreaRequest reqDO = new ChangeAreaRequest();
		reqDO.setAreaId(areaId);
		reqDO.setItemNumId(itemId);
		reqDO.setSid(sid);
		return super.startRequest(null, customParam, REQ_TYPE_CHANGE_AREA, reqDO, ChangeAreaResponse.class,
				requestMode);
	}

	/**
	 * ChangeAreaBusiness类加载业务数据方法
	 * 
	 * @param itemId
	 *            String 商品id
	 * @param sid
	 *            String 会话ID
	 * @param areaId
	 *            String 地区ID
	 * @return
	 */
	public ApiID changeAreaDataR(String itemId, String sid, String areaId) {
		// Convenience overload that always uses SERIAL mode and carries no custom parameter.
		return changeAreaDataR(itemId, sid, areaId, BaseRemoteBusiness.RequestMode.SERIAL, null);
	}


}
