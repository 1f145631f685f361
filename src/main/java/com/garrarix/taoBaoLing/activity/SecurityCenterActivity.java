/*
 * Shows the signed-in user's security profile and lets them check in once. onCreate reads the
 * stored uuid and imei, wires the views and click handlers, opens loadingDialog and starts a
 * background RequestTask for the profile. The check-in button opens signDialog and starts the same
 * kind of task with a different what code. Each task reports JSON results to responseHandler,
 * which branches on msg.what to fill the views or update the check-in button, and reports failures
 * to uiHandler, which closes the open progress dialog and shows a message.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.UIView.MyTextView;
import com.garrarix.taoBaoLing.UIView.NetImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountTypes;
import unnamed.ActivityTracker;
import unnamed.AccountUnbinder;
import unnamed.DialogUtils;
import unnamed.PrefsUtil;
import unnamed.RequestTask;
import unnamed.SafeCenterAuth;
import unnamed.SafeCenterReporter;

/**
 * Sets the window to no-title through initWindow; everything else happens in onCreate and the two
 * handlers.
 */
public class SecurityCenterActivity extends BasechildActivity {

	/**
	 * Static, so each instance overwrites it in onCreate; the check-in click handler reads it
	 * later to build its request.
	 */
	private static String userUuid; // 用户uuid
	private static String deviceImei; // 设备的imei号
	/**
	 * Month-day and 24-hour time with no year; shared and used only from responseHandler on the
	 * main thread.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss");

	/**
	 * These codes go out with each RequestTask and come back as msg.what, so responseHandler can
	 * tell a profile reply from a check-in reply.
	 */
	private static int loadInfoWhat = 16; // 展示个人安全信息
	private static int checkinWhat = 17; // 用户签到操作
	/**
	 * Rebuilt from scratch on every profile response, so products from an earlier response never
	 * linger.
	 */
	private ArrayList<Map<String, Object>> productList;
	// 控制
	private Button backButton;
	private Button signButton; // 签到按钮
	private ProgressDialog loadingDialog = null; // 加载对话框
	private ProgressDialog signDialog = null; // 签到对话框
	/**
	 * Replaced on every startRequest call; an earlier task or thread is not stopped or joined.
	 */
	private RequestTask requestTask;
	private Thread workerThread; // 任务处理线程
	// 个人信息
	private NetImageView avatarImage; // 个人图像
	private MyTextView nameText; // 用户名
	private MyTextView loginPlaceText; // 最近登录地信息
	private TextView integralText; // 用户安全积分数目
	private TextView phoneText; // 绑定手机信息
	private TextView stateText; // 最近登录时间
	private TextView loginCountText; // 登录次数
	private TextView safeItemText; // 累计保护项数量
	private TextView scoreText; // 安全评分
	private ProgressBar safeLevelBar; // 安全评分进度条
	private RelativeLayout safeAccountLayout; // 到安全账号界面
	private RelativeLayout loginLogLayout; // 到登录历史记录界面
	private GridView productGrid; // 已绑定产品信息
	private LinearLayout progressBarLayout;
	private HorizontalScrollView scoreScrollView; // 已绑定产品滚动栏
	private LinearLayout scoreLayout; // 产品网格布局

