package com.taobao.business.orderManage;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.util.StringUtils;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessExt;

import cyvolor.com.tao.mtop.logistic.getLogisticByOrderId.GetLogisticByOrderRequest;
import cyvolor.com.tao.mtop.logistic.getLogisticByOrderId.GetLogisticByOrderResponse;
import cyvolor.com.tao.mtop.order.doPay.DoPayRequest;
import cyvolor.com.tao.mtop.order.doPay.DoPayResponse;
import cyvolor.com.tao.mtop.order.getOrderRateInfo.GetOrderRateInfoRequest;
import cyvolor.com.tao.mtop.order.getOrderRateInfo.GetOrderRateInfoResponse;
import cyvolor.com.tao.mtop.order.helper.PayType;
import cyvolor.com.tao.mtop.order.queryCancelOrderInfo.CancelOrderInfoRequest;
import cyvolor.com.tao.mtop.order.queryCancelOrderInfo.CancelOrderInfoResponse;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailRequest;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailResponse;
import cyvolor.com.tao.mtop.order.rate.DoRateRequest;
import cyvolor.com.tao.mtop.order.rate.DoRateResponse;
import cyvolor.com.tao.mtop.trade.notifyDelivery.NotifyDeliveryRequest;
import cyvolor.com.tao.mtop.trade.notifyDelivery.NotifyDeliveryResponse;
import cyvolor.com.tao.mtop.trade.orderOperate.OrderOperateRequest;
import cyvolor.com.tao.mtop.trade.orderOperate.OrderOperateResponse;
import cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot.GetItemDetaiSnapshotRequest;
import cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot.GetItemDetailSnapshotResponse;

/**
 * The business used to get remote data.
 */
public class OrderDataBusiness extends RemoteBusinessExt {
    
    /**
     * These ids go to startRequest and also into cache keys through requestTypeToString. Types 5
     * to 7 have no label there, so their number becomes the key text, and renumbering them changes
     * those keys.
     */
    public static final int REQ_TYPE_GET_ITEM_DETAIL_SNAPSHOT = 0;
    public static final int REQ_TYPE_GET_RATE_INFO_ORDER = 1;
    public static final int REQ_TYPE_GET_ORDER_DETAIL = 2;
    public static final int REQ_TYPE_GET_CANCEL_ORDER_INFO = 3;
    public static final int REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID = 4;
    public static final int REQ_TYPE_DO_RATE = 5;
    public static final int REQ_TYPE_CANCEL_ORDER = 6;
    public static final int REQ_TYPE_NOTIFY_DELIVERY = 7;
    public static final int REQ_TYPE_DO_PAY_ORDER = 8;
    public static final int REQ_TYPE_DO_HELP_PAY_ORDER = 9;
    public static final int REQ_TYPE_DO_CONFIRM_GOOD_ORDER = 10;
    /** The cache group for interfaces in this business */
    private ApiCacheGroup mApiCacheGroup;
    private String mOrderId;
    private String mSid;
      
    /**
     * Only the snapshot and order detail requests send this flag.
     */
    private boolean mArchive = false;

    /**
     * Constructs the business.
     * 
     * @param application The application context.
     * @param orderId The order the requests refer to.
     * @param archive Whether the order is archived.
     * @param apiCacheGroup The cache group used for the requests, may be null.
     */
    public OrderDataBusiness(Application application,String orderId, boolean archive,ApiCacheGroup apiCacheGroup) {
        super(application);
        mOrderId = orderId;
        mApiCacheGroup = apiCacheGroup;
        mArchive = archive;
    }
    
    /**
     * Same as the main constructor, with the order treated as not archived.
     */
    public OrderDataBusiness(Application application,String orderId,ApiCacheGroup apiCacheGroup) {
        this(application, orderId, false, apiCacheGroup);
    }
    
    /**
     * Sets the session id used to authorize the requests.
     * @param sid
     */
    public void setSid(String sid) {
        mSid = sid;
    }
    
    /**
     * Builds cache settings without a sub order. Only the snapshot type puts the sub order into
     * the key.
     */
    private ApiProperty getApiProperty(int requestType){
        return getApiProperty(requestType, null);
    }
    
    private ApiProperty getApiProperty(int requestType, String subOrderId){
        ApiProperty proterty = null;
        // Caching needs both a group and a non-empty order id. Otherwise null is returned and the
        // request runs without cache settings.
        if (mApiCacheGroup != null && !StringUtils.isEmpty(mOrderId)) {
            proterty = new ApiProperty();
            proterty.setCachePolicy(8);
            String key = null;
            if (requestType == REQ_TYPE_GET_ITEM_DETAIL_SNAPSHOT) {
                // The sub order is part of the key so snapshots of different sub orders in one
                // order get separate keys, e.g. "orderId:100 subOrderId:7 type:snapshot". A null
                // subOrderId gives "subOrderId:null".
                key = "orderId:" + mOrderId + " subOrderId:" + subOrderId + " type:" + requestTypeToString(requestType);
            } else {
                // e.g. "orderId:100 type:detail".
                key = "orderId:" + mOrderId + " type:" + requestTypeToString(requestType);
            }
            proterty.setCacheKey(key);
            // The key is added to the group every time a request starts, so the group holds the
            // key of each type requested for this order.
            mApiCacheGroup.addApiCache(key);          
        }
        return proterty;
    }
      
