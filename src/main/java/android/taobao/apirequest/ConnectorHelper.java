/*
 * ApiRequestMgr calls getApiUrl before fetching and syncPaser with the reply body.
 */
package android.taobao.apirequest;

/**
 * One request for the request engine: the URL to fetch and the parser of the reply body.
 */
public interface ConnectorHelper {

	String getApiUrl();

	Object syncPaser(byte[] all);
}
