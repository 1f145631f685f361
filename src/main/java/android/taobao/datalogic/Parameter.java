/*
 * Stores request parameters as string key/value pairs in a Hashtable. MtopDataSourceImpl uses
 * toString as part of its cache keys.
 */
package android.taobao.datalogic;

import java.util.Hashtable;
import java.util.Map;

public class Parameter {
	private Hashtable<String, String> param;
	
	public Parameter(){
		param=new Hashtable<String,String>();
	}
	
	/**	
	 * 加入参数
	 * @param key 关键字
	 * @param value 关键字对应的值
	 */
	public void putParam(String key,String value){
		// Hashtable rejects null keys and values, so both must be non-null here.
		param.put(key, value);
	}
	
	/**
	 * 加入参数组
	 * @param paramGroup	参数组
	 */
	public void putParam(Map<String,String> paramGroup){
		Object[] ary = ((Map) paramGroup).entrySet().toArray();
		int i;
		for(i=0; i<ary.length; i++)
		{
			String key=((Map.Entry<String, String>)ary[i]).getKey();
			String value=((Map.Entry<String, String>)ary[i]).getValue();
			// Entries with a null key or value are skipped, which keeps the Hashtable put from
			// failing on nulls.
			if(key!=null && value!=null)
				param.put(key, value);
		}
	}
	
	/**
	 * 清除原有的所有参数
	 */
	public void clearParam(){
		param.clear();
	}
	
	@Override
	public String toString()
	{
		// Keys and values are joined with no separator, in the table's iteration order, so
		// {page=2, n=10} gives a string like "page2n10".
		StringBuilder sb=new StringBuilder();
		for(Object entry:param.entrySet().toArray()){
			sb.append(((Map.Entry<String, String>)entry).getKey());
			sb.append(((Map.Entry<String, String>)entry).getValue());
		}
		return sb.toString();
	}
	
	public Object[] getKeyValueArray(){
		return param.entrySet().toArray();
	}
	
	public String getValue(String key){
		return param.get(key);
	}
	
	public boolean containsKey(String key){
		return param.containsKey(key);
	}
	
	public void remove(String key){
		param.remove(key);
	}
}
