/*
 * Lets the user pick a lock time span on the LocusPassWordView grid and then the account types to
 * lock, and sends both to the server. Submit first asks the server on a worker thread for the
 * lockable types. typeHandler then shows a choice dialog with every type checked. Confirming adds
 * up the checked type codes and calls sendLockRequest. lockHandler saves the outcome to
 * preferences and closes the screen. lockDuration, lockTypeFlags and allLocked are static, so they
 * outlive one instance; onResume reloads lockDuration from preferences each time.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.UIView.LocusPassWordView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountUnbinder;
import unnamed.AccountTypes;
import unnamed.DialogUtils;
import unnamed.ItemChoiceDialog;
import unnamed.JsonParser;
import unnamed.ListItem;
import unnamed.PrefsUtil;
import unnamed.SafeCenterClient;

/**
 * 账号锁定设置界面
 * 用户在九宫格中选择锁定时间段，再选择要锁定的账号类型，然后向服务器发送锁定请求
 */
public class AccountLockActivity extends BasechildActivity {

	// 当前账号锁定类型
	private static int lockTypeFlags = 0;
	// 用户选择的锁定时间
	private static int lockDuration = 0;
	// 保存当前选择的账号类型名称
	private String selectedTypeNames = "";
	/**
	 * Mirrors whether the all-lock checkbox shows checked; the grid listener, the row tap and
	 * restoreLockState all flip it.
	 */
	private static boolean allLocked = false;

	/**
	 * Replaced wholesale by the worker thread before typeHandler runs, and read by index in the
	 * confirm listener. Its order must therefore match the dialog's checked-state array.
	 */
	private List<ListItem> lockTypes = new ArrayList<ListItem>(); // 保存账号类型列表实体
	/**
	 * Created anew by showLockProgress on each lock request; lockHandler dismisses the latest
	 * instance for every message.
	 */
	public ProgressDialog lockProgressDialog = null; // 显示锁定过程中的对话框
	/**
	 * Created anew on each submit; typeHandler dismisses it first for every message code.
	 */
	public ProgressDialog typeProgressDialog = null; // 获取账号类型过程中的对话框

