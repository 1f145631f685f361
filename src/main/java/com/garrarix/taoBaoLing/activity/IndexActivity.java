/*
 * Launch screen that waits briefly, then reads stored preferences to decide which activity to open
 * next. onCreate loads the flags that routing needs and calls scheduleCheck, whose background
 * thread sleeps 500 ms and posts to checkHandler, so routeByState runs on the main thread. If
 * stored data has the KEY_ISOTPFAST key, routing picks the main, guide or password screen. If the
 * key is absent, the user is asked to sync: a worker thread puts a server reply in syncResult and
 * syncResultHandler shows a dialog for its status. Without stored data a network check leads to
 * the bind or guide screen.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.BackSignInfo;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.JsonParser;
import unnamed.BindStatus;
import unnamed.SafeCenterReporter;
import unnamed.SafeCenterBindClient;
import unnamed.AccountUnbinder;

/**
 * 应用启动页面，用来判断用户需要跳转到哪一个页面。
 */
public class IndexActivity extends BaseActivity {
    /**
     * Shared across instances; this class only adds to it in onCreate, and the no-network dialog
     * passes it to AccountUnbinder.finishAll.
     */
    public static List<Activity> openActivities = new ArrayList<Activity>();//关闭多个activity用到的list
    /**
     * Set by the account chooser in syncResultHandler and read by the worker thread it starts, to
     * pick the matching entry of accountIds.
     */
    private static int selectedAccountIndex = 0;//这个是同步用的数据
    private Activity activity = this;
    private boolean hasStoredData = false;//是否有存储的用户数据
    private boolean hasPassword = false; //是否设置了密码，设置了的话，默认需要进行密码鉴定
    /**
     * Read only when stored data exists, so its empty default is never compared on a first launch.
     */
    private String readIndexFlag = "";//已写入的标识信息，与当前标识比较以决定跳转页面
    /**
     * Overwritten in routeByState before it is read, so the initial true has no effect on routing.
     */
    private boolean otpFastEnabled = true;//是否有动态口令快捷登陆标识，没有则先提示数据同步
    private ProgressDialog progressDialog = null;
    /**
     * One client serves both the first sync query and any follow-up query for a chosen account.
     */
    private SafeCenterBindClient syncClient = new SafeCenterBindClient();
    /**
     * Written by a worker thread just before it sends the empty message, so syncResultHandler
     * reads the reply of the query that sent that message.
     */
    private BackSignInfo syncResult = null;
    /**
     * Parallel to accountIds: entry i of both comes from the same sync data, split by JsonParser
     * column 0 and column 1; lengths are checked before the chooser uses them.
     */
    private String[] accountNames = null;
    private String[] accountIds = null;

