/*
 * Builds the mtop.trade.buildOrder request for shopping-bag checkout and turns its JSON reply into
 * purchase data objects. The constructor fixes the API name and version and enables custom
 * parsing, and the session values come from the injected ILogin. syncCustomPaser wraps the reply
 * in a ShoppingBagPurchaseRawData and picks a parser by iType: "1" goes to processDataMode1, any
 * other value to PurchaseDataParser. processDataMode1 walks the reply from the top down and hands
 * invalid groups, order groups, item cells and every extInfo or payInfo array to small parse
 * helpers, which share no state.
 */
package com.taobao.business.purchase.protocol.shoppingbag;

import android.taobao.apirequest.MTopDLConnectorHelper;
import android.taobao.common.i.ILogin;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.PurchaseDataParser;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_ExtInfo;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ChildInfo_PayInfo;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.InvalidGroup;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.ItemCell;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.OrderGroup;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.ShoppingBagPurchaseData;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.ShoppingBagPurchaseRawData;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.ShoppingBagPurchaseRawResponse;
import com.taobao.business.purchase.dataobject.apidataobject.shoppingbag.TradeGroup;
import com.taobao.business.purchase.dataobject.dynamicdata.DynamicDataParseFactory;
import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车结算共用方法类.
 */
public class ShoppingBagPurchaseConnectorHelper extends MTopDLConnectorHelper {
    /**
     * Request parameter key names; generateCustomParam lists all thirteen of them.
     */
    public static final String ACTIIVTY_ID = "activityId";
    public static final String BUY_NOW = "buyNow";
    public static final String CART_IDS = "cartIds";
    public static final String DELIVER_ID = "deliveryId";
    public static final String ITEM_ID = "itemId";
    public static final String PID = "pid";

    public static final String QUANTITY = "quantity";
    public static final String SELLER_ID = "sellerId";
    public static final String SERVICE_ID = "serviceId";
    public static final String SKU_ID = "skuId";
    public static final String STRPID = "strPid";
    public static final String TGKEY = "tgKey";
    public static final String UNION_ID = "unionId";

    /**
     * Source of the session values read by getEcode and getSid on every call, so it must be
     * non-null before a request is built.
     */
    private ILogin mIlogin;

    /**
     * Version "*" and the API name are written into fields inherited from MTopDLConnectorHelper.
     * Enabling the custom-parser flag goes with the syncCustomPaser override, which does all reply
     * parsing here.
     */
    public ShoppingBagPurchaseConnectorHelper(ILogin ilogin) {
        mVersion = "*";
        mApi = "mtop.trade.buildOrder"; // 接口
        mIlogin = ilogin;
        setNeedCustomParser(true);
    }

    
    /**
     * Returns the thirteen parameter names in a fixed order. A new list is built on each call, so
     * a caller may change it without affecting later calls.
     */
    @Override
    protected List<String> generateCustomParam() {
        List<String> params = new ArrayList<String>();
        params.add(DELIVER_ID);
        params.add(CART_IDS);
        params.add(BUY_NOW);
        params.add(ITEM_ID);
        params.add(QUANTITY);
        params.add(SKU_ID);
        params.add(SERVICE_ID);
        params.add(ACTIIVTY_ID);
        params.add(TGKEY);
        params.add(SELLER_ID);
        params.add(PID);
        params.add(STRPID);
        params.add(UNION_ID);
        return params;
    }

    @Override
    public Class<?> getDoClass() {
        return ShoppingBagPurchaseRawResponse.class;
    }

    /**
     * Both session values are fetched from mIlogin at call time and not cached, so the next
     * request picks up a new login.
     */
    @Override
    protected String getEcode() {
        return mIlogin.getEcode();
    }


    @Override
    protected String getSid() {
        return mIlogin.getSid();

    }


    /**
     * Returns null only for a null reply. Otherwise the raw-data wrapper is returned with iType
     * set, and realData may still be null when the mode-1 parser fails.
     */
    @Override
    protected Object syncCustomPaser(JSONObject js) {
        TaoLog.Loge("test", "ShoppingBagPurchaseConnectorHelper--syncCustomPaser()==");
        if (js == null) {
            return null;
        }
        ShoppingBagPurchaseRawData shoppingbagRawData = new ShoppingBagPurchaseRawData();
        shoppingbagRawData.iType = js.optString("iType");
        if (shoppingbagRawData.iType == null) {
            return shoppingbagRawData;
        }
        // Only the exact string "1" selects the local mode-1 parser. An empty iType, or any other
        // value such as "2", is handed to PurchaseDataParser with the same realData object.
        if (shoppingbagRawData.iType.equals("1")) {
            shoppingbagRawData.realData = processDataMode1(js.optJSONObject("realData"));
        } else {
            PurchaseDataParser pDataParser = new PurchaseDataParser();
            shoppingbagRawData.realData = pDataParser.parseData(js.optJSONObject("realData"));
        }
        return shoppingbagRawData;
    }


