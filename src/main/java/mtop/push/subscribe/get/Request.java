/*
 * Parameters for the mtop.push.subscribe.get call, which fetches a subscription list. It holds the
 * device id, subscription list type, mobile Taobao login token and push token, each a string with
 * a plain getter and setter. It matches the bind request with the list type added. Unset fields
 * stay null. The static constants are not serialized.
 */
package mtop.push.subscribe.get;

import java.io.Serializable;

public class Request implements Serializable{

public final static String API_NAME = "mtop.push.subscribe.get";    

public final static String version="4.0";

public final static  boolean NEED_ECODE=false;

    private static final long serialVersionUID = -3427864224185730108L;

//设备ID
private String device_id;

//订阅列表类型
private String subscribe_list_type;

//手机淘宝登录信息
private String s_token;

//PUSH设备token,平台下发
private String push_token;

public String getDevice_id() {
    return device_id;
}

public void setDevice_id(String device_id) {
    this.device_id = device_id;
}

public String getSubscribe_list_type() {
    return subscribe_list_type;
}

public void setSubscribe_list_type(String subscribe_list_type) {
    this.subscribe_list_type = subscribe_list_type;
}

public String getS_token() {
    return s_token;
}

public void setS_token(String s_token) {
    this.s_token = s_token;
}

public String getPush_token() {
    return push_token;
}

public void setPush_token(String push_token) {
    this.push_token = push_token;
}



}
