/*
 * Builds the request URL for a shop's category tree and parses the JSON reply into a
 * ResponseObject whose parsedData is an array of CatInfoDataObject. Each top-level category holds
 * its subcategories in childInfo, with parID set to the parent's id. setParam must be called
 * before getApiUrl so the seller id is included. The private convert flattens such a tree into one
 * array with each parent followed by its children.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CatInfoDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 叶子类别请求
 * 
 *
 */
public class CatInfoConnHelper implements DLConnectorHelper{
	private static final String API = "com.taobao.search.api.getCatInfoInShop";
	private static final String VERSION = "*";
	
	private static final String RESP_CATS = "cats";
	private static final String RESP_SUBCATS = "subCats";
	private static final String RESP_ID = "id";
	private static final String RESP_NAME = "name";
	private static final String RESP_IMAGEPATH = "imagePath";
	
	public static final String REQ_SELLER_ID = "sellerId";
	
	private static final String TAG = "CatInfoConnHelper";
	private Parameter param;

	/**
	 * Static and public, read once from the SDK when the class loads; assigning it changes the
	 * base URL for every instance.
	 */
	public static String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl;
	
	public CatInfoConnHelper()
	{
		
	}
	
	/**
     * Get the request url
     * @return String
     */
    @Override
    public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", API);
		request.addParams("v", VERSION);
		// With no parameter set, the URL carries only api and v.
		if(param != null)
		{
			request.addDataParam(REQ_SELLER_ID,param.getValue(REQ_SELLER_ID));
		}
		return request.generalRequestUrl(baseUrl);
    }
    
    
    /**
     * Sync request 
     * @param all the bytes the net work received
     * @return the Object will deliver to UI
     */
    @Override
    public Object syncPaser(byte[] all) {
    	ResponseObject object = new ResponseObject();
    	try {
			// Null or empty input returns null rather than a ResponseObject, so callers must
			// handle null as well as hasException.
			if(all == null || all.length == 0)
			{
				return null;
			}
			String str = new String(all, "UTF-8");
			if (str.length() == 0) {
				return null;
			}
			// Replacing \r\n first turns a CRLF into one space instead of two before logging and
			// parsing.
			str = str.replaceAll("\r\n", " ");
			str = str.replaceAll("\n", " ");
			str = str.replaceAll("\r", " ");
			str = str.replaceAll("\t", " ");
			TaoLog.Logv(TAG, "Rsp is " + str);
			
			ApiResponse response = new ApiResponse();
			response.parseResult(str);
			object.orginData = response;
			
			// On a failed reply parsedData stays unset and the caller reads orginData.
			if(response.success == true)
			{
				JSONObject jsObj = response.data;
				// A reply without cats is flagged as an exception; an empty cats array below
				// returns without parsedData and without the flag.
				if(!jsObj.has(RESP_CATS))
				{
					object.hasException = true;
					return object;
				}
				JSONArray resultList = jsObj.getJSONArray(RESP_CATS);
				int itemCount = resultList.length();		
				if(itemCount == 0)
				{
					return object;
				}
				// Sized to the full count, but entries missing any of the four keys are skipped,
				// so trailing slots stay null; e.g. 3 items with the second lacking imagePath give
				// [A, C, null].
				CatInfoDataObject[] datas = new CatInfoDataObject[itemCount];
				
				int realCount = 0;
				for(int i = 0 ; i < itemCount ; i++)
				{
					JSONObject item = (JSONObject)resultList.get(i);
					if(item.has(RESP_ID) && item.has(RESP_NAME) && item.has(RESP_IMAGEPATH) && item.has(RESP_SUBCATS))
					{
						datas[realCount] = new CatInfoDataObject();
						datas[realCount].id = item.getString(RESP_ID);
						// Names are HTML-unescaped; ids and image paths are stored as received.
						datas[realCount].name = StringEscapeUtil.unescapeHtml(item.getString(RESP_NAME));
						datas[realCount].imagePath = item.getString(RESP_IMAGEPATH);
						JSONArray subLists = item.getJSONArray(RESP_SUBCATS);
						if(subLists == null)
						{
							realCount++;
							continue;
						}
						int subCount = subLists.length();
						// An empty subCats array leaves childInfo null.
						if(subCount == 0)
						{
							realCount++;
							continue;
						}
						// Same rule as the parent array: skipped children leave null slots at the
						// end of childInfo.
						datas[realCount].childInfo = new CatInfoDataObject[subCount];
						int subRealCount = 0;
						for(int j = 0 ; j < subCount ; j++)
						{
							JSONObject subItem = (JSONObject)subLists.get(j);
							if(subItem.has(RESP_ID) && subItem.has(RESP_NAME) && subItem.has(RESP_IMAGEPATH))
							{
								datas[realCount].childInfo[subRealCount] = new CatInfoDataObject();
								datas[realCount].childInfo[subRealCount].id = subItem.getString(RESP_ID);
								datas[realCount].childInfo[subRealCount].name = StringEscapeUtil.unescapeHtml(subItem.getString(RESP_NAME));
								datas[realCount].childInfo[subRealCount].imagePath = subItem.getString(RESP_IMAGEPATH);
								datas[realCount].childInfo[subRealCount].parID = datas[realCount].id;
								subRealCount++;
							}
							else
							{
								TaoLog.Loge(TAG, "Response data has error " + str);
							}
						}
						// Counts only accepted parents, which keeps them packed at the front of
						// datas.
						realCount++;
					}
					else
					{
						TaoLog.Loge(TAG, "Response data has error " + str);
					}
				}
				// Assigned only after the whole loop, so an exception part-way leaves parsedData
				// unset.
				object.parsedData = datas;
			}
		}catch (Exception e) {
			e.printStackTrace();
			object.hasException = true;
		}
    	return object;
    }

    /*
     * 把树型结构转化为列表结构
     */
    private CatInfoDataObject[] convert(CatInfoDataObject[] src)
    {
    	// Counts first, then copies each parent followed by its children. For example, P1 with
    	// children c1 and c2 plus P2 with none gives 4 slots: [P1, c1, c2, P2]. childInfo is read
    	// on every source entry, so src must hold no nulls. Null slots inside a childInfo array
    	// are copied unchanged.
    	int temp = src.length;
    	//计算总的类别数
    	int nTotal = temp;
    	for(int i = 0 ; i < temp ; i++)
    	{
    		CatInfoDataObject item = src[i];
    		if(item.childInfo != null)
    		{
    			nTotal += item.childInfo.length;
    		}
    	}
    	CatInfoDataObject[] dest = new CatInfoDataObject[nTotal];
    	int index = 0;
    	for(int i = 0; i < temp ; i++)
    	{
    		dest[index++] = src[i];
    		CatInfoDataObject item = src[i];
    		if(item.childInfo != null)
    		{
    			for(int j = 0 ; j < item.childInfo.length ; j++)
    			{
    				dest[index++] = item.childInfo[j];
    			}
    		}
    	}
    	return dest;
    }
    
    
    /**
     * Set the request parameter
     * @param param
     */
    @Override
    public void setParam(Parameter param) {
    	this.param = param;
    }
}
