/*
 * Holds the message list of a get-messages reply using the push library's Message type; it is null
 * until set.
 */
package mtop.push.msg.get;

import android.taobao.push.DO.Message;

import java.io.Serializable;
import java.util.List;

/**
 * The asked-for messages with their content.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serialised along with the class, so Message must be serialisable too.
	 */
	private List<Message> message_list;

	public List<Message> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(List<Message> message_list) {
		this.message_list = message_list;
	}
}
