/*
 * Runs one cached server request per instance and hands the result to a listener on the main
 * thread. doRequest sets a busy flag and, if allowed, serves the temp cache or then the persisted
 * cache. On a miss it runs BaseThread on a worker, which builds the connector and parameters from
 * the subclass hooks, calls ApiRequestMgr synchronously and posts a success or failure message.
 * handleMessage clears the busy flag and calls the listener; failure messages carry a "code::info"
 * string that it splits back apart. Callers read the result through getObject, which is keyed per
 * seller and per concrete subclass.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.cache.Cache;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.interfaces.RequestListener;
import com.taobao.business.shop.dataobject.ResponseObject;

public abstract class BaseBusiness implements Handler.Callback {
	private final static String TAG = "Shop.BaseBussiness";
	protected Handler mHandler;
	protected String mSellerId;
	/**
	 * Set in doRequest and cleared only in handleMessage, so each instance runs one request at a
	 * time; a call made before the reply arrives is refused with REQ_BUSY.
	 */
	private boolean mInTransit = false;
	private Object mObject = null;
	private Application mContext;
	private RequestListener mListener;
	/**
	 * For MSG_RSP_FAILED, msg.obj is a "code::info" String, and for MSG_RSP_BUSY it is the
	 * listener itself.
	 */
	final public static int MSG_RSP_SUCCESS = 0x100;
	final public static int MSG_RSP_FAILED = 0x101;
	final public static int MSG_RSP_BUSY = 0x102;
	final public static String REQ_BUSY = "REQ_BUSY";
    final public static String EXCEPTION = "EXCEPTION";
	final public static String TIME_OUT = "TIME_OUT";
	final public static String DATA_INVALID = "DATA_INVALID";
	protected abstract DLConnectorHelper createConnectHelp();
	protected abstract Parameter createParam();
	/**
	 * Runs on a worker thread. It stores the result in mObject (and, on success, the temp cache)
	 * before posting, so getObject() already returns this response when the listener is called.
	 */
	class BaseThread implements Runnable {
		public BaseThread() {
		}
		@Override
		public void run() {
			DLConnectorHelper conn = createConnectHelp();
			Parameter param = createParam();
			conn.setParam(param);
			ResponseObject responseobject = (ResponseObject)ApiRequestMgr.getInstance().syncConnect(conn, null);	
			if (null == responseobject) {
				// Passing null clears mObject and writes null to the temp cache, so a timeout also
				// drops the previous result.
				updateCache(null);
				Message msg = Message.obtain();
				msg.what = MSG_RSP_FAILED;
				// The "::" separator is what handleMessage splits on; only the text up to a second
				// "::" reaches the listener as info.
				msg.obj = TIME_OUT+ "::"+ "服务端无返回数据，超时";
				mHandler.sendMessage(msg);
			}
			else {
				// Parsed data is kept in mObject even when hasException is set or success is false,
				// but only a successful response is written to the temp cache.
				mObject = responseobject.parsedData;
				if (true == responseobject.hasException) {
					Message msg = Message.obtain();
					msg.what = MSG_RSP_FAILED;
					msg.obj = DATA_INVALID + "::"+ "服务端返回数据异常";
					mHandler.sendMessage(msg);
				}
				else if (true == responseobject.orginData.success) {					
					updateCache(responseobject.parsedData);
					mHandler.sendEmptyMessage(MSG_RSP_SUCCESS);
				}
				else {					
					Message msg = Message.obtain();
					msg.what = MSG_RSP_FAILED;
					msg.obj = responseobject.orginData.errCode + "::"+ responseobject.orginData.errInfo;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	public BaseBusiness(Application context,String sellerId) {
		mContext = context;
		mSellerId = sellerId;
		// The handler runs on the main looper, so handleMessage and every listener callback run on
		// the UI thread, whichever thread posted.
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
		// The cache must be initialised before getCache, updateCache or saveCache touch it.
		Cache.init(mContext);
	}
	public void doRequest(RequestListener listener) {
		doRequest(listener,true);
	}
	public void doRequest(RequestListener listener,boolean enableCache) {		
		// A null listener returns without setting the busy flag, so nothing is sent.
		if (null == listener)
		{
			return;
		}
		if (true == mInTransit)
		{
			// The busy refusal is delivered synchronously on the caller's thread, and mListener
			// stays the listener of the running request.
			listener.onError(REQ_BUSY, "请求处理中");
			return;
		}
		// Later replies go to whichever listener is stored here when they arrive, so destroy() or
		// a new request changes the receiver.
		mListener = listener;
		mInTransit = true;
		//如果需要缓存就读缓存
		if (true == enableCache)
		{
			Object temp = getCache();
			if (null != temp)
			{
				mObject = temp;
				// A cache hit still goes through the handler, so the listener is called later on
				// the main thread and mInTransit is cleared there.
				mHandler.sendEmptyMessage(MSG_RSP_SUCCESS);						
				return;
			}
		}
		BaseThread r = new BaseThread();		
		SingleTask singleTask = new SingleTask(r, 1);
		singleTask.start();	
	} 

	public Object getObject() {
		return mObject;
	}
	
	/**
	 * Only the listener is cleared; a reply in flight still updates mObject and the cache and
	 * clears the busy flag.
	 */
	public void destroy() {
		mListener = null;
	}
	
	/**
	 * Tries the temp cache, then the persisted cache; an IllegalAccessException from either yields
	 * null, which doRequest treats as a miss.
	 */
	private Object getCache(){
		Object temp = null;
		try {
			temp = Cache.getTmpCache(generationCacheKey());
			TaoLog.Logd(TAG, "get temp cache result is " + temp);
			if(temp==null){
				temp = Cache.getPersistedCache(generationCacheKey());
				TaoLog.Logd(TAG, "get getPersistedObj cache result is " + temp);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			temp = null;
		}
		return temp;
	}
	
	/**
	 * Persisted entries are written only here, so getCache finds one only after a caller has saved
	 * a result.
	 */
	public void saveCache(){
		Cache.putPersistedCache(generationCacheKey(), mObject);
	}

	private void updateCache(Object temp) {
		mObject = temp;
		Cache.putTmpCache(generationCacheKey(), temp);
	}

	/**
	 * For example, CategoryBusiness with seller "123" gives "Shop_123_CategoryBusiness".
	 */
	private String generationCacheKey() {
		return "Shop" + "_" + mSellerId + "_" + getClass().getSimpleName();
	}
	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Cleared before the listener check, so a destroyed instance still accepts new requests.
		mInTransit = false;
		if (null == mListener)
		{
			return true;
		}
		switch (msg.what) {
		case MSG_RSP_SUCCESS:			
			mListener.onResponseArrived();
			return true;
		case MSG_RSP_FAILED:
			if (null == msg.obj)
			{
				mListener.onError(EXCEPTION,"未知异常");
				return true;
			}
			// "E1::bad" gives onError("E1","bad"), "E1" gives onError("E1","E1"), and "::" splits
			// to an empty array and falls to EXCEPTION.
			String[] temp = ((String)msg.obj).split("::");
			if (temp.length > 1)
			{
				mListener.onError(temp[0],temp[1]);					
			}
			else {
				TaoLog.Logw(TAG, "MSG_RSP_FAILED string is "+(String)msg.obj);
				if (1 == temp.length)
				{
					mListener.onError(temp[0],temp[0]);
				}
				else {
					mListener.onError(EXCEPTION,"未知异常");	
				}
			}
			
			return true;
		case MSG_RSP_BUSY:
			// The listener comes from msg.obj, not mListener, but the message is still dropped
			// when mListener is null.
			RequestListener listener = (RequestListener) msg.obj;
			listener.onError(REQ_BUSY, "请求处理中");
			return true;
		default:
			// Unknown codes are reported as not handled, yet the busy flag has already been
			// cleared.
			return false;
		}
	}
}
