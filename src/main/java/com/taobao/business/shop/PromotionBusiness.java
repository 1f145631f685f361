/*
 * Loads a seller's promotions through BaseBusiness, sending PromotionConnHelper the sellerId and a
 * fixed count of "4"; ShopBusiness reads the result as PromotionDataObject[].
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.business.shop.protocol.PromotionConnHelper;

public class PromotionBusiness extends BaseBusiness {

	public PromotionBusiness(Application context, String sellerId) {
		super(context, sellerId);
	}

	@Override
	protected DLConnectorHelper createConnectHelp() {
		PromotionConnHelper helper = new PromotionConnHelper();
		return helper;
	}

	@Override
	protected Parameter createParam() {
		Parameter parameter = new Parameter();
	
		parameter.putParam("sellerId",mSellerId);
		parameter.putParam("count","4");
		return parameter;
	}

}
