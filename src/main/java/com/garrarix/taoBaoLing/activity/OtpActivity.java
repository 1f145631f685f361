/*
 * Shows a six-digit code that changes every 30 seconds, drawn as digit images with a bar that
 * grows through each period, and runs the flow that turns on the payment verification linked to
 * the account. onCreate loads the bid and a clock offset from preferences, builds the code with
 * CodeGenerator from the bid and the counter (epoch seconds + offset) / 30, and starts a clock
 * thread. That thread posts to UI-thread handlers that resize the bar and, when a period rolls
 * over, fill nextCode and start one FlipThread per digit, which posts to flipHandler to animate
 * that digit. The open button runs a query on a worker thread, then checkResultHandler may
 * confirm, SafePayLauncher runs, alipayResultHandler parses its result string and starts a bind
 * request, and serverResultHandler stores the new bid and flags. The static running flag ties the
 * clock loop to onPause and onResume.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.CodeGenerator;
import unnamed.DialogFactory;
import unnamed.AlipayChecker;
import unnamed.SafePayLauncher;
import unnamed.InitResultInfo;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.ScreenScaler;
import unnamed.SafeCenterClient;
import unnamed.SafeCenterAuth;
import unnamed.PrefsReader;
import unnamed.AccountUnbinder;

/**
 * The digit arrays, secondsIntoPeriod and timeOffset are static, so they are shared by every
 * instance of this screen and by the threads it starts.
 */
public class OtpActivity extends Activity {

    /**
     * The clock loop runs only while this is true. onPause and onDestroy clear it, and onResume
     * starts a new clock thread only when it finds it false. Because it is static, the value
     * carries over from one instance to the next.
     */
    public static boolean running = true;

    /**
     * codeHandler rebuilds the code only for messages whose what equals this value.
     */
    private static int clockMessageWhat = 1;

    /**
     * Seconds already spent in the current 30-second period, 0 to 29, taken as (epoch seconds +
     * timeOffset) % 30. For example, 1000 s plus an offset of 10 gives 1010 % 30 = 20. The clock
     * thread writes it and restoreWidthHandler reads it on the UI thread.
     */
    private static int secondsIntoPeriod = 0;

    /**
     * Seconds added to the local clock before each code is built. It is loaded from KEY_DIFFTIME
     * and replaced by a successful time check.
     */
    private static long timeOffset = 0;

    /**
     * Token cut out of the launcher result string and sent as alipayTokenId in the bind request.
     */
    private static String alipayToken = "";

    /**
     * Body returned by the bind request. The worker thread writes it before it messages
     * serverResultHandler, which then reads it.
     */
    private static String serverResponse = "";

    // view
    private ImageView topImage1;

    private ImageView topImage2;

    private ImageView topImage3;

    private ImageView topImage4;

    private ImageView topImage5;

    private ImageView topImage6;

    private ProgressBar progressBar;

    private ImageButton volumeButton;

    private ImageButton topShowButton;

    private ImageButton checkTimeButton;

    private Button openAlipayButton;

    private LinearLayout otpTextLayout;

    private LinearLayout progressBarLayout;

    private TextView alipayText;

    private TextView closeAlipayText;

    /**
     * Last seconds value the bar was sized from. It is reset to 0 at each period rollover.
     */
    private int progressWidth = 0;

    // media
    private int[] soundIds;

    /**
     * Indexed by digit, so soundResIds[7] is the clip for 7.
     */
    private int[] soundResIds;

    /**
     * Player for the clip most recently started. Each player releases itself when its clip
     * completes.
     */
    private MediaPlayer mediaPlayer;

    private Thread clockThread;

    /**
     * Runs voiceRunnable, which animates the volume icon until voiceIdle turns true again.
     */
    private Thread voiceThread;

    /**
     * Clips still to be started. playSounds sets it and PlaybackThread counts it down to 0.
     */
    int pendingSounds;

    /**
     * True when no playback is in progress. The volume button does nothing while it is false.
     * PlaybackThread sets it back to true when it finishes, and that ends voiceRunnable.
     */
    private boolean voiceIdle = true;

    /**
     * Indexed by digit value, so digitDrawables[d] is the image for d.
     */
    private int[] digitDrawables;

    private ImageView[] digitViews;

    /**
     * Per digit, whether its view shows the back image of its last flip. Each flip end toggles the
     * entry and picks the image from it.
     */
    private boolean[] digitFlipped;

    /**
     * Digits shown now, always six entries each 0 to 9, so they can index digitDrawables and
     * soundResIds.
     */
    private static int[] currentCode;

    /**
     * Digits for the new period, filled by codeHandler before the flips start.
     */
    private static int[] nextCode;

    /**
     * Mirrors KEY_ISOTPFAST: "1" means true, and "0" makes it false.
     */
    private boolean otpOnTop = true;

