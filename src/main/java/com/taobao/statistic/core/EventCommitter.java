/*
 * Passes the JSON text as the only extra argument, so TBS logs it after the page and id.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.TBS;

/**
 * Commits events to the SDK's statistics (TBS).
 */
public class EventCommitter {

	public void commitEvent(String page, int eventId, String json) {
		TBS.Ext.commitEvent(page, eventId, json);
	}
}
