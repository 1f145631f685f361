/*
 * Drives the account-protection screens reached from the home screen and checks the switches, the
 * server's copy of the account and the stored prefs. Server state is read back by parsing the JSON
 * dump and finding the account by nick, and switches are read from the drawable their background
 * was built from. Touches are sent as synthetic MotionEvents at computed points: on the lock
 * ring's hour points, read by reflection, and on the log's pull-to-refresh lists. Screens opened
 * in a test are closed after it.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrarix.taoBaoLing.UIView.LocusPassWordView;
import com.garrarix.taoBaoLing.activity.AccountLockActivity;
import com.garrarix.taoBaoLing.activity.AccountProtectActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;
import com.garrarix.taoBaoLing.activity.ModifyPwdActivity;
import com.garrarix.taoBaoLing.activity.SafeLogActivity;
import com.garrarix.taoBaoLing.util.FlingGallery;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountTypes;
import unnamed.Point;
import unnamed.PrefsUtil;

/** Jobs of account protection on a bound phone: switches and unlock, lock hours, site password, login log. */
@RunWith(AppTestRunner.class)
public class ProtectJobsTest {

	@After
	public void leave() {
		OpenedScreens.leaveAll();
	}

	private static boolean on(Activity a, int switchId) {
		// A switch counts as on only when its background was created from bkg_switch_on; any other
		// drawable counts as off.
		return shadowOf(a.findViewById(switchId).getBackground()).getCreatedFromResId() == R.drawable.bkg_switch_on;
	}

	/** The account as the stand-in holds it now. */
	private static JSONObject account(String nick) {
		// Each call parses a fresh dump, so it shows the account after the latest request; null
		// means no account has that nick.
		for (Object a : JSON.parseObject(Stands.safeCenter().state().dump()).getJSONArray("accounts")) {
			if (nick.equals(((JSONObject) a).getString("nick"))) return (JSONObject) a;
		}
		return null;
	}

	@Test
	public void switchesLoadToggleWebLoginModeAndUnlock() {
		Stands.bindPhone("ac_guard");
		AccountProtectActivity protect = OpenedScreens.follow(OpenedScreens.start(MainActivity.class), R.id.account_protect_btn,
				AccountProtectActivity.class);
		Stands.pass(Duration.ofSeconds(1));
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(on(protect, R.id.Lock_Account_Btn));
		assertTrue(on(protect, R.id.Que_Huo_Btn));
		// Binding set lock hours, so the stored lock level starts high.
		assertEquals(String.valueOf(AccountTypes.levelHigh), PrefsUtil.getString(app, EumnContent.KEY_ACCOUNT_LOCK.getValue()));

		protect.findViewById(R.id.Que_Huo_Layout).performClick();
		// Que_Huo and YuMin_GuanLi are changed in one step; the server then keeps only "16" in the
		// account's protects.
		protect.findViewById(R.id.YuMin_GuanLi_Layout).performClick();
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(!on(protect, R.id.Que_Huo_Btn) && on(protect, R.id.YuMin_GuanLi_Btn));
		assertEquals("[\"16\"]", account("ac_guard").getJSONArray("protects").toJSONString());

		protect.findViewById(R.id.Lock_Account_Layout).performClick();
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("关闭账号锁定成功", ShadowToast.getTextOfLatestToast());
		// Turning the account lock off also turns web login off.
		assertTrue(!on(protect, R.id.Lock_Account_Btn) && !on(protect, R.id.Web_Login_Btn));
		// Without lock hours, the stored level drops to medium and the server's lock types become
		// 0.
		assertEquals(String.valueOf(AccountTypes.levelMedium), PrefsUtil.getString(app, EumnContent.KEY_ACCOUNT_LOCK.getValue()));
		assertEquals(0, account("ac_guard").getJSONObject("lock").getIntValue("types"));

		// web login on, checked only when the system does not judge the login safe
		protect.findViewById(R.id.Web_Login_Layout).performClick();
		// Web login turns on only after this choice is confirmed in its dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.anquan_info_btn).performClick();
		Stands.pass(Duration.ofSeconds(1));
		assertTrue(on(protect, R.id.Web_Login_Btn));
		assertTrue(account("ac_guard").getJSONArray("protects").contains("601"));
		// The confirmed choice stores "0" in the account's webRepeat.
		assertEquals("0", account("ac_guard").getString("webRepeat"));
	}

