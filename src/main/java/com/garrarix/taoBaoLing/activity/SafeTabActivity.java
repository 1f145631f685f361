/*
 * Hosts two tabs in an ActivityGroup, each running a child activity through the local activity
 * manager. onCreate stores the screen width and height in AccountTypes static fields, builds the
 * tabs from custom indicator views, and wires the tip and back buttons. switchTab keeps currentTab
 * in step with the selected tab and shows the corner image of that tab only. The home key is
 * passed to AccountUnbinder with the shared list of open activities.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.garrarix.taoBaoLing.R;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;

/**
 * 安全中心展示的类
 */
public class SafeTabActivity extends ActivityGroup {

	View tab1Indicator;
	View tab2Indicator;
	private TabWidget tabWidget;
	private ImageView otpImage;

	private ImageView opinionImage;
	private ImageView[] tabImages;
	private Button productBackButton;
	private Button productTipButton;

	//当前页面
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting the window feature fails.
		disableTitleBar();
		setContentView(R.layout.tab_main);
		IndexActivity.openActivities.add(this);
		productBackButton = (Button) findViewById(R.id.product_back_btn);
		// 取得屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height are kept in AccountTypes static fields for other screens to read.
		AccountTypes.typeNone = dm.widthPixels;
		AccountTypes.typeDefault = dm.heightPixels;
		// 取Tabhost
		TabHost t = (TabHost) findViewById(R.id.tab_main_btn);
		// 初始化tabHost
		t.setup(this.getLocalActivityManager());
		t.setPadding(10, 10, 10, 0);
		tabWidget = t.getTabWidget();
		// 取tabwidget背景按钮
		View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.tablayout);
		tab1Indicator = view.findViewById(R.id.tab1);
		tab2Indicator = view.findViewById(R.id.tab2);
		otpImage = (ImageView) view.findViewById(R.id.otp_img_jiao);
		opinionImage = (ImageView) view.findViewById(R.id.yijian_img_jiao);
		productTipButton = (Button) findViewById(R.id.product_tip_btn);
		tabImages = new ImageView[] { otpImage, opinionImage };
		// The indicator views are detached from their inflated parent, because a view can only
		// have one parent when TabHost adds it.
		ll.removeAllViews();
		/*----为TabHost添加标签-------*/
		t.addTab(t.newTabSpec("1").setIndicator(tab1Indicator).setContent(new Intent(this, OtpActivity.class)));
		// The tab ids "1" and "2" are parsed by switchTab into the indices 0 and 1 of tabImages
		// and the tab widget.
		t.addTab(t.newTabSpec("2").setIndicator(tab2Indicator).setContent(new Intent(this, KeyActivity.class)));

		//tip的监听
		productTipButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(AccountTypes.PAGE_NAME_KEY, AccountTypes.categoryFour);
				Intent intent = new Intent(SafeTabActivity.this, TipActivity.class);
				intent.putExtras(bundle);
				SafeTabActivity.this.startActivity(intent); 
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) 
					overridePendingTransition(R.anim.my_scale_action, android.R.anim.slide_out_right);
			}
		});

		//标签切换的监听
		t.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				switchTab(tabId);
			}
		});
		
		
		//返回监听
		productBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void switchTab(String tabId) {
		// A tab id minus one gives the index; for example, moving from tab 0 to "2" shows image 1,
		// hides image 0, clears tab 0's background and sets currentTab to 1. Selecting the tab
		// already shown changes nothing.
		if (currentTab != Integer.valueOf(tabId) - 1) {
			tabImages[Integer.valueOf(tabId) - 1].setVisibility(View.VISIBLE);
			tabImages[currentTab].setVisibility(View.INVISIBLE);
			tabWidget.getChildAt(currentTab).setBackgroundDrawable(null);
			currentTab = Integer.valueOf(tabId) - 1;
		}
	}

	/** 无标题 */
	public void disableTitleBar() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	
	//监听Home键的动作
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home key is handed to AccountUnbinder with the list of open activities, and false is
		// returned instead of passing the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			AccountUnbinder.handleHomeKey(SafeTabActivity.this, IndexActivity.openActivities);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
