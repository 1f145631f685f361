/*
 * Lets a user who cannot get past the app's startup password either clear it through a remote
 * check against a server or unregister the account outright. onCreate loads four saved preference
 * strings into fields. The remote button sends the UUID, phone and password on a worker thread,
 * stores the reply in verifyResult and signals verifyHandler, which shows the outcome on the main
 * thread. The fast-unregister button asks for confirmation, then startUnregister runs
 * unregisterAccount on a worker thread. That method passes the server reply to bannedHandler or
 * unregisterHandler as a message code.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.taoBaoLing.EumnContent;
import com.garrarix.taoBaoLing.R;

import org.json.JSONObject;

import unnamed.AccountTypes;
import unnamed.AccountUnbinder;
import unnamed.DialogUtils;
import unnamed.PrefsUtil;
import unnamed.SafeCenterAuth;
import unnamed.SafeCenterClient;

public class ForgetPwdActivity extends BasechildActivity{
	
	private Button backBtn,tipBtn,remoteBtn,fastDeleteBtn;
	//验证远程注销信息的对话框
    private ProgressDialog verifyDialog;
    private EditText phoneEdit,pwdEdit;
	/**
	 * Raw preference strings: the code treats the literal "null" as unset, uses safePassword "1"
	 * to switch on failure counting, and parses failCount as an int.
	 */
	private String safeTime,failCount,safePassword,safePhone;
    /**
     * Written by the verification thread and read by verifyHandler only after that thread has sent
     * its message.
     */
    private String verifyResult = "";
    /**
     * Created on first use by showWaitDialog and reused for later operations.
     */
    public ProgressDialog waitDialog = null;
	
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.initWindow();
		 setContentView(R.layout.forget_pwd);
		 // Joins the shared open-activity list, which the success and account-cleared dialogs
		 // later hand to AccountUnbinder.unbind.
		 IndexActivity.openActivities.add(this);
		 phoneEdit = (EditText)findViewById(R.id.forget_phone_edit);
		 pwdEdit = (EditText)findViewById(R.id.forget_pwd_edit);
		 remoteBtn = (Button)findViewById(R.id.forget_pwd_remote_btn);
		 fastDeleteBtn = (Button)findViewById(R.id.fast_delete_btn);
		 backBtn = (Button)findViewById(R.id.forget_pwd_back_btn);
		 tipBtn = (Button)findViewById(R.id.forget_pwd_tip_btn);
		 
		 //加载远程注销选项设置
	     loadSafeSettings();
	     //已记录安全计时时，禁用远程注销按钮
	     if(!safeTime.equals("null")){
	    	 remoteBtn.setEnabled(false);
	     }
		 
		 backBtn.setOnClickListener(new View.OnClickListener() {		
  			@Override
  			public void onClick(View v) {
  			    ForgetPwdActivity.this.finish();
  			}
  		  });
		 
		 //快速注销按钮
		 fastDeleteBtn.setOnClickListener(new View.OnClickListener() {		
	  			@Override
	  			public void onClick(View v) {
	  			// A new confirmation dialog is built on every click; unregistering starts only
	  			// from its OK button.
	  			final Dialog lDialog1 = new Dialog(ForgetPwdActivity.this, R.style.CustomDialog);
	              lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	              lDialog1.setContentView(R.layout.simple_dialog);
	              ((TextView) lDialog1.findViewById(R.id.simple_title_txt)).setText("快速注销账号");  
	              ((TextView) lDialog1.findViewById(R.id.simple_dialog_txt)).setText("您确认要快速注销账号吗？注销之后，如果还想使用本软件，请重新绑定。"); 
	              ((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.dialog_app_icon);
	              ((Button) lDialog1.findViewById(R.id.simple_ok)).setText("确 定");  
	              ((Button) lDialog1.findViewById(R.id.simple_ok)).setOnClickListener(new View.OnClickListener() {           
	                  @Override  
	                  public void onClick(View v) {  
	                      lDialog1.dismiss(); 
	                      // The confirmation is dismissed first so that only the wait dialog from
	                      // startUnregister stays on screen.
	                      startUnregister();
	                  }  
	              }); 
	               
	              ((Button) lDialog1.findViewById(R.id.simple_cancel)).setText("取 消");  
	              ((Button) lDialog1.findViewById(R.id.simple_cancel)).setOnClickListener(new View.OnClickListener() {           
	                  @Override  
	                  public void onClick(View v) {  
	                      lDialog1.dismiss();  
	                  }  
	              });                      
	              lDialog1.show();
	  			}
	  		  });
		 
		 tipBtn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString(AccountTypes.PAGE_NAME_KEY,AccountTypes.PAGE_FORGET_PWD);
						Intent intent = new Intent(ForgetPwdActivity.this,TipActivity.class);
						intent.putExtras(bundle);
						ForgetPwdActivity.this.startActivity(intent);
						// The custom transition is applied only on SDK levels above ECLAIR; older
						// devices use the default animation.
						if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR){
							ForgetPwdActivity.this.overridePendingTransition(R.anim.my_scale_action, android.R.anim.slide_out_right); 
                        }
	    			}
	    		  });
		 
		 //远程注销按钮
		 remoteBtn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
						//没有开启远程开关
						if(safePhone.equals("null")){
							// With no safe phone stored, remote unregistering is refused; both
							// inputs are cleared and no request is sent.
							phoneEdit.setText("");
		        		    pwdEdit.setText("");
		        		    DialogUtils.showSimpleDialog(ForgetPwdActivity.this,R.drawable.yuancheng,
									  "无开启服务", 
									  "你没有开启远程注销服务，因此无法通过该方法进入软件！", 
									  "确定"); 
						}else{
							String phone_txt = phoneEdit.getText().toString();
					        String pwd_txt = pwdEdit.getText().toString();
					        // Accepts only a non-empty phone of exactly 11 characters and a
					        // non-empty password of at most 10; for example, a 10-digit phone is
					        // rejected and both fields are cleared.
					        if(phone_txt.equals("")||(pwd_txt.equals(""))||(phone_txt.length()!=11)||(pwd_txt.length()>10)){
					        	phoneEdit.setText("");
			        		    pwdEdit.setText("");
			        		    DialogUtils.showSimpleDialog(ForgetPwdActivity.this,R.drawable.yuancheng,
										  "远程注销信息格式错误", 
										  "远程注销信息不能为空，注销手机号为11位，注销密码不能超过10位，请你仔细检查输入是否正确后再试！", 
										  "确定"); 
					        }else{
					        	// Shown before the thread starts because verifyHandler dismisses
					        	// verifyDialog when the reply arrives.
					        	showVerifyDialog();
								new Thread() {
									public void run() {
										// The thread reads the edit texts again rather than the
										// locals that were validated above.
										String phone_txt = phoneEdit.getText().toString();
										String pwd_txt = pwdEdit.getText().toString();
										
										//开始验证到服务器
										String uuidString = PrefsUtil.getString(ForgetPwdActivity.this, EumnContent.KEY_UUID.getValue());
										// The request string is the menuCode26 prefix followed by
										// uuid, phone and password joined by commas, e.g. prefix +
										// "u1,13800138000,abc".
										String urlStr = AccountTypes.menuCode26+uuidString+","+phone_txt+","+pwd_txt;
										SafeCenterClient safeClient = new SafeCenterClient();
								        verifyResult = safeClient.requestSafeCenter(urlStr);
										// The message carries no data; the handler reads
										// verifyResult instead.
										verifyHandler.sendEmptyMessage(0);
									}
								}.start();
					        }
						}
	    			}
	    		  });
	 }//end of oncreate
	    
	    //load safe settings from preferences
	    void loadSafeSettings(){
		    safePassword = PrefsUtil.getString(this, EumnContent.KEY_SAFE_PASSWORD.getValue());
		    failCount = PrefsUtil.getString(this, EumnContent.KEY_FAILDCOUNT.getValue());
		    safeTime = PrefsUtil.getString(this, EumnContent.KEY_SAFE_TIME.getValue());
		    safePhone = PrefsUtil.getString(this, EumnContent.KEY_SAFE_PHONE.getValue());
		}
	    
	    //显示验证远程注销信息
	    void showVerifyDialog(){
	        // A fresh dialog replaces the field on each verification so that verifyHandler
	        // dismisses the one just shown.
	        verifyDialog = new ProgressDialog(this);
	        verifyDialog.setMessage("正在验证远程注销信息...");
	        verifyDialog.show();
	    }
	    
	    //处理远程注销验证信息结果
	    Handler verifyHandler = new Handler() {
	        public void handleMessage(Message msg) {
	           verifyDialog.dismiss();
	           if(verifyResult.equals("410")){
	        	   DialogUtils.showSimpleDialog(ForgetPwdActivity.this,R.drawable.net_wrong_icon,
							  "网络错误", 
							  "你的网络不稳定，请稍后再试！", 
							  "确定"); 
	           }else if(verifyResult.equals("201")){
	        	   //账号已被注销，通知用户重新绑定
	        	   PrefsUtil.clearAccount(ForgetPwdActivity.this);
	        	   
	        	   final Dialog lDialog1 = new Dialog(ForgetPwdActivity.this, R.style.CustomDialog);
	        	   lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	   lDialog1.setContentView(R.layout.simple_one_dialog);
	        	   ((TextView) lDialog1.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");  
	        	   ((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
	        	   ((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！"); 
	        	   ((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");  
	        	   ((Button) lDialog1.findViewById(R.id.simple_one_ok)).setOnClickListener(new View.OnClickListener() {           
	        		   @Override  
	        		   public void onClick(View v) {  
	        			   AccountUnbinder.unbind(ForgetPwdActivity.this, IndexActivity.openActivities);
	        			   lDialog1.dismiss();  
	        		   }  
	        	   });                      
	        	   lDialog1.show();
	           }else if(verifyResult.equals("true")){
	        	   //清除启动密码并重置失败次数
	          	   PrefsUtil.putString(ForgetPwdActivity.this, EumnContent.KEY_PASSWARD.getValue(), "null");
	          	   // Setting the safe-password flag to "0" turns off failure counting below; the
	          	   // stored count is also reset to "0".
	          	   PrefsUtil.putString(ForgetPwdActivity.this, EumnContent.KEY_SAFE_PASSWORD.getValue(), "0");
	          	   PrefsUtil.putString(ForgetPwdActivity.this, EumnContent.KEY_FAILDCOUNT.getValue(), "0");
				   Toast.makeText(ForgetPwdActivity.this, "启动密码删除成功！", Toast.LENGTH_SHORT).show();
				   Intent intent = new Intent();
			        intent.setClass(ForgetPwdActivity.this, MainActivity.class);
			        ForgetPwdActivity.this.startActivity(intent);
			        // Finishing after starting MainActivity keeps this screen out of the back
			        // stack.
			        ForgetPwdActivity.this.finish();
	           }else{
	        	   // Failures are counted only when the safe-password flag is "1"; otherwise the
	        	   // inputs are just cleared and a plain error is shown.
	        	   if(safePassword.equals("1")){
	        		   //手机号和密码验证错误，清空输入框，错误次数累加+1，达到5次后冻结
		    		   phoneEdit.setText("");
		    		   pwdEdit.setText("");
		    		   // The stored count is parsed, incremented, saved and mirrored into
		    		   // failCount so repeated failures in one session keep adding. For example,
		    		   // "3" becomes 4, and the dialog reports 4 errors with 1 try left.
		    		   int fail = Integer.parseInt(failCount);
		    		   fail++;
		    		   PrefsUtil.putString(ForgetPwdActivity.this, EumnContent.KEY_FAILDCOUNT.getValue(), String.valueOf(fail));
		    		   failCount = String.valueOf(fail);
		    		   if(fail<5){
		    			   DialogUtils.showSimpleDialog(ForgetPwdActivity.this,R.drawable.yuancheng,
										  "输入错误", 
										  "你输入信息错误，目前累计错误次数达"+fail+"次,再输错"+(5-fail)+
										  "次就会被冻结30分钟。", 
										  "确定"); 
		    		   }else{
		    			   // At 5 or more failures the remote button is disabled and
		    			   // showSimpleDialogExit is used instead of the plain dialog.
		    			   remoteBtn.setEnabled(false);
		    			   DialogUtils.showSimpleDialogExit(ForgetPwdActivity.this,R.drawable.yuancheng,
										  "输入错误", 
										  "你输入信息错误，目前累计错误次数（包括密码输入错误）达到5次，按照防暴力猜解规则，软件将被冻结30分钟，请你稍后再试！", 
										  "确定"); 
		    		   }
	        	   }else{
	        		   phoneEdit.setText("");
		    		   pwdEdit.setText("");
		        	   DialogUtils.showSimpleDialog(ForgetPwdActivity.this,R.drawable.yuancheng,
									  "输入错误", 
									  "你输入信息错误，请稍后再试！", 
									  "确定");  
	        	   } 
	           }
	        }
	    };
	    
	  //处理快速注销时的网络错误和账号已注销结果
	    Handler bannedHandler = new Handler() {
	        public void handleMessage(Message msg) {  
	        	if(msg.what==0){  
	        		Toast.makeText(ForgetPwdActivity.this, "网络不稳定，请稍后重试", Toast.LENGTH_SHORT).show();
	            }else if(msg.what==10){
	         	   //账号已被注销，通知用户重新绑定
	         	   PrefsUtil.clearAccount(ForgetPwdActivity.this);
	         	   
	         	   final Dialog lDialog1 = new Dialog(ForgetPwdActivity.this, R.style.CustomDialog);
	         	   lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	         	   lDialog1.setContentView(R.layout.simple_one_dialog);
	         	   ((TextView) lDialog1.findViewById(R.id.simple_one_title_txt)).setText("账号已被注销");  
	         	   ((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.yuancheng);
	         	   ((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经解绑或者被远程注销了，如果仍需使用，请重新绑定账号！"); 
	         	   ((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");  
	         	   ((Button) lDialog1.findViewById(R.id.simple_one_ok)).setOnClickListener(new View.OnClickListener() {           
	         		   @Override  
	         		   public void onClick(View v) {  
	         			  AccountUnbinder.unbind(ForgetPwdActivity.this, IndexActivity.openActivities);
	         			  lDialog1.dismiss();  
	         		   }  
	         	   });                      
	         	   lDialog1.show();
	            }
	        }
	    };
	    
	    /**
	     * The wait dialog is shown on the main thread before the worker starts; unregisterAccount
	     * dismisses it.
	     */
	    private void startUnregister(){
	    	this.showWaitDialog("正在进行注销操作...");
			new Thread() {
				public void run() {
					unregisterAccount();
				}
			}.start();
	    }
	    
	    //以下为注销操作
	    public void showWaitDialog(String message){
	        //显示进度条
	        if (waitDialog == null) {
	        	// Created only once; later calls just change the message and show the same dialog
	        	// again.
	        	waitDialog = new ProgressDialog(this);
	        }
	        waitDialog.setMessage(message);
	        waitDialog.show();
	    }

	    /**
	     * Requires a prior showWaitDialog call, since waitDialog stays null until then.
	     */
	    public void dismissWaitDialog(){
	        //隐藏进度条
	        waitDialog.dismiss();
	    }
	    
	    //注销用户信息
	    Handler unregisterHandler = new Handler() {
	    	public void handleMessage(Message msg) {	    		
	            if(msg.what==0){  
	            	DialogUtils.showSimpleDialog(ForgetPwdActivity.this,R.drawable.dialog_app_icon,
							  "注销失败", 
							  "注销操作失败，请稍后再试！", 
							  "确定");  
	            }else if(msg.what==1){
	            	//注销成功，清空账号数据
	            	PrefsUtil.clearAccount(ForgetPwdActivity.this);
	            	
	            	final Dialog lDialog1 = new Dialog(ForgetPwdActivity.this, R.style.CustomDialog);
	                lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                lDialog1.setContentView(R.layout.simple_one_dialog);
	                ((TextView) lDialog1.findViewById(R.id.simple_one_title_txt)).setText("注销成功");  
	                ((ImageView) lDialog1.findViewById(R.id.simple_title_img)).setImageResource(R.drawable.dialog_app_icon);
	                ((TextView) lDialog1.findViewById(R.id.simple_one_dialog_txt)).setText("您的账号已经注销成功！"); 
	                ((Button) lDialog1.findViewById(R.id.simple_one_ok)).setText("确定");  
	                ((Button) lDialog1.findViewById(R.id.simple_one_ok)).setOnClickListener(new View.OnClickListener() {           
	                    @Override  
	                    public void onClick(View v) {  
	                    	AccountUnbinder.unbind(ForgetPwdActivity.this, IndexActivity.openActivities);
	                        lDialog1.dismiss();  
	                    }  
	                });                      
	                lDialog1.show();
	            } 
	        }
	    };
	    
	    /**
	     * Runs on the worker thread. It builds an auth answer from the stored IMEI, sends
	     * unregisterUrl + uuid + "," + answer, and dismisses the wait dialog. It then posts "410"
	     * to bannedHandler as 0 and "201" as 10. Any other reply is parsed as JSON for
	     * unregisterHandler; if parsing throws, no message is sent.
	     */
	    private void unregisterAccount(){
	    	//构造数据返回给服务器用于验证
	    	SafeCenterAuth safeAuth = new SafeCenterAuth();
			String uuidString = PrefsUtil.getString(this, EumnContent.KEY_UUID.getValue());
			//读取保存的IMEI码
			String imeiString = PrefsUtil.getString(this, EumnContent.KEY_IMEI.getValue());
			//生成服务器验证字段
			String answer = safeAuth.requestAuth(ForgetPwdActivity.this, imeiString, 
											 EumnContent.FUNCTION_REQUEST.getValue());	
			//开始验证到服务器
			String urlStr = AccountTypes.unregisterUrl+uuidString+","+answer;
			SafeCenterClient safeClient = new SafeCenterClient();
			String result = safeClient.requestSafeCenter(urlStr);
			dismissWaitDialog();
			if(result.equals("410")){
					bannedHandler.sendEmptyMessage(0);
			}else if(result.equals("201")){
			    //账号已被注销，通知用户重新绑定
			    bannedHandler.sendEmptyMessage(10);
			}else{
					try{
						JSONObject json = new JSONObject(result);
						  // Boolean.valueOf is true only for "true" in any letter case, so
						  // {"isSuccess":"TRUE"} gives message 1, while "yes" or "false" gives 0.
						  Boolean isSuccess = Boolean.valueOf(json.getString("isSuccess"));
						  if(isSuccess){
							  unregisterHandler.sendEmptyMessage(1);
						  }else{
							  unregisterHandler.sendEmptyMessage(0);
						  }
					}catch(Exception e){  
					}
			}
	    }

	@Override
	public void initWindow() {
		// onCreate calls this before setContentView, which a window feature request needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	    
}
