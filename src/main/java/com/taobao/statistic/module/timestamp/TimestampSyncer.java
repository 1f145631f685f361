/*
 * Gets a trusted current time from a server over HTTP on a background daemon thread, and falls
 * back to a time derived from values saved in the persistent config. The constructor uses the
 * saved LastTimestamp straight away when it is within ten minutes of the local clock; after that,
 * cachedTimestampUsed is set and startSync does nothing. Otherwise startSync launches SyncThread,
 * which reads data.t from a 200 response and passes it to applyTimestamp. That method hands the
 * time to the listener or to the TimeCalibrator, then saves it for later runs. The outer object's
 * state is guarded by synchronized methods, which the thread calls back into.
 */
package com.taobao.statistic.module.timestamp;

import com.taobao.statistic.protocol.actions.Actions;
import com.taobao.statistic.core.config.PersistentConfig;
import com.taobao.statistic.core.ConfigProvider;
import com.taobao.statistic.core.SdkLog;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.core.TimeCalibrator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集和更新Server当前Timestamp以解决本地系统时间不准确的问题<br>
 * 
 * 
 */
public class TimestampSyncer {
	private TimestampListener listener = null;
	private SyncThread syncThread = null;
	private SdkRuntime runtime = null;
	/**
	 * Once true, applyTimestamp ignores every later timestamp and startSync no longer starts a
	 * thread.
	 */
	private boolean cachedTimestampUsed = false;
	/**
	 * Counts retrySync calls and is never reset, so at most two retries happen per instance.
	 */
	private int retryCount = 0;
	private TimeCalibrator timeCalibrator = null;
	private ConfigProvider configProvider = null;

	/**
	 * 同步线程
	 * 
	 * 
	 */
	class SyncThread extends Thread {
		/**
		 * Field initializers run before the constructor body, so the URL is already set when
		 * httpGet is built from it.
		 */
		private final String serverUrl = TimestampSyncer.this.runtime.getServerConfig()
				.getTimestampUrl();
		private HttpParams httpParams = null;
		private HttpClient httpClient = null;
		private HttpGet httpGet = null;
		/**
		 * Doubled after each sleep: 1000, 2000, 4000, then 8000 exceeds the 4000 limit. This
		 * allows at most four requests before falling back to the cache. Setting it to 4001 forces
		 * that exit on the next check.
		 */
		private int retryIntervalMs = 1000;
		/**
		 * Checked only at the top of each loop pass, so a request or sleep already in progress
		 * runs to completion.
		 */
		private boolean exitRequested = false;

		public SyncThread() {
			this.httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(this.httpParams,
					5000);
			HttpConnectionParams.setSoTimeout(this.httpParams,
					5000);
			this.httpClient = new DefaultHttpClient(this.httpParams);
			this.httpGet = new HttpGet(this.serverUrl);
		}

