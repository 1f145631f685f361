/*
 * Shows a web page in a WebView, taking the address from the "contentURL" extra and an optional
 * "info_title" for the header. onCreate checks the address and the network, then reloadPage hides
 * the page behind a progress bar and loads it through reloadHandler. The WebViewClient reveals the
 * page when loading finishes or swaps in an error view on failure. retryNeeded and shouldShowPage
 * carry that outcome, so a tap on the content area retries. Back navigation walks the WebView
 * history before closing.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.R;

import unnamed.ActivityTracker;
import unnamed.NetworkUtil;

public class WebkitActivity extends Activity {

	String url;
	WebView webView;
	ProgressBar progressBar;
	View errorView;
	LinearLayout contentLayout;
	Button backBtn;
	Context context;

	/**
	 * Set by showErrorView and cleared when a page finishes; while it is true, a tap on
	 * contentLayout reloads the page.
	 */
	boolean retryNeeded = false;
	/**
	 * Cleared by showErrorView so that an onPageFinished after an error does not reveal the
	 * WebView; reloadPage sets it again.
	 */
	boolean shouldShowPage = true;

	/**
	 * Receives the empty message from reloadPage's thread and loads url on the main thread.
	 */
	Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webView.loadUrl(url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news);
		
		context = this;
		backBtn = (Button) findViewById(R.id.back_btn);

		// 返回按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back button first walks back through the page history and closes the screen
				// only when there is none.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}

		});
		
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("contentURL");
		// URLUtil.isNetworkUrl accepts http and https addresses; anything else shows a toast and
		// finishes.
		if(!URLUtil.isNetworkUrl(this.url)) {
			Toast.makeText(this, "网络地址不对", Toast.LENGTH_SHORT).show();
			finish();
		}
		TextView title = (TextView)findViewById(R.id.info_title);
		if(bundle.containsKey("info_title")) {
			title.setText(bundle.getString("info_title"));
		}
		
		initWebView();
		
		// Without a connection the page is never loaded and the screen closes.
		if(NetworkUtil.isNetworkAvailable(context)) {
			reloadPage();
		} else {
			Toast.makeText(this, "请检测网络或重试！", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
	}

	/**
	 * 初始化WebView控件
	 * */
	private void initWebView() {
		errorView = this.getLayoutInflater().inflate(R.layout.http_error, null);
		contentLayout = (LinearLayout) this.findViewById(R.id.showNewsLayout);
		contentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(retryNeeded){
					reloadPage();
				}
			}
		});
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		webView = (WebView) this.findViewById(R.id.shownews);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (shouldShowPage) {
					webView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					webView.requestFocusFromTouch();
					retryNeeded = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showErrorView();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that are not network addresses close the screen, and other links load in
				// the same WebView. Returning true tells the WebView that the app handled the link
				// itself.
				if(!URLUtil.isNetworkUrl(url)) {
					Toast.makeText(context, "网络地址不正确", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
	}

	/**
	 * 重新加载网页
	 * */
	private void reloadPage() {
		// Resets shouldShowPage and takes the error view off the layout before a new load; any
		// exception from removeView is ignored.
		try {
			shouldShowPage = true;
			contentLayout.removeView(errorView);
		} catch (Exception e) {

		}
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				super.run();
				reloadHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 显示错误提示界面
	 * */
	private void showErrorView() {
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		// errorView is added only while the layout holds at most two children, so a second error
		// does not add it again.
		if (contentLayout.getChildCount() <= 2) {
			contentLayout.addView(errorView);
		}
		retryNeeded = true;
		shouldShowPage = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history goes back one page; every other key, and Back without history,
		// gets the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack())
			return super.onKeyDown(keyCode, event);

		boolean returnVal = true;

		if (webView.canGoBack()) {
			// 按返回键页面回退。
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				webView.goBack();
				returnVal = false;

			}
		}

		return returnVal;
	}

}
