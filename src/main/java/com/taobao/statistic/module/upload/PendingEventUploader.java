/*
 * Records upload statistics as 6003 events under Page_Usertrack. Events that cannot be sent yet
 * are kept in the persistent config under 6003S as a Base64-encoded UTF-8 JSON array.
 * appendPendingResults adds to that array, and uploadPendingEvents later decodes it, numbers each
 * entry, commits it and removes the key. P_IDX in the same config is a running sequence number
 * shared by uploadPendingEvents and recordUpload; it is stored as 0 after Long.MAX_VALUE.
 */
package com.taobao.statistic.module.upload;

import com.taobao.statistic.core.config.PersistentConfig;
import com.taobao.statistic.core.SdkRuntime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.usertrack.android.utils.StringUtil;
import org.usertrack.lib.codec.base64.binary.Base64Codec;

/**
 * 负责打包待发送事件并负责进行发送<br>
 *
 * 
 */
public class PendingEventUploader {
	private SdkRuntime runtime = null;

	public PendingEventUploader(SdkRuntime sdkRuntime) {
		runtime = sdkRuntime;
	}

	public synchronized void uploadPendingEvents() {
		String pendingJsonData = "";
		PersistentConfig config = this.runtime.getConfigProvider().getPersistentConfig();
		if (null != config) {
			pendingJsonData = config.getString("6003S");
		}
		if (!StringUtil.isEmpty(pendingJsonData)) {
			try {
				byte[] pendingData = Base64Codec.decode(pendingJsonData);
				if (null != pendingData && pendingData.length > 0) {
					pendingJsonData = new String(pendingData, 0,
							pendingData.length, "UTF-8");
				}
			} catch (Exception e) {
				pendingJsonData = "";
			}

		}

		if (!StringUtil.isEmpty(pendingJsonData)) {

			JSONArray eventsArray = null;
			try {
				eventsArray = new JSONArray(pendingJsonData);
				if (eventsArray != null && eventsArray.length() > 0) {

					long idx = 0;
					if (null != config) {
						idx = config.getLong("P_IDX");
					}

					// idx advances for every element, but only JSONObject entries are numbered and
					// committed. Example: P_IDX 10 and two objects give indexes 10 and 11, and
					// P_IDX becomes 12. The increments are saved by the commit below.
					for (int index = 0; index < eventsArray.length(); index++) {
						Object childArray = eventsArray.get(index);
						if (childArray instanceof JSONObject) {
							JSONObject obj = (JSONObject) childArray;
							obj.put("index", idx);
							if (idx == Long.MAX_VALUE) {
								if (null != config) {
									config.putLong("P_IDX", 0);
								}
							} else {
								if (null != config) {
									config.putLong("P_IDX", idx + 1);
								}
							}
							this.runtime.getEventManager().commitEvent(
									"Page_Usertrack",
									6003,
									obj.toString());
						}
						idx++;
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The key is removed even when parsing failed, which drops unreadable pending data.
			// The commit also saves the P_IDX updates.
			if (null != config) {
				config.remove("6003S");
				config.commit();
			}
		}
	}

	public static void appendPendingResults(PersistentConfig config,
			JSONArray results) {
		// Empty results or a null config are ignored. Otherwise the new results are encoded alone
		// when nothing is stored, or appended to the decoded stored array.
		if (null != results && results.length() > 0 && null != config) {
			config.reload();
			String pendingJsonData = config.getString("6003S");
			if (StringUtil.isEmpty(pendingJsonData)) {
				pendingJsonData = null;
				try {
					pendingJsonData = Base64Codec.encodeToString(results
							.toString().getBytes("UTF-8"));
				} catch (Exception e) {
				}
			} else {
				try {
					byte[] pendingData = Base64Codec.decode(pendingJsonData);
					if (null != pendingData && pendingData.length > 0) {
						pendingJsonData = new String(pendingData, 0,
								pendingData.length, "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After a decode failure, nothing is written, so these results are not stored.
					pendingJsonData = "";
				}

				if (!StringUtil.isEmpty(pendingJsonData)) {
					try {
						JSONArray eventsArray = new JSONArray(pendingJsonData);
						for (int i = 0; i < results.length(); i++) {
							eventsArray.put(results.get(i));
						}
						pendingJsonData = Base64Codec
								.encodeToString(eventsArray.toString()
										.getBytes("UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// Only a non-empty value is written back.
			if (!StringUtil.isEmpty(pendingJsonData)) {
				config.putString("6003S", pendingJsonData);
				config.commit();
			}
		}
	}

	/**
	 * Builds the same fields as recordUpload, without an index. Success is stored as a boolean,
	 * while failure is stored as the string "true" under uploadFail. fileClean is added only when
	 * true, and null is returned on a JSON error.
	 */
	public static JSONObject buildUploadInfo(long packages,
			long timeConsumeForUpload, long timeConsumeFromLast,
			boolean uploadSuccess, boolean fileCleanAfterUpload) {
		JSONObject pInfo = null;

		pInfo = new JSONObject();
		try {
			pInfo.put("packageSize", packages);
			pInfo.put("uploadTimeConsume", timeConsumeForUpload);
			pInfo.put("timeFromLast", timeConsumeFromLast);
			if (uploadSuccess) {
				pInfo.put("uploadSuccess", uploadSuccess);
			} else {
				pInfo.put("uploadFail", "true");
			}
			if (fileCleanAfterUpload) {
				pInfo.put("fileClean", fileCleanAfterUpload);
			}
		}

		catch (JSONException e) {

			e.printStackTrace();

			pInfo = null;

		}

		return pInfo;
	}

	public synchronized void recordUpload(long packages,
			long timeConsumeForUpload, long timeConsumeFromLast,
			boolean uploadSuccess, boolean fileCleanAfterUpload) {
		JSONObject pInfo = null;

		if (runtime != null) {
			String pageName = "Page_Usertrack";
			pInfo = new JSONObject();
			PersistentConfig config = this.runtime.getConfigProvider().getPersistentConfig();
			try {
				long idx = 0;
				if (null != config) {
					// The counter increment is committed right away, before the event is sent, so
					// each record takes its own index.
					idx = config.getLong("P_IDX");
				}
				pInfo.put("index", idx);
				if (idx == Long.MAX_VALUE) {
					if (null != config) {
						config.putLong("P_IDX", 0);
					}
				} else {
					if (null != config) {
						config.putLong("P_IDX", idx + 1);
					}
				}
				if (null != config) {
					config.commit();
				}
				pInfo.put("packageSize", packages);
				pInfo.put("uploadTimeConsume", timeConsumeForUpload);
				pInfo.put("timeFromLast", timeConsumeFromLast);
				if (uploadSuccess) {
					pInfo.put("uploadSuccess", uploadSuccess);
				} else {
					pInfo.put("uploadFail", "true");
				}
				if (fileCleanAfterUpload) {
					pInfo.put("fileClean", fileCleanAfterUpload);
				}
			}

			catch (JSONException e) {

				e.printStackTrace();
			}

			if (pInfo != null) {
				// Without an event manager, the record is queued under 6003S for
				// uploadPendingEvents to send later.
				if (null != runtime && null != runtime.getEventManager()) {
					runtime.getEventManager().getEventCommitter()
							.commitEvent(pageName,
									6003,
									pInfo.toString());
				} else {
					if (null != config) {
						appendPendingResults(config,
								new JSONArray().put(pInfo));
					}
				}
			}
		}
	}
	
	/**
	 * Commits a single fileSizeOnBoot event under Page_UsertrackInit. Unlike the other instance
	 * methods, it is not synchronized and does not check runtime for null.
	 */
	public void recordBootFileSize(long fileSize){
		String pageName = "Page_UsertrackInit";
		JSONObject pInfo = new JSONObject();
		try {
		pInfo.put("fileSizeOnBoot",
				fileSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (pInfo != null) {
			runtime.getEventManager().commitEvent(pageName,
					6003,
					pInfo.toString());
		}
	}
}
