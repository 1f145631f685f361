package android.taobao.push;

import android.taobao.push.DO.Message;
import android.taobao.push.DO.Subscibe;

import java.util.List;

/**
 * MsgCenter passes each callback to every registered observer in turn; an exception thrown here is
 * caught and printed, so the remaining observers still run.
 */
public interface MsgCenterObserver {
	/**
	 * 返回注册的内容
	 * 
	 */
	public abstract int onRegister(String ret);

	/**
	 * 返回订阅的内容
	 * 
	 * @param ret
	 * @param status
	 * @param subscribe
	 * @return
	 */
	public int onSubscribe(String ret, MsgCenter.SUBSCRIBE_STATUS status, List<Subscibe> subscribe);

	/**
	 * 返回消息的内容
	 * 
	 * @param ret
	 * @param msg
	 * @return
	 */
	public int onMessagesContent(String ret, Message[] msg);

	/**
	 * 返回更新订阅的内容
	 * 
	 * @param ret
	 * @param status
	 * @param subscribe
	 * @return
	 */
	public int onUpdateSubscribe(String ret, MsgCenter.SUBSCRIBE_STATUS status, List<Subscibe> subscribe);

	public int onUnbind(String ret);

	public int onBind(String ret);
}