	private RelativeLayout lockLayout;
	private Button allLockButton;
	private Button lockSubmitButton; // 锁定提交button
	private Button lockBackButton; // 返回button
	private Button lockTipButton; // 锁定说明button;
	private ItemChoiceDialog lockTypeDialog; // 选择锁定类型的对话框
	/**
	 * Besides a type list, the reply may be one of the literal codes "410" or "201", which pick
	 * the typeHandler message instead of parsing.
	 */
	private String typeResponse = ""; // 保存请求账号类型后服务器返回的结果
	private String lockResponse = ""; // 保存请求账号锁定后服务器返回的结果
	private LocusPassWordView passwordView; // 对应的九宫格锁定view的类

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_lock);
		// Registered in the shared list so the Home-key handler and the deregistered-account
		// dialog can finish this screen along with the others.
		IndexActivity.openActivities.add(this);
		this.passwordView = (LocusPassWordView) this
				.findViewById(R.id.mLocusPassWordView);
		this.lockBackButton = (Button) this
				.findViewById(R.id.lock_account_back_btn);
		this.lockSubmitButton = (Button) this
				.findViewById(R.id.lock_account_smit_btn);
		this.allLockButton = (Button) this.findViewById(R.id.all_lock_btn);
		this.lockLayout = (RelativeLayout) this.findViewById(R.id.qtsd_layout);
		this.lockTipButton = (Button) this
				.findViewById(R.id.account_lock_tip_btn);
		this.lockTipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 跳转页面提示内容唯一标识
				bundle.putString(AccountTypes.PAGE_NAME_KEY, AccountTypes.categoryTwelve);
				Intent intent = new Intent(AccountLockActivity.this,TipActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// 设置跳转动画
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
					overridePendingTransition(R.anim.my_scale_action,
							android.R.anim.slide_out_right);
				}
			}
		});
		this.lockBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountLockActivity.this.finish();
			}
		});
		this.passwordView
				.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

					@Override
					public void onComplete(int i) {
						// 16777215 is the same value as the 0x00ffffff that restoreLockState
						// checks. Reaching it checks the all-lock box; any other value unchecks
						// the box only when it was checked.
						if (i == 16777215) {
							allLocked = true;
							allLockButton.setBackgroundResource(R.drawable.checkbox_on);
						} else {
							if (allLocked) {
								allLocked = false;
								allLockButton.setBackgroundResource(R.drawable.checkbox);
							}
						}
						// Stored on every completed pattern, so submit always sends the latest
						// selection.
						lockDuration = i;
					}
				});

		this.lockSubmitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果没有选择锁定时间，那么就给用户提示
				if (lockDuration == 0) {
					Toast.makeText(AccountLockActivity.this,
							"锁定时间不能为空，请选择时间段！", Toast.LENGTH_LONG)
							.show();
				} else {
					// 显示请求类型的等待的对话框
					showTypeProgress();
					// The request runs off the UI thread. Its outcome returns as a message to
					// typeHandler, which was created with the activity and handles messages on the
					// main thread where dialogs can be shown.
					new Thread() {
						@Override
						public void run() {
							// 向服务器获取可以锁定的账号类型，然后等用户选择该类型的账号锁定。
							String uuid = PrefsUtil.getValue(
									AccountLockActivity.this,
									EumnContent.KEY_UUID.getValue());
							String jsonRequest = "";
							// If building the JSON throws, the exception is dropped and the empty
							// string is sent.
							try {
								JSONObject request = new JSONObject();
								request.put("service", AccountTypes.menuCode10);
								// Differs from sendLockRequest's body only by using levelLow and
								// having no lock or duration values.
								request.put("type", AccountTypes.levelLow);
								request.put("uuid", uuid);
								jsonRequest = request.toString();
							} catch (Exception e) {
							}
							SafeCenterClient client = new SafeCenterClient();
							typeResponse = client
									.requestSafeCenter(jsonRequest);
							// Message 0 for "410" shows the network dialog, 1 for "201" shows the
							// deregistration dialog, and 2 shows the type choice.
							if (typeResponse.equals("410")) {
								typeHandler.sendEmptyMessage(0);
							} else if (typeResponse.equals("201")) {
								typeHandler.sendEmptyMessage(1);
							} else {
								// lockTypes is assigned before message 2 is sent, so typeHandler
								// reads the new list.
								lockTypes = JsonParser
										.parseLockTypes(typeResponse);
								typeHandler.sendEmptyMessage(2);
							}
						}
					}.start();

				}
			}
		});

		// Tapping the all-lock row toggles the flag and tells the grid to select or clear every
		// cell; lockDuration itself is not written here.
		this.lockLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allLocked) {
					allLocked = false;
					allLockButton.setBackgroundResource(R.drawable.checkbox);
					passwordView.setAllUnlock();
				} else {
					allLocked = true;
					allLockButton.setBackgroundResource(R.drawable.checkbox_on);
					passwordView.setAllLock();
				}
			}
		});
	}

	/**
	 * 恢复上次保存的锁定时间
	 */
	private void restoreLockState() {
		String lockTime = PrefsUtil.getValue(this, EumnContent.KEY_LOCK_VALUE.getValue());
		// The stored value must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException.
		lockDuration = Integer.parseInt(lockTime);
		// A saved 0 leaves the grid and checkbox untouched. Any other value sets the checkbox by
		// whether it equals the full value, then redraws the grid from it.
		if (lockDuration != 0) {
			if (lockDuration == 0x00ffffff) {
				allLocked = true;
				allLockButton.setBackgroundResource(R.drawable.checkbox_on);
			} else {
				allLocked = false;
				allLockButton.setBackgroundResource(R.drawable.checkbox);
			}
			this.passwordView.setLockTime(lockDuration);
			Toast.makeText(this, "默认显示上次锁定时间段", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 这个方法创建选择锁定账号类型的对话框
	 * 
	 * @param permis 各账号类型的初始选中状态
	 */
	public void showLockTypeDialog(boolean[] permis) {
		// The dialog is rebuilt from the current lockTypes each time; permis needs one entry per
		// list item.
		this.lockTypeDialog = new ItemChoiceDialog(this, lockTypes, permis);
		this.lockTypeDialog.setTitle("选择锁定账号类型：");
		this.lockTypeDialog
				.setOnConfirmListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean[] permis = lockTypeDialog.getCheckedStates();
						// Both results are reset first, so a repeated confirm does not add onto
						// the earlier choice.
						lockTypeFlags = 0;
						selectedTypeNames = "";
						int temp;
						// Checked codes are summed as integers. For example, checking types with
						// codes 1 and 4 gives lockTypeFlags 5, and selectedTypeNames becomes both
						// names, each followed by two spaces. Each code must be a decimal string
						// for parseInt.
						for (int i = 0; i < permis.length; i++) {
							if (permis[i]) {
								selectedTypeNames += lockTypes.get(i).getName()
										+ "  ";
								// 紀錄使用者選擇的鎖定類型
								ActivityTracker.trackEvent(
										AccountLockActivity.this,
										"锁定账号类型："
												+ lockTypes.get(i).getName(),
										1L);
								temp = lockTypeFlags;
								lockTypeFlags = temp
										+ Integer.parseInt(lockTypes.get(i)
												.getCode());
							}
						}

						// A sum of 0 shows an error dialog instead of sending a request.
						if (lockTypeFlags == 0) {
							DialogUtils
									.showSimpleDialog(
											AccountLockActivity.this,
											R.drawable.dialog_app_icon,
											"选择类型不能为空",
											"选择开启锁定的类型不能为空，请你检查后再试！",
											"确定");
						} else {
							sendLockRequest();
						}
					}
				});
	}

	/**
	 * 这个方法向服务器发送账号锁定请求，并把结果交给lockHandler处理。
	 */
	void sendLockRequest() {

		// The progress dialog is shown on the UI thread before the worker starts.
		this.showLockProgress();

		new Thread() {
			@Override
			public void run() {
				String uuid = PrefsUtil.getValue(AccountLockActivity.this,
								EumnContent.KEY_UUID.getValue());
				String jsonRequest = "";
				try {
					JSONObject request = new JSONObject();
					request.put("service", AccountTypes.menuCode10);
					request.put("type", AccountTypes.levelHigh);
					request.put("uuid", uuid);
					// Both values are read from the static fields at send time: the summed type
					// codes and the grid value.
					request.put("lock", lockTypeFlags);
					request.put("duration", lockDuration);
					jsonRequest = request.toString();
				} catch (Exception e) {
				}
				SafeCenterClient client = new SafeCenterClient();
				lockResponse = client.requestSafeCenter(jsonRequest);
				try {
					// The reply must be JSON with an isSuccess string. A non-JSON reply or a
					// missing key falls into the catch and is reported like a network failure
					// (message 0).
					JSONObject lockResponseJson = new JSONObject(lockResponse);
					String status = lockResponseJson.getString("isSuccess");
					if (status.equals("true")) {
						// The enable time and the chosen type names are saved on the worker thread
						// before message 2 is sent.
						PrefsUtil.putValue(
								AccountLockActivity.this,
								EumnContent.KEY_LOCK_OPEN_TIME
										.getValue(), lockResponseJson
										.getString("enabletime"));
						PrefsUtil.putValue(
								AccountLockActivity.this,
								EumnContent.KEY_LOCK_TYPE.getValue(),
								selectedTypeNames);
						lockHandler.sendEmptyMessage(2);
					} else if (status.equals("410")) {
						lockHandler.sendEmptyMessage(0);
					} else if (status.equals("201")) {
						lockHandler.sendEmptyMessage(1);
					} else {
						// Any other status, such as "false", leads to message 3, the lock-failed
						// dialog.
						lockHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					lockHandler.sendEmptyMessage(0);
				}

			}
		}.start();
	}

	/**
	 * 这个方法用于显示账号锁定进度对话框
	 */
	private void showLockProgress() {
		this.lockProgressDialog = new ProgressDialog(this);
		// 设置ProgressDialog 提示信息
		this.lockProgressDialog.setMessage("正在进行账号锁定，请稍等...");
		// 让ProgressDialog显示
		this.lockProgressDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 恢复远程锁定的状态位
		this.restoreLockState();
		// 紀錄畫面切換
		ActivityTracker.trackResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 紀錄離開畫面
		ActivityTracker.trackPause(this);
	}

	/**
	 * 发送请求账号类型的等待过程的进度对话框
	 */
	private void showTypeProgress() {
		this.typeProgressDialog = new ProgressDialog(this);
		// 设置ProgressDialog 提示信息
		this.typeProgressDialog.setMessage("正在获取锁定类型，请稍等...");
		// 让ProgressDialog显示
		this.typeProgressDialog.show();
	}

	/**
	 * 获取锁定类型的结果处理
	 */
	Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			typeProgressDialog.dismiss();
			// Message 0 comes from a "410" reply.
			if (msg.what == 0) {
				DialogUtils.showSimpleDialog(AccountLockActivity.this,
						R.drawable.net_wrong_icon, "网络不稳定", "您的网络不稳定，请稍后再试！",
						"确定");
			} else if (msg.what == 1) {
				// 用户手机已被注销，清理缓存再提示用户
				PrefsUtil.clear(AccountLockActivity.this);
				// The deregistration notice appears after preferences are cleared. Its OK button
				// finishes every screen in IndexActivity.openActivities through AccountUnbinder.
				Dialog dialog = new Dialog(AccountLockActivity.this,
						R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.simple_one_dialog);
				TextView title = (TextView) dialog
						.findViewById(R.id.simple_one_title_txt);
				title.setText("账号已被注销");
				ImageView titleImg = (ImageView) dialog
						.findViewById(R.id.simple_title_img);
				titleImg.setImageResource(R.drawable.yuancheng);
				TextView text = (TextView) dialog
						.findViewById(R.id.simple_one_dialog_txt);
				text.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				Button ok = (Button) dialog.findViewById(R.id.simple_one_ok);
				ok.setText("确定");
				((Button) dialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AccountUnbinder.finishAll(AccountLockActivity.this,
										IndexActivity.openActivities);
								dialog.dismiss();
							}
						});
				dialog.show();
			} else if (msg.what == 2) { // 显示账号类型
				// Every type starts checked, so confirming without changes locks every type
				// offered.
				int len = lockTypes.size();
				boolean[] permis = new boolean[len];
				for (int i = 0; i < permis.length; i++) {
					permis[i] = true;
				}
				showLockTypeDialog(permis);
				// showLockTypeDialog only builds the dialog, so it is shown here.
				lockTypeDialog.show();
			}

		}
	};

	/**
	 * 账号锁定结果的处理
	 */
	Handler lockHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			lockProgressDialog.dismiss();
			// Message 0 covers both a "410" status and an unreadable reply.
			if (msg.what == 0) {
				DialogUtils.showSimpleDialog(AccountLockActivity.this,
						R.drawable.net_wrong_icon, "网络不稳定", "您的网络不稳定，请稍后再试！",
						"确定");
			} else if (msg.what == 1) {
				// 用户手机已被注销，清理缓存再提示用户
				PrefsUtil.clear(AccountLockActivity.this);
				Dialog dialog = new Dialog(AccountLockActivity.this,
						R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.simple_one_dialog);
				TextView title = (TextView) dialog
						.findViewById(R.id.simple_one_title_txt);
				title.setText("账号已被注销");
				ImageView titleImg = (ImageView) dialog
						.findViewById(R.id.simple_title_img);
				titleImg.setImageResource(R.drawable.yuancheng);
				TextView text = (TextView) dialog
						.findViewById(R.id.simple_one_dialog_txt);
				text.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				Button ok = (Button) dialog.findViewById(R.id.simple_one_ok);
				ok.setText("确定");
				((Button) dialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AccountUnbinder.finishAll(AccountLockActivity.this,
										IndexActivity.openActivities);
								dialog.dismiss();
							}
						});
				dialog.show();
			} else if (msg.what == 2) { // 锁定成功
				ActivityTracker.trackEvent(AccountLockActivity.this,
						"Button:账号锁定开启", 1L);
				// Success sets the static flag on AccountProtectActivity and stores the lock level
				// and lockDuration; restoreLockState reads lockDuration back on the next resume.
				AccountProtectActivity.accountLocked = true;
				PrefsUtil.putValue(AccountLockActivity.this,
						EumnContent.KEY_ACCOUNT_LOCK.getValue(),
						AccountTypes.levelHigh + "");
				PrefsUtil.putValue(AccountLockActivity.this,
						EumnContent.KEY_LOCK_VALUE.getValue(),
						lockDuration + "");
				Toast.makeText(AccountLockActivity.this, "开启账号锁定成功",
						Toast.LENGTH_SHORT).show();
				// Finishing here returns to the previous screen only after everything is saved.
				AccountLockActivity.this.finish();
			} else if (msg.what == 3) {
				DialogUtils.showSimpleDialog(AccountLockActivity.this,
						R.drawable.zzsd, "账号锁定失败",
						"开启账号锁定失败，请稍后再试！", "确定");
			}

		}
	};
}
