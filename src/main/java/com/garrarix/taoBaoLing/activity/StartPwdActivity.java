/*
 * Gates app start behind a stored startup password, with a lockout after five consecutive wrong
 * entries when the stored safe-password flag is "1". loadSettings copies preferences into fields
 * that the click listeners, onResume and both handlers share; the stored unlock time is the string
 * "null" while no lockout is running. When a lockout must be started or checked, a progress dialog
 * is shown and a TimeFetchThread asks a server for its time. fetchServerTime then posts the
 * thread's flag to unlockHandler on success or to errorHandler on failure, and those handlers
 * update preferences and the UI. A correct password opens MainActivity and finishes this screen.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;
import unnamed.AccountUnbinder;

public class StartPwdActivity extends BaseActivity {
	private Button forgetPwdBtn;
	private EditText pwdEditText;
	private Button submitPwdBtn;
	private Button tipBtn;
	private TextView pwdText;
	private String failCount;
	private String password;
	private String safePasswordFlag;
	private String safeTime;
	/**
	 * Server time in seconds, written by the worker thread in fetchServerTime before it posts to
	 * unlockHandler, which then reads it.
	 */
	private static String serverTime;
	private Button checkBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the shared list that AccountUnbinder.logout receives in errorHandler's
		// account-cancelled dialog.
		IndexActivity.openActivities.add(this);
		setContentView(R.layout.start_pwd);
		forgetPwdBtn = (Button) findViewById(R.id.forget_pwd_btn);
		pwdEditText = (EditText) findViewById(R.id.soft_pwd_edit_txt);
		submitPwdBtn = (Button) findViewById(R.id.submit_soft_pwd_btn);
		tipBtn = (Button) findViewById(R.id.start_pwd_tip_btn);
		pwdText = (TextView) findViewById(R.id.start_pwd_txt);
		checkBtn = (Button) findViewById(R.id.dongjie_check_btn);

		forgetPwdBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(StartPwdActivity.this, ForgetPwdActivity.class);
				StartPwdActivity.this.startActivity(intent);
			}
		});

		tipBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(AccountTypes.PAGE_NAME_KEY,
						AccountTypes.categoryThree);
				Intent intent = new Intent(StartPwdActivity.this, TipActivity.class);
				intent.putExtras(bundle);
				StartPwdActivity.this.startActivity(intent);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
					StartPwdActivity.this.overridePendingTransition(
							R.anim.my_scale_action, android.R.anim.slide_out_right);
				}
			}
		});
		checkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads preferences because the handlers may have changed the unlock time or
				// counter since onResume.
				loadSettings();
				// A server check is made only while an unlock time is stored; otherwise input is
				// re-enabled straight away.
				if (safePasswordFlag.equals("1")
						&& !(safeTime.equals("null"))) {
					Boolean hasNet = NetworkUtil.isNetworkAvailable(StartPwdActivity.this);
					if (hasNet) {
						pwdText.setText("正在获取解冻时间...请稍后");
						showTimeProgress();
						// Flag 4 makes the handler either lift the lock with a confirmation dialog
						// or report the minutes and seconds still left.
						Thread thread = new TimeFetchThread(4);

						thread.start();
					} else {
						DialogUtils
								.showExitDialog(StartPwdActivity.this,
										R.drawable.key_login,
										"获取解冻时间失败",
										"网络失败，很抱歉的告诉你，由于您之前连续输入密码错误达5次，按照暴力猜解的规则，将你软件冻结30分钟，请你打开并检查网络，方便软件判断你是否已经解冻软件，请你打开网络后再进入软件",
										"确定");
					}
				}else {
					submitPwdBtn.setEnabled(true);
					checkBtn.setVisibility(View.GONE);
					pwdText.setText("连续错误次数（防暴力猜解）：" +failCount +"次");
				}
			}
		});
		
		submitPwdBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String pwd_edit_txt = pwdEditText.getText().toString();
				// Empty input or more than 16 characters is rejected before any comparison, so it
				// never counts as a failed attempt.
				if (pwd_edit_txt.equals("")
						|| pwd_edit_txt.length() > 16) {
					pwdEditText.setText("");
					DialogUtils.showTipDialog(StartPwdActivity.this, R.drawable.key_login,
							"密码格式错误", "输入启动密码不能为空或者大于16位", "确定");
				} else if (pwd_edit_txt.equals(password)) {
					// The counter and unlock time are reset only when lockout protection is on;
					// with the flag "0" they are left as stored.
					if (safePasswordFlag.equals("1")) {
						PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
								.getValue(), "0");
						PrefsUtil.saveValue(StartPwdActivity.this,
								EumnContent.KEY_SAFE_TIME.getValue(), "null");
					}
					Intent intent = new Intent();
					intent.setClass(StartPwdActivity.this, MainActivity.class);
					StartPwdActivity.this.startActivity(intent);
					StartPwdActivity.this.finish();
				} else if (safePasswordFlag.equals("1")) {
					pwdEditText.setText("");
					// The counter is kept as a string; for example "3" becomes "4", which is under
					// 5, so it is saved and 5 - 4 = 1 attempt is reported left.
					failCount = (Integer.parseInt(failCount) +1) + "";
					if(Integer.parseInt(failCount) < 5){
						PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
								.getValue(), failCount + "");
						pwdText.setText("连续错误次数（防暴力猜解）：" +failCount +"次");
						int hasCount = 5-(Integer.parseInt(failCount));
						DialogUtils.showTipDialog(StartPwdActivity.this,R.drawable.key_login,"密码错误","目前已经连续错误"+failCount+"次，您剩余的尝试输入次数为" +hasCount+"次。","确定");
					}else {
						ActivityTracker.onEvent(
								StartPwdActivity.this,
								"5次密码错误冻结", 1L);
						Boolean hasNet = NetworkUtil.isNetworkAvailable(StartPwdActivity.this);
						if (hasNet) {
							// Saving "5" first means that if the time fetch fails, the next
							// onResume still sees count >= 5 with no unlock time and retries
							// starting the lockout.
							PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
									.getValue(), "5");
							pwdText.setText("你已经连续输错5次，正在获取解冻时间...请稍后");
							submitPwdBtn.setEnabled(false);
							checkBtn.setVisibility(View.VISIBLE);
							loadSettings();
							showTimeProgress();
							// Flag 3 makes the handler store server time plus 30 minutes as the
							// unlock time.
							Thread thread = new TimeFetchThread(3);
							thread.start();
						} else {
							// The count is still saved as "5" so the lockout is started on a later
							// resume once the network is back.
							PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
									.getValue(), "5");
							DialogUtils
									.showExitDialog(StartPwdActivity.this,
											R.drawable.key_login,
											"获取解冻时间失败",
											"网络失败。你已被冻结，请检查网络是否畅通，方便软件获取你的解冻时间，谢谢！",
											"谢谢");
						}
					}
				} else {
					// With protection off, wrong passwords are not counted and no lockout applies.
					pwdEditText.setText("");
					DialogUtils.showTipDialog(StartPwdActivity.this, R.drawable.key_login,
							"密码错误", "你输入的密码错误。如果你忘记密码，可以点击【忘记密码】按钮。", "确定");
				}
			}
		});
		showKeyboard();
	}

	/**
	 * 弹出软键盘
	 */
	void showKeyboard() {
		// The keyboard is toggled after a one second delay from a Timer thread rather than
		// directly in onCreate.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) pwdText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}},1000);
	}

	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
		// Settings are re-read on every resume, and one of three states is shown: normal entry,
		// lockout not yet timed, or lockout with a stored unlock time.
		loadSettings();
		if (safePasswordFlag.equals("0")) {
			pwdText.setVisibility(View.GONE);
		} else {
			if (safeTime.equals("null")&&Integer.parseInt(failCount) < 5) {
				pwdText.setText("连续错误次数（防暴力猜解）：" +failCount +"次");
				submitPwdBtn.setEnabled(true);
			} else if (safeTime.equals("null")&&Integer.parseInt(failCount) >= 5) {
				Boolean hasNet = NetworkUtil.isNetworkAvailable(StartPwdActivity.this);
				if (hasNet) {
					pwdText.setText("你已经连续输错达5次，正在获取解冻时间...请稍后");
					submitPwdBtn.setEnabled(false);
					checkBtn.setVisibility(View.VISIBLE);
					showTimeProgress();
					Thread thread = new TimeFetchThread(1);
					thread.start();
				} else {
					submitPwdBtn.setEnabled(false);
					DialogUtils
							.showExitDialog(StartPwdActivity.this,
									R.drawable.key_login,
									"网络失败",
									"网络连接不通。很抱歉的告诉你，由于您之前连续输入密码错误达到5次，按照防暴力猜解规则，将你软件冻结30分钟，请您打开网络，方便软件计算您的解冻时间，否则您的冻结初始时间会顺延，直到您连接网络为止。",
									"退 出");
				}
			} else if (!(safeTime.equals("null"))) {
				Boolean hasNet = NetworkUtil.isNetworkAvailable(StartPwdActivity.this);
				if (hasNet) {
					submitPwdBtn.setEnabled(false);
					checkBtn.setVisibility(View.VISIBLE);
					pwdText.setText("您的解冻时间是（北京时间）："
							+ formatTime(Long.parseLong(safeTime)));
					showTimeProgress();
					Thread thread = new TimeFetchThread(2);
					thread.start();
				} else {
					submitPwdBtn.setEnabled(false);
					DialogUtils
							.showExitDialog(StartPwdActivity.this,
									R.drawable.key_login,
									"网络失败",
									"网络连接不通。很抱歉的告诉你，由于您之前连续输入密码错误达到5次，按照防暴力猜解规则，将你软件冻结30分钟，请您打开网络，方便软件判断您是否已经解冻，请您打开网络后再进入软件。",
									"退 出");
				}
			}
		}
	}

	void loadSettings() {
		password = PrefsUtil.getValue(this, EumnContent.KEY_PASSWARD.getValue());
		safePasswordFlag = PrefsUtil.getValue(this, EumnContent.KEY_SAFE_PASSWORD
				.getValue());
		safeTime = PrefsUtil.getValue(this, EumnContent.KEY_SAFE_TIME.getValue());
		failCount = PrefsUtil.getValue(this, EumnContent.KEY_FAILDCOUNT.getValue());
	}

	/**
	 * msg.what is the flag of the TimeFetchThread that posted, so each branch matches the caller
	 * that started the fetch.
	 */
	Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			// Unlock time is server seconds plus 1800, i.e. 30 minutes; server time 1000 gives
			// 2800. The counter goes back to "0", so the lock rests on the stored time alone.
			case 1:
				long timeStr = Long.parseLong(serverTime);
				
					unnamed.PrefsUtil.saveValue(StartPwdActivity.this,
							EumnContent.KEY_SAFE_TIME.getValue(),
							(timeStr + 1800) + "");
					unnamed.PrefsUtil.getValue(StartPwdActivity.this,
							EumnContent.KEY_SAFE_TIME.getValue());
					unnamed.PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
							.getValue(), "0");
					pwdText.setText("您的解冻时间是（北京时间）："
							+ formatTime(timeStr + 1800));
				break;
			// Once server time reaches the stored unlock time the lockout is cleared and entry
			// re-enabled; otherwise only the unlock time is shown again.
			case 2:
				if (Long.parseLong(serverTime) >= Long.parseLong(safeTime)) {
					pwdText.setText("连续错误次数（防暴力猜解）：0次");
					unnamed.PrefsUtil.saveValue(StartPwdActivity.this,
							EumnContent.KEY_SAFE_TIME.getValue(), "null");
					unnamed.PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
							.getValue(), "0");
					submitPwdBtn.setEnabled(true);
					checkBtn.setVisibility(View.GONE);
				} else {
					pwdText.setText("您的解冻时间是（北京时间）："
							+ formatTime(Long.parseLong(safeTime)));
				}
				break;
			// Same as case 1, reached from the fifth wrong entry in the submit listener.
			case 3:
				long timeStr1 = Long.parseLong(serverTime);
				unnamed.PrefsUtil.saveValue(StartPwdActivity.this,
						EumnContent.KEY_SAFE_TIME.getValue(), (timeStr1 + 1800)
								+ "");
				unnamed.PrefsUtil.getValue(StartPwdActivity.this,
						EumnContent.KEY_SAFE_TIME.getValue());
				unnamed.PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
						.getValue(), "0");
				pwdText.setText("您的解冻时间是（北京时间）："
						+ formatTime(timeStr1 + 1800));
				break;
			case 4:
				long timeStr2 = Long.parseLong(serverTime);
				if(timeStr2 >= Long.parseLong(safeTime)){
					unnamed.PrefsUtil.saveValue(StartPwdActivity.this,
							EumnContent.KEY_SAFE_TIME.getValue(), "null");
					unnamed.PrefsUtil.saveValue(StartPwdActivity.this, EumnContent.KEY_FAILDCOUNT
							.getValue(), "0");
					pwdText.setText("连续错误次数（防暴力猜解）：0次");
					submitPwdBtn.setEnabled(true);
					checkBtn.setVisibility(View.GONE);
					DialogUtils.showTipDialog(StartPwdActivity.this,R.drawable.key_login,"软件已经解冻","你的软件已经解冻，现在你可以继续输入密码了!","确定");
				}else {
					// Remaining seconds are split into minutes and seconds; a gap of 754 shows as
					// 12 minutes 34 seconds.
					long remainTime = Long.parseLong(safeTime) - Long.parseLong(serverTime);
					long remainMin = remainTime/60;
					long remainSecond = remainTime%60;
					DialogUtils.showTipDialog(StartPwdActivity.this,R.drawable.key_login,"解冻时间检测","你距离软件解冻时间还有"+remainMin+"分"+remainSecond +"秒,请你稍后再来检测。","确定");
					pwdText.setText("您的解冻时间是（北京时间）："
									+ formatTime(Long.parseLong(safeTime)));
				}
				break;
			}
		}
	};

	/**
	 * Cases 1 to 4 are failed time fetches for the matching flag and all show the same exit
	 * dialog; 10000 means the server replied "201".
	 */
	Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 1:
				DialogUtils
						.showExitDialog(StartPwdActivity.this,
								R.drawable.key_login,
								"获取解冻时间失败",
								"网络失败，您已经被冻结，请检查网络是否畅通，方便软件获取您的解冻时间","退出");
				break;
			case 2:
				DialogUtils
						.showExitDialog(StartPwdActivity.this,
								R.drawable.key_login,
								"获取解冻时间失败",
								"网络失败，您已经被冻结，请检查网络是否畅通，方便软件获取您的解冻时间","退出");
				break;
			case 3:
				DialogUtils
						.showExitDialog(StartPwdActivity.this,
								R.drawable.key_login,
								"获取解冻时间失败",
								"网络失败，您已经被冻结，请检查网络是否畅通，方便软件获取您的解冻时间","退出");
				break;
			case 4:
				DialogUtils
						.showExitDialog(StartPwdActivity.this,
								R.drawable.key_login,
								"获取解冻时间失败",
								"网络失败，您已经被冻结，请检查网络是否畅通，方便软件获取您的解冻时间","退出");
				break;
			case 10000:
				// All stored preferences are cleared before the dialog appears, so password, flag
				// and lockout state are gone even if the dialog is dismissed another way.
				PrefsUtil.clearAll(StartPwdActivity.this);
				final Dialog lDialog = new Dialog(
						StartPwdActivity.this,
						R.style.CustomDialog);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.yuancheng);
				((TextView) lDialog.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				((Button) lDialog.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) lDialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								AccountUnbinder
										.logout(StartPwdActivity.this,
												IndexActivity.openActivities);
								lDialog.dismiss();
							}
						});
				lDialog.show();
				break;
			}
		}
	};

	/**
	 * Converts stored seconds to milliseconds for DateFormat, which uses the device's default time
	 * zone; "kk" gives hours 01 to 24.
	 */
	String formatTime(long timeStr) {
		return DateFormat.format("MM-dd kk:mm:ss", timeStr * 1000).toString();
	}

	/**
	 * Replaced on every showTimeProgress call; the handlers dismiss whichever dialog was created
	 * last.
	 */
	public ProgressDialog progressDialog = null;

	private void showTimeProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取服务器时间，请稍等...");
		progressDialog.show();
	}

	/**
	 * Runs on the worker thread, so it only posts messages and leaves all UI and preference
	 * changes to the handlers. "410" is a failed request, "201" a cancelled account, and anything
	 * else is parsed as JSON.
	 */
	void fetchServerTime(int flag) {
		String urlStr = AccountTypes.menuCode22;
		String jsonStr;
		SafeCenterClient getUtil = new SafeCenterClient();
		jsonStr = getUtil.requestSafeCenter(urlStr);
		if(jsonStr.equals("410")){
			errorHandler.sendEmptyMessage(flag);
		}else if(jsonStr.equals("201")){
			errorHandler.sendEmptyMessage(10000);
		}else {
			try {
				JSONObject object = new JSONObject(jsonStr);
				String str = object.getString("time");
				// The server's "time" is in milliseconds; "1700000000123" becomes 1700000000
				// seconds, matching the seconds kept in the unlock time.
				serverTime = String.valueOf((Long.parseLong(str)) / 1000);
				unlockHandler.sendEmptyMessage(flag);
			} catch (JSONException e) {
				errorHandler.sendEmptyMessage(flag);
			}
		}
	}

	/**
	 * Carries the caller's flag into fetchServerTime so the result reaches the handler branch for
	 * that caller.
	 */
	public class TimeFetchThread extends Thread {
		private int flag;

		public TimeFetchThread(int value) {
			flag = value;
		}

		public void run() {
			super.run();
			fetchServerTime(flag);
		}
	}
}
