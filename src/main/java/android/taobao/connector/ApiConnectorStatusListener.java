/*
 * Callback reporting a finished connection's caller, connection type, elapsed milliseconds and
 * error text.
 */
package android.taobao.connector;

public interface ApiConnectorStatusListener {
	/**
	 * 
	 * @param from 调用from
	 * @param connType 连接类型
	 * @param cost 连接耗时，ms
	 * @param err 错误描述
	 */
	public void onFinish(int from, int connType, long cost, String err);
}
