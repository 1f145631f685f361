/*
 * Builds the request URL for one page of an item's rates and turns the raw response bytes into a
 * PageDataObject whose data holds CommentItem entries. setParam must run before getApiUrl, because
 * the URL is filled from the stored Parameter; syncPaser does not read it. Parsing sets errorCode
 * "0" for success, including a "no rates" reply, and "1" for a failed call or any exception.
 */
package com.taobao.business.comment.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.common.TaoSDK;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.comment.dataobject.CommentItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentConnectorHelper implements DLConnectorHelper {

    /**
     * Base address the generated URL is built on, read from the SDK global when the instance is
     * created; it is public and can be reassigned before getApiUrl.
     */
    public String baseUrl = TaoSDK.SDKGlobal.sApiBaseUrl; 
    
    private Parameter param;

    /**
     * Keys looked up in the Parameter and sent under the same names in the request data.
     */
    public final static String PARAM_HASRATECONTENT = "hasRateContent";
    public final static String PARAM_AUCTIONNUMID = "auctionNumId";
    public final static String PARAM_RATETYPE = "rateType";
    public final static String PARAM_ORDERTYPE = "orderType";

    @Override
    public String getApiUrl() {
        // Method name and version go in as plain parameters and the four rate filters as data
        // parameters; the generic paging keys "page" and "n" are then renamed to pageNo and
        // pageSize.
        TaoApiRequest taoRequest = new TaoApiRequest();
        taoRequest.addParams("api", "mtop.wdetail.getItemRates");
        taoRequest.addParams("v", "1.0");
        taoRequest.addDataParam(PARAM_HASRATECONTENT, param.getValue(PARAM_HASRATECONTENT));
        taoRequest.addDataParam(PARAM_AUCTIONNUMID, param.getValue(PARAM_AUCTIONNUMID));
        taoRequest.addDataParam(PARAM_RATETYPE, param.getValue(PARAM_RATETYPE));
        taoRequest.addDataParam(PARAM_ORDERTYPE, param.getValue(PARAM_ORDERTYPE));
        taoRequest.addDataParam("pageNo", param.getValue("page"));
        taoRequest.addDataParam("pageSize", param.getValue("n"));
        String url = taoRequest.generalRequestUrl(baseUrl);
        TaoLog.Logd("Taobao", "detail comment url:" + url);
        return url;
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    @Override
    public Object syncPaser(byte[] respData) {
        // This object is returned even after an exception, so callers check errorCode rather than
        // a null result.
        PageDataObject rspData = new PageDataObject();
        try {
            ApiResponse resp = new ApiResponse();
            String str = new String(respData, "UTF-8");
            TaoLog.Logd("Taobao", "detail comment url-resp:" + str);
            // A malformed body, or a required field that getString or getJSONArray cannot find,
            // throws and lands in the catch at the end.
            resp.parseResult(str);
            if (resp.success) {
                rspData.errorCode = "0";
                rspData.errStr = null;
                if(resp.data.has("total")){
                    // total arrives as a string and is trimmed before parsing, so " 12 " gives 12;
                    // a non-numeric value throws, and the whole result becomes errorCode "1".
                    String totalnum = resp.data.getString("total").trim();
                    rspData.totalnum = Integer.parseInt(totalnum);
                }
                if (resp.data.has("rateList")) {
                    JSONArray parray = resp.data.getJSONArray("rateList");
                    // An empty rateList leaves data unset instead of allocating a zero-length
                    // array.
                    if (parray.length() > 0) {
                        rspData.data = new CommentItem[parray.length()];
                        for (int i = 0; i < parray.length(); i++) {
                            JSONObject p = parray.getJSONObject(i);
                            CommentItem com = new CommentItem();
                            // These seven fields are required: a missing one throws JSONException,
                            // which ends the loop and leaves the remaining array slots null. reply
                            // and skuMap are optional.
                            com.buyerID = p.getString("userId");
                            com.buyerNick = p.getString("userNick");
                            com.buyerRank = p.getString("userStar");
                            com.annoy = p.getString("annoy");
                            com.rateType = p.getString("rateType");
                            com.content = p.getString("feedback");
                            com.date = p.getString("feedbackDate");
                            if (p.has("reply")) {
                                com.reply = p.getString("reply");
                            }

                            if (p.has("skuMap")) {
                                JSONObject jso = p.getJSONObject("skuMap");
                                Iterator<String> iter = jso.keys();
                                String key = "";
                                String value = "";
                                String sku = "";
                                // Each entry is appended as key:value plus two spaces, so {color:
                                // red, size: M} builds "color:red  size:M  "; entry order follows
                                // the JSONObject's key iteration.
                                while (iter.hasNext()) {
                                    key = iter.next();
                                    value = jso.getString(key);
                                    sku += key + ":" + value + "  ";
                                }
                                // drop the trailing separator
                                if(sku.length() > 2){
                                    // Cutting two characters gives "color:red  size:M"; an empty
                                    // skuMap leaves com.sku unset.
                                    com.sku = sku.substring(0,sku.length()-2);
                                }
                            }
                            rspData.data[i] = com;
                        }
                    }
                }

            } else {
                rspData.errorCode = "1";
                rspData.errStr = resp.errCode;
                if(resp.errCode.contains("NO_RATES")){
                    // no rates is reported as an empty result, not as a failure
                    rspData.errorCode = "0";
                    rspData.errStr = null;
                    rspData.totalnum = 0;//总数为0
                }
            }
        } catch (Exception e) {
            // errStr, totalnum and data keep whatever was set before the exception, so data may be
            // only partly filled.
            rspData.errorCode = "1";
            e.printStackTrace();
        }
        return rspData;
    }

    @Override
    public void setParam(Parameter param) {
        this.param = param;
    }

}
