/*
 * Opens the screens behind the home screen's personal-centre and safe-products buttons on a bound
 * phone, then checks what they show and what they change on the server and in stored prefs. Tab
 * screens are not started by Robolectric's TabHost, so tab() takes a tab's intent, checks its
 * target class and opens that screen through OpenedScreens itself. Codes shown as digit images are
 * read back from their drawable resource names and compared with CodeGenerator.generate for the
 * current window. After each test, leave resets the server's clock skew and closes the opened
 * screens.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garrarix.taoBaoLing.activity.KeyActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;
import com.garrarix.taoBaoLing.activity.OtpActivity;
import com.garrarix.taoBaoLing.activity.SafeTabActivity;
import com.garrarix.taoBaoLing.activity.SecurityCenterActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.CodeGenerator;
import unnamed.InitResultInfo;
import unnamed.PrefsUtil;

/** Jobs behind the home screen's buttons on a bound phone: the personal centre, the OTP tab, the approval list tab. */
@RunWith(AppTestRunner.class)
public class ProductJobsTest {

	@After
	public void leave() {
		// otpTabCalibratesClockPinsAndChecksPayment sets an hour of skew; resetting it keeps later
		// tests' clocks aligned with the server.
		Stands.safeCenter().state().setClockSkew(0);
		OpenedScreens.leaveAll();
	}

	/** Taps a button of the home screen and opens the screen it starts. */
	private static <T extends Activity> T openFromHome(int button, Class<T> type) {
		// Starts a fresh home screen each time, so each call taps on a new screen.
		return OpenedScreens.follow(OpenedScreens.start(MainActivity.class), button, type);
	}

