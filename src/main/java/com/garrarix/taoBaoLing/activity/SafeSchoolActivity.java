/*
 * Runs the security school screen: a list of four fraud-prevention articles below a header with a
 * rotating banner, plus buttons to go back or to open the tips page. The list adapter reads the
 * per-article arrays filled in onCreate by position. While the activity is resumed, a background
 * thread posts a message every three seconds. The handler, on the main thread, then decodes,
 * scales and shows the next banner and keeps the two latest bitmaps in static fields. Clicking a
 * row starts SafeItemContentActivity with that row's article index.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.sdk.stats.session.StatsAgent;
import com.garrarix.taoBaoLing.R;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AccountTypes;

public class SafeSchoolActivity extends BasechildActivity
{
	private ProgressDialog loadingDialog;
	
	private ListView knowledgeList; 
	private Button backButton;
	private Button tipButton;
	
	/**
	 * Read by BannerThread and SchoolHandler. It is set false in onPause and onDestroy, which ends
	 * the thread's loop and makes the handler drop messages.
	 */
	boolean resumed = true;

	/**
	 * Index into bannerIds of the banner on screen. The handler advances it before decoding, so
	 * starting at 0 makes the first rotation show banner2.
	 */
	int bannerIndex=0;

	ImageView bannerView = null;
	int[] bannerIds;

	int[] smallTitleIds; // small title resource ids
	String[] titles; // titles
	String[] tipTexts; // subtitles

	/**
	 * These are static, so they are shared by all instances: sharedBitmap1 is the banner now shown
	 * and sharedBitmap2 the one before it.
	 */
	static Bitmap sharedBitmap1 = null;
	static Bitmap sharedBitmap2 = null;

	private View headerView;
	private ArrayList items = new ArrayList();

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even though
	 * BannerThread sends the messages.
	 */
	Handler handler = new SchoolHandler(this);
	
	
	/**
	 * 给定一个资源id，得到一个bitmap
	 * @param resId
	 * @return
	 */
	public final Bitmap decodeRawBitmap(int resId) {
	    BitmapFactory.Options options = new BitmapFactory.Options();

	    // 设置解码参数
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888. The purgeable flags
	    // let the system drop the pixel memory and decode it again when needed.
	    options.inInputShareable = true;
	    options.inPurgeable = true;

	    // decode an input stream
	    InputStream inputStream = this.getResources().openRawResource(resId);
	    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
	    return bitmap;
	}

	/**
	 * 使bitmap的宽度以屏幕宽度铺满屏幕
	 * @param bitmap
	 * @return
	 */
	public final Bitmap scaleToScreenWidth(Bitmap bitmap) {
		final Display mDisplay = getWindowManager().getDefaultDisplay();//得到屏幕的一些相关参数
		final int DESIRED_WIDTH = mDisplay.getWidth();
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();

		// The same factor on both axes keeps the aspect ratio. For example, a 480x200 banner on a
		// 720-pixel-wide screen gives scale 1.5 and a 720x300 result.
		float scale = ((float) DESIRED_WIDTH) / bWidth; //设置缩放的比例

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix,
				true);

		return bitmap;
	}
	
	@Override
	public final void setNoTitle()
	{
		// requestWindowFeature only works before content is set, so this must run before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		// Inflated without a parent so it can be added below as list row 0.
		headerView = getLayoutInflater().inflate(R.layout.safe_school_head, null);
		
		IndexActivity.openActivities.add(this);
		
		setContentView(R.layout.security_scan);
		
		//backButton
		backButton = (Button)findViewById(R.id.security_scan_back_btn);
		tipButton = (Button)findViewById(R.id.safe_school_tip_btn);
		
		backButton.setOnClickListener(new SchoolBackListener(this));
		
		bannerIds = new int[] {
		 		R.drawable.banner1,
		 		R.drawable.banner2,
				R.drawable.banner3,
		};
		
		tipButton.setOnClickListener(new TipClickListener(this));
		
		loadingDialog = ProgressDialog.show(this, "提示", "正在获取数据...");
		
		//listview
		knowledgeList = (ListView)findViewById(R.id.safety_konwledge_list);
		// Added before setAdapter, which older ListView versions require. It shifts every article
		// row down by one position.
		knowledgeList.addHeaderView(headerView);
		
		smallTitleIds = new int[]{R.drawable.small_title1, 
				R.drawable.small_title2, 
				R.drawable.small_title3, 
				R.drawable.small_title4};
		titles = new String[]{"虚拟充值骗术揭秘", "网络兼职骗惨", "一招击毙钓鱼网站", "我怎么就被盗号了呢？"};
		tipTexts = new String[]{"冲个话费也被骗", "请勿相信刷钻返利广告", "认准这个，轻松识别钓鱼网站", "密码非一致性很重要！" };
		
		// The adapter reads titles, tipTexts and smallTitleIds when rows are drawn, so these
		// arrays are assigned above.
		knowledgeList.setAdapter(new KnowledgeAdapter(this, this));
		knowledgeList.setOnItemSelectedListener(new KnowledgeSelectListener(this));
		knowledgeList.setOnItemClickListener(new KnowledgeClickListener(this));
		
		loadingDialog.dismiss();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		resumed = false;
	}

	
	@Override
	protected void onPause()
	{
		StatsAgent.onPause(this);
		super.onPause();
		// Cleared here so the banner thread stops when it next wakes.
		resumed = false;
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		StatsAgent.onResume(this);
		resumed = true;
		
		bannerView = (ImageView) findViewById(R.id.banner_gallery);
		// A new thread starts on each resume. It sleeps first, so the first banner change comes
		// about three seconds after the screen shows.
		new BannerThread(this).start();
	}
	
	@Override protected void onStart()
	{
		super.onStart();
	}


	/** Shows the next banner each time BannerThread sends a message. */
	static class SchoolHandler extends Handler {
		private final SafeSchoolActivity activity;

		SchoolHandler(SafeSchoolActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// A message queued just before onPause can still arrive; it is ignored so no banner is
			// decoded for a hidden screen.
			if (!activity.resumed)
				return;
			// Cycles through 0, 1, 2: from index 2 the next is (2+1)%3 = 0, which is banner1
			// again.
			activity.bannerIndex = (activity.bannerIndex + 1) % activity.bannerIds.length;
			Bitmap banner = activity.scaleToScreenWidth(activity.decodeRawBitmap(activity.bannerIds[activity.bannerIndex]));
			activity.bannerView.setImageBitmap(banner);
			// The banner shown before the one just replaced is no longer drawn anywhere.
			if (sharedBitmap2 != null)
				sharedBitmap2.recycle();
			// Trace with banners A, B, C shown in turn: when C arrives, A is recycled,
			// sharedBitmap2 becomes B and sharedBitmap1 becomes C, so only the shown banner and
			// the one before it stay alive.
			sharedBitmap2 = sharedBitmap1;
			sharedBitmap1 = banner;
		}
	}

	/** Asks for the next banner every few seconds while the screen is resumed. */
	static class BannerThread extends Thread {
		private static final long BANNER_MS = 3000;
		private final SafeSchoolActivity activity;

		BannerThread(SafeSchoolActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				while (activity.resumed) {
					Thread.sleep(BANNER_MS);
					// Checked again after the sleep, because the activity may have paused during
					// those three seconds.
					if (activity.resumed)
						activity.handler.sendEmptyMessage(0);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	static class SchoolBackListener implements View.OnClickListener {
		private final SafeSchoolActivity activity;

		SchoolBackListener(SafeSchoolActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The tips of the security school (TipActivity category 9). */
	static class TipClickListener implements View.OnClickListener {
		private final SafeSchoolActivity activity;

		TipClickListener(SafeSchoolActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, TipActivity.class);
			intent.putExtra(AccountTypes.PAGE_NAME_KEY, "9");
			activity.startActivity(intent);
			// The custom enter animation, with this screen sliding out to the right, is applied
			// only on versions newer than ECLAIR.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR)
				activity.overridePendingTransition(R.anim.my_scale_action, android.R.anim.slide_out_right);
		}
	}

	/** One row per article: its small title picture, title and subtitle. */
	static class KnowledgeAdapter extends BaseAdapter {
		private final Context context;
		private final SafeSchoolActivity activity;

		KnowledgeAdapter(Context context, SafeSchoolActivity activity) {
			this.context = context;
			this.activity = activity;
		}

		public int getCount() {
			// One row per title. getView indexes smallTitleIds and tipTexts with the same
			// position, so those arrays must be at least this long.
			return activity.titles.length;
		}

		public Object getItem(int position) {
			return activity.titles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// This is 8 dp in pixels: on a screen with density 2.0, pad is 16.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			ImageView image = new ImageView(context);
			image.setImageResource(activity.smallTitleIds[position]);
			row.addView(image);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			TextView title = new TextView(context);
			title.setText(activity.titles[position]);
			texts.addView(title);
			TextView tip = new TextView(context);
			tip.setText(activity.tipTexts[position]);
			texts.addView(tip);
			row.addView(texts);
			return row;
		}
	}

	/** Rows are only opened by a click; a selection changes nothing. */
	static class KnowledgeSelectListener implements AdapterView.OnItemSelectedListener {
		KnowledgeSelectListener(SafeSchoolActivity activity) {
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** Opens the article of the clicked row; row 0 is the banner header. */
	static class KnowledgeClickListener implements AdapterView.OnItemClickListener {
		private final SafeSchoolActivity activity;

		KnowledgeClickListener(SafeSchoolActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the header, so position 1 is the first article and becomes flag 0,
			// and position 4 becomes flag 3.
			if (position < 1)
				return;
			Intent intent = new Intent(activity, SafeItemContentActivity.class);
			intent.putExtra("flag", position - 1);
			activity.startActivity(intent);
		}
	}
}
