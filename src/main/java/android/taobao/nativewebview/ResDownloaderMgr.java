/*
 * Deduplicates resource downloads by URL. The first request for a URL records its listener and
 * starts a ResDownloader on a shared thread page. Later requests for the same URL only join that
 * URL's listener list. When the download ends, ResMgrListener removes the list and passes the
 * result to every listener on it. All state is guarded by the class lock, taken by the static
 * synchronized methods and by the callback.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.threadpool2.ThreadPool;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResDownloaderMgr {

	private static ResMgrListener mgrListener;
	private static HashMap<String,ArrayList<WebListener>> listeners = null;
	private static int RES_CONCURRENT_NUM = 10;
	private static ThreadPage resThreadPage;
	
	/**
	 * Lazily creates the shared state on each request. The concurrency limit of 10 is applied
	 * again every time.
	 */
	private synchronized static void init(){
		if(listeners == null){
			listeners = new HashMap<String,ArrayList<WebListener>>();
		}
		
		if(resThreadPage == null){
			resThreadPage = new ThreadPage(1);
		}else{
			// If the thread page is no longer registered with the pool, all waiting lists are
			// dropped so new requests start fresh downloads instead of joining entries that no
			// task will finish.
			if(!ThreadPool.getInstance().isRegistered(resThreadPage)){
				listeners.clear();
			}
		}
		
		resThreadPage.setSimulTask(RES_CONCURRENT_NUM);
		
		if(mgrListener == null)
			mgrListener = new ResMgrListener();
	}
	
	public synchronized static void downloadRes(Application context,String url,WebListener listener){
		
		init();
		
		if(listeners.containsKey(url)){
			//the download request has been existed
			//so download task needn't to be sent again
			TaoLog.Logd("ResDownloaderMgr", "downloading:"+url);
			ArrayList<WebListener> listenerArray = listeners.get(url);
			listenerArray.add(listener);			
		}else{
			
			TaoLog.Logd("ResDownloaderMgr", "download start:"+url);		
			ArrayList<WebListener> listenerArray = new ArrayList<WebListener>();
			listenerArray.add(listener);
			listeners.put(url, listenerArray);				
			// Each download reports to the single mgrListener rather than to the caller, so
			// results can be fanned out.
			resThreadPage.execute(new ResDownloader(context,url,null, mgrListener), 1);			
		}

	}

	
	
	static class ResMgrListener implements WebListener{

		public void callback(byte[] data, Map<String, String> header, int token) {
			// Uses the same lock as downloadRes, so no request can join a list while it is being
			// fanned out; listeners run while this lock is held.
			synchronized (ResDownloaderMgr.class) {
							
				String url = header.get("url");
				
				String code = header.get("response-code");
				code = code == null?"NO Code":code; 
				
				TaoLog.Logd("ResDownloaderMgr",String.format("callback() downloaded url=%s, code=%s ", url,code));
				ArrayList<WebListener> listenerArray = null;				
				if(listeners != null){
					listenerArray = listeners.get(url);
					// Removed before the callbacks so a later request for this URL starts a new
					// download.
					listeners.remove(url);
				}
				if(listenerArray != null){
					int size = listenerArray.size(); 
					int i;
					for(i=0;i<size;i++){
						WebListener listener = listenerArray.get(i);
						listener.callback(data, header, token);					
					}
					
				}
				
			}
		}
		
	}

}
