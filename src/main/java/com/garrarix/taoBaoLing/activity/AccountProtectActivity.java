/*
 * Runs the account-protection screen: one lock-account switch plus eight per-feature protection
 * switches, whose on/off state lives in protectStates and is mirrored by each switch's background
 * image. onCreate reads the lock flag from preferences, wires the click listeners and starts
 * loadProtectInfo on a background thread, which posts a result code to loadProtectsHandler so the
 * switches for the returned ids are turned on. Each switch click shows submitDialog and sends a
 * request from a new thread through sendProtectRequest or sendProtectRequestWithRepeat. The
 * outcome goes to one of several Handlers that run on the main thread, dismiss the dialog and
 * either flip the switch or show an error. A server reply of "201" leads to clearing preferences
 * and an account-cancelled dialog whose button unbinds the account, while "410" is reported as a
 * network failure.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;
import com.garrarix.taoBaoLing.UIView.MyTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AccountTypes;
import unnamed.PrefsUtil;
import unnamed.ProtectInfoFetcher;
import unnamed.NetworkUtil;
import unnamed.DialogUtils;
import unnamed.SafeCenterClient;
import unnamed.SafeCenterAuth;
import unnamed.AccountUnbinder;

public class AccountProtectActivity extends BasechildActivity {
	private Button backButton;
	private Button tipButton;
	private RelativeLayout modifyPasswordLayout;
	
	/**
	 * Shows lockTipText after loading or unlocking, or the text built by showLockStatus while the
	 * account is locked.
	 */
	private MyTextView lockTimeLabel;
	/**
	 * One slot per protection switch, true meaning on: slot 0 is web login (id 601), 2 is id 19, 3
	 * is id 16, 4 is id 18, 5 is id 12, 6 is id 22, 7 is id 6, 8 is id 8; toggleProtectSwitch and
	 * setProtectSwitchOn use the same pairing.
	 */
	private boolean[] protectStates;

	private RelativeLayout lockAccountLayout;
	private RelativeLayout webLoginLayout;
	private RelativeLayout receiptProtectLayout;
	private RelativeLayout domainManageLayout;
	private RelativeLayout depositLayout;
	private RelativeLayout directCarLayout;
	private RelativeLayout openPlatformLayout;
	private RelativeLayout productManageLayout;
	private RelativeLayout publishProductLayout;

	private ImageView lockAccountSwitch;
	private ImageView webLoginSwitch;
	private ImageView receiptProtectSwitch;
	private ImageView domainManageSwitch;
	private ImageView depositSwitch;
	private ImageView directCarSwitch;
	private ImageView openPlatformSwitch;
	private ImageView productManageSwitch;
	private ImageView publishProductSwitch;
	
	/**
	 * Static, so it is shared by every instance of this screen; set in onCreate and placed as the
	 * first field of every protection request string.
	 */
	private static String uuid;
	/**
	 * Passed as-is to requestAuth, whose answer becomes the second field of each protection
	 * request string.
	 */
	private static String sessionToken;
	private Context context=this;
	/**
	 * Public and static, so it outlives this activity and is shared with other classes; written by
	 * onCreate, loadProtectInfo and lockStatusHandler, and read by onResume and
	 * toggleProtectSwitch(600).
	 */
	public  static boolean accountLocked=false;
	/**
	 * Static label text; loadProtectInfo replaces it with the lock description when the server
	 * reports a lock, and lockStatusHandler restores this default after unlocking.
	 */
	private static String lockTipText="淘宝账号锁定后，将无法登录。";
	/**
	 * Formats only the calendar day; the lock text appends " 00:00" itself.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Replaced by each showProgressDialog call, so loadProtectsHandler always dismisses the most
	 * recently shown loading dialog.
	 */
	public ProgressDialog loadingDialog = null;
	/**
	 * Every result handler dismisses this dialog, so showSubmitDialog must run before any request
	 * thread is started.
	 */
	public ProgressDialog submitDialog = null;
	/**
	 * Protection ids filled by loadProtectInfo on its worker thread before it posts 4096;
	 * loadProtectsHandler reads them only in that case.
	 */
	private String[] protectIds;
	/**
	 * Holds the server's "tips" text; it is written before setFailHandler receives code 2, so the
	 * dialog shows the latest failure text.
	 */
	private String errorMessage ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_account);
		//记录已打开的activity
		IndexActivity.openActivities.add(this);
		
		uuid = PrefsUtil.getString(context, EumnContent.KEY_UUID.getValue());
        //从本地读取账号锁定状态
		String lockDB= PrefsUtil.getString(this,EumnContent.KEY_ACCOUNT_LOCK.getValue());
		// The stored value is compared with the string form of AccountTypes.levelHigh. This line
		// only ever sets the flag to true; because the field is static, a non-matching value
		// leaves any earlier value in place until loadProtectInfo reconciles it with the server.
		if(lockDB.equals(new StringBuilder().append(AccountTypes.levelHigh).toString())){
			accountLocked=true;
		}
        backButton=(Button)findViewById(R.id.account_protect_back_btn);
        modifyPasswordLayout=(RelativeLayout)findViewById(R.id.modify_password);
        tipButton=(Button)findViewById(R.id.account_protect_tip_btn);
        lockTimeLabel=(MyTextView)findViewById(R.id.lock_time_label);

		// Nine slots, all false, until loadProtectInfo reports which protections are on.
		protectStates=new boolean[9];
		
		lockAccountLayout=(RelativeLayout)findViewById(R.id.Lock_Account_Layout);
		lockAccountSwitch=(ImageView)findViewById(R.id.Lock_Account_Btn);
		webLoginLayout=(RelativeLayout)findViewById(R.id.Web_Login_Layout);
		webLoginSwitch=(ImageView)findViewById(R.id.Web_Login_Btn);
		receiptProtectLayout=(RelativeLayout)findViewById(R.id.Que_Huo_Layout);
		receiptProtectSwitch=(ImageView)findViewById(R.id.Que_Huo_Btn);
		domainManageLayout=(RelativeLayout)findViewById(R.id.YuMin_GuanLi_Layout);
		domainManageSwitch=(ImageView)findViewById(R.id.YuMin_GuanLi_Btn);
		depositLayout=(RelativeLayout)findViewById(R.id.YongJin_SheZhi_Layout);
		depositSwitch=(ImageView)findViewById(R.id.YongJin_SheZhi_Btn);
		directCarLayout=(RelativeLayout)findViewById(R.id.ZhiTongChe_Layout);
		directCarSwitch=(ImageView)findViewById(R.id.ZhiTongChe_Btn);
		openPlatformLayout=(RelativeLayout)findViewById(R.id.KaiFang_PinTai_Layout);
		openPlatformSwitch=(ImageView)findViewById(R.id.KaiFang_PinTai_Btn);
		productManageLayout=(RelativeLayout)findViewById(R.id.ShangPin_GuanLi_Layout);
		productManageSwitch=(ImageView)findViewById(R.id.ShangPin_GuanLi_Btn);
		publishProductLayout=(RelativeLayout)findViewById(R.id.FaBu_ShangPin_Layout);
		publishProductSwitch=(ImageView)findViewById(R.id.FaBu_ShangPin_Btn);
		//锁定账号设置监听器
		lockAccountLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivityTracker.trackEvent(context, "Button:账号锁定", 1L);
				// When locked, tapping asks the server to remove the lock instead of opening the
				// lock screen.
				if(accountLocked){
					//已锁定时向服务器请求关闭账号锁定
					Boolean hasNet=NetworkUtil.isNetworkAvailable(AccountProtectActivity.this);
					 if(hasNet){
						// Shown before the thread starts; lockStatusHandler dismisses it whatever
						// the outcome.
						showSubmitDialog();
						 try {
				            	new Thread(){
				        			public void run(){
				        				String uuid=PrefsUtil.getString(AccountProtectActivity.this, EumnContent.KEY_UUID.getValue());
				        				String urlJson="";
				        	        	// If building the JSON throws, urlJson stays empty and
				        	        	// that empty string is still sent.
				        	        	try{//构造关闭账号锁定的json字符串
				        	        		JSONObject jsonObject = new JSONObject();
				        	        		jsonObject.put("service",AccountTypes.menuCode10);
				        	        		jsonObject.put("type",AccountTypes.levelMedium);
				        	        		jsonObject.put("uuid", uuid);
				        	        		urlJson=jsonObject.toString();
				        	        	}catch (Exception e) {}
				        				SafeCenterClient client = new SafeCenterClient();
				        				String result = client.requestSafeCenter(urlJson);
				        				// Reply codes map to lockStatusHandler cases: "410" gives
				        				// 0 (network dialog), "201" gives 1 (account cancelled),
				        				// and a JSON reply gives 2 on isSuccess "true" or 3
				        				// otherwise.
				        				if(result.equals("410")){ 
				        					lockStatusHandler.sendEmptyMessage(0);
				        		        }else if(result.equals("201")){
				        		        	lockStatusHandler.sendEmptyMessage(1);
				        		        }else{
				        		        		try{
				        		        			JSONObject  joc = new JSONObject(result);
				        		        			if(joc.getString("isSuccess").equals("true")){
				        			        			lockStatusHandler.sendEmptyMessage(2);
					        						}else{
					        							 lockStatusHandler.sendEmptyMessage(3);
					        						}
				        		        		}catch(Exception e){
				        		        			// A reply that is not valid JSON, or that lacks
				        		        			// isSuccess, is reported the same way as a network
				        		        			// failure.
				        		        			lockStatusHandler.sendEmptyMessage(0);
				        		        		}
				                        }
				        			}
				        		}.start(); 
				           }catch(Exception e){
			           	 		// Covers a failure while creating or starting the thread; it is
			           	 		// reported as code 0.
			           	 		lockStatusHandler.sendEmptyMessage(0);
				           }
					 }else{
			    			// Without a network no request is made and no submit dialog is shown,
			    			// so nothing needs dismissing.
			    			DialogUtils.showSimpleDialog(AccountProtectActivity.this, 
			    										R.drawable.net_wrong_icon,
			    										"网络不稳定",
			    										"你的网络不稳定，请稍后再试！",
			    										"确定");
					 }
				 }else{//调用锁定帐号界面
					// When not locked, opens AccountLockActivity; onResume reads accountLocked
					// again when the user comes back.
					Intent intent =new Intent();
			        intent.setClass(AccountProtectActivity.this, AccountLockActivity.class);
			        startActivity(intent);
				 }
			}
		});
		webLoginLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// If web-login protection is on, it is switched off directly; if off, the user
				// first picks a verification mode in the dialog below.
				boolean b=protectStates[0];
				if (b) {
					showSubmitDialog();
					new Thread() {
						public void run() {
							boolean b = protectStates[0];
							// The state is true here, so the request carries type "0".
							sendProtectRequest(601, b);
						}
					}.start();
				} else {// 选择以何种模式保护
					final Dialog lDialog1 = new Dialog(context,
							R.style.CustomDialog);
					lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog1.setContentView(R.layout.three_btn_title_dialog);

					((ImageView) lDialog1.findViewById(R.id.simple_title_img))
							.setImageResource(R.drawable.dialog_app_icon);
					((TextView) lDialog1.findViewById(R.id.simple_title_txt))
							.setText("请选择登陆验证的模式：");
					((Button) lDialog1.findViewById(R.id.meici_info_btn))
							.setText("每次登录时\n都需要验证");
					((Button) lDialog1.findViewById(R.id.meici_info_btn))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									lDialog1.dismiss();
									showSubmitDialog();
									new Thread() {
										public void run() {
											boolean b = protectStates[0];
											// The first choice sends repeat "1" along with the
											// current state.
											sendProtectRequestWithRepeat(601,
													b, "1");
										}
									}.start();
								}
							});
					((Button) lDialog1.findViewById(R.id.anquan_info_btn))
							.setText("系统检查安\n全时不校验");
					((Button) lDialog1.findViewById(R.id.anquan_info_btn))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									lDialog1.dismiss();
									showSubmitDialog();
									new Thread() {
										public void run() {
											boolean b = protectStates[0];
											// The second choice sends repeat "0".
											sendProtectRequestWithRepeat(601,
													b, "0");
										}
									}.start();
								}
							});
					// Each choice dismisses the dialog before sending; closing the dialog any
					// other way sends nothing.
					lDialog1.show();
				}
			}
		});
		receiptProtectLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				ActivityTracker.trackEvent(context, "Button:确认收货保护", 1L);
				new Thread(){
        			public void run(){
        				// Slot 2 pairs with id 19; setSuccessHandler later flips this same slot
        				// through toggleProtectSwitch(19).
        				boolean b=protectStates[2];
        				sendProtectRequest(19,b);
        			}
        		}.start();
			}
		});
		domainManageLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				ActivityTracker.trackEvent(context, "Button:域名管理保护", 1L);
				new Thread(){
        			public void run(){
        				// Slot 3 pairs with id 16.
        				boolean b=protectStates[3];
        				sendProtectRequest(16,b);
        			}
        		}.start();
			}
		});
		depositLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				ActivityTracker.trackEvent(context, "Button:淘客佣金保护", 1L);
				new Thread(){
        			public void run(){
        				// Slot 5 pairs with id 12.
        				boolean b=protectStates[5];
        				sendProtectRequest(12,b);
        			}
        		}.start();
			}
		});
		directCarLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				ActivityTracker.trackEvent(context, "Button:直通车保护", 1L);
				new Thread(){
        			public void run(){
        				// Slot 4 pairs with id 18.
        				boolean b=protectStates[4];
        				sendProtectRequest(18,b);
        			}
        		}.start();
			}
		});
		openPlatformLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				ActivityTracker.trackEvent(context, "Button:开发平台保护", 1L);
				new Thread(){
        			public void run(){
        				// Slot 6 pairs with id 22.
        				boolean b=protectStates[6];
        				sendProtectRequest(22,b);
        			}
        		}.start();
			}
		});
		productManageLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Unlike the other switches, this one records no tracking event before sending.
				showSubmitDialog();
				new Thread(){
        			public void run(){
        				boolean b=protectStates[7];
        				// Slot 7 pairs with id 6.
        				sendProtectRequest(6,b);
        			}
        		}.start();
			}
		});
		publishProductLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				ActivityTracker.trackEvent(context, "Button:发布商品保护", 1L);
				new Thread(){
        			public void run(){
        				boolean b=protectStates[8];
        				// Slot 8 pairs with id 8.
        				sendProtectRequest(8,b);
        			}
        		}.start();
			}
		});
        ///账号保护tips跳转
        tipButton.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
                // TipActivity receives AccountTypes.categoryFive under AccountTypes.PAGE_NAME_KEY.
                Bundle bundle=new Bundle();
                //向tipActivity传递的参数
        		bundle.putString(AccountTypes.PAGE_NAME_KEY, AccountTypes.categoryFive);
                Intent intent =new Intent(AccountProtectActivity.this,TipActivity.class);
    			intent.putExtras(bundle);
    			startActivity(intent);
    			// The custom transition is applied only when the SDK level is above ECLAIR.
    			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ECLAIR){
    			    overridePendingTransition(R.anim.my_scale_action, 
    			    		android.R.anim.slide_out_right);	
    			}
            }
        });
        //修改密码点击监听器定义
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
                ActivityTracker.trackEvent(context, "Button:快速修改密码", 1L);
        	    Intent intent =new Intent();
                intent.setClass(AccountProtectActivity.this, ModifyPwdActivity.class);
                startActivity(intent);
        	}
        });
        backButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
        // Type 0 shows the first-load message; loadProtectsHandler dismisses it when
        // loadProtectInfo posts its result.
        showProgressDialog(0);
		new Thread() {
        	public void run() {
        		loadProtectInfo();
        	}
		}.start();
	}
	
	/**
	 * Created during construction on the main thread, so its messages run on the UI thread; it
	 * handles codes 0 to 3 posted by the lock-account click.
	 */
	Handler lockStatusHandler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
      		 submitDialog.dismiss();
        	 if(msg.what==0){//服务器连接失败弹出
        		 DialogUtils.showSimpleDialog(AccountProtectActivity.this, 
										 R.drawable.net_wrong_icon,
										 "网络不稳定",
										 "您的网络不稳定，请稍后再试！",
										 "确定");
        	 }else if(msg.what==1){//账号已被注销
        		// Every stored preference is cleared before the dialog appears; the unbind itself
        		// runs only when the user presses OK.
        		PrefsUtil.clearAll(AccountProtectActivity.this);
   		        final Dialog lDialog1 = new Dialog(AccountProtectActivity.this,
		            		                    R.style.CustomDialog);
		        lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
   		        lDialog1.setContentView(R.layout.simple_one_dialog);
		       
		        ((TextView)lDialog1.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");
		        ((ImageView)lDialog1.findViewById(R.id.simple_title_img)).setImageResource (R.drawable.yuancheng);
		        ((TextView)lDialog1.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
		        ((Button)lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
		        ((Button)lDialog1.findViewById(R.id.simple_one_ok)).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						 AccountUnbinder.unbind(AccountProtectActivity.this, IndexActivity.openActivities);
						 lDialog1.dismiss();
					}
             	});    
		        lDialog1.show();
        	 }else if(msg.what==2){//关闭锁定帐号功能
        		// The order is flag, then stored lock value, label and lock switch, and then a
        		// full reload of the protection switches.
        		accountLocked=false;
				PrefsUtil.putString(AccountProtectActivity.this,EumnContent.KEY_ACCOUNT_LOCK.getValue(),new StringBuilder().append(AccountTypes.levelMedium).toString()); 
				Toast.makeText(AccountProtectActivity.this,"关闭账号锁定成功",Toast.LENGTH_SHORT).show();
				 // 设置锁定label初始值
				lockTipText="淘宝账号锁定后，将无法登录。";
				lockTimeLabel.setText(lockTipText);
				 // 刷新账号锁定开关
				toggleProtectSwitch(600);
				 //重置所有保护项目
        		showProgressDialog(1);
        		// Clears every slot and icon before the reload so that only ids returned by the
        		// server end up on.
        		resetSwitches();
        		new Thread() {
                    public void run() {
                    	loadProtectInfo();
                    }
        		}.start();
			}else if(msg.what==3){
				DialogUtils.showSimpleDialog(AccountProtectActivity.this, 
										 R.drawable.zzsd,
										 "设置账号锁定失败",
										 "关闭账号锁定失败，请稍后再试！",
										 "确定");
			}
       }
    };
	/**
	 * msg.what carries the protection id that was sent, so toggleProtectSwitch flips the matching
	 * slot; for example, a success for id 19 flips slot 2 and its icon.
	 */
	Handler setSuccessHandler = new Handler(){
	     @Override
	     public void handleMessage(Message msg) {
	    	    submitDialog.dismiss();
	    	    toggleProtectSwitch(msg.what);
	    		Toast.makeText(context, "设置成功！", 0).show();
	     	}
	};
	/**
	 * Code 0 comes from the fixed "no safe product" message, 1 from any other message, and 2 from
	 * a non-empty "tips" text held in errorMessage.
	 */
	Handler setFailHandler = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			   submitDialog.dismiss();
			   if(msg.what==0){//需要绑定手机号之后才能设置
				   Toast.makeText(context, "需要绑定手机号之后才能设置！", 0).show();
			   }else if(msg.what==1){//设置失败，操作太频繁，请稍后再试
				   Toast.makeText(context, "设置失败，操作太频繁，请稍后再试！", 0).show();
			   }else if(msg.what==2){
				   //设置失败，显示服务器返回的错误信息
				   DialogUtils.showSimpleDialog(AccountProtectActivity.this, 
												R.drawable.dialog_app_icon,
												"设置失败",
												errorMessage,
												"确定"
												);
			   }
		   }
	};
	/**
	 * Used for a "410" reply and for any reply that cannot be parsed.
	 */
	Handler networkErrorHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			   submitDialog.dismiss();
			   Toast.makeText(context, "设置失败，网络连接错误", 0).show();
			}
	};
	/**
	 * Shows the same account-cancelled dialog as lockStatusHandler code 1 and loadProtectsHandler
	 * code 1000.
	 */
	Handler accountBannedHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			  submitDialog.dismiss();
			  PrefsUtil.clearAll(AccountProtectActivity.this);
			  final Dialog lDialog1 = new Dialog(AccountProtectActivity.this,
            		                        R.style.CustomDialog);
 		      lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		      lDialog1.setContentView(R.layout.simple_one_dialog);
 		      
			  ((TextView)lDialog1.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");
			  ((ImageView)lDialog1.findViewById(R.id.simple_title_img)).setImageResource (R.drawable.yuancheng);
			  ((TextView)lDialog1.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
			  ((Button)lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
			  ((Button)lDialog1.findViewById(R.id.simple_one_ok)).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						 AccountUnbinder.unbind(AccountProtectActivity.this, IndexActivity.openActivities);
						 lDialog1.dismiss();
					}
            	});    
			  lDialog1.show();
		 }
	};
	/**
	 * Codes from loadProtectInfo: 4096 means protections were loaded, 4098 means the user has
	 * none, 4097 is a network or parse failure, and 1000 means the account was cancelled.
	 */
	Handler loadProtectsHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 if(msg.what == 4096){
           	     loadingDialog.dismiss();
           	     // The lock switch follows accountLocked, which loadProtectInfo has already
           	     // aligned with the server.
           	     if(accountLocked){//如果锁定帐号中
            		 // 设置账号锁定开关on
            		 lockAccountSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
            		 lockTimeLabel.setText(lockTipText);
            	 }else{
            		    // 设置账号锁定开关off
            		    lockAccountSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
            	 }
           	     // Each id is parsed as an int and turned on; ids that setProtectSwitchOn does not
           	     // list are ignored.
           	     for(int i=0; i<protectIds.length; i++){
            		setProtectSwitchOn(Integer.parseInt(protectIds[i]));
            	 }
			 }else if(msg.what == 4098){
				 // With no protections, only the lock text is shown and every switch stays as it
				 // was.
				 loadingDialog.dismiss();
				 lockTimeLabel.setText(lockTipText);
			 }else if(msg.what == 4097){
	        	 loadingDialog.dismiss();
	        	 // The exit variant of the dialog helper is used here, while the submit-time
	        	 // failures use showSimpleDialog.
	        	 DialogUtils.showSimpleDialogExit(AccountProtectActivity.this, 
							 R.drawable.net_wrong_icon,
							 "网络不稳定",
							 "您的网络不稳定，请检查网络后再试！",
							 "确定");
			 }else if(msg.what == 1000){
				 loadingDialog.dismiss();
				 // Preferences are cleared first, as in the other account-cancelled paths.
				 PrefsUtil.clearAll(AccountProtectActivity.this);
				 final Dialog lDialog1 = new Dialog(AccountProtectActivity.this, 
						 R.style.CustomDialog);
				 lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 lDialog1.setContentView(R.layout.simple_one_dialog);
				 
				 ((TextView)lDialog1.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");
				 ((ImageView)lDialog1.findViewById(R.id.simple_title_img)).setImageResource (R.drawable.yuancheng);
				 ((TextView)lDialog1.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！");
				 ((Button)lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");
				 ((Button)lDialog1.findViewById(R.id.simple_one_ok)).setOnClickListener(new View.OnClickListener(){
					 @Override
					 public void onClick(View arg0) {
						 AccountUnbinder.unbind(AccountProtectActivity.this, IndexActivity.openActivities);
						 lDialog1.dismiss();
					 }
				 });    
				 lDialog1.show();
			 }
		 }
	};

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this);
		super.onResume();
		// Runs on every return to the screen, including after AccountLockActivity, so a new lock
		// shows up at once.
		if(accountLocked){
			showLockStatus();
			toggleProtectSwitch(600);
			 //如果网页帐号登录保护没有开启
			boolean b0=protectStates[0];
			if(!b0){
				toggleProtectSwitch(601);
				 //设置网页帐号登录保护
				protectStates[0]=true;
			}
		}
	}
	
	/**
	 * Builds the lock description from three stored preference values and writes it straight to
	 * the label; for a lock value of 0 or one outside the handled range the label is left
	 * unchanged.
	 */
	void showLockStatus(){
		 if(accountLocked){
         	String lockvalue= PrefsUtil.getString(this,EumnContent.KEY_LOCK_VALUE.getValue());
         	String lockTime=PrefsUtil.getString(context,EumnContent.KEY_LOCK_OPEN_TIME.getValue());
         	String lockTypeStr=PrefsUtil.getString(context,EumnContent.KEY_LOCK_TYPE.getValue());
         	// 16777215 is 2^24 − 1, which sets all 24 hour bits that formatLockHours reads, and is
         	// treated as an all-day lock.
         	if(Integer.parseInt(lockvalue)==16777215){//全天锁定
                   // 604800000 ms is seven days, so the unlock date is the stored open time plus
                   // one week; a lock opened at any time on the 1st shows the 8th.
                   long CloseTime= Long.parseLong(lockTime)+604800000L;
                   lockTimeLabel.setText("已开启账号全天锁，系统将于"
                   		             +dateFormat.format(new Date(CloseTime))+" 00:00 时自动解锁，锁定类型："+lockTypeStr+"。");
         	}else if(Integer.parseInt(lockvalue)>0&&Integer.parseInt(lockvalue)<16777215){
         		 // A partial value is turned into hour ranges by formatLockHours.
         		 String  s="已开启账号锁，每日锁定时间段："+formatLockHours(Integer.parseInt(lockvalue))+"，锁定类型："+lockTypeStr+"。";
                 lockTimeLabel.setText(s);
         	}
        }
	}
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}
	
	/**
	 * Type 0 is used for the first load and type 1 for the reload after unlocking; any other type
	 * leaves the message empty.
	 */
	private void showProgressDialog(int type) {
		String dialogStr= "";
		switch (type) {
			case 0:
				dialogStr= "正在获取账号保护设置...请稍后";
				break;
			case 1:
				dialogStr= "正在加载...请稍后";
				break;

			default:
				break;
		}
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(dialogStr);
		loadingDialog.show();
	}
	private void showSubmitDialog(){
		submitDialog = new ProgressDialog(this);
		submitDialog.setMessage("正在提交设置...");
		submitDialog.show();
	}
	
	/**
	 * Case 600 sets the lock switch from accountLocked; every other listed id flips its slot and
	 * picks the matching icon. Ids that are not listed do nothing.
	 */
	void toggleProtectSwitch(int proIndex){
		switch (proIndex) {
		    case 600:
		    	if(accountLocked) lockAccountSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
		    	else lockAccountSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
		    	break;
		    case 601:
		    	boolean b0=protectStates[0];
				if(b0){
					webLoginSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[0]=false;
				}else{
					webLoginSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[0]=true;
				}
				break;
		    case 19:		
		    	boolean b2=protectStates[2];
				if(b2){
					receiptProtectSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[2]=false;
				}else{
					receiptProtectSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[2]=true;
				}
				break;
		    case 16:
		    	boolean b3=protectStates[3];
				if(b3){
					domainManageSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[3]=false;
				}else{
					domainManageSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[3]=true;
				}
				break;
		    case 12:
		    	boolean b5=protectStates[5];
				if(b5){
					depositSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[5]=false;
				}else{
					depositSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[5]=true;
				}
				break;
		    case 18:
		    	boolean b4=protectStates[4];
				if(b4){
					directCarSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[4]=false;
				}else{
					directCarSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[4]=true;
				}
				break;
		    case 22:
		    	boolean b6=protectStates[6];
				if(b6){
					openPlatformSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[6]=false;
				}else{	
					openPlatformSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[6]=true;
				}
				break;
		    case 6:
		    	boolean b7=protectStates[7];
				if(b7){
					productManageSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[7]=false;
				}else{
					productManageSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[7]=true;
				}
				break;
		    case 8:
		    	boolean b8=protectStates[8];
				if(b8){
					publishProductSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
					protectStates[8]=false;
				}else{
					publishProductSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
					protectStates[8]=true;
				}
				break;
			default:
				break;
		    }
	}
	/**
	 * 发送保护项的开关设置请求
	 * @param protectIndex
	 * @param b
	 */
	void sendProtectRequest(int protectIndex, boolean b){
		// A switch that is currently on sends type "0" and one that is off sends "1", so the
		// request always asks for the opposite of what is shown.
		final String type;
		if(b) type="0";
		else  type="1";
		SafeCenterAuth auth= new SafeCenterAuth();
		// Blocking call made on the worker thread; its answer becomes the second comma-separated
		// field.
		String answer=auth.requestAuth(context, sessionToken, EumnContent.FUNCTION_REQUEST.getValue());
		// For example, with uuid "u1", answer "a", id 19 and the switch on, the request is
		// AccountTypes.menuCode12 followed by "u1,a,19,0".
		String urlStr=AccountTypes.menuCode12+uuid+","+answer+","+protectIndex+","+type;
		SafeCenterClient getClient = new SafeCenterClient();
		String result = getClient.requestSafeCenter(urlStr);
		// "410" and "201" are checked before JSON parsing because those replies are plain codes.
		if(result.equals("410")){
			 networkErrorHandler.sendEmptyMessage(0);
		}else if(result.equals("201")){
		     accountBannedHandler.sendEmptyMessage(0);
		}else{
			try	{		
	    		JSONObject  joc = new JSONObject(result);
		        if(joc.getString("isSuccess").equals("true")){
		        	setSuccessHandler.sendEmptyMessage(protectIndex);
				}else{
					// A non-empty "tips" is shown as-is through code 2; an empty one posts no
					// message.
					if(joc.has("tips")){//设置失败，显示服务器返回错误信息
						String tipStr=joc.getString("tips");
						if(!tipStr.equals("")){
							errorMessage=tipStr;
							setFailHandler.sendEmptyMessage(2);
						}
					}else if(joc.has("message")){
						// Only this exact message string selects code 0; any other message gives
						// code 1.
						if(joc.getString("message").equals("the+user+doesn't+has+any+safe+product")){
							setFailHandler.sendEmptyMessage(0);
						}else{
							setFailHandler.sendEmptyMessage(1);
						}
					}
				}
			}catch(Exception e){
				// Also catches a missing isSuccess key, because JSONObject.getString throws when a
				// key is absent.
				networkErrorHandler.sendEmptyMessage(0);
			}
		}
	}
	/*
	 * 发送设置网页帐号登录保护
	 */
	void sendProtectRequestWithRepeat(int protectIndex, boolean b,String repeat){
		// Same flow as sendProtectRequest, but a fifth field carries the mode chosen in the
		// web-login dialog, and the tracking event is recorded only on success.
		final String type;
		if(b) type="0";
		else  type="1";
		SafeCenterAuth auth= new SafeCenterAuth();
		String answer=auth.requestAuth(context, sessionToken, EumnContent.FUNCTION_REQUEST.getValue());
		String urlStr=AccountTypes.menuCode12+uuid+","+answer+","+protectIndex+","+type+","+repeat;
		SafeCenterClient getClient = new SafeCenterClient();
		String result = getClient.requestSafeCenter(urlStr);
		if(result.equals("410")){
			 networkErrorHandler.sendEmptyMessage(0);
		}else if(result.equals("201")){
		     accountBannedHandler.sendEmptyMessage(0);
		}else{
			try	{		
	    		JSONObject  joc = new JSONObject(result);
		        if(joc.getString("isSuccess").equals("true")){
		        	ActivityTracker.trackEvent(context, "Button:账号登陆保护", 1L);
		        	setSuccessHandler.sendEmptyMessage(protectIndex);
				}else{
					// Unlike sendProtectRequest, "message" is read without checking, so a failure
					// reply without it throws and is reported as a network error.
					if(joc.getString("message").equals("the+user+doesn't+has+any+safe+product")){
						setFailHandler.sendEmptyMessage(0);
					}else{
						setFailHandler.sendEmptyMessage(1);
					}
				}
			}catch(Exception e){
				networkErrorHandler.sendEmptyMessage(0);
			}
		}
	}
    
    /** 从 服 务 器 上 加 载 账 户 保 护 信 息 **/
    void loadProtectInfo(){
        // Always called from a background thread; it talks to the UI only through
        // loadProtectsHandler, apart from the label visibility change for a partial lock.
        String infoStr="";
        ProtectInfoFetcher fetcher=new ProtectInfoFetcher();
        infoStr=fetcher.fetchProtectInfo(this);
        // An empty reply is treated the same as "410".
        if(infoStr.equals("") || infoStr.equals("410")){
        	loadProtectsHandler.sendEmptyMessage(4097);
        }else if(infoStr.equals("201")){//账号已被注销
        	loadProtectsHandler.sendEmptyMessage(1000);
        }else{
            try{
	        		JSONObject  joc = new JSONObject(infoStr);
	        		//a.先处理帐号锁定状态
	        		String lockResult=joc.getString("lock");//true表示服务器说锁定了，false表示非锁定
	        		if(lockResult.equals("true")) {//账号锁开启
	        			// The stored flag and the static field change only when they disagree with
	        			// the server.
	        			if(accountLocked==false) {//本地保存的锁定状态与服务器不一致时恢复
	        				PrefsUtil.putString(this, EumnContent.KEY_ACCOUNT_LOCK.getValue(), new StringBuilder().append(AccountTypes.levelHigh).toString());
	        				accountLocked=true;
	        			}
	        			 String lockvalue= PrefsUtil.getString(this,EumnContent.KEY_LOCK_VALUE.getValue());
	                   	 String lockTime=PrefsUtil.getString(context,EumnContent.KEY_LOCK_OPEN_TIME.getValue());
	                   	 String lockTypeStr=PrefsUtil.getString(context,EumnContent.KEY_LOCK_TYPE.getValue());
	                   	 // Same rule as showLockStatus, but the text goes into lockTipText, which
	                   	 // the handler later puts on the label.
	                   	 if(Integer.parseInt(lockvalue)==16777215){//全天锁定
	                            long CloseTime= Long.parseLong(lockTime)+604800000L;
	                            lockTipText="已开启账号全天锁，系统将于" 
	        				               +dateFormat.format(new Date(CloseTime))+" 00:00 时自动解锁，锁定类型："+lockTypeStr+"。";
	                   	 }else if(Integer.parseInt(lockvalue)>0&&Integer.parseInt(lockvalue)<16777215){
	                   		 lockTipText="已开启账号锁，每日锁定时间段："+formatLockHours(Integer.parseInt(lockvalue))+"，锁定类型："+lockTypeStr+"。";
	                   	 	 lockTimeLabel.setVisibility(View.VISIBLE);
	                   	 }
	        		}else if(lockResult.equals("false")){//账号锁关闭
	        		    // A lock value other than "true" or "false" changes neither the stored
	        		    // flag nor accountLocked.
	        		    if(accountLocked){
	        		    	PrefsUtil.putString(this, EumnContent.KEY_ACCOUNT_LOCK.getValue(), new StringBuilder().append(AccountTypes.levelMedium).toString());
	        		    	accountLocked=false;
	        		    }
	        		}
	        		//b.解析已开启的保护项
	        		if(joc.getString("isSuccess").equals("true")){
				        // The protects value is taken as text even when it is a JSON array.
				        String dataStr= joc.getString("protects");
				      
				        // Drops the first and last characters and then every double quote, so a
				        // value of ["19","16"] becomes "19,16" and then the ids 19 and 16.
				        dataStr=dataStr.substring(1, dataStr.length() - 1);
				        dataStr=dataStr.replaceAll("\"", "");

				        // An empty list such as [] gives a zero-length array, because splitting ""
				        // would otherwise yield one empty id.
				        protectIds = dataStr.length()==0 ? new String[0] : dataStr.split(",");
				        loadProtectsHandler.sendEmptyMessage(4096);
	        		}else{
						String msgStr = joc.getString("message");
						// Only this exact message means no protections; any other failure message
						// is shown as a network error.
						if (msgStr.equals("user has no protects")) {
							loadProtectsHandler.sendEmptyMessage(4098);
						} else {
							loadProtectsHandler.sendEmptyMessage(4097);
						}
					}
        		}catch(Exception e){
        			loadProtectsHandler.sendEmptyMessage(4097);
        		}
        }
	}
    /**
     * Hours are not zero-padded and the end may be 24, as in (23, 24) giving "23:00至24:00";
     * formatLockHours relies on that "24:00" when joining ranges across midnight.
     */
    public String formatTimeRange(int start,int end){
    	return ""+start+":00"+"至"+end+":00";
    }
    /**
     * Reads sum as a bit mask where bit n marks hour n, and returns merged hour ranges. For
     * example, 7 (binary 111) marks hours 0 to 2 and gives "0:00至3:00".
     */
    public String formatLockHours(int sum){
		StringBuffer s = new StringBuffer();  
		// 1 is handled before the loop, which exits immediately for 0 or 1.
		if(sum == 1) s.append(1);
	    // Builds the binary digits most significant first by prepending remainders; for 7 this
	    // gives "1", then "11", and the final 1 is added when sum reaches 1, giving "111".
	    while(sum != 0 && sum != 1) {  
	        s.insert(0, sum % 2);  
	        sum = sum / 2;
	        if(sum == 0 || sum ==1)  s.insert(0, sum % 2); 
	    }
	    ArrayList<String> resultList=new ArrayList<String>();
    	String result= "";// 如：0,1,2,3,12,13,14,15,16,17,18,19,20,21,22,23,最后一个逗号可以省略
    	for(int j=s.length()-1;j>=0;j--){
    		if(s.charAt(j)=='1'){
    			// Position j counted from the right is the bit number, so for "111" this collects
    			// "0,1,2,".
    			result=""+result+(s.length()-j-1)+",";
    		}
    	}
    	// Removes the trailing comma before splitting into hour numbers.
    	String[] strings=result.substring(0, result.length()-1).split(",");
    	int length=strings.length;
    	// Walks the sorted hours and extends flag while the next hour equals it, so 0,1,2 and then
    	// 5 give "0:00至3:00" and "5:00至6:00".
    	for(int postion=0;postion<length;){
    		int start=Integer.parseInt(strings[postion]);
    		int flag=start+1;//当前区间的结束小时
    		while(true){
    			if((postion+1)==length){
    				postion=postion+1;
    				resultList.add(formatTimeRange(start,flag));
    				break;
    			}
    			if(flag==Integer.parseInt(strings[postion+1])){
    				flag=flag+1;
    				postion=postion+1;
    			}else{
    				postion=postion+1;
    				resultList.add(formatTimeRange(start,flag));
    				break;
    			}
    		}
    	}
    	//对于跨越零点的时间区间形式的处理
    	if(resultList.size()>0&&strings[0].equals("0")&&strings[length-1].equals("23")){
    		String string=resultList.get(resultList.size()-1)+resultList.get(0);
    		string=string.replace("24:000:00至", "次日");
    		resultList.remove(0);//先移除第一个
    		resultList.remove(resultList.size()-1);//移除末尾元素
    		resultList.add(string);//加入正确的元素
    	}
    	StringBuilder resultString=new StringBuilder();
    	for(int i=0;i<resultList.size();i++){
    		// Every range, including the last, is followed by three spaces.
    		resultString.append(resultList.get(i)+"   ");
    	}
	    return resultString.toString();
	}
    /**
     * Sets every slot to false and every feature switch to off; the lock switch is left to
     * toggleProtectSwitch(600).
     */
    void resetSwitches(){
    	for(int i=0; i<protectStates.length; i++) protectStates[i]=false;
    	//初始化：除账号锁定外所有保护开关都设置为关闭
 	    webLoginSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    receiptProtectSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    domainManageSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    depositSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    directCarSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    openPlatformSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    productManageSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
 	    publishProductSwitch.setBackgroundResource(R.drawable.bkg_switch_off);
    }
    
    /** 设置保护功能开关打开  **/
    void setProtectSwitchOn(int openItem){
        // Ids 10, 80 and 601 all turn on web-login slot 0; each other listed id turns on its own
        // slot, and any other id is ignored.
        switch(openItem)
        {
            case 10:
	            protectStates[0]=true;
	            webLoginSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
            case 80:
	            protectStates[0]=true;
	            webLoginSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
            case 601:
	            protectStates[0]=true;
	            webLoginSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
            case 19:
	            protectStates[2]=true;
	            receiptProtectSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
            case 16:
	            protectStates[3]=true;
	            domainManageSwitch.setBackgroundResource(R.drawable.bkg_switch_on);        	
	            break;
            case 18:
	            protectStates[4]=true;
	            directCarSwitch.setBackgroundResource(R.drawable.bkg_switch_on);        	
	            break;
            case 12:
	            protectStates[5]=true;
	            depositSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
            case 22:
	            protectStates[6]=true;
	            openPlatformSwitch.setBackgroundResource(R.drawable.bkg_switch_on);        	
	            break;
            case 6:
	            protectStates[7]=true;
	            productManageSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
            case 8:
	            protectStates[8]=true;
	            publishProductSwitch.setBackgroundResource(R.drawable.bkg_switch_on);
	            break;
	        default:
	        	break;
        }
    }
}
