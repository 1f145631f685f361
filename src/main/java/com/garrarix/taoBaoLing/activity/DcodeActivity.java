/*
 * Shows a path across a 3×3 grid of dots that changes every 30 seconds, built from a stored bid
 * and the current time window, with a bar that grows through each window. Time is local seconds
 * plus a stored offset, which the time button can replace from a server response. The top button
 * toggles a stored flag. A background thread tracks the second within the window and posts to
 * UI-thread handlers that resize the bar and redraw the path at each new window. The static
 * running flag ties that thread to the lifecycle: onPause and onDestroy clear it to end the loop,
 * and onResume starts a new thread when it is clear.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;
import unnamed.ActivityTracker;
import unnamed.CodeGenerator;
import unnamed.InitResultInfo;
import unnamed.NetworkUtil;
import unnamed.PatternPathGenerator;
import unnamed.PrefsUtil;
import unnamed.SafeCenterClient;

public class DcodeActivity extends Activity {

	/**
	 * Static, so every instance and the timer thread see one flag; the loop in timerTask ends once
	 * it reads false, after at most one more sleep.
	 */
	public static boolean running = true;
	private Activity activity = this;
	/**
	 * The message code showPathHandler acts on; it ignores any other what.
	 */
	private static int updateMessage = 1;
	private ProgressBar progressBar;
	private int progressUnits = 0;
	/**
	 * The second within the current 30-second window, taken as (local seconds + timeOffset) % 30.
	 * The timer thread writes it and fillHandler reads it on the UI thread.
	 */
	private static int cycleSecond = 0;
	private Thread worker;
	/**
	 * Server seconds minus local seconds, loaded from preferences and replaced by a successful
	 * time check.
	 */
	private static long timeOffset = 0;
	private ImageButton timeBtn;
	private ImageButton topBtn;
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Static, so it keeps its value across instances; onCreate only ever clears it, when the
	 * stored value is "0".
	 */
	private static boolean isTopped = true;
	/**
	 * Holds only the bid read from preferences, which fetchCodes passes to the code generator.
	 */
	private InitResultInfo keyHolder = new InitResultInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.code);

		IndexActivity.openActivities.add(this);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		timeBtn = (ImageButton) findViewById(R.id.jiuxing_time_btn);
		topBtn = (ImageButton) findViewById(R.id.jiuxing_top_btn);
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		keyHolder.setBid(PrefsUtil.getString(activity, EumnContent.KEY_BID.getValue()));
		// The stored offset must parse as a long; a non-numeric value throws NumberFormatException
		// here, before any listener is wired.
		timeOffset = Long.parseLong(PrefsUtil.getString(activity,
				EumnContent.KEY_DIFFTIME.getValue()));
		
		// Worked example: local time 990 s with offset 10 gives 1000 % 30 = 10, so the window is a
		// third done.
		cycleSecond = (int) (((System.currentTimeMillis() / 1000l) + timeOffset) % 30);

		if (PrefsUtil.getString(activity, EumnContent.KEY_ISJIUXING.getValue()).equals(
				"0")) 
		{
			isTopped = false;
		}

		timeBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					timeBtn.setBackgroundResource(R.drawable.round_btn_pushed);
					timeBtn.setImageResource(R.drawable.time_check_push);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					timeBtn.setBackgroundResource(R.drawable.round_btn_nomaol);
					timeBtn.setImageResource(R.drawable.time_check);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});

		timeBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean hasNet = NetworkUtil.isNetworkAvailable(activity);
				if (hasNet) {
					ActivityTracker.showNotice(activity, " 九星连珠时间校对", 1L);

					String uuid = PrefsUtil.getString(activity,
							EumnContent.KEY_UUID.getValue());
					String url = AccountTypes.baseUrl + uuid;

					SafeCenterClient getUtil = new SafeCenterClient();
					// The response string picks the branch: "410" and "201" each have their own
					// case, an empty string or one containing "-" counts as a failure, and
					// anything else is read as server time in seconds.
					String result = getUtil.requestSafeCenter(url);

					if (result.equals("410")) {
						Toast.makeText(activity, "您的网络不稳定，请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
					else if (result.equals("201"))
					{
						// Login state is cleared before the dialog shows, so it is gone even if
						// the dialog is never confirmed.
						PrefsUtil.clearLoginState(DcodeActivity.this);
						final Dialog lDialog1 = new Dialog(DcodeActivity.this,
								R.style.CustomDialog);
						lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						lDialog1.setContentView(R.layout.simple_one_dialog);
						// 得到加载view
						TextView lTitleTextView = (TextView) lDialog1
								.findViewById(R.id.simple_one_title_txt);
						lTitleTextView.setText("账号已被注销");
						ImageView lImgeView = (ImageView) lDialog1
								.findViewById(R.id.simple_title_img);
						lImgeView.setImageResource(R.drawable.yuancheng);
						TextView lContentTextView = (TextView) lDialog1
								.findViewById(R.id.simple_one_dialog_txt);
						lContentTextView.setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
						((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
						((Button) lDialog1.findViewById(R.id.simple_one_ok))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Unbinding receives the shared list of open activities,
										// the same list onCreate added this one to.
										AccountUnbinder.unbind(DcodeActivity.this,
												IndexActivity.openActivities);
										lDialog1.dismiss();
									}
								});
						lDialog1.show();
					}
					else if (result.equals("") || result.contains("-")) {
						Toast.makeText(activity, "时间校对失败，请检查后再试！",
								Toast.LENGTH_SHORT).show();
					} else {
						long nowTime = System.currentTimeMillis() / 1000;
						// The offset is server seconds minus local seconds. For example, a server
						// time of 1000 with a local time of 990 stores 10, which is added to local
						// time from now on, starting with the pattern shown.
						long diff_time = Long.parseLong(result) - nowTime;
						PrefsUtil.putString(activity,
								EumnContent.KEY_DIFFTIME.getValue(),
								diff_time + "");
						// The static offset changes too, so the running timer thread and
						// fetchCodes use it from their next pass.
						timeOffset = diff_time;
						showPath();
						Toast.makeText(activity, "时间校对成功", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(activity, "检测不到网络，请连接网络之后再试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		topBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and stores it as "1" or "0", the value onCreate reads
				// back.
				if (isTopped == true) {
					isTopped = false;
					PrefsUtil.putString(DcodeActivity.this,
							EumnContent.KEY_ISJIUXING.getValue(), "0");
					refreshTopButton();
					Toast.makeText(DcodeActivity.this, "取消首页置顶成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					isTopped = true;
					PrefsUtil.putString(DcodeActivity.this,
							EumnContent.KEY_ISJIUXING.getValue(), "1");
					refreshTopButton();
					Toast.makeText(DcodeActivity.this, "九星连珠首页置顶成功！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		try {
			initCells();
		} catch (Exception e) {
			e.printStackTrace();
		}

		startTimer();
	}

	/**
	 * Called from onResume and after each toggle, so the button matches isTopped after either.
	 */
	void refreshTopButton() {
		if (isTopped) {
			topBtn.setBackgroundResource(R.drawable.round_btn_active);
			topBtn.setImageResource(R.drawable.top_icon_active);
		} else {
			topBtn.setBackgroundResource(R.drawable.round_btn_nomaol);
			topBtn.setImageResource(R.drawable.top_icon);
		}
	}

	/**
	 * Each call starts a new thread; an older thread stops only when it sees running false.
	 */
	void startTimer() {
		worker = new Thread(timerTask);
		worker.start();
	}

	/**
	 * The three handlers are built while the activity is constructed on the UI thread, so messages
	 * the worker posts are handled there and may touch views.
	 */
	private Runnable timerTask = new Runnable()
	{
		Handler fillHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The bar is 5 pixels per second of the window: 12 s gives 60 px and 29 s gives
				// 145 px. It reads cycleSecond when the message is handled, not when it was sent.
				progressUnits = cycleSecond;

				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						progressUnits * 5, LinearLayout.LayoutParams.MATCH_PARENT);
				progressBar.setLayoutParams(params);
			}
		};

		Handler clearHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Empties the bar for the start of a new window.
				progressUnits = 0;

				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						progressUnits * 5, LinearLayout.LayoutParams.MATCH_PARENT);
				progressBar.setLayoutParams(params);
			}
		};

		Handler showPathHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == updateMessage)
					showPath();
			}
		};

		@Override
		public void run() {
			// Draws the current pattern once before the loop, so the grid is filled without
			// waiting for a window change.
			showPathHandler.sendEmptyMessage(updateMessage);

			while (running) {
				if (cycleSecond < 29 && running) {
					try {
						// For example, 28 on the last pass and 1 now means the window rolled over
						// during a slow sleep.
						int previousSecond = cycleSecond;
						cycleSecond = (int) (((System.currentTimeMillis() / 1000l) + timeOffset) % 30);
						// A pass that moved past second 29 into a new window redraws here as well.
						if (cycleSecond < previousSecond) {
							clearHandler.sendMessage(clearHandler.obtainMessage());
							showPathHandler.sendEmptyMessage(updateMessage);
						}
						fillHandler.sendMessage(fillHandler.obtainMessage());
						// One sleep per pass, so the bar advances about once a second; an
						// interrupt or any other error is swallowed and the loop carries on.
						Thread.sleep(1000);
					} catch (Throwable t) {
					}
				} else {
					// Reached when the last second was 29. The second is re-read, the bar cleared
					// and the path redrawn with no sleep, so this branch repeats until the second
					// falls below 29.
					cycleSecond = (int) (((System.currentTimeMillis() / 1000l) + timeOffset) % 30);
					clearHandler.sendMessage(clearHandler.obtainMessage());
					showPathHandler.sendEmptyMessage(updateMessage);
				}
			}
		}
	};

	/**
	 * The 5×5 view grid, indexed [row][column]; cells with both indices even are the nine dots,
	 * and the rest are the connectors between them.
	 */
	ImageView[][] cells = new ImageView[5][5];

	/**
	 * Indexed by the dir constants below, so its order must match them, from 0 = up to 7 =
	 * northeast.
	 */
	int[] directionIcons;
	/**
	 * Background for each interior path point, by step index.
	 */
	int[] lineIcons;
	int direction;
	int blankIcon;

	/**
	 * Last row and column differences, set as a side effect of directionBetween.
	 */
	int deltaX;
	int deltaY;

	PatternPathGenerator codec;
	/**
	 * Grid [row, column] of each path point, rebuilt from the codes on every redraw.
	 */
	int[][] positions;

	final int dirUp = 0;
	final int dirDown = 1;
	final int dirLeft = 2;
	final int dirRight = 3;
	final int dirSouthwest = 4;
	final int dirNorthwest = 5;
	final int dirSoutheast = 6;
	final int dirNortheast = 7;

	int screenWidth;
	public int screenHeight;

	/**
	 * Marks the connector cell one step from positions[i] in the current direction, which showPath
	 * must set first. A hidden cell is shown with the arrow as its background. A visible one was
	 * already used by an earlier step, such as two crossing diagonals through (1,1), so it gets
	 * the arrow as its foreground image and both arrows show.
	 */
	void drawStep(int i) {
		switch (direction) {
		case dirUp:
			if (cells[positions[i][0] - 1][positions[i][1]].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] - 1][positions[i][1]].setVisibility(View.VISIBLE);
				cells[positions[i][0] - 1][positions[i][1]].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0] - 1][positions[i][1]].setImageResource(directionIcons[direction]);
			}
			break;
		case dirDown:
			if (cells[positions[i][0] + 1][positions[i][1]].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] + 1][positions[i][1]].setVisibility(View.VISIBLE);
				cells[positions[i][0] + 1][positions[i][1]].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0] + 1][positions[i][1]].setImageResource(directionIcons[direction]);
			}
			break;
		case dirLeft:
			if (cells[positions[i][0]][positions[i][1] - 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0]][positions[i][1] - 1].setVisibility(View.VISIBLE);
				cells[positions[i][0]][positions[i][1] - 1].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0]][positions[i][1] - 1].setImageResource(directionIcons[direction]);
			}
			break;
		case dirRight:
			if (cells[positions[i][0]][positions[i][1] + 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0]][positions[i][1] + 1].setVisibility(View.VISIBLE);
				cells[positions[i][0]][positions[i][1] + 1].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0]][positions[i][1] + 1].setImageResource(directionIcons[direction]);
			}
			break;
		case dirSouthwest:
			if (cells[positions[i][0] + 1][positions[i][1] - 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] + 1][positions[i][1] - 1].setVisibility(View.VISIBLE);
				cells[positions[i][0] + 1][positions[i][1] - 1].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0] + 1][positions[i][1] - 1].setImageResource(directionIcons[direction]);
			}
			break;
		case dirNorthwest:
			if (cells[positions[i][0] - 1][positions[i][1] - 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] - 1][positions[i][1] - 1].setVisibility(View.VISIBLE);
				cells[positions[i][0] - 1][positions[i][1] - 1].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0] - 1][positions[i][1] - 1].setImageResource(directionIcons[direction]);
			}
			break;
		case dirSoutheast:
			if (cells[positions[i][0] + 1][positions[i][1] + 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] + 1][positions[i][1] + 1].setVisibility(View.VISIBLE);
				cells[positions[i][0] + 1][positions[i][1] + 1].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0] + 1][positions[i][1] + 1].setImageResource(directionIcons[direction]);
			}
			break;
		case dirNortheast:
			if (cells[positions[i][0] - 1][positions[i][1] + 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] - 1][positions[i][1] + 1].setVisibility(View.VISIBLE);
				cells[positions[i][0] - 1][positions[i][1] + 1].setBackgroundResource(directionIcons[direction]);
			} else {
				cells[positions[i][0] - 1][positions[i][1] + 1].setImageResource(directionIcons[direction]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the whole grid from the current window's codes: reset, compute points, draw each
	 * step's arrow and mark the interior points. Start and end are coloured last so they override
	 * any line icon. Any error, such as a code outside 0–8, leaves a partly drawn grid and only a
	 * stack trace.
	 */
	private void showPath()
	{
		try 
		{
			resetGrid();
			buildPositions();

			for (int i = 0; i < positions.length - 1; i++) 
			{
				direction = directionBetween(positions[i][0], positions[i][1],
						positions[i + 1][0], positions[i + 1][1]);

				// Skipped for the final step, whose end point gets the end icon instead; lineIcons
				// has four entries, which covers interior points of paths up to six points long.
				if (i != positions.length - 2)
				{
					cells[positions[i + 1][0]][positions[i + 1][1]].setBackgroundResource(lineIcons[i]);
				}
				drawStep(i);
			}

			cells[positions[0][0]][positions[0][1]].setBackgroundResource(R.drawable.begin_red);
			cells[positions[positions.length - 1][0]][positions[positions.length - 1][1]].setBackgroundResource(R.drawable.end);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		ActivityTracker.trackResume(this);
		if (running == false) {
			running = true;
			timeOffset = Long.parseLong(PrefsUtil.getString(this,
					EumnContent.KEY_DIFFTIME.getValue()));
			
			cycleSecond = (int) (((System.currentTimeMillis() / 1000l) + timeOffset) % 30);

			startTimer();
		}

		refreshTopButton();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 需要把标志位置成false。这个方法在finish的时候也会调用
		ActivityTracker.trackPause(this);
		if (running == true) {
			// Clearing running ends the worker loop after its current pass, which may include one
			// sleep.
			running = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (running == true) {
			running = false;
		}
		super.onDestroy();
	}

	/**
	 * Fills cells with the 25 views by row and column and loads the icon tables. It must run
	 * before the first showPath, which the timer thread posts right after.
	 */
	public void initCells() throws Exception 
	{
		cells[0][0] = (ImageView) findViewById(R.id.image00);
		cells[0][1] = (ImageView) findViewById(R.id.image01);
		cells[0][2] = (ImageView) findViewById(R.id.image02);
		cells[0][3] = (ImageView) findViewById(R.id.image03);
		cells[0][4] = (ImageView) findViewById(R.id.image04);

		cells[1][0] = (ImageView) findViewById(R.id.image10);
		cells[1][1] = (ImageView) findViewById(R.id.image11);
		cells[1][2] = (ImageView) findViewById(R.id.image12);
		cells[1][3] = (ImageView) findViewById(R.id.image13);
		cells[1][4] = (ImageView) findViewById(R.id.image14);

		cells[2][0] = (ImageView) findViewById(R.id.image20);
		cells[2][1] = (ImageView) findViewById(R.id.image21);
		cells[2][2] = (ImageView) findViewById(R.id.image22);
		cells[2][3] = (ImageView) findViewById(R.id.image23);
		cells[2][4] = (ImageView) findViewById(R.id.image24);

		cells[3][0] = (ImageView) findViewById(R.id.image30);
		cells[3][1] = (ImageView) findViewById(R.id.image31);
		cells[3][2] = (ImageView) findViewById(R.id.image32);
		cells[3][3] = (ImageView) findViewById(R.id.image33);
		cells[3][4] = (ImageView) findViewById(R.id.image34);

		cells[4][0] = (ImageView) findViewById(R.id.image40);
		cells[4][1] = (ImageView) findViewById(R.id.image41);
		cells[4][2] = (ImageView) findViewById(R.id.image42);
		cells[4][3] = (ImageView) findViewById(R.id.image43);
		cells[4][4] = (ImageView) findViewById(R.id.image44);

		directionIcons = new int[] { R.drawable.up, R.drawable.down,
				R.drawable.left, R.drawable.right, R.drawable.southwest,
				R.drawable.northwest, R.drawable.southeast, R.drawable.northeast };

		lineIcons = new int[] { R.drawable.a2,R.drawable.a3,R.drawable.a4,R.drawable.a5};
	}

	/**
	 * Restores the blank board: the nine cells with both indices even are shown with the dot
	 * background, and the rest are hidden with their image reset, so drawStep treats them as
	 * unused.
	 */
	private void resetGrid() {
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				if (i % 2 == 0 && j % 2 == 0) {
					cells[i][j].setVisibility(View.VISIBLE);
					cells[i][j].setBackgroundResource(R.drawable.ba);
				} else {
					cells[i][j].setVisibility(View.INVISIBLE);
					cells[i][j].setImageResource(blankIcon);
				}
			}
		}
	}

	int[] codes;

	private int[] fetchCodes() 
	{
		codec = new PatternPathGenerator();
		
		// Counter of 30-second windows in corrected time. Local 1000 s plus offset 10 gives 1010 /
		// 30 = 33, while cycleSecond is 1010 % 30 = 20, so the pattern and the bar follow one
		// clock.
		long time = ((System.currentTimeMillis() / 1000l) + timeOffset) / 30; 
		
		String pattern = CodeGenerator.generateCode(keyHolder.getBid(), time);
		int[] codeArray = codec.parsePattern(pattern);
		return codeArray;
	}

	private void buildPositions() 
	{
		codes = fetchCodes();
		positions = new int[codes.length][2];

		for (int i = 0; i < codes.length; i++) 
		{
			// Maps a code 0–8 on the 3×3 dot grid to its cell: code 5 gives row 5/3*2 = 2 and
			// column 5%3*2 = 4.
			positions[i][0] = codes[i] / 3 * 2;
			positions[i][1] = codes[i] % 3 * 2;
		}
	}

	/**
	 * Here X is the row and Y the column. A positive delta means the next point has a smaller
	 * index, so deltaX > 0 is up and deltaY > 0 is left. Example: (2,2) to (0,4) gives deltaX 2
	 * and deltaY -2, which is northeast. Equal points fall through to southeast.
	 */
	private int directionBetween(int aX, int aY, int bX, int bY) 
	{
		deltaX = aX - bX;
		deltaY = aY - bY;

		return (deltaX > 0 && deltaY > 0) ? dirNorthwest 
				: ((deltaX > 0 && deltaY == 0) ? dirUp 
						: ((deltaX > 0 && deltaY < 0) ? dirNortheast
								: ((deltaX == 0 && deltaY > 0) ? dirLeft
										: ((deltaX == 0 && deltaY < 0) ? dirRight
												: ((deltaX < 0 && deltaY > 0) ? dirSouthwest
														: ((deltaX < 0 && deltaY == 0) ? dirDown
																: dirSoutheast))))));
	}
}
