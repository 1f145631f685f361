/*
 * Loads an item's detail content synchronously through WapDetailConnHelper on a background task.
 * It renders the returned picture and text entries into one HTML page and notifies an
 * onRequestListener on the main thread. loadHtmlR starts WapHtmlDownloader when none is running,
 * and the downloader posts EMPTY, SUCCESS or TIMEOUT to handler. handleMessage clears running and
 * maps each code to a listener call, and getHtml gives the page after onResponseArrived.
 */
package com.taobao.business.topdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.interfaces.onRequestListener;
import com.taobao.business.topdetail.dataobject.WapPicDataObject;
import com.taobao.business.topdetail.dataobject.WapTextDataObject;
import com.taobao.business.topdetail.protocol.WapDetailConnHelper;

import java.util.ArrayList;

public class WapDetailBusiness implements Handler.Callback{
	
	private final int TIMEOUT = 1;
	private final int SUCCESS = 2;
	/**
	 * EMPTY is posted for an empty result list and TIMEOUT for a null one.
	 */
	private final int EMPTY = 3;
	
	private WapDetailConnHelper mWapDetailConnHelper;
	private SafeHandler handler;
	private onRequestListener listener;
	private boolean running = false;
	private String html;
	
	public WapDetailBusiness(Context context, String itemId, onRequestListener listen){
		mWapDetailConnHelper = new WapDetailConnHelper(itemId);
		handler = new SafeHandler(Looper.getMainLooper(), this);
		listener = listen;
	}
	
	/**
	 * 销毁
	 */
	public void destroy() {
		// With the listener nulled, any message still delivered clears running but reaches no
		// callback, because handleMessage checks for null.
		listener = null;
		html = null;
		handler.removeMessages(TIMEOUT);
		handler.removeMessages(SUCCESS);
	}
	
	public void loadHtmlR(){
		if(!running){
			running = true;
			new SingleTask(new WapHtmlDownloader(),1).start();
		}
	}
	
	public String getHtml(){
		return html;
	}

	/**
	 * Escapes markup characters such as <, > and & so item text and URLs cannot break the
	 * generated page; null passes through, and StringBuffer.append then writes the text "null".
	 */
	private static String htmlEncode(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}


	/*
	 * (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Cleared for every message so loadHtmlR can start again after success, empty or timeout.
		running = false;
		switch (msg.what) {
		case TIMEOUT:
			if(listener!=null){
				listener.onError(-101, "Time out");
			}
			break;
		case SUCCESS:
			if(listener!=null){
				listener.onResponseArrived();
			}
			break;
		case EMPTY:
			if(listener!=null){
				// Code -102 "No Result" tells the listener the request succeeded but returned no
				// entries.
				listener.onError(-102, "No Result");
			}
			break;
		}
		return false;
	}
	class WapHtmlDownloader implements Runnable {
		
		@Override
		public void run() {
			
			ApiRequestMgr.getInstance().init(TaoSDK.SDKGlobal.sContext);
			
			ApiProperty property = new ApiProperty();
			property.setPriority(1);
            
			// Blocks this pool thread until the connector returns; the cast assumes the helper's
			// parser produces an ArrayList of ItemDataObject.
			ArrayList<ItemDataObject> content = (ArrayList<ItemDataObject>)ApiRequestMgr.getInstance().syncConnect(mWapDetailConnHelper, property);
			
			if (content != null){
				if(content.size() == 0)
					handler.sendEmptyMessage(EMPTY);
				else{
					TaoLog.Loge("TopNativeWevView", " success");
					StringBuffer ret = new StringBuffer();
					ItemDataObject itemData=null;
					int size=content.size();
					ret.append("<html><body>\n");
					for(int i=0;i<size;i++){
						itemData=content.get(i);
						// Any entry that is not a WapPicDataObject is cast to WapTextDataObject,
						// so each entry becomes one left-aligned paragraph holding either an image
						// or text.
						if(itemData instanceof WapPicDataObject){
							ret.append("<p align=\"left\"><img src=\"");
							ret.append(htmlEncode(((WapPicDataObject) itemData).pic_url));
							ret.append("\"></p>\n");
						}else{
							ret.append("<p align=\"left\"><span>");
							ret.append(htmlEncode(((WapTextDataObject) itemData).text));
							ret.append("</span></p>\n");
						}
					}
					// Unlike the PC path, the page always ends with the script calling
					// window.GoBackAction.htmlFinsh on DOMContentLoaded.
					ret.append("<script type=\"text/javascript\">document.addEventListener( \"DOMContentLoaded\", function() { window.GoBackAction.htmlFinsh(); }, false ); </script>");
					ret.append("</body></html>");
					
					// Assigned on the worker thread before SUCCESS is posted, so getHtml returns
					// the page by the time onResponseArrived runs.
					html = ret.toString();
					handler.sendEmptyMessage(SUCCESS);
				}
			}else{
				handler.sendEmptyMessage(TIMEOUT);
			}
		}

	}

}