    /**
     * 转化JSON数据.
     *
     * @param rawObject JSONObject
     * @return ShoppingBagPurchaseData
     */
    private ShoppingBagPurchaseData processDataMode1(JSONObject rawObject) {
        // Any exception in the steps below, including one from a null rawObject or tradeHidden,
        // drops everything parsed so far, and the method then returns null instead of a partial
        // object.
        ShoppingBagPurchaseData realData = new ShoppingBagPurchaseData();
        try {
            realData.checkCodeUrl = rawObject.optString("checkCode");
            //字符hidden部分特殊处理
            JSONObject hidden = rawObject.optJSONObject("tradeHidden");
            Map<String, String> hiddenMap = new HashMap<String, String>();
            // Each tradeHidden value is read with getString, so every value lands in the map as a
            // string, in the order the JSON object's key iterator gives.
            Iterator<String> it = hidden.keys();
            while (it.hasNext()) {
                String key = it.next();
                hiddenMap.put(key, hidden.getString(key));
            }
            realData.tradeHidden = hiddenMap;

            String addressStr = rawObject.optString("address");
            // The address arrives as a string and is parsed a second time by fastjson into
            // DeliveryInfo, separate from the org.json tree used everywhere else.
            realData.address = JSON.parseObject(addressStr,DeliveryInfo.class);

            JSONArray invalidArray = rawObject.optJSONArray("invalidGroup");

            //解析出invalidGroup
            if (invalidArray != null) {

                InvalidGroup[] invalidGroup = new InvalidGroup[invalidArray.length()];
                int length = invalidArray.length();
                for (int i = 0; i < length; i++) {

                    JSONObject json = invalidArray.getJSONObject(i);
                    InvalidGroup invalidObj = new InvalidGroup();

                    //解析出invalidObj
                    invalidObj.shopName = json.optString("shopName");
                    invalidObj.sellerName = json.optString("sellerName");
                    JSONArray jsonArr = json.getJSONArray("invalidItem");
                    invalidObj.invalidItems = parseInvalidItem(jsonArr);
                    invalidGroup[i] = invalidObj;
                }
            	realData.invalidGroup=invalidGroup;
            }
            //解析出extInfo
            JSONArray extInfoArray = rawObject.optJSONArray("extInfo");
            // The extInfo and payInfo wrappers are created even when their arrays are missing; in
            // that case parseDynamicInfo gives them null contents.
            realData.extInfo = new ChildInfo_ExtInfo();
            realData.extInfo.setExt(parseDynamicInfo(extInfoArray));

            //解析出payInfo
            JSONArray payInfoArray = rawObject.optJSONArray("payInfo");
            realData.payInfo = new ChildInfo_PayInfo();
            realData.payInfo.setData(parseDynamicInfo(payInfoArray));

            //解析出TradeGroup

            JSONArray tradeGroup = rawObject.optJSONArray("tradeGroup");
            // The result array is attached before it is filled. A non-object entry makes
            // optJSONObject return null, the next read throws, and the whole result becomes null.
            if (tradeGroup != null) {
                int tradeLength = tradeGroup.length();
                TradeGroup[] tArray = new TradeGroup[tradeLength];
                realData.tradeGroupArrays=tArray;
                for (int i = 0; i < tradeLength; i++) {
                    JSONObject itemObject = tradeGroup.optJSONObject(i);
                    TradeGroup item = new TradeGroup();
                    item.groupId = itemObject.optString("groupId");
                    item.groupPrice = itemObject.optString("groupPrice");
                    item.groupTitle = itemObject.optString("groupTitle");

                    //解析出extInfo
                    item.extInfo = new ChildInfo_ExtInfo();
                    // Each trade group carries its own extInfo, parsed the same way as the
                    // top-level one before its order groups.
                    item.extInfo.setExt(parseDynamicInfo(itemObject.optJSONArray("extInfo")));
                    JSONArray itemArray = itemObject.optJSONArray("orderGroup");

                    //解析出orderGroup
                    item.orderGroups = parseOrderGroup(itemArray);
                    realData.tradeGroupArrays[i] = item;
                }
            }
        } catch (Exception e) {
            realData = null;
            e.printStackTrace();
        }
        return realData;
    }

