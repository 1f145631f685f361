/*
 * Parameters for the mtop.push.msg.get call: device id, message ids and push token, each a string
 * with a plain getter and setter. The message ids are held as one string, so any list of ids must
 * be joined by the caller before setMessage_ids. The static constants are not serialized.
 */
package mtop.push.msg.get;

import java.io.Serializable;

public class Request implements Serializable{

public final static String API_NAME = "mtop.push.msg.get";    

public final static String version="4.0";

public final static  boolean NEED_ECODE=false;

    private static final long serialVersionUID = -690479513364688803L;

//设备ID
private String device_id;

//消息ID
private String message_ids;

//PUSH设备token,平台下发
private String push_token;

public String getDevice_id() {
    return device_id;
}

public void setDevice_id(String device_id) {
    this.device_id = device_id;
}

public String getMessage_ids() {
    return message_ids;
}

public void setMessage_ids(String message_ids) {
    this.message_ids = message_ids;
}

public String getPush_token() {
    return push_token;
}

public void setPush_token(String push_token) {
    this.push_token = push_token;
}



}
