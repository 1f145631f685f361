/*
 * Tests screens that are opened directly by intent, each on a phone bound in setUp. The nine-dot
 * checks recompute the expected path from the stored bid and time offset, then read which icon
 * each grid cell was drawn with. Stands.pass gives the screens' worker threads real time and idles
 * the main looper. Stands.awayFromSlotEnd keeps a 30-second code slot from changing between
 * drawing and checking. Other screens are checked through their text, the toasts they show, the
 * prefs they write and the intents they start.
 */
package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.CodeGenerator;
import unnamed.PatternPathGenerator;
import unnamed.PrefsUtil;

/** The screens that no route starts, each started by an intent on a bound phone. */
@RunWith(AppTestRunner.class)
public class IntentScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Rows and columns of the 3x3 dot grid; dot d sits at row d/3, column d%3, so dot 5 is row 1,
	 * column 2, image24.
	 */
	private static final int[][] CELLS = { { R.id.image00, R.id.image02, R.id.image04 },
			{ R.id.image20, R.id.image22, R.id.image24 }, { R.id.image40, R.id.image42, R.id.image44 } };

	@Before
	public void setUp() {
		BoundPhone.bind();
	}

	private String pref(EumnContent key) {
		return PrefsUtil.getValue(app, key.getValue());
	}

	/** The dot where the current code's path starts carries the start icon, the last dot the end icon. */
	private void assertPathOfCurrentCode(Activity screen) {
		// Applies the stored offset to the clock in seconds; at 1000000 with an offset of -600
		// this gives 999400, which is slot 999400/30 = 33313.
		long now = System.currentTimeMillis() / 1000 + Long.parseLong(pref(EumnContent.KEY_DIFFTIME));
		// The code for the bid and slot is parsed into the ordered dots of its path.
		int[] path = new PatternPathGenerator().parsePattern(CodeGenerator.generate(pref(EumnContent.KEY_BID), now / 30));
		assertEquals(R.drawable.begin_red, iconAt(screen, path[0]));
		assertEquals(R.drawable.end, iconAt(screen, path[path.length - 1]));
	}

	private static int iconAt(Activity screen, int dot) {
		// Reads back the drawable resource the cell's background was created from.
		return shadowOf(screen.findViewById(CELLS[dot / 3][dot % 3]).getBackground()).getCreatedFromResId();
	}

	@Test
	public void nineDotScreenDrawsTheCodeAndClosesOnTouch() {
		Stands.awayFromSlotEnd();
		ActivityController<ShowJiuXingActivity> first = Robolectric.buildActivity(ShowJiuXingActivity.class).setup();
		// 300 ms lets the screen's threads draw and the main looper run the handler updates.
		Stands.pass(Duration.ofMillis(300));
		assertPathOfCurrentCode(first.get());
		first.get().findViewById(R.id.kong_btn).performClick();
		assertTrue(first.get().isFinishing());
		first.pause().stop().destroy();

		Stands.awayFromSlotEnd();
		ActivityController<ShowJiuXingActivity> again = Robolectric.buildActivity(ShowJiuXingActivity.class).setup();
		Stands.pass(Duration.ofMillis(300));
		assertPathOfCurrentCode(again.get()); // the second opening keeps the stored time offset
		// A touch-down anywhere also closes the screen, not only the button.
		again.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(again.get().isFinishing());
		again.pause().stop().destroy();
	}

	@Test
	public void dcodeScreenCalibratesTimeAndPinsToHome() {
		// A 600 s error is stored first, so the calibration must actually rewrite the offset.
		PrefsUtil.putValue(app, EumnContent.KEY_DIFFTIME.getValue(), "-600");
		Stands.awayFromSlotEnd();
		ActivityController<DcodeActivity> dcode = Robolectric.buildActivity(DcodeActivity.class).setup();
		dcode.get().findViewById(R.id.jiuxing_time_btn).performClick();
		assertEquals("时间校对成功", ShadowToast.getTextOfLatestToast());
		// Calibration leaves the stored offset within two seconds of zero.
		assertTrue(Math.abs(Long.parseLong(pref(EumnContent.KEY_DIFFTIME))) <= 2);
		Stands.pass(Duration.ofMillis(300));
		assertPathOfCurrentCode(dcode.get());
		Stands.awayFromSlotEnd();
		// Pausing and resuming must redraw the path using the calibrated offset.
		dcode.pause().resume();
		Stands.pass(Duration.ofMillis(300));
		assertPathOfCurrentCode(dcode.get());

		// The top button toggles KEY_ISJIUXING: the first click stores "1", the second stores "0".
		dcode.get().findViewById(R.id.jiuxing_top_btn).performClick();
		assertEquals("九星连珠首页置顶成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", pref(EumnContent.KEY_ISJIUXING));
		dcode.get().findViewById(R.id.jiuxing_top_btn).performClick();
		assertEquals("0", pref(EumnContent.KEY_ISJIUXING));
		dcode.pause().stop().destroy();
	}

	@Test
	public void licenseAgreementShowsItsText() {
		LicenseAgreementActivity license = Robolectric.buildActivity(LicenseAgreementActivity.class).setup().get();
		assertTrue(((TextView) license.findViewById(R.id.txt_tv)).getText().toString().startsWith("软件许可使用协议"));
		license.findViewById(R.id.login_records_back_btn).performClick();
		assertTrue(license.isFinishing());
	}

	@Test
	public void safeSchoolBannerArticlesAndTip() {
		ActivityController<SafeSchoolActivity> school = Robolectric.buildActivity(SafeSchoolActivity.class).setup();
		// 3.5 s of passed time lets the banner image load and be set before it is checked.
		Stands.pass(Duration.ofMillis(3500));
		assertNotNull(((BitmapDrawable) ((ImageView) school.get().findViewById(R.id.banner_gallery)).getDrawable()).getBitmap());
		ListView list = (ListView) school.get().findViewById(R.id.safety_konwledge_list);
		assertEquals(5, list.getAdapter().getCount());
		// Clicking the third article starts an activity; that recorded intent is then used to
		// build the article screen.
		list.performItemClick(null, 2, 2);
		Intent article = shadowOf(app).getNextStartedActivity();
		SafeItemContentActivity item = Robolectric.buildActivity(SafeItemContentActivity.class, article).setup().get();
		assertTrue(shadowOf(item.getWindow().getDecorView()).innerText().contains("网络兼职骗惨 网络兼职一定要选择正规的兼职网站"));
		item.findViewById(R.id.security_scan_back_btn).performClick();
		assertTrue(item.isFinishing());

		school.get().findViewById(R.id.safe_school_tip_btn).performClick();
		// The tip button's started intent is used the same way to open TipActivity.
		TipActivity tip = Robolectric.buildActivity(TipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("安全学堂 - 温馨提示", ((TextView) tip.findViewById(R.id.tip_title_txt)).getText().toString());
		school.pause();
	}
}
