/*
 * Lets the user turn on remote cancellation by entering an 11-character safety phone, a password
 * of 1 to 10 characters and a keep-protection choice. After the user confirms a dialog,
 * sendDeleteRequest runs on a new thread. It gets an answer from SafeCenterAuth, sends one
 * comma-joined request through SafeCenterClient and maps the reply to a message code for handler.
 * The handler runs on the main thread, hides the progress dialog and shows the outcome. protectOn
 * is static here too, but it is a separate field from the one in MonifyRemoteActivity.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;
import unnamed.DialogUtils;
import unnamed.PrefsUtil;
import unnamed.SafeCenterAuth;
import unnamed.SafeCenterClient;

public class RemoteDeleteActivity extends BasechildActivity {
	private static boolean protectOn = true;
	private LinearLayout protectLayout;
	private Button backButton;
	private Button deleteButton;
	private Button protectButton;
	private EditText safePhoneInput;
	private EditText safePwdInput;
	private Button tipButton;
	/**
	 * Created by showProgress and dismissed by hideProgress, so hideProgress depends on
	 * showProgress having run first.
	 */
	public ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.remote_delete);
		IndexActivity.openActivities.add(this);
		
		safePhoneInput = (EditText) findViewById(R.id.safe_phone_edit);
		safePwdInput = (EditText) findViewById(R.id.safe_pwd_edit);
		backButton = (Button) findViewById(R.id.remote_delete_back_btn);
		protectButton = (Button) findViewById(R.id.save_protect_btn);
		// Reflects a keep-protection choice made on an earlier visit to this screen.
		protectButton.setBackgroundResource(protectOn ? R.drawable.checkbox_on : R.drawable.checkbox);
		protectLayout = (LinearLayout) findViewById(R.id.save_protect_layout);
		tipButton = (Button) findViewById(R.id.remote_delete_tip_btn);
		
		// Opens TipActivity with categoryTen stored under PAGE_NAME_KEY. overridePendingTransition
		// exists from API level 5 (ECLAIR), and the check applies the custom animation only on
		// levels above it.
		tipButton.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				
				Bundle b=new Bundle();
				b.putString(AccountTypes.PAGE_NAME_KEY,AccountTypes.categoryTen);
				Intent intent=new Intent(RemoteDeleteActivity.this,TipActivity.class);
				intent.putExtras(b);
				RemoteDeleteActivity.this.startActivity(intent);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR)
					RemoteDeleteActivity.this
							.overridePendingTransition(R.anim.my_scale_action, android.R.anim.slide_out_right);
				
			}
			
		});
		
		backButton.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				RemoteDeleteActivity.this.finish();
			}
			
		});
		
		deleteButton = (Button) findViewById(R.id.remote_delete_btn);
		deleteButton.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				final String phoneNumString = safePhoneInput.getText().toString();
				final String pwdString = safePwdInput.getText().toString();
				
				// Only lengths are checked: the phone must be exactly 11 characters and the
				// password 1 to 10. For example, "1381234567" (10 characters) shows the
				// format-error dialog.
				if ((phoneNumString.length() != 11) || (pwdString.length() == 0) || (pwdString.length() > 10) )
					DialogUtils.showSimpleDialog(RemoteDeleteActivity.this, R.drawable.yuancheng, "远程注销信息格式错误", "安全手机号为11位数字，注销密码长度不能大于10位，请你仔细检查后再试。", "确定");
				else{
					
					// Echoes the phone, the password and the keep-or-close choice as they stand at
					// click time.
					final String alertString = "安全手机号：" + phoneNumString + "，注销密码：" + pwdString + "，注销之后将会" + 
					(protectOn ? "保留" : "关闭") + "注销前的保护状态，请务必牢记安全手机号与注销密码" + "\n确认开启远程注销？";
					
					final Dialog noticeDialog = new Dialog(RemoteDeleteActivity.this, R.style.CustomDialog);		
					noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					noticeDialog.setContentView(R.layout.simple_dialog);
					((TextView)noticeDialog.findViewById(R.id.simple_title_txt)).setText("确认开启远程注销服务？");
					((TextView)noticeDialog.findViewById(R.id.simple_dialog_txt)).setText(alertString);
					((ImageView)noticeDialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
					((Button)noticeDialog.findViewById(R.id.simple_ok)).setText("确 定");
					((Button)noticeDialog.findViewById(R.id.simple_ok)).setOnClickListener(
						new OnClickListener()
						{
							public void onClick(View arg0) {
								// The dialog is shown before the thread starts, so the handler's
								// hideProgress always finds a dialog to dismiss.
								showProgress();
								new Thread() {
									public void run() {
										// Runs off the main thread, so its results reach the UI
										// only through handler messages.
										sendDeleteRequest();
									}
								}.start();
								noticeDialog.dismiss();
							}							
						}
					);
					((Button)noticeDialog.findViewById(R.id.simple_cancel)).setText("取 消");
					((Button)noticeDialog.findViewById(R.id.simple_cancel)).setOnClickListener(
						new OnClickListener()
						{
							public void onClick(View arg0) {
								noticeDialog.dismiss();
							}							
						}
					);
					noticeDialog.show();
				}
				
			}
			
		});
		
		// Toggles the static flag and the checkbox image together; sendDeleteRequest reads the
		// flag when it builds the request.
		protectLayout.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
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
	}
	
	@Override
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Created during construction on the main thread, so it is bound to the main looper. Codes: 0
	 * for network trouble, 10 for an account already cancelled, 1 for failure, and 2 for success
	 * with the phone number in obj.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 0) {
				DialogUtils.showSimpleDialog(RemoteDeleteActivity.this, R.drawable.net_wrong_icon, "网络不稳定", "您的网络不稳定，请稍后再试！", "确定");
			}	
			else if (msg.what == 10)
			{
				// Clears all preferences before the account-cancelled dialog appears.
				PrefsUtil.clear(RemoteDeleteActivity.this);
				final Dialog noticeDialog = new Dialog(RemoteDeleteActivity.this, R.style.CustomDialog);		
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
							AccountUnbinder.unbind(RemoteDeleteActivity.this, IndexActivity.openActivities);
							noticeDialog.dismiss();
						}
						
					}
				);
				noticeDialog.show();
			}
			else if (msg.what == 1) {
				DialogUtils.showSimpleDialog(RemoteDeleteActivity.this, R.drawable.yuancheng, "开启远程注销失败", "设置远程注销失败，请检查账号是否绑定", "确定");
			}
			else if (msg.what == 2) {
				// The click handler required 11 characters before the request started, so
				// substring(7,11) stays in range. For example, "13812345678" is saved as
				// "138****5678".
				final String phoneNumString = (String) msg.obj;
				final String firstThree = phoneNumString.substring(0,3); 
				final String lastFour = phoneNumString.substring(7,11); 
				final String toSaveString = firstThree + "****" + lastFour; 
				
				// 以****形式保存安全手机号码
				PrefsUtil.putString(RemoteDeleteActivity.this,
						EumnContent.KEY_SAFE_PHONE.getValue(), toSaveString);
				
				// Saves the masked phone so it can be displayed later without storing the full
				// number.
				DialogUtils.showSimpleDialogExit(RemoteDeleteActivity.this, R.drawable.yuancheng, "设置成功", "设置远程注销成功，请牢记您的安全手机号与注销密码，如果安全手机号不再使用，请及时更换绑定的安全手机号", "确定");
				
			}
		}
	};
	
	void showProgress() {
		// Creates a new dialog on every call, replacing any earlier reference.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在开通远程注销...");
		progressDialog.show();
	}

	void hideProgress() {
		progressDialog.dismiss();
	}
	

	/**
	 * Reads both fields again, loads the uuid and IMEI from preferences and requests an answer. It
	 * then builds the request with the menuCode17 prefix, uuid, answer, the literal mode "0", the
	 * phone, the password and the flag, joined by commas. The answer and inputs are used as
	 * returned, with no trimming.
	 */
	private void sendDeleteRequest(){
		final String phoneNumString = safePhoneInput.getText().toString();
		final String pwdString = safePwdInput.getText().toString();
		
		final String uuid = PrefsUtil.getString(this,EumnContent.KEY_UUID.getValue());
		
		final String imei = PrefsUtil.getString(this,
				EumnContent.KEY_IMEI.getValue());
			
		final SafeCenterAuth authClient = new SafeCenterAuth();
		final String answer = authClient.requestAuth(this, imei, EumnContent.FUNCTION_REQUEST.getValue());
		// 获取服务器验证码
		
		String client = AccountTypes.menuCode17 + uuid + ","
		+ answer + "," + "0" + ","
		+ phoneNumString + "," + pwdString + "," + Integer.toString(protectOn ? 0 : 1);
			
		final SafeCenterClient safeCenter = new SafeCenterClient();
		// Maps the reply to handler codes: "410" to 0, "201" to 10, "true" to 2 (carrying the
		// phone), and anything else to 1.
		final String result = safeCenter.requestSafeCenter(client);
		// 从服务端查取所需的信息
			
		if (result.equals("410")) {
			// 410：网络不稳定
			handler.sendEmptyMessage(0);
		} else if (result.equals("201")) {
			// 201：账号已被注销
			handler.sendEmptyMessage(10);
		} else if (result.equals("true")) {
			// 开通成功
			handler.sendMessage(handler.obtainMessage(2, phoneNumString));
		} else {
			// 开通失败
			handler.sendEmptyMessage(1);
		}
	
	}
}
