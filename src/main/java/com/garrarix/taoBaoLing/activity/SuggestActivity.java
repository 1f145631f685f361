/*
 * Collects a free-text suggestion of up to 200 characters and sends it to the server on a
 * background thread. The submit listener requires a ten-minute gap since the last successful send
 * and a non-empty text. It then prefixes the device model and Android release, shows a progress
 * dialog and starts submitSuggestion. submitSuggestion maps the server reply to a message code,
 * and handler turns that code into a dialog on the main thread. Only the success path records the
 * send time that the next submit checks.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.PrefsUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;
import unnamed.AccountUnbinder;

public class SuggestActivity extends BasechildActivity {

	private Button backBtn;
	private Button submitBtn;
	private EditText suggestInput;
	private TextView surplusText;

	/**
	 * Created by showProgressDialog just before the worker thread starts and dismissed from
	 * submitSuggestion, so dismissProgressDialog expects showProgressDialog to have run first.
	 */
	public ProgressDialog progressDialog = null;
	private Context context = this;

	/**
	 * Keeps the remaining-characters label and the 200-character limit in step with every edit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// 文本框输入监听器，提示剩余的字数
		@Override
		public void afterTextChanged(Editable s) {

			// Remaining count is 200 minus the current length; with 150 characters typed the label
			// shows 50.
			String leftString = String.format("您还可以输入%d字",
					200 - suggestInput.getText().toString().length());
			surplusText.setText(leftString);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// When the text is longer than 200 characters it is cut back to its first 199 and a
			// limit dialog is shown; onTextChanged repeats the same check.
			if (suggestInput.getText().toString().length() > 200) {
				suggestInput.setText(suggestInput.getText().toString()
						.substring(0, 199));
				DialogUtils.showSimpleDialog(SuggestActivity.this,
						R.drawable.suggest_icon, "字数超过限制", "对不起，建议评论最多只能为200字！", 
						"确定");
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (suggestInput.getText().toString().length() > 200) {
				suggestInput.setText(suggestInput.getText().toString()
						.substring(0, 199));
				DialogUtils.showSimpleDialog(SuggestActivity.this,
						R.drawable.suggest_icon, "字数超过限制", "对不起，建议评论最多只能为200字！", 
						"确定");
			}
		}
	};

	/**
	 * Carries the text from the click listener to the worker thread. The listener strips newlines
	 * and prepends device info before submitSuggestion reads it.
	 */
	private String suggestText = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IndexActivity.openActivities.add(this);
		setContentView(R.layout.suggest);

		suggestInput = (EditText) findViewById(R.id.suggest_text);
		suggestInput.addTextChangedListener(textWatcher);

		backBtn = (Button) findViewById(R.id.suggest_back_btn);

		surplusText = (TextView) findViewById(R.id.surpluss_text);

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		submitBtn = (Button) findViewById(R.id.sumit_suggest_btn);

		// 提交建议和请求
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityTracker.onEvent(context, "Button:提交意见", 1L);

				suggestText = suggestInput.getText().toString();
				// Newlines are removed before the emptiness check, so a text made only of line
				// breaks counts as empty.
				suggestText = suggestText.replace("\n", "");
				String lastUpdateTimeString = PrefsUtil.getString(
						context, EumnContent.KEY_SUGGEST_TIME
								.getValue());
				// The stored value is in seconds since the epoch, matching CurrentTime below;
				// handler writes it after a successful send.
				long LastUpdateTime = Long.parseLong(lastUpdateTimeString);
				long CurrentTime = System.currentTimeMillis() / 1000;

				// Example: a last send at 1,000,000 and a current time of 1,000,500 gives 500 <
				// 600, so the send is refused. At 1,000,600 the gap is 600 and the send goes
				// ahead. The time check is made before the empty check.
				if (CurrentTime - LastUpdateTime < 10 * 60) {
					DialogUtils.showSimpleDialog(SuggestActivity.this,
							R.drawable.suggest_icon, "提交失败", "两次提交建议最短时间间隔为10分钟，请稍后再试！", 
							"确定");
				} else if (suggestText.length() == 0) {
					DialogUtils.showSimpleDialog(SuggestActivity.this,
							R.drawable.suggest_icon, "建议不能为空", "输入的建议不能为空！", 
							"确定");
				} else {
					suggestText = buildMobileInfo() + suggestText;
					showProgressDialog();

					// The network call runs off the main thread, and its outcome comes back
					// through handler.
					new Thread() {
						@Override
						public void run() {
							submitSuggestion();
						}

					}.start();
				}
			}

		});
		
		showKeyboard();
	}

	// 提交信息到服务器
	private void submitSuggestion() {

		String uuid = PrefsUtil.getString(context, EumnContent.KEY_UUID.getValue());
		// The request string is menuCode28, then the uuid, a comma and the prefixed suggestion.
		// For example, uuid "u1" and text "hi" give menuCode28 + "u1,mobileInfo:…-->:hi".
		String urlStr = AccountTypes.menuCode28 + uuid + ","
				+ suggestText;

		SafeCenterClient getUtil = new SafeCenterClient();
		String result = getUtil.requestSafeCenter(urlStr);
		dismissProgressDialog();
		// A reply of "410" maps to message 0 (network dialog), "201" to 1000 (account cancelled),
		// and any other reply to 1, which is handled as success.
		String checkStatus = "410";
		String checkStatus1 = "201";
		if(result.equals(checkStatus)) {
			handler.sendEmptyMessage(0);
		} else if(result.equals(checkStatus1)) {
			handler.sendEmptyMessage(1000);
		} else {
			handler.sendEmptyMessage(1);
		}
		
	}

	/**
	 * Created with the activity's field initialisers, so it handles messages on the main thread,
	 * where the dialogs and preference writes below are made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				DialogUtils.showSimpleDialog(SuggestActivity.this,
						R.drawable.net_wrong_icon, "网络不稳定", "网络不稳定，请稍后重试！", 
						"确定");
			} else if (msg.what == 1) {
				// Only a success stores the new send time, so failed sends don't start the
				// ten-minute wait.
				String newTime = Long.toString(System.currentTimeMillis() / 1000);
				PrefsUtil.putString((Activity)context,
						EumnContent.KEY_SUGGEST_TIME.getValue(), newTime);
				DialogUtils.showSimpleDialogExit(SuggestActivity.this,
						R.drawable.suggest_icon, "提交成功", "你的建议提交成功，感谢您对安全中心的支持！", 
						"确定");
			} else if(msg.what == 1000) {
				// All stored preferences are cleared before this dialog appears. Its OK button
				// then calls AccountUnbinder.unbind with the shared openActivities list and closes
				// the dialog.
				PrefsUtil.clearAll(SuggestActivity.this);
				final Dialog lDialog1 = new Dialog(SuggestActivity.this,
						R.style.CustomDialog);
				lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog1.setContentView(R.layout.simple_one_dialog);
				TextView lDialogTitle = (TextView) lDialog1
						.findViewById(R.id.simple_one_title_txt);
				lDialogTitle.setText("账号已被注销");
				ImageView lImageView = (ImageView) lDialog1
						.findViewById(R.id.simple_title_img);
				lImageView.setImageResource(R.drawable.yuancheng);
				TextView lTextView = (TextView) lDialog1
						.findViewById(R.id.simple_one_dialog_txt);
				lTextView
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				Button lDialogButtonSimpleOne = (Button) lDialog1
						.findViewById(R.id.simple_one_ok);
				lDialogButtonSimpleOne.setText("确定");
				lDialogButtonSimpleOne
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AccountUnbinder.unbind(SuggestActivity.this, IndexActivity.openActivities);
								lDialog1.dismiss();
							}

						});
				lDialog1.show();
			}
		}
	};

	// 用户手机信息封装
	private String buildMobileInfo() {
		// Builds "mobileInfo:<model>-<release>-->:". For example, model "X1" on release "4.0"
		// gives "mobileInfo:X1-4.0-->:", which is prepended to the suggestion.
		String mobileInfo = "", phoneModel, androidVersion;

		// 手机型号
		phoneModel = Build.MODEL;

		// android系统版本
		androidVersion = Build.VERSION.RELEASE;

		mobileInfo = mobileInfo + "mobileInfo:" + phoneModel;
		mobileInfo = mobileInfo + "-" + androidVersion + "-->:";

		return mobileInfo;
	}
	
    /**
     * Same one-second delayed toggle as in SoftPwdActivity, this time through suggestInput's
     * context.
     */
    void showKeyboard(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) suggestInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);
	}	
	

	// 显示上传进度框
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
	}

	// 关闭上传进度框
	public void dismissProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * 去掉页面标题栏
	 */
	@Override
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
	}
	
}
