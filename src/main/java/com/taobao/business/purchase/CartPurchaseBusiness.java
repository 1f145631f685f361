/*
 * Runs cart checkout as two asynchronous steps. startPurchase sends a confirm request for the
 * chosen cart ids and address. pay then builds an order-creation request from the confirm data
 * held in mData. Each request runs on a SingleTask, and its raw result is posted to the handler as
 * PURCHASE_RECEIVED or CREATEORDER_RECEIVED in msg.obj. mData is never filled here, so the caller
 * must store the confirm result in it before calling pay. The helper fields are replaced on each
 * call and read by the runnables when they run.
 */
package com.taobao.business.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.common.i.ILogin;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidataobject.cart.CartItemManifestPart;
import com.taobao.business.purchase.dataobject.apidataobject.cart.CartOrderManifestPart;
import com.taobao.business.purchase.dataobject.apidataobject.cart.CartOrderPostPart;
import com.taobao.business.purchase.dataobject.apidataobject.cart.CartPurchaseData;
import com.taobao.business.purchase.protocol.cart.CartCreateOrderConnectorHelper;
import com.taobao.business.purchase.protocol.cart.CartPurchaseConnectorHelper;

import java.util.HashMap;
import java.util.Map;

public class CartPurchaseBusiness {
	private ILogin mILogin;
    private Context mContext;
    private Handler handler;
    /**
     * These three are saved by startPurchase so changeDeliverInfo can re-run the confirm with the
     * same cart ids and type.
     */
    public String mAddressId;
    public String mCartids;
    public String mCartType;
    
    public DeliveryInfo info;
    
    public static final int PURCHASE_RECEIVED = 1;
    public static final int CREATEORDER_RECEIVED = 2;

    
    /**
     * Must be set by the caller from the confirm response, since pay dereferences it without a
     * null check.
     */
    public CartPurchaseData mData;
    public String mDefaultPostMode;
    
    CartPurchaseConnectorHelper cartHelper;
    CartCreateOrderConnectorHelper cartCreateHelper;
               
    public CartPurchaseBusiness(final Context mContext, final Handler mHandler, final ILogin iLogin){
    	this.handler = mHandler;
    	this.mContext = mContext;
    	mILogin = iLogin;
    }
       
    /**
     * Replaces cartHelper and starts a task that sends it. The result reaches the handler as
     * PURCHASE_RECEIVED.
     */
    public void startPurchase(final String sid, 
    		                  final String cartids, 
    		                  final String cartType, 
    		                  final String addrId,
    		                  final String trackData){

    	mCartids = cartids;
    	mCartType = cartType;
    	mAddressId = addrId;
    	cartHelper = new CartPurchaseConnectorHelper(sid, cartids, addrId, cartType, trackData);
   	    new SingleTask(new CartTradeConfirmThread(),1).start();
    }
    
    /**
     * Both branches pass the same address: the delivery info's deliverId, or null when there is no
     * delivery info.
     */
    public void changeDeliverInfo(final DeliveryInfo mdeliveryInfo,
    		final String sid,
    		final String trackData){
    	
    	String tmpAddr = null;
    	if(mdeliveryInfo != null){
    		tmpAddr = mdeliveryInfo.deliverId;
    	}
       	
       	if (mdeliveryInfo != null) {
       		startPurchase(sid, mCartids, mCartType, tmpAddr, trackData);
       	} else {
       		startPurchase(sid, mCartids, mCartType, null, trackData);
       	}
    }
    
