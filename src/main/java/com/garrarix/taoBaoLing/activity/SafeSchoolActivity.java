package com.garrarix.taoBaoLing.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.analytics.sdk.stats.session.StatsAgent;
import com.garrarix.taoBaoLing.R;

import java.io.InputStream;
import java.util.ArrayList;

public class SafeSchoolActivity extends BasechildActivity
{
	private ProgressDialog loadingDialog;
	
	private ListView knowledgeList; 
	private Button backButton;
	private Button tipButton;
	
	boolean resumed = true;

	int bannerIndex=0;

	ImageView bannerView = null;
	int[] bannerIds;

	int[] smallTitleIds; // small title resource ids
	String[] titles; // titles
	String[] tipTexts; // subtitles

	static Bitmap sharedBitmap1 = null;
	static Bitmap sharedBitmap2 = null;

	private View headerView;
	private ArrayList items = new ArrayList();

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

		// The scale comes from the screen width and is applied to both axes, which keeps the
		// aspect ratio. A 480x200 image on a 720-wide screen gets 1.5 and becomes 720x300.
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
		// This must run before setContentView, like any window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		headerView = getLayoutInflater().inflate(R.layout.safe_school_head, null);
		
		IndexActivity.activities.add(this);
		
		setContentView(R.layout.security_scan);
		
		//backButton
		backButton = (Button)findViewById(R.id.security_scan_back_btn);
		tipButton = (Button)findViewById(R.id.safe_school_tip_btn);
		
		backButton.setOnClickListener(new SchoolBackListener(this));
		
		// There are three banner images, and bannerIndex starts at the first.
		bannerIds = new int[] {
		 		R.drawable.banner1,
		 		R.drawable.banner2,
				R.drawable.banner3,
		};
		
		tipButton.setOnClickListener(new TipClickListener(this));
		
		loadingDialog = ProgressDialog.show(this, "提示", "正在获取数据...");
		
		//listview
		knowledgeList = (ListView)findViewById(R.id.safety_konwledge_list);
		// The header is added before setAdapter, as older ListView versions require.
		knowledgeList.addHeaderView(headerView);
		
		// smallTitleIds, titles and tipTexts hold four entries each and line up by index. The
		// titles are the same four as in SafeItemContentActivity.
		smallTitleIds = new int[]{R.drawable.small_title1, 
				R.drawable.small_title2, 
				R.drawable.small_title3, 
				R.drawable.small_title4};
		titles = new String[]{"虚拟充值骗术揭秘", "网络兼职骗惨", "一招击毙钓鱼网站", "我怎么就被盗号了呢？"};
		tipTexts = new String[]{"冲个话费也被骗", "请勿相信刷钻返利广告", "认准这个，轻松识别钓鱼网站", "密码非一致性很重要！" };
		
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
		resumed = false;
	}

	
	@Override
	protected void onResume()
	{
		super.onPostResume();
		StatsAgent.onResume(this);
		// resumed is set before the BannerThread starts; onPause and onDestroy set it back to
		// false.
		resumed = true;
		
		bannerView = (ImageView) findViewById(R.id.banner_gallery);
		new BannerThread(this).start();
	}
	
	@Override protected void onStart()
	{
		super.onStart();
	}

}
