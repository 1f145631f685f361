/*
 * Fetches list pages synchronously through ApiRequestMgr using the shared helper, then records the
 * cache key of each page that comes back as a PageDataObject. When both a cache group and an
 * ApiProperty are passed in, page keys start with that property's cache key, take its cache
 * policy, and are recorded in the caller's group. Otherwise each instance builds temporary keys
 * from its own index, uses the fixed policy value 8, and records them in a private group.
 * clearCache invalidates that private group.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;

//定义：从Mtop服务器获取所需数据的DataSource
public class MtopDataSourceImpl implements DataSource{
	protected MTOPListConnectorHelper helper;
	private ApiCacheGroup apiCacheGroup;
	private ApiProperty apiProxy;
	private ApiCacheGroup mApiCacheGroup;
	/**
	 * Taken from the static counter in the constructor, so temporary keys from different instances
	 * carry different indexes.
	 */
	private int mTempKeyIndex;
	static int tempKeyIndex=0;
	
	//构造函数：需要删缓存场景使用，需要添加ApiCacheGroup与ApiProperty
	public MtopDataSourceImpl(MTOPListConnectorHelper helper,Application context,ApiCacheGroup apiCacheGroup,ApiProperty apiProxy){
		this.helper=helper;
		Cache.init(context);
		this.apiCacheGroup=apiCacheGroup;
		this.apiProxy=apiProxy;
		
		mApiCacheGroup=new ApiCacheGroup("");
		mTempKeyIndex=tempKeyIndex++;
	}

	//取得远程数据
	protected Object getRemoteData(Parameter param) {
		// The helper holds the parameters for the request that syncConnect sends next, so they
		// must be set first.
		helper.setParam(param);
		ApiProperty property = new ApiProperty();
		String key=null;
		if(apiCacheGroup!=null && apiProxy!=null){
			 // The key ends with Parameter.toString, so a parameter page=2 gives "<property key>
			 // page:page2" and each page gets its own cache entry.
			 key = apiProxy.getCacheKey()+" page:"+param.toString();
			property.setCacheKey(key);
			property.setCachePolicy(apiProxy.getCachePolicy());
		}else{
			key = "listTempKey:index="+mTempKeyIndex+" page:"+param.toString();
			property.setCacheKey(key);
			property.setCachePolicy(8);
		}
		
        Object obj = ApiRequestMgr.getInstance().syncConnect(helper,property);
        
        //缓存生效
		if (obj instanceof PageDataObject) {
			if (apiCacheGroup!=null && apiProxy!=null) {
				apiCacheGroup.addApiCache(key);
			}else{
				mApiCacheGroup.addApiCache(key);
			}
		}
		return obj;
	}
	
	//清除
	@Override
	public void clearCache() {
		
		// Only keys from the private group are invalidated; keys recorded in a caller-supplied
		// group are left as they are.
		mApiCacheGroup.invalidAllCache();
	}
	
	@Override
	public Object getData(Parameter param) {
		return getRemoteData(param);
	}
	
	/*
	 * 取缓存数据
	 * @param param 网络查询参数
	 * @return 参数对应的缓存数据，同网络请求返回结果
	 */
	@Override
	public Object getCacheData(Parameter param) {
		if(param==null)
			return null;
		// A null parameter returns null without a request; otherwise it takes the same request
		// path as getData.
		return getRemoteData(param);
	}
	
	@Override
	public boolean putCacheData(Parameter param, Object data) {
		
		return true;
	}


	
}
