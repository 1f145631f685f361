package com.garrarix.taoBaoLing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** The settings screen's jobs (J21-J25, J27) on a bound phone, against the safe-center stand-in. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SafeSettingsActivity settings;

	@Before
	public void setUp() {
		BoundPhone.bind();
		settings = Robolectric.buildActivity(SafeSettingsActivity.class).setup().get();
	}

	private String pref(EumnContent key) {
		return PrefsUtil.getValue(app, key.getValue());
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	private void waitForToast(String text) {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Stands.pass(Duration.ofMillis(100));
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushSwitchIsRecordedByTheServer() {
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
		click(R.id.Fast_Login_Layout);
		assertEquals("快速一键校验打开成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", pref(EumnContent.KEY_LOGIN));
		click(R.id.Fast_Login_Layout);
		assertEquals("0", pref(EumnContent.KEY_LOGIN));
	}
}
