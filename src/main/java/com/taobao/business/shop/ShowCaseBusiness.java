/*
 * Configures BaseBusiness for the showcase request by supplying a ShowCaseConnHelper as connector
 * and a Parameter that holds only the seller id passed to the constructor.
 */
package com.taobao.business.shop;

import android.app.Application;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.business.shop.protocol.ShowCaseConnHelper;

/**
 * 途淘橱窗
 * 
 *
 */
public class ShowCaseBusiness extends BaseBusiness {

	public ShowCaseBusiness(Application context, String sellerId)
	{
		super(context, sellerId);
	}
	
	@Override
	protected DLConnectorHelper createConnectHelp() {
		return new ShowCaseConnHelper();
	}
	
	@Override
	protected Parameter createParam() {
		Parameter paramer = new Parameter();
		paramer.putParam("sellerId", mSellerId);
		return paramer;
	}

}
