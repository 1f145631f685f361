/*
 * Assistant screen with a back button and two rows. One row opens ServiceMobileActivity; the other
 * opens WebkitActivity with a fixed report address and title. Each tap is logged through
 * ActivityTracker before the next screen starts, and resume and pause are tracked too.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garrarix.taoBaoLing.R;

import unnamed.ActivityTracker;

/**
 * 这个类实现了助手页面，提供消费者热线和每周质检的入口
 *
 */
public class AssistantActivity extends Activity {
	private static int helperCode = 1034;
	Button helperBackButton;
	RelativeLayout callerLayout;
	RelativeLayout qualityPostLayout;
	/**
	 * Set to this in onCreate before initViews, so the click listeners can pass it to
	 * ActivityTracker and the Intent.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.assistant);
		this.initViews();
	}

	@Override
	protected void onPause() {
		ActivityTracker.trackPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.trackResume(this);
		super.onResume();
	}

	/**
	 * 初始化界面，这个方法主要是对各种按钮的点击进行设置
	 */
	private void initViews() {
		helperBackButton = (Button) this.findViewById(R.id.helper_back_btn);
		helperBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AssistantActivity.this.finish();
			}
		});

		callerLayout = (RelativeLayout) this.findViewById(R.id.caller_layout);
		callerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityTracker.trackEvent(context,
						"Button:消费者热线", 1L);

				Intent intent = new Intent(AssistantActivity.this,
						ServiceMobileActivity.class);
				startActivity(intent);
			}
		});

		qualityPostLayout = (RelativeLayout) this
				.findViewById(R.id.quality_post_layout);
		qualityPostLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityTracker.trackEvent(context,
						"Button:每周质检", 1L);

				Intent intent = new Intent(context, WebkitActivity.class);
				Bundle bundle = new Bundle();
				String url = "http://security-report.example/report/main.htm";
				// The address and title travel to WebkitActivity as extras under the keys
				// contentURL and info_title.
				bundle.putString("contentURL", url);
				bundle.putString("info_title", "每周质检");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
}
