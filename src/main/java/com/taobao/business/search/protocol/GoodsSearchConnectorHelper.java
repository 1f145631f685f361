/*
 * Builds the mobile goods-search URL from a Parameter set and parses the JSON reply into a page of
 * GoodsSearchDataObject items. setParam must be called before getApiUrl for any query values to be
 * sent; with no Parameter, the URL carries only the base query. syncPaser reads totalResults into
 * the page count and copies each itemsArray entry field by field, unescaping HTML and normalising
 * titles, image size and location text. Any parse failure leaves a PageDataObject whose data is
 * null, while a total already read is kept.
 */
package com.taobao.business.search.protocol;

import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.tutil.TaoPicUrlProcesser;
import android.taobao.util.StringEscapeUtil;

import com.taobao.business.search.dataobject.GoodsSearchDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsSearchConnectorHelper implements DLConnectorHelper{

    /**
     * Optional filter keys, each copied to the URL only when the Parameter contains it.
     */
    public static final String PARAM_CATEGORY = "catmap";
    public static final String PARAM_END_PRICE = "end_price";
    public static final String PARAM_LOCATION = "loc";
    //商品上架时间
    public static final String PARAM_LPTIME = "lptime";

    public static final String PARAM_ORDER_BY = "sort";
    public static final String PARAM_SHIPPING = "shipping";
    public static final String PARAM_START_PRICE = "start_price";
    public static final String PARAM_USER_TYPE = "user_type";
    public static final String SEARCH_KEYWORD = "kw";
    public static final String ITEMS_ARRAY = "itemsArray";
    /**
     * Page-size constant. getApiUrl itself sends whatever "n" the Parameter holds, not this value.
     */
    public static final int PAGESIZE = 12;
    public static final String PRD_AREA = "location";
    /**
     * Public and non-final, so any code can point every later request at another URL.
     */
    public static String baseurl = "http://s.m.taobao.com/search.htm?vm=nw";


    /**
     * Field names read from each search-result entry.
     */
    public static final String PRD_CREDIT = "ratesum";
    public static final String PRD_CREDIT_FRM = "credit_frm";
    public static final String PRD_CREDIT_PIC = "credit_pic";
    public static final String PRD_DETAIL_URL = "auctionURL";
    public static final String PRD_ISINLIMIT = "isInLimitPromotion";
    public static final String PRD_ITEM_ID = "item_id";
    public static final String PRD_KEY = "key";
    public static final String PRD_NICK = "nick";
    public static final String PRD_PIC = "pic";
    public static final String PRD_PICS = "pics";
    public static final String PRD_PICURL = "pic_path";
    public static final String PRD_PRICE = "price";
    public static final String PRD_PRICEWITHRATE = "priceWithRate";
    public static final String PRD_SELLED = "sold";
    public static final String PRD_SELLED_FRM = "selled_frm";
    public static final String PRD_TITLE = "title";
    //卖家userId
    public static final String PRD_USERID = "userId";
    public static final String PRD_USER_TYPE = "userType";

    public static final String PRD_USER_TYPE_PIC = "userType_type";
    public static final String TOTAL_NUM = "totalResults";

    /**
     * userType values. Only USER_TYPE_MALL is tested, where it suppresses credit.
     */
    public static final String USER_TYPE_C = "0";
    public static final String USER_TYPE_MALL = "1";

    private Parameter param;

    public String getApiUrl()
    {
    	// The keyword, "n" and "page" are added as q, n and page with no presence check whenever a
    	// Parameter is set. The optional filters below follow only when their keys are present.
    	TaoApiRequest apiRequest = new TaoApiRequest();
        if(param!=null){
        	apiRequest.addParams("q", this.param.getValue(SEARCH_KEYWORD));
        	apiRequest.addParams("n", this.param.getValue("n"));
        	apiRequest.addParams("page", this.param.getValue("page"));
            // 设置最低价
            if (this.param.containsKey(PARAM_START_PRICE)) {
            	apiRequest.addParams(PARAM_START_PRICE, this.param.getValue(PARAM_START_PRICE));
            }

            // 设置高价
            if (this.param.containsKey(PARAM_END_PRICE)) {
            	apiRequest.addParams(PARAM_END_PRICE, this.param.getValue(PARAM_END_PRICE));
            }

            // 卖家属性
            if (this.param.containsKey(PARAM_USER_TYPE)) {
            	apiRequest.addParams(PARAM_USER_TYPE, this.param.getValue(PARAM_USER_TYPE));
            }

            // 是否包邮
            if (this.param.containsKey(PARAM_SHIPPING)) {
            	apiRequest.addParams(PARAM_SHIPPING, this.param.getValue(PARAM_SHIPPING));
            }

            // 设置排序规则
             if (this.param.containsKey(PARAM_ORDER_BY)) {
            	apiRequest.addParams(PARAM_ORDER_BY, this.param.getValue(PARAM_ORDER_BY));
            }
            // 设置地点
             if (this.param.containsKey(PARAM_LOCATION)) {
            	apiRequest.addParams(PARAM_LOCATION, this.param.getValue(PARAM_LOCATION));
            }

             // 设置商品类目
             if (this.param.containsKey(PARAM_CATEGORY)) {
            	 apiRequest.addParams(PARAM_CATEGORY, this.param.getValue(PARAM_CATEGORY));
             }
          // 设置上架时间
             if (this.param.containsKey(PARAM_LPTIME)) {
            	apiRequest.addParams(PARAM_LPTIME, this.param.getValue(PARAM_LPTIME));
             }
        }

        return apiRequest.generalRequestUrl(baseurl);
    }

    public Object syncPaser(byte[] data)
    {
        PageDataObject pageData = new PageDataObject();
        try{
	        // The reply is decoded as UTF-8. A null array throws inside the try and gives a page
	        // with null data.
	        String str = new String(data,"UTF-8");
	        // Escaped slashes are unescaped before JSON parsing; the parser reads every other
	        // escape, such as a quote in a title.
	        str = str.replace("\\/", "/");
	        // An empty body returns a page with no items and the default total, before any JSON
	        // parsing.
	        if(str.length()==0) return pageData;
	        JSONObject jsObj = new JSONObject(str);
	        if (jsObj.has(TOTAL_NUM)) {
	            // The count is HTML-unescaped and trimmed before parseInt. A non-numeric value
	            // such as "1,200" throws, and the catch nulls the items.
	            String totalnum = StringEscapeUtil.unescapeHtml(jsObj.getString(TOTAL_NUM)).trim();
	            pageData.totalnum = Integer.parseInt(totalnum);
	        }
	        
	        if (jsObj.has(ITEMS_ARRAY)) {
	            JSONArray array = jsObj.getJSONArray(ITEMS_ARRAY);
	            // Slots match array positions one to one.
	            pageData.data = new ItemDataObject[array.length()];
	            GoodsSearchDataObject itemData = null;
	            for(int i=0;i<array.length();i++){
	            	JSONObject item = array.getJSONObject(i);
	                itemData = new GoodsSearchDataObject();
	                //解析每一个标题数据
	                if (item.has(PRD_TITLE)) {
	                    String title = item.getString(PRD_TITLE);
	                    // Line breaks become spaces before unescaping, so "a\r\nb" becomes "a b".
	                    // CRLF is replaced first so that it yields one space, not two.
	                    title = title.replaceAll("\r\n", " ");
	                    title = title.replaceAll("\n", " ");
	                    itemData.title = StringEscapeUtil.unescapeHtml(title.replaceAll("\r", " "));
	                }

	                //解析每一个价格数据
	                if (item.has(PRD_PRICE)) {
	                    itemData.price = StringEscapeUtil.unescapeHtml(item.getString(PRD_PRICE));
	                }

	                if (item.has(PRD_PICURL)) {
	                    // The picture URL is unescaped, then rewritten by TaoPicUrlProcesser for
	                    // an 80x80 thumbnail.
	                    String url = TaoPicUrlProcesser.changeURLToSize(StringEscapeUtil.unescapeHtml(item.getString(PRD_PICURL)),80,80);
	                    itemData.picUrl = url;
	                }
	                if (item.has(PRD_AREA)) {
	                    // After trimming, everything up to and including the first space is
	                    // dropped, so "Zhejiang Hangzhou" becomes "Hangzhou". A value with no
	                    // space is kept whole.
	                    String tempLocation = item.getString(PRD_AREA).trim();
	                    try{
	                    int len = tempLocation.indexOf(" ");
	                    if(len != -1){
	                    	tempLocation = new String(tempLocation.substring(len+1));
	                    }
	                    }
	                    catch (Exception e) {
	                    	
						}
	                    itemData.area = StringEscapeUtil.unescapeHtml(tempLocation);
	                }

	                if (item.has(PRD_SELLED)) {
	                    itemData.selled = StringEscapeUtil.unescapeHtml(item.getString(PRD_SELLED));
	                }

	                // Credit is kept only for non-mall sellers. An item with ratesum but no
	                // userType is treated as a non-mall seller.
	                if (item.has(PRD_CREDIT) && !item.optString(PRD_USER_TYPE).equals(USER_TYPE_MALL)) {
	                    itemData.credit = StringEscapeUtil.unescapeHtml(item.getString(PRD_CREDIT));
	                }

	                if (item.has(PRD_USER_TYPE)) {
	                    itemData.userType = StringEscapeUtil.unescapeHtml(item.getString(PRD_USER_TYPE));
	                }

	                String isInlimit = null;
	                if ( item.has(PRD_ISINLIMIT) ){
	                	isInlimit = StringEscapeUtil.unescapeHtml(item.getString(PRD_ISINLIMIT));
	                }
	                // priceWithRate is copied only when isInLimitPromotion parses as true
	                // (Boolean.parseBoolean ignores case) and the field exists. Every other case
	                // stores an empty string, so the field is never left null.
	                if ( isInlimit != null && Boolean.parseBoolean(isInlimit)){
	                    if ( item.has(PRD_PRICEWITHRATE)){
	                        itemData.priceWithRate =  StringEscapeUtil.unescapeHtml(item.getString(PRD_PRICEWITHRATE));
	                    } else {
	                        itemData.priceWithRate = "";
	                    }
	                } else {
	                    itemData.priceWithRate = "";
	                }

	                // itemId, nick and userId are stored as sent, without HTML unescaping.
	                if (item.has(PRD_ITEM_ID)) {
	                    itemData.itemId = item.getString(PRD_ITEM_ID);
	                }

	                if (item.has(PRD_NICK)) {
	                    itemData.nick = item.getString(PRD_NICK);
	                }

	                if (item.has(PRD_USERID)) {
	                    itemData.userId = item.getString(PRD_USERID);
	                }
	                
	                pageData.data[i] = itemData;
	            }
	        }
        }
        catch(Exception e)
        {
        	// Items parsed so far are discarded, but a totalnum set earlier survives.
        	e.printStackTrace();
            pageData.data = null;
        }

        return pageData;
    }

    public void setParam(Parameter param)
    {
        this.param = param;
    }
}
