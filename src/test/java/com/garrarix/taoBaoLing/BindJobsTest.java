package com.garrarix.taoBaoLing;

import static com.garrarix.taoBaoLing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.garrarix.taoBaoLing.activity.BindActivity;
import com.garrarix.taoBaoLing.activity.GuideViewDemoActivity;
import com.garrarix.taoBaoLing.activity.IndexActivity;
import com.garrarix.taoBaoLing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.CodeGenerator;

/** Jobs J1-J6: the first start, the upgrade sync and the four ways to bind, through the app's screens. */
@RunWith(AppTestRunner.class)
public class BindJobsTest {

	/** J1: no stored data → the device is reported → the guide; dragging past its last page → binding. */
	@Test
	public void firstStartReportsAndGuidesToBinding() {
		phone("860000000004100");
		open(IndexActivity.class);
		waitFor(1);
		assertTrue(center().dump().contains("860000000004100"));
		GuideViewDemoActivity guide = follow(GuideViewDemoActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.endFakeDrag();
		follow(BindActivity.class);
	}

	/** J3: a serial from the web site typed in → bound → the home screen shows the OTP of the stored bid. */
	@Test
	public void serialBindsAndHomeShowsOtp() {
		phone("860000000004101");
		BindActivity bind = open(BindActivity.class);
		type(bind, R.id.hand_edit_id, center().issueSerial("j4_serial"));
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
}
