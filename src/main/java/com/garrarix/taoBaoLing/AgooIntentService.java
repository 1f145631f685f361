/*
 * Receives push-service callbacks and re-posts each one to the main looper through a shared static
 * Handler, so the handling code runs on the main thread. On successful registration, when the
 * stored push preference is on and a device id exists, it re-sends the "on" switch state to the
 * server. A failure reporting that the device is already registered unregisters the push service.
 * Incoming messages go one by one to NotificationPoster, and the other callbacks only log.
 */
package com.garrarix.taoBaoLing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.agoo.client.AgooBaseIntentService;
import android.taobao.push.DO.Message;
import android.taobao.push.DO.Subscibe;
import android.taobao.push.MsgCenter;
import android.text.TextUtils;

import com.garrarix.taoBaoLing.activity.SafeSettingsActivity;

import java.util.HashMap;
import java.util.List;

import unnamed.DeviceIdReader;
import unnamed.NotificationPoster;
import unnamed.PrefsUtil;
import unnamed.PushServiceManager;

public class AgooIntentService extends AgooBaseIntentService {

  /**
   * Static and replaced on every constructor call with a new Handler bound to the main looper.
   */
  public static Handler handler;

  public AgooIntentService() {
    super("AgooIntentService");
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onRegistered(final Context context, final String code) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (TextUtils.equals(code, "SUCCESS")) {
            String msg = "Registered success\n";
            System.out.println(msg);
            // If the stored value is null, equals throws NullPointerException; the catch below
            // absorbs it and the rest of the block, including the final device-id log, is skipped.
            String push_info = PrefsUtil.getValue(getApplicationContext(), EumnContent.KEY_PUSHINFO.getValue());
            if(push_info.equals(SafeSettingsActivity.SWITCH_ON)){
            	String deviceid = DeviceIdReader.readDeviceId(getApplicationContext());
                if (deviceid != null) {
                    System.out.println(deviceid);
                    // Sends the switch state together with this device's id; nothing is sent while
                    // no device id is stored.
                    SafeSettingsActivity.requestPushSwitch(getApplicationContext(),SafeSettingsActivity.SWITCH_ON, deviceid);
                }
            }
          } else {
            String msg = "Registered failed:" + code + "\n";
            System.out.println(msg);
            if (TextUtils.equals(code, "ERROR_ALREADY_REGISTERED")) {
              // An "already registered" result is answered by dropping the registration through
              // PushServiceManager.
              PushServiceManager.unregisterPush(getApplicationContext());
            }
          }
          // Runs for both outcomes; a null id makes toString throw, which lands in the catch.
          String deviceid = DeviceIdReader.readDeviceId(getApplicationContext());
          System.out.println("register success："+deviceid.toString());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void onUnregistered(final Context context, final String code) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (TextUtils.equals(code, "SUCCESS")) {
            String msg = "Unregistered success\n";
            System.out.println(msg);
          } else {
            String msg = "Unregistered failed:" + code + "\n";
            System.out.println(msg);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void onGetSubscribe(final Context context, final String code, final MsgCenter.SUBSCRIBE_STATUS status, final List<Subscibe> subs) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Before a device id is stored, the id is null and prints as "null".
        String deviceid = DeviceIdReader.readDeviceId(context);
        System.out.println(deviceid);
      }
    });
  }

  /**
   * Bind and unbind results are ignored.
   */
  @Override
  public void onUnbind(Context context, String code) {
  }

  @Override
  public void onBind(Context context, String code) {
  }

  @Override
  public void onMessage(final Context context, final String code, final Message[] messages) {
	  try {
		  // The try covers only posting the Runnable; exceptions thrown inside run() are not
		  // caught here.
		  handler.post(new Runnable() {
			@Override
			public void run() {
				String msg;
				if (TextUtils.equals(code, "SUCCESS")) {
				  msg = "onMessage success\n";
				} else {
				  msg = "onMessage failed:" + code + "\n";
				}
				// A null array skips delivery and only prints the status text.
				if(messages != null){
					// One poster serves the whole batch; each message's id, type and content reach
					// handleMessage in array order, and the status text prints after all of them.
					NotificationPoster poster = new NotificationPoster(getApplicationContext());
					for(Message message : messages){
						System.out.println(message.getContent());
						System.out.println(message.getDigest());
						System.out.println(message.getMessage_id());
						System.out.println(message.getType());
						poster.handleMessage(getApplicationContext(), message.getMessage_id(),message.getType(), message.getContent());
					}
				}
				System.out.println(msg);
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
    
  }

  @Override
  public void onMessageContent(Context context, String code, final Message[] messages) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        System.out.println("onMessageContent");
      }
    });
  }

  @Override
  public void onUpdateSubscribe(Context context, String code, final MsgCenter.SUBSCRIBE_STATUS status, final List<Subscibe> subs) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        System.out.println("sssss");
      }
    });
  }

  @Override
  public void onUpdateConfig(Context context, String code, final HashMap<String, String> configs) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        System.out.println("sssss");
      }
    });
  }
}
