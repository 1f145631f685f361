/*
 * Loads pages of item rates (comments) through a ListDataLogic backed by CommentConnectorHelper.
 * The constructor gives the data logic one Parameter object, and start() refills that same object
 * before asking for the next page, so the helper sees the item id and filters set here.
 */
package com.taobao.business.detail;

import android.app.Application;
import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.business.detail.protocol.CommentConnectorHelper;

public class CommentBusiness{
	private ListDataLogic datalogic;
	private Parameter param;
	private String item;
	
	public CommentBusiness(Application context, String itemid) {
		this.item = itemid;
		DataSource ds = new ListDataSource(new CommentConnectorHelper(), context);
		datalogic = new ListDataLogic(null, ds, 2, 
				new ImagePoolBinder("detail_comment", context, 1, 1));
		param = new Parameter();
		datalogic.setParam(param);
	}
	
	public ListDataLogic getDataLogic(){
		return datalogic;
	}
	
	public void destroy() {
		datalogic.destroy();
	}
	
	/**
	 * Only stored here; it takes effect at the next start() call, which copies it into the request
	 * parameters.
	 */
	public void setItemId(String itemid){
		this.item = itemid;
	}
	
	/**
	 * Clears earlier rows and parameters first so filters from a previous call do not carry over;
	 * type 0 sends rateType "1", type 1 sends "0", and any other value sends "-1".
	 */
	public void start(int type){
		datalogic.clear();
		param.clearParam();
		param.putParam(CommentConnectorHelper.PARAM_HASRATECONTENT, "1");//是否有内容
		if(type == 0){
			param.putParam(CommentConnectorHelper.PARAM_RATETYPE, "1");
		}else if(type == 1){
			param.putParam(CommentConnectorHelper.PARAM_RATETYPE, "0");
		}else{
			param.putParam(CommentConnectorHelper.PARAM_RATETYPE, "-1");
		}
		param.putParam(CommentConnectorHelper.PARAM_AUCTIONNUMID, item);
		param.putParam(CommentConnectorHelper.PARAM_ORDERTYPE, "feedbackdate");
		datalogic.nextPage();
	}
	
	public ItemDataObject getItem(int position) {
		return datalogic.getItem(position);
	}
	
}
