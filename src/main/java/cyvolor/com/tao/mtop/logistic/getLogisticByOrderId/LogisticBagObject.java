package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

/**
 * One parcel of a logistic order.
 */
public class LogisticBagObject {
}
