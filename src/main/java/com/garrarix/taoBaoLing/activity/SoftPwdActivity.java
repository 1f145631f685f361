/*
 * Lets the user set the app's launch password and two on/off switches, then stores them through
 * PrefsUtil. onCreate wires the buttons. Tapping either switch row flips its boolean field and
 * swaps the checkbox icon. The submit button runs validatePasswords and, only if that passes,
 * savePassword. The two boolean fields are the only state shared between the row listeners and
 * savePassword, which writes them as "1" or "0". The soft keyboard is toggled one second after
 * creation.
 */
package com.garrarix.taoBaoLing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.PrefsUtil;
import unnamed.DialogUtils;

/**
 * 软件启动密码设置界面。
 * 点击「保存」按钮后，依次判断两次输入密码是否相同，是否合法。
 * 然后将密码和复选状态分别保存。 返回按钮实现页面回退。
 * 
 */

public class SoftPwdActivity extends BasechildActivity {

	// 第一次输入密码框
	private EditText firstPwdInput;

	// 第二次输入密码框
	private EditText secondPwdInput;

	// 返回按钮
	private Button backBtn;
	// 提示按钮
	private Button tipBtn;

	// 安全密码开启状态按钮
	private Button safePwdBtn;
	// 提交按钮
	private Button safePwdSubmitBtn;
	// 弹窗密码开启按钮
	private Button widgetPwdBtn;
	// 弹窗密码布局
	private LinearLayout widgetPwdLayout;
	// 安全密码布局
	private LinearLayout safePwdLayout;

	/**
	 * Set to this activity in onCreate; the submit listener passes it to ActivityTracker.onEvent.
	 */
	Context context;

	// 安全密码开关状态,默认开启
	boolean safePwdEnabled = true;

	// 弹窗密码开关状态,默认开启
	boolean widgetPwdEnabled = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this screen in the shared openActivities list, the same list SuggestActivity
		// hands to AccountUnbinder.unbind.
		IndexActivity.openActivities.add(this);

		setContentView(R.layout.soft_pwd);

		context = this;
		// 密码输入框
		firstPwdInput = (EditText) findViewById(R.id.new_soft_pwd_fir);
		// 重复密码输入框
		secondPwdInput = (EditText) findViewById(R.id.new_soft_pwd_sec);
		// 返回按钮
		backBtn = (Button) findViewById(R.id.soft_pwd_back_btn);
		// 提示按钮
		tipBtn = (Button) findViewById(R.id.soft_pwd_tip_btn);

