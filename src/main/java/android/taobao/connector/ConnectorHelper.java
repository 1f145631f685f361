/*
 * Contract for a request helper: getApiUrl builds the URL to fetch and syncPaser turns the
 * returned bytes into a result object. Two nested listeners deliver results asynchronously, one of
 * them with an extra state object.
 */
package android.taobao.connector;

/**
 * 将连接和分析的实现放到实现类
 */
public interface ConnectorHelper {

	/**
	 * 获取传输url
	 * @return url 传输url
	 *
	 */
    public String getApiUrl();
    
    /**
     * 解析URL返回结果
     * @param all URL返回内容
     * @return parser结果
     */
    public Object syncPaser(byte[] all);
    
    /**
     * 回调事件
     * @param resultObj 回调正常结果
     */
	public static interface AsyncDataListener {
		public void onDataArrive(Object resultObj);
	}
	
	/**
	 * 回调事件
	 * @param state 回调状态
	 * @param resultObj 回调正常结果
	 */
	public static interface MultiAsyncDataListener {
		public void onDataArrive(Object state, Object resultObj);
	}
}
