/*
 * Shows a full-screen swipeable intro of three image pages and a blank fourth page, with one dot
 * per image page. Swiping from the third page toward the fourth calls enterMainScreen, which uses
 * the bound flag, saved startup password and read marker gathered in onCreate. It goes to
 * BindActivity, StartPwdActivity or MainActivity, or just finishes when the marker already equals
 * AccountTypes.platformId.
 */
package com.garrarix.taoBaoLing.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.ArrayList;

import unnamed.AccountTypes;
import unnamed.BasePagerAdapter;
import unnamed.BitmapUtil;
import unnamed.PrefsUtil;

public class GuideViewDemoActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<View> pages;
	private ViewGroup guideRoot;
	private ViewGroup indicatorGroup;
	private ImageView indicatorView;
	private ImageView[] indicators;
	/**
	 * Both flags are set once in onCreate from preferences and read by enterMainScreen.
	 */
	private boolean isBound=false,hasPassword=false;
	//避免多次自动跳转
	private boolean canAutoAdvance=true;
	/**
	 * Compared with AccountTypes.platformId to decide whether the intro was already read.
	 */
	private String readIndex = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full-screen flags are set before any content is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This content is replaced by guideRoot once the pager and dots are built.
		setContentView(R.layout.item07);
		IndexActivity.openActivities.add(this);
		isBound = PrefsUtil.isBound(this);
		// The literal "null" means no startup password, which ForgetPwdActivity writes when it
		// clears one.
		if(!PrefsUtil.getString(this, EumnContent.KEY_PASSWARD.getValue()).equals("null")){
			hasPassword = true;
		}
		readIndex = PrefsUtil.getString(this, EumnContent.KEY_READ_INDEX.getValue());
		LayoutInflater inflater = getLayoutInflater();
		
		pages = new ArrayList<View>();
		View view = inflater.inflate(R.layout.item01, null);
		view.findViewById(R.id.guideView_1).setBackgroundDrawable(new BitmapDrawable(BitmapUtil
				.readBitmap(getApplicationContext(), R.drawable.lead0)));
		pages.add(view);
		
		view = inflater.inflate(R.layout.item02, null);
		view.findViewById(R.id.guideView_2).setBackgroundDrawable(
				new BitmapDrawable(BitmapUtil.readBitmap(
						getApplicationContext(), R.drawable.lead1)));
		pages.add(view);
		
		view = inflater.inflate(R.layout.item03, null);
		view.findViewById(R.id.guideView_3).setBackgroundDrawable(
				new BitmapDrawable(BitmapUtil.readBitmap(
						getApplicationContext(), R.drawable.lead2)));
		pages.add(view);

		// The blank fourth page is what the user swipes toward to leave the intro.
		view = inflater.inflate(R.layout.item07, null);
		view.findViewById(R.id.guideView_7).setBackgroundDrawable(
				new BitmapDrawable(BitmapUtil.readBitmap(
						getApplicationContext(), R.drawable.kong)));
		pages.add(view);
		
		// One dot fewer than pages: 4 pages give 3 dots, so the blank last page has none.
		indicators = new ImageView[pages.size()-1];
		
		guideRoot = (ViewGroup) inflater.inflate(R.layout.lead_main, null);
		indicatorGroup = (ViewGroup) guideRoot.findViewById(R.id.viewGroup);
		viewPager = (ViewPager)guideRoot.findViewById(R.id.guidePages);
		
		// 加入底部的提示点
		for (int i = 0; i < pages.size()-1; i++) {
			indicatorView = new ImageView(this);
			indicators[i] = indicatorView;
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}
			indicatorGroup.addView(indicators[i]);
		}
		
		setContentView(guideRoot);

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new GuidePageListener());
		
	}

	/**
	 * Synchronized and clears canAutoAdvance so that further scroll callbacks cannot trigger
	 * navigation again. When bound, it saves the read marker on first reading so a later run only
	 * finishes; when unbound, it always opens BindActivity.
	 */
	synchronized void enterMainScreen() {
		if(canAutoAdvance){
			canAutoAdvance = false;
		}
		//已经绑定帐号
		if(isBound){
			//尚未记录阅读标记
			if(!readIndex.equals(AccountTypes.platformId)){
		        PrefsUtil.putString(this, EumnContent.KEY_READ_INDEX.getValue(), AccountTypes.platformId);
				//有启动密码
		        if(hasPassword){
		        	Intent intent2 = new Intent();
					intent2.setClass(this, StartPwdActivity.class);
					GuideViewDemoActivity.this.startActivity(intent2);
					GuideViewDemoActivity.this.finish();
		        }else{
					Intent intent2 = new Intent();
			        intent2.setClass(this, MainActivity.class);
			        GuideViewDemoActivity.this.startActivity(intent2);
			        GuideViewDemoActivity.this.finish(); 
		        }
			}else{
				GuideViewDemoActivity.this.finish(); 
			}
		}else{
			Intent intent = new Intent(this, BindActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Works off the shared pages list: a() returns its size, a(View, int) adds the page at that
	 * index to the pager and returns it, a(View, int, Object) removes it, and a(View, Object)
	 * matches by identity.
	 */
	class GuidePagerAdapter extends BasePagerAdapter {		
		public int a() {
			return pages.size();
		}
		@Override
		public boolean a(View v, Object arg1) {
			return v == arg1;
		}
		@Override
		public int a(Object object) {
			return super.a(object);
		}
		@Override
		public void a(View v, int position, Object arg2) {
			ViewPager pViewPager = ((ViewPager) v);
			pViewPager.removeView(pages.get(position));
		}
		@Override
		public Object a(View v, int position) {
			ViewPager pViewPager = ((ViewPager) v);
			pViewPager.addView(pages.get(position));
			pages.size();
			return pages.get(position);
		}
		@Override
		public Parcelable b() {
			return null;
		}
	}
	
	class GuidePageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			//滑过最后一张正常页面时自动跳转
			if(position==pages.size()-2&&arg2>0&&canAutoAdvance){
				enterMainScreen();
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			//dynamically change the widget image
			if(position<indicators.length){
				for(int i=0;i<indicators.length;i++){
					indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
					if(position!=i){
						indicators[i].setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}
			
		}
	}
}