	private static void touch(View v, int action, Point p) {
		// A one-point event at the given coordinates with no meta state; it is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, p.x, p.y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void lockHoursOnTheRingWithChosenTypes() throws Exception {
		Stands.bindPhone("ac_lock");
		AccountProtectActivity protect = OpenedScreens.follow(OpenedScreens.start(MainActivity.class), R.id.account_protect_btn,
				AccountProtectActivity.class);
		Stands.pass(Duration.ofSeconds(1));
		AccountLockActivity lock = OpenedScreens.follow(protect, R.id.Lock_Account_Layout, AccountLockActivity.class);
		lock.findViewById(R.id.lock_account_smit_btn).performClick();
		assertEquals("锁定时间不能为空，请选择时间段！", ShadowToast.getTextOfLatestToast());

		// the ring as drawn on the screen; drag from 08:00 over 09:00 to 10:00
		LocusPassWordView ring = (LocusPassWordView) lock.findViewById(R.id.mLocusPassWordView);
		// Draws the ring once, before its points field is read by reflection, so the points hold
		// the positions as drawn.
		ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
		Field f = LocusPassWordView.class.getDeclaredField("points");
		f.setAccessible(true);
		// Points are indexed by hour, so index 8 is 08:00.
		Point[] points = (Point[]) f.get(ring);
		touch(ring, MotionEvent.ACTION_DOWN, points[8]);
		touch(ring, MotionEvent.ACTION_MOVE, points[9]);
		touch(ring, MotionEvent.ACTION_MOVE, points[10]);
		touch(ring, MotionEvent.ACTION_UP, points[10]);
		// the two locked hours take the lock line, the 22 others the background line
		Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(drawn));
		// Splitting on the marker gives one more piece than it has matches, so 3 pieces means two
		// lock-line segments.
		assertEquals(3, shadowOf(drawn).getDescription().split("drawable/locus_line at").length);

		lock.findViewById(R.id.lock_account_smit_btn).performClick();
		Stands.pass(Duration.ofSeconds(1));
		Dialog types = ShadowDialog.getLatestDialog();
		// Picks the list's second item in the lock-type dialog before confirming.
		shadowOf((ListView) types.findViewById(R.id.listView)).performItemClick(1);
		types.findViewById(R.id.btnOK).performClick();
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("开启账号锁定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, account("ac_lock").getJSONObject("lock").getIntValue("types"));
		// 768 is 2^8 + 2^9, one bit for each of hours 8 and 9 covered by 8:00 to 10:00. The same
		// number is stored locally.
		assertEquals(768, account("ac_lock").getJSONObject("lock").getIntValue("duration"));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("768", PrefsUtil.getString(app, EumnContent.KEY_LOCK_VALUE.getValue()));

		// the next visit to the protection screen tells the hours and types
		AccountProtectActivity again = OpenedScreens.start(AccountProtectActivity.class);
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("已开启账号锁，每日锁定时间段：8:00至10:00   ，锁定类型：登录  改资料  。",
				((TextView) again.findViewById(R.id.lock_time_label)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.lock_time_label).getVisibility());
	}

