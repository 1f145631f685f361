/*
 * Callback for receiving a batch of pushed messages with a result code.
 */
package android.taobao.push;

import android.taobao.push.DO.Message;

public interface MessageObserver {
	/**
	 * 返回push的推送消息
	 */
	public int onMessages(String ret, Message[] msg);
}