    /**
     * Unlike the other helpers, an empty array gives an empty result and only a null array gives
     * null. Each entry must be a JSON object, or getJSONObject throws JSONException to the caller.
     */
    public InvalidGroup.InvalidIntem[] parseInvalidItem(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        int length = array.length();
        InvalidGroup.InvalidIntem[] now =new InvalidGroup.InvalidIntem[length];
        for (int i = 0; i < length; i++) {
            InvalidGroup.InvalidIntem item = new InvalidGroup.InvalidIntem();
            item.price = array.getJSONObject(i).optString("price");
            item.title = array.getJSONObject(i).optString("title");
            item.sku = array.getJSONObject(i).optString("sku");
            item.quantity = array.getJSONObject(i).optString("quantity");
            item.reason = array.getJSONObject(i).optString("reason");
            now[i] = item;
        }
        return now;
    }

    private OrderGroup[] parseOrderGroup(JSONArray orderGroupArray) throws JSONException {
        // Null and empty input both give null, so callers cannot tell an absent orderGroup from an
        // empty one.
        if (orderGroupArray == null || orderGroupArray.length() == 0) {
            return null;
        }
        int length = orderGroupArray.length();
        OrderGroup[] array = new OrderGroup[length];
        for (int i = 0; i < length; i++) {
        	// A missing orderId or insureType becomes an empty string through optString. The
        	// nested itemCell array goes through the same null-for-empty rule.
        	JSONObject itemOrder = orderGroupArray.optJSONObject(i);
        	array[i] = new OrderGroup();
        	array[i].orderId = itemOrder.optString("orderId");
        	array[i].insureType = itemOrder.optString("insureType");
            //解析出extInfo
        	array[i].extInfo = new ChildInfo_ExtInfo();
        	array[i].extInfo.setExt(parseDynamicInfo(itemOrder.optJSONArray("extInfo")));

        	// 解析itemCell
            array[i].itemCells = parseItemCells(itemOrder.optJSONArray("itemCell"));

        }
        return array;
    }

    /**
     * The three price strings sPrice, tPrice and oPrice are copied unchanged, with no numeric
     * parsing. A non-object entry makes itemJson null, and the read that follows throws.
     */
    private ItemCell[] parseItemCells(JSONArray itemCellArray) throws JSONException {
        if (itemCellArray == null || itemCellArray.length() == 0) {
            return null;
        }
        int length = itemCellArray.length();
        ItemCell[] itemCells = new ItemCell[length];
        for (int i = 0; i < length; i++) {
        	JSONObject itemJson = itemCellArray.optJSONObject(i);
        	itemCells[i] = new ItemCell();
        	itemCells[i].title = itemJson.optString("title");
        	itemCells[i].sku = itemJson.optString("sku");
        	itemCells[i].sPrice = itemJson.optString("sPrice");
        	itemCells[i].tPrice = itemJson.optString("tPrice");
        	itemCells[i].oPrice = itemJson.optString("oPrice");
        	itemCells[i].quantity = itemJson.optString("quantity");
        	itemCells[i].maxAmount = itemJson.optString("maxAmount");
        	itemCells[i].shopName = itemJson.optString("shopName");
        	itemCells[i].extInfo = new ChildInfo_ExtInfo();
            //解析出extInfo
        	itemCells[i].extInfo.setExt(parseDynamicInfo(itemJson.optJSONArray("extInfo")));
        }
        return itemCells;
    }

    /**
     * Each element goes to DynamicDataParseFactory.parse in turn, so index i of the result matches
     * index i of the JSON array. A non-object element throws JSONException.
     */
    private IPurchaseDynamicData[] parseDynamicInfo(JSONArray extInfoArray) throws JSONException {
        if (extInfoArray == null || extInfoArray.length() == 0) {
            return null;
        }
        int length = extInfoArray.length();

        IPurchaseDynamicData[] idata = new IPurchaseDynamicData[length];
        for (int i = 0; i < length; i++) {
            idata[i] = DynamicDataParseFactory.parse(extInfoArray.getJSONObject(i));
        }

        return idata;
    }

}
