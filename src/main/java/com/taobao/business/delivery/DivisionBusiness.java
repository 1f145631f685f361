/*
 * Fetches the province list, or the child divisions of a parent division code, through a
 * SingleTask and posts each Result to the Handler given at construction. The message's what is the
 * request type, and arg1 carries a level token back to the caller so replies for different levels
 * can be told apart.
 */
package com.taobao.business.delivery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.protocol.GetDivisionChildConnectorHelper;
import com.taobao.business.delivery.protocol.GetProvinceConnectorHelper;

public class DivisionBusiness {
	private Context mContext;
	private Handler handler;

	/**
	 * Each type both selects the branch in DivisionGetThread and becomes Message.what.
	 */
	public static final int PROVINCE_DATA_RECEIVED = 133;
	public static final int CHILD_DATA_RECEIVED = 2;
	public static final int SECTION_HEIGHT = 48;
	private GetProvinceConnectorHelper mGetProvinceConnectorHelper;
	private GetDivisionChildConnectorHelper mGetDivisionChildConnectorHelper;

	public DivisionBusiness(Context context, Handler handler) {
		this.mContext = context;
		this.handler = handler;
	}

	public void getProvinceList(String mSid, String ecode) {
		mGetProvinceConnectorHelper = new GetProvinceConnectorHelper(mSid, ecode);
		// Provinces always report level 0 in arg1.
		SingleTask singleTask = new SingleTask(new DivisionGetThread(
				PROVINCE_DATA_RECEIVED, 0), 1);
		singleTask.start();
	}

	/**
	 * 获取下级地区
	 */
	public void getChildDivisionData(String mSid,String divisionCodeOfParent, String mEcode , int levelToken) {
		// levelToken is not sent to the server; it only travels back, so 2 passed here arrives as
		// msg.arg1 == 2.
		mGetDivisionChildConnectorHelper = new GetDivisionChildConnectorHelper(mSid, divisionCodeOfParent, mEcode);
		SingleTask singleTask = new SingleTask(new DivisionGetThread(
				CHILD_DATA_RECEIVED, levelToken), 1);
		singleTask.start();
	}
	
	class DivisionGetThread implements Runnable {
		private int msgType;
		private int level;

		public DivisionGetThread(int msgType, int level) {
			this.msgType = msgType;
			this.level = level;
	}

		public void run() {
			// Stays null for an unknown msgType, and the message is still posted.
			Result result = null;
			switch (msgType) {
			case PROVINCE_DATA_RECEIVED: 
			{
				final ApiProperty propertyProvince = new ApiProperty();
				propertyProvince.setPriority(1);
				result = (Result) ApiRequestMgr.getInstance().syncConnect(mGetProvinceConnectorHelper,propertyProvince);
			}
			break;
			case CHILD_DATA_RECEIVED:
			{
				final ApiProperty propertyChild = new ApiProperty();
				propertyChild.setPriority(1);
				result = (Result) ApiRequestMgr.getInstance().syncConnect(mGetDivisionChildConnectorHelper,propertyChild);
			}
			break;
			default:
				break;
			}
			Message msg = Message.obtain();
			msg.what = msgType;
			msg.obj = result;
			msg.arg1 = level;
			handler.sendMessage(msg);
		}
}
}