    /**
     * Reads the cart ids, server info and address from mData rather than from the fields saved by
     * startPurchase.
     */
    public void pay(final String anonBuyNick){
    	String cartids = mData.getManifestPart().getCartAllOrderHiddenData().getCartIds();
    		String serverInfo = mData.getManifestPart().getCartAllOrderHiddenData().getOrderInfoString();
    	    String addressId = mData.getAddressPart().getDeliverId();
    	    Map<String,String> extData = new HashMap<String, String>();
    	    // Per-order dynamic parameters keyed by "<id>:<defaultPostMode>|<field>"
    	    for(int i = 0;i < mData.getCartOrderManifestPartList().length;i++){
    	    	CartOrderManifestPart orderPart = mData.getCartOrderManifestPartList()[i];
    	    	// For example, bizId "A1" with default mode "m0" gives keys "A1:m0|post",
    	    	// "A1:m0|seq" and "A1:m0|anony".
    	    	String bizId = orderPart.getCartconfig().getId();
    	    	
    	    	CartOrderPostPart orderPostPart = orderPart.getCartOrderPostPart();
    	    	// The value sent under "|post" is the currently selected mode, while the key is
    	    	// built from the default mode.
    	    	String postMode = orderPostPart.getOrderPostInfoPartList()[orderPostPart.getCurrentPostIndex()].getMode();
    	    	String defaulePostMode = orderPostPart.getOrderPostInfoPartList()[orderPostPart.getdefaultPostIndex()].getMode();
    	    	
    	    	extData.put(String.format("%s:%s|post", bizId, defaulePostMode), postMode);
    	    	extData.put(String.format("%s:%s|seq", bizId, defaulePostMode), orderPart.getCartOrderLevelPart().getCartOrderHiddenData().getSeq());
    	    	// Every order receives the same anonBuyNick.
    	    	extData.put(String.format("%s:%s|anony", bizId, defaulePostMode), anonBuyNick);

    	    	for(int j = 0; j < orderPart.getCartItemManifestPartList().length; j++){
    	    		CartItemManifestPart itemPart = orderPart.getCartItemManifestPartList()[j];
    	    		CartItemManifestPart.CartItemHiddenData hiddenData = itemPart.getCartItemHiddenData();
    	    		if(hiddenData != null){
    	    			// Item hidden maps and order dynamic maps are merged with putAll. On
    	    			// duplicate keys, whichever is merged later (later items, later orders)
    	    			// wins.
    	    			extData.putAll(hiddenData.dataMap);
    	    		}
    	    		
    	    	}
    	    	
    	    	Map<String,String> tempm = orderPart.getCartOrderLevelPart().getCartOrderHiddenData().getDynamicHidden();
    	    	if(tempm != null){
    	    		extData.putAll(tempm);
    	    	}
    	    	
    	    }
    	    
    	    // Order creation always sends cart type "0", not the mCartType used for confirm.
    	    String cartType = "0";
    	    
    	    // The sid is taken from the login at pay time, not from the sid passed to
    	    // startPurchase.
    	    String sid = mILogin.getSid();
    	    cartCreateHelper = new CartCreateOrderConnectorHelper(mILogin,sid,cartids,addressId,serverInfo,cartType,extData);

    	    new SingleTask(new CreateOrderThread(),1).start();

    }
    
    
    
    
   /**
    * Blocks on syncConnect off the caller's thread, then hands the result to the handler, which
    * delivers it on the handler's own thread.
    */
   class CartTradeConfirmThread implements Runnable {
    	@Override
		public void run() {
			TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
			Object obj = ApiRequestMgr
			.getInstance().syncConnect(cartHelper, null);
			Message msg = Message.obtain();
			msg.what = PURCHASE_RECEIVED;
			msg.obj = obj;
			handler.sendMessage(msg);
			
		}
    }
    
   /**
    * Same pattern as the confirm task, but it sends cartCreateHelper and posts
    * CREATEORDER_RECEIVED.
    */
   class CreateOrderThread implements Runnable {
   	@Override
			public void run() {
   				TaoLog.Logd("Taobao", "TradeConfirmThread::startConfirmThread");
   				Object obj = ApiRequestMgr
   				.getInstance().syncConnect(cartCreateHelper, null);
   				Message msg = Message.obtain();
   				msg.what = CREATEORDER_RECEIVED;
   				msg.obj = obj;
   				handler.sendMessage(msg);
			
			}
   	}

}