    /**
     * Holds the bid the code is built from and the state string ("0", "1" or "2") that decides
     * which views updateAlipayState shows.
     */
    private InitResultInfo otpState = new InitResultInfo();

    PlaybackThread soundThread;

    int soundCount;

    /**
     * Index in soundIds of the next clip. playNextSound advances it and PlaybackThread resets it
     * to 0 when done.
     */
    int soundIndex;

    /**
     * Length of each half of a flip, in milliseconds, chosen anew by every flipDigit call.
     */
    private int flipDuration = 100;

    /**
     * Dialog shown while the external launcher runs. case 1 of alipayResultHandler and a repeat
     * launch dismiss it.
     */
    private ProgressDialog loadingDialog = null;

    /**
     * Dialog shown during a server request. checkResultHandler and serverResultHandler each
     * dismiss it when the reply arrives.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Body of the query request, written by the worker thread before checkResultHandler reads it.
     */
    private String serviceResponse = "";

    private float scaleBase = 5;

    /**
     * Screen-scaled factor from ScreenScaler.scale(this, scaleBase). zeroWidthHandler multiplies
     * the width by it.
     */
    private int progressScale = 5;

    /**
     * Acts only when the state is "0" or "2" and AlipayChecker finds the helper present; otherwise
     * a click does nothing. The button stays disabled until checkResultHandler re-enables it,
     * which prevents a second query from starting meanwhile.
     */
    private View.OnClickListener openAlipayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // if alipay open, return
            if (otpState.getAlipayState().equals("0") || otpState.getAlipayState().equals("2")) {
                AlipayChecker mspHelper = new AlipayChecker();
                boolean isMobile_spExist = mspHelper.isMobileSpExist(OtpActivity.this);
                if (isMobile_spExist) {
                    ActivityTracker.onEvent(OtpActivity.this, "Button:软件内部打通支付宝", 1L);
                    showProgressDialog();
                    openAlipayButton.setEnabled(false);
                    new Thread() {
                        public void run() {
                            String uuid = PrefsUtil.getString(
                                    OtpActivity.this,
                                    EumnContent.KEY_UUID.getValue());
                            // If building the JSON throws, urlStr stays as initialised and is
                            // still sent.
                            String urlStr = "";
                            try {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("service",
                                        AccountTypes.SERVICE_ALIPAY_QUERY);
                                jsonObject.put("uuid",
                                        uuid);
                                urlStr = jsonObject.toString();
                            } catch (Exception e) {

                            }
                            // The request blocks, so it runs on this worker thread. The response
                            // goes into a field before the empty message is sent, so the handler
                            // reads a finished value.
                            SafeCenterClient util = new SafeCenterClient();
                            serviceResponse = util
                                    .requestSafeCenter(urlStr);
                            checkResultHandler
                                    .sendEmptyMessage(0);
                        }
                    }.start();
                }
            }

        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its code runs on the UI
     * thread. A result of "202" carries username, sid and a cert flag: when cert is true the user
     * must confirm first, otherwise the launcher starts at once. Codes "414" and "415", and any
     * other code, each end in a dialog. Any JSON error, including a reply that is not JSON, shows
     * the network dialog.
     */
    private Handler checkResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            openAlipayButton.setEnabled(true);
            try {
                // get the result from server
                JSONObject arr = new JSONObject(serviceResponse);
                String sign = arr.getString("result").toString();
                if (sign.equals("202")) {
                    String alipay_name = arr.getString("username").toString();
                    String sid = arr.getString("sid").toString();
                    // get cert condition
                    boolean iscretUser = arr.getBoolean("cert");
                    if(iscretUser) {
                        showBindConfirm(alipay_name,sid);
                    }else {
                        startAlipayBind(alipay_name,sid);
                    }
                } else if (sign.equals("414")) {
                    // The server message is shown with one fixed phrase swapped for another before
                    // display.
                    String msgString = arr.getString("message").toString()
                            .replaceAll("绑定手机宝令","开启支付宝付款验证");
                    DialogUtils.showSimpleDialog(OtpActivity.this,
                            R.drawable.dialog_app_icon, "开启支付宝验证失败",
                            msgString, "确定");

                } else if (sign.equals("415")) {
                    DialogUtils.showSimpleDialog(OtpActivity.this,
                            R.drawable.dialog_app_icon, "开启失败",
                            "开启支付宝验证失败，请稍后再试",
                            "确定");
                } else {
                    DialogUtils.showSimpleDialog(OtpActivity.this,
                            R.drawable.dialog_app_icon, "开启失败",
                            "你的淘宝账号没有绑定支付宝账号",
                            "确定");
                }
            } catch (Exception e) {
                DialogUtils.showSimpleDialog(OtpActivity.this,
                        R.drawable.dialog_app_icon, "网络不稳定",
                        "您的手机网络不稳定，请稍后再试！",
                        "确定");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the launcher result as a String in msg.obj with what 1, the value startAlipayBind
     * passes to launch. Any other what is ignored.
     */
    private Handler alipayResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String strRet = (String) msg.obj;

                switch (msg.what) {
                    case 1:
                        openAlipayButton.setEnabled(true);
                        dismissLoadingDialog();
                        try {
                            // The status is the text between "resultStatus={" and "};memo=". For
                            // example, "resultStatus={9000};memo={};result={...token=\"ab\"}"
                            // gives "9000". If either marker is absent, substring throws and the
                            // inner catch shows the system error dialog.
                            String result = "resultStatus={";
                            int resultStart = strRet.indexOf("resultStatus={");
                            resultStart = resultStart + result.length();
                            int resultEnd = strRet.indexOf("};memo=");
                            result = strRet
                                    .substring(resultStart, resultEnd);
                            // On "9000" the token is the text after token=" up to the first "} in
                            // the string. In the example above that is ab.
                            if (result.equals("9000")) {
                                alipayToken = "token=\"";
                                int tokenStart = strRet.indexOf("token=\"");
                                tokenStart = tokenStart + alipayToken.length();
                                int tokenEnd = strRet.indexOf("\"}");
                                alipayToken = strRet
                                        .substring(tokenStart, tokenEnd);

                                // The dialog stays up until serverResultHandler dismisses it.
                                showProgressDialog();

                                new Thread() {

                                    @Override
                                    public void run() {
                                        String imei = PrefsUtil.getString(
                                                OtpActivity.this,
                                                EumnContent.KEY_IMEI
                                                        .getValue());
                                        // The answer is requested with the stored IMEI and the
                                        // FUNCTION_REQUEST value. It goes into the bind request
                                        // together with the uuid and the token.
                                        SafeCenterAuth getUtil = new SafeCenterAuth();
                                        String answer = getUtil.requestAuth(
                                                OtpActivity.this, imei,
                                                EumnContent.FUNCTION_REQUEST
                                                        .getValue());
                                        String uuid = PrefsUtil.getString(
                                                OtpActivity.this,
                                                EumnContent.KEY_UUID
                                                        .getValue());
                                        String urlStr = "";
                                        try {

                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put(
                                                    "service",
                                                    AccountTypes.SERVICE_ALIPAY_BIND);
                                            jsonObject.put(
                                                    "uuid",
                                                    uuid);
                                            jsonObject.put(
                                                    "answer",
                                                    answer);
                                            jsonObject.put(
                                                    "alipayTokenId",
                                                    alipayToken);
                                            urlStr = jsonObject.toString();
                                        } catch (Exception e) {

                                        }
                                        SafeCenterClient util = new SafeCenterClient();
                                        serverResponse = util
                                                .requestSafeCenter(urlStr);
                                        // Sent only after serverResponse is assigned, so the
                                        // handler sees this request's reply.
                                        serverResultHandler.sendEmptyMessage(0);
                                    }
                                }.start();

                            } else {
                                // The memo is the text between "memo={" and "};result=". It
                                // becomes the dialog text only for codes without a fixed message
                                // below.
                                String memo = "memo={";
                                int memoStart = strRet.indexOf("memo={");
                                memoStart = memoStart + memo.length();
                                int memoEnd = strRet.indexOf("};result=");
                                memo = strRet.substring(memoStart,
                                        memoEnd);

                                // parseInt throws on a status that is not numeric, and the inner
                                // catch shows the system error dialog.
                                switch (Integer.parseInt(result)) {
                                    case 6000:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "支付服务正在进行升级操作",
                                                "确定");
                                        break;
                                    case 6001:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "用户中途取消支付操作",
                                                "确定");
                                        break;
                                    case 4010:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "请重新绑定账户",
                                                "确定");
                                        break;
                                    case 4001:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "数据格式不正确",
                                                "确定");
                                        break;
                                    case 4000:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "系统异常",
                                                "确定");
                                        break;
                                    case 4004:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "该用户已解除绑定",
                                                "确定");
                                        break;
                                    case 4006:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "开启支付宝验证失败",
                                                "确定");
                                        break;
                                    case 4005:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "绑定失败或没有绑定",
                                                "确定");
                                        break;
                                    case 4003:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                "该用户绑定的支付宝账户被冻结或不允许开启验证",
                                                "确定");
                                        break;
                                    default:
                                        DialogUtils.showSimpleDialog(
                                                OtpActivity.this,
                                                R.drawable.dialog_app_icon,
                                                "开启失败",
                                                memo,
                                                "确定");
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            DialogUtils.showSimpleDialog(
                                    OtpActivity.this,
                                    R.drawable.dialog_app_icon, "开启失败",
                                    "系统异常", "确定");
                        }
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 处理开启支付宝验证的服务器结果
     */
    Handler serverResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            String result = "410";
            try {
                result = new JSONObject(serverResponse).getString("result")
                        .toString();
            } catch (Exception e) {

            }
            if (!serverResponse.equals("410") && !result.equals("410")) {
                if (result.equals("202")) {
                    try {
                        String bid = new JSONObject(serverResponse)
                                .getString("bid").toString();
                        // After success the state becomes "1", so the open button is hidden and
                        // the code views shown, the same layout updateAlipayState gives for "1".
                        openAlipayButton.setVisibility(View.GONE);
                        PrefsUtil.putString(OtpActivity.this,
                                EumnContent.KEY_BID.getValue(), bid);
                        PrefsUtil.putString(OtpActivity.this,
                                EumnContent.KEY_ALIPAY.getValue(), "1");
                        // Turning the feature on also pins the code to the home page, both in
                        // memory and in preferences.
                        otpOnTop = true;
                        PrefsUtil.putString(OtpActivity.this,
                                EumnContent.KEY_ISOTPFAST.getValue(), "1");
                        updateTopButton();
                        otpState.setAlipayState("1");
                        // setBid must come before refreshCode, because refreshCode builds the code
                        // from otpState's bid. Without this order the old bid's digits would stay
                        // on screen until the next period.
                        otpState.setBid(bid);
                        refreshCode();
                        ActivityTracker.onEvent(OtpActivity.this,
                                "Button:软件内部开启支付宝验证成功", 1L);
                        DialogUtils.showSimpleDialog(OtpActivity.this,
                                R.drawable.alipay, "开启支付宝验证成功",
                                "以后本口令可使用于支付宝付款，淘宝网，阿里旺旺，天猫商城等全部校验，谢谢你的使用！",
                                "确定");
                        alipayText.setVisibility(View.VISIBLE);
                        alipayText.setText("本口令可以用于支付宝付款，淘宝网，阿里旺旺，天猫商城等校验");
                        closeAlipayText.setVisibility(View.GONE);
                        otpTextLayout.setVisibility(View.VISIBLE);
                        progressBarLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        DialogUtils.showSimpleDialog(OtpActivity.this,
                                R.drawable.alipay, "开启支付宝验证失败",
                                "开启失败", "确定");
                    }
                } else {
                    try {
                        String msgResult = new JSONObject(serverResponse)
                                .getString("message").toString();
                        DialogUtils.showSimpleDialog(OtpActivity.this,
                                R.drawable.alipay, "开启支付宝验证失败",
                                msgResult, "确定");
                    } catch (Exception e) {
                        DialogUtils.showSimpleDialog(OtpActivity.this,
                                R.drawable.alipay, "开启支付宝验证失败",
                                "开启失败", "确定");
                    }
                }
            } else {
                DialogUtils.showSimpleDialog(OtpActivity.this,
                        R.drawable.net_wrong_icon, "网络不稳定",
                        "你的网络不稳定，请稍后再试！", "确定");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 头部otp图标旋转动画
     */
    private Handler flipHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int i = msg.what;
            flipDigit(i, currentCode[i], nextCode[i]);
        }
    };

    /**
     * The order matters: the views and digit arrays must exist before refreshCode, and the bid and
     * offset must be loaded before the first code is built. parseLong needs a numeric string
     * stored under KEY_DIFFTIME and throws otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);

        // Registered so that AccountUnbinder.unbind, which receives this list, can reach this
        // screen.
        IndexActivity.openActivities.add(this);

        // scale factor for the progress bar width
        progressScale = ScreenScaler.scale(this, scaleBase);

        // get views
        topImage1 = (ImageView) findViewById(R.id.top_1_img);
        topImage2 = (ImageView) findViewById(R.id.top_2_img);
        topImage3 = (ImageView) findViewById(R.id.top_3_img);
        topImage4 = (ImageView) findViewById(R.id.top_4_img);
        topImage5 = (ImageView) findViewById(R.id.top_5_img);
        topImage6 = (ImageView) findViewById(R.id.top_6_img);
        progressBar = (ProgressBar) findViewById(R.id.otp_progressbar_Horizontal);
        volumeButton = (ImageButton) findViewById(R.id.otp_volume);
        checkTimeButton = (ImageButton) findViewById(R.id.check_time_btn);
        topShowButton = (ImageButton) findViewById(R.id.top_show_btn);
        openAlipayButton = (Button) findViewById(R.id.open_alipay_btn);
        alipayText = (TextView) findViewById(R.id.alipay_txt);
        otpTextLayout = (LinearLayout) findViewById(R.id.show_otp_text);
        progressBarLayout = (LinearLayout) findViewById(R.id.pross_bar_lay);
        closeAlipayText = (TextView) findViewById(R.id.close_alipay_txt);

        // set digit icons
        digitDrawables = new int[]{R.drawable.otp_0, R.drawable.otp_1,
                R.drawable.otp_2, R.drawable.otp_3, R.drawable.otp_4,
                R.drawable.otp_5, R.drawable.otp_6, R.drawable.otp_7,
                R.drawable.otp_8, R.drawable.otp_9};

        // set digit group ， set digit status
        digitViews = new ImageView[]{topImage1, topImage2, topImage3,
                topImage4, topImage5, topImage6};
        digitFlipped = new boolean[6];
        //set digit sounds
        soundResIds = new int[]{R.raw.music0, R.raw.music1, R.raw.music2,
                R.raw.music3, R.raw.music4, R.raw.music5, R.raw.music6,
                R.raw.music7, R.raw.music8, R.raw.music9};
        // set opt status; set opt code
        currentCode = new int[6];
        nextCode = new int[6];

        // get bid
        String tmpdif = PrefsUtil.getString(this, EumnContent.KEY_BID.getValue());
        otpState.setBid(tmpdif);
        //get difftime
        timeOffset = Long.parseLong(PrefsUtil.getString(this,
                EumnContent.KEY_DIFFTIME.getValue()));
        // whether the code is pinned to the home page
        if (PrefsUtil.getString(this, EumnContent.KEY_ISOTPFAST.getValue())
                .equals("0")) {
            otpOnTop = false;
        }

        // Seeds the clock loop's position in the period before startClock, so the first pass
        // compares against a current value.
        secondsIntoPeriod = (int) (((System.currentTimeMillis() / 1000) + timeOffset) % 30);

        refreshCode();
        startClock();
        updateAlipayState();

        openAlipayButton.setOnClickListener(openAlipayListener);

        // set check time button
        checkTimeButton.setOnTouchListener(new View.OnTouchListener() {
            // Only swaps the pressed and normal images. It returns false so the click listener
            // below still receives the tap.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkTimeButton
                            .setBackgroundResource(R.drawable.round_btn_pushed);
                    checkTimeButton.setImageResource(R.drawable.time_check_push);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    checkTimeButton
                            .setBackgroundResource(R.drawable.round_btn_nomaol);
                    checkTimeButton.setImageResource(R.drawable.time_check);
                }
                return false;
            }
        });
        // The server reply is read as follows. "410" means a network error. "201" means the
        // account was revoked: preferences are cleared and the dialog's button unbinds through
        // AccountUnbinder. A reply that is blank or contains "-" counts as a failed check.
        // Anything else is taken as the server's epoch seconds.
        checkTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean hasNet = NetworkUtil.isConnected(OtpActivity.this);
                if (hasNet) {
                    ActivityTracker.onEvent(OtpActivity.this, "Button:otp时间校对",
                            1L);
                    String uuid = PrefsUtil.getString(OtpActivity.this,
                            EumnContent.KEY_UUID.getValue());
                    String url = AccountTypes.TIME_CHECK_URL + uuid;
                    SafeCenterClient getUtil = new SafeCenterClient();
                    String result = getUtil.requestSafeCenter(url);
                    if (result.equals("410")) {
                        Toast.makeText(OtpActivity.this, "您的网络不稳定，请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("201")) {
                        PrefsUtil.clear(OtpActivity.this);
                        final Dialog lDialog1 = new Dialog(OtpActivity.this,
                                R.style.CustomDialog);
                        lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        lDialog1.setContentView(R.layout.simple_one_dialog);
                        ((TextView) lDialog1
                                .findViewById(R.id.simple_one_title_txt))
                                .setText("账号已被注销");
                        ((ImageView) lDialog1.findViewById(R.id.simple_title_img))
                                .setImageResource(R.drawable.yuancheng);
                        ((TextView) lDialog1
                                .findViewById(R.id.simple_one_dialog_txt))
                                .setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
                        ((Button) lDialog1.findViewById(R.id.simple_one_ok))
                                .setText("确定");
                        ((Button) lDialog1.findViewById(R.id.simple_one_ok))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Receives every registered open screen so that the
                                        // unbinding can act on all of them, including this one.
                                        AccountUnbinder.unbind(OtpActivity.this, IndexActivity.openActivities);
                                        lDialog1.dismiss();
                                    }
                                });
                        lDialog1.show();
                    } else if (result.equals("")
                            || result.contains("-")) {
                        Toast.makeText(OtpActivity.this, "时间校对失败，请检查后再试！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The offset is server time minus local time; for example, server 1010 and
                        // local 1000 give 10. It is stored, and the shown code and clock use it at
                        // once.
                        long nowTime = (System.currentTimeMillis() / 1000);
                        long diff_time = Long.parseLong(result)
                                - nowTime;
                        PrefsUtil.putString(OtpActivity.this,
                                EumnContent.KEY_DIFFTIME.getValue(),
                                diff_time+"");
                        timeOffset = diff_time;
                        // The new offset is applied to the shown digits at once. The clock thread
                        // reads the static timeOffset on its next pass.
                        refreshCode();
                        Toast.makeText(OtpActivity.this, "时间校对成功",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OtpActivity.this,
                            "检测不到网络，请连接网络之后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // set volume sound button
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voiceIdle guard keeps two playbacks from overlapping. playSounds starts the
                // clips and voiceRunnable cycles the icon until PlaybackThread resets the flag.
                if (voiceIdle) {
                    voiceIdle = false;
                    playSounds(currentCode);
                    volumeButton
                            .setBackgroundResource(R.drawable.big_round_btn_pushed);
                    volumeButton.setImageResource(R.drawable.voice_icon_push);
                    voiceThread = new Thread(voiceRunnable);
                    voiceThread.start();
                }
            }
        });

        // set whether otp code is pinned on the home page
        topShowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the pin flag, stores "0" or "1" under KEY_ISOTPFAST and redraws the button
                // to match.
                if (otpOnTop) {
                    otpOnTop = false;
                    PrefsUtil.putString(OtpActivity.this,
                            EumnContent.KEY_ISOTPFAST.getValue(), "0");
                    updateTopButton();
                    Toast.makeText(OtpActivity.this, "取消首页置顶成功！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    otpOnTop = true;
                    PrefsUtil.putString(OtpActivity.this,
                            EumnContent.KEY_ISOTPFAST.getValue(), "1");
                    updateTopButton();
                    Toast.makeText(OtpActivity.this, "动态口令置顶首页成功！",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

  //提示将取消数字证书，确认后开始绑定。
    private void showBindConfirm(String username, String sid) {

        final String mbank = username;
        final String msid = sid;
        final Dialog lDialog1 = new Dialog(OtpActivity.this,
                R.style.CustomDialog);
        lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog1.setContentView(R.layout.simple_dialog);
        ((TextView) lDialog1.findViewById(R.id.simple_title_txt))
                .setText("温馨提示");
        ((TextView) lDialog1.findViewById(R.id.simple_dialog_txt))
                .setText("支付宝账号" + username + "将取消数字证书,同时绑定动态口令,是否继续?");
        ((ImageView) lDialog1.findViewById(R.id.simple_title_img))
                .setImageResource(R.drawable.dialog_app_icon);
        ((Button) lDialog1.findViewById(R.id.simple_ok))
                .setText("确 定");
        ((Button) lDialog1.findViewById(R.id.simple_ok))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lDialog1.dismiss();
                        startAlipayBind(mbank,msid);
                    }
                });
        ((Button) lDialog1
                .findViewById(R.id.simple_cancel)).setText("取 消");
        ((Button) lDialog1
                .findViewById(R.id.simple_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog1.dismiss();

            }
        });
        lDialog1.show();
    }
    //启动绑定安全支付小工具，发送给小工具用户名和sid
    private void startAlipayBind(String alipay_name, String sid) {
        SafePayLauncher msp = new SafePayLauncher();
        String alipayBind = "safepay://app_name=\"tb\"&biz_type=\"otp_account\"&userlogonid=\""
                + alipay_name + "\"&extern_token=\"" + sid + "\"";
        boolean bRet = msp.launch(alipayBind, alipayResultHandler,
                1, OtpActivity.this);
        if (bRet) {
            dismissLoadingDialog();
            loadingDialog = DialogFactory
                    .show(OtpActivity.this, null,
                            "正在开启支付宝验证...请稍后",
                            false, true);
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field, so a dismiss only reaches the
     * latest one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在开启支付宝验证，请稍等...");
        progressDialog.show();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Clears the field after dismissing, so a second call does nothing. Errors from dismissing are
     * printed, not thrown.
     */
    void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新动态口令
     */
    void refreshCode() {

        long time = (System.currentTimeMillis() / 1000 + timeOffset) / 30;

        String s = CodeGenerator.generate(otpState.getBid(), time);

        for (int i = 0; i < s.length(); i++) {
            int digitInt = Integer.parseInt(s.substring(i, i + 1));
            currentCode[i] = digitInt;
        }

        for (int i = 0; i < 6; i++) {
            digitViews[i].setImageResource(digitDrawables[currentCode[i]]);
        }

    }

    /**
     * 开始倒计时程序，背景线条和动态口令
     */
    void startClock() {

        clockThread = new Thread(clockRunnable);

        clockThread.start();

    }

    /**
     * 根据开启支付宝状态，确定显示哪个字段。 state 0:支付宝未开启 1：支付宝开启 2:支付宝关闭（点击开启文字）
     */
    void updateAlipayState() {
        String alipay_check = PrefsUtil
                .getString(this, EumnContent.KEY_ALIPAY.getValue());
        String otpMessage = new PrefsReader(this, "OTP_PREF_NAME")
                .getString("otpMessage");

        otpState.setAlipayState(alipay_check);
        if (otpState.getAlipayState().equals("1")) {
            otpTextLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
            alipayText.setVisibility(View.VISIBLE);
            openAlipayButton.setVisibility(View.GONE);
            if (otpMessage.equals("")) {
                alipayText.setText("本口令可以用于支付宝付款，淘宝网，阿里旺旺，天猫商城等校验");
            } else {
                alipayText.setText(otpMessage);
            }
            closeAlipayText.setVisibility(View.GONE);
        } else if (otpState.getAlipayState().equals("2")) {
            otpTextLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            alipayText.setVisibility(View.GONE);
            closeAlipayText.setVisibility(View.VISIBLE);
            openAlipayButton.setVisibility(View.VISIBLE);
            openAlipayButton.setEnabled(true);
        } else if (otpState.getAlipayState().equals("0")) {
            if (!otpMessage.equals("")) {
                alipayText.setText(otpMessage);
            }
        }
    }

    @Override
    protected void onPause() {
        // Clearing running lets the clock loop exit at its next check, up to about a second later
        // because of its sleep.
        ActivityTracker.onPause(this);
        if (OtpActivity.running)
            OtpActivity.running = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (OtpActivity.running)
            OtpActivity.running = false;

        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityTracker.onResume(this);
        if (!OtpActivity.running) {
            timeOffset = Long.parseLong(PrefsUtil.getString(OtpActivity.this,
                    EumnContent.KEY_DIFFTIME.getValue()));
            secondsIntoPeriod = (int) (((System.currentTimeMillis() / 1000) + timeOffset) % 30);
            refreshCode();
            OtpActivity.running = true;
            startClock();
        }
        updateTopButton();
        super.onResume();
    }

    void updateTopButton() {
        if (otpOnTop) {
            topShowButton.setBackgroundResource(R.drawable.round_btn_active);
            topShowButton.setImageResource(R.drawable.top_icon_active);
        } else {
            topShowButton.setBackgroundResource(R.drawable.round_btn_nomaol);
            topShowButton.setImageResource(R.drawable.top_icon);
        }
    }

    /**
     * flip the digit from front to back
     */
    void flipDigit(final int i, final int front, final int back) {
        flipDuration = (int) (Math.random() * 1000) + 100;
        AnimationSet animation = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.addAnimation(scale);
        animation.setDuration(flipDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 每次旋转完成后需要将所有状态改变
                if (digitFlipped[i]) {
                    digitViews[i].setImageResource(digitDrawables[front]);
                    digitFlipped[i] = false;
                } else {
                    digitViews[i].setImageResource(digitDrawables[back]);
                    digitFlipped[i] = true;
                }

                // 继续旋转
                AnimationSet animation2 = new AnimationSet(true);
                ScaleAnimation scale2 = new ScaleAnimation(1.0f, 1.0f, 0.0f,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                animation2.addAnimation(scale2);
                animation2.setDuration(flipDuration);
                digitViews[i].startAnimation(animation2);
            }
        });
        digitViews[i].startAnimation(animation);

    }

    /**
     * 背景音响播放程序
     *
     * @param otps
     */
    public void playSounds(int[] otps) {
        try {
            soundCount = otps.length;
            soundIds = new int[soundCount];
            pendingSounds = soundCount;
            for (int i = 0; i < soundCount; i++) {
                soundIds[i] = soundResIds[otps[i]];
            }

            soundThread = new PlaybackThread();
            soundThread.start();
        } catch (Exception e) {

        }
    }

    /**
     * MediaPlayer.create returns null when it fails, so the calls after it would throw into
     * PlaybackThread's catch. Each player releases itself on completion, so playNextSound keeps no
     * player alive past its clip.
     */
    public void playNextSound() {
        mediaPlayer = MediaPlayer.create(OtpActivity.this,
                soundIds[soundIndex++]);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            if (mediaPlayer != null)
                mediaPlayer.stop();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts one clip every 550 ms without waiting for clips to end. When the count reaches 0 it
     * resets soundIndex and sets voiceIdle, which lets the volume button work again and ends
     * voiceRunnable.
     */
    class PlaybackThread extends Thread {

        @Override
        public synchronized void run() {
            super.run();
            while (pendingSounds > 0) {
                try {
                    playNextSound();
                    pendingSounds--;
                    Thread.sleep(550);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            soundIndex = 0;
            voiceIdle = true;
        }

    }

    /**
     * Turns cancelling a dialog, such as with the back key, into a back-key press on the given
     * activity, passed with a null event.
     */
    public static class BackKeyListener implements DialogInterface.OnCancelListener {

        Activity activity;

        public BackKeyListener(Activity context) {
            this.activity = context;
        }

        public void onCancel(DialogInterface dialog) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * Its handlers are built on the main thread along with the activity, so the icon changes run
     * on the UI thread while the loop sleeps on voiceThread.
     */
    private Runnable voiceRunnable = new Runnable() {
        Handler resetIconHandler = new Handler() {
            public void handleMessage(Message msg) {
                volumeButton.setBackgroundResource(R.drawable.big_round_btn_nomaol);
                volumeButton.setImageResource(R.drawable.voice_icon_a);
            }
        };

        Handler cycleIconHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Called with i % 3, so the three images repeat in order every 900 ms while
                // playback lasts.
                switch (msg.what) {
                    case 0:
                        volumeButton
                                .setImageResource(R.drawable.voice_icon_push_2);
                        break;
                    case 1:
                        volumeButton
                                .setImageResource(R.drawable.voice_icon_push_3);
                        break;
                    case 2:
                        volumeButton
                                .setImageResource(R.drawable.voice_icon_push);
                        break;
                    default:
                        break;
                }
            }
        };

        public void run() {
            int i = 0;
            while (!voiceIdle) {
                try {
                    Thread.sleep(300);
                    cycleIconHandler.sendEmptyMessage(i % 3);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            resetIconHandler.sendEmptyMessage(0);

        }
    };

    // Clock runnable - handles clock ticking
    private Runnable clockRunnable = new Runnable() {
        // The bar width is secondsIntoPeriod * 5 pixels and the height is -1 (match parent). For
        // example, 20 seconds gives a width of 100.
        Handler restoreWidthHandler = new Handler() {
            public void handleMessage(Message msg) {
                progressWidth = secondsIntoPeriod;
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                        progressWidth * 5, -1);
                progressBar.setLayoutParams(localLayoutParams);
            }
        };

        // Empties the bar at the start of each new period.
        Handler zeroWidthHandler = new Handler() {
            public void handleMessage(Message msg) {
                progressWidth = 0;
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                        progressWidth * progressScale, -1);
                progressBar.setLayoutParams(localLayoutParams);
            }
        };

        // The counter comes from the current time rather than from secondsIntoPeriod. One
        // FlipThread per digit posts the animation, and currentCode takes the new digits
        // afterwards so the volume button speaks the code now shown.
        Handler codeHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == clockMessageWhat) {
                    long time = (System.currentTimeMillis() / 1000 + timeOffset) / 30;
                    String s = CodeGenerator
                            .generate(otpState.getBid(), time);
                    for (int i = 0; i < s.length(); i++) {
                        int digitInt = Integer.parseInt(s.substring(i, i + 1));
                        nextCode[i] = digitInt;
                    }
                    for (int i = 0; i < nextCode.length; i++) {
                        Thread thread = new FlipThread(i);
                        thread.start();

                    }
                    for (int i = 0; i < 6; i++) {
                        currentCode[i] = nextCode[i];
                    }
                }
            }
        };

        // Catches everything, including interruption, so the loop ends only when running is false.
        public void run() {
            while (running) {
                if (secondsIntoPeriod < 29 && running) {
                    try {
                        // A new value below the previous one means the period rolled over between
                        // samples, for example 28 then 1 after a slow sleep. In that case the bar
                        // is emptied and the code rebuilt here too.
                        int previousSecond = secondsIntoPeriod;
                        secondsIntoPeriod = (int) (((System
                                .currentTimeMillis() / 1000) + timeOffset) % 30);
                        // A pass that moved past second 29 into a new period changes the code
                        // here as well.
                        if (secondsIntoPeriod < previousSecond) {
                            zeroWidthHandler.sendMessage(zeroWidthHandler.obtainMessage());
                            codeHandler.sendEmptyMessage(clockMessageWhat);
                        }
                        // Posted on every pass of this branch, so the bar grows by one step a
                        // second.
                        restoreWidthHandler.sendMessage(restoreWidthHandler
                                .obtainMessage());
                        Thread.sleep(1000);
                    } catch (Throwable t) {
                    }
                } else {
                    // At 29 this branch empties the bar and posts a code rebuild, then resamples
                    // without sleeping. It runs again while the value stays at 29, and the first
                    // branch resumes once the value is below 29.
                    secondsIntoPeriod = (int) (((System.currentTimeMillis() / 1000) + timeOffset) % 30);
                    zeroWidthHandler.sendMessage(zeroWidthHandler
                            .obtainMessage());
                    codeHandler.sendEmptyMessage(clockMessageWhat);
                }

            }

        }
    };

    /**
     * 动态口令下落动画
     */
    public class FlipThread extends Thread {

        private int digit;

        public FlipThread(int digit) {
            this.digit = digit;

        }

        @Override
        public synchronized void run() {
            super.run();
            Message m = new Message();
            m.what = digit;
            flipHandler.sendMessage(m);
        }

    }
}
