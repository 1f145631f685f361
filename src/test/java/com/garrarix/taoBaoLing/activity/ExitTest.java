/*
 * Tests Back on two screens: on the guide screen before binding, the first Back shows a toast and
 * the second, after a short pause, finishes the activity; on MainActivity of a bound phone, Back
 * shows a confirm dialog whose cancel keeps the screen open.
 */
package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garrarix.taoBaoLing.AppTestRunner;
import com.garrarix.taoBaoLing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app with Back. The bound user's confirm ends the process, so its OK is never pressed here. */
@RunWith(AppTestRunner.class)
public class ExitTest {

	private static void back(Activity a) {
		// Both key-down and key-up are sent, as one press of Back.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceLeavesBeforeBinding() throws InterruptedException {
		GuideViewDemoActivity guide = Robolectric.buildActivity(GuideViewDemoActivity.class).setup().get();
		back(guide);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(guide.isFinishing());
		Thread.sleep(200); // the two-second flag is set by its own thread
		back(guide);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backAsksToConfirmWhenBound() {
		// Binding makes MainActivity ask for confirmation instead of leaving.
		BoundPhone.bind();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("退出软件", ((TextView) confirm.findViewById(R.id.simple_title_txt)).getText().toString());
		// Only cancel is pressed; the dialog must close and the screen stay.
		confirm.findViewById(R.id.simple_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(main.isFinishing());
	}
}
