/*
 * Runs the home screen: it shows the user's profile and account flags cached in preferences, keeps
 * a time-based code on the OTP button current for each 30-second period, speaks that code digit by
 * digit, and offers pending login requests for approval. Network work runs on plain threads
 * (account sync, login polling, tone playback, the period timer), which post Messages to Handlers
 * created with the activity, so view changes happen on the main thread. userInfo is reloaded from
 * preferences in onCreate and onResume before anything reads it. onResume starts the timer and
 * poll loops and onPause or onDestroy stops them through the timerRunning and pollingActive flags.
 * canShowRequest keeps at most one login dialog open at a time.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.UIView.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.PushServiceManager;
import unnamed.AccountTypes;
import unnamed.CodeGenerator;
import unnamed.AppUpdater;
import unnamed.VersionInfoParser;
import unnamed.InitResultInfo;
import unnamed.UserInfo;
import unnamed.LoginInfo;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;
import unnamed.SafeCenterAuth;
import unnamed.JsonParser;
import unnamed.BitmapUtil;
import unnamed.LoginInfoFetcher;
import unnamed.PrefsReader;
import unnamed.AccountUnbinder;

/**
 * 首页
 */
public class MainActivity extends BaseActivity 
{

    /** 姓名 */
    private TextView nameText;
    /** 电话号码 */
    private TextView phoneText;
    /** 头像 */
    private NetImageView photoView;
    /** 个人中心 */
    private Button personCenterBtn;
    /** 动态口令（点击语音播报） */
    private Button otpButton;
    /** 快速帮手 */
    private Button fastHelperButton;
    /** 头像区域 */
    private LinearLayout mainPhotoLayout;
    /** 信息推送 */
    private ImageView pushIcon;
    /** 密码保护 */
    private ImageView pwdIcon;
    /** 快捷登录 */
    private ImageView keyLoginIcon;
    /** 远程删除 */
    private ImageView remoteDeleteIcon;
    /** 账号锁图标 */
    private ImageView accountLockIcon;
    /** 支付宝安全标志 */
    private ImageView alipayIcon;
    /** 版本更新 */
    private AppUpdater versionDialog = null;
    /** 网络操作线程 */
    private Thread netThread ;
    /** 网络请求内容 */
    private Runnable netRequestTask = new Runnable()
    {
    	// Runs on netThread, started by fetchAccountInfo: it sends the request built below and
    	// hands the raw reply string to serverResponseHandler, which parses it on the main thread.
    	// If the request throws, only the stack trace is printed and no message is sent, so the
    	// screen keeps the values read from preferences.
    	@Override
    	public void run()
    	{
    		try
    		{
    			// The uuid is followed by two fixed fields and AccountTypes.clientVersion, joined
    			// by commas; userInfo must already be loaded, which onCreate does before its first
    			// call to fetchAccountInfo.
    			String postData = "14;" + userInfo.getUuid() + ",1,0," + AccountTypes.clientVersion;
    			SafeCenterClient getUtil = new SafeCenterClient();
    			String serverInfo = getUtil.requestSafeCenter(postData);
    			Message msg = new Message();
    			msg.obj = serverInfo;
    			serverResponseHandler.sendMessage(msg);
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    };
    /** 安全学堂 */
    private LinearLayout safeSchoolLayout;
    /** 安全产品 */
    private LinearLayout safeProductLayout;
    /** 安全日志 */
    private LinearLayout safeLogLayout;
    /** 账号保护 */
    private LinearLayout accountProtectLayout;
    /** 软件设置 */
    private LinearLayout softSettingLayout;
    /** 主页的背景 */
    private LinearLayout mainLayout;
    /** 媒体播报控制器 */
    private MediaPlayer mediaPlayer;

    /** 需要播放的数字音符数 */
    private int toneCount;

    /** 待播放的音频资源 */
    private int[] musicResIds;

    /** 语音播报的线程 */
    TonePlaybackThread playThread;
    /**
     * Created by the first showProgress call and reused by every later one; dismissProgress
     * expects it to exist.
     */
    private ProgressDialog progressDialog;
    
    /** 动态口令的各位数字 */
    private static int[] otpDigits;
    
    /** 存放数字资源文件 */
    private static int[] musicIds;

    /** 姓名 */
    private static int MSG_NAME = 0x10;
    /** 电话 */
    private static int MSG_PHONE = 0x11;
    /** 个人头像 */
    private static int MSG_IMAGE = 0x12;
    /** 可下载的新版本 */
    private static int MSG_VERSION = 0x13;
    /** 口令刷新线程是否继续运行 */
    private static boolean timerRunning = true;
    /** 当前30秒周期内已经过的秒数 */
    private static int otpCountdown
    		= 0;
    /** 定时器 */
    private Thread timerThread;
    private static long lastTickMillis
    		= 0l;
    private InitResultInfo loginHelper = new InitResultInfo();

    /** 用户信息 */
    private UserInfo userInfo;
    
    /**
     * Index into musicResIds of the next tone playNextTone plays; TonePlaybackThread resets it to
     * 0 after the last tone, so the next playback starts at the first digit.
     */
    int toneIndex = 0;
    /**
     * Set to toneCount by startTonePlayback and lowered once per tone played; the playback loop
     * ends when it reaches 0.
     */
    int remainingTones;

    /**
     * 语音播报结束后恢复口令按钮
     */
	Handler otpButtonResetHandler = new Handler() {

		// Sent by TonePlaybackThread after the last digit. Views may only change on the main
		// thread, so the playback thread posts here instead. It re-enables the clicks that
		// playOtpTones turned off and puts back the beeper2 icon that the click listener had
		// replaced.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			otpButton.setClickable(true);// 设置按钮点击事件再次可用
			getResources().getDrawable(R.drawable.beeper2);
			otpButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.beeper2, 0, 0, 0);
		}
	};
    /**
     * 弹出登录请求的确认对话框
     */
	Handler loginRequestDialogHandler = new Handler() {

		// Runs when the poll thread finds a new login request; pollLoginRequest set
		// pendingRequestText and pendingCheckId just before the message was sent. Both buttons set
		// canShowRequest back to true, and only then does the poll thread query again and show the
		// next request.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialog);// 自定义一个dialog

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 将界面设置给自定义的dialog
			dialog.setContentView(R.layout.simple_dialog);
			TextView dialogTitle = ((TextView) dialog.findViewById(R.id.simple_title_txt));
			dialogTitle.setText("快速一键校验");

			TextView dialogText = ((TextView) dialog.findViewById(R.id.simple_dialog_txt));
			dialogText.setText(pendingRequestText);
			dialogText.setGravity(Gravity.LEFT);
			((ImageView) dialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yijian);

			Button okButton = (Button) dialog.findViewById(R.id.simple_ok);
			okButton.setText("放 行");
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// pendingCheckId cannot change while this dialog is open, because the poll
					// thread sends no query while canShowRequest is false.
					confirmLoginRequest(pendingCheckId);
					canShowRequest = true;
					dialog.dismiss();
				}
			});

			Button cancelButton = (Button) dialog.findViewById(R.id.simple_cancel);
			cancelButton.setText("取 消");
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					canShowRequest = true;
					dialog.dismiss();
				}
			});

			dialog.show();

		}

	};
    /**
     * Written by the poll thread in pollLoginRequest and read by loginRequestDialogHandler on the
     * main thread.
     */
    String pendingRequestText = "";
    String pendingCheckId = "";
    /**
     * Cleared by onPause, onDestroy and pollLoginRequest on a "201" reply; onResume sets it again
     * before it starts a new poll.
     */
    boolean pollingActive = true;
    /** The login poll that is current; one that a newer poll replaced ends its loop. */
    private Thread pollThread;
    /**
     * The poll thread sets it to false when it shows a request, and the dialog's buttons set it
     * back to true.
     */
    boolean canShowRequest = true;
    private LoginInfoFetcher dataStore = new LoginInfoFetcher();
    /** 已经提示过的登录请求 */
    List<String> seenRequestKeys = new ArrayList<String>();

    /**
     * 显示服务器下发的提示信息
     */
	Handler alertHandler = new Handler()
	{

		// Receives the hint text from notifyOtpHint. msg.obj must be non-null because toString is
		// called on it. The text is shown in a one-button dialog.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String showStr = msg.obj.toString();
			System.out.println(showStr);
			DialogUtils.showDialog(MainActivity.this, R.drawable.dialog_app_icon, "温馨提示", showStr, "确定");
		}
	};
    /**
     * 服务器返回数据的处理
     */
	Handler serverResponseHandler = new Handler() {

		// Handles the account reply posted by netRequestTask: "410" is ignored, "201" starts the
		// unbind flow through uiHandler, and anything else is parsed as JSON. Name, image and
		// phone are each written to preferences, userInfo and the view only when they differ from
		// the cached value. Any exception, such as a missing key, silently ends processing at that
		// step, and the updates made before it stay in place.
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String serverinfo = msg.obj.toString();
			if (serverinfo.equals("410")) {
			} else if (serverinfo.equals("201")) {
				uiHandler.sendEmptyMessage(1000);// 如果已经注销走解绑流程
			} else {
				try {
					JSONObject serverInfo = new JSONObject(serverinfo); // 解析服务器的返回数据
					if (!userInfo.getUserName().equals(serverInfo.getString("name"))) {
						String name = serverInfo.getString("name");//用户昵称
						// For example "abcdefghijkl" (12 characters) becomes "abc" + "***" + "kl"
						// = "abc***kl"; names of 10 characters or fewer are kept whole.
						if (name.length() > 10) {
							String str = name.substring(0, 3);
							String end = name.substring(name.length() - 2,
									name.length());
							name = str + "***" + end;// 昵称超过10位时只显示首尾
						}
						PrefsUtil.putString(MainActivity.this, EumnContent.KEY_USER_NAME.getValue(), name);
						userInfo.setUserName(name);
						uiHandler.sendEmptyMessage(MSG_NAME);// 设置主界面的用户昵称
					}
					if (!userInfo.getImageUrl().equals(serverInfo.getString("image"))) {
						String image_url = serverInfo.getString("image");
						PrefsUtil.putString(MainActivity.this, EumnContent.KEY_IMAGE_URL.getValue(), image_url);
						userInfo.setImageUrl(image_url);
						uiHandler.sendEmptyMessage(MSG_IMAGE);// 设置头像
					}
					if (!userInfo.getPhone().equals(serverInfo.getString("phone"))) {
						// An empty phone from the server never replaces the stored number.
						if (!serverInfo.getString("phone").equals("")) {
							String phone = serverInfo.getString("phone");
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_PHONE.getValue(), phone);
							userInfo.setPhone(phone);
							uiHandler.sendEmptyMessage(MSG_PHONE);// 设置电话
						}
					}

					// usertag is a JSON string nested inside the reply. Its otp and local values
					// replace everything in the OTP_PREF_NAME store, because clear runs first.
					if (serverInfo.has("usertag"))
					{
						String alipay_check = PrefsUtil.getString(MainActivity.this, EumnContent.KEY_ALIPAY.getValue());
						String usertag = serverInfo.getString("usertag");
						JSONObject userTag = new JSONObject(usertag);
						String otpStatusString = userTag.getString("otp");
						String local = userTag.getString("local");

						PrefsReader storeAPI = new PrefsReader(MainActivity.this, "OTP_PREF_NAME");
						storeAPI.clear();
						storeAPI.putString("otpStatus", otpStatusString);
						storeAPI.putString("local", local);

						// alipay_check was read before the KEY_ALIPAY writes below, so
						// notifyOtpHint compares the server status with the previous local state.
						// A status that isn't an integer leaves otpstatus at -1 and skips the
						// hint, but the same string still drives the branches below.
						if (serverInfo.has("hint"))
						{
							System.out.println(alipay_check + ":" + otpStatusString);
							int otpstatus = -1;
							try
							{
								otpstatus = Integer.parseInt(otpStatusString);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							if (otpstatus >= 0)
							{
								JSONObject hint = new JSONObject(serverInfo.getString("hint"));
								String otpmessage = hint.getString("otp");
								storeAPI.putString("otpMessage", otpmessage);

								notifyOtpHint(alipay_check, otpStatusString, otpmessage);
							}
							
						}

						// The statuses map to KEY_ALIPAY and KEY_ISOTPFAST as follows: "0" gives
						// "2"/"0" with both views hidden, "1" gives "0"/"1" with only otpButton
						// shown, and "2" gives "1"/"1" with both shown. Any other value changes
						// nothing here. These views can be set directly because this handler runs
						// on the main thread.
						if (otpStatusString.equals("0"))
						{
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ALIPAY.getValue(), "2");
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ISOTPFAST.getValue(), "0");
							userInfo.setIsOtpFast("0");

							alipayIcon.setVisibility(View.GONE);
							otpButton.setVisibility(View.GONE);
						}
						else if (otpStatusString.equals("1"))
						{
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ALIPAY.getValue(), "0");
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ISOTPFAST.getValue(), "1");
							userInfo.setIsOtpFast("1");

							alipayIcon.setVisibility(View.GONE);
							otpButton.setVisibility(View.VISIBLE);
						}
						else if (otpStatusString.equals("2"))
						{
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ALIPAY.getValue(), "1");
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ISOTPFAST.getValue(), "1");
							userInfo.setIsOtpFast("1");

							alipayIcon.setVisibility(View.VISIBLE);
							otpButton.setVisibility(View.VISIBLE);
						}
					}

					// A top-level otp of "false" has the same effect as status "0". It runs after
					// the usertag branch, so it overrides that branch's result.
					if (serverInfo.has("otp") && serverInfo.getString("otp").equals("false"))
					{
						PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ALIPAY.getValue(), "2");
						PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ISOTPFAST.getValue(), "0");
						userInfo.setIsOtpFast("0");

						alipayIcon.setVisibility(View.GONE);
						otpButton.setVisibility(View.GONE);
					}
					// A version is saved, and the update check started through uiHandler, only
					// when VersionInfoParser.isNewer reports it newer than
					// AccountTypes.clientVersion.
					if (serverInfo.has("version"))
					{
						if (VersionInfoParser.isNewer(serverInfo.getString("version"), AccountTypes.clientVersion))
						{// 发现新版本，检查更新
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_REMOTEVERSION.getValue(), serverInfo.getString("version"));
							uiHandler.sendEmptyMessage(MSG_VERSION);
						}
					}
					// 更新账号锁状态
					if (Integer.parseInt(serverInfo.getString("duration")) == 0)
					{
						// Duration 0 only lowers a levelHigh lock to levelMedium; other lock
						// levels stay as they are, and KEY_LOCK_VALUE is not touched.
						if(userInfo.getAccountLock().equals(String.valueOf(AccountTypes.levelHigh)))
						{
							userInfo.setAccountLock(String.valueOf(AccountTypes.levelMedium));
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ACCOUNT_LOCK.getValue(),
									String.valueOf(AccountTypes.levelMedium));
							accountLockIcon.setVisibility(View.GONE);
						}
						
					}
					else if (Integer.parseInt(serverInfo.getString("duration")) == 16777215)
			        {
						// Duration 16777215 raises levelMedium to levelHigh and also stores that
						// number in KEY_LOCK_VALUE, which refreshViews and onResume compare
						// against. The photo state is set to false for this duration whatever the
						// lock level was.
						if(userInfo.getAccountLock().equals(String.valueOf(AccountTypes.levelMedium)))
						{
							userInfo.setAccountLock(String.valueOf(AccountTypes.levelHigh));
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ACCOUNT_LOCK.getValue(),
									String.valueOf(AccountTypes.levelHigh));
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_LOCK_VALUE.getValue(),
									"16777215");
							accountLockIcon.setVisibility(View.VISIBLE);
						}
						photoView.setImageState(false);
			        }
					else
					{
						// Any other nonzero duration raises levelMedium to levelHigh without
						// writing KEY_LOCK_VALUE, so the check in onResume uses whatever lock
						// value was stored earlier.
						if(userInfo.getAccountLock().equals(String.valueOf(AccountTypes.levelMedium)))
						{
							userInfo.setAccountLock(String.valueOf(AccountTypes.levelHigh));
							PrefsUtil.putString(MainActivity.this, EumnContent.KEY_ACCOUNT_LOCK.getValue(),
									String.valueOf(AccountTypes.levelHigh));
							accountLockIcon.setVisibility(View.VISIBLE);
						}
					}
					// These run after the duration branch, so status 0 replaces the photo state
					// set for duration 16777215 with setKongImg. Statuses other than 0 and 1 leave
					// the photo as it is.
					if (Integer.parseInt(serverInfo.getString("status")) == 1)
					{
						photoView.setImageState(false);
					}
					if (Integer.parseInt(serverInfo.getString("status")) == 0)
					{
						photoView.setKongImg();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * 更新主界面的用户信息，处理版本更新和账号注销
	 */
	Handler uiHandler = new Handler() {

		// Runs on the main thread for messages from serverResponseHandler and from the poll
		// thread. Code 1000 clears all preferences before the dialog appears, so the cached
		// account is gone even if the dialog is never confirmed. Its button passes
		// IndexActivity.openActivities, the list that onCreate adds this activity to, to
		// AccountUnbinder.unbind.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NAME) {
				nameText.setText(userInfo.getUserName());
			} else if (msg.what == MSG_PHONE) {
				phoneText.setText(userInfo.getPhone());
			} else if (msg.what == MSG_IMAGE) {
				photoView.setImageUrl(userInfo.getImageUrl());
			} else if (msg.what == MSG_VERSION) {
				// Each version message creates a new AppUpdater.
				versionDialog = new AppUpdater(MainActivity.this);
				versionDialog.checkForUpdate();
			} else if (msg.what == 1000) {
				// 如果已经注销走解绑流程
				PrefsUtil.clear(MainActivity.this);

				final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// 将界面设置给自定义的dialog
				dialog.setContentView(R.layout.simple_one_dialog);
				TextView dialogTitle = ((TextView) dialog.findViewById(R.id.simple_one_title_txt));
				dialogTitle.setText("账号已被注销");

				TextView dialogMessage = ((TextView) dialog.findViewById(R.id.simple_one_dialog_txt));
				dialogMessage.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");

				((ImageView) dialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);

				Button okButton = (Button) dialog.findViewById(R.id.simple_one_ok);
				okButton.setText("确定");
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AccountUnbinder.unbind(MainActivity.this, IndexActivity.openActivities);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	};
	/**
	 * 支付宝付款保护的提示对话框
	 */
	Handler alipayTipHandler = new Handler() {

		// Shows a one-button dialog whose button opens SafeTabActivity and then closes the dialog.
		@Override
		public void handleMessage(Message msg) {
			final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialog);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 将界面设置给自定义的dialog
			dialog.setContentView(R.layout.simple_one_dialog);
			TextView dialogTitle = ((TextView) dialog.findViewById(R.id.simple_one_title_txt));
			dialogTitle.setText("全面支持支付宝付款保护");

			TextView dialogText = ((TextView) dialog.findViewById(R.id.simple_one_dialog_txt));
			dialogText.setText("亲爱的用户：\n\n"
					+ "目前您的动态口令还不支持支付宝付款验证。"
					+ "\n\n"
					+ "为了您的财产安全，需要您在动态口令页面点击【开启支付宝付款验证】按钮，"
					+ "完成快捷支付的安全检查之后，您的动态口令就可以用于支付宝付款时的安全验证。");
			((ImageView) dialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.alipay);

			Button okButton = (Button) dialog.findViewById(R.id.simple_one_ok);
			okButton.setText("去看看吧");
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent3 = new Intent();
					intent3.setClass(MainActivity.this, SafeTabActivity.class);
					startActivity(intent3);
					dialog.dismiss();
				}
			});
			dialog.show();

		}

	};

    /**
     * 启动一条线程去刷新动态口令
     */
    private Runnable otpTickTask = new Runnable() {

        // Created along with the activity, so it is bound to the main thread and can set the
        // button text for the timer thread. Example: a clock of 1000 s plus a diff time of 5 gives
        // cp 1005 and period 33, and the code stays the same until cp reaches 1020.
        Handler tickHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // getDiffTime must hold a string that Long.parseLong accepts, or this throws.
                long cp = System.currentTimeMillis() / 1000
                        + Long.parseLong(userInfo.getDiffTime());

                long cpseRefresh = cp / 30;// 每30秒一个口令周期
                String otp = CodeGenerator.generate(userInfo.getBid(), cpseRefresh);
                otpButton.setText(otp);
            }
        };

        @Override
        public void run()
        {
            // Each pass keeps otpCountdown at the second within the current 30-second period,
            // using the same diff-time offset as the code itself, and posts to tickHandler when
            // the period rolls over.
            while (timerRunning && timerThread == Thread.currentThread())
            {
                if (otpCountdown < 29 && timerRunning)
                {
                    try
                    {
                        int previousCountdown = otpCountdown;
                        // Example: previous value 28 at cp 1018; after the sleep cp is 1020,
                        // giving 1020 % 30 = 0, and since 0 < 28 the code is refreshed.
                        otpCountdown = (int) ((System.currentTimeMillis() / 1000 + Long.parseLong(userInfo.getDiffTime())) % 30);
                        // A pass that moved past second 29 into a new period refreshes here as well.
                        if (otpCountdown < previousCountdown)
                        {
                            tickHandler.sendEmptyMessage(0);
                        }
                        Thread.sleep(1000);
                    }
                    catch (Throwable t)
                    {
                    }
                    continue;
                }

                // 周期结束时刷新口令
                otpCountdown = (int) ((System.currentTimeMillis() / 1000 + Long.parseLong(userInfo.getDiffTime())) % 30);
                tickHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Binds the views and registers this activity in IndexActivity.openActivities and with the
     * push service. It then loads userInfo from preferences, which refreshViews, the otpCountdown
     * start value and fetchAccountInfo all read. The listeners only open other screens, except the
     * OTP button, which starts voice playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        System.out.println("MainActivity onCreate");
        IndexActivity.openActivities.add(this);

        PushServiceManager.checkAndRegisterService(MainActivity.this.getApplicationContext());

        userInfo = new UserInfo();

        // 个人
        nameText = (TextView) findViewById(R.id.main_name_txt);  
        phoneText = (TextView) findViewById(R.id.main_phone_txt);
        photoView = (NetImageView) findViewById(R.id.main_photo_img);

        // 个人中心
        personCenterBtn = (Button) findViewById(R.id.person_center_btn);
        mainPhotoLayout = (LinearLayout) findViewById(R.id.main_photo_btn);

        // 动态口令
        otpButton = (Button) findViewById(R.id.fast_otp_btn);

        fastHelperButton = (Button) findViewById(R.id.fast_helper_btn);
       
        // 加载背景图片
        mainLayout = (LinearLayout) findViewById(R.id.main_Layout);
   	 	// The bitmap is decoded through BitmapUtil.readBitmap and wrapped in a BitmapDrawable for
   	 	// the layout background.
   	 	mainLayout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitmap(this, R.drawable.main_bg)));

        mainPhotoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SecurityCenterActivity.class);
                startActivity(intent);
            }
        });
        // 点击动态口令后语音播报
        otpButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				ActivityTracker.onEvent(MainActivity.this, "主页面语言播报", 1L);

				// otpButtonResetHandler switches this active icon back to beeper2 after the last
				// tone.
				otpButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.beeper2_active, 0, 0, 0);

				playOtpTones();
			}
        });

        fastHelperButton.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AssistantActivity.class);
            startActivity(intent); 
			}});

        // 图标
        pushIcon = (ImageView) findViewById(R.id.main_img_icon_push);
        pwdIcon = (ImageView) findViewById(R.id.main_img_pwd_icon);
        keyLoginIcon = (ImageView) findViewById(R.id.main_img_key_login);
        remoteDeleteIcon = (ImageView) findViewById(R.id.main_img_remote_delete);
        accountLockIcon = (ImageView) findViewById(R.id.main_img_account_lock);
        alipayIcon = (ImageView) findViewById(R.id.main_img_alipay);
   	 	
        loadUserInfoFromPrefs();
        refreshViews();
        
        // Sets the starting position in the period; the timer started in onResume keeps it
        // current.
        otpCountdown = (int) ((System.currentTimeMillis() / 1000 
        		+ Long.parseLong(userInfo.getDiffTime()))  
        		% 30);
        
        Boolean hasNet = NetworkUtil.isNetworkAvailable(this);
        // The fetch is skipped only when the stored name is the literal "null" and no network is
        // available.
        if(!userInfo.getUserName().equals("null") || hasNet)		// 已绑定过账号或者有网络
            fetchAccountInfo();
        
        accountProtectLayout = (LinearLayout) findViewById(R.id.account_protect_btn);
        safeLogLayout  = (LinearLayout) findViewById(R.id.safe_log_btn);
        safeProductLayout = (LinearLayout) findViewById(R.id.safe_product_btn);
        safeSchoolLayout = (LinearLayout) findViewById(R.id.safe_school_btn);
        softSettingLayout= (LinearLayout) findViewById(R.id.soft_setting_btn);
        
        
        personCenterBtn.setOnClickListener(new View.OnClickListener()
        {

	            @Override
	            public void onClick(View v)
	            {
	                ActivityTracker.onEvent(MainActivity.this,"Button:个人中心",1L);
	                Intent intent = new Intent();
	                intent.setClass(MainActivity.this, SecurityCenterActivity.class);
	                startActivity(intent);
	                }
        });
       
        softSettingLayout.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v)
	            {       
	            	ActivityTracker.onEvent(MainActivity.this,"Button:软件设置",1L);
	            	Intent intent = new Intent();
	            	intent.setClass(MainActivity.this, SafeSettingsActivity.class);
	            	startActivity(intent);
	            }
        });
        
        accountProtectLayout.setOnClickListener(new View.OnClickListener()	
        {
	            @Override
	            public void onClick(View v)
	            {
	                ActivityTracker.onEvent(MainActivity.this,"Button:账号保护",1L);
	                Intent intent = new Intent();
	                intent.setClass(MainActivity.this, AccountProtectActivity.class);
	                startActivity(intent);
	            }
        });
        
        safeLogLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	ActivityTracker.onEvent(MainActivity.this,"Button:安全日志",1L);
            	Intent intent = new Intent();
            	intent.setClass(MainActivity.this, SafeLogActivity.class);
            	startActivity(intent);
            }
        });
       
        safeProductLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                	ActivityTracker.onEvent(MainActivity.this,"Button:安全产品",1L);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SafeTabActivity.class);
                startActivity(intent);
            }
        });
        safeSchoolLayout.setOnClickListener(new View.OnClickListener()
        {
	            @Override
	            public void onClick(View v)
	            {
	            	ActivityTracker.onEvent(MainActivity.this,"Button:安全学堂",1L);
					// The page opens only with a network; otherwise a short toast is shown.
					if (NetworkUtil.isNetworkAvailable(MainActivity.this))
					{
						Intent intent = new Intent(MainActivity.this, WebkitActivity.class);
						Bundle bundle = new Bundle();

						String select_url = "http://aqcenter.taobao.com/school/main.htm";
						bundle.putString("contentURL", select_url);
						bundle.putString("info_title", "安全学堂");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "你的网络不给力!", Toast.LENGTH_SHORT).show();
					}
	            }
        });

    }
    /**
     * 刷新界面视图
     */
	void refreshViews()  {
		// Copies userInfo into the views. The literal string "null" marks a value as absent, and
		// for name and phone an empty value also leaves the view with its previous text. Every
		// icon is set to VISIBLE or GONE on each call, so repeating the call after preferences
		// change gives the same result.
		String name = userInfo.getUserName();
        if(userInfo.getUserName().equals("null") || userInfo.getUserName().equals("")){
        }else{	// 姓名超过10位时只显示首尾几个字符
            if(name.length() > 10){
            	String str = name.substring(0, 3);
    			String end = name.substring(name.length() - 2,
    					name.length());
    			name = str + "***" + end;
                nameText.setText(name);    
            }else {
                nameText.setText(userInfo.getUserName());// 用户昵称显示
            }       
        }
        if(userInfo.getPhone().equals("null") || userInfo.getPhone().trim().equals("")){
        }else{
        	phoneText.setText(userInfo.getPhone());// 用户电话显示
        }
        if(userInfo.getImageUrl().equals("null")){
        }else{     
        	photoView.setImageUrl(userInfo.getImageUrl());// 用户头像显示
        }
        if (userInfo.getPassword().equals("1")) {
        	pushIcon.setVisibility(View.VISIBLE);
        }else{
        	pushIcon.setVisibility(View.GONE);
        }
        if (userInfo.getIsJiuxing().equals("1")) {
        	pwdIcon.setVisibility(View.VISIBLE);
        }else{
        	pwdIcon.setVisibility(View.GONE);
        }

        if (!userInfo.getPushInfo().equals("null")) {
        	keyLoginIcon.setVisibility(View.VISIBLE);
        }else{
        	keyLoginIcon.setVisibility(View.GONE);
        }
        if(!userInfo.getLogin().equals("null")){
        	remoteDeleteIcon.setVisibility(View.VISIBLE);
        }else{
        	remoteDeleteIcon.setVisibility(View.GONE);
        }
        // Only levelHigh shows the lock icon, and a stored lock value of 16777215 also sets the
        // photo state; any other level hides the icon and calls setKongImg. Integer.parseInt
        // throws if the stored lock value isn't numeric.
        if(userInfo.getAccountLock().equals(String.valueOf(AccountTypes.levelHigh))){
        	accountLockIcon.setVisibility(View.VISIBLE);// 账号锁设置
        	if(Integer.parseInt(userInfo.getLockValue()) == 16777215){
        		photoView.setImageState(false);
        	}
        }else{
        	accountLockIcon.setVisibility(View.GONE);
        	photoView.setKongImg();
        }
        if(userInfo.getAlipay().equals("1")) {
        	alipayIcon.setVisibility(View.VISIBLE);
        }
        else{
        	alipayIcon.setVisibility(View.GONE);
        }
        // Only "0" hides the OTP button; any other stored value, including "null", shows it.
        if (userInfo.getIsOtpFast().equals("0")) {// 是否开启了动态口令服务
        	otpButton.setVisibility(View.GONE);
        }else{
        	otpButton.setVisibility(View.VISIBLE);
        }
	}
	/**
     * 启动线程向服务器获取账号信息
     */
	void fetchAccountInfo()
    {
		// Each call starts a new thread; earlier threads are left running and each posts its own
		// reply.
		netThread = new Thread(netRequestTask);
		netThread.start();
    }
    /**
     * 更新主页视图显示
     */
    @Override
    protected void onResume()
    {
    	// Preferences are reloaded first, so values saved by other screens show up, and then the
    	// loops that onPause stopped are restarted.
    	ActivityTracker.onResume(this);
        loadUserInfoFromPrefs();
        refreshViews();
        // Fills the button at once, so the code appears before the timer's first refresh at the
        // next period.
        refreshOtpText();
        // The timer runs only when KEY_ISOTPFAST is "1", which serverResponseHandler writes for
        // statuses "1" and "2".
        if(userInfo.getIsOtpFast().equals("1")){
        	otpCountdown = (int) ((System.currentTimeMillis()/1000
        			+Long.parseLong(userInfo.getDiffTime())) % 30);

             // The flag is static, so every instance of this activity shares it. onPause clears
             // it, and the loop exits at its next check, up to a second later. A loop that this
             // new timer replaces exits at its next check too.
             timerRunning = true;
             startOtpTimer();
        }
        
        // Login polling runs only when the stored login flag is "1".
        if (userInfo.getLogin().equals("1"))
        {
        	pollingActive = true;
        	startLoginPolling();
        }
        
        // With a levelHigh lock and a stored lock value other than 16777215, account info is
        // fetched again on each resume, under the same name-or-network condition as onCreate.
        if(userInfo.getAccountLock().equals(String.valueOf(AccountTypes.levelHigh))){
        	 if(Integer.parseInt(userInfo.getLockValue()) == 16777215){
        		photoView.setImageState(false);
        	 }else{
        		Boolean hasNet = NetworkUtil.isNetworkAvailable(this);
                if(!userInfo.getUserName().equals("null") || hasNet)		// 已绑定过账号或者有网络
                    fetchAccountInfo();
        	 }
        }
        
        super.onResume();
    }
    /**
     * 显示当前的动态口令
     */
    void refreshOtpText()  {
    	// Shows the code for the current period, cp / 30, the same value that currentOtpCode
    	// computes.
    	long cp = System.currentTimeMillis()/1000+Long.parseLong(userInfo.getDiffTime());
    	long cpseRefresh = cp/30;
          String otp = CodeGenerator.generate(userInfo.getBid(), cpseRefresh);
    	otpButton.setText(otp);
    }

    /**
     * 计算当前的动态口令
     */
    String currentOtpCode()
    {
    	// playOtpTones uses this, so the spoken digits match the displayed code while the period
    	// doesn't change.
    	long cp = System.currentTimeMillis() / 1000 + Long.parseLong(userInfo.getDiffTime());
    	long cpseRefresh = cp / 30;
    	String otp = CodeGenerator.generate(userInfo.getBid(), cpseRefresh);
    	return otp;
    }

    /**
     * 动态口令倒计时刷新
     */
    void startOtpTimer()  {
        // timerThread is assigned before start, so the new loop passes its ownership check and any
        // older loop fails it.
        timerThread = new Thread(otpTickTask);
        timerThread.start();
    }

    @Override
    protected void onPause()
    {
        ActivityTracker.onPause(this);
        // Both background loops stop through these flags, or when onResume starts their
        // replacements. The login poll notices within its 5-second sleep.
        if (timerRunning)
        {
            timerRunning = false;
        }
        pollingActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the same two flags as onPause, so both loops end even if onPause did not run.
        if (timerRunning)
        {
            timerRunning = false;
        }
        pollingActive = false;
        super.onDestroy();
    }

    /**
     * 每5秒查询一次待确认的登录请求
     */
    void startLoginPolling()  {
		// Each pass sleeps 5 s before querying, so the first query comes 5 s after the poll
		// starts. While canShowRequest is false a pass only sleeps. An exception in one pass is
		// printed and the loop carries on.
		pollThread = new Thread() {

			@Override
			public void run() {
				while (pollingActive && pollThread == this) {
					try {
						Thread.sleep(5000);
						if (canShowRequest) {
							pendingRequestText = pollLoginRequest(MainActivity.this);
							// An empty or blank result means no unseen request, and no dialog is
							// shown.
							if (!pendingRequestText.trim().equals("")) {
								canShowRequest = false;
								loginRequestDialogHandler.sendEmptyMessage(0);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		};
		pollThread.start();
	}

	/**
	 * 查询服务器上的登录请求
	 * @param context
	 * @return 新登录请求的提示文本，没有新请求时为空串
	 */
	private String pollLoginRequest(
			Context context) {
		// Runs on the poll thread. The stored uuid is appended to AccountTypes.LOGIN_REQUEST.
		// "410" returns "". Otherwise the first login whose time is not yet in seenRequestKeys is
		// recorded and formatted, and its check id is kept; the loop stops there, so other new
		// requests wait for later polls. Example: logins at times A and B with A already seen
		// returns B's text, and the next poll returns "" unless a newer time appears.
		List<String> checkID = new ArrayList<String>();
		String pushinfo = PrefsUtil.getString(context, EumnContent.KEY_UUID.getValue());
		String upData = AccountTypes.LOGIN_REQUEST + pushinfo;
		SafeCenterClient getUtil = new SafeCenterClient();
		String returnData = getUtil.requestSafeCenter(upData);
		String checkid = "";
		if (returnData.equals("410")) {
			
		} else {
			if (returnData.equals("201")) {
				// This runs on the poll thread: polling stops here, and uiHandler clears the prefs and
				// shows the unbind dialog on the main thread, as it does for the account sync.
				pollingActive = false;
				uiHandler.sendEmptyMessage(1000);// 如果已经注销走解绑流程
			} else {
				List<LoginInfo> logins = JsonParser.parseLoginInfos(returnData);
				if (logins.size() > 0) {
					for (int i = 0; i < logins.size(); i++) {
						LoginInfo info = logins.get(i);
						// Requests are told apart only by their time string, so a second request
						// with the same time is never shown.
						if (!seenRequestKeys.contains(info.getTime())) {
							seenRequestKeys.add(info.getTime());
							checkid = info.getTime() + " 在地点：" + info.getLocation() + "  发起：" + info.getRequestType() + "请求，是否放行？";
							pendingCheckId = info.getCheckId();
							break;
						}
					}
				}
			}
		}
		return checkid;
	}

	/**
	 * 向服务器请求校验应答
	 * 
	 * @return 应答，失败时为 "false"
	 */
	private String requestAnswer() {
		// Sends the stored IMEI through SafeCenterAuth.requestAuth. "410" and "1100" become
		// "false"; "201" clears preferences, shows the unbind dialog and also returns "false". Any
		// other reply is returned unchanged, and confirmLoginRequest sends it as the username
		// field. The 201 branch builds a dialog, so this must run on the main thread, as it does
		// from the dialog's button.
		String imei = PrefsUtil.getString(this, EumnContent.KEY_IMEI.getValue());
		SafeCenterAuth getUtil = new SafeCenterAuth();
		String requestTimes = getUtil.requestAuth(this, imei, EumnContent.FUNCTION_REQUEST.getValue());
		if (requestTimes.equals("410")) {
			return "false";
		} else if (requestTimes.equals("1100")) {
			return "false";
		} else if (requestTimes.equals("201")) {
			PrefsUtil.clear(MainActivity.this);

			final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 将界面设置给自定义的dialog
			dialog.setContentView(R.layout.simple_one_dialog);
			TextView dialogTitle = ((TextView) dialog.findViewById(R.id.simple_one_title_txt));
			dialogTitle.setText("账号已被注销");

			TextView dialogMessage = ((TextView) dialog.findViewById(R.id.simple_one_dialog_txt));
			dialogMessage.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");

			((ImageView) dialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);

			Button okButton = (Button) dialog.findViewById(R.id.simple_one_ok);
			okButton.setText("确定");
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AccountUnbinder.unbind(MainActivity.this, IndexActivity.openActivities);
					dialog.dismiss();
				}
			});
			dialog.show();
			return "false";
		}
		return requestTimes;
	}
	/**
	 * 登录确认
	 * 
	 * @param checkIDString 登录请求的校验号
	 */
	private void confirmLoginRequest(String checkIDString) {
		// Shows progress, gets the answer, then sends LOGIN_CONFIRM followed by uuid, answer and
		// check id joined by commas; for example uuid "x", answer "u" and id "c" give the prefix
		// plus "x,u,c". Only a "201" reply is acted on, and other replies give no feedback. Both
		// branches reach dismissProgress.
		showProgress("正在放行...");
		String username = requestAnswer();
		if (!username.equals("false")) {
			String pushinfo = PrefsUtil.getString(this, EumnContent.KEY_UUID.getValue());
			String upData = AccountTypes.LOGIN_CONFIRM + pushinfo + "," + username + "," + checkIDString;
			SafeCenterClient getUtil = new SafeCenterClient();
			String result = getUtil.requestSafeCenter(upData);
			if (result.equals("201")) {
				// 如果已经注销走解绑流程
				PrefsUtil.clear(MainActivity.this);

				final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// 将界面设置给自定义的dialog
				dialog.setContentView(R.layout.simple_one_dialog);
				TextView dialogTitle = ((TextView) dialog.findViewById(R.id.simple_one_title_txt));
				dialogTitle.setText("账号已被注销");

				TextView dialogMessage = ((TextView) dialog.findViewById(R.id.simple_one_dialog_txt));
				dialogMessage.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");

				((ImageView) dialog.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);

				Button okButton = (Button) dialog.findViewById(R.id.simple_one_ok);
				okButton.setText("确定");
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AccountUnbinder.unbind(MainActivity.this, IndexActivity.openActivities);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		dismissProgress();
	}

	/**
	 * 播放数字音频
	 */
	public void playOtpTones()
	{
		// Digits are parsed one character at a time: a code "482913" gives [4,8,2,9,1,3]. The
		// array always has 6 slots, so a shorter code leaves trailing zeros, which play music0.
		String otp = currentOtpCode();
		otpDigits = new int[6];

		for (int i = 0; i < otp.length(); i++) {
			otpDigits[i] = Integer.parseInt(otp.substring(i, i + 1));
		}
		// The position in this array is the digit, so music0 to music9 must stay in this order.
		musicIds = new int[] { 
				R.raw.music0, 
				R.raw.music1,
				R.raw.music2,
				R.raw.music3,
				R.raw.music4,
				R.raw.music5,
				R.raw.music6,
				R.raw.music7,
				R.raw.music8,
				R.raw.music9};
        // Stays unclickable until otpButtonResetHandler re-enables it, so a second playback can't
        // start while one is running.
        otpButton.setClickable(false);
		startTonePlayback(otpDigits);
	}

	/**
	 * 设置播放参数并启动播放线程
	 * @param otpDigits 需要播放的数字音符
	 */
	public void startTonePlayback(int[] otpDigits)
	{
		// Maps each digit to its resource, so [4,8,...] starts with musicIds[4]. An exception
		// here, for example a digit outside 0–9, is swallowed and no thread starts.
		try
		{
			toneCount = otpDigits.length;
			musicResIds = new int[toneCount];
            remainingTones = toneCount;
			for(int i=0;i<toneCount;i++)
			{
				musicResIds[i]=musicIds[otpDigits[i]];
			}
			playThread = new TonePlaybackThread();
			playThread.start();
		}
		catch (Exception ex)
		{
		}
	}
    /**
     * 依次播放各位数字，每个间隔550毫秒
     */
    class TonePlaybackThread extends Thread {
        /**
         * Plays one tone per pass and then sleeps 550 ms, so six digits take about 3.3 s before
         * the reset message. The sleep does not wait for a clip to finish, so a clip longer than
         * 550 ms overlaps the next one.
         */
        @Override
        public synchronized void run() {
            super.run();
            while(remainingTones > 0)
            		{
                try {
                    playNextTone();
                    remainingTones--;
                    Thread.sleep(550);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset before the message is sent, so a playback started right after the button is
            // re-enabled begins at index 0.
            toneIndex = 0;
            otpButtonResetHandler.sendEmptyMessage(0);
        }
    }
	/**
	 * 播放音符
	 */
	public void playNextTone()
	{           
		// Reads and advances toneIndex in one step, so successive calls walk through musicResIds.
		// Each tone gets its own player, which releases itself on completion; the mediaPlayer
		// field holds only the latest one. MediaPlayer.create returns a prepared player, and after
		// stop it must be prepared again before start.
		mediaPlayer=MediaPlayer.create(MainActivity.this,musicResIds[toneIndex++]);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer arg0)
			{ 
				arg0.release();
			}
		});
		
		try
		{
	        if(mediaPlayer != null)
	        {
	        	mediaPlayer.stop();
	        }
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 从偏好设置读取用户信息
	 */
	void loadUserInfoFromPrefs() {
		// Each field comes from its own preference key; onCreate and onResume both call this
		// before refreshViews.
		userInfo.setBid(PrefsUtil.getString(this, EumnContent.KEY_BID.getValue()));
		userInfo.setUuid(PrefsUtil.getString(this, EumnContent.KEY_UUID.getValue()));
		userInfo.setDiffTime(PrefsUtil.getString(this, EumnContent.KEY_DIFFTIME.getValue()));
		userInfo.setUserName(PrefsUtil.getString(this, EumnContent.KEY_USER_NAME.getValue()));
		userInfo.setPhone(PrefsUtil.getString(this, EumnContent.KEY_PHONE.getValue()));
		userInfo.setImageUrl(PrefsUtil.getString(this, EumnContent.KEY_IMAGE_URL.getValue()));
		userInfo.setIsOtpFast(PrefsUtil.getString(this, EumnContent.KEY_ISOTPFAST.getValue()));
		userInfo.setIsJiuxing(PrefsUtil.getString(this, EumnContent.KEY_ISJIUXING.getValue()));
		userInfo.setLogin(PrefsUtil.getString(this, EumnContent.KEY_LOGIN.getValue()));
		userInfo.setPassword(PrefsUtil.getString(this, EumnContent.KEY_PASSWARD.getValue()));
		userInfo.setPushInfo(PrefsUtil.getString(this, EumnContent.KEY_PUSHINFO.getValue()));
		userInfo.setSafePhone(PrefsUtil.getString(this, EumnContent.KEY_SAFE_PHONE.getValue()));
		userInfo.setRemoteVersion(PrefsUtil.getString(this, EumnContent.KEY_REMOTEVERSION.getValue()));
		userInfo.setAccountLock(PrefsUtil.getString(this, EumnContent.KEY_ACCOUNT_LOCK.getValue()));
		userInfo.setLockValue(PrefsUtil.getString(this, EumnContent.KEY_LOCK_VALUE.getValue()));
		userInfo.setAlipay(PrefsUtil.getString(this, EumnContent.KEY_ALIPAY.getValue()));
	}

/**
 * 进度条显示
 * 
 * @param string 提示文字
 */
public void showProgress(String string) {
	// A single dialog is kept and only its message changes between calls.
	if (progressDialog == null) {
		progressDialog = new ProgressDialog(this);
	}
	progressDialog.setMessage(string);
	progressDialog.show();
}

/** 取消进度条 */
public void dismissProgress() {
	// Requires an earlier showProgress call, or progressDialog is still null.
	progressDialog.dismiss();
}
/**
 * 本地支付宝验证状态与服务器下发的口令状态不一致时显示提示
 * @param alipay_check 本地保存的支付宝验证状态
 * @param otpstatus 动态口令状态
 * @param message 提示信息
 */
private void notifyOtpHint(String alipay_check,String otpstatus,String message)  {
	// The expected pairs are KEY_ALIPAY "2" with status "0", "0" with "1" and "1" with "2", the
	// pairs serverResponseHandler writes. The hint shows only when the stored value is one of
	// these three and the status doesn't match it: stored "0" with status "2" shows it, and stored
	// "0" with "1" doesn't. Any other stored value never shows it.
	if(alipay_check.equals("2") && !otpstatus.equals("0")){
		Message msg = new Message();
		msg.obj = message;
		alertHandler.sendMessage(msg);
	}else if(alipay_check.equals("0") && !otpstatus.equals("1")){
		Message msg = new Message();
		msg.obj = message;
		alertHandler.sendMessage(msg);
	}else if(alipay_check.equals("1") && !otpstatus.equals("2")){
		Message msg = new Message();
		msg.obj = message;
		alertHandler.sendMessage(msg);
	}
	 
}
}
