/*
 * Supplies BaseBusiness with a ShopInfoConnHelper connector and a parameter set holding the seller
 * id given to the constructor. It also offers a static lookup that turns a shop id into a seller
 * id off the caller's thread. getSellerId wraps the arguments in a WorkerThread and starts it
 * through SingleTask. The worker then makes one synchronous request and posts exactly one Message
 * to the caller's handler, using the caller's what code.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;

import com.taobao.business.shop.dataobject.ResponseObject;
import com.taobao.business.shop.dataobject.ShopInfoDataObject;
import com.taobao.business.shop.protocol.ShopInfoConnHelper;

/**
 * 店铺信息
 * 
 *
 */
public class ShopInfoBusiness extends BaseBusiness {
	/**
	 * Public message code for callers' handlers; nothing in this class sends it.
	 */
	public static final int MSG_RSP_GET_SHOP_ICON = 258; 

	public ShopInfoBusiness(Application context, String sellerId)
	{
		super(context, sellerId);
	}
	
	@Override
	protected DLConnectorHelper createConnectHelp() {
		return new ShopInfoConnHelper();
	}
	
	@Override
	protected Parameter createParam() {
		Parameter paramer = new Parameter();
		paramer.putParam("sellerId", mSellerId);
		return paramer;
	}
	
	/**
	 * Carries one lookup's handler, reply code and shop id to the background run; each call to
	 * getSellerId gets its own instance, so no state is shared between lookups.
	 */
	static class WorkerThread implements Runnable
	{
		private String mShopId = null;
		private Handler mHandler = null;
		private int mMsgRspCode = 0;
		
		public WorkerThread(Handler handler, int rspCode, String shopId)
		{
			this.mHandler = handler;
			this.mMsgRspCode = rspCode;
			this.mShopId = shopId;
		}

		@Override
		public void run() {
			ShopInfoConnHelper helper = new ShopInfoConnHelper();
			Parameter param = new Parameter();
			// Asks only for the sellerId field, the single value read back below.
			param.putParam("shopId", this.mShopId);
			param.putParam("fields", "sellerId");
			helper.setParam(param);
			// Blocks this worker thread until the reply is parsed; the helper's parser returns a
			// ResponseObject or null.
			ResponseObject item = (ResponseObject)ApiRequestMgr.getInstance().syncConnect(helper, null);
			// A missing reply and a reply with no parsed data both post obj null, so the handler
			// must treat a null obj as failure; on success obj is the seller id string.
			if(item == null)
			{
				Message message = Message.obtain();
				message.what = mMsgRspCode;
				message.obj = null;
				mHandler.sendMessage(message);
			}else{
				
				ShopInfoDataObject shopInfo = (ShopInfoDataObject)item.parsedData;
				if(shopInfo == null)
				{
					Message message = Message.obtain();
					message.what = mMsgRspCode;
					message.obj = null;
					mHandler.sendMessage(message);
				}else{
					
					Message message = Message.obtain();
					message.what = mMsgRspCode;
					message.obj = shopInfo.sellerId;
					mHandler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * 根据店铺ID获取sellerId
	 * @param handler
	 * @param msgRspCode
	 * @param shopId
	 */
	public static void getSellerId(Handler handler,int msgRspCode,String shopId)
	{
		WorkerThread runner = new WorkerThread(handler,msgRspCode,shopId);
		// Returns at once; the result arrives later as a Message on the handler's thread.
		new SingleTask(runner,1).start();
	}
}
