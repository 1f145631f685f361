/*
 * Downloads one web resource into CacheMgr and then tells a listener. A cached entry turns the
 * request into a conditional one through If-Modified-Since. storeRes keeps only successful
 * non-HTML bodies, works out an expiry from Cache-Control max-age, Expires or a ten-minute
 * default, and records Last-Modified. Before storing, CSS and JS bodies have their relative url()
 * references prefixed with the resource's directory. The listener receives the data with the
 * resource URL added to the header map.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.connector.ApiConnector;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResDownloader implements Runnable{

	private WebListener listener;
	private String url;
	private ApiConnector connector;
	private Application context;
	/**
	 * Retry count passed to syncConnect.
	 */
	private static int RETRY_Time = 3;
	
	public ResDownloader(Application context,String resUrl,String ua, WebListener listener){
		this.listener = listener;
		this.url = resUrl;
		this.context = context;
		WebViewHelper helper = new WebViewHelper(url);
		connector = new ApiConnector(context,ua, helper, null);		
	}
	
	public void run() {

		TaoLog.Logd("ResDownloader", url);
		Map<String,String> header = new HashMap<String,String>();
		
		//look up cached info for this url
		CacheMgr.WebResHeader resHeader = CacheMgr.getCacheInfo(url);
		
		if(resHeader != null){
		
			
			// HTTP dates are formatted in English in GMT, for example "Tue, 01 Jan 2030 00:00:00
			// GMT".
			SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			header.put("if-modified-since",df.format(new Date(resHeader.modifySince)));	
		}
		
		
		long beginTime = System.currentTimeMillis();
		byte[] data = (byte[])connector.syncConnect(null, header,RETRY_Time);
		TaoLog.Logi("ResDownloader", "res download cost:"+(System.currentTimeMillis()-beginTime));
		// Stored before the callback so the cache entry exists when listeners run.
		storeRes(header,data);
		
		synchronized (this) {
			if(listener != null){
				 
				// ResDownloaderMgr looks up the waiting listeners by this key.
				header.put("url", url);
				listener.callback(data, header, 0);
			}
		}
	}
	
	private void storeRes(Map<String,String> header,byte[] data){
		
		//download failed
		int responeCode = -1;
		// response-code is read from the map filled by the connector. A missing code becomes -1,
		// so with a non-2xx code or null data nothing is stored.
		if(header.containsKey("response-code"))
			responeCode = Integer.parseInt(header.get("response-code"));
		if(responeCode<200 || responeCode>=300 || data == null)
			return;
		
		// Decoded with the platform default charset only to spot HTML, which is never cached.
		String res = new String(data);		
		//html is not cached
		if(res.contains("<html")){		
			
			return;
		}
		
		CacheMgr.WebResHeader resHeader = new CacheMgr.WebResHeader();
		String expireTimeStr=null, maxageStr = null;
		expireTimeStr = header.get("expires");
		maxageStr = header.get("cache-control");
		int i=-1;
		if(maxageStr != null)
			i = maxageStr.indexOf("max-age");
		
		// Only the digits after the first "=" following max-age are kept, in seconds:
		// "max-age=300" gives 300000 ms. If no digits remain, parsing fails and ten minutes is
		// used.
		if(i != -1){
			maxageStr = maxageStr.substring(maxageStr.indexOf("=",i)+1);
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(maxageStr); 
			maxageStr = m.replaceAll(""); 
			maxageStr=maxageStr.trim();
			TaoLog.Logd("ResDownloader", "maxage:"+maxageStr);
			long maxage = 0;
			try{
				maxage = Long.parseLong(maxageStr)*1000;
			}catch(Exception e){
				maxage = 1000*60*10;//10min
				e.printStackTrace();
			}
			resHeader.expireTime = System.currentTimeMillis()+maxage;
		}else if(expireTimeStr != null){			
			SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				resHeader.expireTime = df.parse(expireTimeStr.trim()).getTime();
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			TaoLog.Logd("ResDownloader", "expireTime:"+resHeader.expireTime);
		}else{
			TaoLog.Logd("ResDownloader","no expireTime");			
			resHeader.expireTime = System.currentTimeMillis() + 10*60*1000;//10min		
		}
		
		
		// With no Last-Modified, the current time becomes the If-Modified-Since value for the next
		// request.
		String modifySinceStr = header.get("last-modified");
		if(modifySinceStr != null){
			SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				resHeader.modifySince = df.parse(modifySinceStr.trim()).getTime();
			} catch (ParseException e) {
				
				e.printStackTrace();
			} // include milliseconds
			
		}else{
			resHeader.modifySince = System.currentTimeMillis();
		}
		//check if it is css or js
		if (url.endsWith(".css") || url.endsWith(".js")) {
			TaoLog.Logd("ResDownloader","css localize");
			int mark = url.lastIndexOf("/");
			if (mark != -1) {
				String prefix = url.substring(0, mark + 1);
				 String charset = header.get("content-type");
				 TaoLog.Logd("ResDownloader","http charset:" + charset);
				 charset = ResUtil.parseCharset(charset);
				 if(charset == null){
					 //use default charset
					 TaoLog.Logd("ResDownloader","default charset:" + charset);
					 charset = "utf-8";
				 }
				 
				try {
					data = ResUtil.localizeCSS(new String(data,charset),prefix).getBytes(charset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				//data has been a new css file
			}	
		}
		
		// Prepared before putCache, as this downloader may be the first cache user.
		CacheMgr.init(context);
		CacheMgr.putCache(url, data, resHeader);
	}
}
