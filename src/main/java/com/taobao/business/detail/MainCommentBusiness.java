/*
 * Fetches one item comment in the background and reports the outcome to a DetailStateListener on
 * the main thread. start() runs ItemCommentDownloader on a SingleTask, which calls the comment API
 * synchronously, keeps the result in detailcommentdo for getDataObject(), and posts it to a
 * handler on the main looper, where handleMessage picks loadFinish or error.
 */
package com.taobao.business.detail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;

import com.taobao.business.detail.protocol.CommentConnectorHelper;

public class MainCommentBusiness implements Handler.Callback{

	private Handler handler;
	private DetailStateListener listener;
	
	private Application context;
	
	private String itemid;
	private String ua;
	
	private PageDataObject detailcommentdo;
	private boolean destroyed = false;
	
	private static final int ITEM_COMMENTDO_GET = 1;
	
	public MainCommentBusiness(Application context, String ua,
			DetailStateListener listener, String itemid) {
		this.listener = listener;
		this.itemid = itemid;
		this.ua = ua;
		this.context = context;
		handler = new SafeHandler(Looper.getMainLooper(), this);
		destroyed = false;
	}
	
	/**
	 * The destroyed flag is checked only when a download begins, so one already running still
	 * posts its message; handleMessage then finds the listener null and calls nothing.
	 */
	public void destroy(){
		destroyed = true;
		listener = null;
		itemid = null;
		ua = null;
		context = null;
	}
	
	public void start(){
		new SingleTask(new ItemCommentDownloader(itemid), 1).start();
	}
	
	public PageDataObject getDataObject(){
		return detailcommentdo;
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		switch(msg.what){
		case ITEM_COMMENTDO_GET:{
			PageDataObject commentDO = (PageDataObject)msg.obj;
			// Comparing from the literal sends a null errorCode to the error branch instead of
			// throwing.
			if("0".equalsIgnoreCase(commentDO.errorCode)){
				if(listener != null){
					listener.loadFinish();
				}
			}else{
				if(listener != null){
					listener.error(commentDO.errorCode,commentDO.errStr);
				}
			}
			ret = true;
			break;
		}
		}
		return ret;
	}
	
	/**
	 * Takes its own copy of the item id when built, so destroy() clearing the outer itemid does
	 * not affect a queued download.
	 */
	class ItemCommentDownloader implements Runnable{
		
		private String dlitemid;
		
		public ItemCommentDownloader(String itemid){
			this.dlitemid = itemid;
		}

		@Override
		public void run() {
			if(destroyed)return;
			Parameter temp = new Parameter();
			// CommentConnectorHelper sends page and n as pageNo and pageSize, so this asks for the
			// first page holding a single comment, ordered by vote_useful.
			temp.putParam("hasRateContent", "1");
			temp.putParam("page", "1");
			temp.putParam("n", "1");
			temp.putParam("auctionNumId", dlitemid);
			temp.putParam("orderType", "vote_useful");
			
			CommentConnectorHelper dehelper = new CommentConnectorHelper();
			
			dehelper.setParam(temp);
			detailcommentdo = (PageDataObject)ApiRequestMgr.getInstance().syncConnect(dehelper, null);
			
			Message msg = Message.obtain();
			msg.what = ITEM_COMMENTDO_GET;
			msg.obj = detailcommentdo;
			handler.sendMessage(msg);
		}
		
	}

}
