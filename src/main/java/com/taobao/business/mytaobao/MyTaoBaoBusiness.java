package com.taobao.business.mytaobao;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessExt;

import cyvolor.com.tao.client.user.getUserInfo.GetUserInfoRequest;
import cyvolor.com.tao.client.user.getUserInfo.GetUserInfoResponse;

/**
 * The business used to get remote data.
 */
public class MyTaoBaoBusiness extends RemoteBusinessExt {
    
    /**
     * Request type passed to startRequest so callbacks can tell this request apart. It is the only
     * type this business sends.
     */
    public static final int REQ_TYPE_GET_MY_TAOBAO_INFO = 0;
    /** The cache group for interfaces in this business */
    private ApiCacheGroup mApiCacheGroup;
    private String mSid;
    
    /**
     * Constructs the business.
     * 
     * @param application The application context.
     * @param apiCacheGroup The cache group used for the requests, may be null.
     */
    public MyTaoBaoBusiness(Application application, ApiCacheGroup apiCacheGroup) {
        super(application);
        mApiCacheGroup = apiCacheGroup;
    }
    
    /**
     * Requests the user information.
     * 
     * @param request The request to be sent to remote server.
     * @param responseClass The class the response is parsed into.
     * @param context An object passed along with the request.
     * @return The id of the started request, or null if the request is null.
     */
    public ApiID getMyTaoInfoR(GetUserInfoRequest request, Class<?> responseClass, Object context) {
        ApiID apiID = null;
        if (request != null) {
            ApiProperty proterty = null;
            //Establish a cache
            if (mApiCacheGroup != null) {
                proterty= new ApiProperty();
                proterty.setCachePolicy(8);
                proterty.setCacheKey(mApiCacheGroup.getGroupKey());
                mApiCacheGroup.addApiCache(mApiCacheGroup.getGroupKey());
            }
            // Without a cache group the property stays null and the request is started with no
            // cache settings.
            apiID = startRequest(BASE_URL, proterty, context, REQ_TYPE_GET_MY_TAOBAO_INFO, request, responseClass, BaseRemoteBusiness.RequestMode.PARALLEL); 
        }
        return apiID;
    }
    
    /**
     * Sets the session id used to authorize the requests.
     * @param sid
     */
    public void setSid(String sid) {
        mSid = sid;
    }
    
    /**
     * Requests the user information of the current session.
     * 
     * @param context An object passed along with the request.
     * @return The id of the started request.
     */  
    public ApiID getMyTaoInfoR(Object context) {
        // mSid is read when this is called, so setSid must come first. A sid that was never set is
        // sent as null.
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setSid(mSid);
        return getMyTaoInfoR(request,GetUserInfoResponse.class,context);
    }
    
    
}
