/*
 * Static helpers for order screens: checking whether an operation is in an order's
 * allowed-operations list, flattening logistics packages across orders, and collapsing each
 * related order to one display item. A null top-level argument gives false or an empty list rather
 * than an exception.
 */
package cyvolor.com.tao.mtop.order.helper;

import java.util.ArrayList;
import java.util.List;

import cyvolor.com.tao.mtop.logistic.getLogisticByOrderId.GetLogisticByOrderData;
import cyvolor.com.tao.mtop.logistic.getLogisticByOrderId.GetLogisticByOrderResponse;
import cyvolor.com.tao.mtop.logistic.getLogisticByOrderId.LogisticBagObject;
import cyvolor.com.tao.mtop.logistic.getLogisticByOrderId.LogisticOrderObject;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;
import cyvolor.com.tao.mtop.order.sharedObject.RelationOrderItemObject;
import cyvolor.com.tao.mtop.order.sharedObject.RelationOrderObject;

/**
 * 订单模块操作
 * 
 *
 */
public class OrderHelper {
	/**
	 * True only when some non-null entry's name equals operate's value; a null list, a null
	 * operate or an empty list gives false.
	 */
	public static boolean canDoOperate(ArrayList<OrderOperateObject> operateList, OrderOperateEnum operate) {
        boolean canDo = false;
        if(operateList == null){
            return canDo; 
        }	
        if(operate == null){
        	return canDo; 
        }
        if(operateList.size() == 0){
        	return canDo; 
        }
        for(OrderOperateObject op : operateList){
        	if(op == null){
        		continue;
        	}
        	if(operate.getValue().equals(op.getName())){
        		canDo= true;
        		break;
        	}
        }
        return canDo;
    }
	
	/**
	 * 获取GetLogisticByOrderResponse的bagList
	 * 
	 * @param response
	 * @return
	 */
	public static List<LogisticBagObject> getBagList(GetLogisticByOrderResponse response){
		List<LogisticBagObject> bagList = new ArrayList<LogisticBagObject>();
		if(response != null){
			// The cast assumes the response carries a GetLogisticByOrderData; logistic orders and
			// bags with null lists are skipped.
			GetLogisticByOrderData data = (GetLogisticByOrderData)response.getData();
			if(data != null && data.getOrderList() != null){
				for(LogisticOrderObject logisticOrder : data.getOrderList()){
					if(logisticOrder.getBagList() != null){
						// Bags keep their order: all bags of the first logistic order, then those
						// of the next.
						for(LogisticBagObject bag : logisticOrder.getBagList()){
							bagList.add(bag);
						}
					}
				}
			}
		}
		return bagList;
	}
	
	/**
	 * 转换关联订单列表数据
	 * 
	 * @param orders
	 * @return
	 */
	public static List<RelationOrderItemObject> getRelationOrderItemObjectList(ArrayList<RelationOrderObject> orders){
		List<RelationOrderItemObject> relationItems = new ArrayList<RelationOrderItemObject>();
		if(orders != null){
			for(RelationOrderObject relationOrder : orders){
				// Orders with null or empty detail are skipped, so the result can be shorter than
				// orders.
				if(relationOrder.getDetail() != null && relationOrder.getDetail().size() > 0){
					//取第一条
					RelationOrderItemObject item = relationOrder.getDetail().get(0);
					//数量替换成详情的条数
					item.setQuantity(String.valueOf(relationOrder.getDetail().size()));
					// Example: a related order with three detail lines yields its first line with
					// quantity "3" and the parent order's price; that first detail object is
					// changed in place.
					item.setPrice(relationOrder.getPrice());
					relationItems.add(item);
				}
			}
		}
		return relationItems;
	}
}
