/*
 * Deletes a fixed list of shared-preferences XML files from the app's private data folder when
 * clearStaleFiles is called, using the package name from the SdkRuntime given to the constructor.
 */
package com.taobao.statistic.module.cleanup;

import com.taobao.statistic.core.SdkRuntime;

import java.io.File;
import java.util.ArrayList;

import org.usertrack.android.utils.StringUtil;

/**
 * 版本兼容性文件移除机制
 * 
 * 
 */
public class ConfigFileCleaner {
	// 需要清理的缓存文件清单
	private static final ArrayList<String> cacheFileNames = new ArrayList<String>() {

		{
			add(new String("usertrackstartedcount.xml"));
			add(new String("usertrack_depository.xml"));
		}
	};

	private SdkRuntime runtime = null;

	public ConfigFileCleaner(SdkRuntime runtime) {
		this.runtime = runtime;
	}

	public void clearStaleFiles() {

		// Any exception, such as a missing runtime or context, is swallowed, so the call just
		// returns and the remaining files are left as they are.
		try {
			// 获取包名，构建shared_prefs文件夹下的缓存文件路径
			String packageName = runtime.getContext().getPackageName();
			String path = String.format("/data/data/%s/shared_prefs/",
					packageName);

			// 移除所有缓存文件
			File file = null;

			for (String xmlFile : cacheFileNames) {

				if (!StringUtil.isEmpty(xmlFile)) {
					file = new File(path, xmlFile);

					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
