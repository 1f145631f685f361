/*
 * Lazily builds the paged list logic that fetches a user's orders through MTOP. The status id
 * given at construction decides which logic can exist: HISTORY_ORDERS gets an archived-history
 * list, and any other status gets a current-order list, optionally narrowed by a search key.
 * Neither logic is built until setSid supplies a non-empty session id, so the getters return null
 * before that. Once built, a logic is kept and reused. Later setSid calls only push the new sid
 * into helpers that already exist.
 */
package com.taobao.business.orderManage;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.chardet.StringUtils;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.MtopDataSourceImpl;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.ParameterBuilder;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.business.RemoteBusinessExt;

import cyvolor.com.tao.mtop.order.helper.OrderStatusId;
import cyvolor.com.tao.mtop.order.queryOrderList.QueryOrderListRequest;
import cyvolor.com.tao.mtop.order.queryOrderList.QueryOrderListResponse;

public class OrderListBusiness extends RemoteBusinessExt {

	/**
	 * Decides which getter can ever return a logic. For HISTORY_ORDERS only
	 * getHistoryOrderListDataLogic works, and for every other status only the current-order
	 * getters do.
	 */
	private OrderStatusId	mOrderStatusId;
	/**
	 * Stays null when the search-key constructor is used, and then getApiProperty returns null.
	 */
	private ApiCacheGroup mApiCacheGroup;
	private String mSearchKey;
	private MTOPListConnectorHelper mOrderListConnectorHelper;
	private MTOPListConnectorHelper mHistoryOrderListConnectorHelper;
	private ListDataLogic mListDataLogic;
	private ListDataLogic mHistoryListDataLogic;
	/**
	 * While this is null or empty, neither create method builds anything.
	 */
	private String mSid;

	public static final int PAGE_SIZE = 12;
	public static final String CURRENT_PAGE_KEY = "page";
	public static final String PAGE_SIZE_KEY = "pageSize";
	public static final String TOTAL_NUM_KEY = "total";
	public static final String RESULT_LIST_KEY = "cell";

	public OrderListBusiness(Application app, OrderStatusId orderStatusId, ApiCacheGroup cacheGroup) {
		super(app);
		mOrderStatusId = orderStatusId;
		mApiCacheGroup = cacheGroup;
	}

	public OrderListBusiness(Application app, OrderStatusId orderStatusId, String searchKey) {
		super(app);	
		mOrderStatusId = orderStatusId;
		mSearchKey = searchKey;
	}

	/**
	 * Stores the sid for logics built later and updates helpers that already exist. Existing list
	 * logics are not rebuilt, because the create methods skip once their field is non-null.
	 */
	public void setSid(String sid) {
		this.mSid = sid;
		if (mOrderListConnectorHelper != null) {
			mOrderListConnectorHelper.updateSid(sid);
		}
        if (mHistoryOrderListConnectorHelper != null) {
            mHistoryOrderListConnectorHelper.updateSid(sid);
        }
	}

	/**
	 * Returns null when there is no cache group. Otherwise it returns a property keyed by the
	 * group's key, with cache policy 8 passed as given.
	 */
	private ApiProperty getApiProperty() {
		ApiProperty apiProperty = null;
		if (mApiCacheGroup != null) {
			apiProperty = new ApiProperty();
			apiProperty.setCachePolicy(8);
			apiProperty.setCacheKey(mApiCacheGroup.getGroupKey());
		}
		return apiProperty;
	}

	public ListDataLogic getOrderListDataLogic(){
		createOrderListDataLogicIfNeed(null);
		return mListDataLogic;
	}
	
	/**
	 * The filter keys only apply on the first call that actually builds the logic. Later calls
	 * return the existing logic and ignore the argument.
	 */
	public ListDataLogic getOrderListDataLogicWithFitlerKey(String[] filterKey){
		createOrderListDataLogicIfNeed(filterKey);
		return mListDataLogic;
	}
	
