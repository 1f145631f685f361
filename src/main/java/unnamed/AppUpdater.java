/*
 * Checks a remote version record, offers an update, downloads the APK to external storage and
 * passes it to the system installer after a signature check. checkForUpdate decides whether to
 * fetch at all. checkRemoteInfo fetches on a background thread and posts a code to handler, which
 * routes it on its own thread to the prompt methods. Accepting a prompt calls showProgressDialog,
 * which starts downloadTask; its progress, completion and error messages come back through the
 * same handler. remoteInfo and the three paths are static and shared by every instance, while
 * dialog, progressBar, progress and cancelRequested are shared between the download thread and the
 * handler.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdater {

	private Dialog dialog;
	private Context context;
	private Activity activity;
	private Thread downloadThread;
	/**
	 * The three path fields are static, so each new AppUpdater rewrites them; the constructor must
	 * run before any download, delete or install.
	 */
	private static String downloadDir;
	private static String apkFileName;
	private static String apkPath;
	/**
	 * Days to wait after the user postpones an update before the next automatic check; 0 or less
	 * removes the wait.
	 */
	private static int updateIntervalDays = 5;
	/**
	 * Filled by the first fetch in checkRemoteInfo and reused afterwards, so while it is non-null
	 * no new request is made in this process.
	 */
	private static RemoteVersionInfo remoteInfo = null;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	/**
	 * Set by the progress dialog's cancel button and polled by downloadTask after each chunk;
	 * reset to false before every new download.
	 */
	private boolean cancelRequested = false;
	/**
	 * Percent written by the download thread and read by the handler when it processes message 2.
	 */
	private int progress;

	/**
	 * 更新检查
	 * 
	 * @param context
	 */
	public AppUpdater(Context context) {
		this.context = context;

		// lastIndexOf(".") strips the extension, so apkFileName is taoBaoling/taoBaoling.apk
		// relative to external storage, downloadDir is <external>/taoBaoling/ and apkPath is
		// <external>/taoBaoling/taoBaoling.apk; deleteOldApk and installApk therefore point at the
		// same file.
		apkFileName = "taoBaoling.apk".substring(0, "taoBaoling.apk".lastIndexOf(".")) + "/" + "taoBaoling.apk";
		downloadDir = Environment.getExternalStorageDirectory().toString() + "/"
				+ "taoBaoling.apk".substring(0, "taoBaoling.apk".lastIndexOf(".")) + "/";
		apkPath = downloadDir + "taoBaoling.apk";
	}

	public void checkForUpdate() {
		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
		if (isNetworkAvailable) {
			// 如果网络可用
			SharedPreferences taktTime_SPF = context.getSharedPreferences("taktTime", Context.MODE_PRIVATE);
			// Only the postpone button in showSimpleUpdateDialog writes this time; -1 means the
			// user never postponed, so the check runs at once.
			long time = taktTime_SPF.getLong("time", -1);
			if (time > 0 && updateIntervalDays > 0) {
				// 该有联网检测间隔时间
				long now = System.currentTimeMillis() - time;
				// With the default of 5 days this is 5*24*3600*1000 = 432000000 ms; the check runs
				// only once more than that has passed since the postponement.
				long taktdaytime = updateIntervalDays * 24 * 3600 * 1000;
				if (now > taktdaytime) {
					checkRemoteInfo(1);
				}
			} else {
				checkRemoteInfo(1);
			}
		} else {
			// 网络不可用
			SharedPreferences remoteversioninfo_SPF = context.getSharedPreferences("remoteversioninfo",
					Context.MODE_PRIVATE);
			// Offline, use the flag and version saved when the user closed the app from the forced
			// dialog; the key isForecdUpdate must stay spelled exactly as in showUpdateConfirm.
			boolean isForcedUpdate = remoteversioninfo_SPF.getBoolean("isForecdUpdate", false);
			String remoteVersionName = remoteversioninfo_SPF.getString("versionName", "0");

			if (isForcedUpdate && isNewerVersion(remoteVersionName)) {
				// 弹出强制更新的dialog
				showUpdateDialog(remoteVersionName);

			}

		}

	}

	/**
	 * Offline forced-update prompt with only two exits, opening wireless settings or finishing the
	 * activity; both casts require context to be an Activity.
	 */
	private void showUpdateDialog(String remoteVersionName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("有新版本V" + remoteVersionName + "\n本软件out了,请连接网络更新。");
		builder.setTitle("更新");
		builder.setPositiveButton("开启网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 查看网络设置
				activity = (Activity) context;
				// The action given here is replaced by setAction below; the explicit ComponentName
				// is what selects the settings screen.
				Intent intentToNetwork = new Intent("/");
				ComponentName componentName = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				intentToNetwork.setComponent(componentName);
				intentToNetwork.setAction("android.intent.action.VIEW");
				activity.startActivity(intentToNetwork);
				dialog.cancel();
			}
		});
		builder.setNegativeButton("关闭软件", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				activity = (Activity) context;
				activity.finish();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 获取远程version信息
	 * 
	 * @param handleType
	 *            0:手动检测到时提示更新信息，1:自动检测到时显示更新对话框
	 */
	private void checkRemoteInfo(int handleType) {
		// The request runs off the UI thread, and results reach the dialogs only through handler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String apkUrl = System.getProperty("update.url", "http://update.example/safeCenter.do?p=25;0");
				if (remoteInfo == null) {
					remoteInfo = new RemoteVersionInfo();
					System.out.println("数据请求action");
					remoteInfo = VersionInfoParser.parse(apkUrl);
				}
				Message msg = new Message();
				// A forced update becomes message 5, which reads handleType back from obj to tell
				// a manual check from an automatic one; if isForced throws, the plain handleType
				// path is used.
				try {
					if (remoteInfo.isForced()) {
						msg.what = 5;
					} else {
						msg.what = handleType;
					}
				} catch (Exception e) {
					msg.what = handleType;
				} finally {
					// Because this is in finally, exactly one message is sent per check, even when
					// the branch above failed.
					msg.obj = handleType;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * The Handler is created with the AppUpdater, so it uses that thread's Looper; build
	 * AppUpdater on the UI thread. Codes: 0 manual check, 1 automatic check, 2 progress tick, 3
	 * download finished, 4 download error with text in obj, 5 forced update with the handle type
	 * in obj. An exception in any case is printed and dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				switch (msg.what) {
				case 0:
					promptIfNewer();
					break;
				case 1:
					promptIfNewerQuiet();
					break;
				case 2:
					progressBar.setProgress(progress);
					break;
				case 3:
					ActivityTracker.trackAction(activity, "action:软件更新", 1L);
					// The progress dialog is closed first; installApk may then do nothing if the
					// file is missing or fails the signature check.
					dialog.dismiss();
					installApk();
					break;
				case 4:
					dialog.dismiss();
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case 5:
					handleResult(msg.obj);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 判断远程版本是否比本地版本新
	 * 
	 * @return
	 */
	private boolean isNewerVersion(String remoteVersionName) {
		boolean result = false;
		try {

			PackageManager pm = context.getPackageManager();
			PackageInfo info;
			info = pm.getPackageInfo(context.getPackageName(), 0);
			if (info != null && info.versionName != null) {
				String localversioName = info.versionName;
				// Equal names give false without calling the parser; any exception, including the
				// package not being found, also gives false, so a failed comparison never prompts.
				if (!remoteVersionName.equals(localversioName)) {
					result = VersionInfoParser.isRemoteNewer(remoteVersionName, localversioName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			System.out.print("版本比较错误");
		}
		return result;
	}

	/**
	 * Manual, non-forced check: every outcome gets a toast, including already up to date and a
	 * record that lacks notes or a version.
	 */
	private void promptIfNewer() {
		dismissProgress();
		try {
			if (remoteInfo.getNotes() != null && remoteInfo.getVersionName() != null) {
				if (isNewerVersion(remoteInfo.getVersionName())) {
					showSimpleUpdateDialog();
				} else {
					Toast.makeText(context, "已是最新版本", 0).show();
				}
			} else {
				Toast.makeText(context, "网络不稳定，请检测网络", 0).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "网络不稳定，请检测网络", 0).show();
		}
	}

	/**
	 * Automatic, non-forced check: a dialog appears only for a newer version, and nothing is shown
	 * otherwise.
	 */
	private void promptIfNewerQuiet() {
		try {
			if (remoteInfo.getNotes() != null && remoteInfo.getVersionName() != null) {
				if (isNewerVersion(remoteInfo.getVersionName())) {
					showSimpleUpdateDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forced-update counterpart of promptIfNewer and promptIfNewerQuiet with the same checks, but
	 * it uses showUpdateConfirm, whose negative button closes the app. A handle type other than 0
	 * or 1, or an obj that is not an Integer, shows the error toast.
	 */
	private void handleResult(Object object) {
		try {
			int handleType = (Integer) object;
			if (handleType == 0) {
				dismissProgress();
				if (remoteInfo.getNotes() != null && remoteInfo.getVersionName() != null) {
					if (isNewerVersion(remoteInfo.getVersionName())) {
						showUpdateConfirm();
					} else {
						Toast.makeText(context, "已是最新版本", 0).show();
					}
				} else {
					Toast.makeText(context, "网络不稳定，请检测网络", 0).show();
				}
			} else if (handleType == 1) {
				if (remoteInfo.getNotes() != null && remoteInfo.getVersionName() != null) {
					if (isNewerVersion(remoteInfo.getVersionName())) {
						showUpdateConfirm();
					}
				}
			} else {
				Toast.makeText(context, "error", 0).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "error", 0).show();
		}
	}

	/**
	 * 显示提示更新信息
	 */
	private void showUpdateConfirm() {
		String addStr = formatNotes(remoteInfo.getNotes());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("\n" + addStr);
		builder.setTitle("发现新版本 v" + remoteInfo.getVersionName());
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes any earlier or partial APK and clears a cancel flag left by a previous
				// download before showProgressDialog starts a new thread.
				deleteOldApk();
				dialog.dismiss();
				cancelRequested = false;
				showProgressDialog();
			}
		});
		builder.setNegativeButton("关闭软件", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// Saved so that a later offline checkForUpdate can still show the forced
					// prompt; commit writes synchronously before the activity finishes.
					SharedPreferences remoteversioninfo_SPF = context.getSharedPreferences("remoteversioninfo",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = remoteversioninfo_SPF.edit();
					editor.putBoolean("isForecdUpdate", remoteInfo.isForced());
					editor.putString("versionName", remoteInfo.getVersionName());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity = (Activity) context;
				activity.finish();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示提示更新信息
	 */
	private void showSimpleUpdateDialog() {
		// Non-forced prompt built from a custom layout; neither button closes the app.
		String addStr = formatNotes(remoteInfo.getNotes());
		Button btn_ok;
		final Dialog lDialog1 = new Dialog(context, R.style.CustomDialog);
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.simple_dialog1);

		((TextView) lDialog1.findViewById(R.id.simple_title_txt)).setText(" " + "新版本 v" + remoteInfo.getVersionName()
				+ ", " + "请更新！");
		((TextView) lDialog1.findViewById(R.id.simple_dialog_txt)).setText(addStr);
		((TextView) lDialog1.findViewById(R.id.simple_dialog_txt)).setGravity(Gravity.LEFT);

		((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.dialog_app_icon);
		btn_ok = ((Button) lDialog1.findViewById(R.id.simple_ok));

		btn_ok.setText("马上更新");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				deleteOldApk();
				lDialog1.dismiss();
				cancelRequested = false;
				showProgressDialog();
			}
		});
		// From here btn_ok holds the postpone button, not the confirm button.
		btn_ok = ((Button) lDialog1.findViewById(R.id.simple_cancel));
		btn_ok.setText("以后再说");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lDialog1.dismiss();
				try {
					// Storing the current time starts the updateIntervalDays wait that
					// checkForUpdate tests.
					SharedPreferences taktTime_SPF = context.getSharedPreferences("taktTime", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = taktTime_SPF.edit();
					editor.putLong("time", System.currentTimeMillis());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lDialog1.show();
	}

	/**
	 * 显示下载进度条
	 */
	private void showProgressDialog() {
		Button btn_ok;
		// Handler cases 3 and 4 dismiss this field, so it must be assigned before startDownload
		// runs below.
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.update_progress);

		((TextView) dialog.findViewById(R.id.simple_one_title_txt)).setText("正在下载...");
		((ImageView) dialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.dialog_app_icon);

		// Must be set before the thread starts, because message 2 writes to it.
		progressBar = (ProgressBar) dialog.findViewById(R.id.update_progress);

		btn_ok = ((Button) dialog.findViewById(R.id.simple_one_ok));

		btn_ok.setText("取消");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling only sets the flag. downloadTask finishes its current chunk, closes
				// the file and sends no completion message, and the partial file is removed by the
				// next deleteOldApk.
				cancelRequested = true;
			}
		});
		dialog.show();
		startDownload();
	}

	/**
	 * 在后台线程中下载apk
	 */
	private void startDownload() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	private Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(remoteInfo.getApkUrl());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(downloadDir);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = apkPath;
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				// Each pass reads up to 1024 bytes and posts a progress tick; read returns -1 at
				// the end of the stream, which posts message 3 and ends the loop. Example: after
				// 512000 of 1024000 bytes, progress is 50.
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					handler.sendEmptyMessage(2);
					if (numread <= 0) {
						handler.sendEmptyMessage(3);
						break;
					} else {
						fos.write(buf, 0, numread);
					}
				} while (!cancelRequested);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// I/O failures reach the UI as message 4 carrying the exception text; a malformed
				// URL is only printed.
				Message msg = new Message();
				msg.what = 4;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 安装新版本
	 */
	private void installApk() {
		File apkfile = new File(apkPath);
		// A missing file returns quietly; a file that fails the signature check is deleted so it
		// cannot be installed on a later attempt.
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * True only when the archive parses, declares this app's package name and carries the same set
	 * of signatures as the installed copy. Turning both arrays into HashSets makes order and
	 * duplicates irrelevant, and any exception gives false.
	 */
	private boolean isSignedLikeInstalledApp(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			return context.getPackageName().equals(archive.packageName)
					&& new HashSet<Signature>(Arrays.asList(archive.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除原有的apk
	 */
	private void deleteOldApk() {
		// This resolves to the same file as apkPath, because apkFileName is relative to external
		// storage.
		File file = new File(Environment.getExternalStorageDirectory(), apkFileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Splits release notes on the full-width semicolon and ends each part with a newline, so "a；b"
	 * becomes "a\nb\n". A null mark makes split throw, and the catch then returns the null
	 * unchanged.
	 */
	private String formatNotes(String mark) {
		String addEnStr = "";
		try {
			String[] data;
			data = mark.split("；");
			addEnStr = "";
			for (int i = 0; i < data.length; i++) {
				addEnStr += data[i];
				addEnStr += '\n';
			}
		} catch (Exception e) {
			addEnStr = mark;
		}
		return addEnStr;
	}

	/**
	 * 关闭更新对话框
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