	/** Opens a tab of the safe products screen (Robolectric's TabHost keeps the tabs' intents but starts none). */
	private static <T extends Activity> ActivityController<T> tab(SafeTabActivity tabs, String tag, Class<T> type) {
		TabHost host = (TabHost) tabs.findViewById(R.id.tab_main_btn);
		// The tab's content intent, with any extras, is kept on the spec and never started.
		Intent content = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		// Fails early if the tag belongs to another screen, so the tag and class given must match.
		assertEquals(type.getName(), content.getComponent().getClassName());
		// The screen opens with the tab's own intent, so it sees the same extras it would get
		// inside the tab host.
		return OpenedScreens.open(type, content);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void centreShowsAccountAndChecksInOncePerDay() {
		InitResultInfo bound = Stands.bindPhone("ac_centre");
		SecurityCenterActivity centre = openFromHome(R.id.person_center_btn, SecurityCenterActivity.class);
		// A second centre screen, opened before the check-in, is used later to try the same day's
		// check-in again.
		SecurityCenterActivity other = OpenedScreens.start(SecurityCenterActivity.class);
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("ac_centre", text(centre, R.id.my_name));
		assertEquals("浙江宁波", text(centre, R.id.my_login_place));
		assertEquals("30", text(centre, R.id.my_intergral));
		assertEquals("2", text(centre, R.id.my_safeitem));
		assertEquals("60分", text(centre, R.id.score_txt));
		assertEquals(3, ((GridView) centre.findViewById(R.id.gridview)).getAdapter().getCount());

		centre.findViewById(R.id.sign_btn).performClick();
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("恭喜您,签到成功!", ShadowToast.getTextOfLatestToast());
		// A check-in adds 5 points: 30 becomes 35.
		assertEquals("35", text(centre, R.id.my_intergral));
		assertEquals("已签到", text(centre, R.id.sign_btn));
		assertFalse(centre.findViewById(R.id.sign_btn).isEnabled());

		// This screen was opened before the check-in and was not refreshed, so the server must
		// refuse the repeat for the day.
		other.findViewById(R.id.sign_btn).performClick();
		Stands.pass(Duration.ofSeconds(1));
		assertEquals("您已签到!", ShadowToast.getTextOfLatestToast());
		// The server still holds 35 points, so the refused check-in added nothing.
		assertTrue(Stands.safeCenter().state().handle("14;" + bound.getUniqueId() + ",0").contains("\"safepoint\":\"35\""));
	}

	private static String shownCode(Activity otp) {
		// The six digit images, in the order the code is read.
		int[] digits = { R.id.top_1_img, R.id.top_2_img, R.id.top_3_img, R.id.top_4_img, R.id.top_5_img, R.id.top_6_img };
		StringBuilder code = new StringBuilder();
		for (int id : digits) {
			int res = shadowOf(((ImageView) otp.findViewById(id)).getDrawable()).getCreatedFromResId();
			// Drops the first four characters of each drawable's resource entry name, so an entry
			// named xxxx7 adds the digit 7.
			code.append(otp.getResources().getResourceEntryName(res).substring(4));
		}
		return code.toString();
	}

	@Test
	public void otpTabCalibratesClockPinsAndChecksPayment() {
		InitResultInfo bound = Stands.bindPhone("ac_otp");
		SafeTabActivity tabs = openFromHome(R.id.safe_product_btn, SafeTabActivity.class);
		ActivityController<OtpActivity> otpTab = tab(tabs, "1", OtpActivity.class);
		OtpActivity otp = otpTab.get();
		Context app = RuntimeEnvironment.getApplication();
		// The clock offset that binding stored, used before any calibration.
		long bindDiff = Long.parseLong(PrefsUtil.getString(app, EumnContent.KEY_DIFFTIME.getValue()));
		assertEquals(CodeGenerator.generate(bound.getBid(), (System.currentTimeMillis() / 1000 + bindDiff) / 30), shownCode(otp));

		// the phone's clock is an hour behind the server's
		Stands.safeCenter().state().setClockSkew(3600);
		otp.findViewById(R.id.check_time_btn).performClick();
		assertEquals("时间校对成功", ShadowToast.getTextOfLatestToast());
		long diff = Long.parseLong(PrefsUtil.getString(app, EumnContent.KEY_DIFFTIME.getValue()));
		// Up to one second of tolerance, as the phone and server clocks are read at slightly
		// different moments.
		assertTrue(String.valueOf(diff), Math.abs(diff - 3600) <= 1);
		assertEquals(CodeGenerator.generate(bound.getBid(), (System.currentTimeMillis() / 1000 + diff) / 30), shownCode(otp));
		// Leaving and returning must keep the calibrated offset, not fall back to the bound one.
		otpTab.pause().resume();
		assertEquals(CodeGenerator.generate(bound.getBid(), (System.currentTimeMillis() / 1000 + diff) / 30), shownCode(otp));

		otp.findViewById(R.id.top_show_btn).performClick();
		assertEquals("取消首页置顶成功！", ShadowToast.getTextOfLatestToast());
		// Unpinning stores "0", which the home screen reads to hide its code.
		assertEquals("0", PrefsUtil.getString(app, EumnContent.KEY_ISOTPFAST.getValue()));

		// no payment plug-in on this phone
		otp.findViewById(R.id.open_alipay_btn).performClick();
		// No resolver entry for the plug-in was added in this test, so the check stops at the
		// toast and the stored flag stays "0".
		assertEquals("请先安装安全支付插件", ShadowToast.getTextOfLatestToast());
		assertEquals("0", PrefsUtil.getString(app, EumnContent.KEY_ALIPAY.getValue()));
	}

	@Test
	public void approvalListShowsLoginAndAllowConfirmsIt() throws Exception {
		// polls of approval screens left by earlier tests end first: the flag that stops them is shared
		for (int i = 0; i < 70 && Stands.threadsOf(KeyActivity.class, Collections.emptySet()) > 0; i++) {
			Stands.pass(Duration.ofMillis(100));
		}
		InitResultInfo bound = Stands.bindPhone("ac_list");
		Stands.safeCenter().state().loginAttempt("ac_list", "四川成都", "网页登录");
		SafeTabActivity tabs = openFromHome(R.id.safe_product_btn, SafeTabActivity.class);
		ActivityController<KeyActivity> keys = tab(tabs, "2", KeyActivity.class);
		// One second for the tab's first poll to fetch the pending login.
		Stands.pass(Duration.ofSeconds(1));
		ListView list = (ListView) keys.get().findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// The row is built straight from the adapter, so no layout pass is needed to click its
		// button.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("地 址:四川成都", ((TextView) row.findViewById(R.id.group_location)).getText().toString());
		row.findViewById(R.id.group_release).performClick();
		// Allowing removes the row at once, before any new poll.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("[]", Stands.safeCenter().state().handle("18;" + bound.getUniqueId()));
		assertTrue(Stands.safeCenter().state().handle("13;" + bound.getUniqueId()).contains("四川成都"));

		// the next poll, after its 5-second sleep, fetches a new login; the list the screen shows changes only
		// when the main thread runs
		Stands.safeCenter().state().loginAttempt("ac_list", "浙江温州", "网页登录");
		// A real sleep, because the poll runs on its own thread past its five-second wait while
		// the main thread stays idle.
		Thread.sleep(8000);
		assertEquals(0, list.getAdapter().getCount());
		// Running the main thread applies the fetched list to the adapter.
		Stands.pass(Duration.ofMillis(200));
		assertEquals(1, list.getAdapter().getCount());
		// left and back within the poll's sleep: one poll goes on
		keys.pause().resume();
		Stands.pass(Duration.ofSeconds(6));
		// Exactly one KeyActivity thread: the pause and resume did not add a second poll.
		assertEquals(1, Stands.threadsOf(KeyActivity.class, Collections.emptySet()));
	}
}
