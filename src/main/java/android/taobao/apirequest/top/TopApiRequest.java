/*
 * Builds a signed query URL for the TOP gateway. Callers fill the sorted params map through
 * addParams. generalRequestUrl then adds the common fields: app key, timestamp, format, sign
 * method, Base64 IMEI and IMSI, and ttid. It signs the whole map with the app secret from
 * TaoSDK.SDKGlobal and appends sign followed by every pair in key order. Calling generalRequestUrl
 * again on the same object reuses the map and overwrites the common keys with fresh values.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.ApiProxy;
import android.taobao.connector.ApiRequest;
import android.taobao.common.TaoSDK;
import android.taobao.common.TaoToolBox;
import android.taobao.util.Base64;
import android.taobao.util.PhoneInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 传入参数构建成url形式，最终封装成ApiProxy可以接受的参数
 */
public class TopApiRequest extends ApiRequest {

    private ApiProxy.DataStrConvertor mConvertor;

    public void setConvertor(ApiProxy.DataStrConvertor convertor) {
        mConvertor = convertor;
    }

    /**
     * A TreeMap keeps keys in ascending order, so the keySet and values arrays taken later line up
     * index by index. Putting an existing key replaces its value.
     */
    protected TreeMap<String, String> params = new TreeMap<String, String>();

    /**
     * 构成RequestURL
     * 
     * @param baseUrl
     *            目标网关
     * @return RequestURL
     */
    public String generalRequestUrl(String baseUrl) {
        StringBuffer url = new StringBuffer();
        // 添加常用参数键值对
        addParams("app_key", TaoSDK.SDKGlobal.sAppkey);

        // Local device time at second resolution. Its space is the main reason the final replace
        // on the URL exists.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        addParams("timestamp", f.format(date));
        addParams("format", "json");
        addParams("sign_method", "md5");

        String imei = PhoneInfo.getImei(TaoSDK.SDKGlobal.sContext);
        String imsi = PhoneInfo.getImsi(TaoSDK.SDKGlobal.sContext);
        // imei and imsi must be non-null here, or getBytes throws NullPointerException before any
        // URL is built.
        byte[] imeiBt = Base64.encodeBase64(imei.getBytes());
        byte[] imsiBt = Base64.encodeBase64(imsi.getBytes());
        String imeiStr = new String(imeiBt);
        String imsiStr = new String(imsiBt);
        addParams("imei", imeiStr);
        addParams("imsi", imsiStr);
        addParams("ttid", "200001@taobao_android_3.4.6");

        // 生成sign
        String sign = TaoToolBox.sign(params, TaoSDK.SDKGlobal.sAppSecret);

        // The count, keys and values are read after signing, so the query carries exactly the
        // pairs the sign covered.
        int num = params.size();
        Object[] keys = params.keySet().toArray();
        Object[] values = params.values().toArray();

        // "sign=" follows baseUrl directly, so baseUrl must already end in a separator such as the
        // "?" of TOP_BASE_URL.
        url.append(baseUrl);
        // 组合成 base + sign + params
        url.append("sign=");
        url.append(sign);
        for (int i = 0; i < num; i++) {
            url.append("&");
            url.append((String) keys[i]);
            url.append("=");
            url.append((String) values[i]);
        }
        String strUrl = url.toString();
        // Only spaces are escaped here. For example, the timestamp value "yyyy-MM-dd HH:mm:ss"
        // gains a "%20"; other characters pass through unchanged.
        return strUrl.replace(" ", "%20");
    }

    /**
     * 向TreeMap添加键值对
     */
    public void addParams(String key, String value) {
        // A null key or value is dropped without notice, so the map never holds a null.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * @param urlParams
     *            批量添加键值对
     */
    public void addParams(Object[] urlParams) {
        // Each element must be a Map.Entry with String key and value, or the casts throw
        // ClassCastException. A null array adds nothing.
        if (urlParams != null) {
            for (int i = 0; i < urlParams.length; i++) {
                addParams((String) ((Map.Entry) urlParams[i]).getKey(),
                        (String) ((Map.Entry) urlParams[i]).getValue());
            }
        }
    }

}
