/*
 * Parent of AccountLockActivity. It drops the title bar through the overridable setNoTitle, sets
 * window type 2004 once attached, and on Home finishes every activity in
 * IndexActivity.openActivities via AccountUnbinder.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import unnamed.AccountUnbinder;

/**
 * 这是处理Home键点击事件的类
 *
 */
public class BasechildActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
	}

	public void initWindow() {
		setNoTitle();
	}

	/** The window request initWindow makes; subclasses may replace it. */
	public void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// 2004 即 TYPE_KEYGUARD
		window.setType(2004);
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike BaseActivity, Back goes to the default handling here, so a child screen simply
		// closes.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			AccountUnbinder.finishAll(this, IndexActivity.openActivities);
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	};

}
