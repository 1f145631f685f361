/*
 * Gives the server-time URL, read from a system property with a built-in default.
 */
package com.taobao.statistic.core;

/**
 * Addresses of the statistics server calls; the system property statistic.timestamp.url points the
 * server-time call elsewhere.
 */
public class ServerConfig {

	private static final String TIMESTAMP_URL = "http://api.service.example/rest/api3.do?api=mtop.sys.timestamp&v=*";

	/**
	 * The server-time call: its reply is {"ret":["SUCCESS::..."],"data":{"t":"&lt;ms since 1970&gt;"}}.
	 */
	public String getTimestampUrl() {
		// The property is read on every call, so setting it later changes the next request.
		return System.getProperty("statistic.timestamp.url", TIMESTAMP_URL);
	}
}
