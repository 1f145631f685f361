/*
 * Forwards each event unchanged to one committer made with the manager; getEventCommitter returns
 * that same instance.
 */
package com.taobao.statistic.core;

/**
 * Takes the events of the statistics modules and hands them to the committer.
 */
public class EventManager {

	private final EventCommitter mCommitter = new EventCommitter();

	/**
	 * @param json the event's arguments as a JSON object text
	 */
	public void commitEvent(String page, int eventId, String json) {
		mCommitter.commitEvent(page, eventId, json);
	}

	public EventCommitter getEventCommitter() {
		return mCommitter;
	}
}
