/*
 * Activity used to run business classes by hand. onCreate only records the context and logs;
 * onClick and the button helpers do nothing. test_DetailBusiness builds a DetailBusiness for a
 * fixed item id with the current sid and starts loading. The activity itself is the
 * DetailStateListener and logs loadFinish. The inner listener classes write delivery and division
 * results into the content TextView.
 */
package com.taobao.business.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.business.delivery.DeliveryBusiness;
import com.taobao.business.delivery.DeliveryBusinessListener;
import com.taobao.business.delivery.DivisionBusiness;
import com.taobao.business.delivery.DivisionBusinessListener;
import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.detail.DetailBusiness;
import com.taobao.business.detail.DetailStateListener;
import com.taobao.business.purchase.CartPurchaseBusiness;
import com.taobao.business.purchase.ClassicPurchaseBusiness;

import java.util.ArrayList;

public class MainTestActivity extends Activity implements View.OnClickListener, DetailStateListener{
	private static final String TAG = "business.test";
	private Button btn1, btn2, btn3;
	private TextView content;
	
	private static final String ECODE = "YOUR_ECODE";

	
	/**
	 * Passed unchanged to DetailBusiness.setParameter; it stays null unless assigned.
	 */
	private String sid;
	private String ecode;
	private Context mContext;
	
	private String testItemId = "17405839388";
	private String testSkuId = "31922888827";
	private String testCartId = "";
	private String testDivisionCode = "";

	
	DeliveryBusiness mDeliveryBusiness;
	DivisionBusiness mDivisionBusiness;
	CartPurchaseBusiness mCartPurchaseBusiness;
	ClassicPurchaseBusiness mClassicPurchaseBusiness;
	
    DetailBusiness mDetailBusiness;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initialization();
	}

	private void initialization(){
		Log.d(TAG,"initialization()");
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void exeLogin(){
		// Runs on a new thread rather than the UI thread, though it currently only logs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG,"exeLogin()");
			}
		}).start();
	}
	
	private void test_DetailBusiness(){
		Log.d(TAG,"test_DetailBusiness()--sid=="+sid);
        String itemid   = "20354012212";
        // Built with the application context, not the activity, so the business object does not
        // hold this activity.
        mDetailBusiness = new DetailBusiness(getApplication());
        mDetailBusiness.setParameter(itemid,sid);
        // Loading starts here; this activity is not registered as a listener in this method, so
        // loadFinish is called only if DetailBusiness is wired to it elsewhere.
        mDetailBusiness.startDataR(getApplication());
       
	}
	
	private void btn2Busi(){
		
	}
	
	private void btn3Busi(){
	}


	/*
	 * (non-Javadoc)
	 * @see com.taobao.business.detail.DetailStateListener#startReceive()
	 */
	@Override
	public void startReceive() {
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.business.detail.DetailStateListener#loadFinish()
	 */
	@Override
	public void loadFinish() {
		Log.d(TAG,"loadFinish()--");
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.business.detail.DetailStateListener#error(java.lang.String, java.lang.String)
	 */
	@Override
	public void error(String errorcode, String errString) {
		
	}
	
	class TaoDivisionBusinessListener implements DivisionBusinessListener{
		@Override
		public void getProvinceListReceived(Object obj) {
			// Calls obj.toString(), so a null result throws.
			content.setText("TaoDivisionBusinessListener:getProvinceListReceived\n"+obj.toString());
		}

		@Override
		public void getChildDivisionDataReceived(int parentId, Object obj) {
			
		}
	}
	
	class TaoDeliveryBusinessListener implements DeliveryBusinessListener{
		@Override
		public void startGetDeliveryListReceived(Result obj) {
			// Logs the callback's thread id, showing which thread delivers the result before the
			// TextView is updated.
			Log.e(TAG,"TaoDeliveryBusinessListener:startGetDeliveryListReceived====" + Thread.currentThread().getId());
			
			// Casts getData to ArrayList<DeliveryInfo> and shows only the first entry; an empty
			// list throws IndexOutOfBoundsException.
			content.setText("TaoDeliveryBusinessListener:startGetDeliveryListReceived\n===" + ((ArrayList<DeliveryInfo>)obj.getData()).get(0).toString());
		}

		@Override
		public void deleteDeliveryByIDReceived(Result obj) {
			
		}

		@Override
		public void addDeliveryAddressReceived(Result obj) {
			
		}

		@Override
		public void setDefaultAddressReceived(Result obj) {
			
		}

		@Override
		public void editDeliveryReceived(Result obj) {
			
		}

		
	}
}
