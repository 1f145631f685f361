/*
 * Parameters for the mtop.sys.newDeviceId call: a global device id string and a flag marking
 * whether the device is new.
 */
package mtop.sys.newDeviceId;

import java.io.Serializable;

public class Request implements Serializable{

public final static String API_NAME = "mtop.sys.newDeviceId";

public final static String version="4.0";

public final static  boolean NEED_ECODE=false;

    private static final long serialVersionUID = -3427864224185730108L;

//设备ID
private String device_global_id;

//是否新设备，true表示新设备，false表示已经存在的设备
private boolean new_device;

public String getDevice_global_id() {
    return device_global_id;
}

public void setDevice_global_id(String device_global_id) {
    this.device_global_id = device_global_id;
}

/**
 * The getter uses the get prefix rather than is. An unset flag reads false, which the field
 * comment defines as an existing device.
 */
public boolean getNew_device() {
    return new_device;
}

public void setNew_device(boolean new_device) {
    this.new_device = new_device;
}



}