		@Override
		public void run() {
			while (false == this.exitRequested) {
				try {
					HttpResponse response = this.httpClient.execute(httpGet);
					if (null != response) {
						int statusCode = response.getStatusLine()
								.getStatusCode();
						// A 200 ends the loop at the break below, whether or not a timestamp could
						// be extracted from the body.
						if (statusCode == HttpStatus.SC_OK) {
							byte[] rawSyncTimestampJsonObject = null;
							HttpEntity entity = response.getEntity();
							if (null != entity) {
								InputStream instream = entity.getContent();
								if (null != instream) {
									ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
									try {
										byte[] buffer = new byte[1024];
										int bytesRead = -1;
										while (-1 != (bytesRead = instream.read(
												buffer, 0,
												1024))) {
											bytesStream.write(buffer, 0,
													bytesRead);
										}
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (null != instream) {
											instream.close();
										}
									}
									// An empty body leaves the raw bytes null, so nothing is
									// parsed.
									if (bytesStream.size() > 0) {
										rawSyncTimestampJsonObject = bytesStream
												.toByteArray();
									}
								}
							}
							if (null != rawSyncTimestampJsonObject) {
								String jsonResultString = new String(
										rawSyncTimestampJsonObject, 0,
										rawSyncTimestampJsonObject.length,
										"UTF-8");
								SdkLog.log(
										1,
										"GetTimestampResult",
										jsonResultString);
								if (Actions.isValidResponse(jsonResultString)) {
									JSONObject serverResponse = null;
									try {
										serverResponse = new JSONObject(
												jsonResultString);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									if (null != serverResponse) {
										if (serverResponse.has("data")) {
											JSONObject dataObject = null;
											try {
												dataObject = serverResponse
														.getJSONObject("data");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (null != dataObject
													&& dataObject.has("t")) {
												// If reading t throws JSONException, the local clock
												// value is passed on instead.
												long timestamp = System
														.currentTimeMillis();
												try {
													timestamp = Long
															.parseLong(dataObject
																	.getString("t"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// Passing false marks this as a server time, so
												// applyTimestamp also saves it to the config.
												TimestampSyncer.this
														.applyTimestamp(
																timestamp,
																false);
											}
										}
									}
								}
							}
							break;
						} else {
							// These statuses fall back to the cached time and end the loop; any
							// other non-200 status is retried with backoff.
							switch (statusCode) {
							case HttpStatus.SC_BAD_REQUEST:
							case HttpStatus.SC_FORBIDDEN:
							case HttpStatus.SC_REQUEST_TIMEOUT:
							case HttpStatus.SC_BAD_GATEWAY:
							case HttpStatus.SC_GATEWAY_TIMEOUT:
								TimestampSyncer.this.useCachedTimestamp();
								// 超过最大重试间隔，结束重试
								this.retryIntervalMs = 4001;
								break;
							default:
								break;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					TimestampSyncer.this.useCachedTimestamp();
					this.retryIntervalMs = 4001;
				}
				if (this.retryIntervalMs <= 4000) {
					try {
						Thread.sleep(this.retryIntervalMs);
						this.retryIntervalMs *= 2;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				} else {
					TimestampSyncer.this.useCachedTimestamp();
					break;
				}
			}
			SdkLog.log(2, "SyncTimestampThread", "RunDown");
			// Releases the client's connections; clearing syncThread afterwards lets a later
			// startSync create a new thread.
			this.httpClient.getConnectionManager().shutdown();
			TimestampSyncer.this.syncThread = null;
		}

		public void requestExit(boolean exit) {
			this.exitRequested = exit;
		}
	}

	public TimestampSyncer(SdkRuntime runtime) {
		this.runtime = runtime;
		this.timeCalibrator = runtime.getTimeCalibrator();
		this.configProvider = runtime.getConfigProvider();
		if (null != this.configProvider) {
			PersistentConfig m = this.configProvider.getTimestampConfig();
			if (null != m) {
				long timestamp = m
						.getLong("LastTimestamp");
				long dateDiffInMilliseconds = System.currentTimeMillis()
						- timestamp;
				// 判断上次存储的时间戳是否可信(误差小于十分钟)
				if (-600000L <= dateDiffInMilliseconds
						&& dateDiffInMilliseconds <= 600000L) {
					this.useCachedTimestamp();
				}
			}
		}
	}

	public TimestampSyncer setListener(TimestampListener listen) {
		this.listener = listen;
		return this;
	}

	public synchronized void stopSync() {
		if (null != this.syncThread) {
			this.syncThread.requestExit(true);
		}
	}

	public synchronized void startSync() {
		// The null check keeps this to one thread per instance until that thread clears the field
		// on exit.
		if (false == this.cachedTimestampUsed) {
			if (null == this.syncThread) {
				this.syncThread = new SyncThread();
				this.syncThread.setName("NetworkTimestampThread");
				this.syncThread.setDaemon(true);
				this.syncThread.start();
			}
		} else {
			SdkLog.log(1, "SyncTimestamp",
					"Skip:Already Use old timestamp from config.");
		}
	}

	public synchronized void retrySync() {
		if (this.retryCount < 2) {
			// Dropping the reference makes startSync build a new thread. A thread that is still
			// running is not asked to exit.
			this.syncThread = null;
			startSync();
			this.retryCount++;
		}
	}

	/**
	 * Ignored once the cached time is in use, and for values not above a fixed floor constant. A
	 * listener takes priority: the calibrator is updated only when no listener is set.
	 */
	private synchronized void applyTimestamp(long timestamp, boolean timestampFromLocal) {
		if (false == this.cachedTimestampUsed) {
			if (timestamp > 1322100238899L) {
				if (null != this.listener) {
					this.listener.onTimestamp(timestamp);
				} else {
					if (null != this.timeCalibrator) {
						this.timeCalibrator.setCalibrated(true);
						this.timeCalibrator.setServerTime(timestamp);
					}
				}
				if (false == timestampFromLocal) {
					if (null != this.configProvider) {
						PersistentConfig m = this.configProvider
								.getTimestampConfig();
						if (null != m) {
							m.putLong("LastTimestamp",
									timestamp);
							if (null != this.timeCalibrator) {
								// Read after setServerTime above, so when no listener is set it
								// reflects the server time just applied.
								m.putLong("Mistiming",
										this.timeCalibrator.getMistiming());
							} else {
								m.putLong("Mistiming", 0);
							}
							m.putLong("Date",
									System.currentTimeMillis());
							m.commit();
						}
					}
				}
			}
		}
	}

	/**
	 * Tries the saved time first; if that fails, the local clock is applied without saving it and
	 * without setting cachedTimestampUsed, so a later server result can still replace it.
	 */
	public synchronized void syncOrUseLocal() {
		if (!this.useCachedTimestamp()) {
			long timestamp = System.currentTimeMillis();
			this.applyTimestamp(timestamp, true);
			SdkLog.logDetail(1, "Use Local Timestamp", timestamp);
		}
		if (null != this.syncThread) {
			this.syncThread.requestExit(true);
		}
	}

	public synchronized boolean useCachedTimestamp() {
		if (false == this.cachedTimestampUsed) {
			if (null != this.configProvider) {
				long timestamp = -1;
				PersistentConfig m = this.configProvider.getTimestampConfig();
				if (null != m) {
					timestamp = m
							.getLong("LastTimestamp");
				}
				long currentTime = System.currentTimeMillis();
				// Requires the saved time to be less than one day (86400000 ms) ahead of now and
				// above the floor. For example, a Mistiming of 3000 applies now plus 3000 ms.
				if (currentTime + 86400000L > timestamp) {
					if (timestamp > 1322100238899L) {
						long timeDiff = 0L;
						if (null != m) {
							timeDiff = m
									.getLong("Mistiming");
						}
						// applyTimestamp must run before the flag is set, because it ignores every
						// timestamp once the flag is true.
						this.applyTimestamp(currentTime + timeDiff, true);
						this.cachedTimestampUsed = true;
						SdkLog.log(1, "Use old timestamp",
								timestamp);
						SdkLog.log(1, "Mistiming", timeDiff);
						// Returns true only on the first successful use; later calls return false.
						return true;
					}
				}
			}
		}
		return false;
	}

}
