/*
 * Shows the account's login records on three swipeable pages: all, normal and blocked. onStart
 * fetches the records on a worker thread and stores the raw JSON array text in events.
 * resultHandler then calls setupViews on the main thread, which splits events into the three
 * lists, builds a FlingGallery whose adapter makes one pull-to-refresh list per page, and wires
 * the tab buttons. The lists, events and currentPage are shared by the handlers and listeners. A
 * pull reloads events, and refreshHandler rebuilds every view and re-highlights the button of
 * currentPage.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.UIView.MyListView;
import com.garrarix.taoBaoLing.util.FlingGallery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.LogInfo;
import unnamed.PrefsUtil;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;

public class SafeLogActivity extends BasechildActivity {
	/**
	 * Page types passed to createAdapter; the values 0, 1 and 2 must match its switch cases and
	 * the gallery positions.
	 */
	private static int TYPE_ALL_LOGINS = 0;
	private static int TYPE_NORMAL_LOGINS = 1;
	private static int TYPE_LOCK_LOGINS = 2;
	MyListView listView;
	private Button loginLogButton;
	private Button interceptLogButton;
	private Button lockLogButton;
	private FlingGallery gallery;
	private LinearLayout container;

	//所有、正常、被阻的listadapter
	private SimpleAdapter allAdapter, normalAdapter, lockAdapter;
	private ProgressDialog progressDialog;

	/**
	 * Filled by setupViews with the blocked entries first and the normal ones after, so its order
	 * is the row order of the all page.
	 */
	private List<LogInfo> allLogins = new ArrayList<LogInfo>(); 
	private List<LogInfo> normalLogins = new ArrayList<LogInfo>(); // 正常的登录日志
	private List<LogInfo> lockLogins = new ArrayList<LogInfo>(); // 被拦截的登录日志

	// 登陆记录id和与页面View id的对应关系
	private int[] buttonIds = { R.id.login_log_btn,
			R.id.intercept_login_log_btn, R.id.lock_login_log_btn };
	/**
	 * Only the length matters here: three names give the gallery adapter three positions, one per
	 * page, in the same order as buttonIds.
	 */
	private final String[] viewNames = { "View1", "View2", "View3" };

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public ProgressDialog getProgressDialog() {
		return this.progressDialog;
	}

	/**
	 * 获取安全日志的处理
	 */
	Handler resultHandler = new Handler() {

		// Created on the main thread as a field, so it runs there. The dialog from onStart is
		// dismissed in every case; what 1 means loadEvents succeeded and the pages are rebuilt
		// from the new events, while what 0 shows the failure dialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getProgressDialog().dismiss();

			switch (msg.what) {
			case 0:
				DialogUtils.showSimpleDialogExit(SafeLogActivity.this, R.drawable.dialog_app_icon, "获取数据失败", "您的网络不稳定，请稍后再试！", "确定");
				break;
			case 1:
				setupViews();
				break;
			default:
				break;
			}
		}

	};

	private Button backButton;
	private Button tipButton;

	// 安全日志
	private String events = "";
	// 当前页面
	private int currentPage = 0;

	/**
	 * 刷新处理
	 */
	Handler refreshHandler = new Handler() {

		// Sent after each loadEvents of a pull. setupViews makes a new gallery and content
		// view, which resets the highlight to page 0, so colours and page are reapplied from
		// currentPage.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Stops the pull indicator before setupViews replaces the lists.
			listView.onRefreshComplete();
			//重新加载页面
			setupViews();

			//按钮初始化
			for (int i = 0; i < buttonIds.length; i++) {
				Button currentBtn = (Button) findViewById(buttonIds[i]);
				currentBtn.setTextColor(getResources().getColor(R.color.white));
			}
			Button currentBtn = (Button) findViewById(buttonIds[currentPage]);
			currentBtn.setTextColor(getResources().getColor(R.color.orange));
			//刷新
			if (currentPage != 0) {
				//刷新
				gallery.setCurrentViewNumber(currentPage);
			}
		}
	};


	Handler pageChangeHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs shortly after a touch on the gallery, so the page number read here is the one
			// the swipe settled on. It stores that page in currentPage, turns the other two
			// buttons white and the current one orange. For example, page 2 whitens the login and
			// intercept buttons and colours the lock button.
			int i = gallery.getCurrentViewNumber();
			switch (i) {
			case 0:
				currentPage = gallery.getCurrentViewNumber();// 记录当前页面
				interceptLogButton.setTextColor(Color.WHITE);
				lockLogButton.setTextColor(Color.WHITE);
				Button currentBtn = (Button) findViewById(buttonIds[i]);
				currentBtn.setTextColor(getResources()
						.getColor(R.color.orange));
				break;
			case 1:
				currentPage = gallery.getCurrentViewNumber();// 记录当前页面
				loginLogButton.setTextColor(Color.WHITE);
				lockLogButton.setTextColor(Color.WHITE);
				Button currentBtn1 = (Button) findViewById(buttonIds[i]);
				currentBtn1.setTextColor(getResources()
						.getColor(R.color.orange));
				break;
			case 2:
				currentPage = gallery.getCurrentViewNumber();// 记录当前页面
				interceptLogButton.setTextColor(Color.WHITE);
				loginLogButton.setTextColor(Color.WHITE);
				Button currentBtn2 = (Button) findViewById(buttonIds[i]);
				currentBtn2.setTextColor(getResources()
						.getColor(R.color.orange));
				break;
			default:
				break;
			}
		
		}

	};

	/** 当Activity被创建的时候回调 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared list that the home key handling in SafeTabActivity
		// passes to AccountUnbinder.
		IndexActivity.openActivities.add(this);
		// events is still empty here, so parsing fails inside setupViews and the pages start as
		// empty lists until the load in onStart finishes.
		setupViews();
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

	@Override
	protected void onStart() {
		super.onStart();
		// Logs are fetched on every start, so returning to this screen reloads them. The worker
		// thread reports through resultHandler because the views may only be touched on the main
		// thread.
		// A dialog left by a start whose load has not ended yet goes before the new one replaces it.
		if (getProgressDialog() != null) {
			getProgressDialog().dismiss();
		}
		setProgressDialog(ProgressDialog.show(SafeLogActivity.this, "提示",
				"正在获取安全日志..."));
		// Without a network connection, no thread starts; the dialog is dismissed and an error
		// dialog shown instead.
		if (NetworkUtil.isNetworkAvailable(SafeLogActivity.this)) {
			new Thread() {
				public void run() {
					super.run();
					Message message = new Message();
					// loadEvents does network I/O, so it runs on this thread and reports back
					// through the handler instead of touching views.
					if (loadEvents()) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					resultHandler.sendMessage(message);
				}
			}.start();

		} else {
			getProgressDialog().dismiss();
			DialogUtils.showSimpleDialogExit(SafeLogActivity.this, R.drawable.net_wrong_icon, "网络异常","网络连接不稳定，请稍后再试！" , "确定");
		}
	}

	/*
	 * 获取安全日志
	 */
	private boolean loadEvents() {
		boolean b = false;

		String uuid = PrefsUtil.getString(this, EumnContent.KEY_UUID.getValue());
		// The request is the stored UUID appended to AccountTypes.safeLogUrl.
		String cid = AccountTypes.safeLogUrl + uuid;
		SafeCenterClient safeCenterclient = new SafeCenterClient();
		String res = safeCenterclient.requestSafeCenter(cid);

		System.out.println("Logs:" + res);

		// The responses "410" and "201" count as failure without parsing. Any other text must
		// parse as a JSON object with isSuccess true; otherwise the exception is swallowed or the
		// flag stays false, and events keeps its previous value.
		if (!res.equals("410") && !res.equals("201")) {

			try {
				JSONObject jsonObj = new JSONObject(res);
				if (jsonObj.getBoolean("isSuccess")) {

					// The array is kept as text and parsed again by each setupViews call.
					events = jsonObj.getString("events");

					b = true;
				}
			} catch (Exception e) {
			}
		}
		return b;

	}


	public void setupViews() {
		// A new gallery is built on each call; the old one goes away when setContentView below
		// replaces the layout.
		gallery = new FlingGallery(this);
		gallery.setPaddingWidth(5);
		//清空所有
		allLogins.clear();
		normalLogins.clear();
		lockLogins.clear();
		// An entry with type 1 goes to the blocked list and any other type to the normal list. A
		// missing or malformed field throws, and the exception ends the loop, keeping the entries
		// already added. For example, [{type:1}, {type:0}] gives one blocked, one normal and two
		// in all.
		try {
			JSONArray jsonArray = new JSONArray(events);
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获取JSONObject里面的键值对
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				LogInfo safeLog = new LogInfo();
				safeLog.setCategory(jsonObj.getInt("category"));
				safeLog.setLocation(jsonObj.getString("location"));
				safeLog.setTime(jsonObj.getLong("time"));
				safeLog.setType(jsonObj.getInt("type"));
				safeLog.setCategoryName(jsonObj.getString("categoryname"));
				if (jsonObj.getInt("type") == 1) {
					lockLogins.add(safeLog);
				} else {
					normalLogins.add(safeLog);
				}
			}

		} catch (Exception e) {
		}
		//所有
		for (int i = 0; i < lockLogins.size(); i++) {
			// Blocked entries are appended first, so on the all page they always come above the
			// normal ones, whatever their times.
			allLogins.add(lockLogins.get(i));
		}
		for (int j = 0; j < normalLogins.size(); j++) {
			allLogins.add(normalLogins.get(j));
		}

		// getView builds a fresh MyListView on each call and stores it in listView, so that field
		// holds the most recently built list.
		gallery.setAdapter(new ArrayAdapter<String>(this.getApplicationContext(),
				R.layout.login_log, viewNames) {

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				listView = new MyListView(getApplicationContext());
				listView.setSelected(false);
				listView.setFadingEdgeLength(0);
				listView.setCacheColorHint(0x000000);
				listView.setDrawingCacheEnabled(false);
				listView.setDrawSelectorOnTop(false);
				listView.setFocusable(false);
				listView.setDividerHeight(1);
				listView.setPadding(0, 0, 0, 0);
				listView.setSelector(R.drawable.blank_bg);
				// The gallery position picks both the list and the type passed to createAdapter.
				switch (position) {
				case 0:
					allAdapter = createAdapter(allLogins, TYPE_ALL_LOGINS);
					//把所有的登录日志赋给每个view
					listView.setAdapter(allAdapter);
					break;
				case 1:
					normalAdapter = createAdapter(normalLogins, TYPE_NORMAL_LOGINS);
					//把正常的登录日志赋给拦截的view
					listView.setAdapter(normalAdapter);
					break;
				case 2:
					lockAdapter = createAdapter(lockLogins, TYPE_LOCK_LOGINS);
					//把被拦截的登录日志赋给拦截的view
					listView.setAdapter(lockAdapter);
					break;

				default:
					break;
				}
				//下拉刷新
				listView.setonRefreshListener(new MyListView.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// 下拉刷新线程
						new Thread() {
							public void run() {
								super.run();
								// A failed load leaves events as it was, and the pages are
								// rebuilt from it all the same, which ends the pull.
								loadEvents();
								// Sent whether or not the load succeeded, so a pull always ends
								// and the pages are rebuilt.
								refreshHandler.sendEmptyMessage(0);
							}
						}.start();
					}
				});
				
				//单击某个item
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
						try {
							switch (position) {
							case 0:
								allLogins.get(arg2 - 1);
								break;
							case 1:
								normalLogins.get(arg2 - 1);
								break;
							case 2:
								lockLogins.get(arg2 - 1);
								break;
							default:
								break;
							}
						} catch (Exception exception) {

						}	
					}
				});
				return listView;
			}
		});

		// A weight of 1 and FILL_PARENT make the gallery take the remaining space in the box
		// container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.weight = 1;
		
		// setContentView discards the previous layout, so every button below has to be looked up
		// and wired again on each call.
		setContentView(R.layout.login_records);
		
		loginLogButton = (Button) findViewById(R.id.login_log_btn);
		interceptLogButton = (Button) findViewById(R.id.intercept_login_log_btn);
		lockLogButton = (Button) findViewById(R.id.lock_login_log_btn);
		container = (LinearLayout) findViewById(R.id.box);
		
		container.addView(gallery, params);
		backButton = (Button) findViewById(R.id.login_records_back_btn);

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		tipButton = (Button) findViewById(R.id.tip_btn);
		tipButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(AccountTypes.PAGE_NAME_KEY, AccountTypes.categoryTwo);
				Intent intent = new Intent(SafeLogActivity.this, TipActivity.class);
				intent.putExtras(bundle);
				SafeLogActivity.this.startActivity(intent); 
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) 
					overridePendingTransition(R.anim.my_scale_action, android.R.anim.slide_out_right);
			}
		});
		//设置初始橙色字体
		loginLogButton.setTextColor(getResources().getColor(R.color.orange));
		loginLogButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Records the page, and if it is not already page 0, moves the gallery, colours
				// this button and whitens the button of the page left. For example, tapping here
				// from page 2 whitens the lock button and sets currentPage to 0.
				int i = gallery.getCurrentViewNumber();
				currentPage = i;
				if (i != 0) {
					gallery.setCurrentViewNumber(0);
					currentPage = gallery.getCurrentViewNumber();// 记录当前页面
					loginLogButton.setTextColor(getResources().getColor(R.color.orange));
					Button currentButton = (Button) findViewById(buttonIds[i]);
					currentButton.setTextColor(Color.WHITE);
				}
			}
		});

		interceptLogButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same steps as the login button, for page 1.
				int i = gallery.getCurrentViewNumber();
				currentPage = i;
				if (i != 1) {
					gallery.setCurrentViewNumber(1);
					currentPage = gallery.getCurrentViewNumber();// 记录当前页面
					interceptLogButton.setTextColor(getResources().getColor(R.color.orange));
					Button currentButton = (Button) findViewById(buttonIds[i]);
					currentButton.setTextColor(Color.WHITE);
				}
			}
		});

		lockLogButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same steps as the login button, for page 2.
				int i = gallery.getCurrentViewNumber();
				currentPage = i;
				if (i != 2) {
					gallery.setCurrentViewNumber(2);
					currentPage = gallery.getCurrentViewNumber();// 记录当前页面
					lockLogButton.setTextColor(getResources().getColor(R.color.orange));
					Button currentButton = (Button) findViewById(buttonIds[i]);
					currentButton.setTextColor(Color.WHITE);
				}
			}
		});
		
		gallery.setOnTouchListener(new View.OnTouchListener() {	
			
			public boolean onTouch(View view, MotionEvent event) {

					// The time argument is absolute uptime, so 200 is already in the past and the
					// message is handled as soon as the queue reaches it, after this touch event.
					// Returning false lets the gallery process the touch itself.
					pageChangeHandler.sendEmptyMessageAtTime(0, 200);
				
				return false;
			}
		});

	}

    /**
     * flipper翻页listAdapter
     * @param userLogins 用户登录日志
     * 
     * @param listType  listView的类型   0:所有的登录日志 1：正常 2:被阻止
     */
	private SimpleAdapter createAdapter(List<LogInfo> userLogins, int listType) {
		// Turns the records into row maps for SimpleAdapter; the keys map in order to the view ids
		// below. On the all page, category 0 and category 1 with type 0 get fixed labels, while
		// blocked and other categories show the blocked image and the record's category name. On
		// the normal page, categories other than 0 and 1 get no image or name entry. The blocked
		// page always uses the category name and its own layout. An unknown listType returns null.
		LogInfo userLogin = null;
		ArrayList<HashMap<String, Object>> loginList = new ArrayList<HashMap<String, Object>>();
		SimpleAdapter listAdapter = null;
		switch (listType) {
		case 0:// 全部
			for (int i = 0; i < userLogins.size(); i++) {
				userLogin = userLogins.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				switch (userLogin.getCategory()) {
				case 0:
					map.put("ItemImage", R.drawable.wydl); // 图像资源的ID
					map.put("ItemLoginName", "网页登录");
					break;
				case 1:
					if (userLogin.getType() == 1) {
						map.put("ItemImage", R.drawable.gwdl); // 图像资源的ID
						map.put("ItemLoginName", userLogin.getCategoryName());
					} else {

						map.put("ItemImage", R.drawable.wwdl); // 图像资源的ID
						map.put("ItemLoginName", "旺旺登录");
					}
					break;
				default:
					map.put("ItemImage", R.drawable.gwdl); // 图像资源的ID
					map.put("ItemLoginName", userLogin.getCategoryName());
					break;

				}

				map.put("ItemLoginTime",
						"登录时间：" + formatTime(userLogin.getTime()));
				map.put("ItemLoginLocation", "登录地点：" + userLogin.getLocation());
				loginList.add(map);
			}
			listAdapter = new SimpleAdapter(this, loginList,
					R.layout.intercept_login_log,
					new String[] { "ItemImage", "ItemLoginName",
							"ItemLoginTime", "ItemLoginLocation",
							"ItemLoginType" }, new int[] {
							R.id.ItemImage2, R.id.ItemWinName2,
							R.id.Item_time2, R.id.Item_location2,
							R.id.Item_location3 });
			break;
		case 1:// 正常登录日志
			for (int i = 0; i < userLogins.size(); i++) {
				userLogin = userLogins.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				switch (userLogin.getCategory()) {
				case 0:
					map.put("ItemImage", R.drawable.wydl); // 图像资源的ID
					map.put("ItemLoginName", "网页登录");
					break;
				case 1:
					map.put("ItemImage", R.drawable.wwdl); // 图像资源的ID
					map.put("ItemLoginName", "旺旺登录");
					break;
				default:
					break;

				}

				map.put("ItemLoginTime",
						"登录时间：" + formatTime(userLogin.getTime()));
				map.put("ItemLoginLocation", "登录地点：" + userLogin.getLocation());
				loginList.add(map);
			}
			listAdapter = new SimpleAdapter(this, loginList,
					R.layout.intercept_login_log,
					new String[] { "ItemImage", "ItemLoginName", "ItemLoginTime",
							"ItemLoginLocation", "ItemLoginType" },
					new int[] { R.id.ItemImage2, R.id.ItemWinName2,
							R.id.Item_time2, R.id.Item_location2,
							R.id.Item_location3 });
			break;
		case 2:// 被阻止的登录日志
			for (int i = 0; i < userLogins.size(); i++) {
				userLogin = userLogins.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.gwdl); // 图像资源的ID
				map.put("ItemLoginName", userLogin.getCategoryName());
				map.put("ItemLoginTime",
						"登录时间：" + formatTime(userLogin.getTime()));
				map.put("ItemLoginLocation", "登录地点：" + userLogin.getLocation());
				loginList.add(map);
			}
			listAdapter = new SimpleAdapter(this, loginList,
					R.layout.lock_login_log,
					new String[] { "ItemImage", "ItemLoginName", "ItemLoginTime",
							"ItemLoginLocation", "ItemLoginType" },
					new int[] { R.id.ItemImage2, R.id.ItemWinName2,
							R.id.Item_time2, R.id.Item_location2,
							R.id.Item_location3 });
			break;

		default:
			break;
		}
		return listAdapter;

	}

	/** 无标题 */
	@Override
	public void initWindow() {
		// The window feature has to be requested before any content is set, and setupViews sets
		// the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 格式化显示时间 */
	private String formatTime(long time) {
		// time is milliseconds since the epoch, boxed to a Long for format, and shown in the
		// device's default time zone as a 24-hour date and time.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(time);
	}
}
