/*
 * Builds one of each shared part per runtime. The stored settings are read through the context
 * when the runtime is built, while the event manager, server config and clock correction start
 * fresh. Each getter returns the same instance every time, so a change made by one module is seen
 * by the others.
 */
package com.taobao.statistic.core;

import android.content.Context;

/**
 * What the statistics modules share: the context, the stored settings, the event sink, the server
 * addresses and the clock correction.
 */
public class SdkRuntime {

	private final Context mContext;
	private final ConfigProvider mConfigProvider;
	private final EventManager mEventManager = new EventManager();
	private final ServerConfig mServerConfig = new ServerConfig();
	private final TimeCalibrator mTimeCalibrator = new TimeCalibrator();

	public SdkRuntime(Context context) {
		mContext = context;
		mConfigProvider = new ConfigProvider(context);
	}

	public Context getContext() {
		return mContext;
	}

	public ConfigProvider getConfigProvider() {
		return mConfigProvider;
	}

	public EventManager getEventManager() {
		return mEventManager;
	}

	public ServerConfig getServerConfig() {
		return mServerConfig;
	}

	public TimeCalibrator getTimeCalibrator() {
		return mTimeCalibrator;
	}
}
