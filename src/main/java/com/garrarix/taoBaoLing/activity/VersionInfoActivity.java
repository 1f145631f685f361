/*
 * Shows a version information screen whose only control, a back button, closes it; on creation it
 * adds itself to IndexActivity.openActivities.
 */
package com.garrarix.taoBaoLing.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.garrarix.taoBaoLing.R;

/**
 * 版本信息界面。 「返回」按钮实现页面回退。
 * 
 */
public class VersionInfoActivity extends BasechildActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IndexActivity.openActivities.add(this);

		// The title bar is removed before setContentView, because Android requires window features
		// to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_info);

		Button loginRecordsBackBtn = (Button) findViewById(R.id.login_records_back_btn);

		loginRecordsBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}
}
