/*
 * Checks the update flow: the release that the home screen's sync fetches from the server, the
 * offer, postpone and forced dialogs that follow, the download, and the settings screen's own
 * check. Before each test, a fresh account is bound and AppUpdater's static release cache is
 * reset, so a release fetched in one test cannot carry into the next. homeScreen builds
 * MainActivity, lets its background work run for a second and returns the latest dialog, keeping
 * the activity in a static field for assertions made afterwards.
 */
package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.Stands;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.safecenter.SafeCenterState;
import unnamed.AppUpdater;
import unnamed.PrefsUtil;

/**
 * The update prompt after the home sync and the settings update check, against the safe-center stand-in, whose
 * release is 1.1 (the app is 1.0) and whose update file is an unsigned stand-in package.
 */
@RunWith(AppTestRunner.class)
public class UpdateTest {

	/**
	 * One shared server state; tests that change the published version restore 1.1 in a finally
	 * block so later tests see the default release.
	 */
	private final SafeCenterState server = Stands.safeCenter().state();

	/** A phone bound to the test's own account, through the app's bind call; AppUpdater's cached release forgotten. */
	@Before
	public void bindPhone() throws Exception {
		Stands.bindPhone("dave_update");
		// The cache is a private static field, so it is cleared through reflection; setting it to
		// null makes the next check ask the server again.
		Field cached = AppUpdater.class.getDeclaredField("remoteInfo");
		cached.setAccessible(true);
		cached.set(null, null);
	}

	/**
	 * Set by every homeScreen call, so it always holds the most recently built home activity.
	 */
	private static MainActivity main;

	/** Opens the home screen; its sync and update check run; the latest dialog. */
	private static Dialog homeScreen() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stands.pass(Duration.ofSeconds(1));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void homeSyncOffersNewVersionAndDeletesForeignDownload() {
		Dialog offer = homeScreen();
		assertEquals(" 新版本 v1.1, 请更新！", text(offer, R.id.simple_title_txt));
		assertEquals("新增账号锁全天锁定\n修复时间校对失败的问题\n优化一键验证\n", text(offer, R.id.simple_dialog_txt));
		// Accepting the offer starts the download behind a progress dialog.
		offer.findViewById(R.id.simple_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Stands.pass(Duration.ofSeconds(1));
		// After a second, the progress has moved and the dialog is closed, yet no toast shows, the
		// package file is gone and no installer was started.
		assertTrue(((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress() > 0);
		assertFalse(progress.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "taoBaoling").isDirectory());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "taoBaoling/taoBaoling.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void laterAsksAgainOnlyAfterFiveDays() {
		// Postponing records the time in the "taktTime" preferences, which gates the next offer.
		homeScreen().findViewById(R.id.simple_cancel).performClick();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences takt = app.getSharedPreferences("taktTime", Context.MODE_PRIVATE);
		assertTrue(takt.getLong("time", -1) > 0);
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals(before, homeScreen());
		// Moves the stored time back five days plus one second (432,000,000 + 1,000 ms), just past
		// the five-day gap; the 1000L makes the product long.
		takt.edit().putLong("time", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L - 1000).commit();
		Dialog again = homeScreen();
		assertFalse(before == again);
		assertEquals(" 新版本 v1.1, 请更新！", text(again, R.id.simple_title_txt));
	}

	@Test
	public void forcedUpdateOffersUpdateOrCloseAndOfflineAsksForNetwork() {
		// The server now marks 1.1 as forced, which turns the offer into an alert with update and
		// close buttons and no neutral one.
		server.setVersion("1.1", true);
		try {
			AlertDialog forced = (AlertDialog) homeScreen();
			assertEquals("马上更新", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			assertEquals("关闭软件", forced.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			assertFalse(forced.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
			forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// The close action is posted to the main looper, so idling it is needed before the
			// finish can be seen.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
		} finally {
			server.setVersion("1.1", false);
		}
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences stored = app.getSharedPreferences("remoteversioninfo", Context.MODE_PRIVATE);
		// The forced flag and version name stay stored after the server goes back to a normal
		// release.
		assertTrue(stored.getBoolean("isForecdUpdate", false));
		assertEquals("1.1", stored.getString("versionName", ""));
		// With no active network the home screen offers to open network settings, and accepting
		// starts the wireless settings activity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AlertDialog offline = (AlertDialog) homeScreen();
		assertEquals("开启网络", offline.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
	}

	@Test
	public void settingsButtonShowsNotesAndInstallsTheDownload() {
		homeScreen();
		SafeSettingsActivity settings = Robolectric.buildActivity(SafeSettingsActivity.class).setup().get();
		settings.findViewById(R.id.update_check_btn).performClick();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertEquals(" 新版本 v1.1, 请更新！", text(notes, R.id.simple_title_txt));
		assertEquals("新增账号锁全天锁定\n修复时间校对失败的问题\n优化一键验证\n", text(notes, R.id.simple_dialog_txt));
		notes.findViewById(R.id.simple_ok).performClick();
		Stands.pass(Duration.ofSeconds(1));
		File apk = new File(Environment.getExternalStorageDirectory(), "taoBaoLing/taoBaoling.apk");
		assertTrue(apk.length() > 0);
		// Here the downloaded package is kept and handed to an ACTION_VIEW intent whose data is
		// its file URI.
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
	}

	@Test
	public void sameVersionOnServerIsAlreadyLatest() {
		// With the server at the app's own version, no remote version is stored, the preference
		// reads "null", and the settings check only shows the already-latest toast.
		server.setVersion("1.0", false);
		try {
			homeScreen();
		} finally {
			server.setVersion("1.1", false);
		}
		assertEquals("null", PrefsUtil.getValue(RuntimeEnvironment.getApplication(), EumnContent.KEY_REMOTEVERSION.getValue()));
		SafeSettingsActivity settings = Robolectric.buildActivity(SafeSettingsActivity.class).setup().get();
		settings.findViewById(R.id.update_check_btn).performClick();
		assertEquals("已是最新版本，不用更新", ShadowToast.getTextOfLatestToast());
	}
}