    /**
     * Maps a request type to the label used in cache keys. Types without a case fall back to their
     * number, e.g. REQ_TYPE_CANCEL_ORDER gives "6".
     */
    private String requestTypeToString(int type) {
        String ret = null;
        switch (type) {
            case REQ_TYPE_GET_ITEM_DETAIL_SNAPSHOT:
                ret = "snapshot";
                break;
            case REQ_TYPE_GET_RATE_INFO_ORDER:
                ret = "rateInfo";
                break;
            case REQ_TYPE_GET_ORDER_DETAIL:
                ret = "detail";
                break;
            case REQ_TYPE_GET_CANCEL_ORDER_INFO:
                ret = "cancelOrderInfo";
                break;
            case REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID:
                ret = "logisticDetail";
                break;            
            case REQ_TYPE_DO_PAY_ORDER:
                ret = "doPay";
                break;
            case REQ_TYPE_DO_HELP_PAY_ORDER:
                ret = "doHelpPay";
                break;
            case REQ_TYPE_DO_CONFIRM_GOOD_ORDER:
                ret = "doConfirmGood";
                break;
            
        }
        if (null == ret) {
            ret = Integer.toString(type);
        }
        
        return ret;
    }
    
    /**
     * Getting the snapshot of the item information in the given sub order.
     * 
     * @param subOrderId The sub order whose item snapshot is requested.
     * @param context An object passed along with the request.
     * @return The id of the started request.
     */
    public ApiID getItemDetailSnapshotR(String subOrderId, Object context) {
        GetItemDetaiSnapshotRequest request = new GetItemDetaiSnapshotRequest();
        request.setOrderId(subOrderId);
        request.setIsArchive(mArchive);
        // subOrderId goes both into the request's order id and into the cache key.
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_GET_ITEM_DETAIL_SNAPSHOT, subOrderId),context, 
                REQ_TYPE_GET_ITEM_DETAIL_SNAPSHOT, request, GetItemDetailSnapshotResponse.class, RequestMode.PARALLEL);
    }
    
    /**
     * Getting the order detail
     * 
     * @param context An object passed along with the request.
     * @return The id of the started request.
     */
    public ApiID getOrderDetailR(Object context) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.setArchive(false);
        request.setSid(mSid);
        request.setArchive(mArchive);
        request.setOrderId(StringUtils.parserLong(mOrderId));
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_GET_ORDER_DETAIL), context,
                REQ_TYPE_GET_ORDER_DETAIL, request, OrderDetailResponse.class, RequestMode.PARALLEL);
    }
    
    /**
     * Getting the information needed to cancel the order
     * 
     * @param context An object passed along with the request.
     * @return The id of the started request.
     */
    public ApiID getCancelOrderInfoR(Object context) {
        CancelOrderInfoRequest request = new CancelOrderInfoRequest();
        request.setOrderId(mOrderId);
        request.setSid(mSid);
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_GET_CANCEL_ORDER_INFO), context,
                REQ_TYPE_GET_CANCEL_ORDER_INFO, request, CancelOrderInfoResponse.class, RequestMode.PARALLEL);
    }
    
    /**
     * Getting logistic information
     * @param context
     * @return
     */
    public ApiID getLogisticR(Object context) {
        GetLogisticByOrderRequest request = new GetLogisticByOrderRequest();
        request.setOrderId(mOrderId);
        request.setSid(mSid);
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID), context, 
                REQ_TYPE_GET_LOGISTIC_BY_ORDER_ID, request, GetLogisticByOrderResponse.class, RequestMode.PARALLEL);        
    }
    
    /**
     * Getting the rate information of the order.
     * 
     * @param requestDo The request to be sent to remote server.
     * @param responseClass The class the response is parsed into.
     * @return The id of the started request, or null if the request is null.
     */
    public ApiID getRateInfoR(GetOrderRateInfoRequest requestDo, Class<?> responseClass) {
        ApiID appRequest = null;
        
        if (requestDo != null) {
            // No context is passed, so callbacks for this request get a null context. The cache
            // key comes from this business's mOrderId, not from the order id inside the request.
            appRequest = startRequest(BASE_URL, getApiProperty(REQ_TYPE_GET_RATE_INFO_ORDER), null,
                    REQ_TYPE_GET_RATE_INFO_ORDER, requestDo, responseClass, RequestMode.PARALLEL); 
        }
        return appRequest;
    }
    
    /**
     * Getting the rate information of the given order.
     * 
     * @param orderId The order whose rate information is requested.
     * @param sid The session id.
     * @return The id of the started request.
     */
    public ApiID getRateInfoR(String orderId, String sid) {
        GetOrderRateInfoRequest request = new GetOrderRateInfoRequest();
        // The given orderId and sid go into the request, but the cache key still uses mOrderId.
        request.setOrderId(orderId);
        request.setSid(sid);
        return getRateInfoR(request, GetOrderRateInfoResponse.class);
    }
    
    /**
     * Try to cancel
     * @param reason
     * @param context
     * @return
     */
    public ApiID cancelOrderR(String reason, Object context) {
        OrderOperateRequest request = new OrderOperateRequest();
        request.setSid(mSid);
        request.setReasonId(StringUtils.parserInt(reason));
        request.setType(0);
        request.setBizOrderId(StringUtils.parserLong(mOrderId));
        // This startRequest overload takes no ApiProperty, so cancel requests never carry a cache
        // key.
        return startRequest(BASE_URL, context, REQ_TYPE_CANCEL_ORDER, request, OrderOperateResponse.class, BaseRemoteBusiness.RequestMode.PARALLEL);
    }
    
    public ApiID noitifyDeliveryR(Object context) {
        NotifyDeliveryRequest request = new NotifyDeliveryRequest();
        request.setOrderId(mOrderId);
        request.setSid(mSid);
        // Likewise, delivery notification is sent without cache settings.
        return startRequest(BASE_URL, context, REQ_TYPE_NOTIFY_DELIVERY, request, NotifyDeliveryResponse.class, BaseRemoteBusiness.RequestMode.PARALLEL);
    }

    
    /**
     * 
     * @param context
     * @return
     */
    public ApiID doPayR(Object context) {
        // Pay, help pay and confirm receive all send a DoPayRequest. They differ only in the
        // PayType value and the request type, which also sets the cache key label.
        DoPayRequest request = new DoPayRequest();
        request.setSid(mSid);
        request.setOrderId(StringUtils.parserLong(mOrderId));
        request.setPayType(PayType.PAY.getValue());
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_DO_PAY_ORDER), context, REQ_TYPE_DO_PAY_ORDER, request, DoPayResponse.class, BaseRemoteBusiness.RequestMode.PARALLEL);
    }
    
    /**
     * 
     * @param context
     * @return
     */
    public ApiID doHelpPayR(Object context) {
        DoPayRequest request = new DoPayRequest();
        request.setSid(mSid);
        request.setOrderId(StringUtils.parserLong(mOrderId));
        request.setPayType(PayType.FRIEND_HELP_PAY.getValue());
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_DO_HELP_PAY_ORDER), context, REQ_TYPE_DO_HELP_PAY_ORDER, request, DoPayResponse.class, BaseRemoteBusiness.RequestMode.PARALLEL);
    }
    
    /**
     * 
     * @param context
     * @return
     */
    public ApiID confirmReceiveR(Object context) {
        DoPayRequest request = new DoPayRequest();
        request.setSid(mSid);
        request.setOrderId(StringUtils.parserLong(mOrderId));
        request.setPayType(PayType.CONFIRM_RECEIVE.getValue());
        return startRequest(BASE_URL, getApiProperty(REQ_TYPE_DO_CONFIRM_GOOD_ORDER), context, REQ_TYPE_DO_CONFIRM_GOOD_ORDER, request, DoPayResponse.class, BaseRemoteBusiness.RequestMode.PARALLEL);	
    }
    
    /**
     * Posts a rate for an order.
     * @param request
     * @param responseClass
     * @return The id of the started request, or null if the request is null.
     */
    public ApiID doRateR(DoRateRequest request, Class<?> responseClass) {
        ApiID apiId = null;
        if (request != null) {
            // The rate is posted and no cache key is set. URL, context and request mode are all
            // passed as null.
            ApiProperty proterty = new ApiProperty();
            proterty.setPost(true);
            apiId = startRequest(null, proterty, null, REQ_TYPE_DO_RATE, request, responseClass, null);
        }
        
        return apiId;
    }
    
    /**
     * Posts a rate for the given order.
     * @param orderId
     * @param sid
     * @param mainOrderRateInfo
     * @param subOrderRateInfo
     * @return
     */
    public ApiID doRateR(String orderId, String sid, String mainOrderRateInfo, String subOrderRateInfo) {
        DoRateRequest request = new DoRateRequest();
        request.setOrderId(orderId);
        request.setSid(sid);
        request.setMainOrderRateInfo(mainOrderRateInfo);
        request.setSubOrderRateInfo(subOrderRateInfo);
        return doRateR(request, DoRateResponse.class);
    }

}
