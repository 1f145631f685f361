/*
 * Parses list replies into a PageDataObject, taking errorCode, errStr and result from the
 * inherited object2ApiResult. For old-format input objects without an API_NAME field, it reads the
 * item array and total straight from the parsed object. For new-format input it uses the
 * IDataRestructor if one is set. Otherwise it reads the data field, wraps each list element in an
 * ItemDataObject and reads the total. Any failure sets data to null and totalnum to -1.
 */
package android.taobao.apirequest;

import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

/**
 * 列表的请求类
 */

public class MTOPListConnectorHelper extends MTOPConnectorHelper {

	/**
	 * Optional field names for the list and the total. Null means the default for each format:
	 * itemsArray and totalResults for old, list and num for new.
	 */
	private String mDataListKey;
	private String mTotalNumKey;
	
	private static final String TAG = "MTOPListConnectorHelper";
	
	private IDataRestructor dataRestructor;
	
	private HashMap<String, String> keyMap;
	public void setDataRestructor(IDataRestructor dr){
		this.dataRestructor = dr;
	}
	public void setDataListKey(String key){
		mDataListKey = key;
	}

	public String getDataListKey(){
		return mDataListKey;
	}
	
	public void setTotalNumKey(String key){
		mTotalNumKey = key; 
	}
	
	public String getTotalNumKey(){
		return mTotalNumKey;
	}
	
	public MTOPListConnectorHelper(Class<?> outputDOClass, String baseUrl) {
		super(outputDOClass, baseUrl);
	}

	/**
	 * 将服务端返回的列表json解析为PageDataObject，列表元素和总个数按字段名取出。
	 */
	@Override
	public Object syncPaser(byte[] all) {
		PageDataObject object = new PageDataObject() ;
		if(all != null && all.length>0){
			TaoLog.Logv(TAG, "tag:"+(new String(all))+"length:"+all.length);
			Object o = null;
			ApiResult result = null;
			try {

				// On a parse exception o stays null, so object2ApiResult gives a -1000 result and
				// the errorCode set here is then replaced by its errCode.
				o = JSON.parseObject(all, outDOClass);
				
			} catch (Exception e) {
				TaoLog.Loge(TAG, "PARSE EXCEPTION");
				object.errorCode = String.valueOf(-1000);
				
			}
			
			result = object2ApiResult(o);
			object.errorCode= result.errCode;
			object.errStr = result.errDescription;
			
			object.result = result;
			// The list is only extracted when the API succeeded; otherwise data is null and
			// totalnum is -1.
			if(object.result.isApiSuccess()){
				//这是老的json
				try{
					if(ReflectUtil.getPublicFieldValueByName("API_NAME", super.inputObj)==null){
						String dataListKey = null;
						if(getDataListKey() == null){
							dataListKey = "itemsArray";
						}else {
							dataListKey = getDataListKey();
						}
						
						String totalNumKey = null;
						if(getTotalNumKey() == null){
							totalNumKey = "totalResults";
						}else {
							totalNumKey = getTotalNumKey();
						}
						// The field must hold an ItemDataObject array; any other type throws, and
						// the catch below turns that into null data with totalnum -1.
						object.data =  (ItemDataObject[])ReflectUtil.getFieldValueByName(dataListKey, o);
						Object tmp = ReflectUtil.getFieldValueByName(totalNumKey, o);
						if(tmp!=null){
							// The total is parsed from its text form, so a value of 25 gives
							// totalnum 25; a non-numeric value throws and ends in totalnum -1.
							object.totalnum = Integer.valueOf(tmp.toString());
						}
					}else{
						if(this.dataRestructor != null){
							Object tempO = this.dataRestructor.restruct(o);
							// A PageDataObject from the restructor replaces the whole object, so
							// the error fields and result set above are lost unless the restructor
							// sets them; any other return type is ignored.
							if(tempO instanceof PageDataObject){
								object = (PageDataObject)tempO;
							}
						}else{
						//这是新版json
							String dataListKey = null;
							if(getDataListKey() == null){
								dataListKey = "list";
							}else {
								dataListKey = getDataListKey();
							}
							
							String totalNumKey = null;
							if(getTotalNumKey() == null){
								totalNumKey = "num";
							}else {
								totalNumKey = getTotalNumKey();
							}
							Object data = ReflectUtil.getFieldValueByName("data", o);
							// A reply with no data field is treated as having no list and an
							// unknown total.
							if(data == null){
								object.data = null;
								object.totalnum = -1;
							}else{
								// With three elements, three ItemDataObjects are built and
								// totalnum becomes 3. If the num field then reads 120, totalnum
								// becomes 120.
								List<?> lists = (List<?>)ReflectUtil.getFieldValueByName(dataListKey, data);
								if(lists != null && lists.size() > 0){
									ItemDataObject[] datas = new ItemDataObject[lists.size()];
									for (int i = 0; i < lists.size(); i++) {
										datas[i] = new ItemDataObject();
										datas[i].setData(lists.get(i));
									}
									object.data = datas;
									object.totalnum = object.data.length;
								}else{
									object.data = null;
									object.totalnum = 0;
								}
								Object tmp = ReflectUtil.getFieldValueByName(totalNumKey, data);
								if(tmp!=null){
									object.totalnum = Integer.valueOf(tmp.toString());
								}
								
							}
						}
					}
				
				}catch(Exception e){
					object.data = null;
					object.totalnum = -1;
				}
			}else{
				object.data = null;
				object.totalnum = -1;
			}
		}else{
			TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0---");
			object.errorCode= String.valueOf(-1000);
		}
		return object;
	}

}
