/*
 * Sends a coupon application for a seller and reports the outcome with the caller's tag. doRequest
 * stores the listener and runs BonusThread on a worker; the thread builds parameters for
 * CouponApplyConnHelper, calls ApiRequestMgr synchronously and wraps the outcome in an Obj posted
 * to a main-looper handler. handleMessage unpacks the Obj into the listener call. With no busy
 * flag or cache, overlapping requests are all sent and the tag is what tells their replies apart.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;

import com.taobao.business.interfaces.BonusRequestListener;
import com.taobao.business.shop.dataobject.ResponseObject;
import com.taobao.business.shop.protocol.CouponApplyConnHelper;

public class BonusBusiness implements Handler.Callback{
	/**
	 * Only one listener is held; each doRequest replaces it, so replies to earlier requests go to
	 * the latest listener.
	 */
	private BonusRequestListener mListener;
	private Application mContext;
	private Handler mHandler;
	final public static int MSG_RSP_SUCCESS = 0x100;
	final public static int MSG_RSP_FAILED = 0x101;
	private String mSellerId;
	class BonusThread implements Runnable {

		/**
		 * Echoed unchanged in every reply, success or failure.
		 */
		Object tag;
		String sid;
		String couponId;
		
		public BonusThread(String sid, String couponId,Object tag) {
			this.sid = sid;
			this.couponId = couponId;
			this.tag = tag;
		}		
		@Override
		public void run() {
			DLConnectorHelper conn = createConnectHelp();
			Parameter param = createParam(couponId, sid);
			conn.setParam(param);
			ResponseObject responseobject = (ResponseObject) ApiRequestMgr.getInstance()
					.syncConnect(conn, null);
			if (null == responseobject) {
				//time out
				Message msg = Message.obtain();
				msg.what = MSG_RSP_FAILED;
				Obj obj = new Obj();
				// Error codes are shared with BaseBusiness so listeners can compare them the same
				// way.
				obj.errCode = BaseBusiness.TIME_OUT;
				obj.errInfo = "Timeout";
				obj.tag = tag;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			} else if (true == responseobject.hasException) {
				Message msg = Message.obtain();
				msg.what = MSG_RSP_FAILED;
				Obj obj = new Obj();
				obj.errCode = BaseBusiness.DATA_INVALID;
				obj.errInfo = "Data is error";
				obj.tag = tag;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			} else if (true == responseobject.orginData.success) {
				Message msg = Message.obtain();
				msg.what = MSG_RSP_SUCCESS;
				Obj obj = new Obj();
				obj.data = responseobject.parsedData;
				obj.tag = tag;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = MSG_RSP_FAILED;
				Obj obj = new Obj();
				obj.tag = tag;
				obj.errCode = responseobject.orginData.errCode;
				obj.errInfo = responseobject.orginData.errInfo;
				// A failure reported by the server still carries the parsed data, so the listener
				// can inspect it.
				obj.data = responseobject.parsedData;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Message payload: success fills data and tag; timeout and invalid data fill errCode, errInfo
	 * and tag.
	 */
	class Obj{
		public String errCode;
		public String errInfo;
		public Object data;
		public Object tag;
	}
	
	protected DLConnectorHelper createConnectHelp() {
		DLConnectorHelper helper = new CouponApplyConnHelper();
		return helper;
	}
	
	/**
	 * The coupon id is sent as "activityId"; BonusThread passes couponId first and sid second to
	 * match this order.
	 */
	protected Parameter createParam(String mCouponId,String mSID) {
		Parameter parameter = new Parameter();
		parameter.putParam("sellerId",mSellerId);
		parameter.putParam("activityId",mCouponId);
		parameter.putParam("sid",mSID);
		return parameter;
	}
	
	public BonusBusiness(Application context,String sellerId){
		mContext = context;
		mSellerId = sellerId;
		mHandler = new SafeHandler(Looper.getMainLooper(),this);
	}
		
	/**
	 * A null listener is stored as is, so the request is still sent but its reply is dropped.
	 */
	public void doRequest(BonusRequestListener listener, String sid, String couponId, Object tag){
		mListener = listener;
		BonusThread r = new BonusThread(sid, couponId, tag);
		SingleTask task = new SingleTask(r, 1);
		task.start();
	}
	
	public void destroy(){
		mListener = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		// Cast before the switch, so every message reaching this handler must carry an Obj, as
		// every message posted by BonusThread does.
		Obj obj = (Obj) msg.obj;
		switch(msg.what){
		case MSG_RSP_FAILED:
			if(mListener!=null){
				mListener.onError(obj.errCode,obj.errInfo,obj.tag,obj.data);
			}
			result = true;
			break;
		case MSG_RSP_SUCCESS:
			if(mListener!=null){
				mListener.onResponseArrived(obj.tag, obj.data);
			}
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
}
