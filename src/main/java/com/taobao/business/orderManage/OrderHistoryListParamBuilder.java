/*
 * Builds request parameters for paging through an order history list, where each page asks for
 * rows after a marker returned by the page before. putLstPage records each loaded page's
 * lastStartRow under an incrementing page index, and getNxtPageParam sends the marker stored for
 * the current index. getPrePageParam and putFstPage step the index back, and clearState empties
 * the record and returns to index zero. Every request also carries the configured offset row.
 */
package com.taobao.business.orderManage;

import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.ParameterBuilder;
import android.taobao.util.StringUtils;

import java.util.HashMap;

import cyvolor.com.tao.mtop.order.queryOrderList.OrderListData;
import cyvolor.com.tao.mtop.order.queryOrderList.QueryOrderListResponse;

public class OrderHistoryListParamBuilder extends ParameterBuilder {
    public static final String LAST_INDEX_KEY = "lastStartRow";
    public static final String OFFSET_ROW_KEY = "offsetRow";
    private String mLastIndexKey = LAST_INDEX_KEY;
    private String mOffsetRowKey = OFFSET_ROW_KEY;
    private int mOffsetRow;
    /**
     * Maps a page index to the lastStartRow that page reported; index 0 never gets an entry
     * because putLstPage increments before storing.
     */
    private HashMap<Integer, String> paramMap = new HashMap<Integer, String>();
    private int mCurrentPageIndex = 0;
    public OrderHistoryListParamBuilder() {
        
    }
    
    public void setLastIndexKey(String lastIndexKey) {
        mLastIndexKey = lastIndexKey;
    }
    
    public void setOffsetRowKey(String offsetRowKey) {
        mOffsetRowKey = offsetRowKey;
    }
    
    public void setOffsetRow(int offsetRow) {
        mOffsetRow = offsetRow;
    }

    
    @Override
    public Parameter getNxtPageParam() {
        if(isFinished) {
            return null;
        }
        if (param != null) {
            // On the first request the index is 0 with no entry, so only the offset row is sent;
            // after two loaded pages the index is 2 and the second page's marker goes out.
            String lastIndex = paramMap.get(mCurrentPageIndex);
            if(!StringUtils.isEmpty(lastIndex)) {
                // An empty marker is skipped, which leaves whatever marker value param already
                // held.
                param.putParam(mLastIndexKey, lastIndex);
            }
            param.putParam(mOffsetRowKey, Integer.toString(mOffsetRow));
        
        }
        return param;
    }

    @Override
    protected Parameter getPrePageParam() {
        if (mCurrentPageIndex <= 0) {
            return null;
        } else {
            // The index is decremented before the lookup, so from index 2 this sends the marker
            // stored for page 1, and stepping back to index 0 finds no marker to send.
            String lastIndex = paramMap.get(--mCurrentPageIndex);
            if(!StringUtils.isEmpty(lastIndex)) {
                param.putParam(mLastIndexKey, lastIndex);
            }
            param.putParam(mOffsetRowKey, Integer.toString(mOffsetRow));
            return param;
        }
    }

    @Override
    public boolean putLstPage(PageDataObject data) {
        if (data != null && data.result != null) {
            QueryOrderListResponse response = null;
            // The result is cast to QueryOrderListResponse; a page without list data leaves the
            // index unchanged and returns false.
            if ((response = (QueryOrderListResponse)data.result.data) != null) {
                OrderListData listData = (OrderListData)response.getData();
                if (listData != null) {
                    mCurrentPageIndex++;
                    paramMap.put(mCurrentPageIndex, listData.getLastStartRow()) ;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean putFstPage(PageDataObject data) {
        if (mCurrentPageIndex <= 0) {
            return false;
        } else {
            mCurrentPageIndex--;
            return true;
        }
    }

    @Override
    protected Parameter getOriginPageParam() {
        // The origin request carries only the offset row and no marker.
        param.putParam(mOffsetRowKey, Integer.toString(mOffsetRow));
        return param;
    }
    
    @Override
    protected boolean removeFstPage(PageDataObject data) {
        // Pages are never removed here, so the index and markers change only through the put
        // methods and clearState.
        return false;
    }

    @Override
    protected boolean removeLstPage(PageDataObject data) {
        return false;
    }

    @Override
    protected void clearState() {
        paramMap.clear();
        mCurrentPageIndex = 0;
    }

    @Override
    protected Parameter getFstPageParam() {
        return null;
    }

    @Override
    protected Parameter getLstPageParam() {
        return null;
    }

}
