/*
 * Parameters for the mtop.push.device.bindUser call: device id, mobile Taobao login token and
 * platform-issued push token, each a string with a plain getter and setter. The API_NAME, version
 * and NEED_ECODE constants are static, so they are not part of the serialized form. Fields left
 * unset stay null.
 */
package mtop.push.device.bindUser;

import java.io.Serializable;

public class Request implements Serializable{

public final static String API_NAME = "mtop.push.device.bindUser";    

public final static String version="4.0";

public final static  boolean NEED_ECODE=false;

    private static final long serialVersionUID = -690479513364688803L;

//设备ID
private String device_id;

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
