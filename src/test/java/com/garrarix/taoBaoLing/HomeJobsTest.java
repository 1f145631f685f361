package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.Button;

import com.garrarix.taoBaoLing.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.CodeGenerator;
import unnamed.InitResultInfo;
import unnamed.PrefsUtil;

/** Jobs of the home screen (MainActivity) on a bound phone: J9 one-time password, J10 account sync, J11 approval pop-ups. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

	private static long step(long diff) {
		return (System.currentTimeMillis() / 1000 + diff) / 30;
	}

	@Test
	public void j9OtpShownRefreshedEachWindowAndSpoken() {
		InitResultInfo bound = PhoneBinder.bind("j5_home");
		// a calibrated clock two seconds before a window ends, so the next window comes soon
		long now = System.currentTimeMillis() / 1000;
		long diff = Long.parseLong(PrefsUtil.getString(RuntimeEnvironment.getApplication(), EumnContent.KEY_DIFFTIME.getValue()));
		PrefsUtil.putString(RuntimeEnvironment.getApplication(), EumnContent.KEY_DIFFTIME.getValue(),
				String.valueOf(diff + 27 - (now + diff) % 30));
		diff += 27 - (now + diff) % 30;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button otp = (Button) main.findViewById(R.id.fast_otp_btn);
		long first = step(diff);
		assertEquals(CodeGenerator.generate(bound.getBid(), first), otp.getText().toString());

		Stands.pass(Duration.ofSeconds(4));
		assertEquals(first + 1, step(diff));
		assertEquals(CodeGenerator.generate(bound.getBid(), first + 1), otp.getText().toString());
		assertNotEquals(CodeGenerator.generate(bound.getBid(), first), otp.getText().toString());

		final List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		String code = otp.getText().toString();
		otp.performClick();
		assertFalse(otp.isClickable());
		Stands.pass(Duration.ofSeconds(4));
		assertTrue(otp.isClickable());
		List<DataSource> digits = new ArrayList<DataSource>();
		for (char c : code.toCharArray()) {
			int raw = main.getResources().getIdentifier("music" + c, "raw", main.getPackageName());
			digits.add(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/" + raw));
		}
		assertEquals(digits, played);
	}
}
