/*
 * Shows a list of pending verification requests and lets the user confirm each one. A background
 * thread fetches the list every five seconds and posts it to resultHandler, which swaps it into
 * items on the main thread and refreshes the adapter and the empty-state text. The lifecycle
 * callbacks clear the static running flag, and onStart or onResume start a new poll when they find
 * it cleared. A row's button calls verifyItem, which gets an answer from SafeCenterAuth, sends the
 * uuid, that answer and the row's token to SafeCenterClient, and then removes the row.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;
import unnamed.ActivityTracker;
import unnamed.DialogUtils;
import unnamed.LoginInfo;
import unnamed.LoginInfoFetcher;
import unnamed.NetworkUtil;
import unnamed.PrefsUtil;
import unnamed.SafeCenterAuth;
import unnamed.SafeCenterClient;

/**
 * Lists bind requests waiting to be confirmed and polls for them while the screen is active. The
 * static running flag stops the polling thread, as does a newer poll that replaces it.
 */
public class KeyActivity extends Activity {
	/**
	 * Static, so every instance of this activity shares it; the poll loop, the lifecycle callbacks
	 * and errorHandler all read or write it.
	 */
	public static boolean running = true;

	private TextView showNullText;
	private ListView listView;
	private KeyListAdapter adapter;
	/**
	 * Replaced as a whole by each poll result; the adapter and verifyItem index into whichever
	 * list is current.
	 */
	private List<LoginInfo> items = new ArrayList<LoginInfo>();
	private LoginInfoFetcher loader = new LoginInfoFetcher(); // 获取远程数据
	/** The poll that is current; one that a newer poll replaced ends its loop. */
	private Thread pollThread;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set again here because an earlier instance may have left the static flag false when it
		// stopped or was destroyed.
		running = true;
		setContentView(R.layout.key_login);
		// Joins the shared list that is later passed to AccountUnbinder.unbind.
		IndexActivity.openActivities.add(this);
		adapter = new KeyListAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		showNullText = (TextView) findViewById(R.id.login_lock_null);
		// 关闭listview的点击效果
		listView.setSelector(R.drawable.kong_btn);
		listView.setClickable(false);
		listView.setLongClickable(false);
		// With no network only the hint is shown; a later onPause followed by onResume still
		// starts polling, without this check.
		if (NetworkUtil.isNetworkAvailable(KeyActivity.this)) {
			startPolling();
		} else {
			showNullText.setText("请开启您的网络！");
		}
	}
	
	/**
	 * Each loop fetches the list, posts it with 0x102 to refresh the UI, then sleeps 5 s. Clearing
	 * running, or starting a newer poll, ends the thread only after its current fetch or sleep
	 * finishes.
	 */
	void startPolling() {
		pollThread = new Thread() {
			public void run() {
				while (running && pollThread == this) {
					try {
						Message message = new Message();
						// errorHandler is passed in, and its codes 201 and 410 clear running, so
						// this loop ends at its next check.
						message.obj = loader.fetchLoginInfos(KeyActivity.this,
								errorHandler);
						message.what = 0x102;
						resultHandler.sendMessage(message);
						Thread.sleep(5 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		pollThread.start();
	}

	@Override
	protected void onDestroy() {
		if (running == true) {
			running = false;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		// Polling stops while the screen is not in front.
		if (running == true) {
			running = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this);
		// This restarts polling only when running was cleared. After a stop, onStart sets running
		// to true and starts one thread, and this onResume then skips. After a pause without a
		// stop, onPause cleared the flag, so this call starts the thread.
		if (running == false) {
			running = true;
			startPolling();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (running == true) {
			running = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (running == false) {
			running = true;
			startPolling();
		}
	}

	/**
	 * 解答失败的数据列表刷新. The fetched list replaces items here, on the main thread, where the
	 * list view reads it.
	 */
	Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0x102:
				items = (List<LoginInfo>) msg.obj;
				adapter.notifyDataSetChanged();
				updateView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	void updateView() {
		// The adapter is attached only when there are items; with a null or empty list only the
		// hint text changes.
		if (items != null && items.size() != 0) {
			showNullText.setText("");
			listView.setAdapter(adapter);
		} else {
			showNullText.setText("您没有等待验证的校验请求或网络不好，谢谢！");
		}
	}

	Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both codes stop polling after the current fetch or sleep. Polling resumes only
			// through onStart or onResume.
			case (201):
				running = false;
				Toast.makeText(KeyActivity.this, "请确定你的账号已绑定！",
						Toast.LENGTH_SHORT).show();
				break;
			case (410):
				Toast.makeText(KeyActivity.this, "您的网络不稳定，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				running = false;
				break;
			}
		}
	};

	/**
	 * Runs synchronously from the row's click handler, so both server calls block the caller. The
	 * request string is menuCode19 followed by the uuid, the answer and the token, joined by
	 * commas. For example, uuid U, answer A and token T give menuCode19 + "U,A,T".
	 */
	private void verifyItem(int position) {
		String result = requestAnswer();
		if (!result.equals("false")) {
			String decode = PrefsUtil.getString(KeyActivity.this,
					EumnContent.KEY_UUID.getValue());
			
			String string = AccountTypes.menuCode19 + decode + "," + result + "," + items.get(position).getToken();

			SafeCenterClient client = new SafeCenterClient();

			String s = client.requestSafeCenter(string);
			// 410 shows a network dialog, and 201 clears stored preferences and offers unbinding;
			// any other reply is not examined.
			if (s.equals("410")) {
				DialogUtils.showSimpleDialog(KeyActivity.this,
						R.drawable.net_wrong_icon,
						"网络错误",
						"你的网络不稳定，请稍后再试！",
						"确定");
			}else if (s.equals("201")) {
				PrefsUtil.clear(KeyActivity.this);
				final Dialog lDialog1 = new Dialog(KeyActivity.this,
						R.style.CustomDialog);
				lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog1.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog1.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
				((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
				((Button) lDialog1.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AccountUnbinder
										.unbind(KeyActivity.this,
												IndexActivity.openActivities);
								lDialog1.dismiss();
							}
						});
				lDialog1.show();
			}
			// The row is removed once an answer was obtained, whatever the server replied, 410 and
			// 201 included; the next poll result replaces items anyway.
			items.remove(position);
			adapter.notifyDataSetChanged();
		} else {
			DialogUtils
					.showSimpleDialog(
							KeyActivity.this,
							R.drawable.net_wrong_icon,
							"网络不稳定",
							"软件检测不到你的网络，请稍后再试！",
							"确定");
		}
	}

	/**
	 * Turns the codes 410 and 1100 into the string "false", which callers treat as no answer. Any
	 * other reply is returned as the answer.
	 */
	private String requestAnswer() {
		String imei = PrefsUtil.getString(this, EumnContent.KEY_IMEI.getValue());
		SafeCenterAuth getUtil = new SafeCenterAuth();
		String result = getUtil.requestAuth(this, imei,
				EumnContent.FUNCTION_REQUEST.getValue());
		if (result.equals("410") || result.equals("1100")) {
			result = "false";
		}
		return result;
	}

	class KeyListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public KeyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; rows are addressed only by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row rather than reusing convertView.
			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.key_login_item, null);

			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.group_business);
			viewHolder.locationView = (TextView) convertView
					.findViewById(R.id.group_location);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.group_time);
			viewHolder.releaseButton = (Button) convertView
					.findViewById(R.id.group_release);

			convertView.setTag(viewHolder);
			viewHolder.typeView.setText("类 型:"
					+ items.get(position).getType());
			viewHolder.locationView.setText("地 址:"
					+ items.get(position).getLocation());
			viewHolder.timeView.setText("时 间:"
					+ items.get(position).getTime());

			// The position is captured per row. After verifyItem removes a row, the adapter
			// refresh calls getView again, which binds the remaining buttons to their new
			// positions.
			viewHolder.releaseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 记录一键校验点击日志
					ActivityTracker.logEvent(KeyActivity.this, "Button:一键校验", 1L);

					verifyItem(position);
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the four views of one row; getView creates one for each row it inflates.
	 */
	final class ViewHolder {
		public TextView typeView;
		public TextView locationView;
		public TextView timeView;
		public Button releaseButton;

		private ViewHolder() {
		}
	}
}
