/*
 * Shows one of four safety articles full screen without a title bar. The caller passes the article
 * number in the "flag" int extra, which picks one of four layouts, and each layout must contain
 * the back button that closes the screen. Analytics sessions pause and resume with the activity.
 */
package com.garrarix.taoBaoLing.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.analytics.sdk.stats.session.StatsAgent;
import com.garrarix.taoBaoLing.R;

public class SafeItemContentActivity extends BasechildActivity
{
	private String[] titles = { "虚拟充值骗术揭秘", "网络兼职骗惨", "一招击毙钓鱼网站", "我怎么就被盗号了呢？" };
	private String[] contents = new String[] {
			"在虚拟充值时，应该选择正规的店铺，不要轻易相信论坛等发的低价广告，坚持买什么拍什么，账号一定要是自己需要充值的账号防止第三方欺诈。",
			"网络兼职一定要选择正规的兼职网站，不要相信刷钻返利的广告。",
			"你知道如何识别淘宝网的钓鱼网站吗？在网购中记得开启安全浏览器，根据URL中的地址，正确区分真假淘宝网、支付宝网站，遇到输入密码时，需要再三确认网站的真实性。",
		 "互联网密码泄露不是一次两次了，骗子利用了人们的图方便心理，轻松推测你在淘宝网上的密码。所以在SNS网站上，请勿使用相同的登录密码及支付密码。"};

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because a window feature can't be requested once
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		IndexActivity.openActivities.add(this);
		
		// Flags 0 to 3 map to safe_content1 to safe_content4. SafeSchoolActivity sends the clicked
		// list position minus one, so its first article row gives 0.
		int flag = getIntent().getExtras().getInt("flag");
		switch(flag)
		{
			case 0: setContentView(R.layout.safe_content1); break;
			case 1: setContentView(R.layout.safe_content2);break;
			case 2: setContentView(R.layout.safe_content3);break;
			case 3: setContentView(R.layout.safe_content4);break;
			
		}
		Button backBtn = (Button) findViewById(R.id.security_scan_back_btn);
		backBtn.setOnClickListener(new ItemBackListener(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatsAgent.onPause(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		StatsAgent.onResume(this);
	}

	/**
	 * The listener keeps the activity in a field so it can finish it, and as a static nested class
	 * it holds no implicit outer reference.
	 */
	static class ItemBackListener implements View.OnClickListener {
		private final SafeItemContentActivity activity;

		ItemBackListener(SafeItemContentActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}
}
