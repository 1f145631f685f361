/*
 * Creates the two stores once and always hands out the same instances, so every module sees the
 * others' changes even before they are committed. Each store reads its file when it is built.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.core.config.PersistentConfig;

/**
 * The stored settings of the statistics modules: the last server time, and the general store
 * (pending events, event index).
 */
public class ConfigProvider {

	private final PersistentConfig mTimestampConfig;
	private final PersistentConfig mPersistentConfig;

	public ConfigProvider(Context context) {
		// These names pick the preference files; renaming them leaves the old settings unread.
		mTimestampConfig = new PersistentConfig(context, "statistic_timestamp");
		mPersistentConfig = new PersistentConfig(context, "statistic_config");
	}

	public PersistentConfig getTimestampConfig() {
		return mTimestampConfig;
	}

	public PersistentConfig getPersistentConfig() {
		return mPersistentConfig;
	}
}
