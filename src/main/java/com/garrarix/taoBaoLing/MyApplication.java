/*
 * At process start, initialises the push SDK and, only when PrefsUtil.dbExists reports true,
 * checks and registers the push service; any failure is printed and startup continues.
 */
package com.garrarix.taoBaoLing;

import android.app.Application;

import unnamed.PrefsUtil;
import unnamed.PushServiceManager;

public class MyApplication extends Application{
	@Override  
	 public void onCreate() {  
	   super.onCreate();  
	   try {
		   PushServiceManager.initSdk(getApplicationContext());
		    boolean isregister = PrefsUtil.dbExists(getApplicationContext());
		    if (isregister) {
				PushServiceManager.checkAndRegisterService(getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	 }
}
