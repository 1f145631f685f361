/*
 * Drives the home screen and the screens reached from it on a phone bound through
 * Stands.bindPhone, then checks views, stored prefs and the server's answers. Each test binds an
 * account, may change the server's state through Stands.safeCenter().state(), opens screens
 * through OpenedScreens and lets time pass with Stands.pass before it reads anything. Expected
 * one-time passwords come from CodeGenerator.generate with the bound bid and a 30-second step
 * built from the stored clock offset. Two tests count the threads that home screens start, so
 * leave closes every opened screen after each test.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Button;

import com.garrarix.taoBaoLing.activity.AssistantActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;
import com.garrarix.taoBaoLing.activity.SafeSettingsActivity;
import com.garrarix.taoBaoLing.activity.ServiceMobileActivity;
import com.garrarix.taoBaoLing.activity.WebkitActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AccountTypes;
import unnamed.CodeGenerator;
import unnamed.InitResultInfo;
import unnamed.PrefsUtil;

/** Jobs of the home screen (MainActivity) on a bound phone: the one-time password, the account sync, approval pop-ups. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

	@After
	public void leave() {
		// Closes the screens this test opened, so their timers and polls do not run on into the
		// next test.
		OpenedScreens.leaveAll();
	}

	/**
	 * Turns the phone's clock plus the stored offset into a 30-second window number.
	 */
	private static long step(long diff) {
		// For example, 600 seconds on the phone and an offset of 15 give 615 / 30 = window 20;
		// integer division floors it.
		return (System.currentTimeMillis() / 1000 + diff) / 30;
	}

	@Test
	public void otpShownRefreshedEachWindowAndSpoken() {
		InitResultInfo bound = Stands.bindPhone("ac_otp");
		// the home screen's timer flag is shared: let timers of home screens left by earlier tests end (they check it each second)
		Stands.pass(Duration.ofMillis(1200));
		// a calibrated clock two seconds before a window ends, so the next window comes soon
		long now = System.currentTimeMillis() / 1000;
		// The offset the binding stored. The screen reads this same pref, so the new value must be
		// written before the home screen starts.
		long diff = Long.parseLong(PrefsUtil.getString(RuntimeEnvironment.getApplication(), EumnContent.KEY_DIFFTIME.getValue()));
		PrefsUtil.putString(RuntimeEnvironment.getApplication(), EumnContent.KEY_DIFFTIME.getValue(),
				String.valueOf(diff + 27 - (now + diff) % 30));
		// Keeps the local diff equal to the stored one, so step() counts the same windows as the
		// screen.
		diff += 27 - (now + diff) % 30;
		MainActivity main = OpenedScreens.start(MainActivity.class);
		Button otp = (Button) main.findViewById(R.id.fast_otp_btn);
		// Read right after the screen starts, so this is the window in which the first code was
		// drawn.
		long first = step(diff);
		assertEquals(CodeGenerator.generate(bound.getBid(), first), otp.getText().toString());

		// the next window: the screen shows its code within a few of the timer's one-second ticks
		for (int i = 0; i < 300 && step(diff) == first; i++) Stands.pass(Duration.ofMillis(100));
		String next = CodeGenerator.generate(bound.getBid(), first + 1);
		// Then waits at most 10 more seconds for the timer to redraw the button.
		for (int i = 0; i < 100 && !next.equals(otp.getText().toString()); i++) Stands.pass(Duration.ofMillis(100));
		assertEquals(next, otp.getText().toString());
		assertNotEquals(CodeGenerator.generate(bound.getBid(), first), otp.getText().toString());

		final List<DataSource> played = new ArrayList<DataSource>();
		// Each sound the screen plays records its data source in order. It reports a length of 300
		// ms with no preparation delay, so playback ends within the four seconds below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		String code = otp.getText().toString();
		// The button is disabled while the digits are spoken and is clickable again after four
		// seconds.
		otp.performClick();
		assertFalse(otp.isClickable());
		Stands.pass(Duration.ofSeconds(4));
		assertTrue(otp.isClickable());
		List<DataSource> digits = new ArrayList<DataSource>();
		for (char c : code.toCharArray()) {
			// Each digit maps to a raw resource named after it; code "305" would play music3,
			// music0 and music5 in that order.
			int raw = main.getResources().getIdentifier("music" + c, "raw", main.getPackageName());
			digits.add(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/" + raw));
		}
		// Order matters: the list equality fails if any digit is played out of turn, skipped or
		// repeated.
		assertEquals(digits, played);
	}

	@Test
	public void accountSyncUpdatesProfileOtpLockAndVersion() {
		Stands.bindPhone("ac_home");
		// Changes the account on the server after binding, so only the home screen's sync can
		// bring the new name and phone.
		Stands.safeCenter().state().profile("ac_home", "ac_home_renamed_shop", "13711112222");
		MainActivity main = OpenedScreens.start(MainActivity.class);
		Stands.pass(Duration.ofSeconds(2));
		Context app = RuntimeEnvironment.getApplication();
		// The shown name keeps the first three and last two characters of "ac_home_renamed_shop",
		// giving ac_***op.
		assertEquals("ac_***op", ((TextView) main.findViewById(R.id.main_name_txt)).getText().toString());
		// The phone keeps its first three and last four digits; the stored pref holds this masked
		// form too, not the full number.
		assertEquals("137****2222", ((TextView) main.findViewById(R.id.main_phone_txt)).getText().toString());
		assertEquals("137****2222", PrefsUtil.getString(app, EumnContent.KEY_PHONE.getValue()));
		// the account has no payment check (otp status 0): no code on the home screen
		assertEquals(View.GONE, main.findViewById(R.id.fast_otp_btn).getVisibility());
		assertEquals("0", PrefsUtil.getString(app, EumnContent.KEY_ISOTPFAST.getValue()));
		// lock hours set on the site: the account lock shows
		assertEquals(String.valueOf(AccountTypes.levelHigh), PrefsUtil.getString(app, EumnContent.KEY_ACCOUNT_LOCK.getValue()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_img_account_lock).getVisibility());
		// The sync also stores the version the server reports.
		assertEquals("1.1", PrefsUtil.getString(app, EumnContent.KEY_REMOTEVERSION.getValue()));
	}

	@Test
	public void loginAttemptPopsUpAndAllowIsConfirmed() {
		InitResultInfo bound = Stands.bindPhone("ac_pop");
		SafeSettingsActivity settings = OpenedScreens.start(SafeSettingsActivity.class);
		// Clicked before the home screen starts, as in each test here that waits for the login
		// poll.
		settings.findViewById(R.id.Fast_Login_Layout).performClick();
		OpenedScreens.start(MainActivity.class);
		Stands.safeCenter().state().loginAttempt("ac_pop", "浙江温州", "网页登录");
		// Six seconds give the poll time to fetch the attempt and show its dialog.
		Stands.pass(Duration.ofSeconds(6));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.simple_dialog_txt)).getText().toString().contains("浙江温州"));
		dialog.findViewById(R.id.simple_ok).performClick();
		// After allowing, one server request answers an empty list and another lists the allowed
		// place.
		assertEquals("[]", Stands.safeCenter().state().handle("18;" + bound.getUniqueId()));
		assertTrue(Stands.safeCenter().state().handle("13;" + bound.getUniqueId()).contains("浙江温州"));
	}

	@Test
	public void cancelledAccountFoundByTheLoginPollOffersUnbinding() {
		Stands.bindPhone("ac_pop");
		OpenedScreens.start(SafeSettingsActivity.class).findViewById(R.id.Fast_Login_Layout).performClick();
		OpenedScreens.start(MainActivity.class);
		Stands.safeCenter().state().unbind("ac_pop");
		// Eleven seconds span several poll rounds, so a poll that kept running would show the
		// dialog more than once.
		Stands.pass(Duration.ofSeconds(11));
		// one dialog: the poll stops once it has found the account cancelled
		long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.simple_one_title_txt) != null
				&& "账号已被注销".equals(((TextView) d.findViewById(R.id.simple_one_title_txt)).getText().toString())).count();
		assertEquals(1, shown);
		// Answering the cancelled-account dialog leaves the stored uuid empty.
		assertEquals("", PrefsUtil.getString(RuntimeEnvironment.getApplication(), EumnContent.KEY_UUID.getValue()));
	}

	@Test
	public void leavingAndComingBackSoonKeepsOneTimerAndOnePoll() {
		Stands.bindPhone("ac_otp");
		OpenedScreens.start(SafeSettingsActivity.class).findViewById(R.id.Fast_Login_Layout).performClick();
		// Threads alive before the screen opens are left out of the count below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> home = OpenedScreens.open(MainActivity.class, null);
		// Leaving and returning at once must not start a second timer or a second poll.
		home.pause().resume();
		Stands.pass(Duration.ofSeconds(6));
		// Two threads: the one-time password timer and the login poll.
		assertEquals(2, Stands.threadsOf(MainActivity.class, before));
	}

	/** The web page that a web screen was opened for, as its WebView loaded it. */
	private static String loaded(WebkitActivity web) {
		// The URL the screen was started with must be a network URL and must be the last one its
		// WebView loaded. The title text is returned for the caller to check.
		String url = web.getIntent().getExtras().getString("contentURL");
		assertTrue(URLUtil.isNetworkUrl(url));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.shownews)).getLastLoadedUrl());
		return ((TextView) web.findViewById(R.id.info_title)).getText().toString();
	}

	@Test
	public void schoolOpensItsWebPage() {
		Stands.bindPhone("ac_home");
		// follow taps the given button on the home screen and opens the screen that the tap
		// started.
		WebkitActivity school = OpenedScreens.follow(OpenedScreens.start(MainActivity.class), R.id.safe_school_btn, WebkitActivity.class);
		assertEquals("安全学堂", loaded(school));
	}

	@Test
	public void assistantReportPageAndHotlineCall() {
		Stands.bindPhone("ac_home");
		AssistantActivity assistant = OpenedScreens.follow(OpenedScreens.start(MainActivity.class), R.id.fast_helper_btn,
				AssistantActivity.class);
		assertEquals("每周质检", loaded(OpenedScreens.follow(assistant, R.id.quality_post_layout, WebkitActivity.class)));

		ServiceMobileActivity hotlines = OpenedScreens.follow(assistant, R.id.caller_layout, ServiceMobileActivity.class);
		hotlines.findViewById(R.id.taobao_jsxfz).performClick();
		Dialog numbers = ShadowDialog.getLatestDialog();
		String shown = ((TextView) numbers.findViewById(R.id.simple_phone_txt)).getText().toString();
		numbers.findViewById(R.id.call_image).performClick();
		Intent call = shadowOf(hotlines).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dashes in the shown number are dropped from the dialled URI, so a shown 123-456 becomes
		// tel:123456.
		assertEquals("tel:" + shown.replace("-", ""), call.getDataString());
	}
}
