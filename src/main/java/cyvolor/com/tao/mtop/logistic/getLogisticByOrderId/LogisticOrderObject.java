/*
 * Holds one logistic order's parcels as a list, stored as given and null until set.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import java.util.List;

/**
 * One logistic order with its parcels.
 */
public class LogisticOrderObject {

	private List<LogisticBagObject> bagList;

	public List<LogisticBagObject> getBagList() {
		return bagList;
	}

	public void setBagList(List<LogisticBagObject> bagList) {
		this.bagList = bagList;
	}
}
