package android.taobao.datalogic;

/**
 * 数据源接口，定义了数据源需要提供的操作
 *
 */
public interface DataSource {


	/**
	 * 获取数据 接口
	 * @param paramItem 通过此项判断获取什么数据,如为数据分页项，则为获取哪页分页数据 
	 * @return 获取的数据，需调用方强制转换
	 */
	abstract public Object getData(Parameter paramItem);


	/**
	 *  从缓存获取数据
	 * @param paramItem 获取数据参数项
	 * @return 获取的数据，需调用方强制转换
	 */
	abstract public Object getCacheData(Parameter paramItem);
	
	
	/**
	 * 将数据放到缓存中
	 * @param paramItem 数据参数项
	 * @param obj 数据
	 * @return 是否放到缓存中了，true 放到了缓存中。false 未放缓存中
	 */
	abstract public boolean putCacheData(Parameter paramItem,Object obj);


	/**
	 * 清除本DataSource内容相关的所有缓存
	 */
	abstract public void clearCache();
}
