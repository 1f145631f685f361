/*
 * Fetches an item's description through an asynchronous TOP API call started from a background
 * task, wraps it as an HTML page and reports the outcome to an onRequestListener on the main
 * thread. loadHtmlR starts one download at a time, guarded by running. PcHtmlDownloader issues the
 * call and, when data arrives, stores html and posts SUCCESS or TIMEOUT to handler. handleMessage
 * clears running and calls the listener. getHtml is meant to be read after onResponseArrived, and
 * destroy drops the listener and html and removes pending messages.
 */
package com.taobao.business.topdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.common.TaoSDK;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.interfaces.onRequestListener;
import com.taobao.business.topdetail.protocol.PcDetailConnHelper;

public class PcDetailBusiness implements Handler.Callback{
	
	/**
	 * Message codes for handler; TIMEOUT is posted whenever the description comes back empty or
	 * missing, not only on a slow reply.
	 */
	private final int TIMEOUT = 1;
	private final int SUCCESS = 2;
	
	private PcDetailConnHelper mPcDetailConnHelper;
	private TopConnectorHelper mTopConnectorHelper;
	private TopDetailRequest topDetailRequest;
	private SafeHandler handler;
	private onRequestListener listener;
	/**
	 * Set by loadHtmlR and cleared only in handleMessage, so calls while a request is pending do
	 * nothing; a null ApiResult posts no message and leaves it set.
	 */
	private boolean running = false;
	private String html;
	
	public PcDetailBusiness(Context context, String itemId, onRequestListener listen){
		topDetailRequest = new TopDetailRequest();
		topDetailRequest.setNum_iid(itemId);
		// Only the desc field of the item is requested.
		topDetailRequest.setFields("desc");
        mTopConnectorHelper = new TopConnectorHelper(TopDetailResponse.class);
		// Bound to the main looper so listener callbacks run on the UI thread even though data
		// arrives on another thread.
		handler = new SafeHandler(Looper.getMainLooper(), this);
		listener = listen;
	}
	
	public void loadHtmlR(){
		if(!running){
			running = true;
			new SingleTask(new PcHtmlDownloader(),1).start();
		}
	}
	
	public String getHtml(){
		return html;
	}
	
	/**
	 * 销毁
	 */
	public void destroy() {
		listener = null;
		html = null;
		handler.removeMessages(TIMEOUT);
		handler.removeMessages(SUCCESS);
	}

	class PcHtmlDownloader implements Runnable {
		
		@Override
		public void run() {

			// The request manager is initialised with the SDK global context on every run, before
			// the call is made.
			ApiRequestMgr.getInstance().init(TaoSDK.SDKGlobal.sContext);
			
			ApiProperty property = new ApiProperty();
			property.setPriority(1);
			property.setTop(true);
            new ApiProxy(null).asyncApiCall(topDetailRequest, TopDetailResponse.class, new MultiTaskAsyncDataListener() {
				
				@Override
				public void onProgress(Object apicontext, String desc, int size,
						int total) {}
				
				@Override
				public void onDataArrive(Object apicontext, ApiResult result) {
					if(result!=null){
						
						TopDetailResponse response = (TopDetailResponse)result.data;
						// Reset first so a response without an item or description counts as empty
						// and leads to TIMEOUT.
						html = null;
						if (response != null && response.getItem_get_response() != null
								&& response.getItem_get_response().getItem() != null) {
							html = response.getItem_get_response().getItem().getDesc();
						}
						
						if (html != null && html.length()!=0){
					        TaoLog.Loge("TopNativeWevView", " success");

							// 页面中没有加载完成的回调时补上
							if(html.indexOf("window.GoBackAction.htmlFinsh();\n") == -1){
								StringBuffer ret = new StringBuffer();
								ret.append("<html><body>");
								ret.append(html);
								ret.append("<script type=\"text/javascript\">document.addEventListener( \"DOMContentLoaded\", function() { window.GoBackAction.htmlFinsh(); }, false ); </script>");
								ret.append("</body></html>");
								
								html = ret.toString();
							}
							// html is assigned on the callback thread before SUCCESS is posted, so
							// getHtml returns it once onResponseArrived runs.
							handler.sendEmptyMessage(SUCCESS);
						}else{
							handler.sendEmptyMessage(TIMEOUT);
						}
					}
				
				}
			},property);
			
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Cleared for every message so loadHtmlR can start a new download after either outcome.
		running = false;
		switch (msg.what) {
		case TIMEOUT:
			if(listener!=null){
				// Code -101 "Time out" is what the listener receives for an empty or missing
				// description.
				listener.onError(-101, "Time out");
			}
			break;
		case SUCCESS:
			if(listener!=null){
				listener.onResponseArrived();
			}
			break;
		}
		return false;
	}

}