		// 弹窗密码状态按钮
		widgetPwdBtn = (Button) findViewById(R.id.widget_pwd_btn);

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // 退回页面
			}

		});

		tipBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens TipActivity with AccountTypes.categoryEleven stored under
				// AccountTypes.PAGE_NAME_KEY.
				Bundle info = new Bundle();
				info.putString(AccountTypes.PAGE_NAME_KEY, AccountTypes.categoryEleven);
				Intent intent = new Intent(SoftPwdActivity.this,TipActivity.class);
				intent.putExtras(info);
				startActivity(intent);
				// The custom scale and slide-out transition is applied only on versions newer than
				// ECLAIR; older ones keep the default animation.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
					SoftPwdActivity.this.overridePendingTransition(R.anim.my_scale_action, android.R.anim.slide_out_right);
		       	} 
			}

		});

		// 安全密码开关按钮
		safePwdBtn = (Button) findViewById(R.id.saft_pwd_btn);
		// 安全密码布局
		safePwdLayout = (LinearLayout) findViewById(R.id.saft_pwd_layout);

		// 提交按钮
		safePwdSubmitBtn = (Button) findViewById(R.id.saft_pwd_smit_btn);

		// 安全密码布局监听器，改变复选框状态
		safePwdLayout.setOnClickListener(new OnClickListener() {

			// Each tap inverts safePwdEnabled, then picks checkbox_on for true or checkbox for
			// false, so the icon and the field stay in step for savePassword to read.
			@Override
			public void onClick(View v) {
				// 安全密码状态
				safePwdEnabled = !safePwdEnabled;
				// 复选框开关图标切换
				if (safePwdEnabled) {
					safePwdBtn.setBackgroundResource(R.drawable.checkbox_on);
				} else {
					safePwdBtn.setBackgroundResource(R.drawable.checkbox);
				}
			}

		});

		// 弹窗密码布局
		widgetPwdLayout = (LinearLayout) findViewById(R.id.widget_pwd_layout);

		// 弹窗密码布局监听器，改变复选框状态
		widgetPwdLayout.setOnClickListener(new OnClickListener() {

			// Same toggle as the safe-password row, applied to widgetPwdEnabled and its icon.
			@Override
			public void onClick(View v) {
				// 弹窗密码状态
				widgetPwdEnabled = !widgetPwdEnabled;
				// 复选框开关图标切换
				if (widgetPwdEnabled) {
					widgetPwdBtn.setBackgroundResource(R.drawable.checkbox_on);
				} else {
					widgetPwdBtn.setBackgroundResource(R.drawable.checkbox);
				}
			}

		});

		// 提交软件启动密码信息
		safePwdSubmitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs first and shows its own error dialog. savePassword is reached
				// only when both inputs match and are 1 to 16 characters long. A failed save shows
				// a plain dialog and leaves the screen open.
				if (validatePasswords()) {
					if (savePassword()) {
						// The tracking event is logged only after a successful save.
						ActivityTracker.onEvent(context, "Button:设置软件启动密码", 1L);
						DialogUtils.showSimpleDialogExit(SoftPwdActivity.this,
								R.drawable.key_login, "设置成功", "软件启动密码设置成功！", 
								"确定");
					} else {
						DialogUtils.showSimpleDialog(SoftPwdActivity.this,
								R.drawable.key_login, "设置失败", "保存密码失败！", 
								"确定");
					}
				}

			}
		});
		showKeyboard();
	}
	
	
	/**
	 * Waits 1000 ms on a Timer thread and then toggles the soft input, so a keyboard that is
	 * already showing would be hidden rather than shown.
	 */
	void showKeyboard(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) firstPwdInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);

	}	

	// 判断两次输入的密码
	private boolean validatePasswords() {
		// Checks run in order: mismatch first, which clears both fields, then emptiness, then
		// length; only the first failing check shows a dialog. Example: "abc" vs "abd" clears both
		// fields, two equal 17-character strings fail the length check, and two equal 16-character
		// strings pass.
		boolean validated = false;
		String firStr = firstPwdInput.getText().toString();
		String secStr = secondPwdInput.getText().toString();

		if (!firStr.equals(secStr)) {
			firstPwdInput.setText("");
			secondPwdInput.setText("");
			DialogUtils.showSimpleDialog(SoftPwdActivity.this,
					R.drawable.key_login, "输入有误", "两次输入密码不相同，请重新输入！", 
					"确定");
		} else {
			// Once the texts are equal their lengths are equal too, so either field alone gives
			// the same result.
			if (firstPwdInput.length() == 0 || secondPwdInput.length() == 0) {
				DialogUtils.showSimpleDialog(SoftPwdActivity.this,
						R.drawable.key_login, "输入有误", "密码不能为空！", 
						"确定");
			} else if (firstPwdInput.length() > 16 || secondPwdInput.length() > 16) {
				DialogUtils.showSimpleDialog(SoftPwdActivity.this,
						R.drawable.key_login, "输入有误", "为了您不忘记密码，请低于16位！", 
						"确定");
			} else {
				// If you reach this, both passwords are the same and not
				// empty.
				validated = true;
			}
		}
		return validated;
	}

	// 存取密码和开关状态
	private boolean savePassword() {
		// Only the result of writing the password decides the return value; the two switch writes
		// that follow are not checked.
		boolean flag = false;
		// The stored password is trimmed, while validation measured the untrimmed text, so "  ab"
		// passes as four characters and is stored as "ab".
		String pwString = firstPwdInput.getText().toString().trim();

		flag = PrefsUtil.putString(this,
				EumnContent.KEY_PASSWARD.getValue(), pwString);
		// Save the app password.
		if (flag) {
			// Each switch is saved as the string "1" when on and "0" when off, under its own
			// EumnContent key.
			if (safePwdEnabled) {
				PrefsUtil.putString(this,
						EumnContent.KEY_SAFE_PASSWORD.getValue(), "1");
			} else {
				PrefsUtil.putString(this,
						EumnContent.KEY_SAFE_PASSWORD.getValue(), "0");
			}
			if (widgetPwdEnabled) {
				PrefsUtil.putString(this, EumnContent.KEY_WIDGET_LOCK.getValue(), "1");
			} else {
				PrefsUtil.putString(this, EumnContent.KEY_WIDGET_LOCK.getValue(), "0");
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 去掉页面标题栏
	 */
	@Override
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}



	@Override
	public void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();		
	}
	
}
