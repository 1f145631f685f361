/*
 * Base screen that drops the title bar in onCreate, sets the window type to 2004 once attached,
 * and handles Back and Home itself. Back shows an exit confirmation when BindStatus reports bound.
 * Confirming finishes every activity in IndexActivity.openActivities, restarts the package and
 * ends the process; otherwise ExitHelper takes over. Home finishes the tracked activities through
 * AccountUnbinder.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.taoBaoLing.R;

import unnamed.ActivityTracker;
import unnamed.AccountUnbinder;
import unnamed.BindStatus;
import unnamed.ExitHelper;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate but before a subclass calls setContentView, which a window
		// feature request requires.
		initWindow();

	}

	public void initWindow() {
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
		// 按返回键退出软件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Bound users get a confirm dialog; unbound users go straight to ExitHelper.
			if (BindStatus.isBound()) {
				final Dialog dialog = new Dialog(this, R.style.CustomDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.simple_dialog);
				TextView title = (TextView) dialog
						.findViewById(R.id.simple_title_txt);
				title.setText("退出软件");
				TextView text = (TextView) dialog
						.findViewById(R.id.simple_dialog_txt);
				text.setText("确认退出示例安全中心吗？");
				ImageView titleImg = (ImageView) dialog
						.findViewById(R.id.simple_title_img);
				titleImg.setImageResource(R.drawable.dialog_app_icon);
				Button ok = (Button) dialog.findViewById(R.id.simple_ok);
				ok.setText("确 定");
				((Button) dialog.findViewById(R.id.simple_ok))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityTracker
										.trackExit(BaseActivity.this);
								// 关闭所有的Activity页面
								for (int i = 0; i < IndexActivity.openActivities
										.size(); i++) {
									if (IndexActivity.openActivities.get(i) != null) {
										IndexActivity.openActivities.get(i).finish();
									}
								}
								// After the screens finish, the package is restarted and
								// System.exit(0) ends the VM, so nothing after it runs.
								ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
								manager.restartPackage(getPackageName());
								System.exit(0);
							}
						});
				Button cancel = (Button) dialog.findViewById(R.id.simple_cancel);
				cancel.setText("取 消");
				((Button) dialog.findViewById(R.id.simple_cancel))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();

			} else {
				ExitHelper.exitApp(this, this);
			}
			// super.onKeyDown is not called for Back, so the default back action does not start
			// from this press.
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home closes every tracked screen but leaves the process running.
			AccountUnbinder.finishAll(this, IndexActivity.openActivities);
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	};

}
