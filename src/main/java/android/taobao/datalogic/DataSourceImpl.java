/*
 * Serves data for a Parameter by looking it up in Cache first and, on a miss, fetching it
 * synchronously through ApiRequestMgr with the DLConnectorHelper. The Parameter's toString() is
 * the cache key. cacheType chooses the temporary or the persisted store for every read, write and
 * delete. getData never stores what it fetches; callers store it through putCacheData, which also
 * records the key so clearCache can delete it later.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.cache.Cache;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataSourceImpl implements DataSource {

	/**临时缓存标示 */
	public final static int TMP_CACHE = 0;
	/**持久缓存标示 */
	public final static int PERSISTED_CACHE = 1;
	
	protected DLConnectorHelper helper;
	private Class<?> dataClass;
	private int cacheType;
	/**
	 * Keys this instance has written to Cache; clearCache deletes only these, not entries written
	 * by other code.
	 */
	private CopyOnWriteArrayList<String> cachedData;

	public DataSourceImpl(DLConnectorHelper helper,int cacheType,Application context,Class<?> clazz){
		this.helper = helper;
		this.cacheType = cacheType;
		dataClass = clazz;
		Cache.init(context);
		cachedData = new CopyOnWriteArrayList<String>();
	}
	
	public void clearCache() {
		int size = cachedData.size();
		if(cacheType == TMP_CACHE){
			for(int i  = 0; i < size; i++){
				Cache.deleteTmpCache(cachedData.get(i));
			}
		}else{
			for(int i  = 0; i < size; i++){
				Cache.delPersistedCache(cachedData.get(i));
			}
		}
		cachedData.clear();
	}

	public Object getData(Parameter paramItem) {
		Object result = getCacheData(paramItem);
		// A null from the cache, whether a miss or a swallowed read exception, falls through to
		// the network.
		if(result == null){
			result = getRemoteData(paramItem);
		}
		return result;
	}

	public Object getCacheData(Parameter paramItem) {
		Object result = null;
		
		if(paramItem != null){
				String key = paramItem.toString();
				try{
					if(cacheType == TMP_CACHE){
						result = Cache.getTmpObj(key,dataClass);
					}else{
						result = Cache.getPersistedObj(key, dataClass);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
		
		}
		return result;
	}
	
	
	/**
	 * 远程取数据
	 * @param paramItem 数据参数项
	 * @return 获取到的远程数据
	 */
	protected Object getRemoteData(Parameter paramItem){
		helper.setParam(paramItem);
		Object result = ApiRequestMgr.getInstance().syncConnect(helper, null);//取远程数据
		return result;
	}

	public boolean putCacheData(Parameter paramItem,Object obj) {
		//更新cachedData
		String paramString = paramItem.toString();
		// The contains check keeps each key once, so caching the same parameter again does not
		// duplicate it in the clear list.
		if(!cachedData.contains(paramString)){
			cachedData.add(paramString);
		}
		
		if(cacheType == TMP_CACHE){
			return Cache.putTmpCache(paramString, obj,dataClass);
		}
		
		return Cache.putPersistedCache(paramString, obj, dataClass);
	}


}
