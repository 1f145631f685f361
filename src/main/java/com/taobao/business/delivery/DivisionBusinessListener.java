/*
 * Two callbacks; the child one echoes the parent id it was asked for.
 */
package com.taobao.business.delivery;

/**
 * Results of the division queries.
 */
public interface DivisionBusinessListener {

	void getProvinceListReceived(Object result);

	void getChildDivisionDataReceived(int parentId, Object result);
}
