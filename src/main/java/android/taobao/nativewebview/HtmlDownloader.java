/*
 * Downloads one page synchronously with redirects turned off and hands it to a WebListener with
 * the caller's token. After the download, the same header map is read for content-type and given
 * the keys url, html_content and charset. When ResUtil.filtrate returns resource URLs, each is
 * made absolute; those the cache cannot serve are fetched through ResDownloaderMgr with this
 * object as their listener. callback then crosses them off resList and reports the page once the
 * list is empty. A null listener, set through setListener, stops any report.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.connector.ApiConnector;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URIUtils;

public class HtmlDownloader implements WebListener, Runnable {

	private byte[] data;
	private int token;
	/**
	 * Passed to syncConnect as the request headers and afterwards read for response fields such as
	 * content-type, then handed to the listener as the result map.
	 */
	private Map<String, String> requestHeader;
	private WebListener listener;
	private ApiConnector connector;
	private Application context;
	private String url;
	private ArrayList<String> resList;
	private boolean enableCache;

	public HtmlDownloader(Application context, String ua,WebListener listener,
			Map<String, String> header, String url, int token,boolean enableCache) {

		this.context = context;
		this.enableCache = enableCache;
		this.token = token;
		this.listener = listener;
		if (header != null)
			requestHeader = new HashMap<String, String>(header);
		else
			requestHeader = new HashMap<String, String>();
		
		
		WebViewHelper helper = new WebViewHelper(url);
		//cancel redirect
		this.url = url;
		connector = new ApiConnector(context,ua, helper, null);
		connector.setFollowRedirects(false);
		resList = new ArrayList<String>();
	}

	public void run() {

		// Runs outside the lock so a slow download does not block setListener.
		data = (byte[]) connector.syncConnect(null, requestHeader);

		synchronized (this) {
			//listener is null if download has been canceled
			if (listener != null) {

				//the listener reads the page url from the header
				
				String html = null;
				requestHeader.put("url", url);
				if (data != null) {
					
					html = null;
				
					String charset = requestHeader.get("content-type");
					TaoLog.Logd("HtmlDownloader","http charset:" + charset);
					// The charset comes from the content-type value, with utf-8 as the fallback;
					// an unsupported charset leaves html null, which sends the raw bytes down the
					// direct callback path.
					charset = ResUtil.parseCharset(charset);
					
					if(charset == null){
						TaoLog.Logd("HtmlDownloader","default charset:" + charset);
						charset = "utf-8";
					}
					
					try {
						html = new String(data,charset);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					requestHeader.put("html_content", html);
					requestHeader.put("charset", charset);
																
				}

				
				String contentType = requestHeader.get("content-type");
				
				TaoLog.Logd("HtmlDownloader","content-type:" + contentType);
				// Non-HTML or undecodable responses go straight to the listener. Nulling
				// requestHeader afterwards makes a later clear() do nothing.
				if (contentType == null
						|| !contentType.contains("text/html") || html == null) {
					listener.callback(data, requestHeader, token);
					requestHeader = null;
				} else {

					String[] resListStr = ResUtil.filtrate(html, 0);

					if (resListStr == null) {
						listener.callback(data, requestHeader, token);
					} else {
						
						//fix url
						int i;
						for(i=0;i<resListStr.length;i++){
							TaoLog.Logd("HtmlDownloader","res url:" + resListStr[i]);
							 
							if(!resListStr[i].startsWith("http")){
								try {
									String tmp = URIUtils.resolve(new URI(url),resListStr[i]).toString();									
									html = html.replace(resListStr[i], tmp);	
									requestHeader.put("html_content", html);
									resListStr[i] = tmp;
									TaoLog.Logd("HtmlDownloader","absolute res url:" + resListStr[i]);
								} catch (URISyntaxException e) {

									e.printStackTrace();
								}
							}
							
							CacheMgr.WebResHeader resHeader = CacheMgr.getCacheInfo(resListStr[i]);
							// A resource is fetched when caching is off, when it has no cache
							// entry, or when its entry's expireTime has passed.
							if(enableCache == false || resHeader == null || resHeader.expireTime<System.currentTimeMillis()){
								resList.add(resListStr[i]);
							}
							
						}
						
						
						
						
						int size = resList.size();
						// With nothing to fetch, the page is reported at once, since no resource
						// callback will arrive to do it.
						if (size == 0) {
							listener.callback(data,requestHeader, token);
						}
						Object[] urls = resList.toArray();
						for (i = 0; i < urls.length; i++) {
							TaoLog.Logd("HtmlDownloader","need download res url:" + urls[i]);
							ResDownloaderMgr.downloadRes(context,(String) urls[i], this);
						}
					}
				}
			}
		}
	}

	public synchronized void setListener(WebListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		connector.cancel();
	}

	public void clear() {
		if (requestHeader != null)
			requestHeader.clear();
	}

	/**
	 * Called once per finished resource, with the resource URL under "url". The page is reported
	 * only when the last pending URL is removed; resList is locked before this, the same order as
	 * nowhere else, so the two locks are always taken in this sequence here.
	 */
	public void callback(byte[] data, Map<String, String> header, int token) {
		
		synchronized (resList) {
			String url = header.get("url");
			resList.remove(url);
			TaoLog.Logd("HtmlDownloader","resList size:" + resList.size());
			
			if(resList.size() == 0){
				synchronized(this){
					if(listener != null)
					{
						listener.callback(this.data,requestHeader, this.token);
						requestHeader = null;
					}
				}
			}
			
		}
	}
}