	/**
	 * Created on the main thread, so its messages run there and it can touch views and dialogs
	 * directly.
	 */
	Handler uiHandler = new Handler() { // 处理网络异常及账号注销

		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 2 close signDialog, codes 1 and 3 close loadingDialog; each branch
			// assumes that dialog was already created.
			if (msg.what == 0) {
				signDialog.dismiss();
				DialogUtils
						.showSimpleDialog(
								SecurityCenterActivity.this,
								R.drawable.net_wrong_icon,
								"网络不稳定",
								"您的网络没打开或者网络信号不稳定，请稍后再试！",
								"确定");
			} else if (msg.what == 1) {
				// Unlike code 0, this uses the Exit variant of the same network dialog.
				loadingDialog.dismiss();
				DialogUtils
						.showSimpleDialogExit(
								SecurityCenterActivity.this,
								R.drawable.net_wrong_icon,
								"网络不稳定",
								"您的网络没打开或者网络信号不稳定，请稍后再试！",
								"确定");
			}
			// 账号被远程注销，解绑
			else if (msg.what == 2) {
				signDialog.dismiss();
				// Stored user info is cleared before the dialog appears, so it is gone even if OK
				// is never tapped.
				PrefsUtil
						.clearUserInfo(SecurityCenterActivity.this);
				final Dialog lDialog = new Dialog(
						SecurityCenterActivity.this, R.style.CustomDialog);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.yuancheng);
				((TextView) lDialog.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				((Button) lDialog.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) lDialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Passes the shared open-activities list that onCreate adds this
								// screen to.
								AccountUnbinder.unbind(
										SecurityCenterActivity.this,
										IndexActivity.openActivities);
								lDialog.dismiss();
							}
						});
				lDialog.show();
			} else if (msg.what == 3) { // 用户已被注销
				// Same dialog as code 2; the two differ only in which progress dialog they close.
				loadingDialog.dismiss();
				PrefsUtil
						.clearUserInfo(SecurityCenterActivity.this);
				final Dialog lDialog = new Dialog(
						SecurityCenterActivity.this, R.style.CustomDialog);
				lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lDialog.setContentView(R.layout.simple_one_dialog);
				((TextView) lDialog.findViewById(R.id.simple_one_title_txt))
						.setText("账号已被注销");
				((ImageView) lDialog.findViewById(R.id.simple_title_img))
						.setImageResource(R.drawable.yuancheng);
				((TextView) lDialog.findViewById(R.id.simple_one_dialog_txt))
						.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				((Button) lDialog.findViewById(R.id.simple_one_ok))
						.setText("确定");
				((Button) lDialog.findViewById(R.id.simple_one_ok))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								AccountUnbinder.unbind(
										SecurityCenterActivity.this,
										IndexActivity.openActivities);
								lDialog.dismiss();
							}
						});
				lDialog.show();
			}
		}
	};

	Handler responseHandler = new Handler() { // 接受服务器端返回数据的
		@Override
		public void handleMessage(Message msg) {
			// A JSONException, for example from a missing key, stops processing at that step;
			// views set before it keep their new values and the rest keep old ones.
			try {
				JSONObject joc = new JSONObject(msg.getData().getString(
						"result"));
				// 签到结果
				if (msg.what == checkinWhat) {
					signDialog.dismiss(); // 取消签到对话框
					// 签到成功，积分有增长
					if (joc.getBoolean("isSuccess")) {
						// Duration 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(SecurityCenterActivity.this, "恭喜您,签到成功!", 0)
								.show();
						// The point total after check-in comes from the server, not from adding to
						// the shown value.
						integralText.setText(joc.getString("safepoint"));
					} else {
						Toast.makeText(SecurityCenterActivity.this, "您已签到!", 0)
								.show();
					}
					// 按钮变灰
					signButton.setText("已签到");
					signButton.setEnabled(false);
					signButton.setBackgroundResource(R.drawable.btn_push);
				}

				else if (msg.what == loadInfoWhat) { // 个人安全信息显示
					loadingDialog.dismiss();
					// 用户姓名显示
					String nameStr = joc.getString("name");
					// Names over 10 characters keep the first 3 and last 2: a 12-character
					// "abcdefghijkl" becomes "abc***kl".
					if (nameStr.length() > 10) {
						nameStr = nameStr.substring(0, 3) + "***"
								+ nameStr.substring(nameStr.length() - 2, nameStr.length());
					}
					nameText.setText(nameStr);

					// 绑定手机信息显示
					String phoneString = joc.getString("phone").trim();
					// A phone made only of whitespace is blank after trim and is shown as unbound.
					if (phoneString.equals(""))
						phoneString = "未绑定";
					phoneText.setText("绑定手机：" + phoneString);

					// 最后一次登录时间显示
					stateText.setText("最近登录时间："
							+ dateFormat.format(new Date(joc.getLong("lastlogin"))));

					// 登录地显示
					loginPlaceText.setText(joc.getString("lastlogincity"));

					// 用户签到状态
					if (joc.getBoolean("checkin")) {
						signButton.setText("已签到");
						signButton.setEnabled(false);
						signButton.setBackgroundResource(R.drawable.btn_push);
					} else {
						signButton.setText("签到");
					}
					// The enabled state follows checkin in both branches; the pressed background
					// is only ever set here, never restored to another one.
					signButton.setEnabled(!joc.getBoolean("checkin"));

					// 安全积分
					integralText.setText(joc.getString("safepoint"));

					// 登录次数
					loginCountText.setText(joc.getString("count"));

					// 累计保护的安全项数
					safeItemText.setText(joc.getString("protects"));

					// 进度条皮肤变换；不大于50，默认；大于50且不大于80，黄色；大于80，绿色
					// 用于判定进度条的显示长度
					int safecore = joc.getInt("safescore");
					// Clamping keeps both the bar width and the colour choice in range: 130
					// becomes 100 and -5 becomes 0.
					if(safecore > 100) safecore = 100;
					if(safecore < 0) safecore = 0;
					Resources lResource = getBaseContext()
							.getResources();
					Drawable lDrawable = null;
					// Scores 0–50 keep the default image, 51–80 use yellow and 81–100 use green,
					// so after clamping one branch always assigns lDrawable.
					if (safecore <= 50)
						lDrawable = lResource
								.getDrawable(R.drawable.center_progress_image);
					else if (safecore > 50 && safecore <= 80)
						lDrawable = lResource
								.getDrawable(R.drawable.center_progress_image_yellow);
					else if (safecore > 80)
						lDrawable = lResource
								.getDrawable(R.drawable.center_progress_image_green);
					safeLevelBar.setProgressDrawable(lDrawable);

					scoreText.setText(safecore + "分"); // 展示安全评分
					// Pixels per point equal the container's width minus 20, divided by 100: a
					// 420-pixel layout gives 4.0, so a score of 75 draws 300 pixels. getWidth is
					// the width measured when the reply arrives.
					float score = Float.parseFloat(progressBarLayout.getWidth()
							- 20 + "") / 100;
					// 设置进度条显示长度
					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
							Math.round(safecore * score), -1);
					// Height -1 is MATCH_PARENT; only the width carries the score.
					safeLevelBar.setLayoutParams(localLayoutParams);
					
					productList = new ArrayList<Map<String, Object>>(); 
					// optJSONArray gives null when the key is missing or is not an array, so that
					// case is handled the same as an empty list.
					JSONArray jsonArray = joc.optJSONArray("products");
					if(jsonArray == null || jsonArray.length() == 0) {
						// An empty product list hides the strip and frees its space.
						scoreScrollView.setVisibility(View.GONE);
					}else {
						// One column per product puts them all in one row, and the strip is
						// widened to match.
						productGrid.setNumColumns(jsonArray.length());
						ViewGroup.LayoutParams lp = scoreLayout.getLayoutParams();
						// 62 dp per product, so 4 products give 248 dp converted to pixels; the
						// HorizontalScrollView scrolls once that is wider than the screen.
						int width = SafeCenterReporter.dpToPx(
								SecurityCenterActivity.this, jsonArray.length() * 62);
						lp.width = width;
						scoreLayout.setLayoutParams(lp);
						// Each raw JSON value is used as the lookup key in both AccountTypes maps,
						// so it must match the maps' key type for an icon and name to appear.
						for (int i = 0; i < jsonArray.length(); i++) { // 加载产品
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("gridItemImage", AccountTypes.ACCOUNT_TYPE_ICONS
									.get(jsonArray.get(i)));
							map.put("gridItemText", AccountTypes.ACCOUNT_TYPE_NAMES
									.get(jsonArray.get(i)));
							productList.add(map);
						}
						// The from-keys and to-ids pair up by position: gridItemImage fills
						// R.id.gridItemImage and gridItemText fills R.id.gridItemText.
						SimpleAdapter saImageItems = new SimpleAdapter(
								SecurityCenterActivity.this, productList, R.layout.item_grid_image,
								new String[] { "gridItemImage", "gridItemText" }, new int[] {
												R.id.gridItemImage, R.id.gridItemText }
										);
						productGrid.setAdapter(saImageItems);
						
					}
				}

			} catch (JSONException e) {
				// 忽略解析错误
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.my_center);
			// Registers this screen in the shared list that AccountUnbinder.unbind receives when
			// the account is found deregistered.
			IndexActivity.openActivities.add(this);
			// 读取用户uuid和imei
			userUuid = PrefsUtil
					.getString(this, EumnContent.KEY_UUID.getValue());
			deviceImei = PrefsUtil
					.getString(this, EumnContent.KEY_IMEI.getValue());

			// 获取用户信息栏的相应View
			nameText = (MyTextView) findViewById(R.id.my_name);
			phoneText = (TextView) findViewById(R.id.my_phone);
			stateText = (TextView) findViewById(R.id.my_state);
			loginPlaceText = (MyTextView) findViewById(R.id.my_login_place);
			integralText = (TextView) findViewById(R.id.my_intergral);
			loginCountText = (TextView) findViewById(R.id.dljl); // 登录次数
			safeItemText = (TextView) findViewById(R.id.my_safeitem); // 保护项目数量
			progressBarLayout = (LinearLayout) findViewById(R.id.progress_bar_lay);
            scoreText = (TextView)findViewById(R.id.score_txt); // 安全评分信息

			avatarImage = (NetImageView) findViewById(R.id.my_img);
			String urlString = PrefsUtil
					.getString(this, EumnContent.KEY_IMAGE_URL.getValue());
			avatarImage.setImageUrl(urlString);

			safeLevelBar = (ProgressBar) findViewById(R.id.safe_level);

			// 获取功能按钮
			backButton = (Button) findViewById(R.id.my_center_back_btn);
			signButton = (Button) findViewById(R.id.sign_btn);
			safeAccountLayout = (RelativeLayout) findViewById(R.id.go_safe_account);
			loginLogLayout = (RelativeLayout) findViewById(R.id.go_to_yctj);
			productGrid = (GridView) findViewById(R.id.gridview);
			// A transparent selector removes the highlight when a grid item is tapped.
			productGrid.setSelector(new android.graphics.drawable.ColorDrawable(0));
			scoreScrollView = (HorizontalScrollView) findViewById(R.id.ScrollView);
			scoreLayout = (LinearLayout) findViewById(R.id.linearScore);
			
			scoreScrollView.setHorizontalScrollBarEnabled(false); // 隐藏水平滚动条
			 
			// 后退按钮回调函数
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SecurityCenterActivity.this.finish();
				}
			});

			// 签到
			signButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 签到按钮回调，完成签到操作
					SafeCenterAuth ga = new SafeCenterAuth(); // 获取鉴权信息
					// A fresh auth answer is computed on every click from the imei, then sent
					// after the uuid.
					String answer = ga.requestAuth(
							SecurityCenterActivity.this, deviceImei,
							EumnContent.FUNCTION_REQUEST.getValue());
					// The request is a number, a semicolon, then comma-separated parameters; the
					// profile request uses the same form.
					String url = "27;" + userUuid + "," + answer; // 生成请求参数
					// The dialog is created before the thread starts, so signDialog is set by the
					// time any handler dismisses it.
					showSignDialog(); // 展示签到对话框
					startRequest(url, checkinWhat); // 处理签到函数
					ActivityTracker
							.trackEvent(SecurityCenterActivity.this,
									"Button:签到", 1L);
				}
			});

			// 登录日志
			loginLogLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SecurityCenterActivity.this, SafeLogActivity.class);
					startActivity(intent);
				}
			});

			// 账号保护
			safeAccountLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SecurityCenterActivity.this, AccountProtectActivity.class);
					startActivity(intent);
				}
			});
			String url = "14;" + userUuid + ",0";
			// Shown before the request starts, for the same reason as signDialog, since
			// responseHandler dismisses loadingDialog.
			showLoadingDialog();
			startRequest(url, loadInfoWhat); // 获取用户信息
		} catch (Exception e) {
			// Any exception during setup is reported with the class name and closes the screen
			// rather than leaving it half built.
			ActivityTracker.reportError(this,
					"SecurityCenterActivity:" + e.toString());
			finish();
		}
	}

	/**
	 * 启动访问服务器端，进行签到操作或获取用户信息； url为服务器端提交参数；RequestWhat标识符，
	 * 用于标记服务器端响应数据属于哪个请求
	 */
	void startRequest(String url, int RequestWhat) {
		// Each call gets its own task and thread; the result handler and error handler stay the
		// same for every request.
		requestTask = new RequestTask();
		requestTask.setUrl(url);
		requestTask.setWhat(RequestWhat);
		requestTask.setResultHandler(responseHandler);
		requestTask.setErrorHandler(uiHandler);
		workerThread = new Thread(requestTask);
		workerThread.start();
	}

	@Override
	public void initWindow() {
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/*
	 * 用于展示数据加载过程
	 */
	private void showLoadingDialog() {
		// A new dialog is created on every call and replaces the reference that the handlers
		// dismiss.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在获取个人安全信息...");
		loadingDialog.show();
	}

	/**
	 * 展示签到对话框
	 */
	private void showSignDialog() {
		signDialog = new ProgressDialog(this);
		signDialog.setMessage("正在签到，请稍后...");
		signDialog.show();
	}
	
}
