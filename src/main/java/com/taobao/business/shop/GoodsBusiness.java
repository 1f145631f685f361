/*
 * Drives a paged goods list for a shop through a ListDataLogic. The constructor picks a connector
 * by mode: search, showcase id pages or explicit item ids. query checks the parameter map against
 * that mode, adds keys, resets the list and loads the first page; getItem reads items already
 * loaded. After destroy the data logic is gone, so query does nothing and getItem returns null.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.IdPageParamBuilder;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.protocol.ShopGoodSearch2ConnHelper;
import com.taobao.business.shop.protocol.ShopGoodSearchConnHelper;
import com.taobao.business.shop.protocol.ShowCaseGoodConnHelper;

import java.util.Map;

public class GoodsBusiness {
	private final static String TAG = "Shop.GoodsBusiness";

	/**
	 * Keys of the map given to query; the REQ_ORDER_PARAM values go under REQ_ORDER_BY.
	 */
	public final static String REQ_SELLER_ID = "uid";
	public final static String REQ_ITEMIDS = "itemIds";
	public final static String REQ_CATID = "catId";
	public final static String REQ_ADD_TITLE = "addTitle";
	public final static String REQ_PIC_SIZE = "picSize";
	public final static String REQ_KEYWORD = "q";
	public final static String REQ_CASEIDS = "showcaseId";
	public final static String REQ_START_PRICE = "startPrice";
	public final static String REQ_END_PRICE = "endPrice";
	public final static String REQ_ORDER_BY = "sort";
	public final static String REQ_ORDER_PARAM_HOTSELL = "hotsell";
	public final static String REQ_ORDER_PARAM_BID_UN = "_bid";
	public final static String REQ_ORDER_PARAM_BID = "bid";
	public final static String REQ_ORDER_PARAM_COEFP = "coefp";
	public final static String REQ_ORDER_PARAM_NEWSTARTS = "oldstarts";

	/**
	 * Display modes; the constructor treats an unknown mode like DATA_NORMAL, but paramCheck
	 * returns false for it, so query never loads anything.
	 */
	public final static int DATA_NORMAL = 0x001;
	public final static int DATA_CASE = 0x002;
	public final static int DATA_ENUM = 0x003;
	
	private Application mContext;
	private ListDataLogic mDataLogic;
	private int mMode;
	
	public GoodsBusiness(Application context){
		this(context,DATA_NORMAL);
	}
	
	public GoodsBusiness(Application context,int showMode){
		mContext = context;
		mMode = showMode;

		switch (showMode) {
		case DATA_NORMAL:
			mDataLogic = initDataLogic(new ShopGoodSearchConnHelper());
			break;
		case DATA_CASE:
			// Showcase mode uses page mode 3 and the others 2; paramCheck casts this logic's
			// parameter builder to IdPageParamBuilder.
			mDataLogic = initDataLogic(new ShowCaseGoodConnHelper(),3);
			break;
		case DATA_ENUM:
			mDataLogic = initDataLogic(new ShopGoodSearch2ConnHelper());
			break;
		default:
			mDataLogic = initDataLogic(new ShopGoodSearchConnHelper());
			break;
		}
	}
	
	
	private ListDataLogic initDataLogic(DLConnectorHelper connHelp){
		return initDataLogic(connHelp,2);
	}
	
	private ListDataLogic initDataLogic(DLConnectorHelper connHelp,int pageMode){
		DataSource dataSource = new ListDataSource(connHelp, mContext);
		ListDataLogic dataLogic = new ListDataLogic(null,dataSource,pageMode, new ImagePoolBinder(0,"shopgoods",mContext,1,0));
		return dataLogic;
	}
	
	public ListDataLogic getDataLogic(){
		return mDataLogic;
	}
	
	public void query(Map<String, String> data){
		
		if(data==null || mDataLogic==null || !paramCheck(data)){
			return;
		}
		
		
		Parameter parameter = new Parameter();
		// The whole map is copied, including the "sellerId" key that paramCheck may add.
		parameter.putParam(data);
		
		ListDataLogic dataLogic = getDataLogic();
		if(dataLogic!=null){
			// The order is flush images, drop old items, set the new parameter, then nextPage to
			// load the first page of the new query.
			dataLogic.flushImg2Cache();
			dataLogic.clear();
			dataLogic.setParam(parameter);
			dataLogic.nextPage();
		}
	}
	
	private boolean paramCheck(Map<String, String> data) {
		boolean result = false;
		// "uid" is required in every mode; without it the query is refused and logged.
		String sellerId = data.get(REQ_SELLER_ID);
		if(sellerId==null){
			TaoLog.Loge(TAG, "Miss sellerid");
		}else{
			switch (mMode) {
			case DATA_NORMAL:
				result = true;
				break;
			case DATA_CASE:
				// The caller's map is changed: uid is copied to "sellerId".
				data.put("sellerId", sellerId);
				String caseIds = data.get(REQ_CASEIDS);
				if(caseIds!=null){
					IdPageParamBuilder paramBuilder =  (IdPageParamBuilder) mDataLogic.getParameterBuilder();
					// "11,22" becomes ids {"11","22"} for the builder to page over; without
					// showcaseId the query is refused.
					String[] ids = caseIds.split(",");
					paramBuilder.setIds(ids);
					result = true;
				}
				break;
			case DATA_ENUM:
				data.put("sellerId", sellerId);
				String itemIds = data.get(REQ_ITEMIDS);
				if(itemIds!=null){
					result = true;
				}
				break;
			default:
				break;
			}
			
		}
		return result;
	}

	/**
	 * Returns null after destroy; otherwise the data logic answers for the index.
	 */
	public ItemDataObject getItem(int index){
		ItemDataObject item = null;
		ListDataLogic dataLogic = getDataLogic();
		if(dataLogic!=null)
			item = dataLogic.getItem(index);
		return item;
	}

	public void destroy() {
		if(mDataLogic!=null){
			mDataLogic.destroy();
			mDataLogic = null;
		}
	}
	
	public void flushImg2Cache() {
		if(mDataLogic!=null){
			mDataLogic.flushImg2Cache();
		}
	}
}
