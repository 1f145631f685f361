/*
 * Runs the single-item purchase flow. startPurchase sends a trade-confirm request built from a
 * parameter map. updateCheckCode re-sends the saved item parameters with includeCheckCode to fetch
 * a new check code. pay creates the order from a PayInfo. Each runs on a SingleTask and posts its
 * result to the handler as PURCHASE_RECEIVED, CHECKCODE_RECEIVED or CREATEORDER_RECEIVED.
 * updateCheckCode and changeDeliverInfo reuse the item fields saved by startPurchase, so it must
 * run first.
 */
package com.taobao.business.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.common.i.ILogin;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ItemQueryTradeInfo;
import com.taobao.business.purchase.protocol.detail.ClassicCreateOrderConnectorHelper;
import com.taobao.business.purchase.protocol.detail.PurchaseConnectorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassicPurchaseBusiness {
	
	/**
	 * Holds every value the order request needs. All fields start null except dynamicInfoList,
	 * which starts empty.
	 */
	public static class PayInfo {

		public String itemId = null;
		
		public String outOrderId = null;

		public String quantity = null;

		public String skuId = null;

		public String insureData = null;
		
		public String addressId = null;

		public String shipping = null;
		
		public String checkCode = null;
		
		public String jhsKey = null;
		
		//购物车传过来的cartids
		public String cartIds = null;
		
		
		public Map<String,String> tradeHidden = null;
		
		public List<DynamicInfo> dynamicInfoList = new ArrayList<DynamicInfo>();
	}

	/**
	 * One key/value pair carried in PayInfo.dynamicInfoList.
	 */
	public static class DynamicInfo{
		public String key;
		
		public String value;
	}
	
	

	private Context mContext; // 上下文

	private Handler handler; // 消息传递

	private ILogin mILogin;

	public String mItemId; // 向服务器请求的需要item的id

	public String mSkuId; // 向服务器请求需要sku的id
	
	public String mQuantity; // 购买多少件
	
	public String mOldQuantity;
	
	public String mAddressId;
	
	public String mTgKey;

	public DeliveryInfo info; // 物流 地址信息

	private PurchaseConnectorHelper purchaseHelper; // 重要的交易Helper

	public static final int PURCHASE_RECEIVED = 1;
	public static final int CREATEORDER_RECEIVED = 2;
	public static final int CHECKCODE_RECEIVED = 3;

	private Activity mActivity;

	private ClassicCreateOrderConnectorHelper orderHelper;

	public ItemQueryTradeInfo mItemQueryTradeInfo;

	public ClassicPurchaseBusiness(final Context mContext, final Handler mHandler, ILogin iLogin) {
		this.handler = mHandler;
		this.mContext = mContext;
		this.mILogin = iLogin;
	}

	/**
	 * Takes the sid and ecode from the current login rather than from arguments, and never sends
	 * tgKey. It shares purchaseHelper with startPurchase, replacing it.
	 */
	public void updateCheckCode() {
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("sid", mILogin.getSid());
		temp.put("itemId", mItemId);
		temp.put("skuId", mSkuId);
		temp.put("quantity", mQuantity);
		temp.put("address", mAddressId);
		temp.put("includeCheckCode", "true");
		temp.put("ecode", mILogin.getEcode());
		purchaseHelper = new PurchaseConnectorHelper(temp);
		new SingleTask(new GetCheckCodeThread(), 1).start();
	}
	
	/**
	 * 开始购买
	 */
	public void startPurchase(final String mSid, final String mItemId, final String mSkuId, final String mTgKey,final String quantity, String mAddressId, String encoder) {
		this.mItemId = mItemId;
		this.mSkuId = mSkuId;
		this.mQuantity = quantity;
		this.mAddressId = mAddressId;
		this.mTgKey = mTgKey;
		
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("sid", mSid);
		temp.put("itemId", mItemId);
		temp.put("skuId", mSkuId);
		temp.put("quantity", quantity);
		temp.put("address", this.mAddressId);
		// tgKey is left out entirely when null. The other entries are put even when null, which
		// HashMap allows.
		if(mTgKey != null){
			temp.put("tgKey", this.mTgKey);
		}
		temp.put("ecode", encoder);
		purchaseHelper = new PurchaseConnectorHelper(temp);
		new SingleTask(new TradeConfirmThread(), 1).start();
	}

	public void changeDeliverInfo(DeliveryInfo mdeliveryInfo, String encoder) {
		String tmpAddr = null;
		if (mdeliveryInfo != null) {
			tmpAddr = mdeliveryInfo.deliverId;
		}
		// Re-runs the confirm with the saved item, SKU, tgKey and quantity, swapping only the
		// address. The address is null when no delivery info is given.
		startPurchase(mILogin.getSid(), mItemId, mSkuId, mTgKey, mQuantity, tmpAddr, encoder);
	}

	/**
	 * Uses only the PayInfo and the arguments. None of the fields saved by startPurchase are read.
	 */
	public void pay(PayInfo info, String mSid, String mEncoder) {
		orderHelper = new ClassicCreateOrderConnectorHelper(info, mSid, mEncoder);
		new SingleTask(new CreateOrderThread(), 1).start();
	}

	class TradeConfirmThread implements Runnable {
		@Override
		public void run() {
			TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
			// The response is cast to ItemQueryTradeInfo and only passed on in msg.obj.
			// mItemQueryTradeInfo is not set here.
			ItemQueryTradeInfo obj = (ItemQueryTradeInfo) ApiRequestMgr.getInstance().syncConnect(purchaseHelper, null);
			Message msg = Message.obtain();
			msg.what = PURCHASE_RECEIVED;
			msg.obj = obj;
			handler.sendMessage(msg);

		}
	}
	
	class GetCheckCodeThread implements Runnable {
		@Override
		public void run() {
			TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
			// Sends the same helper type as the confirm and differs only in the message code, so
			// the handler can tell a check-code refresh from a confirm.
			ItemQueryTradeInfo obj = (ItemQueryTradeInfo) ApiRequestMgr.getInstance().syncConnect(purchaseHelper, null);
			Message msg = Message.obtain();
			msg.what = CHECKCODE_RECEIVED;
			msg.obj = obj;
			handler.sendMessage(msg);

		}
	}

	class CreateOrderThread implements Runnable {
		@Override
		public void run() {
			TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
			// The order-creation result is passed on as an untyped Object.
			Object obj = ApiRequestMgr.getInstance().syncConnect(orderHelper, null);
			Message msg = Message.obtain();
			msg.what = CREATEORDER_RECEIVED;
			msg.obj = obj;
			handler.sendMessage(msg);

		}
	}

}