	private void createOrderListDataLogicIfNeed(String[] filterKey) {
		// All three checks must pass: no logic yet, a non-history status, and a non-empty sid.
		if (mListDataLogic == null && mOrderStatusId != OrderStatusId.HISTORY_ORDERS && !StringUtils.isEmpty(mSid)) {
			mOrderListConnectorHelper = new MTOPListConnectorHelper(QueryOrderListResponse.class,TaoSDK.SDKGlobal.sApiBaseUrl);

			QueryOrderListRequest request = new QueryOrderListRequest();
			request.setStatusId(mOrderStatusId.getValue());
			// Archive false marks this as the current-order query, unlike the history query below.
			request.setArchive(false);
			if (!StringUtils.isEmpty(mSearchKey)) {
				request.setQ(mSearchKey);
			}
			mOrderListConnectorHelper.setInputObj(request);
			Parameter excludeParam = new Parameter();
			// The sid goes into the helper's exclude-data parameter, not into the request object.
			excludeParam.putParam("sid", mSid);
			mOrderListConnectorHelper.setExcludeDataParam(excludeParam);
			// These name the response fields holding the total count ("total") and the list of
			// entries ("cell").
			mOrderListConnectorHelper.setTotalNumKey(TOTAL_NUM_KEY);
			mOrderListConnectorHelper.setDataListKey(RESULT_LIST_KEY);

			OrderDataSource dataSource = new OrderDataSource(mOrderListConnectorHelper, mApplication, this.mApiCacheGroup, getApiProperty());
			//Set filterKey whose data need not to be parsed.
			dataSource.setFilterKey(filterKey);
			// The pool name includes the status id, so each status gets its own image binder name.
			ImagePoolBinder orderListImgBinder = new ImagePoolBinder("mOrderListImageBinder" + request.getStatusId(), mApplication, 1, 2);
			mListDataLogic = new ListDataLogic(null, dataSource, 2, orderListImgBinder);
			// Pages hold 12 entries. When a parameter builder exists, it sends the page number as
			// "page" and the size as "pageSize".
			mListDataLogic.setPageSize(PAGE_SIZE);
			ParameterBuilder listDataLogicParamBuilder = mListDataLogic.getParameterBuilder();
			if (listDataLogicParamBuilder != null) {
				listDataLogicParamBuilder.setPageKey(CURRENT_PAGE_KEY);
				listDataLogicParamBuilder.setPageSizeKey(PAGE_SIZE_KEY);
			}
		}
	}

	public ListDataLogic getHistoryOrderListDataLogic(){
		createHistoryOrderListDataLogic();
		return mHistoryListDataLogic;
	}

	private void createHistoryOrderListDataLogic() {
		// Mirrors the current-order check but requires HISTORY_ORDERS, so at most one of the two
		// logics is ever built per instance.
		if (mHistoryListDataLogic == null && mOrderStatusId == OrderStatusId.HISTORY_ORDERS && !StringUtils.isEmpty(mSid)) {
			QueryOrderListRequest request = new QueryOrderListRequest();
			request.setStatusId(OrderStatusId.HISTORY_ORDERS.getValue());
			request.setArchive(true);

			mHistoryOrderListConnectorHelper = new MTOPListConnectorHelper(
					QueryOrderListResponse.class, TaoSDK.SDKGlobal.sApiBaseUrl);
			mHistoryOrderListConnectorHelper.setInputObj(request);
			Parameter mHistoryOrderDetailExcludeParams = new Parameter();
			mHistoryOrderDetailExcludeParams.putParam("sid",
					mSid);
			mHistoryOrderListConnectorHelper
					.setExcludeDataParam(mHistoryOrderDetailExcludeParams);
			mHistoryOrderListConnectorHelper.setTotalNumKey(TOTAL_NUM_KEY);
			mHistoryOrderListConnectorHelper.setDataListKey(RESULT_LIST_KEY);

			// Uses a plain MtopDataSourceImpl, so no filter keys apply to history orders.
			DataSource ds = new MtopDataSourceImpl(mHistoryOrderListConnectorHelper,mApplication,this.mApiCacheGroup,getApiProperty());
			ImagePoolBinder historyOrderListImgBinder = new ImagePoolBinder("mHistoryOrderListImageBinder",mApplication, 1,	2);
			// History paging goes through OrderHistoryListParamBuilder, and PAGE_SIZE and the page
			// keys above are not set here. Offset row 10 is applied only when getParameterBuilder
			// returns a builder.
			mHistoryListDataLogic = new ListDataLogic(null, ds, new OrderHistoryListParamBuilder(),	historyOrderListImgBinder);

			OrderHistoryListParamBuilder pLogic = (OrderHistoryListParamBuilder) mHistoryListDataLogic.getParameterBuilder();
			if (pLogic != null) {
				pLogic.setOffsetRow(10);
			}
		}
	}
}
