/*
 * Shows a list of service hotlines; tapping a row opens an untitled custom dialog showing one or
 * two numbers, each with a call button that closes the dialog and places the call. onCreate finds
 * sixteen row layouts in R.layout.helper and gives each one a listener. The listener passes a
 * label, a number for display and a digits-only number for dialing to showSinglePhoneDialog or
 * showTwoPhoneDialog. The activity adds itself to IndexActivity.openActivities and reports resume
 * and pause to ActivityTracker. initWindow has to run before setContentView, because Android
 * accepts window feature requests only before content is set.
 */
package com.garrarix.taoBaoLing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.taoBaoLing.R;

import unnamed.ActivityTracker;

public class ServiceMobileActivity extends BasechildActivity {

    private Button backButton;
    
    /**
     * Each of these is a tappable row in R.layout.helper; the fields are read only in onCreate,
     * where each row gets its click listener.
     */
    private RelativeLayout consumerHotlineLayout;
    private RelativeLayout merchantHotlineLayout;
    private RelativeLayout verticalHotlineLayout;
    private RelativeLayout estateHotlineLayout;
    private RelativeLayout travelHotlineLayout;
    private RelativeLayout trainHotlineLayout;
    private RelativeLayout wangwangHotlineLayout;
    private RelativeLayout unionHotlineLayout;
    private RelativeLayout tmallServiceLayout;
    private RelativeLayout tmallMerchantLayout;
    private RelativeLayout electricShopLayout;
    private RelativeLayout alipayUserLayout;
    private RelativeLayout alipayMerchantLayout;
    private RelativeLayout taiwanLayout;
    private RelativeLayout hongKongLayout;
    private RelativeLayout japanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWindow requests FEATURE_NO_TITLE, and Android throws if a window feature is
        // requested after setContentView, so these two calls must stay in this order.
        initWindow();

        setContentView(R.layout.helper);
        // Registering here puts this screen in the shared list that ShowJiuXingActivity hands to
        // AccountUnbinder.finishAll when Home is pressed.
        IndexActivity.openActivities.add(this);
        backButton = (Button)findViewById(R.id.service_back_btn);

        consumerHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_jsxfz);
        merchantHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_jssj);
        verticalHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_czyw);
        estateHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_fczs);
        travelHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_tblx);
        trainHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_ztc);
        wangwangHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_alww);
        unionHotlineLayout = (RelativeLayout)findViewById(R.id.taobao_tblm);
        tmallServiceLayout = (RelativeLayout)findViewById(R.id.tmall_tmfw);
        tmallMerchantLayout = (RelativeLayout)findViewById(R.id.tmall_tmzs);
        electricShopLayout = (RelativeLayout)findViewById(R.id.tmall_dqcdg);
        alipayUserLayout = (RelativeLayout)findViewById(R.id.alipay_grfw);
        alipayMerchantLayout = (RelativeLayout)findViewById(R.id.alipay_shfw);
        taiwanLayout = (RelativeLayout)findViewById(R.id.haiwai_taiwan);
        hongKongLayout = (RelativeLayout)findViewById(R.id.haiwai_hongkong);
        japanLayout = (RelativeLayout)findViewById(R.id.haiwai_taojepan);

        consumerHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each listener passes three strings: the label, the number as the user sees it,
                // and a digits-only form that becomes the tel: URI. A changed number therefore has
                // to be edited in both forms.
                showSinglePhoneDialog("集市消费者热线", "0571-88158198", "057188158198");
            }
        });
        
        merchantHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("集市商家热线", "0571-88157858", "057188157858");
            }
        });
        
        verticalHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("垂直业务热线", "0571-85123756", "057185123756");
            }
        });
        
        estateHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Entries with two numbers use showTwoPhoneDialog, which pairs each label and
            	// displayed number with its own call button.
            	showTwoPhoneDialog("房产招商热线-新房", "0571-81987371", "057181987371",
            			"房产招商热线-其他", "0571-85123756", "057185123756");
            }
        });
        
        travelHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("淘宝旅行服务热线", "400-1688-688", "4001688688");
            }
        });
        
        trainHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("淘宝直通车热线", "0571-85027118", "057185027118");
            }
        });
        
        wangwangHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showTwoPhoneDialog("阿里旺旺热线-买家", "0571-88158198", "057188158198",
            			"阿里旺旺热线-卖家", "0571-88157858", "057188157858");
            }
        });
        
        unionHotlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("淘宝联盟(淘宝客)热线", "0571-85028080", "057185028080");
            }
        });
        
        tmallServiceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("天猫服务热线", "400-8608-608", "4008608608");
            }
        });
        
        tmallMerchantLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("天猫招商热线", "0571-88158077", "057188158077");
            }
        });
        
        electricShopLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The displayed number carries a -1 suffix and the label tells the user to press
            	// key 1 after the call connects, while the dialed form leaves the suffix off, so
            	// the user types that digit by hand.
            	showSinglePhoneDialog("电器城导购热线 (接通后按1号键)", "4008000808-1", "4008000808");
            }
        });
        
        alipayUserLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("支付宝用户服务热线", "0571-88156688", "057188156688");
            }
        });
        
        alipayMerchantLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("支付宝商家服务热线", "0571-88158090", "057188158090");
            }
        });
        
        taiwanLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// For overseas lines the dialed form removes the parentheses and hyphens and keeps
            	// the country code in front, so (886)02-7706-3088 becomes 8860277063088.
            	showSinglePhoneDialog("台湾服务热线", "(886)02-7706-3088", "8860277063088");
            }
        });
        
        hongKongLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("港澳服务热线", "(852)2215-5300", "85222155300");
            }
        });
        
        japanLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	showSinglePhoneDialog("淘日本服务热线", "(86)0571-88158388", "86057188158388");
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back only finishes this activity, and the screen below it in the task shows
                // again.
                finish();
            }
        });
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// ActivityTracker is notified after the superclass call, and onPause does the same, so
    	// every resume report has a matching pause report.
    	ActivityTracker.onResume(this);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	ActivityTracker.onPause(this);
    }
    
    /**
     * Builds a new dialog on every tap, using the CustomDialog style and the one_phone_dialog
     * layout. phoneNo is final because the call-button listener captures it for later use.
     */
    void showSinglePhoneDialog(String nameStr, String phoneNoStr, 
    		final String phoneNo){
		final Dialog lDialog1 = new Dialog(this,R.style.CustomDialog);
		// The dialog's window follows the same rule as the activity: the title must be removed
		// before setContentView.
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.one_phone_dialog);
		TextView nameText = (TextView)lDialog1.findViewById(R.id.simple_name_txt);
		nameText.setText(nameStr);
		TextView phoneNoText = (TextView)lDialog1.findViewById(R.id.simple_phone_txt);
		phoneNoText.setText(phoneNoStr);
		Button okBtn = (Button)lDialog1.findViewById(R.id.simple_ok);
		// OK only closes the dialog and places no call.
		okBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				lDialog1.dismiss();
			}
		});
		ImageButton callImage = (ImageButton)lDialog1.findViewById(R.id.call_image);
		// The dialog is dismissed before the call starts, so it is already closed when the user
		// comes back. ACTION_CALL dials at once without opening the dialer, and it needs the
		// CALL_PHONE permission; for example, 057188158198 is dialed as tel:057188158198.
		callImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				lDialog1.dismiss();
		    	Intent phoneIntent = new Intent("android.intent.action.CALL", 
		    			Uri.parse("tel:" + phoneNo));
		    	startActivity(phoneIntent);
			}
		});
		lDialog1.show();
    }
	
    /**
     * Works like showSinglePhoneDialog but uses the two_phone_dialog layout. One OK button closes
     * the dialog, and call_image1 and call_image2 dial phoneNo1 and phoneNo2.
     */
    void showTwoPhoneDialog(String nameStr1, String phoneNoStr1, 
    		final String phoneNo1, String nameStr2, String phoneNoStr2, 
    		final String phoneNo2){
		final Dialog lDialog1 = new Dialog(this,R.style.CustomDialog);
		lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog1.setContentView(R.layout.two_phone_dialog);
		TextView nameText1 = (TextView)lDialog1.findViewById(R.id.simple_name_txt1);
		nameText1.setText(nameStr1);
		TextView phoneNoText1 = (TextView)lDialog1.findViewById(R.id.simple_phone_txt1);
		phoneNoText1.setText(phoneNoStr1);
		TextView nameText2 = (TextView)lDialog1.findViewById(R.id.simple_name_txt2);
		nameText2.setText(nameStr2);
		TextView phoneNoText2 = (TextView)lDialog1.findViewById(R.id.simple_phone_txt2);
		phoneNoText2.setText(phoneNoStr2);
		
		Button okBtn = (Button)lDialog1.findViewById(R.id.simple_ok);
		okBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				lDialog1.dismiss();
			}
		});
		ImageButton callImage1 = (ImageButton)lDialog1.findViewById(R.id.call_image1);
		callImage1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				lDialog1.dismiss();
		    	Intent phoneIntent = new Intent("android.intent.action.CALL", 
		    			Uri.parse("tel:" + phoneNo1));
		    	startActivity(phoneIntent);
			}
		});
		ImageButton callImage2 = (ImageButton)lDialog1.findViewById(R.id.call_image2);
		callImage2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				lDialog1.dismiss();
		    	Intent phoneIntent = new Intent("android.intent.action.CALL", 
		    			Uri.parse("tel:" + phoneNo2));
		    	startActivity(phoneIntent);
			}
		});
		lDialog1.show();
    }

    @Override
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