    /**
     * Created during activity construction on the main thread, so routeByState runs there and can
     * show dialogs and start activities.
     */
    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            routeByState();
        }
    };
    /**
     * Each branch below dismisses progressDialog, so any thread that posts here must first call
     * showSyncProgress.
     */
    Handler syncResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Status "202" keeps the reply: it is saved locally before the success dialog, whose
            // button opens the guide screen and closes this one.
            if (syncResult.getStatus().equals("202")) {
                PrefsUtil.saveSignInfo(activity, syncResult);//保存同步结果到本地
                progressDialog.dismiss();
                final Dialog lDialog1 = new Dialog(IndexActivity.this, R.style.CustomDialog);
                lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lDialog1.setContentView(R.layout.simple_one_dialog);

                TextView dialogTitle = (TextView) lDialog1.findViewById(R.id.simple_one_title_txt);
                dialogTitle.setText("同步成功");
                ImageView iconImg = (ImageView) lDialog1.findViewById(R.id.simple_title_img);
                iconImg.setImageResource(R.drawable.dialog_app_icon);
                TextView dialogContent = (TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt);
                dialogContent.setText("您的账号数据已经同步成功，现在可以进入星云安全中心手机版了！");
                Button lDialogBtnOK = (Button) lDialog1.findViewById(R.id.simple_one_ok);
                lDialogBtnOK.setText("确定");
                lDialogBtnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lDialog1.dismiss();
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, GuideViewDemoActivity.class);
                        startActivity(intent2);
                        finish();//销毁自己
                    }
                });
                lDialog1.show();
            } else if (syncResult.getStatus().equals("203")) {
                JsonParser jUtil = new JsonParser();
                accountNames = jUtil.splitUserIds(syncResult.getData(), 0);//关联的用户账号列表
                accountIds = jUtil.splitUserIds(syncResult.getData(), 1);
                progressDialog.dismiss();
                // Names and ids must pair one to one and be non-empty. For example, two names with
                // two ids open the chooser, and picking index 1 queries with accountIds[1]; three
                // names with two ids fall to the else branch.
                if (accountNames.length == accountIds.length && accountNames.length > 0) {
                    new AlertDialog.Builder(IndexActivity.this).setTitle("请选择您要开通安全中心的账号").setItems(accountNames, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedAccountIndex = which;
                            // Replaces the dismissed progress dialog with a new one, which the
                            // next pass through this handler dismisses.
                            showSyncProgress();
                            new Thread() {
                                public void run() {
                                    String uuid = PrefsUtil.getValue(IndexActivity.this, EumnContent.KEY_UUID.getValue());
                                    syncResult = syncClient.queryUserStatus(IndexActivity.this, uuid, accountIds[selectedAccountIndex]);
                                    syncResultHandler.sendEmptyMessage(0);
                                }
                            }.start();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Mismatched or empty account lists are handled like a failed sync: local data
                    // is cleared and the guide screen follows.
                    PrefsUtil.clearUserData(activity);//数据不一致，删除本地用户数据
                    final Dialog lDialog1 = new Dialog(IndexActivity.this, R.style.CustomDialog);
                    lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    lDialog1.setContentView(R.layout.simple_one_dialog);

                    TextView dialogTitle = (TextView) lDialog1.findViewById(R.id.simple_one_title_txt);
                    dialogTitle.setText("数据不完整");
                    ImageView iconImg = (ImageView) lDialog1.findViewById(R.id.simple_title_img);
                    iconImg.setImageResource(R.drawable.dialog_app_icon);
                    TextView dialogContent = (TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt);
                    dialogContent.setText("您的数据不完整，需要重新绑定,谢谢！");
                    Button lDialogBtnOK = (Button) lDialog1.findViewById(R.id.simple_one_ok);
                    lDialogBtnOK.setText("确定");
                    lDialogBtnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lDialog1.dismiss();
                            Intent intent2 = new Intent();
                            intent2.setClass(activity, GuideViewDemoActivity.class);
                            startActivity(intent2);
                            finish();//销毁自己
                        }
                    });
                    lDialog1.show();
                }
            } else if (syncResult.getStatus().equals("410")) {
                progressDialog.dismiss();
                DialogUtils.showSimpleDialogExit(activity, R.drawable.net_wrong_icon, "网络失败", "你的网络连接不稳定，请检查网络后再试。", "确定");
            } else if (syncResult.getStatus().equals("201")) {
                PrefsUtil.clearUserData(activity);//删除本地数据
                progressDialog.dismiss();
                final Dialog lDialog1 = new Dialog(IndexActivity.this, R.style.CustomDialog);
                lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lDialog1.setContentView(R.layout.simple_one_dialog);

                TextView dialogTitle = (TextView) lDialog1.findViewById(R.id.simple_one_title_txt);
                dialogTitle.setText("宝令手机版数据不存在");
                ImageView iconImg = (ImageView) lDialog1.findViewById(R.id.simple_title_img);
                iconImg.setImageResource(R.drawable.dialog_app_icon);
                TextView dialogContent = (TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt);
                dialogContent.setText("你好，你的宝令手机版可能已经解绑，无法直接同步数据，需要你进行绑定星云安全中心操作，谢谢！");
                Button lDialogBtnOK = (Button) lDialog1.findViewById(R.id.simple_one_ok);
                lDialogBtnOK.setText("确定");
                lDialogBtnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lDialog1.dismiss();
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, GuideViewDemoActivity.class);
                        startActivity(intent2);
                        finish();//销毁自己
                    }
                });
                lDialog1.show();
            } else {
                PrefsUtil.clearUserData(activity);//删除本地用户数据
                progressDialog.dismiss();
                final Dialog lDialog1 = new Dialog(IndexActivity.this, R.style.CustomDialog);
                lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lDialog1.setContentView(R.layout.simple_one_dialog);
                TextView dialogTitle = (TextView) lDialog1.findViewById(R.id.simple_one_title_txt);
                dialogTitle.setText("数据不完整");
                ImageView iconImg = (ImageView) lDialog1.findViewById(R.id.simple_title_img);
                iconImg.setImageResource(R.drawable.dialog_app_icon);
                TextView dialogContent = (TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt);
                dialogContent.setText("您的数据不完整，需要重新绑定,谢谢！");
                Button lDialogBtnOK = (Button) lDialog1.findViewById(R.id.simple_one_ok);
                lDialogBtnOK.setText("确定");
                lDialogBtnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lDialog1.dismiss();
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, GuideViewDemoActivity.class);
                        startActivity(intent2);
                        finish();//销毁自己
                    }
                });
                lDialog1.show();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Only fills fields and schedules routing; the navigation itself waits until routeByState runs
     * on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.onCreate(this);
        setContentView(R.layout.index);
        hasStoredData = PrefsUtil.hasUserData(this);//判断本地是否有用户数据
        openActivities.add(activity);
        if (hasStoredData) {
            // Runs when KEY_TAG1 is "0" and sets it to "1", so the old password is copied at most
            // once. The defaults in routeByState include KEY_TAG1 "0", and onCreate runs first, so
            // that copy happens on a later launch.
            if (PrefsUtil.getValue(this, EumnContent.KEY_TAG1.getValue()).equals("0")) {
                //重新写入旧密码并标记已处理
                String oldpwd = PrefsUtil.getOldValue(this, EumnContent.KEY_PASSWARD.getValue());
                PrefsUtil.setValue(activity, EumnContent.KEY_PASSWARD.getValue(), oldpwd);
                PrefsUtil.setValue(activity, EumnContent.KEY_TAG1.getValue(), "1");
            }
            readIndexFlag = PrefsUtil.getValue(this, EumnContent.KEY_READ_INDEX.getValue());
            String hasPwd = PrefsUtil.getValue(this, EumnContent.KEY_PASSWARD.getValue());
            // The literal "null" counts as unset, as does the empty string. For example, "null"
            // leaves hasPassword false, while any other non-empty value sets it true.
            if (!hasPwd.equals("null") && !hasPwd.equals("")) {
                hasPassword = true;//不为"null"字符串且不为空，就表明有设置密码
            }
        }
        // Must run after the fields above are set, because routeByState reads hasStoredData,
        // readIndexFlag and hasPassword.
        scheduleCheck();
    }

    /**
     * The 500 ms pause runs on a plain thread so the main thread can draw the index layout
     * meanwhile. Only the message is sent from here; the routing runs on the handler's thread.
     */
    void scheduleCheck() {
        new Thread() {
            public void run() {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Still sent after an interruption, so routing always follows the pause, early or
                // not.
                checkHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    //根据本地数据状态跳转页面
    void routeByState() {
        // One intent object serves every branch; each branch sets its own flags and target before
        // startActivity and then calls finish.
        Intent intent_back = new Intent();
        try {
            if (hasStoredData) {
                // A missing KEY_ISOTPFAST key sends stored-data users to the sync dialog instead
                // of to any screen.
                otpFastEnabled = PrefsUtil.containsKey(IndexActivity.this, EumnContent.KEY_ISOTPFAST.getValue());
                if (otpFastEnabled) {
                    // Defaults are filled only when KEY_ALIPAY is absent, so values already stored
                    // are not rewritten on later launches.
                    if(!PrefsUtil.containsKey(this, EumnContent.KEY_ALIPAY.getValue())){//没有KEY_ALIPAY时补全默认数据
                        PrefsUtil.addValue(this, EumnContent.KEY_ALIPAY.getValue(),"0");
                        //添加解锁等信息
                        PrefsUtil.addValue(this, EumnContent.KEY_WIDGET_LOCK.getValue(),"0");
                        PrefsUtil.addValue(this, EumnContent.KEY_LOCK_VALUE.getValue(),"0");
                        PrefsUtil.addValue(this, EumnContent.KEY_LOCK_TYPE.getValue(),"null");
                        PrefsUtil.addValue(this, EumnContent.KEY_LOCK_OPEN_TIME.getValue(),"null");
                        PrefsUtil.addValue(this, EumnContent.KEY_TAG1.getValue(),"0");
                        PrefsUtil.addValue(this, EumnContent.KEY_TAG2.getValue(),"0");
                        PrefsUtil.addValue(this, EumnContent.KEY_TAG3.getValue(),"null");
                        PrefsUtil.addValue(this, EumnContent.KEY_TAG4.getValue(),"null");
                        PrefsUtil.addValue(this, EumnContent.KEY_TAG5.getValue(),"null");
                        //添加动态口令功能开关
                        PrefsUtil.setValue(this,EumnContent.KEY_ISOTPFAST.getValue(),"1");
                    }
                    // readIndexFlag holds platformId once a binding is stored, the guide is passed or the
                    // binding branch below runs. Until then launches come here instead of to the password check.
                    if (!readIndexFlag.equals(AccountTypes.platformId)) {
                        // On this path platformId is written to KEY_READ_INDEX before opening the
                        // main screen, so the next launch goes to the password check or the main
                        // screen.
                        if (BindStatus.isBinding()) {
                            PrefsUtil.setValue(this, EumnContent.KEY_READ_INDEX.getValue(), AccountTypes.platformId);
                            //写标识信息并跳转到主界面
                            intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent_back.setClass(this, MainActivity.class);
                            startActivity(intent_back);
                            finish();
                        } else {
                            // Opens the guide screen without writing KEY_READ_INDEX, so the next
                            // launch checks BindStatus again.
                            intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent_back.setClass(this, GuideViewDemoActivity.class);
                            startActivity(intent_back);
                            finish();//销毁自己
                        }
                    } else {//写过标识的都进到这儿了
                        // With a password set, StartPwdActivity comes first; without one the main
                        // screen opens directly.
                        if (hasPassword) {//只有当设置过密码了的才要判断密码
                            intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent_back.setClass(this, StartPwdActivity.class);
                            startActivity(intent_back);
                            finish();
                        } else {
                            intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent_back.setClass(this, MainActivity.class);
                            startActivity(intent_back);
                            finish();//销毁自己
                        }
                    }
                } else {
                    //提示进行数据同步
                    final Dialog lDialog1 = new Dialog(IndexActivity.this, R.style.CustomDialog);
                    // The sync prompt's button starts the first query; closing without pressing it
                    // starts no sync.
                    lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    lDialog1.setContentView(R.layout.simple_one_dialog);
                    TextView dialogTitle = (TextView) lDialog1.findViewById(R.id.simple_one_title_txt);
                    dialogTitle.setText("数据同步");
                    ImageView iconImg = (ImageView) lDialog1.findViewById(R.id.simple_title_img);
                    iconImg.setImageResource(R.drawable.key_login);
                    TextView dialogContent = (TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt);
                    dialogContent.setText("尊敬的宝令手机版用户：\n\n您的宝令手机版已经华丽升级为星云安全中心手机版。现在需要进行数据同步，请你注意以下两点：\n\n1.如果您的宝令手机版绑定了多个账号，在数据同步的过程中，需要你选择开通安全中心的账号，其他账号自动解绑。\n\n2.如果您的宝令手机版只绑定了一个账号，将会默认开通这个账号。\n\n升级之后，更加安全，更炫界面，更多功能等你来体验！");
                    Button lDialogBtnOK = (Button) lDialog1.findViewById(R.id.simple_one_ok);
                    lDialogBtnOK.setText("开始数据同步");
                    lDialogBtnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lDialog1.dismiss();
                            // The network is checked before any thread starts, so with no
                            // connection no query is sent and the handler is not reached.
                            Boolean hasNet = NetworkUtil.isNetworkAvailable(IndexActivity.this);
                            if (hasNet) {
                                showSyncProgress();
                                new Thread() {
                                    public void run() {
                                        // The first query sends the stored uuid with an empty
                                        // account id; a reply with status "203" then asks the user
                                        // to pick an id for a second query.
                                        String uuid = PrefsUtil.getValue(IndexActivity.this, EumnContent.KEY_UUID.getValue());
                                        syncResult = new BackSignInfo();
                                        syncResult = syncClient.queryUserStatus(IndexActivity.this, uuid, "");
                                        // Posted after syncResult is assigned, so
                                        // syncResultHandler reads this thread's reply.
                                        syncResultHandler.sendEmptyMessage(0);
                                    }
                                }.start();
                            } else {
                                DialogUtils.showSimpleDialogExit(IndexActivity.this, R.drawable.net_wrong_icon, "无法连接网络", "软件连接不到网络，请检查您的网络开关是否打开。", "确定");
                            }
                        }
                    });
                    lDialog1.show();

                }

            } else {//第一次使用，需要网络
                // With no stored user data, the network must be available before any screen is
                // chosen.
                Boolean hasNet = NetworkUtil.isNetworkAvailable(this);
                if (hasNet) {
                    try {
                        // Any exception from the report is caught so that routing to the bind or
                        // guide screen still goes ahead.
                        SafeCenterReporter.report(this);//报数据
                    } catch (Exception ex) {
                    }
                    //判断，是否处于绑定状态，如果是强制到绑定页面，如果不是直接到引导页
                    if (BindStatus.isBinding()) {
                        // While BindStatus reports binding, a first launch goes to the bind screen
                        // instead of the guide.
                        intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_back.setClass(this, BindActivity.class);
                        startActivity(intent_back);
                        finish();//销毁自己
                    } else {
                        intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_back.setClass(this, GuideViewDemoActivity.class);
                        startActivity(intent_back);
                        finish();
                    }
                } else {//提示没有可用网络
                    // Without a network on first use no screen opens; the dialog's button ends
                    // every activity in openActivities.
                    final Dialog lDialog1 = new Dialog(IndexActivity.this, R.style.CustomDialog);
                    lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    lDialog1.setContentView(R.layout.simple_one_dialog);
                    TextView dialogTitle = (TextView) lDialog1.findViewById(R.id.simple_one_title_txt);
                    dialogTitle.setText("没有可用网络");
                    ImageView iconImg = (ImageView) lDialog1.findViewById(R.id.simple_title_img);
                    iconImg.setImageResource(R.drawable.key_login);
                    TextView dialogContent = (TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt);
                    dialogContent.setText("第一次使用星云安全中心手机版时需要网络注册，请检查网络！");
                    Button lDialogBtnOK = (Button) lDialog1.findViewById(R.id.simple_one_ok);
                    lDialogBtnOK.setText("确定");
                    lDialogBtnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs before the dialog is dismissed; this activity was added to
                            // openActivities in onCreate, so it is among those passed.
                            AccountUnbinder.finishAll(IndexActivity.this, openActivities);
                            lDialog1.dismiss();
                        }
                    });
                    lDialog1.show();
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * ActivityTracker gets each lifecycle event before the matching super call.
     */
    public void onResume() {
        ActivityTracker.onResume(this);
        super.onResume();
    }

    public void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
    }

    /**
     * Overrides the BaseActivity hook; requestWindowFeature takes effect only if called before
     * content is set, so this must run ahead of setContentView.
     */
    @Override
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
    }

    /**
     * Each call makes a new ProgressDialog and stores it in the field, so syncResultHandler always
     * dismisses the most recent one.
     */
    private void showSyncProgress() {//展现用到的进度条
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在进行数据同步，请稍等...");
        progressDialog.show();
    }

    /**
     * Passes the activity to ActivityTracker before super.onDestroy, matching the order used in
     * the other lifecycle methods.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(activity);
        super.onDestroy();
    }

}
