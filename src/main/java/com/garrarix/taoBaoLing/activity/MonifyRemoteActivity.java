/*
 * Lets the user change the stored remote-cancellation settings: the old and new safety phone, the
 * old and new password, and a checkbox for keeping the protection state. Pressing the change
 * button runs validateInputs, which calls submitChange only when all four fields have text.
 * submitChange gets a server answer through fetchAnswer, sends one comma-joined request through
 * SafeCenterClient and shows a result for each reply. These network calls run synchronously inside
 * the click handler while the progress dialog is showing. The static protectOn flag is shared by
 * every instance of this screen.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;
import unnamed.DialogUtils;
import unnamed.NetworkUtil;
import unnamed.PrefsUtil;
import unnamed.SafeCenterAuth;
import unnamed.SafeCenterClient;

public class MonifyRemoteActivity extends BasechildActivity {
	private Button backButton;
	private LinearLayout protectLayout;
	private Button protectButton;
	private EditText oldPwdInput, newPwdInput, oldPhoneInput, newPhoneInput;
	private Button changeButton;
	/**
	 * Static, so a checkbox choice made on one visit is still set the next time the screen opens;
	 * the request sends "0" when it is on and "1" when it is off.
	 */
	private static boolean protectOn = true;
	private ProgressDialog pd;
	
	
	/**
	 * Lets submitChange show and later dismiss the same progress dialog.
	 */
	public ProgressDialog getProgressDialog() {
		return pd;
	}

	public void setProgressDialog(ProgressDialog pd) {
		this.pd = pd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android only accepts window feature requests
		// before the content is set.
		initWindow();
		setContentView(R.layout.monify_remote);
		// Adds this screen to the shared list that is handed to AccountUnbinder.unbind when the
		// user confirms an account-cancelled dialog.
		IndexActivity.openActivities.add(this);
		backButton = (Button) findViewById(R.id.monify_remote_back_btn);
		protectLayout = (LinearLayout) findViewById(R.id.modify_protect_layout);
		protectButton = (Button) findViewById(R.id.modify_protect_btn);
		// Draws the checkbox from the static flag so that it matches a choice made on an earlier
		// visit.
		protectButton.setBackgroundResource(protectOn ? R.drawable.checkbox_on : R.drawable.checkbox);
		
		// 返回
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MonifyRemoteActivity.this.finish();
			}
		});
		
		// 保留注销状态
		protectLayout.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				// Flips the flag and the checkbox image together so that they always agree.
				if (protectOn){
					protectOn = false;
					protectButton.setBackgroundResource(R.drawable.checkbox);
				}
				else{
					protectOn = true;
					protectButton.setBackgroundResource(R.drawable.checkbox_on);
				}
				
			}
			
		});
		
		oldPwdInput = (EditText) findViewById(R.id.old_safe_pwd);
		newPwdInput = (EditText) findViewById(R.id.new_safe_pwd);
		oldPhoneInput = (EditText) findViewById(R.id.old_safe_phone);
		newPhoneInput = (EditText) findViewById(R.id.new_safe_phone);
		changeButton = (Button) findViewById(R.id.remote_change_btn);
		
		// 提交修改
		changeButton.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				validateInputs();
			}
			
		});
		
		showInputDelayed();
	}
	
	/**
	 * Schedules a single soft-keyboard toggle 1000 ms later on a Timer thread. The input method
	 * service is reached through the old-phone field's context.
	 */
	void showInputDelayed(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			public void run() {
				InputMethodManager imm = (InputMethodManager)oldPhoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}}, 1000);
	}
	
	private void validateInputs(){
		// length() counts raw characters, so a field holding only spaces passes this check even
		// though submitChange trims it to an empty value.
		if (oldPwdInput.length() == 0 || newPwdInput.length() == 0
				|| oldPhoneInput.length()== 0 || newPhoneInput.length() == 0)
			Toast.makeText(this, "电话号码或密码不能为空", Toast.LENGTH_SHORT).show();
		else
			submitChange();
	}
	
	private void submitChange(){
		// With no network, only the "connect to network" toast appears and nothing is sent.
		// Otherwise the progress dialog opens first and is dismissed after whichever reply branch
		// runs.
		if (NetworkUtil.isNetworkAvailable(this)) {
			setProgressDialog(ProgressDialog.show(MonifyRemoteActivity.this, "",
					"正在网络交互..."));

			// 请求服务器验证码
			String answerResult = fetchAnswer();
			// fetchAnswer returns "false" both for a network error and for an already-cancelled
			// account, so both cases show the network toast here.
			if (answerResult.equals("false"))
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			else {

				String uuid = PrefsUtil.getString(this,
						EumnContent.KEY_UUID.getValue());

				// Field order: menuCode17 prefix and uuid, the server answer, the literal mode
				// "2", then the old phone, old password, new phone and new password, each trimmed,
				// and finally the protect flag.
				String client = AccountTypes.menuCode17 + uuid + "," + answerResult + ","
						+ "2" + "," + oldPhoneInput.getText().toString().trim() + ","
						+ oldPwdInput.getText().toString().trim() + ","
						+ newPhoneInput.getText().toString().trim() + ","
						+ newPwdInput.getText().toString().trim() + ","
						+ (protectOn ? "0" : "1");

				SafeCenterClient socketClient = new SafeCenterClient();
				String result = socketClient.requestSafeCenter(client);
				// Per the code's own comments, "201" means the account was cancelled and "true"
				// means success. "410" and any other reply are treated as failures.
				if (result.equals("410"))
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				else if (result.equals("201")) // 账号已被注销
				{
					// Preferences are cleared before the dialog appears, so the stored account
					// data is gone even if the dialog is never confirmed.
					PrefsUtil.clear(this);
					final Dialog noticeDialog = new Dialog(this, R.style.CustomDialog);		
					noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					noticeDialog.setContentView(R.layout.simple_one_dialog);
					((TextView)noticeDialog.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");
					((ImageView)noticeDialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
					((TextView)noticeDialog.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
					((Button)noticeDialog.findViewById(R.id.simple_one_ok)).setText("确定");
					((Button)noticeDialog.findViewById(R.id.simple_one_ok)).setOnClickListener(
						new OnClickListener()
						{

							public void onClick(View arg0) {
								AccountUnbinder.unbind(MonifyRemoteActivity.this, IndexActivity.openActivities);
								noticeDialog.dismiss();
							}
							
						}
					);
					noticeDialog.show();
				} else if (result.equals("true")) // 修改成功
				{
					// 保存安全手机号码
					String newPhone = newPhoneInput.getText().toString();
					// Masks the middle of the number before saving it, e.g. "13812345678" becomes
					// "138****5678". A number shorter than 11 characters is saved unmasked, and
					// characters past the eleventh are dropped. This uses the untrimmed text.
					String toSaveString = newPhone.length() >= 11
							? newPhone.substring(0, 3) + "****" + newPhone.substring(7, 11)
							: newPhone;
					PrefsUtil.putString(this,
							EumnContent.KEY_SAFE_PHONE.getValue(), toSaveString);
					
					DialogUtils.showSimpleDialogExit(this, R.drawable.yuancheng, "修改成功", "修改远程注销信息成功！", "确定");
				} else // 修改失败
				{
					// Empties all four fields so that the user has to re-enter everything after a
					// failed change.
					oldPhoneInput.setText("");
					oldPwdInput.setText("");
					newPwdInput.setText("");
					newPhoneInput.setText("");
					DialogUtils.showSimpleDialog(this, R.drawable.yuancheng, "修改失败", "修改远程注销信息失败，请仔细核对后再试！", "确定");
				}
			}
			
			getProgressDialog().dismiss();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * Reads the stored IMEI and asks SafeCenterAuth for an answer. "410" and "1100" become
	 * "false". "201" clears the preferences, shows the account-cancelled dialog and also returns
	 * "false". Any other value is returned unchanged and used as the answer field.
	 */
	private String fetchAnswer() {
		// 获取服务器验证码
		String imeiStr = PrefsUtil.getString(MonifyRemoteActivity.this,
				EumnContent.KEY_IMEI.getValue());

		SafeCenterAuth getUtil = new SafeCenterAuth();

		final String answer = getUtil.requestAuth(MonifyRemoteActivity.this,
				imeiStr, EumnContent.FUNCTION_REQUEST.getValue());

		if (answer.equals("410") || answer.equals("1100")) {
			return "false";

		}
		else if (answer.equals("201")) {
			PrefsUtil.clear(this);
			final Dialog noticeDialog = new Dialog(this, R.style.CustomDialog);		
			noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			noticeDialog.setContentView(R.layout.simple_one_dialog);
			((TextView)noticeDialog.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");
			((ImageView)noticeDialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
			((TextView)noticeDialog.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
			((Button)noticeDialog.findViewById(R.id.simple_one_ok)).setText("确定");
			((Button)noticeDialog.findViewById(R.id.simple_one_ok)).setOnClickListener(
				new OnClickListener()
				{

					public void onClick(View arg0) {
						AccountUnbinder.unbind(MonifyRemoteActivity.this, IndexActivity.openActivities);
						noticeDialog.dismiss();
					}
					
				}
			);
			noticeDialog.show();
			return "false";
		} else
			return answer;

	}
	
	@Override
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
