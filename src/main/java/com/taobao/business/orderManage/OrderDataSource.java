/*
 * Loads order list pages through the inherited data source and removes some order items, chosen by
 * the names of their operations, before passing each page on. setFilterKey supplies the names that
 * keep an item. getRemoteData runs the filter on every non-null page. filterDataWithoutLogistic
 * asks shouldFilter about each operation and lowers the page's totalnum for each item it drops.
 */
package com.taobao.business.orderManage;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.MtopDataSourceImpl;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

public class OrderDataSource extends MtopDataSourceImpl {
    /**
     * Operation names that keep an item; while this is null, every name counts as a match.
     */
    private String[] mFilterKey;
    
    public void setFilterKey(String[] key) {
        mFilterKey = key;
    }
    
    /**
     * Initialize a new data source.
     * 
     * @param mParameterBuilder The connector helper for this remote data manager.
     * @param application Application.
     * @param scene The {@link ApiCacheGroup} of this data source.
     * @param mApiCacheProperty The api property used for the requests.
     */
    public OrderDataSource(MTOPListConnectorHelper mParameterBuilder, Application application,
                           ApiCacheGroup scene, ApiProperty mApiCacheProperty) {
        super(mParameterBuilder, application, scene, mApiCacheProperty);
    }
    
    
    
    @Override
    protected Object getRemoteData(Parameter parameter) {
        // Only a non-null page is filtered; a null result is returned unchanged.
        Object ret =  super.getRemoteData(parameter);
        if (ret != null) {
            ret = filterDataWithoutLogistic(ret);
        }
        return ret;
    }
    
    private boolean shouldFilter(String key) {
        // Returns true for a null key or an unset filter list, otherwise true only when the key
        // equals one of the filter keys exactly.
        boolean ret = true;
        if (key != null && mFilterKey != null) {
            for (int i =0; i < mFilterKey.length; i++) {
                if (mFilterKey[i].equals(key)) {
                    return ret;
                }
            }
            ret = false;
        }
        
        return ret;
    }
    
    // Drops the items none of whose operations match a filter key.
    private Object filterDataWithoutLogistic(Object obj) {
        PageDataObject data = (PageDataObject)obj;
        if (data != null && data.data != null) {
            ItemDataObject[] itemList = data.data;
            // Sized to the full page so adding the kept items never forces a resize.
            ArrayList<ItemDataObject> list = new ArrayList<ItemDataObject>(itemList.length);
            for (int i=0; i< itemList.length; i++) {
                boolean isEqual = false;
                // Items with no data or no operation list are always kept.
                if (itemList[i].getData() != null) {
                    OrderItemData orderData = (OrderItemData)itemList[i].getData();
                    ArrayList<OrderOperateObject> oper = orderData.getOrderOperate();
                   if (oper != null) {
                       int j = 0;
                       while (j < oper.size()) {
                           if (shouldFilter(oper.get(j).getName())) {
                               break;
                           }
                           j++;
                       }
                       // j reaching the size means no operation matched, and an empty operation
                       // list counts too, so the item is dropped; e.g. with keys {"pay"},
                       // operations {"cancel","rate"} drop the item while {"pay","rate"} keep it.
                       if (j == oper.size()) {
                           isEqual = true;
                       }
                   }
                }
                if (!isEqual) {
                    list.add(itemList[i]);
                } else {
                    // totalnum falls by one for each dropped item, so a page reporting 20 with 3
                    // items dropped ends up reporting 17.
                    data.totalnum--;
                }
                
            }          
            // The array is replaced on the same object, so the PageDataObject returned is the one
            // that came in.
            data.data = list.toArray(new ItemDataObject[list.size()]);
        }
       return data; 
    }

    
}
