/*
 * Reads and writes small files in the app's private storage and loads raw bytes from bundled
 * assets. Each method catches its failures and reports them through the return value (false or
 * null) rather than throwing.
 */
package android.taobao.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileManagerUtils {

	/**
	 * 输入数据到文件
	 */
	public static boolean writeFileData(Context context, String fileName, byte[] data) {
		boolean result = false;
		try {
			// MODE_PRIVATE replaces any existing content of the file rather than appending to it.
			FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = data;
			fout.write(bytes);
			fout.close();
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	public static String readFileData(Context context, String fileName) {
		String data = null;
		try {
			FileInputStream fin = context.openFileInput(fileName);
			// The buffer size comes from available(), which is taken to be the whole file size; an
			// empty file leaves data null.
			int length = fin.available();
			if (length > 0) {
				byte[] buffer = new byte[length];
				fin.read(buffer);
				data = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * Returns null on any open or read failure; the finally block closes the asset stream on both
	 * paths.
	 */
	public static byte[] getAssetsFileData(Context context, String fileName) {
		byte[] data = null;
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			int length = in.available();
			data = new byte[length];
			in.read(data);
		} catch (Exception e) {
			data = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

}
