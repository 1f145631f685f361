/*
 * Combines the per-type requests of one shop page behind a single listener. The constructor
 * creates one business object per data type for the same seller. Each do…R call starts the
 * matching BaseBusiness request with an adapter that reports to onMutliReqListener with a
 * MSG_RSP_* code naming the data type and outcome. The caller then reads the data with the
 * matching getter, which casts that business's getObject. The plain calls may answer from cache
 * and the Refresh calls always go to the server; a repeat call while one is running gets the
 * FAILED code with REQ_BUSY.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

import com.taobao.business.interfaces.RequestListener;
import com.taobao.business.shop.dataobject.CatInfoDataObject;
import com.taobao.business.shop.dataobject.PromotionDataObject;
import com.taobao.business.shop.dataobject.ShopInfoDataObject;
import com.taobao.business.shop.dataobject.ShowCaseDataObject;

public class ShopBusiness implements Handler.Callback {
	/**
	 * The high byte names the data: 0x1xx shop info, 0x2xx promotion, 0x3xx category, 0x4xx
	 * showcase, 0x5xx coupon.
	 */
	final public static int MSG_RSP_SHOP_INFO_SUCCESS = 0x100;
	final public static int MSG_RSP_SHOP_INFO_FAILED = 0x101;
	final public static int MSG_RSP_SHOP_ICON = 0x102;
	final public static int MSG_RSP_SHOP_PROMOTION_SUCCESS = 0x200;
	final public static int MSG_RSP_SHOP_PROMOTION_FAILED = 0x201;
	final public static int MSG_RSP_SHOP_PROMOTION_PIC = 0x202;
	final public static int MSG_RSP_SHOP_CATEGORY_SUCCESS = 0x300;
	final public static int MSG_RSP_SHOP_CATEGORY_FAILED = 0x301;
	final public static int MSG_RSP_SHOP_SHOWCASE_SUCCESS = 0x400;
	final public static int MSG_RSP_SHOP_SHOWCASE_FAILED = 0x401;
	final public static int MSG_RSP_APPLY_COUPON_SUCCESS = 0x500;
	final public static int MSG_RSP_APPLY_COUPON_FAILED = 0x501;
	
	//商铺业务
	private ShopInfoBusiness mInfoBus = null;
	//优惠券业务
	private BonusBusiness mBonusBus = null;
	//分类
	private CategoryBusiness mCategoryBus = null;
	//活动
	private PromotionBusiness mPromotionBus = null;
	//搭配
	private ShowCaseBusiness mShowCaseBus = null;
	private Application mContext;
	private String mSellerID;
	private Handler mHandler;
	/**
	 * Shared by every adapter and read only when a callback fires, so replacing it redirects
	 * replies still in flight and null silences them.
	 */
	private onMutliReqListener mListener;
	
	public ShopBusiness(Application context,String sellerId,onMutliReqListener listener) {
		mContext = context;
		mSellerID = sellerId;
		mListener = listener;
		initBusiness();
		mHandler = new SafeHandler(Looper.getMainLooper(),this);
	}
	
	public void setOnMutliReqListener(onMutliReqListener listener){
		mListener = listener;
	}
	
	private void initBusiness()
	{
		mInfoBus = new ShopInfoBusiness(mContext,mSellerID);
		mBonusBus = new BonusBusiness(mContext,mSellerID);
		mCategoryBus = new CategoryBusiness(mContext,mSellerID);
		mPromotionBus = new PromotionBusiness(mContext,mSellerID);
		mShowCaseBus = new ShowCaseBusiness(mContext,mSellerID);
	}
	
	/**
	 * 获取商铺信息，优先获取缓存
	 */
	public void doGetShopInfoR() {
		doGetShopInfoR(true);
	}
	
	/**
	 * 不使用缓存重新获取商铺信息，listener 未被使用
	 */
	public void doRefreshShopInfoR(RequestListener listener) {
		doGetShopInfoR(false);
	}
	
	private void doGetShopInfoR(boolean enableCache){
		mInfoBus.doRequest(new RequestListener() {
			
			@Override
			public void onError(String errCode, String errInfo) {
				if (null != mListener)
				{
					// For example, a shop info request made while one is running arrives here as
					// onError(0x101, "REQ_BUSY", …).
					mListener.onError(MSG_RSP_SHOP_INFO_FAILED,errCode, errInfo);
				}
			}
			
			@Override
			public void onResponseArrived() {
				if (null != mListener)
				{
					mListener.onResponseArrived(MSG_RSP_SHOP_INFO_SUCCESS);
				}
			}
		},enableCache);
	} 
	/**
	 * 
	 * @return ShopInfo结果对象
	 */
	public ShopInfoDataObject getShopInfo() {
		// Null until the first success or cache hit, and again after a timeout; after a server
		// failure it holds that response's parsed data.
		return (ShopInfoDataObject)mInfoBus.getObject();
	}
	
	public void doGetCaterogyInfoR(){
		doGetCaterogyInfoR(true);
	}
	
	public void doRefreshCaterogyInfoR(){
		doGetCaterogyInfoR(false);
	}
	
	private void doGetCaterogyInfoR(boolean enableCache){
		// Follows the shop info pattern, reporting with the category codes.
		mCategoryBus.doRequest(new RequestListener() {
			
			@Override
			public void onError(String errCode, String errInfo) {
				if (null != mListener)
				{
					mListener.onError(MSG_RSP_SHOP_CATEGORY_FAILED,errCode, errInfo);
				}
			}
			
			@Override
			public void onResponseArrived() {
				if (null != mListener)
				{
					mListener.onResponseArrived(MSG_RSP_SHOP_CATEGORY_SUCCESS);
				}
			}
		},enableCache);
	}
	
	/**
	 * Meant to be read after onResponseArrived with MSG_RSP_SHOP_CATEGORY_SUCCESS.
	 */
	public CatInfoDataObject[] GetCaterogyInfo(){
		return (CatInfoDataObject[]) mCategoryBus.getObject();
	}

	public void doGetPromotionInfoR(){
		doGetPromotionInfoR(true);
	}
	
	public void doRefreshPromotionInfoR(){
		doGetPromotionInfoR(false);
	}
	
	private void doGetPromotionInfoR(boolean enableCache){
		// Follows the shop info pattern, reporting with the promotion codes.
		mPromotionBus.doRequest(new RequestListener() {
			
			@Override
			public void onError(String errCode, String errInfo) {
				if (null != mListener)
				{
					mListener.onError(MSG_RSP_SHOP_PROMOTION_FAILED, errCode, errInfo);
				}
			}
			
			@Override
			public void onResponseArrived() {
				if (null != mListener)
				{
					mListener.onResponseArrived(MSG_RSP_SHOP_PROMOTION_SUCCESS);
				}
			}
		},enableCache);
	}
	
	public PromotionDataObject[] GetPromotionInfo(){
		return (PromotionDataObject[]) mPromotionBus.getObject();
	}
	
	public void doGetShowCaseInfoR(){
		doGetShowCaseInfoR(true);
	}
	
	public void doRefreshShowCaseInfoR(){
		doGetShowCaseInfoR(false);
	}
	
	private void doGetShowCaseInfoR(boolean enableCache){
		// Follows the shop info pattern, reporting with the showcase codes.
		mShowCaseBus.doRequest(new RequestListener() {
			
			@Override
			public void onError(String errCode, String errInfo) {
				if (null != mListener)
				{
					mListener.onError(MSG_RSP_SHOP_SHOWCASE_FAILED,errCode, errInfo);
				}
			}
			
			@Override
			public void onResponseArrived() {
				if (null != mListener)
				{
					mListener.onResponseArrived(MSG_RSP_SHOP_SHOWCASE_SUCCESS);
				}
			}
		},enableCache);
	}
	
	public ShowCaseDataObject[] GetShowCaseInfo(){
		return (ShowCaseDataObject[]) mShowCaseBus.getObject();
	}
	
	public void doApplyBonusR(RequestListener listener){
		
	}
	
	public boolean getApplyBonusResult(){
		// Calls the listener synchronously with the coupon success code; mListener must not be
		// null here.
		mListener.onResponseArrived(MSG_RSP_APPLY_COUPON_SUCCESS);
		return true;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		
		// Returns false for every message.
		return false;
	}
	
}
