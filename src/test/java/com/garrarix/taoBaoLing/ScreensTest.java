/*
 * Opens every activity listed in screens() in turn on a phone bound once through Stands.bindPhone,
 * giving each the same intent extras. After 300 ms of main-looper time it checks that a view from
 * that screen's own layout is present, or, for the start screen, that the content view has a
 * child. Each controller is paused, stopped and destroyed before the next screen opens, so every
 * screen goes through its whole lifecycle on its own. A failing assertion carries the screen's
 * simple name.
 */
package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.garrarix.taoBaoLing.activity.*;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AccountTypes;

/** Every screen of the manifest opens on a bound phone with its own layout, and runs a while without a crash. */
@RunWith(AppTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Each screen and a view of its own layout (0: the start screen's layout has no ids). */
	private static Map<Class<? extends Activity>, Integer> screens() {
		// A LinkedHashMap keeps the put order, so the screens open in the order listed and a
		// failure names the first screen that broke.
		Map<Class<? extends Activity>, Integer> m = new LinkedHashMap<Class<? extends Activity>, Integer>();
		// The value 0 means no id is looked up; only the content view's child count is checked.
		m.put(IndexActivity.class, 0);
		m.put(GuideViewDemoActivity.class, R.id.guidePages);
		m.put(BindActivity.class, R.id.button_QRBind_next);
		m.put(StartPwdActivity.class, R.id.soft_pwd_edit_txt);
		m.put(ForgetPwdActivity.class, R.id.forget_phone_edit);
		m.put(MainActivity.class, R.id.main_photo_img);
		m.put(SecurityCenterActivity.class, R.id.my_img);
		m.put(AccountProtectActivity.class, R.id.account_protect_back_btn);
		m.put(AccountLockActivity.class, R.id.mLocusPassWordView);
		m.put(ModifyPwdActivity.class, R.id.old_pwd_txt);
		m.put(SafeLogActivity.class, R.id.login_log_btn);
		m.put(SafeTabActivity.class, R.id.tab_main_btn);
		m.put(OtpActivity.class, R.id.top_1_img);
		m.put(KeyActivity.class, R.id.listview);
		m.put(SafeSettingsActivity.class, R.id.about_us_btn);
		m.put(RemoteDeleteActivity.class, R.id.safe_phone_edit);
		m.put(MonifyRemoteActivity.class, R.id.monify_remote_back_btn);
		m.put(SoftPwdActivity.class, R.id.new_soft_pwd_fir);
		m.put(HelpActivity.class, R.id.help_back_btn);
		m.put(SuggestActivity.class, R.id.suggest_text);
		m.put(AssistantActivity.class, R.id.caller_layout);
		m.put(ServiceMobileActivity.class, R.id.service_back_btn);
		m.put(WebkitActivity.class, R.id.info_title);
		m.put(TipActivity.class, R.id.tip_title_txt);
		m.put(SafeSchoolActivity.class, R.id.safety_konwledge_list);
		m.put(SafeItemContentActivity.class, R.id.security_scan_back_btn);
		m.put(ShowJiuXingActivity.class, R.id.kong_btn);
		m.put(LicenseAgreementActivity.class, R.id.txt_tv);
		m.put(VersionInfoActivity.class, R.id.login_records_back_btn);
		m.put(DcodeActivity.class, R.id.jiuxing_time_btn);
		return m;
	}

	@Test
	public void everyScreenOpensWithItsLayout() {
		Stands.bindPhone("frank_screens");

		for (Map.Entry<Class<? extends Activity>, Integer> screen : screens().entrySet()) {
			String name = screen.getKey().getSimpleName();
			// Every screen gets the same extras whether or not it reads them: PAGE_NAME_KEY "1",
			// "flag" 0, a "contentURL" on loopback port 1 and "info_title" set to the screen's
			// simple name.
			Intent intent = new Intent(app, screen.getKey())
					.putExtra(AccountTypes.PAGE_NAME_KEY, "1")
					.putExtra("flag", 0)
					.putExtra("contentURL", "http://127.0.0.1:1/none")
					.putExtra("info_title", name);
			// Staying out of a slot's last seconds keeps the code from changing while the screen
			// runs its 300 ms.
			Stands.awayFromSlotEnd();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.getKey(), intent).setup();
			// 300 ms is six 50 ms slices of real sleep, each followed by the same time on the main
			// looper.
			Stands.pass(Duration.ofMillis(300));
			Activity activity = controller.get();
			// The Integer value is unboxed for the comparison with 0.
			if (screen.getValue() == 0)
				assertTrue(name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
			else
				assertNotNull(name, activity.findViewById(screen.getValue()));
			// Tearing each screen down here keeps its handlers and threads from running on while
			// the next screen is checked.
			controller.pause().stop().destroy();
		}
	}
}
