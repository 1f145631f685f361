/*
 * Loads a seller's category list through BaseBusiness, supplying CatInfoConnHelper and a
 * sellerId-only parameter; ShopBusiness reads the result as CatInfoDataObject[].
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.business.shop.protocol.CatInfoConnHelper;

public class CategoryBusiness extends BaseBusiness {

	public CategoryBusiness(Application context, String sellerId) {
		super(context, sellerId);
	}
	
	@Override
	protected DLConnectorHelper createConnectHelp() {
		CatInfoConnHelper helper = new CatInfoConnHelper();
		return helper;
	}

	@Override
	protected Parameter createParam() {
		Parameter parameter = new Parameter();
		parameter.putParam("sellerId", mSellerId);
		return parameter;
	}
}
