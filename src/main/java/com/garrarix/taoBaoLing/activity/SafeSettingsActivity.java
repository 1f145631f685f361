/*
 * Runs the security settings screen. Account flags are read from PrefsUtil into the shared
 * UserInfo by loadUserInfo, and refreshStatus paints the switches and labels from them. Each row
 * opens a dialog, starts another activity or makes a server call. Server calls get a one-time
 * answer from SafeCenterAuth and then send a comma-joined request through SafeCenterClient. Worker
 * threads pass their outcome back through the three Handlers as message codes. A reply of "201"
 * always wipes every preference and shows the unbind dialog. The update path runs checkUpdate,
 * showUpdateDialog, showDownloadDialog, downloadTask, downloadHandler and finally installApk.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.DeviceIdReader;
import unnamed.StringChoiceDialog;
import unnamed.VersionInfoParser;
import unnamed.RemoteVersionInfo;
import unnamed.UserInfo;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;
import unnamed.SafeCenterAuth;
import unnamed.BindStatus;
import unnamed.PrefsReader;
import unnamed.AccountUnbinder;

public class SafeSettingsActivity extends BasechildActivity {
	/**
	 * Set in onCreate and used as the Context by listeners, by loadUserInfo and by the tracker, so
	 * onCreate must assign it before the first loadUserInfo call.
	 */
	private static Activity currentActivity;
	/**
	 * Static, so pushSettingHandler can repaint the push switch after a background toggle; a later
	 * onCreate replaces it with that instance's view.
	 */
	private static ImageView pushInfoBtn;
	private ImageView fastLoginBtn;
	private EditText newPwdInput, confirmPwdInput;
	private RelativeLayout remoteDeleteBtn, softPwdBtn, helpBtn, updateCheckBtn,
			suggestBtn, newFunBtn, aboutUsBtn;
	private RelativeLayout weiboBtn;
	private StringChoiceDialog cancelReasonDialog;
	private List<String> cancelReasons;

	private Button backBtn, deleteAccountBtn, safeSettingTipBtn,
			remoteDeleteTip, softPwdTip, softUpdateTipBtn;
	private TextView remoteDeleteTxt, updateTxt;

	private RelativeLayout pushInfoLayout, fastLoginLayout;
	public ProgressDialog loadingDialog = null;
	/**
	 * Holds every flag as a string. The text "null" marks an unset safe phone or startup password,
	 * because clearSafePhone and clearSoftPwd write exactly that value.
	 */
	private static UserInfo userInfo;

	/**
	 * Shared by shareApp and downloadShareImage; both read or write the file weibo.jpg inside this
	 * directory.
	 */
	String imageDir = Environment.getExternalStorageDirectory()
			+ "/tbcenterimg/";

	private ProgressDialog requestDialog;
	private static int requestCode = 1035;

	/**
	 * Receives the outcome of doCancelAccount from its worker thread: 0 means the server reported
	 * a network failure, and 10 means the account was already revoked server-side.
	 */
	Handler accountHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(SafeSettingsActivity.this,
						"网络不稳定，请稍后重试", 0).show();
			} else if (msg.what == 10) {
				// Preferences are wiped before the dialog appears, so local account data is gone
				// even if the user never taps OK.
				PrefsUtil.clearAll(SafeSettingsActivity.this);
				final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
						R.style.CustomDialog);
				lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog1.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog1.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.yuancheng);
				((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Receives the list that onCreate fills with every open settings
								// screen, along with this activity.
								AccountUnbinder.unbind(
										SafeSettingsActivity.this,
										IndexActivity.openActivities);
								lDialog1.dismiss();
							}
						});
				lDialog1.show();
			}
		}

	};

	/**
	 * Posted by doCancelAccount once the server reply parses as JSON. Code 1 means isSuccess was
	 * true and the account is now unbound; code 0 shows the failure dialog and keeps local data.
	 */
	Handler unbindHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DialogUtils.showSimpleDialog(SafeSettingsActivity.this,
						R.drawable.dialog_app_icon, "注销失败", "注销操作失败，请稍后再试",
						"确定");
			} else if (msg.what == 1) {
				// A successful cancel wipes preferences right away, just as the revoked case does,
				// before the user confirms the dialog.
				PrefsUtil.clearAll(SafeSettingsActivity.this);
				final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
						R.style.CustomDialog);
				lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog1.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog1.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.yuancheng);
				((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑，如果仍需使用，请重新绑定账号！");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AccountUnbinder.unbind(
										SafeSettingsActivity.this,
										IndexActivity.openActivities);
								lDialog1.dismiss();
							}
						});
				lDialog1.show();
			}

		}
	};

	/**
	 * Posted by doTogglePush. Code 0 means network failure ("410"), 1 means the server did not
	 * answer "true", 2 means success and 10 means the account was revoked ("201").
	 */
	Handler pushSettingHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DialogUtils.showSimpleDialog(SafeSettingsActivity.this,
						R.drawable.net_wrong_icon, "网络错误", "网络不稳定，请稍后重试", "确定");
			} else if (msg.what == 1) {
				DialogUtils.showSimpleDialog(SafeSettingsActivity.this,
						R.drawable.push_icon, "设置失败", "修改推送设置失败，请稍后重试", "确定");
			} else if (msg.what == 2) {
				// The request asked for the opposite of the current value, so success flips the
				// stored flag the same way. For example, a pushInfo of "0" sent flag "1", so "1"
				// is saved, the switch turns on and userInfo follows.
				if (userInfo.getPushInfo().equals("0")) {
					PrefsUtil.putValue(SafeSettingsActivity.this,
							EumnContent.KEY_PUSHINFO.getValue(), "1");
					pushInfoBtn
							.setBackgroundResource(R.drawable.bkg_switch_on);
					userInfo.setPushInfo("1");
					Toast.makeText(SafeSettingsActivity.this, "异常消息推送打开成功",
							Toast.LENGTH_SHORT).show();
				} else {
					PrefsUtil.putValue(SafeSettingsActivity.this,
							EumnContent.KEY_PUSHINFO.getValue(), "0");
					pushInfoBtn.setBackgroundResource(R.drawable.bkg_switch_off);
					userInfo.setPushInfo("0");
					Toast.makeText(SafeSettingsActivity.this, "异常消息推送关闭成功",
							Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == 10) {
				// Same revoked-account handling as accountHandler code 10: wipe preferences, then
				// offer the unbind dialog.
				PrefsUtil.clearAll(SafeSettingsActivity.this);
				final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
						R.style.CustomDialog);
				lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog1.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog1.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.yuancheng);
				((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AccountUnbinder.unbind(
										SafeSettingsActivity.this,
										IndexActivity.openActivities);
								lDialog1.dismiss();
							}
						});
				lDialog1.show();
			}
		}
	};

	/**
	 * Set by the download dialog's cancel button and cleared before each new download. The
	 * download loop checks it after every chunk it writes.
	 */
	private boolean downloadCancelled = false;

	/**
	 * Filled by checkUpdate. It supplies the version name and notes to showUpdateDialog and the
	 * APK address to downloadTask.
	 */
	RemoteVersionInfo updateInfo;

	private Thread downloadThread;

	private Dialog updateDialog;
	private ProgressBar updateProgressBar;

	/**
	 * Percentage written by the download thread and read on the UI thread when downloadHandler
	 * gets code 1.
	 */
	private int downloadProgress;

	// Downloads the new APK and reports progress to downloadHandler
	private Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			// Runs on downloadThread. Any I/O or URL failure is only printed, so no install
			// message is sent and the progress bar stays where it was.
			try {
				URL url = new URL(updateInfo.getApkUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// The same taoBaoLing/taoBaoling.apk path is rebuilt by installApk and
				// deleteOldApk, so all three must change together.
				File file = new File(Environment.getExternalStorageDirectory(), "taoBaoLing/");
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = file + "/taoBaoling.apk";

				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				// Each pass reads up to 1024 bytes, adds them to count and posts code 1 so the bar
				// updates. For example, with length 10240, five full chunks give count 5120 and
				// progress 50. When read returns end of stream, code 2 triggers installApk. A
				// cancel exits through the while test instead, so no install happens.
				do {
					int numread = is.read(buf);
					count += numread;
					downloadProgress = (int) (((float) count / length) * 100);
					downloadHandler.sendEmptyMessage(1);
					if (numread <= 0) {
						downloadHandler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!downloadCancelled);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Runs on the UI thread, the only thread allowed to touch updateProgressBar or start the
	 * installer. Code 1 repaints progress and code 2 installs.
	 */
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateProgressBar.setProgress(downloadProgress);
				break;

			case 2:
				installApk();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this screen in the list that AccountUnbinder.unbind later receives.
		IndexActivity.openActivities.add(this);

		setContentView(R.layout.safe_settings);

		// Must come before loadUserInfo on the next lines, which reads preferences through
		// currentActivity.
		currentActivity = this;

		pushInfoLayout = (RelativeLayout) findViewById(R.id.Push_Info_Layout);
		pushInfoBtn = (ImageView) findViewById(R.id.Push_Info_Btn);
		fastLoginLayout = (RelativeLayout) findViewById(R.id.Fast_Login_Layout);
		fastLoginBtn = (ImageView) findViewById(R.id.Fast_Login_Btn);
		remoteDeleteBtn = (RelativeLayout) findViewById(R.id.remote_delete_btn);
		softPwdBtn = (RelativeLayout) findViewById(R.id.soft_pwd_btn);
		helpBtn = (RelativeLayout) findViewById(R.id.help_btn);
		updateCheckBtn = (RelativeLayout) findViewById(R.id.update_check_btn);
		suggestBtn = (RelativeLayout) findViewById(R.id.suggest_btn);
		newFunBtn = (RelativeLayout) findViewById(R.id.new_fun_btn);
		aboutUsBtn = (RelativeLayout) findViewById(R.id.about_us_btn);

		safeSettingTipBtn = (Button) findViewById(R.id.safe_setting_tip_btn);
		deleteAccountBtn = (Button) findViewById(R.id.delete_account_btn);
		remoteDeleteTip = (Button) findViewById(R.id.remote_delete_tip);
		softPwdTip = (Button) findViewById(R.id.soft_pwd_tip);
		softUpdateTipBtn = (Button) findViewById(R.id.soft_update_tip_btn);

		remoteDeleteTxt = (TextView) findViewById(R.id.remote_delete_txt);
		updateTxt = (TextView) findViewById(R.id.update_txt);
		// A fresh holder for each creation. loadUserInfo here and again in onResume refills it
		// from preferences.
		userInfo = new UserInfo();
		loadUserInfo();

		weiboBtn = (RelativeLayout) findViewById(R.id.weibo_btn);
		// Asks the server (service 35) for the current share text and image address. If the text
		// equals the "content" cached in the "sns" preferences, it shares at once. Otherwise it
		// starts a background download of the new image, caches the new text and address, and
		// shares without waiting. The image attached that time is whatever weibo.jpg already
		// holds.
		weiboBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (NetworkUtil.isAvailable(currentActivity)) {
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("service", 35);
						map.put("type", "Android");
						// The JSON text of the map is what SafeCenterClient.request receives as
						// its request string.
						JSONObject jsonObject = new JSONObject(map);
						String url = jsonObject.toString();
						SafeCenterClient getUtil = new SafeCenterClient();
						String result = getUtil.request(url);
						System.out.println(result);
						// A reply that is not JSON, or lacks "content" or "image", throws
						// JSONException; the catch below still shares with the local image.
						JSONObject jsonObject1 = new JSONObject(result);
						final String serviceContent = jsonObject1.get("content")
								.toString();
						final String serviceImgUrl = jsonObject1.get("image")
								.toString();

						SharedPreferences sharedPreferences = getSharedPreferences(
								"sns", Context.MODE_PRIVATE);
						String localContent = sharedPreferences.getString(
								"content", "");

						// Share content changed on the server: refresh the cached image
						if (serviceContent.equals(localContent)) {
							shareApp();
						} else {
							new Thread() {
								public void run() {
									super.run();
									downloadShareImage(serviceImgUrl);
								};
							}.start();
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putString("content", serviceContent);
							editor.putString("image", serviceImgUrl);
							editor.commit();
							shareApp();
						}

					} catch (JSONException e) {
						shareApp();
						e.printStackTrace();
					}
				} else {
					shareApp();
				}

			}
		});

		// The server call runs on a new thread while a loading dialog is shown. doTogglePush hides
		// the dialog and reports through pushSettingHandler. With no network, only a toast
		// appears.
		pushInfoLayout
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						ActivityTracker.onEvent(currentActivity,
								"Button:异常消息推送", 1L);
						if (NetworkUtil.isAvailable(currentActivity)) {
							showLoading("正在修改消息推送设置...");
							new Thread() {
								public void run() {
									doTogglePush();
								}
							}.start();
						} else {
							Toast.makeText(currentActivity, "你的网络不给力",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		fastLoginLayout
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// This switch is purely local and makes no server call. Exactly "0" turns
						// it on; any other stored value, including a missing one, turns it off and
						// stores "0".
						if (userInfo.getFastLogin().equals("0")) {
							fastLoginBtn
									.setBackgroundResource(R.drawable.bkg_switch_on);
							PrefsUtil.putValue(SafeSettingsActivity.this,
									EumnContent.KEY_LOGIN.getValue(), "1");
							userInfo.setFastLogin("1");
							ActivityTracker.onEvent(currentActivity,
									"Button:快速一键校验打开", 1L);
							Toast.makeText(SafeSettingsActivity.this,
									"快速一键校验打开成功", Toast.LENGTH_SHORT).show();
						} else {
							fastLoginBtn
									.setBackgroundResource(R.drawable.bkg_switch_off);
							PrefsUtil.putValue(SafeSettingsActivity.this,
									EumnContent.KEY_LOGIN.getValue(), "0");
							userInfo.setFastLogin("0");
							ActivityTracker.onEvent(currentActivity,
									"Button:快速一键校验关闭", 1L);
							Toast.makeText(SafeSettingsActivity.this,
									"快速一键校验关闭成功", Toast.LENGTH_SHORT).show();
						}
					}
				});

		backBtn = (Button) findViewById(R.id.safe_setting_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		safeSettingTipBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(AccountTypes.PAGE_NAME_KEY,
						AccountTypes.categoryEight);

				Intent intent = new Intent(currentActivity, TipActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

				// The custom open animation is applied only on SDK levels above ECLAIR.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(R.anim.my_scale_action,
							android.R.anim.slide_out_right);
				}
			}
		});

		remoteDeleteBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						ActivityTracker.onEvent(currentActivity,
								"Button:远程注销服务", 1L);
						// With no safe phone stored, the setup screen opens. Otherwise a
						// two-choice dialog offers editing the details or closing the service
						// through showRemoteDeleteDialog.
						if (userInfo.getSafePhone().equals("null")) {
							Intent intent = new Intent();
							intent.setClass(currentActivity, RemoteDeleteActivity.class);
							startActivity(intent);
						} else {
							final Dialog lDialog1 = new Dialog(currentActivity,
									R.style.CustomDialog);
							lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
							lDialog1.setContentView(R.layout.three_btn_dialog);
							((Button) lDialog1.findViewById(R.id.modify_info_btn))
									.setText("修改远程\n注销信息");
							((Button) lDialog1.findViewById(R.id.modify_info_btn))
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent(currentActivity, MonifyRemoteActivity.class);
											startActivity(intent);
											lDialog1.dismiss();
										}
									});
							((Button) lDialog1.findViewById(R.id.delete_info_btn))
									.setText("关闭远程\n注销服务");
							((Button) lDialog1.findViewById(R.id.delete_info_btn))
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											showRemoteDeleteDialog();
											lDialog1.dismiss();
										}
									});
							lDialog1.show();
						}
					}
				});

		softPwdBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ActivityTracker.onEvent(currentActivity, "Button:软件启动密码",
						1L);
				// The "null" sentinel means no startup password, which opens the setup screen.
				// With a password set, the dialog offers changing or removing it; both choices
				// first check the old password.
				if (userInfo.getSoftPwd().equals("null")) {
					Intent intent = new Intent();
					intent.setClass(currentActivity, SoftPwdActivity.class);
					startActivity(intent);
				} else {
					final Dialog lDialog1 = new Dialog(currentActivity,
							R.style.CustomDialog);
					lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog1.setContentView(R.layout.three_btn_dialog);
					((Button) lDialog1.findViewById(R.id.modify_info_btn))
							.setText("修改软件\n启动密码");
					((Button) lDialog1.findViewById(R.id.modify_info_btn))
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									showChangeSoftPwdDialog();
									lDialog1.dismiss();
								}
							});
					((Button) lDialog1.findViewById(R.id.delete_info_btn))
							.setText("撤销软件\n启动密码");
					((Button) lDialog1.findViewById(R.id.delete_info_btn))
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									showDeleteSoftPwdDialog();
									lDialog1.dismiss();
								}
							});
					lDialog1.show();
				}
			}
		});

		helpBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ActivityTracker.onEvent(currentActivity, "Button:使用帮助",
						1L);
				Intent intent = new Intent();
				intent.setClass(currentActivity, HelpActivity.class);
				startActivity(intent);
			}
		});

		updateCheckBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						ActivityTracker.onEvent(currentActivity, "Button:版本提醒",
								1L);
						String localVersion = userInfo.getLocalVersion();
						String remoteVersion = userInfo.getRemoteVersion();
						// Compares the remote version cached in preferences with the built-in
						// client version. Only a newer remote version leads to the network check
						// in checkUpdate; otherwise only a toast appears.
						if (VersionInfoParser.isNewer(remoteVersion, localVersion)) {
							checkUpdate();
						} else {
							Toast.makeText(SafeSettingsActivity.this,
									"已是最新版本，不用更新", Toast.LENGTH_SHORT).show();
						}
					}
				});

		suggestBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ActivityTracker
						.onEvent(currentActivity, "Button:建议评论", 1L);
				Intent intent = new Intent();
				intent.setClass(currentActivity, SuggestActivity.class);
				startActivity(intent);
			}
		});

		newFunBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The feature guide opens only when BindStatus does not report a low version;
				// otherwise a dialog explains the refusal.
				if (!BindStatus.isLowVersion()) {
					Intent intent = new Intent();
					intent.setClass(currentActivity, GuideViewDemoActivity.class);
					startActivity(intent);
				} else {
					DialogUtils.showSimpleDialog(SafeSettingsActivity.this,
							R.drawable.dialog_app_icon, "版本过低",
							"该手机版本太低，不能浏览！", "确定");
				}
			}
		});

		aboutUsBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ActivityTracker
						.onEvent(currentActivity, "Button:关于我们", 1L);
				Intent intent = new Intent();
				intent.setClass(currentActivity, VersionInfoActivity.class);
				startActivity(intent);
			}
		});

		deleteAccountBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {

						// The cancel path depends on two stored values: the KEY_ALIPAY flag and
						// the integer "local" in OTP_PREF_NAME. A missing or non-numeric "local"
						// becomes -1, and the decision then rests on the flag alone in
						// showCancelConfirm.
						String alipay_value = PrefsUtil.getValue(
								SafeSettingsActivity.this,
								EumnContent.KEY_ALIPAY.getValue());
						String defFlag = "-1";
						PrefsReader prefsReader = new PrefsReader(
								SafeSettingsActivity.this,
								"OTP_PREF_NAME");

						String localString = prefsReader
								.read("local");
						// An empty read is mapped to "-1". Any other non-number throws in parseInt
						// below, so local keeps its -1 start value.
						if (localString.equals("")) {
							localString = defFlag;
						}
						int local = -1;
						try {
							local = Integer.parseInt(localString);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Examples: flag "1" with local "" gives -1, which goes to
						// showCancelConfirm and shows the warning. Flag "1" with local "1" shows
						// the warning here. Flag "1" with local "0" skips the warning and opens
						// the reason list directly.
						if (local < 0) {
							showCancelConfirm(alipay_value);
						} else {
							if (alipay_value.equals("1") && local == 1) {
								final Dialog lDialog1 = new Dialog(
										SafeSettingsActivity.this,
										R.style.CustomDialog);
								lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
								lDialog1.setContentView(R.layout.simple_dialog);
								((TextView) lDialog1
										.findViewById(R.id.simple_title_txt))
										.setText("确定注销账号？");
								((TextView) lDialog1
										.findViewById(R.id.simple_dialog_txt))
										.setText("本次注销后将不关闭支付宝动态口令校验，如需取消支付宝动态口令，请登录支付宝安全中心网页进行关闭。\n\n如果你误删了本软件，可以通过短信绑定再次快速账号绑定。");
								((ImageView) lDialog1
										.findViewById(R.id.simple_title_img))
										.setImageResource(R.drawable.dialog_app_icon);
								((TextView) lDialog1
										.findViewById(R.id.simple_dialog_txt))
										.setGravity(Gravity.LEFT);
								((Button) lDialog1.findViewById(R.id.simple_ok))
										.setText("确定注销");

								((Button) lDialog1.findViewById(R.id.simple_ok))
										.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												lDialog1.dismiss();
												ActivityTracker
														.onEvent(currentActivity,
																"已开通支付宝注销",
																1L);
												// cancelReasonDialog exists here because
												// initCancelReasons runs at the end of onCreate,
												// before any click can arrive.
												cancelReasonDialog.show();
											}
										});
								((Button) lDialog1.findViewById(R.id.simple_cancel))
										.setText("取消注销");
								((Button) lDialog1.findViewById(R.id.simple_cancel))
										.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												lDialog1.dismiss();
											}
										});

								lDialog1.show();
							}else{
								ActivityTracker
										.onEvent(currentActivity,
												"未开通支付宝注销", 1L);
								cancelReasonDialog.show();
							}
						}
					}
				});
		// Must stay in onCreate. Every cancel path shows cancelReasonDialog, which this call
		// creates.
		initCancelReasons();
	}

	/**
	 * Chooses the cancel path from the flag alone. Exactly "1" shows a confirm dialog whose OK
	 * button opens the reason list. Any other value logs the event and opens the reason list
	 * directly.
	 */
	private void showCancelConfirm(String alipay_value) {
		if (alipay_value.equals("1")) {
			final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
					R.style.CustomDialog);
			lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog1.setContentView(R.layout.simple_dialog);
			((TextView) lDialog1.findViewById(R.id.simple_title_txt))
					.setText("确定注销账号？");
			((TextView) lDialog1.findViewById(R.id.simple_dialog_txt))
					.setText("本次注销后将不关闭支付宝动态口令校验，如需取消支付宝动态口令，请登录支付宝安全中心网页进行关闭。\n\n如果你误删了本软件，可以通过短信绑定再次快速账号绑定。");
			((ImageView) lDialog1.findViewById(R.id.simple_title_img))
					.setImageResource(R.drawable.dialog_app_icon);
			((TextView) lDialog1.findViewById(R.id.simple_dialog_txt))
					.setGravity(Gravity.LEFT);
			((Button) lDialog1.findViewById(R.id.simple_ok)).setText("确定注销");

			((Button) lDialog1.findViewById(R.id.simple_ok))
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							lDialog1.dismiss();
							ActivityTracker.onEvent(currentActivity,
									"已开通支付宝注销", 1L);
							cancelReasonDialog.show();
						}
					});
			((Button) lDialog1.findViewById(R.id.simple_cancel)).setText("取消注销");
			((Button) lDialog1.findViewById(R.id.simple_cancel))
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							lDialog1.dismiss();
						}
					});

			lDialog1.show();
		} else {
			ActivityTracker.onEvent(currentActivity, "未开通支付宝注销", 1L);
			cancelReasonDialog.show();
		}
	}

	/**
	 * Builds the five reasons in index order and a matching array of five false check states.
	 * Position i in the check array refers to cancelReasons.get(i) when the choices are read back,
	 * so both must keep the same order and length.
	 */
	public void initCancelReasons(){
		cancelReasons = new ArrayList<String>();
		boolean[] booleans = new boolean[5];
		for (int i = 0; i < booleans.length; i++) {
			switch (i) {
			case 0:
				cancelReasons.add("不在意淘宝账号安全性");
				break;
			case 1:
				cancelReasons.add("不喜欢安全中心现有功能");
				break;
			case 2:
				cancelReasons.add("软件稳定性有所欠缺");
				break;
			case 3:
				cancelReasons.add("换手机或手机号");
				break;
			case 4:
				cancelReasons.add("界面看着不舒服");
				break;
			}
		}
		setupCancelReasonDialog(booleans);
		
	}

	/**
	 * On confirm, each checked position is logged as an event named after its reason, and then the
	 * cancel request starts. Confirming with nothing checked still cancels the account.
	 */
	public void setupCancelReasonDialog(boolean[] booleans) {

		cancelReasonDialog = new StringChoiceDialog(this, cancelReasons,
				booleans);
		cancelReasonDialog.setDialogTitle("选择账号注销原因：");
		cancelReasonDialog.setPositiveListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Indexes cancelReasons with the same positions, so this relies on the dialog
				// returning one state per reason.
				boolean[] selItems = cancelReasonDialog.getCheckedStates();
				for (int i = 0; i < selItems.length; i++) {
					if (selItems[i]) {
						ActivityTracker.onEvent(currentActivity, "注销原因:"
								+ cancelReasons.get(i).toString(), 1L);
					}
				}
				startCancelAccount();
			}
		});

	}

	/**
	 * After 1000 ms on the Timer's own thread, the soft keyboard is toggled rather than forced
	 * open, so one that is already showing would hide. The EditText only supplies the Context used
	 * to reach the input service.
	 */
	void showKeyboardDelayed(final EditText editText) {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		timer.schedule(task, 1000);
	}

	@Override
	protected void onResume() {
		// Reloading preferences and repainting on every resume is how changes made in
		// RemoteDeleteActivity, SoftPwdActivity or MonifyRemoteActivity appear when the user comes
		// back.
		ActivityTracker.onResume(currentActivity);
		loadUserInfo();
		refreshStatus();
		super.onResume();
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}

	/**
	 * Unlike clearSoftPwd, this does not rerun onResume, so userInfo and the labels pick up the
	 * new password on the next resume.
	 */
	private void changeSoftPwd(String newpwd) {
		PrefsUtil.putValue(this, EumnContent.KEY_PASSWARD.getValue(),
				newpwd);
		Toast.makeText(currentActivity, "修改启动密码完成", Toast.LENGTH_SHORT)
				.show();
	}

	private void clearSoftPwd() {
		PrefsUtil.putValue(this, EumnContent.KEY_PASSWARD.getValue(),
				"null");
		Toast.makeText(currentActivity, "删除启动密码成功", Toast.LENGTH_SHORT).show();

		// Called directly so the cleared password is reloaded into userInfo and the tip switches
		// to unset without leaving the screen.
		onResume();
	}

	/**
	 * Reassigned each time a dialog is built. The OK listeners read these fields, so they always
	 * see the inputs of the newest dialog.
	 */
	private EditText safePhoneInput, remotePwdInput, oldPwdInput;

	/**
	 * Both fields must be filled. remoteDelete checks the phone and password with the server. A
	 * true result clears the stored phone and closes the dialog; any failure empties both fields
	 * for another try.
	 */
	void showRemoteDeleteDialog() {
		final Dialog lDialog1 = new Dialog(currentActivity,
				R.style.CustomDialog);
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.two_edit_dialog);
		((TextView) lDialog1.findViewById(R.id.dialog_title_txt))
				.setText("关闭远程注销服务");
		((EditText) lDialog1.findViewById(R.id.ges_ges_pwd_txt))
				.setHint("请输入安全手机号");
		showKeyboardDelayed((EditText) lDialog1
				.findViewById(R.id.ges_ges_pwd_txt));
		safePhoneInput = (EditText) lDialog1
				.findViewById(R.id.ges_ges_pwd_txt);
		((EditText) lDialog1.findViewById(R.id.ges_ges_pwd2_txt))
				.setHint("请输入注销密码");
		remotePwdInput = (EditText) lDialog1
				.findViewById(R.id.ges_ges_pwd2_txt);
		((Button) lDialog1.findViewById(R.id.ges_pwd_ok)).setText("确 定");
		((Button) lDialog1.findViewById(R.id.ges_pwd_ok))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String Safe_Phone_text = safePhoneInput.getText()
								.toString();
						String Remote_Delete_Pwd = remotePwdInput.getText()
								.toString();
						if (Safe_Phone_text.length() == 0
								|| Remote_Delete_Pwd.length() == 0) {
							Toast.makeText(SafeSettingsActivity.this, "请输入完整数据",
									Toast.LENGTH_SHORT).show();
						} else {
							boolean judge = remoteDelete(Safe_Phone_text,
									Remote_Delete_Pwd);
							if (judge) {
								clearSafePhone();
								lDialog1.dismiss();
							} else {
								Toast.makeText(SafeSettingsActivity.this,
										"删除失败，你输入的电话号码或密码错误", Toast.LENGTH_SHORT)
										.show();
								safePhoneInput.setText("");
								remotePwdInput.setText("");
							}

						}
					}
				});
		((Button) lDialog1.findViewById(R.id.ges_pwd_cancel)).setText("取 消");
		((Button) lDialog1.findViewById(R.id.ges_pwd_cancel))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						lDialog1.dismiss();
					}
				});
		lDialog1.show();
	}

	private void clearSafePhone() {
		PrefsUtil.putValue(this, EumnContent.KEY_SAFE_PHONE.getValue(),
				"null");
		// Reruns the resume work so the tip and description switch to the not-enabled text.
		onResume();
	}

	/**
	 * Needs network, then a valid answer from fetchAnswer, where "false" means that step already
	 * failed. It sends menuCode17 followed by uuid, answer, option 3, phone and password joined by
	 * commas; for example, uuid u1 and answer a9 give "u1,a9,3,p,x". Only a reply of "true"
	 * returns true. "201" also wipes preferences and shows the unbind dialog, and "410" or any
	 * other reply returns false.
	 */
	private boolean remoteDelete(String safe_Phone_text, String remote_Delete_Pwd) {
		if (NetworkUtil.isAvailable(this)) {
			// The progress dialog is dismissed on every path past fetchAnswer, including the early
			// "false" return.
			setRequestDialog(ProgressDialog.show(this, "", "正在数据交互..."));
			String answerResult = fetchAnswer();
			if (answerResult.equals("false")) {
				getRequestDialog().dismiss();
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				String uuid = PrefsUtil.getValue(this,
						EumnContent.KEY_UUID.getValue());
				String urlStr = AccountTypes.menuCode17 + uuid + ","
						+ answerResult + "," + "3" + "," + safe_Phone_text
						+ "," + remote_Delete_Pwd;
				SafeCenterClient getUtil = new SafeCenterClient();
				String result = getUtil.request(urlStr);
				getRequestDialog().dismiss();
				if (result.equals("410")) {
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
					return false;
				} else if (result.equals("201")) {
					PrefsUtil.clearAll(SafeSettingsActivity.this);
					final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
							R.style.CustomDialog);
					lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog1.setContentView(R.layout.simple_one_dialog);
					((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
							.setText("账号已被注销");
					((ImageView) lDialog1.findViewById(R.id.simple_title_img))
							.setImageResource(R.drawable.yuancheng);
					((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
							.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
					((Button) lDialog1.findViewById(R.id.simple_one_ok))
							.setText("确定");
					((Button) lDialog1.findViewById(R.id.simple_one_ok))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									AccountUnbinder.unbind(
											SafeSettingsActivity.this,
											IndexActivity.openActivities);
									lDialog1.dismiss();
								}
							});
					lDialog1.show();
					return false;
				} else if (result.equals("true")) {
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
					return true;
				} else {
					return false;
				}
			}
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Turns the auth reply into either a usable answer or the text "false". "410" and "1100"
	 * become "false". "201" also wipes preferences and shows the unbind dialog before returning
	 * "false". Anything else passes through unchanged, so a real answer equal to "false" could not
	 * be told apart.
	 */
	private String fetchAnswer() {
		SafeCenterAuth getUtil = new SafeCenterAuth();
		String answer = getUtil.requestAnswer(this,
				userInfo.getImei(),
				EumnContent.FUNCTION_REQUEST.getValue());
		if (answer.equals("410") || answer.equals("1100")) {
			return "false";
		} else if (answer.equals("201")) {
			PrefsUtil.clearAll(SafeSettingsActivity.this);
			final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
					R.style.CustomDialog);
			lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog1.setContentView(R.layout.simple_one_dialog);
			((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
					.setText("账号已被注销");
			((ImageView) lDialog1.findViewById(R.id.simple_title_img))
					.setImageResource(R.drawable.yuancheng);
			((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
					.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
			((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
			((Button) lDialog1.findViewById(R.id.simple_one_ok))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AccountUnbinder.unbind(
									SafeSettingsActivity.this,
									IndexActivity.openActivities);
							lDialog1.dismiss();
						}
					});
			lDialog1.show();
			return "false";
		} else {
			return answer;
		}
	}

	/**
	 * The entry must equal the stored password exactly; a match writes the "null" sentinel through
	 * clearSoftPwd, and a mismatch clears the field.
	 */
	void showDeleteSoftPwdDialog() {
		final Dialog lDialog1 = new Dialog(currentActivity,
				R.style.CustomDialog);
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.one_edit_dialog);
		((TextView) lDialog1.findViewById(R.id.one_edit_title_txt))
				.setText("删除软件启动密码");
		((ImageView) lDialog1.findViewById(R.id.one_edit_title_img))
				.setImageResource(R.drawable.key_login);
		((EditText) lDialog1.findViewById(R.id.one_edit_txt))
				.setHint("请输入旧密码");
		showKeyboardDelayed((EditText) lDialog1
				.findViewById(R.id.one_edit_txt));
		oldPwdInput = (EditText) lDialog1.findViewById(R.id.one_edit_txt);
		((Button) lDialog1.findViewById(R.id.one_edit_ok)).setText("确 定");
		((Button) lDialog1.findViewById(R.id.one_edit_ok))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						String old_soft_pwd_txt = oldPwdInput.getText()
								.toString();

						if (old_soft_pwd_txt.equals(userInfo.getSoftPwd())) {
							clearSoftPwd();
							lDialog1.dismiss();
						} else {
							Toast.makeText(currentActivity, "输入旧密码错误",
									Toast.LENGTH_SHORT).show();
							oldPwdInput.setText("");
						}
					}
				});
		((Button) lDialog1.findViewById(R.id.one_edit_cancel)).setText("取 消");
		((Button) lDialog1.findViewById(R.id.one_edit_cancel))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						lDialog1.dismiss();
					}
				});
		lDialog1.show();
	}

	/**
	 * Checks run in order: the old password must match, then the two new entries must be equal,
	 * then non-empty, then at most 16 characters each. For example, two identical 17-character
	 * entries pass the match test and then hit the length toast. Only a save closes the dialog.
	 */
	void showChangeSoftPwdDialog() {
		final Dialog lDialog1 = new Dialog(currentActivity,
				R.style.CustomDialog);
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.three_edit_dialog);
		((TextView) lDialog1.findViewById(R.id.dialog_title_txt)).setText("修改软件启动密码");
		((ImageView) lDialog1.findViewById(R.id.dialog_title_img))
				.setImageResource(R.drawable.key_login);
		((EditText) lDialog1.findViewById(R.id.ges_ges_pwd_txt))
				.setHint("请输入旧密码");
		oldPwdInput = (EditText) lDialog1.findViewById(R.id.ges_ges_pwd_txt);
		showKeyboardDelayed((EditText) lDialog1
				.findViewById(R.id.ges_ges_pwd_txt));
		((EditText) lDialog1.findViewById(R.id.ges_ges_pwd2_txt))
				.setHint("请输入新密码");
		newPwdInput = (EditText) lDialog1.findViewById(R.id.ges_ges_pwd2_txt);
		((EditText) lDialog1.findViewById(R.id.ges_ges_pwd3_txt))
				.setHint("重输新密码");
		confirmPwdInput = (EditText) lDialog1
				.findViewById(R.id.ges_ges_pwd3_txt);
		((Button) lDialog1.findViewById(R.id.ges_pwd_ok)).setText("确 定");
		((Button) lDialog1.findViewById(R.id.ges_pwd_ok))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String old_soft_pwd_txt = oldPwdInput.getText()
								.toString();
						if (old_soft_pwd_txt.equals(userInfo.getSoftPwd())) {
							if (newPwdInput
									.getText()
									.toString()
									.equals(confirmPwdInput.getText()
											.toString())) {
								// Both lengths are the same here because the texts were found
								// equal, so two empty entries reach this empty-password message.
								if (newPwdInput.length() == 0
										|| confirmPwdInput.length() == 0) {
									Toast.makeText(currentActivity, "新密码不能为空",
											Toast.LENGTH_SHORT).show();
								} else {
									if (newPwdInput.length() <= 16
											&& confirmPwdInput.length() <= 16) {
										changeSoftPwd(newPwdInput.getText()
												.toString());
										lDialog1.dismiss();
									} else {
										Toast.makeText(currentActivity,
												"为了您不忘记密码，请低于16位",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								newPwdInput.setText("");
								confirmPwdInput.setText("");
								Toast.makeText(currentActivity, "两次新输入密码不相同，请重新输入",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(currentActivity, "输入旧密码错误",
									Toast.LENGTH_SHORT).show();
							oldPwdInput.setText("");
						}
					}
				});
		((Button) lDialog1.findViewById(R.id.ges_pwd_cancel)).setText("取 消");
		((Button) lDialog1.findViewById(R.id.ges_pwd_cancel))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						lDialog1.dismiss();
					}
				});
		lDialog1.show();
	}

	/**
	 * A flag counts as on only when it is exactly "1". A missing or "0" value paints the off
	 * state.
	 */
	void refreshStatus() {
		if (userInfo.getPushInfo().equals("1")) {
			pushInfoBtn.setBackgroundResource(R.drawable.bkg_switch_on);
		} else {
			pushInfoBtn.setBackgroundResource(R.drawable.bkg_switch_off);
		}

		if (userInfo.getFastLogin().equals("1")) {
			fastLoginBtn.setBackgroundResource(R.drawable.bkg_switch_on);
		} else {
			fastLoginBtn.setBackgroundResource(R.drawable.bkg_switch_off);
		}

		if (!userInfo.getSafePhone().equals("null")) {
			remoteDeleteTip.setText("已开启");
			remoteDeleteTxt.setText("安全手机号为：" + userInfo.getSafePhone());
		} else {
			remoteDeleteTip.setText("未开启");
			remoteDeleteTxt.setText("手机丢失时可远程注销本软件");
		}
		if (!userInfo.getSoftPwd().equals("null")) {
			softPwdTip.setText("已设置");
		} else {
			softPwdTip.setText("未设置");
		}

		// The update badge and the "latest version" text depend only on the remote version last
		// cached in preferences; this method makes no network call.
		if (VersionInfoParser.isNewer(userInfo.getRemoteVersion(), userInfo.getLocalVersion())) {
			softUpdateTipBtn.setVisibility(View.VISIBLE);
			updateTxt.setText("当前版本：" + userInfo.getLocalVersion() + "  " + "最新版本："
					+ userInfo.getRemoteVersion());
		} else {
			softUpdateTipBtn.setVisibility(View.INVISIBLE);
			updateTxt.setText("当前版本：" + userInfo.getLocalVersion() + "   " + "已经是最新版");
		}
	}

	@Override
	public void initWindow() {
		// Android accepts window features only before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	private void startCancelAccount() {
		// Shows the loading dialog on the UI thread and moves the server call to a worker;
		// doCancelAccount hides the dialog and reports through accountHandler or unbindHandler.
		showLoading("正在进行注销操作...");
		new Thread() {
			public void run() {
				doCancelAccount();
			}
		}.start();
	}

	/**
	 * Every value except the local version comes from preferences through currentActivity. The
	 * local version is the compiled-in AccountTypes.clientVersion, which is what makes the isNewer
	 * checks possible.
	 */
	void loadUserInfo() {
		userInfo.setUuid(PrefsUtil.getValue(currentActivity, EumnContent.KEY_UUID.getValue()));
		userInfo.setImei(PrefsUtil.getValue(currentActivity, EumnContent.KEY_IMEI.getValue()));
		userInfo.setFastLogin(PrefsUtil.getValue(currentActivity, EumnContent.KEY_LOGIN.getValue()));
		userInfo.setSoftPwd(PrefsUtil.getValue(currentActivity, EumnContent.KEY_PASSWARD.getValue()));
		userInfo.setPushInfo(PrefsUtil.getValue(currentActivity,EumnContent.KEY_PUSHINFO.getValue()));
		userInfo.setSafePhone(PrefsUtil.getValue(currentActivity, EumnContent.KEY_SAFE_PHONE.getValue()));
		userInfo.setLocalVersion(AccountTypes.clientVersion);
		userInfo.setRemoteVersion(PrefsUtil.getValue(currentActivity, EumnContent.KEY_REMOTEVERSION.getValue()));
	}

	/**
	 * Sends menuCode24 followed by uuid and answer, joined by a comma. "410" goes to
	 * accountHandler code 0 and "201" to code 10. Any other reply must be JSON with an "isSuccess"
	 * string, and Boolean.valueOf treats only "true" (any case) as success. A reply that fails to
	 * parse is ignored, so no dialog follows.
	 */
	private void doCancelAccount() {
		SafeCenterAuth authClient = new SafeCenterAuth();
		String answer = authClient.requestAnswer(currentActivity,
				userInfo.getImei(),
				EumnContent.FUNCTION_REQUEST.getValue());
		String urlStr = AccountTypes.menuCode24 + userInfo.getUuid() + ","
				+ answer;
		SafeCenterClient getUtil = new SafeCenterClient();
		String result = getUtil.request(urlStr);
		hideLoading();
		if (result.equals("410")) {
			accountHandler.sendEmptyMessage(0);
		} else if (result.equals("201")) {
			accountHandler.sendEmptyMessage(10);
		} else try {
			JSONObject jsonObject = new JSONObject(result);
			Boolean isSuccess = Boolean.valueOf(jsonObject
					.getString("isSuccess"));
			if (isSuccess) {
				unbindHandler.sendEmptyMessage(1);
			} else {
				unbindHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}

	public void showLoading(String string) {
		// One ProgressDialog is created lazily and reused; each call only swaps its message.
		// hideLoading assumes this ran first.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(string);
		loadingDialog.show();
	}

	public void hideLoading() {
		loadingDialog.dismiss();
	}

	private void doTogglePush() {

		// A null device id becomes an empty string before it is passed on.
		String deviceid = DeviceIdReader
				.readDeviceId(getApplicationContext());
		if (deviceid == null)
			deviceid = "";
		// Asks for the opposite of the current state: pushInfo "0" sends "1", and any other value
		// sends "0". pushSettingHandler code 2 relies on this same rule when it records the new
		// state.
		String result = requestPushSwitch(getApplicationContext(),
				String.valueOf(userInfo.getPushInfo().equals("0") ? 1 : 0), deviceid);
		hideLoading();
		if (result.equals("410")) {
			pushSettingHandler.sendEmptyMessage(0);
		} else if (result.equals("201")) {
			pushSettingHandler.sendEmptyMessage(10);
		} else {
			if (result.equals("true")) {
				pushSettingHandler.sendEmptyMessage(2);
			} else {
				pushSettingHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * requestPushSwitch compares its flag against SWITCH_OFF; any other flag counts as on.
	 */
	public static String SWITCH_OFF = "0";
	public static String SWITCH_ON = "1";

	/**
	 * Static and driven only by the given Context and stored preferences. It fetches an answer,
	 * then sends menuCode17 followed by uuid, answer, option 1 and the flag joined by commas, and
	 * returns the raw reply. The JSON object with deviceId and a boolean value (flag "0" gives
	 * false, anything else true) is only printed, never sent.
	 */
	public static String requestPushSwitch(Context context,
			String switchFlag, String deviceId) {
		SafeCenterAuth authClient = new SafeCenterAuth();

		String imei = PrefsUtil.getValue(context,
				EumnContent.KEY_IMEI.getValue());
		String uuid = PrefsUtil.getValue(context,
				EumnContent.KEY_UUID.getValue());

		String answer = authClient.requestAnswer(context, imei,
				EumnContent.FUNCTION_REQUEST.getValue());
		String urlStr = AccountTypes.menuCode17 + uuid + "," + answer + ",1,"
				+ switchFlag;

		SafeCenterClient getUtil = new SafeCenterClient();
		String urlJsonStr="";
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("service", 17);
			jsonObject.put("option", 1);
			jsonObject.put("uuid", uuid);
			if (switchFlag.equals(SWITCH_OFF))
				jsonObject.put("value", false);
			else
				jsonObject.put("value", true);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("answer", answer);
			urlJsonStr = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(urlStr);
		System.out.println(urlJsonStr);
		String result = getUtil.request(urlStr);
		System.out.println(result);
		return result;
	}

	/**
	 * Lets remoteDelete store and later dismiss the progress dialog it opens around its server
	 * exchange.
	 */
	public ProgressDialog getRequestDialog() {
		return requestDialog;
	}

	public void setRequestDialog(ProgressDialog progress) {
		this.requestDialog = progress;
	}

	/**
	 * Reads the update source from the "update.url" system property, falling back to a built-in
	 * default. The result counts as valid only when the notes are non-null and the version name is
	 * non-empty. The loading dialog is hidden on every branch before a dialog or toast appears.
	 */
	private void checkUpdate() {
		showLoading("正在获取信息...");
		if (NetworkUtil.isAvailable(currentActivity)) {
			updateInfo = VersionInfoParser.parse(System.getProperty("update.url", "http://update.example/safeCenter.do?p=25;0"));
			if (updateInfo.getNotes() != null
					&& !updateInfo.getVersionName().equals("")) {
				hideLoading();
				showUpdateDialog();
			} else {
				hideLoading();
				Toast.makeText(currentActivity, "网络不稳定，请检测网络", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			hideLoading();
			Toast.makeText(currentActivity, "网络不稳定，请检测网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showUpdateDialog() {
		// Splits the notes into lines before display; checkUpdate has already ensured they are not
		// null.
		String addStr = formatUpdateNotes(updateInfo.getNotes());
		final Dialog lDialog1 = new Dialog(SafeSettingsActivity.this,
				R.style.CustomDialog);
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.simple_dialog1);
		((TextView) lDialog1.findViewById(R.id.simple_title_txt))
				.setText(" 新版本 v" + updateInfo.getVersionName() + ", 请更新！");
		((TextView) lDialog1.findViewById(R.id.simple_dialog_txt))
				.setText(addStr);
		((TextView) lDialog1.findViewById(R.id.simple_dialog_txt))
				.setGravity(Gravity.LEFT);
		((ImageView) lDialog1.findViewById(R.id.simple_title_img))
				.setImageResource(R.drawable.dialog_app_icon);
		((Button) lDialog1.findViewById(R.id.simple_ok)).setText("马上更新");
		((Button) lDialog1.findViewById(R.id.simple_ok))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The old APK is deleted and the cancel flag is reset before
						// showDownloadDialog starts the thread, so an earlier cancel cannot stop
						// this download at once.
						deleteOldApk();
						lDialog1.dismiss();
						downloadCancelled = false;
						showDownloadDialog();
					}
				});
		((Button) lDialog1.findViewById(R.id.simple_cancel)).setText("以后再说");
		((Button) lDialog1.findViewById(R.id.simple_cancel))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						lDialog1.dismiss();
					}
				});
		lDialog1.show();
	}

	private void showDownloadDialog() {
		updateDialog = new Dialog(this, R.style.CustomDialog);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateDialog.setContentView(R.layout.update_progress);

		((TextView) updateDialog.findViewById(R.id.simple_one_title_txt))
				.setText("淘宝安全中心正在下载...");
		((ImageView) updateDialog.findViewById(R.id.simple_title_img))
				.setImageResource(R.drawable.dialog_app_icon);
		// Assigned before startDownload so that downloadHandler has a bar to update when the first
		// progress message arrives.
		updateProgressBar = (ProgressBar) updateDialog
				.findViewById(R.id.update_progress);
		((Button) updateDialog.findViewById(R.id.simple_one_ok)).setText("取消");
		((Button) updateDialog.findViewById(R.id.simple_one_ok))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						updateDialog.dismiss();
						// Only raises the flag. The download thread stops after its current chunk
						// and leaves a partial file, which deleteOldApk removes before the next
						// attempt.
						downloadCancelled = true;
					}
				});
		updateDialog.show();
		startDownload();
	}

	private void startDownload() {
		// A new Thread is built on each call from the same Runnable, so every attempt reads
		// updateInfo and downloadCancelled at the moment it runs.
		downloadThread = new Thread(downloadTask);
		downloadThread.start();

	}

	private void installApk() {
		// Does nothing when the file is absent, for example after a failed download. Otherwise it
		// opens the package installer through a file URI with the APK MIME type.
		File apkfile = new File(Environment.getExternalStorageDirectory(), "taoBaoLing/taoBaoling.apk");
		if (apkfile.exists()) {
			Intent i = new Intent("android.intent.action.VIEW");
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	// Turns the "；"-separated update notes into one line per item
	private String formatUpdateNotes(String mark) {
		// Example: "a；b" becomes "a\nb\n", with every item ending in a newline. Only the
		// full-width semicolon splits. A null input throws inside the try and is returned as it
		// came.
		String addEnStr = "";
		try {
			String[] data = mark.split("；");
			for (int i = 0; i < data.length; i++) {
				addEnStr += data[i];
				addEnStr += "\n";
			}
			return addEnStr;
		} catch (Exception e) {
			return mark;
		}
	}

	void deleteOldApk() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"taoBaoLing/taoBaoling.apk");
		if (file.exists()) {
			file.delete();
		}
	}

	private void shareApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Grants the receiving app read access to the attached content URI.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// First share: copy the bundled share image to external storage
				File dirFile = new File(imageDir);
				// The asset is copied only when the directory is missing. Once the directory
				// exists, whatever weibo.jpg holds there is shared: the earlier asset copy or an
				// image saved by downloadShareImage.
				if (!dirFile.exists()) {
					dirFile.mkdir();
					InputStream is = getAssets().open("weibo.jpg");
					Bitmap bm = BitmapFactory.decodeStream(is);
					File myCaptureFile = new File(imageDir + "weibo.jpg");
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					// Decodes the asset and encodes it again as JPEG at quality 100, so the saved
					// file is always JPEG whatever the asset's format.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The image URI is attached whenever storage is mounted, even if the copy above
			// failed.
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + imageDir + "weibo.jpg"));
			shareIntent.setType("image/*");
		} else {
			// Without mounted external storage, only the text is shared.
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"#御钱侍卫# 钓鱼木马病毒，网购如何安心？我在使用【淘宝安全中心Android客户端】，淘宝网荣誉出品，安全不复杂，更随时帮我捂紧钱包，大家一定要试试！@淘卫士  @淘宝网 下载地址：http://safe.example/safe/mobile.htm");

		// The chooser lets the user pick the target app for both the text and the optional image.
		startActivity(Intent.createChooser(shareIntent, "分享淘宝安全中心"));
	}

	/**
	 * Runs on a background thread started by the share button. It waits up to 5000 ms to connect.
	 * Only on HTTP 200 does it decode the image and save it again as JPEG at quality 100 over
	 * imageDir's weibo.jpg, creating any missing directories first. Every failure is printed and
	 * ignored, so the previous image stays in place.
	 */
	public void downloadShareImage(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				new File(imageDir).mkdirs();
				File myCaptureFile = new File(imageDir + "weibo.jpg");
				Bitmap bm = BitmapFactory.decodeStream(inputStream);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();

			}
			System.out.println("pic xia zai");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
