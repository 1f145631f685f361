package com.taobao.business.detail;

import android.app.Application;
import android.taobao.apirequest.ApiID;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessExt;
import com.taobao.business.detail.protocol.DetailRequest;
import com.taobao.business.detail.protocol.DetailResponse;

/**
 * @ClassName: DetailBusiness
 * @Description: 详情基本信息请求类
 */
public class DetailBusiness extends RemoteBusinessExt {
	// 详情业务数据请求类型
	public static final int REQ_TYPE_DETAIL = 0;

	private String mItemId;
	private String mSid;
	/**
	 * DetailBusiness类构造函数
	 * 
	 * @param context
	 */
	public DetailBusiness(Application context) {
		super(context);
	}

	/**
	 * Only stores the ids; nothing is sent until a startDataR or refreshDataR call.
	 */
	public void setParameter(String itemId, String sid) {
		mItemId = itemId;
		mSid = sid;
	}

	/**
	 * DetailBusiness类加载业务数据方法
	 * 
	 * @param sid
	 *            String 会话ID
	 * @param customParam
	 *            Object 加载业务数据时传入的参数，预留将参数存入加载传递到相应事件实现方法
	 * @return
	 */
	public ApiID refreshDataR( String sid, Object customParam) {
		return startDataR(mItemId, sid, BaseRemoteBusiness.RequestMode.SERIAL, customParam);
	}
	
	/**
	 * DetailBusiness类加载业务数据方法
	 * 
	 * @param customParam
	 * @return
	 */
	public ApiID startDataR(Object customParam) {
		// Uses the ids from setParameter or the last request; both are null if neither has run.
		return startDataR(this.mItemId, this.mSid, BaseRemoteBusiness.RequestMode.SERIAL, customParam);
	}
	
	
	/**
	 * DetailBusiness类加载业务数据方法
	 * 
	 * @param itemId
	 *            String 商品id
	 * @param sid
	 *            String 会话ID
	 * @param requestMode
	 *            请求模式
	 * @param customParam
	 *            Object 加载业务数据时传入的参数，预留将参数存入加载传递到相应事件实现方法
	 * @return
	 */
	public ApiID startDataR(String itemId, String sid, BaseRemoteBusiness.RequestMode requestMode,
			Object customParam) {
		// Remembers the ids so startDataR(customParam) and refreshDataR can reuse them.
		// refreshDataR keeps the stored item id but stores the new sid it is given.
		mItemId = itemId;
		mSid = sid;
		DetailRequest reqDO = new DetailRequest();
		reqDO.setItemNumId(itemId);
		reqDO.setSid(sid);
		return super.startRequest(null, customParam, REQ_TYPE_DETAIL, reqDO,
				DetailResponse.class, requestMode);
	}

	/**
	 * DetailBusiness类加载业务数据方法
	 * 
	 * @param itemId
	 *            String 商品id
	 * @param sid
	 *            String 会话ID
	 * @param customParam
	 * @return
	 */
	public ApiID startDataR(String itemId, String sid, Object customParam) {
		// Same as the full overload with SERIAL mode.
		return startDataR(itemId, sid, BaseRemoteBusiness.RequestMode.SERIAL, customParam);
	}

}
