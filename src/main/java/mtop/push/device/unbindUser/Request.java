/*
 * Parameters for the mtop.push.device.unbindUser call: device id, push user token and push token,
 * each a string with a plain getter and setter. Unlike the bind request, it sends the push user
 * token instead of the login token s_token. The static constants are not part of the serialized
 * form.
 */
package mtop.push.device.unbindUser;

import java.io.Serializable;

public class Request implements Serializable{

public final static String API_NAME = "mtop.push.device.unbindUser";    

public final static String version="4.0";

public final static  boolean NEED_ECODE=false;

    private static final long serialVersionUID = -690479513364688803L;

//设备ID
private String device_id;

//推送用户token(由设备绑定接口下发)
private String push_user_token;

//PUSH设备token,平台下发
private String push_token;

public String getDevice_id() {
    return device_id;
}

public void setDevice_id(String device_id) {
    this.device_id = device_id;
}

public String getPush_user_token() {
    return push_user_token;
}

public void setPush_user_token(String push_user_token) {
    this.push_user_token = push_user_token;
}

public String getPush_token() {
    return push_token;
}

public void setPush_token(String push_token) {
    this.push_token = push_token;
}


}
