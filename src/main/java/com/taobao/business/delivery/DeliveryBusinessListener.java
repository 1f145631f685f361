/*
 * One callback per address-book call, each handed the Result of that call whether it succeeded or
 * failed.
 */
package com.taobao.business.delivery;

import com.taobao.business.delivery.dataobject.Result;

/**
 * Results of the address-book operations.
 */
public interface DeliveryBusinessListener {

	void startGetDeliveryListReceived(Result result);

	void deleteDeliveryByIDReceived(Result result);

	void addDeliveryAddressReceived(Result result);

	void setDefaultAddressReceived(Result result);

	void editDeliveryReceived(Result result);
}
