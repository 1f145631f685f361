/*
 * Binds an account to this device by one of three routes: a six-character serial (typed or
 * scanned), an SMS confirmation, or a token returned by an external payment client. Each route
 * shows a progress dialog, runs its network call on a new Thread, and posts to a Handler that
 * dismisses the dialog and branches on a string result code. Worker threads and handlers share
 * data through instance fields (bindInfo, bindResult, pollResponse, dialog2, progressBar, sid).
 * Static flags (intervalFlag, retryCount, isSerialBinding, isSmsBinding) steer polling and outcome
 * handling. On result "202" the bind result is saved through PrefsUtil and MainActivity is opened.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.DialogFactory;
import unnamed.AlipayChecker;
import unnamed.SafePayLauncher;
import unnamed.InitResultInfo;
import unnamed.MsgInfo;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;
import unnamed.JsonParser;
import unnamed.SafeCenterBindClient;

public class BindActivity extends BaseActivity {
	private Button msgBindButton, qrBindButton, alipayBindButton;
	/**
	 * serialNumber is written by the text watcher or the scan result and read by the worker
	 * thread. responseText holds the raw reply of the phone-number lookup.
	 */
	private String serialNumber = "", responseText = "";
	private EditText msgEditText, handEditText, tbIdEditText;
	/**
	 * Counts poll requests sent by the SMS poll thread; pollHandler turns it into progress as
	 * retryCount * 20.
	 */
	private static int retryCount = 0;
	/**
	 * Loop condition of the SMS poll thread. It is cleared when polling ends after six attempts,
	 * by pollHandler on any result other than "413" or "410", or by the Cancel button.
	 */
	private static boolean intervalFlag = true;
	private Activity activity =this;
	private String subscriberId;
	boolean pendingFlag=false;
	/**
	 * One client shared by the serial, SMS and token bind calls, each made on a worker thread.
	 */
	private SafeCenterBindClient bindService = new SafeCenterBindClient();
	private Button wenBindButton;
	/**
	 * Set before bindBySms starts, so a second "204" poll result cannot start a second bind
	 * thread. Failure branches of serialResultHandler clear it.
	 */
	private static boolean isSerialBinding = false;
	/**
	 * Set only by bindWithToken, so serialBindHandler can tell a token bind from a serial bind;
	 * serialBindHandler clears it after every result.
	 */
	private static boolean isSmsBinding = false;
	/**
	 * Replaced by each bind call's return value. The unique id is first set on the old object and
	 * then passed into the call.
	 */
	private InitResultInfo bindResult = new InitResultInfo();
	/**
	 * Holds the nick, raw response, phone and bind code across the SMS lookup thread,
	 * smsCheckHandler and the poll thread.
	 */
	private MsgInfo bindInfo = null;
	/**
	 * Latest raw poll reply, written by the poll thread just before it posts what=0 to
	 * pollHandler.
	 */
	private String pollResponse = "";
	private ProgressBar progressBar = null;
	/**
	 * SMS-poll dialog created by showSmsPollDialog; pollHandler and serialResultHandler dismiss
	 * it.
	 */
	private Dialog dialog2 = null;

	/**
	 * Picks the SMS destination number in the send-confirmation handler; MOBILE and UNKNOWN share
	 * the same number.
	 */
	public static enum Operator {
		UNICOM, MOBILE, TELECOM, UNKNOWN
	}

	@Override
	protected void onPause() {
		// Tracker pause and resume calls run before the superclass callbacks, so every visible
		// period is paired.
		ActivityTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bind_account);
			// Registers this instance in IndexActivity's shared list of open activities.
			IndexActivity.openActivities.add(this);
			msgBindButton = (Button) findViewById(R.id.button_msgBind_next);
			qrBindButton = (Button) findViewById(R.id.button_QRBind_next);
			alipayBindButton = (Button) findViewById(R.id.alipay_bind);
			tbIdEditText = (EditText) findViewById(R.id.tb_id_eidt);
			handEditText = (EditText) findViewById(R.id.hand_edit_id);
			msgEditText = (EditText) findViewById(R.id.msg_edit_id);
			
			wenBindButton = (Button)findViewById(R.id.wen_bind_btn);
			wenBindButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle extras = new Bundle();
					extras.putString(AccountTypes.PAGE_NAME_KEY, AccountTypes.categoryOne);
					Intent intent = new Intent(BindActivity.this, TipActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
					// The custom transition is applied only on API levels above ECLAIR.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
						overridePendingTransition(R.anim.my_scale_action,android.R.anim.slide_out_right);
					}
				}
			});

			// 二维码扫描绑定
			qrBindButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					ActivityTracker.onEvent(activity, "Button:二维码扫描绑定", 1L);

					// Request code 0 is the only code onActivityResult acts on; the scanned text
					// arrives there as SCAN_RESULT.
					Intent i = new Intent("com.garrarix.dkey.client.android.SCAN");
					i.putExtra("SCAN_MODE", "QR_CODE_MODE"); // 二维码模式
					startActivityForResult(i, 0);
					// onActivityResult会在回到这个页面后调用
				}
			});

			// 短信绑定
			msgBindButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					
					// Rejects input that is blank after trimming, before any network check or
					// thread is started.
					if(msgEditText.getText().toString().trim().equals("")||msgEditText.getText().toString().trim().length()==0){
						DialogUtils.showDialog(BindActivity.this,
								R.drawable.dialog_app_icon, "输入的信息为空",
								"账号输入不能为空！", "确定");
						return;
					}
					
					Boolean hasNet = NetworkUtil
							.isNetworkAvailable(BindActivity.this);
					if (hasNet) {
						ActivityTracker.onEvent(activity,
								"Button:短信绑定", 1L);
						// Shows accountProgressDialog; smsCheckHandler dismisses it when the
						// lookup reply arrives.
						showPhoneFetchDialog();
						new Thread() {
							@Override
							public void run() {
								// The nick has every space removed, not just the ends trimmed,
								// e.g. "a b c" becomes "abc".
								bindInfo = new MsgInfo();
								//去除空格
								bindInfo
										.setNick(msgEditText
												.getText()
												.toString().replaceAll(" ",""));
								// Lookup request is menuCode31 + "0," + nick; the poll thread
								// later sends menuCode31 + "1," + bind code.
								String request = AccountTypes.menuCode31 + "0,"
										+ bindInfo.getNick();
								SafeCenterClient util = new SafeCenterClient();
								responseText = util
										.request(request);
								bindInfo.setResponse(responseText);
								// The handler was created on the main thread, so the reply is
								// handled there and may touch views.
								smsCheckHandler.sendEmptyMessage(0);
							}
						}.start();
					} else {
						DialogUtils.showDialog(BindActivity.this,
								R.drawable.net_wrong_icon, "网络不稳定",
								"你的网络不稳定，请稍后再试！", "确定");
					}
				}
			});
			
			
			alipayBindButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Boolean hasNet = NetworkUtil
							.isNetworkAvailable(BindActivity.this);
					if (hasNet) {
							if(tbIdEditText.getText().toString().trim().length()!=0){
								accountProgressDialog = new ProgressDialog(BindActivity.this);
								accountProgressDialog.setMessage("正在获取数据...");
								accountProgressDialog.show();
								new Thread(){
									public void run() {
										super.run();
										String str = "";
										try {
											// Builds {"service": menuCode32, "nick": trimmed
											// input}; if building fails, str stays "" and is still
											// sent.
											JSONObject jo = new JSONObject();
													jo.put("service", AccountTypes.menuCode32);
													jo.put("nick", tbIdEditText.getText().toString().trim());
													str = jo.toString();
										} catch (Exception e) {
											
										}
										String id_tokenString = "";
										SafeCenterClient sc = new SafeCenterClient();
										id_tokenString = sc.request(str);
										Message ms=new Message();
										ms.what = 3;
										ms.obj = id_tokenString;
										// what=3 routes the reply to the account-lookup branch of
										// alipayResultHandler.
										alipayResultHandler.sendMessage(ms);
										
									};
								}.start();
								
							}else{
					    		DialogUtils.showDialog(BindActivity.this,
					    				R.drawable.dialog_app_icon, "输入的信息为空",
					    				"账号输入不能为空！", "确定");
					    	}
					}else{
						DialogUtils.showDialog(BindActivity.this,
								R.drawable.net_wrong_icon, "网络不稳定",
								"你的网络不稳定，请稍后再试！", "确定");
					}
				}
			});

			// 序列号绑定
			handEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					// Runs on every edit once the text reaches six characters. Exactly six starts
					// a serial bind. Longer text, such as a pasted seven-character string, is
					// cleared and a format error is shown. Clearing re-enters this watcher with
					// length 0, which does nothing.
					if (temp.length() >= 6) {
						try {
							ActivityTracker.onEvent(activity,
									"Button:序列号绑定", 1L);
							serialNumber = handEditText.getText().toString();
							if(serialNumber.length()!=6){
								handEditText.setText("");
								DialogUtils.showDialog(BindActivity.this,
										R.drawable.dialog_app_icon,
										"序列号格式错误",
										"您的序列号格式错误，请仔细检查并输入后点击完成绑定！", "确定");
								return;
							}
							showSerialBindingDialog();
							// 切换到另一个线程进行判断
							new Thread() {
								@Override
								public void run() {
									// A fresh UUID is attached per attempt, and bindResult is
									// replaced by whatever bindBySerial returns.
									bindResult.setUniqueId(createUniqueId());
									bindResult = bindService.bindBySerial(activity, serialNumber,
											bindResult.getUniqueId());
									serialBindHandler.sendEmptyMessage(0);
								}
							}.start();
						} catch (Exception e) {
							handEditText.setText("");
							DialogUtils.showDialog(BindActivity.this,
									R.drawable.dialog_app_icon,
									"序列号格式错误",
									"您的序列号格式错误，请仔细检查并输入后点击完成绑定！", "确定");
							return;
						}
					}
					
				}

			});
		}

	/**
	 * Description:二维码绑定结果的处理
	 * 
	 * @see com.garrarix.taoBaoLing.activity.BaseActivity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == 0) {
			if (requestCode == 0) {
				// 二维码
				if (resultCode == RESULT_OK) {

					// A scanned serial must also be exactly six characters; unlike the typed
					// route, no field is cleared on error.
					serialNumber = intent.getStringExtra("SCAN_RESULT");
					if(serialNumber.length()!=6){
						DialogUtils.showDialog(BindActivity.this,
								R.drawable.dialog_app_icon,
								"序列号格式错误",
								"您的序列号格式错误，请仔细检查并输入后点击完成绑定！", "确定");
						return;
					}
					showSerialBindingDialog();
					// 切换到另一个线程进行判断
					new Thread() {
						@Override
						public void run() {
							bindResult.setUniqueId(createUniqueId());
							bindResult = bindService.bindBySerial(activity, serialNumber,
									bindResult.getUniqueId());
							serialBindHandler.sendEmptyMessage(0);
						}
					}.start();

				} else if (resultCode == RESULT_CANCELED) {
					// Handle cancel
					DialogUtils.showDialog(BindActivity.this,
							R.drawable.dialog_app_icon,
							getString(R.string.result_failed),
							getString(R.string.result_failed_why), "确定");
				}

			}
		}
	}

	/**
	 * 根据IMSI码和运营商名称判断当前SIM卡所属的运营商
	 */
	private Operator getOperator() {
		// Also stores the subscriber ID in a field as a side effect. Any exception, including a
		// null ID or carrier name, yields UNKNOWN.
		try {
			TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			// 获取手机IMSI码
			subscriberId = telManager.getSubscriberId();
			String carrierName = telManager.getNetworkOperatorName();
			// UNICOM matches on either the subscriber ID prefix or one of three carrier name
			// forms; TELECOM is checked by prefix only.
			if (subscriberId.startsWith("46001")
					|| carrierName.contains("中国联通")
					|| carrierName.toUpperCase().trim().equals("CHN-UNICOM")
					|| carrierName.toUpperCase().trim().equals("CHINA UNICOM")) {

				return Operator.UNICOM;
			}

			if (subscriberId.startsWith("46003")) {

				return Operator.TELECOM;
			}
		} catch (Exception e) {

			return Operator.UNKNOWN;
		}
		// Anything not matched above counts as MOBILE.
		return Operator.MOBILE;
	}

	// 直接调用短信接口发短信
	public void sendSms(String phonenumber, String msg) {
		SmsManager smsManager = SmsManager.getDefault();
		// No sent or delivery intents are passed, so the outcome is never reported back.
		// Exceptions reach the caller's catch, which shows a toast.
		smsManager.sendTextMessage(phonenumber, null, msg, null, null);
	}

	/**
	 * Creates a unique id using UUID.
	 */
	String createUniqueId() {
		 // A random UUID string, created anew for each bind attempt.
		 UUID uuid = UUID.randomUUID();
		 String uniqueId = uuid.toString();
		return uniqueId;
	}

	// 短信绑定进入刷新返回结果
	Handler smsCheckHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			accountProgressDialog.dismiss();
			if (bindInfo.getResponse().equals("410")) {// 网络不稳定
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.net_wrong_icon, "网络不稳定",
						"你的网络不稳定，请稍后再试！", "确定");
			} else if (bindInfo.getResponse().equals("201")){//淘宝帐号错误
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "淘宝帐号有误",
						"你输入的淘宝帐号有误，请仔细检查后再试！", "确定");
			} else {
				JsonParser parser = new JsonParser();
				bindInfo = parser.parseMsgInfo(bindInfo.getResponse(), msgEditText.getText().toString().
						replaceAll(" ", ""));
				// The parser may itself report "410", so the code is checked a second time after
				// parsing.
				if (bindInfo.getResponse().equals("410")) {// 网络不稳定
					DialogUtils.showDialog(BindActivity.this,R.drawable.net_wrong_icon,
							"网络不稳定", "你的网络不稳定，请稍后再试！",
							"确定");
				} else {// 帐号存在的状况
					// With no phone number on file, SMS binding cannot proceed and a dialog
					// explains this.
					if (bindInfo.getPhone().trim().equals("") || bindInfo.getResponse().length() == 0) // 手机号为空
					{
						DialogUtils.showDialog(BindActivity.this,
								R.drawable.dialog_app_icon, "无绑定手机",
								"你好，你的帐号没有绑定手机，请到淘宝安全中心先绑定手机再试！", "确定");
					} else {// 手机号不为空
						// The SMS is sent only after the user confirms the phone number shown in
						// this dialog.
						final Dialog dialog = new Dialog(BindActivity.this, R.style.CustomDialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.simple_dialog);
						((TextView) dialog.findViewById(R.id.simple_title_txt))
								.setText("确认使用短信绑定？");
						((TextView) dialog.findViewById(R.id.simple_dialog_txt))
							.setText("请先确定本手机的号码为:" + bindInfo.getPhone() + "（否则会绑定不成功）。短信绑定将会耗费您一条短信及少量流量，该短信费用由运营商收取，标准为0.1元每条。绝无其他费用产生。是否发送短信并绑定？");
						((ImageView) dialog.findViewById(R.id.simple_title_img))
								.setImageResource(R.drawable.dialog_app_icon);
						((TextView) dialog.findViewById(R.id.simple_dialog_txt))
								.setGravity(Gravity.LEFT);
						((Button) dialog.findViewById(R.id.simple_ok))
								.setText("立即绑定");
						((Button) dialog.findViewById(R.id.simple_ok))
								.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {
										dialog.dismiss();
										try {
											// Body format is "SC#B#" + nick + "#" + bind code,
											// e.g. nick "ab" and code "123" give "SC#B#ab#123".
											String smsStr = "SC#B#"
													+ bindInfo.getNick() + "#"
													+ bindInfo.getBindCode();
											// 获取运营商
											Operator nOperator = getOperator();
											if (Operator.UNICOM == nOperator) {
												sendSms("10655057877",
														smsStr);
											} else if (Operator.TELECOM == nOperator) {
												sendSms(
														"106590571168",
														smsStr);
											} else {
												sendSms(
														"106575258196",
														smsStr);
											}
											// 轮询绑定结果
											showSmsPollDialog();
											new Thread() {
												@Override
												public void run() {
													// Polls at most six times, 5 seconds apart, posting
													// what=0 after each request. The increment runs
													// after the sleep, so the n-th reply normally shows
													// progress (n-1)*20. After six attempts the thread
													// posts what=1. An exception skips the increment, so
													// that attempt is repeated.
													retryCount = 0;
													intervalFlag = true;
													while (intervalFlag) {
														if (retryCount < 6) {
															try {
																String request = AccountTypes.menuCode31 + "1,"
																		+ bindInfo.getBindCode();
																SafeCenterClient util = new SafeCenterClient();
																pollResponse = util.request(request);
										
																pollHandler.sendEmptyMessage(0);
																Thread.sleep(5000);
																retryCount++;
															} catch (Exception e) {
																
																e.printStackTrace();
															}
														} else {
															// Clearing the flag ends the loop. If the flag was
															// already cleared elsewhere, the loop exits without
															// posting what=1.
															intervalFlag = false;
														
															pollHandler.sendEmptyMessage(1);
														}
													}
												}
											}.start();
										} catch (Exception e) {
											// If sending fails, the poll dialog is dismissed when
											// shown and a toast reports the failure.
											if(dialog2 != null && dialog2.isShowing()){
												dialog2.dismiss();
											}
											Toast.makeText(BindActivity.this, "发送短信失败，请稍后再试！", Toast.LENGTH_SHORT).show();
										}
									}
								});
						((Button) dialog.findViewById(R.id.simple_cancel))
								.setText("以后再说");
						((Button) dialog.findViewById(R.id.simple_cancel))
								.setOnClickListener(new OnClickListener() {

									public void onClick(View v) {
										// Declining clears the account field so the user starts
										// over.
										msgEditText.setText("");
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				}

			}
			
			super.handleMessage(msg);
		}
		
		
	};

	// 短信轮询是否绑定成功
	Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what=1 means all six polls ran without a final result.
			if (msg.what == 1) // 进度条达到最大值失败
			{
				dialog2.dismiss();
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"短信绑定失败，可能是短信发送延迟，请稍后再试，谢谢！", "确定");
			} else if (msg.what == 0) {
				// Defaults to "410" when the reply isn't JSON or lacks "result", so a bad reply
				// counts as keep waiting.
				String result = "410";
				try {
					JSONObject jsonObject = new JSONObject(
							pollResponse);
					result = jsonObject
							.getString("result").toString();
				} catch (Exception ex) {

				}

				 // "412" stops polling and reports that this phone does not match the account's
				 // phone.
				 if (result.equals("412")) {
					intervalFlag = false;
					dialog2.dismiss();
					DialogUtils.showDialog(
							BindActivity.this,
							R.drawable.dialog_app_icon,
							"短信绑定失败",
							"你使用的手机和你淘宝账号绑定的手机号不一致，请使用你淘宝账号绑定的手机号进行短信绑定！",
							"确定");
				} else if (result.equals("204")) {
					// "204" stops polling, fills the bar and starts bindBySms once, guarded by
					// isSerialBinding; serialResultHandler handles the outcome.
					intervalFlag = false;
					progressBar.setProgress(100);
					if (isSerialBinding == false) {
						isSerialBinding = true;
						new Thread() {
							@Override
							public void run() {
							
								bindResult.setUniqueId(createUniqueId());
								bindResult = bindService.bindBySms(
										activity, bindInfo.getBindCode(), bindResult.getUniqueId());
								serialResultHandler.sendEmptyMessage(0);
							}
						}.start();
					}
				} else if (result.equals("413")
						|| result.equals("410")) {// 网络不稳定
					// "413" and "410" keep the loop running and only advance the bar.
					progressBar.setProgress(retryCount * 20);
				} else {
					// Any other code stops polling and reports failure.
					intervalFlag = false;
					if(dialog2.isShowing()) dialog2.dismiss();
					DialogUtils.showDialog(BindActivity.this, R.drawable.dialog_app_icon,
							"短信绑定失败", "短信绑定失败，请确定手机网络畅通，并且没有欠费，然后再试短信绑定账号，谢谢！", "确定");
				}
			}

			super.handleMessage(msg);
		}
	};

	// 序列号绑定后的返回处理
	Handler serialBindHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Shared by the typed serial, scanned serial and token routes; every branch dismisses
			// bindProgressDialog.
			if (bindResult.getResult().equals("202")) {
				PrefsUtil.saveBindResult(activity, bindResult);
				bindProgressDialog.dismiss();
				// True only when this result came from bindWithToken; the KEY_ALIPAY preference is
				// then set to "1".
				if(isSmsBinding){
					//通过快捷支付绑定
					PrefsUtil.putString(BindActivity.this, EumnContent.KEY_ALIPAY.getValue(), "1");
				}
				final Dialog dialog = new Dialog(BindActivity.this, R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.simple_one_dialog);

				((TextView) dialog.findViewById(R.id.simple_one_title_txt))
						.setText("绑定成功");
				((ImageView) dialog.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.dialog_app_icon);
				((TextView) dialog.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号绑定成功！");
				((Button) dialog.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) dialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								Intent i = new Intent();
								i.setClass(BindActivity.this, MainActivity.class);
								// finish() runs before startActivity, so this activity leaves the
								// back stack when MainActivity opens.
								BindActivity.this.finish();
								BindActivity.this.startActivity(i);
								dialog.dismiss();
							}
						});
				dialog.show();
			} else if (bindResult.getResult().equals("405")) {
				bindProgressDialog.dismiss();
				handEditText.setText("");
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"你的账号已绑定，请先到淘宝安全中心网站解绑，或者使用短信绑定进行快速账号绑定。", "确定");
			} else if (bindResult.getResult().equals("406")) {
				bindProgressDialog.dismiss();
				handEditText.setText("");
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"本设备已绑定账号:" + bindResult.getBoundAccount() + " ，请解绑后重试！",
						"确定");
			} else if (bindResult.getResult().equals("410")) {
				bindProgressDialog.dismiss();
				handEditText.setText("");
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"你的网络连接不稳定，请检查网络后再试。", "确定");
			} else if (bindResult.getResult().equals("413")
					|| bindResult.getResult().equals("414")
					|| bindResult.getResult().equals("415")) {
				bindProgressDialog.dismiss();
				handEditText.setText("");
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"系统繁忙，请重试。", "确定");
			} else {
				// An unrecognised code clears any stored bind result before the failure dialog is
				// shown.
				PrefsUtil.clearBindResult(activity);
				bindProgressDialog.dismiss();
				handEditText.setText("");
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"您的序列号绑定失败，请你重新刷新网页，获取新的序列ID，重新进行绑定！谢谢", "确定");
			}
			// Reset after every result, so a later serial bind does not set the payment flag.
			isSmsBinding = false;
			super.handleMessage(msg);
		}

	};
	/**
	 * Created by showSerialBindingDialog and dismissed by serialBindHandler.
	 */
	public ProgressDialog bindProgressDialog = null;
	public ProgressDialog accountProgressDialog = null;

	// 短信绑定结果的返回处理
	Handler serialResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (bindResult.getResult().equals("202")) {
				PrefsUtil.saveBindResult(activity, bindResult);
				dialog2.dismiss();
				final Dialog dialog = new Dialog(BindActivity.this, R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.simple_one_dialog);

				((TextView) dialog.findViewById(R.id.simple_one_title_txt))
						.setText("绑定成功");
				((ImageView) dialog.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.dialog_app_icon);
				((TextView) dialog.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号绑定成功！");
				((Button) dialog.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) dialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								dialog.dismiss();
								ActivityTracker.onEvent(activity, "Button:绑定成功", 1L);
								Intent i = new Intent();
								i.setClass(BindActivity.this, MainActivity.class);
								startActivity(i);
								finish();
							}
						});
				dialog.show();
			} else if (bindResult.getResult().equals("405")) {
				isSerialBinding = false;
				dialog2.dismiss();
				DialogUtils.showDialog(
						BindActivity.this,
						R.drawable.dialog_app_icon,
						"绑定失败",
						"你的账号已绑定在其他手机上，请先到淘宝安全中心网站解绑，再使用本手机进行绑定。", "确定");
			} else if (bindResult.getResult().equals("406")) {
				isSerialBinding = false;
				dialog2.dismiss();
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"本设备已绑定账号:" + bindResult.getBoundAccount() + " ，请解绑后重试！",
						"确定");
			} else if (bindResult.getResult().equals("410")) {
				isSerialBinding = false;
				dialog2.dismiss();
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"你的网络连接不稳定，请检查网络后再试。", "确定");
			} else {
				// An unrecognised code clears the stored bind result and reports that SMS binding
				// isn't supported for this account.
				PrefsUtil.clearBindResult(activity);
				isSerialBinding = false;
				dialog2.dismiss();
				DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"你的账号不支持短信绑定，请选择其他绑定方式", "确定");
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Replaces bindProgressDialog with a new dialog each call; only the latest one is dismissed by
	 * the handler.
	 */
	private void showSerialBindingDialog() {

		bindProgressDialog = new ProgressDialog(BindActivity.this);
		bindProgressDialog.setMessage("正在进行绑定，请稍等...");
		bindProgressDialog.show();

	}

	private void showPhoneFetchDialog() {
		accountProgressDialog = new ProgressDialog(BindActivity.this);
		accountProgressDialog.setMessage("正在获取绑定手机号，请稍等...");
		accountProgressDialog.show();
		
	}

	/**
	 * Builds the poll dialog from update_progress and keeps its ProgressBar in a field for
	 * pollHandler.
	 */
	private void showSmsPollDialog() {

		dialog2 = new Dialog(BindActivity.this, R.style.CustomDialog);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.update_progress);
		((TextView) dialog2.findViewById(R.id.simple_one_title_txt))
				.setText("正在短信绑定，请稍后...");
		((ImageView) dialog2.findViewById(R.id.simple_title_img))
				.setImageResource(R.drawable.dialog_app_icon);
		progressBar = (ProgressBar) dialog2
				.findViewById(R.id.update_progress);
		((Button) dialog2.findViewById(R.id.simple_one_ok))
				.setText("取消");
		((Button) dialog2.findViewById(R.id.simple_one_ok))
				.setOnClickListener(new OnClickListener() {

					// Cancel clears intervalFlag, so the poll loop exits after its current sleep
					// without posting what=1.
					public void onClick(View v) {
						dialog2.dismiss();
						intervalFlag = false;
					}
				});
		dialog2.show();
		
	}
	
	//快捷支付直接绑定
	private ProgressDialog alipayProgressDialog = null;
	/**
	 * Token id from the account lookup reply; startAlipayBind sends it and bindWithToken passes it
	 * to bindByToken.
	 */
	private String sid = "";
	
	/**
	 * what=1 carries the payment client's result, delivered through the handler passed to
	 * SafePayLauncher.pay with code 1. what=3 carries the account lookup reply. Exceptions are
	 * caught and only logged.
	 */
	private Handler alipayResultHandler = new Handler() {
		  public void handleMessage(Message msg) {
			  try {
					String strRet = (String) msg.obj;
					switch (msg.what) {
					case 1: {
						// Re-enables the button that startAlipayBind disabled before launching the
						// client.
						alipayBindButton.setEnabled(true);
						dismissAlipayDialog();
						DialogFactory.log("result", strRet);
						try {
							
							//获取绑定结果
							ActivityTracker.onEvent(activity, "Button:快捷支付安装后绑定", 1L);
							handleAlipayResult(strRet);
						} catch (Exception e) {
							e.printStackTrace();
							DialogFactory.showDialog(BindActivity.this, "提示",
									strRet, R.drawable.infoicon);
						}

					}
						break;
					case 3:
						String id_tokenString = (String)msg.obj;
						accountProgressDialog.dismiss();
						try {
							// The raw string "201" means the account doesn't exist; any other
							// reply must be JSON.
							if(id_tokenString.equals("201")){
								//淘宝账号不存在
								DialogUtils.showDialog(
										BindActivity.this,
										R.drawable.dialog_app_icon,
										"检测账号",
										"淘宝账号不存在！", "确定");
								break;
							}
							JSONObject jsonObject = new JSONObject(
									id_tokenString);
							String result = jsonObject.getString("result");
							// "202" supplies username, sid and a cert flag. Accounts without the
							// cert flag bind at once; the others are asked to confirm first.
							if(result.equals("202")){
								String username = jsonObject.getString("username");
								sid = jsonObject.getString("sid");
								boolean isCertUser = jsonObject.getBoolean("cert");
								if (!isCertUser) {
									startAlipayBind(username, sid);
								} 
								else {
									showCertConfirmDialog(username, sid);
								}
							}else  if (result.equals("414")) {
								String username = jsonObject
										.getString("username");
								// Masks to the first five characters plus "****" when the name has
								// at least five, e.g. "abcdefg" becomes "abcde****".
								if(username.length() >=5){
									username = username.substring(0, 5) + "****";
								}
								String message = jsonObject.getString("message");
								message=message.replace("手机宝令", "淘宝安全中心");
								DialogUtils.showDialog(BindActivity.this, R.drawable.dialog_app_icon, "检测支付宝账号", "支付宝账号:"+username+"\n"+message+",请选择其他绑定方式。", "确定");
								
								
							} else{
								// Any other result code, like unparsable JSON, is reported as a
								// network error.
								DialogUtils.showDialog(
										BindActivity.this,
										R.drawable.dialog_app_icon,
										"网络错误",
										"您的网络不稳定或网络繁忙，请稍后再试！", "确定");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DialogUtils.showDialog(
									BindActivity.this,
									R.drawable.dialog_app_icon,
									"网络错误",
									"您的网络不稳定或网络繁忙，请稍后再试！", "确定");
						}
						
						break;
					}
				
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		}
	};
	/**
	 * Does nothing unless isMobileSpExist finds the payment client. The request string quotes the
	 * username and sid as extern_token. If pay returns true, a progress dialog is shown until the
	 * what=1 result arrives.
	 */
	private void startAlipayBind(String username , String sid){

		AlipayChecker mspHelper = new AlipayChecker();
    	boolean isMobile_spExist = mspHelper.isMobileSpExist(BindActivity.this);
    	if(isMobile_spExist){
    		try {
    			
    			// Disabled to block a second launch; the what=1 branch or the catch below
    			// re-enables it.
    			alipayBindButton.setEnabled(false);
    			SafePayLauncher msp = new SafePayLauncher();
    	    	String alipayBind = "safepay://app_name=\"tb\"&biz_type=\"otp_account\"&userlogonid=\""+ username +"\"&extern_token=\""+sid+"\"";
    			boolean bRet = msp.pay(alipayBind, alipayResultHandler, 1, BindActivity.this);
    			
    			if (bRet) {
    				dismissAlipayDialog();
    				alipayProgressDialog = DialogFactory.showProgress(BindActivity.this, null, "正在绑定", false, true);
    			}
    		} catch (Exception e) {
    			alipayBindButton.setEnabled(true);
    			Toast.makeText(BindActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
    		}
    	}
    	
		
	}
	/**
	 * Nulls the field after dismissing, so repeated calls are harmless.
	 */
	void dismissAlipayDialog(){
		try {
			if (alipayProgressDialog != null){
				alipayProgressDialog.dismiss();
				alipayProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showCertConfirmDialog(final String username,final String sid) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.simple_dialog);
		((TextView) dialog.findViewById(R.id.simple_title_txt))
				.setText("温馨提示");
		String formatUserName = username;
		// Masks to the first four characters plus "****" when longer than four, e.g. "abcdef"
		// becomes "abcd****".
		if(username.length() >4){
			formatUserName = username.substring(0, 4) + "****";
			
		} 
		((TextView) dialog.findViewById(R.id.simple_dialog_txt))
				.setText("支付宝账号"+formatUserName+"将取消数字证书,"
						+ "同时绑定动态口令,是否绑定?");
		((ImageView) dialog.findViewById(R.id.simple_title_img))
				.setImageResource(R.drawable.dialog_app_icon);
		((Button) dialog.findViewById(R.id.simple_ok)).setText("确 定");
		((Button) dialog.findViewById(R.id.simple_ok))
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
						startAlipayBind(username, sid);
					}
				});
		((Button) dialog.findViewById(R.id.simple_cancel)).setText("取 消");
		((Button) dialog.findViewById(R.id.simple_cancel))
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		
	}
	
	/**
	 * Runs like the serial route but calls bindByToken with the stored sid. isSmsBinding is set
	 * before the message is posted, so serialBindHandler sees it.
	 */
	private void bindWithToken(String token){
		showSerialBindingDialog();
		// 切换到另一个线程进行判断
		new Thread() {
			@Override
			public void run() {
				bindResult.setUniqueId(createUniqueId());
				bindResult = bindService.bindByToken(activity, token,
						bindResult.getUniqueId(),sid);
				isSmsBinding = true;
				serialBindHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void handleAlipayResult(String strRet){
		 try {
			 	// Status is the text between "resultStatus={" and "};memo=", e.g.
			 	// "resultStatus={9000};memo={};result={token=\"abc\"}" gives "9000". A missing end
			 	// marker makes substring throw, which the catch below reports as a system error.
			 	String result = "resultStatus={";
			 	
			 	int resultStart = strRet.indexOf(result);
		        int resultEnd = 0;
		        resultStart += result.length();
		        resultEnd = strRet.indexOf("};memo=");
		        result = strRet.substring(resultStart, resultEnd);
		        
		        if(!result.equals("9000")){
		        	String memo = "memo={";
		        	int memoStart = strRet.indexOf(memo);
		        	int memoEnd = 0;
		        	memoStart += memo.length();
		        	memoEnd = strRet.indexOf("};result=");
		        	memo = strRet.substring(memoStart, memoEnd);
		        	// Known non-success codes map to fixed messages; any other number shows the
		        	// memo text. A non-numeric status throws and is caught below.
		        	switch(Integer.parseInt(result)){
		        		case 6001:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"用户中途取消操作", "确定");
		        			break;
		        		case 4001:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"数据格式不正确", "确定");
		        			break;
		        		case 4010:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"请重新绑定", "确定");
		        			break;
		        		case 4003:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"该用户绑定的支付宝账户被冻结或不允许开启验证", "确定");
		        			break;
		        		case 4004:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"该用户已解除绑定", "确定");
		        			break;
		        		case 4005:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"绑定失败或没有绑定", "确定");
		        			break;
		        		case 4006:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"开启支付宝验证失败", "确定");
		        			break;
		        		case 6000:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"支付服务正在进行升级操作", "确定");
		        			break;
		        		case 4000:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						"系统异常", "确定");
		        			break;
		        		default:
		        			DialogUtils.showDialog(BindActivity.this,
		    						R.drawable.dialog_app_icon, "绑定失败",
		    						memo, "确定");
		        	}
		        	
		        } else {
		        	//获取用户token
		        	String token = "token=\"";
		        	// Token is the text after token=" up to the first "} in the whole string; in
		        	// the example above it is abc.
		        	int tokenStart = strRet.indexOf(token);
		        	int tokenEnd = 0;
		           	tokenStart += token.length();
		           	tokenEnd = strRet.indexOf("\"}");
		           	token = strRet.substring(tokenStart, tokenEnd);
		         	bindWithToken(token);
		        }
		 } catch (Exception e) {
			 DialogUtils.showDialog(BindActivity.this,
						R.drawable.dialog_app_icon, "绑定失败",
						"系统异常", "确定");
		 }
	}

}
