package com.garrarix.taoBaoLing;

import static com.garrarix.taoBaoLing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;

import com.garrarix.taoBaoLing.activity.BindActivity;
import com.garrarix.taoBaoLing.activity.GuideViewDemoActivity;
import com.garrarix.taoBaoLing.activity.IndexActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;
import com.garrarix.taoBaoLing.activity.StartPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.safepay.SafePayPlugin;

import unnamed.CipherUtil;
import unnamed.CodeGenerator;
import unnamed.PrefsUtil;

/** The first start, the upgrade sync and the four ways to bind, through the app's screens. */
@RunWith(AppTestRunner.class)
public class BindJobsTest {

	/** No stored data → the device is reported → the guide; dragging past its last page → binding. */
	@Test
	public void firstStartReportsAndGuidesToBinding() {
		phone("860000000004100");
		open(IndexActivity.class);
		waitFor(1);
		assertTrue(center().dump().contains("860000000004100"));
		pastTheGuide(follow(GuideViewDemoActivity.class));
		follow(BindActivity.class);
	}

	/** The first start without a network: no guide, the "no network" dialog. */
	@Test
	public void firstStartWithoutNetworkSaysSo() {
		phone("860000000004110");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(IndexActivity.class);
		waitFor(1);
		assertTrue(dialog(), dialog().contains("没有可用网络"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** A serial from the web site typed in → bound → the home screen shows the OTP of the stored bid. */
	@Test
	public void serialBindsAndHomeShowsOtp() {
		phone("860000000004101");
		BindActivity bind = open(BindActivity.class);
		type(bind, R.id.hand_edit_id, center().issueSerial("ac_serial"));
		waitFor(2);
		assertTrue(dialog(), dialog().contains("绑定成功"));
		press(R.id.simple_one_ok);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		MainActivity main = follow(MainActivity.class);
		assertTrue(center().dump().contains(stored(EumnContent.KEY_BID)));
		long step = (System.currentTimeMillis() / 1000 + Long.parseLong(stored(EumnContent.KEY_DIFFTIME))) / 30;
		assertEquals(CodeGenerator.generate(stored(EumnContent.KEY_BID), step),
				((android.widget.Button) main.findViewById(R.id.fast_otp_btn)).getText().toString());
	}

	/**
	 * Old data without otp_fast, its startup password in plain text → sync → two accounts on this phone → the
	 * chosen one is synced → guide → home; the next start completes the upgrade and the password still opens the app.
	 */
	@Test
	public void oldDataSyncsTheChosenAccount() {
		phone("860000000004008");
		store("uuid", "test-old-install");
		ContentValues oldPassword = new ContentValues();
		oldPassword.put(EumnContent.KEY_key.getValue(), EumnContent.KEY_PASSWARD.getValue());
		oldPassword.put(EumnContent.KEY_value.getValue(), "4321");
		SQLiteDatabase db = app().openOrCreateDatabase(EumnContent.DATABASE_NAME.getValue(), 0, null);
		db.insert(EumnContent.KEY_TABLE_NAME.getValue(), null, oldPassword);
		db.close();
		open(IndexActivity.class);
		waitFor(1);
		assertTrue(dialog().contains("数据同步"));
		press(R.id.simple_one_ok);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ac_old2", shadowOf(choice).getItems()[1]);
		shadowOf(choice).clickOnItem(1);
		waitFor(1);
		assertTrue(dialog().contains("同步成功"));
		assertEquals("test-old2-bid-4009", stored(EumnContent.KEY_BID));
		press(R.id.simple_one_ok);
		pastTheGuide(follow(GuideViewDemoActivity.class));
		enterStartPassword("4321");
		follow(MainActivity.class);
		for (int i = 0; i < 20 && !PrefsUtil.containsKey(app(), EumnContent.KEY_ALIPAY.getValue()); i++) waitFor(1);
		assertTrue(PrefsUtil.containsKey(app(), EumnContent.KEY_ALIPAY.getValue()));

		open(IndexActivity.class);
		waitFor(1);
		enterStartPassword("4321");
		started(MainActivity.class);
		assertEquals(CipherUtil.encrypt("4321"), PrefsUtil.getOldValue(app(), EumnContent.KEY_PASSWARD.getValue()));
		assertEquals("1", stored(EumnContent.KEY_TAG1));
		assertEquals("0", stored(EumnContent.KEY_WIDGET_LOCK));
		assertEquals("null", stored(EumnContent.KEY_LOCK_OPEN_TIME));
		assertEquals("null", stored(EumnContent.KEY_TAG5));
	}

	private static void pastTheGuide(GuideViewDemoActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.endFakeDrag();
	}

	private static void enterStartPassword(String password) {
		StartPwdActivity pwd = follow(StartPwdActivity.class);
		type(pwd, R.id.soft_pwd_edit_txt, password);
		click(pwd, R.id.submit_soft_pwd_btn);
	}

	/** A serial typed on a phone already bound to another account (406). */
	@Test
	public void serialOnBoundPhoneNamesItsAccount() {
		phone("860000000004006");
		type(open(BindActivity.class), R.id.hand_edit_id, center().issueSerial("ac_free"));
		waitFor(2);
		assertTrue(dialog().contains("本设备已绑定账号:ac_bound"));
	}

	/** The serial of an account bound on another phone (405). */
	@Test
	public void serialOfAccountBoundElsewhereIsRefused() {
		phone("860000000004105");
		type(open(BindActivity.class), R.id.hand_edit_id, center().issueSerial("ac_bound"));
		waitFor(2);
		assertTrue(dialog().contains("你的账号已绑定"));
		assertEquals("", stored(EumnContent.KEY_BID));
	}

	/** Seven characters are no serial; nothing is sent. */
	@Test
	public void wrongLengthSerialIsCleared() {
		BindActivity bind = open(BindActivity.class);
		type(bind, R.id.hand_edit_id, "ABCDEFG");
		assertTrue(dialog().contains("序列号格式错误"));
		assertEquals("", ((android.widget.EditText) bind.findViewById(R.id.hand_edit_id)).getText().toString());
	}

	/** The scanner app hands back the QR code's serial → bound. */
	@Test
	public void scannedSerialBinds() {
		phone("860000000004103");
		BindActivity bind = open(BindActivity.class);
		click(bind, R.id.button_QRBind_next);
		Intent scan = shadowOf(bind).getNextStartedActivityForResult().intent;
		assertEquals("com.garrarix.dkey.client.android.SCAN", scan.getAction());
		shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", center().issueSerial("ac_qr")));
		waitFor(2);
		assertTrue(dialog().contains("绑定成功"));
		assertTrue(center().dump().contains(stored(EumnContent.KEY_BID)));
	}

	/** The nick → the account's phone → the SMS goes out → the server gets it → bound. */
	@Test
	public void smsBinds() {
		phone("860000000004104");
		BindActivity bind = open(BindActivity.class);
		type(bind, R.id.msg_edit_id, "ac_sms");
		click(bind, R.id.button_msgBind_next);
		assertTrue(dialog().contains("138****4003"));
		press(R.id.simple_ok);
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertTrue(sms, sms.startsWith("SC#B#ac_sms#"));
		assertEquals("received", center().smsReceived(sms.substring(12), "13800004003"));
		waitFor(7);
		assertTrue(dialog().contains("绑定成功"));
		assertTrue(center().dump().contains(stored(EumnContent.KEY_BID)));
	}

	/** The payment plug-in answers "cancelled" unless the user confirmed the session there. */
	@Test
	public void payPluginCancelled() {
		phone("860000000004106");
		payPluginAnswers(false);
		assertTrue(dialog().contains("用户中途取消操作"));
		assertEquals("", stored(EumnContent.KEY_BID));
	}

	/** Confirmed in the plug-in → its token binds the account, with the payment check on. */
	@Test
	public void payPluginTokenBinds() {
		phone("860000000004107");
		payPluginAnswers(true);
		assertTrue(dialog().contains("绑定成功"));
		assertEquals("1", stored(EumnContent.KEY_ALIPAY));
		assertTrue(center().dump().contains(stored(EumnContent.KEY_BID)));
	}

	/** The plug-in installed; bind ac_pay through it; it answers the app's request by its broadcast, after another app's. */
	private void payPluginAnswers(boolean confirm) {
		ResolveInfo plugin = new ResolveInfo();
		plugin.activityInfo = new ActivityInfo();
		plugin.activityInfo.packageName = "example.safepay";
		plugin.activityInfo.name = "example.safepay.Pay";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("safepay://")), plugin);
		BindActivity bind = open(BindActivity.class);
		type(bind, R.id.tb_id_eidt, "ac_pay");
		click(bind, R.id.alipay_bind);
		String order = shadowOf(app()).getNextStartedActivity().getDataString();
		if (confirm) SafePayPlugin.confirm(SafePayPlugin.sid(order), center().payToken(SafePayPlugin.sid(order)));
		// another app, without the plug-in's permission, answers first: the pending payment doesn't take it
		app().sendBroadcast(new Intent(SafePayPlugin.ACTION_RESULT).putExtra("result", "resultStatus={6001};memo={};result={}"));
		waitFor(1);
		shadowOf(app()).grantPermissions(SafePayPlugin.PERMISSION);
		app().sendBroadcast(new Intent(SafePayPlugin.ACTION_RESULT).putExtra("result", SafePayPlugin.answer(order)));
		waitFor(2);
	}
}
