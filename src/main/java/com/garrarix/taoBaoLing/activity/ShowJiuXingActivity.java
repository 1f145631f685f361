/*
 * Draws a time-based code as a path of arrows on a 5x5 grid, with a bar that fills during each
 * 30-second slot. onCreate reads the stored key and clock offset, binds the grid views and starts
 * a background thread. That thread sends messages to three Handlers created on the main thread:
 * two resize the bar and one calls playPath. playPath builds the code for the current slot with
 * CodeGenerator, has PatternPathGenerator turn it into node indices, places each index on an even
 * grid cell, and draws arrows between the nodes. The static running flag ties the thread to the
 * lifecycle: pause and destroy clear it, and onResume starts a new thread.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import unnamed.AccountUnbinder;
import unnamed.CodeGenerator;
import unnamed.InitResultInfo;
import unnamed.PatternPathGenerator;
import unnamed.PrefsUtil;

public class ShowJiuXingActivity extends Activity{

    //控制计时线程的运行，是否启动，节省CPU开销
    public static boolean running = true;
    //消息ID
    private static int updateMessage = 1;
    
    /**
     * Second within the current slot, computed as (clock seconds + timeOffset) % 30. The timer
     * thread writes it and the Handlers read it on the main thread.
     */
    private static int currentSecond = 0;
	
	private Thread timerThread;
	/**
	 * Indexed [row][col]. Cells whose row and column are both even are path nodes; all other cells
	 * hold arrows.
	 */
	ImageView[][] cells = new ImageView[5][5];	//方格数组
	int[] pathIcons;				//路径节点图标
	int[] directionIcons;			//方向箭头图标
	int blankIcon;					//空位图标
	int currentDirection;			//当前方向
	private Button closeButton;
	private ProgressBar progressBar;
	/**
	 * The Handlers multiply this by 5 to get the bar width in pixels.
	 */
	private int progressWidth = 0;
	
	//手机信息
	DisplayMetrics metrics = new DisplayMetrics();
	int screenWidth;
	public int screenHeight;
	
	PatternPathGenerator positionParser;				//解密
	InitResultInfo keyStore = new InitResultInfo();	//存放密码器
	/**
	 * Static so that onCreate, onResume, the timer and decodeKeys all use the same offset.
	 */
	private static long timeOffset = 0;		//时间差
	//定义密码数组，它是解密第一步的结果
    int[] decodedValues;
    //定义位置数组，它是解密第二步的结果
    int[][] positions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IndexActivity.openActivities.add(this);
        setContentView(R.layout.show_jiuxing);
        closeButton = (Button)findViewById(R.id.kong_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
        /*
         *获取屏幕尺寸
         */
        screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
        /*
         * 获取密钥
         */
        keyStore.setBid(PrefsUtil.getString(ShowJiuXingActivity.this, EumnContent.KEY_BID.getValue()));
		timeOffset = Long.parseLong(PrefsUtil.getString(ShowJiuXingActivity.this, EumnContent.KEY_DIFFTIME.getValue()));
		// Example: 1000 clock seconds plus an offset of 5 gives 1005 % 30 = 15.
		currentSecond = (int) ((System.currentTimeMillis() / 1000 + timeOffset) % 30);

        //调用bindViews()
        try {
        	// Must run before startTimer, because the first tick calls playPath, which reads
        	// cells, pathIcons and directionIcons.
        	bindViews();
        } catch (Exception e) {
           e.printStackTrace();
        }
        //调用startTimer()开启独立线程
        startTimer ();
    }

    /**
     * 开启独立线程
     */
    void startTimer () {
        timerThread = new Thread(timerTask);
        timerThread.start();
    }
	//一个线程有三个Handler对象, 两个用于更新progress, 另一个用于刷新路径
	//此处的handleMessage()方法会自动在匹配的线程中执行
	private Runnable timerTask = new Runnable () {
        //handler对象, 它需要被绑定在主线程上
	    //这样这个handler对象的handleMessage方法中的代码也是在主线程中执行的.
	    Handler fullHandler = new Handler(){
	        public void handleMessage (Message msg) {
				// Bar width is currentSecond × 5 px, so second 20 gives 100 px and second 29 gives
				// 145 px.
				ShowJiuXingActivity.this.progressWidth = currentSecond;
				LinearLayout.LayoutParams paramsHorizontal = new LinearLayout.LayoutParams(
						ShowJiuXingActivity.this.progressWidth * 5, LinearLayout.LayoutParams.FILL_PARENT);
				ShowJiuXingActivity.this.progressBar.setLayoutParams(paramsHorizontal);
	        }
	    };
	    Handler emptyHandler = new Handler(){
	        public void handleMessage (Message msg) {
	            // Collapses the bar to zero width when a new slot starts.
	            ShowJiuXingActivity.this.progressWidth = 0;
	            LinearLayout.LayoutParams paramsHorizontal = new LinearLayout.LayoutParams(
	            		ShowJiuXingActivity.this.progressWidth * 5,
	                    LinearLayout.LayoutParams.FILL_PARENT);
	            ShowJiuXingActivity.this.progressBar.setLayoutParams(paramsHorizontal);
	        }
	    };
		//用户创建 Handler 实例,
		//这个 Handler 可以被绑定在主线程上, 从而实现在 handlerMessage()方法中接收/处理消息.
        Handler tickHandler = new Handler() {  
            public void handleMessage(Message msg) {  
                // Only updateMessage triggers a redraw. The thread sends it once at start and
                // again each time a new slot begins.
                if(msg.what == updateMessage){  
                    playPath();
                }  
            }  
        };   
		/**
		 * 按时间差刷新进度条与路径
		 */
        public void run() {
        	// Draws the path once right away, so the grid is filled before the first slot change.
        	tickHandler.sendEmptyMessage(updateMessage);
			//当线程中断时, running为false, 线程终止执行
			while(running){
				//小于29秒继续运行
				if(currentSecond < 29 && running){
					try{
					  int previousSecond = currentSecond;
					  currentSecond =(int)((System.currentTimeMillis() / 1000 + timeOffset) % 30);
					  // A pass that moved past second 29 into a new slot redraws here as well.
					  if (currentSecond < previousSecond) {
						  emptyHandler.sendMessage(emptyHandler.obtainMessage());
						  tickHandler.sendEmptyMessage(updateMessage);
					  }
					  // Sent on every pass, so the bar follows the latest second.
					  fullHandler.sendMessage(fullHandler.obtainMessage());
						//通过静态方法sleep, 它是通过时间控制程序的运行进度, 而非CPU占用时间的一种方式
					  Thread.sleep(1000);
					}catch (Throwable t) {}
				}
				//大于等于29秒开始运行获取新的密码
				else{
					// At second 29 this branch recomputes the second, empties the bar and asks for
					// a redraw. Once the clock wraps into the next slot, the first branch runs
					// again.
					currentSecond =(int)((System.currentTimeMillis() / 1000 + timeOffset) % 30);
					emptyHandler.sendMessage(emptyHandler.obtainMessage());
					//此处发送新的消息来重新绘制路径
					tickHandler.sendEmptyMessage(updateMessage);
				}
			}
		}
    };
    /**
     * 播放箭头路线
     */
    private void playPath()
    {
    	try{
			// resetGrid clears the previous slot's arrows and markers before buildPositions
			// computes this slot's nodes.
			resetGrid();
			buildPositions();
			//逐段绘制路径箭头
			for (int i = 0; i< positions.length- 1; i++){
				currentDirection = getDirection(positions[i][0], positions[i][1],
						positions[i + 1][0], positions[i + 1][1]);
				// Inner nodes get a numbered marker. With five nodes, i runs from 0 to 3, and
				// nodes 1 to 3 get a2 to a4; the last node is skipped because it gets the end icon
				// below.
				if (i != positions.length - 2)
					cells[positions[i + 1][0]][positions[i + 1][1]]
							.setBackgroundResource(pathIcons[i]);
				drawStep (i);
			}
			//设置起始位置图标
			cells[positions[0][0]][positions[0][1]].setBackgroundResource(R.drawable.begin_red);
			//设置结束位置图标
			cells[positions[positions.length- 1][0]][positions[positions.length- 1][1]]
					.setBackgroundResource(R.drawable.end);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

	//把当前步骤绘制到图板上
	void drawStep (int i) {
		// The arrow goes into the cell next to node i in currentDirection: UP and the north
		// directions subtract 1 from the row, DOWN and the south directions add 1, and west and
		// east change the column the same way. A hidden cell is made visible and gets the arrow as
		// its background. A cell that is already visible, such as one two diagonals cross, gets
		// the arrow as its foreground image, so both arrows show.
		switch (currentDirection) {
		
		case DIR_UP:
			if (cells[positions[i][0]-1][positions[i][1]].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] - 1][positions[i][1]].setVisibility(View.VISIBLE);
				cells[positions[i][0] - 1][positions[i][1]].setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0] - 1][positions[i][1]].setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_DOWN:
			if (cells[positions[i][0] + 1][positions[i][1]].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] + 1][positions[i][1]].setVisibility(View.VISIBLE);
				cells[positions[i][0] + 1][positions[i][1]].setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0] + 1][positions[i][1]].setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_LEFT:
			if (cells[positions[i][0]][positions[i][1] - 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0]][positions[i][1] - 1].setVisibility(View.VISIBLE);
				cells[positions[i][0]][positions[i][1] - 1].setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0]][positions[i][1] - 1].setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_RIGHT:
			if (cells[positions[i][0]][positions[i][1] + 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0]][positions[i][1] + 1].setVisibility(View.VISIBLE);
				cells[positions[i][0]][positions[i][1] + 1].setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0]][positions[i][1] + 1].setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_SOUTHWEST:
			if (cells[positions[i][0] + 1][positions[i][1] - 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] + 1][positions[i][1] - 1]
						.setVisibility(View.VISIBLE);
				cells[positions[i][0] + 1][positions[i][1] - 1]
						.setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0] + 1][positions[i][1] - 1]
						.setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_NORTHWEST:
			if (cells[positions[i][0] - 1][positions[i][1] - 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] - 1][positions[i][1] - 1]
						.setVisibility(View.VISIBLE);
				cells[positions[i][0] - 1][positions[i][1] - 1]
						.setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0] - 1][positions[i][1] - 1]
						.setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_SOUTHEAST:
			if (cells[positions[i][0] + 1][positions[i][1] + 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] + 1][positions[i][1] + 1]
						.setVisibility(View.VISIBLE);
				cells[positions[i][0] + 1][positions[i][1] + 1]
						.setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0] + 1][positions[i][1] + 1]
						.setImageResource(directionIcons[currentDirection]);
			break;
		case DIR_NORTHEAST:
			if (cells[positions[i][0] - 1][positions[i][1] + 1].getVisibility() == View.INVISIBLE) {
				cells[positions[i][0] - 1][positions[i][1] + 1]
						.setVisibility(View.VISIBLE);
				cells[positions[i][0] - 1][positions[i][1] + 1]
						.setBackgroundResource(directionIcons[currentDirection]);
			} else
				cells[positions[i][0] - 1][positions[i][1] + 1]
						.setImageResource(directionIcons[currentDirection]);
			break;
		}
	}
	
	@Override
	protected void onResume()
	{
		// running is static and shared by every instance. The timer restarts only if a pause or
		// destroy cleared it; the offset is reloaded, as a time check may have stored a new one.
		if (!running)
		{
			running = true;
			timeOffset = Long.parseLong(PrefsUtil.getString(this, EumnContent.KEY_DIFFTIME.getValue()));
			currentSecond =(int)((System.currentTimeMillis() / 1000 + timeOffset) % 30);
			startTimer();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		if (running)
		{
			// Clearing the static flag makes the timer loop stop at its next check while the
			// screen is hidden.
			running = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		if (running)
		{
			running = false;
		}
		super.onDestroy();
	}

	//获得需要显示的ID
	public void bindViews () throws Exception{
		//图标
		cells[0][0] = (ImageView) findViewById (R.id.image00);
		cells[0][1] = (ImageView) findViewById (R.id.image01);
		cells[0][2] = (ImageView) findViewById (R.id.image02);
		cells[0][3] = (ImageView) findViewById (R.id.image03);
		cells[0][4] = (ImageView) findViewById (R.id.image04);
		cells[1][0] = (ImageView) findViewById (R.id.image10);
		cells[1][1] = (ImageView) findViewById (R.id.image11);
		cells[1][2] = (ImageView) findViewById (R.id.image12);
		cells[1][3] = (ImageView) findViewById (R.id.image13);
		cells[1][4] = (ImageView) findViewById (R.id.image14);
		cells[2][0] = (ImageView) findViewById (R.id.image20);
		cells[2][1] = (ImageView) findViewById (R.id.image21);
		cells[2][2] = (ImageView) findViewById (R.id.image22);
		cells[2][3] = (ImageView) findViewById (R.id.image23);
		cells[2][4] = (ImageView) findViewById (R.id.image24);
		cells[3][0] = (ImageView) findViewById (R.id.image30);
		cells[3][1] = (ImageView) findViewById (R.id.image31);
		cells[3][2] = (ImageView) findViewById (R.id.image32);
		cells[3][3] = (ImageView) findViewById (R.id.image33);
		cells[3][4] = (ImageView) findViewById (R.id.image34);
		cells[4][0] = (ImageView) findViewById (R.id.image40);
		cells[4][1] = (ImageView) findViewById (R.id.image41);
		cells[4][2] = (ImageView) findViewById (R.id.image42);
		cells[4][3] = (ImageView) findViewById (R.id.image43);
		cells[4][4] = (ImageView) findViewById (R.id.image44);
		
		//图标
		directionIcons= new int[]{
				R.drawable.up, R.drawable.down, R.drawable.left,
				R.drawable.right, R.drawable.southwest,
				R.drawable.northwest, R.drawable.southeast,
				R.drawable.northeast };
		// directionIcons is ordered to match the DIR_ constants, because drawStep indexes it by
		// currentDirection (DIR_SOUTHWEST = 4 gives southwest). pathIcons has four markers, enough
		// for paths of up to six nodes.
		pathIcons = new int[] { R.drawable.a2, R.drawable.a3,
				R.drawable.a4, R.drawable.a5};
	}

	/**
	 * 方向常量定义
	 */
	final int DIR_UP = 0, DIR_DOWN = 1, 
			DIR_LEFT = 2, DIR_RIGHT = 3,
			DIR_SOUTHWEST = 4, DIR_NORTHWEST = 5, 
			DIR_SOUTHEAST = 6, DIR_NORTHEAST = 7;
	/**
	 * 重新设置所有的格子
	 */
	private void resetGrid() {
		// Cells in rows and columns 0, 2 and 4 are the nine nodes and are shown with the ba
		// background. Every other cell is hidden and given blankIcon, and drawStep treats hidden
		// cells as unused.
		for (int i = 0; i < 5; ++i)
			for (int j = 0; j< 5; ++j) 
			{
				//只能被2整出
				if(i%2 == 0 && j%2 == 0)
				{
					//设置为可显示状态
					cells[i][j].setVisibility(View.VISIBLE);
					cells [i][j].setBackgroundResource(R.drawable.ba);
				} else
				{
					//设置为不可显示状态
					cells[i][j].setVisibility(View.INVISIBLE);
					cells[i][j].setImageResource(blankIcon);
				}
			}
	}

	/**
	 * 使用密码器解密
	 */
	private int[] decodeKeys()
	{
		//实例化密码器
		positionParser = new PatternPathGenerator ();
    	// The slot number uses the same clock as the timer, so the code changes exactly when
    	// currentSecond wraps to 0. Example: 1005 seconds gives slot 33.
    	long time = (System.currentTimeMillis() / 1000 + timeOffset) / 30;
		//根据密钥和当前时间片生成口令
		String pattern = CodeGenerator.generate(keyStore.getBid(), time);
		//解析口令得到位置序列
		int codedValues[] = positionParser.parsePattern(pattern);
		return codedValues;
	}
	/**
	 * 为了计算密码，需要建立与比赛位置有关的数组
	 * 它是解密第二步的结果
	 */
	private void buildPositions() {
		decodedValues = decodeKeys();
		positions = new int[decodedValues.length][2];
		for (int i = 0; i < decodedValues.length; i++) {
			//数组转位置变换
			positions[i][0] = (decodedValues[i] / 3) * 2;
			positions[i][1] = (decodedValues[i] % 3) * 2;
		}
	}
	/**
	 * Scratch values set by getDirection: the row change and column change, each computed as
	 * current minus next.
	 */
	int deltaX, deltaY;
	/**
	 * 取得选手当前行动路线的方向
	 * @param curRow 起始X
	 * @param curCol 起始Y
	 * @param nextRow 结束X
	 * @param nextCol 结束Y
	 * @return 返回运动的方向
	 */
	private int getDirection(int curRow, int curCol, int nextRow, int nextCol) {
		// Positive deltaX means the next node is above and positive deltaY means it is to the
		// left. From (2,2) to (0,4), deltaX is 2 and deltaY is -2, which gives DIR_NORTHEAST. If
		// both points are the same, the chain falls through to DIR_SOUTHEAST.
		deltaX = curRow - nextRow;
		deltaY = curCol - nextCol;
		return (deltaX > 0 && deltaY > 0) ? DIR_NORTHWEST : 
			(deltaX > 0 && deltaY == 0) ? DIR_UP :
			(deltaX > 0 && deltaY < 0) ? DIR_NORTHEAST :
			(deltaX == 0 && deltaY > 0) ? DIR_LEFT :
			(deltaX == 0 && deltaY < 0) ? DIR_RIGHT :
			(deltaX < 0 && deltaY > 0) ? DIR_SOUTHWEST :
			(deltaX < 0 && deltaY == 0) ? DIR_DOWN :
			DIR_SOUTHEAST;
	}
	//用户触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch, including the first down event, closes the screen.
    	finish();
        return super.onTouchEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Home passes the shared activity list to AccountUnbinder.finishAll and returns false;
    	// every other key gets the default handling.
    	if(keyCode ==KeyEvent.KEYCODE_HOME)
    	{
    		AccountUnbinder.finishAll(this,IndexActivity.openActivities);
    		return false;
    	}else
    	{
    		return super.onKeyDown(keyCode, event);
    	}
	}
}
