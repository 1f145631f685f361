/*
 * Job tests for the start password, the forgotten-password screen and the two wipes, written with
 * the Screens helpers. Each test binds the phone with bound and the extra settings its path needs,
 * opens a screen, types and clicks, then checks the dialog text, the stored settings, the stub
 * server's dump and which screen starts next. The freeze test moves the stub server's clock
 * forward and moves it back in a finally block, because the server is shared by the tests.
 */
package com.garrarix.taoBaoLing;

import static com.garrarix.taoBaoLing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrarix.taoBaoLing.activity.ForgetPwdActivity;
import com.garrarix.taoBaoLing.activity.IndexActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;
import com.garrarix.taoBaoLing.activity.StartPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The startup password with its freeze, the forgotten password, and the wipe on "201". */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

	/** A bound phone with a startup password → the password screen → the right one → home. */
	@Test
	public void rightStartPasswordOpensHome() {
		// With these settings IndexActivity goes on to StartPwdActivity, which follow checks.
		bound("test-bound-uuid", "860000000004006", "passward", "1234", "safe_password", "1");
		open(IndexActivity.class);
		// The wait lets the start screen's threads and handlers run before its next screen is
		// looked up.
		waitFor(1);
		StartPwdActivity pwd = follow(StartPwdActivity.class);
		type(pwd, R.id.soft_pwd_edit_txt, "1234");
		click(pwd, R.id.submit_soft_pwd_btn);
		started(MainActivity.class);
	}

	/** Wrong tries are counted down; the fifth freezes for 30 minutes of server time, then the check unfreezes. */
	@Test
	public void fiveWrongPasswordsFreezeUntilTheServerClockPasses() {
		bound("test-bound-uuid", "860000000004006", "passward", "1234", "safe_password", "1");
		StartPwdActivity pwd = open(StartPwdActivity.class);
		View submit = pwd.findViewById(R.id.submit_soft_pwd_btn);
		// Five wrong tries in a row with no wait between; only the first dialog's remaining count
		// is checked.
		for (int i = 1; i <= 5; i++) {
			type(pwd, R.id.soft_pwd_edit_txt, "0000");
			submit.performClick();
			if (i == 1) assertTrue(dialog().contains("剩余的尝试输入次数为4次"));
		}
		waitFor(1);
		assertFalse(submit.isEnabled());
		// The freeze must end 1800 seconds, 30 minutes, from now, within 5 seconds for the clicks
		// and the wait: at now = 1000 the stored value must lie in 2795..2805.
		assertEquals(System.currentTimeMillis() / 1000 + 1800, Long.parseLong(stored(EumnContent.KEY_SAFE_TIME)), 5);
		click(pwd, R.id.dongjie_check_btn);
		assertTrue(dialog().contains("你距离软件解冻时间还有29分"));
		// Moving the server clock 1800 s on makes the next check find the freeze over; the finally
		// block moves it back so later tests see the server's usual time.
		center().clock("1800");
		try {
			click(pwd, R.id.dongjie_check_btn);
			assertTrue(dialog().contains("软件已经解冻"));
			assertTrue(submit.isEnabled());
			assertEquals("null", stored(EumnContent.KEY_SAFE_TIME));
		} finally {
			center().clock("-1800");
		}
	}

	/** Forgotten password → the remote-logout phone and password → the password is gone → home. */
	@Test
	public void remoteLogoutCredentialsClearThePassword() {
		// The stored remote-logout phone is masked; the test types the full number on the forget
		// screen.
		bound("test-bound-uuid", "860000000004006", "passward", "1234", "safe_password", "1", "safe_phone", "138****4006");
		click(open(StartPwdActivity.class), R.id.forget_pwd_btn);
		ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
		type(forget, R.id.forget_phone_edit, "13800004006");
		type(forget, R.id.forget_pwd_edit, "test-rm");
		click(forget, R.id.forget_pwd_remote_btn);
		started(MainActivity.class);
		// The string "null" is the value bound also stores for no password.
		assertEquals("null", stored(EumnContent.KEY_PASSWARD));
	}

	/** Fast logout → the server forgets the phone, the local data is wiped → start over. */
	@Test
	public void fastLogoutWipesLocalData() {
		// Its own uuid and IMEI keep this phone apart from the other tests' phones on the shared
		// server.
		bound("test-fast-uuid", "860000000004007", "passward", "1234");
		click(open(ForgetPwdActivity.class), R.id.fast_delete_btn);
		press(R.id.simple_ok);
		waitFor(1);
		assertTrue(dialog().contains("注销成功"));
		// An empty uuid shows that the local data was wiped.
		assertEquals("", stored(EumnContent.KEY_UUID));
		assertFalse(center().dump().contains("test-fast-bid-4007"));
		press(R.id.simple_one_ok);
		started(IndexActivity.class);
	}

	/** [201-wipe]: the server no longer knows this phone → local data wiped → start over. */
	@Test
	public void deregisteredPhoneIsWiped() {
		// This uuid and IMEI belong to a phone the server no longer knows, so the remote-logout
		// request gets the answer that wipes it.
		bound("test-gone-uuid", "860000000004108", "passward", "1234", "safe_phone", "138****4006");
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.forget_phone_edit, "13800004006");
		type(forget, R.id.forget_pwd_edit, "test-rm");
		click(forget, R.id.forget_pwd_remote_btn);
		assertTrue(dialog().contains("账号已被注销"));
		assertEquals("", stored(EumnContent.KEY_UUID));
		press(R.id.simple_one_ok);
		started(IndexActivity.class);
	}
}
