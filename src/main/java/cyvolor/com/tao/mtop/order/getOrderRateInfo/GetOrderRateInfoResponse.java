/*
 * BaseOutDo response wrapper: setData stores an OrderRateInfoData and getData returns it typed as
 * Object, so a caller needs a cast to reach its fields.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.apirequest.BaseOutDo;

/**
 *
 * 订单评价信息返回结果对象
 * 
 */
public class GetOrderRateInfoResponse extends BaseOutDo{
   
    private OrderRateInfoData taobaoOrderRateInfoData;
    
    public void setData(final OrderRateInfoData data) {
        this.taobaoOrderRateInfoData = data;
    }
    
    @Override
    public Object getData() {
        return this.taobaoOrderRateInfoData;
    }
}
