/*
 * Serializable result of the new-message call, holding the returned messages, a polling interval
 * and an app key. The list is stored as given, without copying, and the app key is a plain string.
 */
package mtop.push.msg.neww;

import android.taobao.push.DO.Message;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = 7438798574618187188L;

    private List<Message> message_list;

    /**
     * Starts at -1, so a response that never sets it leaves -1 rather than the int default 0.
     */
    private int polling_interval=-1;
    
    private String app_key;
    public List<Message> getMessage_list() {
        return message_list;
    }

    public void setMessage_list(List<Message> message_list) {
        this.message_list = message_list;
    }

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
    
  
}
