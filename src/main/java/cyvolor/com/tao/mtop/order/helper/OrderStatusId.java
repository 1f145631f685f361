/*
 * Lists the order status filters, each with a fixed int id from 0 to 8, and maps an id back to its
 * constant.
 */
package cyvolor.com.tao.mtop.order.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有订单状态ID定义
 * 
 *
 */
public enum OrderStatusId {
    WAIT_TO_PAY_ORDERS(0),//待付款
	WAIT_TO_CONFIRM_ORDERS(1),//待确认
	PAYED__ORDERS(2),//已付款
	REFUND_ORDERS(3),//退款
	ALL_ORDERS(4),//所有订单
	LOGISTIC_INFO(5),//物流信息
	WAIT_TO_SHIPMENTS_ORDERS(6),//待发货
	WAIT_TO_EVALUATE_ORDERS(7),//待评价
	HISTORY_ORDERS(8);//历史订单
	
    private final int value;
    private OrderStatusId(final int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
    
    /**
     * Filled once by the static block from values(); the ids are distinct, so no entry overwrites
     * another.
     */
    private static final Map<Integer, OrderStatusId> map = new HashMap<Integer, OrderStatusId>();
    
    static {
        for (final OrderStatusId e : OrderStatusId.values()) {
            OrderStatusId.map.put(e.getValue(), e);
        }
    }
    
    /**
     * Returns null for an id outside 0 to 8, for example fromValue(9).
     */
    public static final OrderStatusId fromValue(final int value) {
        return OrderStatusId.map.get(value);
    }
}
