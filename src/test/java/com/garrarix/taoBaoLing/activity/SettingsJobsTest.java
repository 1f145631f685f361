/*
 * Exercises each job of the settings screen on a bound phone end to end, checking both what the
 * screen shows (toasts, dialogs, labels) and what it leaves behind in the app's preferences and in
 * the server's account record read through BoundPhone. Before every test, setUp binds the phone
 * and builds a fully set-up settings activity. Tests then click views by id, use follow to open
 * the screen that was started, and read the latest dialog's decor view. Work that does not finish
 * within the click is awaited by polling with Stands.pass, at most 100 rounds of 100 ms, before a
 * final assertion.
 */
package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.Stands;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** The settings screen's jobs on a bound phone, against the safe-center stand-in. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {
	/**
	 * The application whose preferences the tests read and whose started-activity queue follow
	 * drains.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<SafeSettingsActivity> screen;
	private SafeSettingsActivity settings;

	@Before
	public void setUp() {
		// Binding comes first so the settings activity is built on an already bound phone.
		BoundPhone.bind();
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and clickable at once.
		screen = Robolectric.buildActivity(SafeSettingsActivity.class).setup();
		settings = screen.get();
	}

	/**
	 * Reads the preference stored under the enum's string key; the tests compare a cleared entry
	 * with the text "null", not with a Java null.
	 */
	private String pref(EumnContent key) {
		return PrefsUtil.getValue(app, key.getValue());
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	/**
	 * Pops the next intent the app started, asserts that it targets the given class, and builds
	 * that activity from the same intent so its extras arrive. Each call consumes one intent, so
	 * calls must follow the order in which the screens were started.
	 */
	private <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Always the most recently shown dialog, so callers fetch it again after every click that may
	 * open a new one.
	 */
	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/**
	 * Returns an empty string when the view is absent, so waitForDialog can keep polling while the
	 * latest dialog is still an older one without the title view.
	 */
	private static String text(View root, int id) {
		TextView v = (TextView) root.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	/**
	 * Yields the drawable resource the background was inflated from, which is how the tests tell
	 * the plain checkbox drawable from the ticked state.
	 */
	private static int background(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Stops early once the toast matches; after 100 rounds the assertion reports whichever toast
	 * came last.
	 */
	private void waitForToast(String text) {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Stands.pass(Duration.ofMillis(100));
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Same polling as waitForToast, but it reads the title view of the latest dialog.
	 */
	private void waitForDialog(String title) {
		for (int i = 0; i < 100 && !title.equals(text(dialog(), R.id.simple_one_title_txt)); i++) {
			Stands.pass(Duration.ofMillis(100));
		}
		assertEquals(title, text(dialog(), R.id.simple_one_title_txt));
	}

	@Test
	public void pushSwitchIsRecordedByTheServer() {
		// The push switch is confirmed by the server, so the test waits for the toast and then
		// expects both the local preference and the server's "push" field to move together, first
		// to "1" and then back to "0".
		click(R.id.Push_Info_Layout);
		waitForToast("异常消息推送打开成功");
		assertEquals("1", pref(EumnContent.KEY_PUSHINFO));
		assertEquals("1", BoundPhone.account().getString("push"));
		click(R.id.Push_Info_Layout);
		waitForToast("异常消息推送关闭成功");
		assertEquals("0", pref(EumnContent.KEY_PUSHINFO));
		assertEquals("0", BoundPhone.account().getString("push"));
	}

	@Test
	public void quickCheckSwitchIsLocal() {
		// The quick-check toast is asserted straight after the click with no waiting, because this
		// switch only writes a local preference.
		click(R.id.Fast_Login_Layout);
		assertEquals("快速一键校验打开成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", pref(EumnContent.KEY_LOGIN));
		click(R.id.Fast_Login_Layout);
		assertEquals("0", pref(EumnContent.KEY_LOGIN));
	}

	@Test
	public void remoteLogoutOpenModifyClose() {
		click(R.id.remote_delete_btn);
		RemoteDeleteActivity open = follow(RemoteDeleteActivity.class);
		// unticked, the box that keeps the protections stays so when the screen opens again
		open.findViewById(R.id.save_protect_layout).performClick();
		// Finishing and reopening shows that the unticked box was stored rather than kept in the
		// activity.
		open.finish();
		click(R.id.remote_delete_btn);
		open = follow(RemoteDeleteActivity.class);
		assertEquals(R.drawable.checkbox, background(open, R.id.save_protect_btn));
		open.findViewById(R.id.save_protect_layout).performClick();
		// A ten-digit phone number is rejected with a format-error dialog; the eleven-digit one
		// below passes.
		type(open.getWindow().getDecorView(), R.id.safe_phone_edit, "1370000626");
		type(open.getWindow().getDecorView(), R.id.safe_pwd_edit, "rm-6");
		open.findViewById(R.id.remote_delete_btn).performClick();
		assertEquals("远程注销信息格式错误", text(dialog(), R.id.simple_one_title_txt));
		type(open.getWindow().getDecorView(), R.id.safe_phone_edit, "13700006262");
		open.findViewById(R.id.remote_delete_btn).performClick();
		// Confirms the prompt that the form raises before the request is sent.
		dialog().findViewById(R.id.simple_ok).performClick();
		waitForDialog("设置成功");
		assertEquals("13700006262", BoundPhone.account().getJSONObject("remote").getString("phone"));
		// The box was ticked again before the submit, so the server records clear as "0"; an
		// unticked box sends "1", as the modify step shows.
		assertEquals("0", BoundPhone.account().getJSONObject("remote").getString("clear"));
		// The stored number is masked to its first three and last four digits, e.g. 13700006262
		// becomes 137****6262.
		assertEquals("137****6262", pref(EumnContent.KEY_SAFE_PHONE));

		// Pausing and resuming makes the settings screen re-read the state, so its label now shows
		// the masked number.
		screen.pause().resume();
		assertEquals("安全手机号为：137****6262", text(settings.getWindow().getDecorView(), R.id.remote_delete_txt));
		click(R.id.remote_delete_btn);
		// Once remote logout is set, the button opens a choice dialog of modify or delete instead
		// of the form.
		dialog().findViewById(R.id.modify_info_btn).performClick();
		MonifyRemoteActivity modify = follow(MonifyRemoteActivity.class);
		modify.findViewById(R.id.modify_protect_layout).performClick();
		modify.finish();
		click(R.id.remote_delete_btn);
		dialog().findViewById(R.id.modify_info_btn).performClick();
		modify = follow(MonifyRemoteActivity.class);
		assertEquals(R.drawable.checkbox, background(modify, R.id.modify_protect_btn));
		View form = modify.getWindow().getDecorView();
		// The old phone and password must match the stored ones; the new pair replaces them, and
		// the unticked box turns clear into "1".
		type(form, R.id.old_safe_phone, "13700006262");
		type(form, R.id.old_safe_pwd, "rm-6");
		type(form, R.id.new_safe_phone, "13700006363");
		type(form, R.id.new_safe_pwd, "rm-7");
		form.findViewById(R.id.remote_change_btn).performClick();
		assertEquals("修改成功", text(dialog(), R.id.simple_one_title_txt));
		assertEquals("rm-7", BoundPhone.account().getJSONObject("remote").getString("password"));
		assertEquals("1", BoundPhone.account().getJSONObject("remote").getString("clear"));
		assertEquals("137****6363", pref(EumnContent.KEY_SAFE_PHONE));
		modify.findViewById(R.id.modify_protect_layout).performClick(); // every later screen shares the box

		screen.pause().resume();
		click(R.id.remote_delete_btn);
		dialog().findViewById(R.id.delete_info_btn).performClick();
		View close = dialog();
		// The delete dialog reuses the gesture-password field ids for phone and password; a wrong
		// password only shows a toast and leaves the dialog open for a second try.
		type(close, R.id.ges_ges_pwd_txt, "13700006363");
		type(close, R.id.ges_ges_pwd2_txt, "rm-6");
		close.findViewById(R.id.ges_pwd_ok).performClick();
		assertEquals("删除失败，你输入的电话号码或密码错误", ShadowToast.getTextOfLatestToast());
		type(close, R.id.ges_ges_pwd_txt, "13700006363");
		type(close, R.id.ges_ges_pwd2_txt, "rm-7");
		close.findViewById(R.id.ges_pwd_ok).performClick();
		// A successful delete empties the server's phone, resets the preference to "null" and
		// switches the tip to the not-enabled label.
		assertEquals("", BoundPhone.account().getJSONObject("remote").getString("phone"));
		assertEquals("null", pref(EumnContent.KEY_SAFE_PHONE));
		assertEquals("未开启", text(settings.getWindow().getDecorView(), R.id.remote_delete_tip));
	}

	@Test
	public void startupPasswordSetChangeRemove() {
		click(R.id.soft_pwd_btn);
		SoftPwdActivity set = follow(SoftPwdActivity.class);
		View form = set.getWindow().getDecorView();
		// Each row holds the first entry, the repeat and the expected message: a mismatch, an
		// empty password, and 17 characters against the rule of fewer than 16.
		String[][] wrong = { { "pw-6", "pw-7", "两次输入密码不相同，请重新输入！" }, { "", "", "密码不能为空！" },
				{ "12345678901234567", "12345678901234567", "为了您不忘记密码，请低于16位！" } };
		for (String[] w : wrong) {
			type(form, R.id.new_soft_pwd_fir, w[0]);
			type(form, R.id.new_soft_pwd_sec, w[1]);
			form.findViewById(R.id.saft_pwd_smit_btn).performClick();
			// The form stays open after each rejection, so the same fields are retyped while
			// dialog() picks up each new message dialog.
			assertEquals(w[2], text(dialog(), R.id.simple_one_dialog_txt));
		}
		type(form, R.id.new_soft_pwd_fir, "pw-6");
		type(form, R.id.new_soft_pwd_sec, "pw-6");
		form.findViewById(R.id.saft_pwd_smit_btn).performClick();
		assertEquals("设置成功", text(dialog(), R.id.simple_one_title_txt));
		// Both the password and its on-flag "1" are expected in preferences after a matching pair
		// is submitted.
		assertEquals("pw-6", pref(EumnContent.KEY_PASSWARD));
		assertEquals("1", pref(EumnContent.KEY_SAFE_PASSWORD));
		// the next start of the app asks for it
		Robolectric.buildActivity(IndexActivity.class).setup();
		// The index screen moves on only after a delay, so a second passes before follow checks
		// that it went to StartPwdActivity.
		Stands.pass(Duration.ofSeconds(1));
		follow(StartPwdActivity.class);

		screen.pause().resume();
		assertEquals("已设置", text(settings.getWindow().getDecorView(), R.id.soft_pwd_tip));
		click(R.id.soft_pwd_btn);
		dialog().findViewById(R.id.modify_info_btn).performClick();
		View change = dialog();
		// The fields are the old password, the new one and its repeat.
		type(change, R.id.ges_ges_pwd_txt, "pw-6");
		type(change, R.id.ges_ges_pwd2_txt, "pw-8");
		type(change, R.id.ges_ges_pwd3_txt, "pw-8");
		change.findViewById(R.id.ges_pwd_ok).performClick();
		assertEquals("修改启动密码完成", ShadowToast.getTextOfLatestToast());
		assertEquals("pw-8", pref(EumnContent.KEY_PASSWARD));

		screen.pause().resume();
		click(R.id.soft_pwd_btn);
		dialog().findViewById(R.id.delete_info_btn).performClick();
		View remove = dialog();
		// After the change the first password no longer counts as the old one, so deleting with it
		// is refused.
		type(remove, R.id.one_edit_txt, "pw-6");
		remove.findViewById(R.id.one_edit_ok).performClick();
		assertEquals("输入旧密码错误", ShadowToast.getTextOfLatestToast());
		type(remove, R.id.one_edit_txt, "pw-8");
		remove.findViewById(R.id.one_edit_ok).performClick();
		assertEquals("删除启动密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("null", pref(EumnContent.KEY_PASSWARD));
		assertEquals("未设置", text(settings.getWindow().getDecorView(), R.id.soft_pwd_tip));
	}

	@Test
	public void helpRowsOpenOneAtATimeAndTipsShowTheirCategory() {
		click(R.id.help_btn);
		HelpActivity help = follow(HelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.listview);
		// Clicking a row expands its detail; clicking another row collapses the first, and
		// clicking the open row again collapses it, so at most one row is open.
		list.performItemClick(null, 2, 0);
		assertEquals(View.VISIBLE, helpDetail(list, 2));
		list.performItemClick(null, 5, 0);
		assertEquals(View.GONE, helpDetail(list, 2));
		assertEquals(View.VISIBLE, helpDetail(list, 5));
		list.performItemClick(null, 5, 0);
		assertEquals(View.GONE, helpDetail(list, 5));

		click(R.id.safe_setting_tip_btn);
		TipActivity tip = follow(TipActivity.class);
		assertEquals("软件设置 - 温馨提示", text(tip.getWindow().getDecorView(), R.id.tip_title_txt));
		assertTrue(((ListView) tip.findViewById(R.id.listview)).getAdapter().getCount() > 0);
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading an on-screen child, so the
	 * result reflects the adapter's own open state for that row.
	 */
	private static int helpDetail(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.linerDetail).getVisibility();
	}

	@Test
	public void suggestionIsStoredOncePerTenMinutes() {
		click(R.id.suggest_btn);
		SuggestActivity suggest = follow(SuggestActivity.class);
		View form = suggest.getWindow().getDecorView();
		form.findViewById(R.id.sumit_suggest_btn).performClick();
		assertEquals("建议不能为空", text(dialog(), R.id.simple_one_title_txt));
		// 240 characters, made by filling a zero char array with 'x'; the field is expected to
		// keep no more than 200 of them.
		type(form, R.id.suggest_text, new String(new char[240]).replace('\0', 'x'));
		assertTrue(text(form, R.id.suggest_text).length() <= 200);
		type(form, R.id.suggest_text, "erin: the lock\nscreen is slow");
		String url = System.getProperty("safecenter.url");
		// Points submissions at a local port that the request cannot reach, so this submit fails;
		// the finally block restores the server address for the rest of the test.
		System.setProperty("safecenter.url", "http://127.0.0.1:1/safeCenter.do");
		try {
			form.findViewById(R.id.sumit_suggest_btn).performClick();
			waitForDialog("网络不稳定");
		} finally {
			System.setProperty("safecenter.url", url);
		}
		// A failed submit keeps the typed text so the user can send it again.
		assertEquals("erin: the lock\nscreen is slow", text(form, R.id.suggest_text));
		form.findViewById(R.id.sumit_suggest_btn).performClick();
		waitForDialog("提交成功");
		// The server's dump holds the suggestion behind "-->:" with its line break removed.
		assertTrue(Stands.safeCenter().state().dump().contains("-->:erin: the lockscreen is slow"));
		// A second suggestion right after a successful one is refused, per the
		// once-per-ten-minutes rule named by the test.
		form.findViewById(R.id.sumit_suggest_btn).performClick();
		assertEquals("提交失败", text(dialog(), R.id.simple_one_title_txt));
	}

	@Test
	public void guideAgainAndAbout() {
		click(R.id.new_fun_btn);
		GuideViewDemoActivity guide = follow(GuideViewDemoActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		// Without animation, jumps to the third page; a fake leftward drag from there finishes the
		// guide and starts no further activity.
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.endFakeDrag();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		click(R.id.about_us_btn);
		VersionInfoActivity about = follow(VersionInfoActivity.class);
		about.findViewById(R.id.login_records_back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void shareTakesContentAndImageFromTheServer() {
		// Mounted external storage lets the share image be written to disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the share folder of an earlier share: the first share's bundled copy would race the download
		new java.io.File(Environment.getExternalStorageDirectory(), "tbcenterimg").mkdirs();
		click(R.id.weibo_btn);
		// The share goes through a chooser that wraps an ACTION_SEND intent carrying the text and
		// the image stream.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://safe.example/safe/mobile.htm"));
		// The content and image address fetched from the server are cached in the "sns"
		// preferences; the image address is the server URL with safeCenter.do replaced by
		// files/share.png.
		SharedPreferences sns = app.getSharedPreferences("sns", 0);
		assertTrue(sns.getString("content", "").startsWith("我在用手机安全中心保护账号"));
		assertEquals(Stands.safeCenter().url().replace("safeCenter.do", "files/share.png"), sns.getString("image", ""));
		String image = Uri.parse(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()).getPath();
		// The download finishes asynchronously, so the file is decoded every 100 ms, up to 50
		// times, until it has the expected width.
		for (int i = 0; i < 50 && BitmapFactory.decodeFile(image).getWidth() != 64; i++) {
			Stands.pass(Duration.ofMillis(100));
		}
		assertEquals(64, BitmapFactory.decodeFile(image).getWidth()); // share.png of the stand-in, not the bundled 120-pixel one
	}

	@Test
	public void deregisterWithReasonsWipesAndStartsOver() {
		click(R.id.delete_account_btn);
		View reasons = dialog();
		assertEquals("选择账号注销原因：", text(reasons, R.id.tvTitle));
		ListView list = (ListView) reasons.findViewById(R.id.listView);
		// The reason dialog offers five rows; row 3 is chosen before confirming.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 3, 0);
		reasons.findViewById(R.id.btnOK).performClick();
		waitForDialog("账号已被注销");
		// Deregistering makes the server forget the device and clears the stored UUID to an empty
		// string.
		assertFalse(BoundPhone.deviceKnown());
		assertEquals("", pref(EumnContent.KEY_UUID));
		// Confirming finishes settings and restarts at IndexActivity, which after a second goes to
		// the guide, as on a fresh install.
		dialog().findViewById(R.id.simple_one_ok).performClick();
		assertTrue(settings.isFinishing());
		IndexActivity start = follow(IndexActivity.class);
		Stands.pass(Duration.ofSeconds(1));
		follow(GuideViewDemoActivity.class);
		assertTrue(start.isFinishing());
	}
}
