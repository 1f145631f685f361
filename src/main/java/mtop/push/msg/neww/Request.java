/*
 * Parameters for the mtop.push.msg.new call, which pulls new messages from a start index. It holds
 * the device id, push token, number of messages to fetch, message type, polling mode and the
 * phone-side running state, each with a plain getter and setter. The string fields stay null until
 * set. The static API_NAME, version and NEED_ECODE constants are not part of the serialized form.
 */
package mtop.push.msg.neww;

import java.io.Serializable;

public class Request implements Serializable{

public final static String API_NAME = "mtop.push.msg.new";    

public final static String version="4.0";

public final static  boolean NEED_ECODE=false;

    private static final long serialVersionUID = -690479513364688803L;

//设备ID
private String device_id;

//消息索引
private String start_index;

//PUSH设备token,平台下发
private String push_token;

//拉取消息大小
private int    num;

//消息类型
private String type;

//轮询方式
private String polling_mode;

//api调用时的手机端状态
private String running_mode;


public String getDevice_id() {
    return device_id;
}

public void setDevice_id(String device_id) {
    this.device_id = device_id;
}

public String getStart_index() {
    return start_index;
}

public void setStart_index(String start_index) {
    this.start_index = start_index;
}

public String getPush_token() {
    return push_token;
}

public void setPush_token(String push_token) {
    this.push_token = push_token;
}

public int getNum() {
    return num;
}

/**
 * num is a primitive int, so an unset request carries 0 rather than null, and the setter accepts
 * any value without a range check.
 */
public void setNum(int num) {
    this.num = num;
}

public String getType() {
    return type;
}

public void setType(String type) {
    this.type = type;
}

public String getPolling_mode() {
    return polling_mode;
}

public void setPolling_mode(String polling_mode) {
    this.polling_mode = polling_mode;
}

public String getRunning_mode() {
    return running_mode;
}

public void setRunning_mode(String running_mode) {
    this.running_mode = running_mode;
}



}
