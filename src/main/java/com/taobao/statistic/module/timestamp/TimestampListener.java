/*
 * Has one callback that receives a server timestamp as a long.
 */
package com.taobao.statistic.module.timestamp;

/**
 * Gets the server time instead of the time calibrator.
 */
public interface TimestampListener {

	void onTimestamp(long timestamp);
}