	@Test
	public void changeSitePassword() {
		Stands.bindPhone("ac_pwd");
		AccountProtectActivity protect = OpenedScreens.follow(OpenedScreens.start(MainActivity.class), R.id.account_protect_btn,
				AccountProtectActivity.class);
		ModifyPwdActivity modify = OpenedScreens.follow(protect, R.id.modify_password, ModifyPwdActivity.class);
		EditText old = (EditText) modify.findViewById(R.id.old_pwd_txt);
		EditText next = (EditText) modify.findViewById(R.id.new_pwd_txt);
		EditText again = (EditText) modify.findViewById(R.id.new_pwd_txt1);
		View submit = modify.findViewById(R.id.submit_monify_pwd_btn);
		// Nothing is typed yet, so the empty old password is refused first.
		submit.performClick();
		assertEquals("旧密码输入不能为空", ShadowToast.getTextOfLatestToast());
		old.setText("wrong-pass");
		next.setText("test-new-pass");
		// The repeat differs in its last character, so the mismatch is caught before any request.
		again.setText("test-new-pasz");
		submit.performClick();
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		again.setText("test-new-pass");
		submit.performClick();
		// A wrong old password fails in a dialog, and the server keeps the old password.
		assertTrue(dialogText().startsWith("密码修改失败，"));
		assertEquals("test-old-pass", account("ac_pwd").getString("password"));
		old.setText("test-old-pass");
		submit.performClick();
		// With the right old password, the server's stored password becomes the new one.
		assertEquals("修改淘宝账号密码成功！", dialogText());
		assertEquals("test-new-pass", account("ac_pwd").getString("password"));
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_one_dialog_txt)).getText().toString();
	}

	/** The list on a page of the log's gallery (its first row is the pull-to-refresh header). */
	private static ListView page(SafeLogActivity log, int page) {
		// The gallery is the first child of box, and each of its children is one page's list.
		FlingGallery gallery = (FlingGallery) ((android.view.ViewGroup) log.findViewById(R.id.box)).getChildAt(0);
		return (ListView) gallery.getChildAt(page);
	}

	@Test
	public void loginLogPagesAndPullToRefresh() {
		Stands.bindPhone("ac_log");
		SafeLogActivity log = OpenedScreens.follow(OpenedScreens.start(MainActivity.class), R.id.safe_log_btn, SafeLogActivity.class);
		Stands.pass(Duration.ofSeconds(1));
		// Four rows on the first page: the header plus three logins. The later pages hold two
		// entries and one entry.
		assertEquals(4, page(log, 0).getAdapter().getCount());
		// Row 1 is the first login, as row 0 is the header.
		View first = page(log, 0).getAdapter().getView(1, null, page(log, 0));
		assertEquals("登录地点：海外", ((TextView) first.findViewById(R.id.Item_location2)).getText().toString());
		assertEquals(3, page(log, 1).getAdapter().getCount());
		assertEquals(2, page(log, 2).getAdapter().getCount());

		// Choosing the lock log shows page 2 and marks its button orange.
		log.findViewById(R.id.lock_login_log_btn).performClick();
		assertEquals(View.VISIBLE, page(log, 2).getVisibility());
		assertEquals(log.getResources().getColor(R.color.orange),
				((TextView) log.findViewById(R.id.lock_login_log_btn)).getCurrentTextColor());

		// a login blocked by the all-day lock, then a pull on the blocked page
		assertEquals("blocked", Stands.safeCenter().state().loginAttempt("ac_log", "美国", "网页登录"));
		ListView blocked = page(log, 2);
		// A drag from y 5 to y 600 starts at the list's top and is long enough to trigger a
		// refresh.
		Point top = new Point(10, 5, 0, 0), pulled = new Point(10, 600, 0, 0);
		touch(blocked, MotionEvent.ACTION_DOWN, top);
		touch(blocked, MotionEvent.ACTION_MOVE, pulled);
		touch(blocked, MotionEvent.ACTION_UP, pulled);
		Stands.pass(Duration.ofSeconds(1));
		// After the refresh, page 2 has the header and two blocked logins.
		assertEquals(3, page(log, 2).getAdapter().getCount());
		assertEquals(View.VISIBLE, page(log, 2).getVisibility());

		// a pull while the network fails ends too, and the logs stay
		String url = System.getProperty("safecenter.url");
		// Port 1 on the loopback address takes no connections, so the refresh fails. The old URL
		// is restored in finally so later tests reach the server.
		System.setProperty("safecenter.url", "http://127.0.0.1:1/safeCenter.do");
		try {
			blocked = page(log, 2);
			touch(blocked, MotionEvent.ACTION_DOWN, top);
			touch(blocked, MotionEvent.ACTION_MOVE, pulled);
			touch(blocked, MotionEvent.ACTION_UP, pulled);
			Stands.pass(Duration.ofSeconds(1));
		} finally {
			System.setProperty("safecenter.url", url);
		}
		ListView shown = page(log, 2);
		// The header is back at its pull-down-to-refresh text, so the failed refresh ended, and
		// the three rows stay.
		assertEquals("下拉刷新", ((TextView) shown.getAdapter().getView(0, null, shown)).getText().toString());
		assertEquals(3, shown.getAdapter().getCount());
	}

	@Test
	public void loginLogLeftAndReopenedWhileLoadingLeavesNoProgressShown() {
		Stands.bindPhone("ac_log");
		ActivityController<SafeLogActivity> log = OpenedScreens.open(SafeLogActivity.class, null);
		// The whole leave-and-return cycle runs while the first load is still pending.
		log.pause().stop().restart().start().resume();
		Stands.pass(Duration.ofSeconds(1));
		// No progress dialog is left showing after that cycle.
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).count());
		// The load still fills the first page with the header and three logins.
		assertEquals(4, page(log.get(), 0).getAdapter().getCount());
	}
}
