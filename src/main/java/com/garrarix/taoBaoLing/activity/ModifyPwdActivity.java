/*
 * Lets the user change the account password through old, new and confirmation fields, a toggle
 * that shows or hides all three, and a submit button. Submitting validates the fields locally,
 * checks the network and shows a progress dialog. It then gets an answer from SafeCenterAuth and
 * sends it in a JSON request to SafeCenterClient. The reply is read as the code 410 or 201, or
 * else as JSON with isSuccess and message fields. Both server calls run synchronously on the
 * click's thread, and on each path that returns normally the progress dialog is dismissed.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;
import unnamed.ActivityTracker;
import unnamed.DialogUtils;
import unnamed.NetworkUtil;
import unnamed.PrefsUtil;
import unnamed.SafeCenterAuth;
import unnamed.SafeCenterClient;

public class ModifyPwdActivity extends BasechildActivity {
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button backButton;
	private Button showPwdButton;
	private Button submitButton;
	/**
	 * Static, so it keeps its value across instances of this screen; the toggle flips from
	 * whatever value the last instance left, not from the fields' current input type.
	 */
	private static boolean passwordVisible = false;
	
	/** 创建进度条Dialog */
	public ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before setContentView because Android requires window features to be requested
		// before content is set.
		initWindow();
		setContentView(R.layout.modify_pwd);
		// Joins the shared list that is passed to AccountUnbinder.unbind when the server reports
		// the account as cancelled.
		IndexActivity.openActivities.add(this);
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd_txt);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_txt);
		confirmPwdEdit = (EditText) findViewById(R.id.new_pwd_txt1);
		backButton = (Button) findViewById(R.id.modify_pwd_back_btn);
		showPwdButton = (Button) findViewById(R.id.show_pwd_btn);
		submitButton = (Button) findViewById(R.id.submit_monify_pwd_btn);
		
		// 提交修改密码
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 提交修改密码
				submitChange();
			}
		});
		
		// 返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 密码可见
		showPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visible mode sets only the visible-password variation without TYPE_CLASS_TEXT,
				// while hidden mode combines TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD.
				if (passwordVisible == false) {
					passwordVisible = true;

					showPwdButton
							.setBackgroundResource(R.drawable.show_pwd_2_style);
					showPwdButton.setTextAppearance(ModifyPwdActivity.this, R.style.pwd_text_on_style);
					newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmPwdEdit
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					oldPwdEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// After the type change only the old-password field has its cursor moved to
					// the end of its text; the other two fields are left as they are.
					Editable etable = oldPwdEdit.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					passwordVisible = false;
					
					showPwdButton
							.setBackgroundResource(R.drawable.show_pwd_1_style);
					showPwdButton.setTextAppearance(ModifyPwdActivity.this, R.style.pwd_text_up_style);
					newPwdEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPwdEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					oldPwdEdit
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = oldPwdEdit.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		
		startInputPopup();
	}

	/**
	 * Toggles the soft keyboard once, one second after creation, from the Timer's background
	 * thread, with 0 as the show flags and HIDE_NOT_ALWAYS as the hide flags.
	 */
	void startInputPopup() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) newPwdEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}

		}, 1000);
	}

	@Override
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	
	/**
	 * The checks run in order and only the first failure is reported: an empty old password, then
	 * an empty new or confirmation field, then a mismatch. For example, old "a", new "b" and
	 * confirm "" show the empty-new-password message. These comparisons use the raw text, while
	 * sendChange trims the passwords.
	 */
	private void submitChange() {
		boolean isOk = true;
		if (oldPwdEdit.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "旧密码输入不能为空", Toast.LENGTH_SHORT).show();
			isOk = false;
		} else {
			if (!newPwdEdit.getText().toString().equals("") && !confirmPwdEdit.getText().toString().equals("")) {
				if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
					isOk = false;
				}
			} else {
				Toast.makeText(getApplicationContext(), "新密码输入不能为空", Toast.LENGTH_SHORT).show();
				isOk = false;
			}
		}
		
		if (isOk) {
			if (!NetworkUtil.isNetworkAvailable(ModifyPwdActivity.this)) {
				Toast.makeText(getApplicationContext(), "您的网络没有打开，请打开网络后再试", Toast.LENGTH_SHORT).show();		
			} else {
				showProgress("正在修改...");
				// Blocks until SafeCenterAuth replies; a "false" result stands for 410 or 1100 and
				// ends the attempt here.
				String result = requestAnswer();
				if (!result.equals("false")) {
					sendChange(result);
				}else {
					dismissProgress();
					Toast.makeText(getApplicationContext(), "软件检测不到网络，请检查网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 提交修改
	 */
	private void sendChange(String result) {
		// The JSON body carries service, uuid, the answer from requestAnswer and both passwords
		// trimmed, so " abc " is sent as "abc".
		String uuid = PrefsUtil.getString(this, EumnContent.KEY_UUID.getValue());
		String resultJson;
		try {
			org.json.JSONObject jsonObject = new  org.json.JSONObject();
			jsonObject.put("service", AccountTypes.menuCode15Value);
			jsonObject.put("uuid", uuid);
			jsonObject.put("answer", result);
			jsonObject.put("password", oldPwdEdit.getText().toString().trim());
			jsonObject.put("newpassword", newPwdEdit.getText().toString().trim());
			resultJson = jsonObject.toString();
		} catch (Exception e) {
			dismissProgress();
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// 发送数据给服务端
		SafeCenterClient client = new SafeCenterClient();
		String answer = client.requestSafeCenter(resultJson);
		dismissProgress();
		// 410 and 201 are compared as plain strings before any JSON parsing.
		if (answer.equals("410")) {
			Toast.makeText(getApplicationContext(), "检测不到网络，请检查网络后再试", Toast.LENGTH_SHORT).show();
		} else if (answer.equals("201")) {
			// 201 clears PrefsUtil's stored values before the dialog appears; unbinding happens
			// only when its button is tapped.
			PrefsUtil.clear(this);
			final Dialog lDialog1 = new Dialog(this,
					R.style.CustomDialog);
			lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog1.setContentView(R.layout.simple_one_dialog);
			((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
					.setText("账号已被注销");
			((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
			((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
					.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
			((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
			((Button) lDialog1.findViewById(R.id.simple_one_ok))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AccountUnbinder
									.unbind(ModifyPwdActivity.this,
											IndexActivity.openActivities);
							lDialog1.dismiss();
						}
					});
			lDialog1.show();
		} else {
			try {
				// Any other reply is parsed as JSON. A parse error or a missing isSuccess falls
				// through to the generic failure dialog, and so does a false isSuccess without a
				// message, because getString throws.
				org.json.JSONObject obj = new org.json.JSONObject(answer);
				Boolean success = obj.getBoolean("isSuccess");
				if (success) {
					ActivityTracker.logEvent(this, "修改密码成功", 1L);
					DialogUtils.showSimpleDialogExit(ModifyPwdActivity.this,
							R.drawable.xgmm, "成功", "修改淘宝账号密码成功！", "确定");
				} else {
					String message = obj.getString("message");
					DialogUtils.showSimpleDialogExit(ModifyPwdActivity.this,
							R.drawable.xgmm, "失败", "密码修改失败，" + message, "确定");
				}
			} catch (Exception e) {
				DialogUtils.showSimpleDialogExit(ModifyPwdActivity.this,
						R.drawable.xgmm, "失败", "密码修改失败，请稍后再试！", "确定");
			}
		}
	}

	/**
	 * 请求服务端的一个令牌
	 */
	private String requestAnswer() {
		// 410 and 1100 become "false", and any other reply is passed on as the answer.
		String imei = PrefsUtil.getString(this, EumnContent.KEY_IMEI.getValue());
		// 从服务端获取结果
		SafeCenterAuth getUtil = new SafeCenterAuth();
		String result = getUtil.requestAuth(this, imei,
				EumnContent.FUNCTION_REQUEST.getValue());
		if (result.equals("410") || result.equals("1100")) {
			result = "false";
		}

		return result;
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
 
	/**
	 * The dialog is created once and reused; later calls only change its message and show it
	 * again.
	 */
	public void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/** 取消进度条 */
	public void dismissProgress() {
		// Does nothing if showProgress was never called.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
