/*
 * Runs delivery-address operations (list, add, delete, edit, set default) and reports each result
 * to the Handler given at construction. Each public method first stores a freshly built connector
 * helper in a field, then starts a SingleTask whose DeliveryProcessThread reads that field, calls
 * ApiRequestMgr.syncConnect and posts the Result as a Message. An edit flagged to set the default
 * address chains a second, status-change task, and only that task reports back.
 */
package com.taobao.business.delivery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.protocol.CreateAddressConnectorHelper;
import com.taobao.business.delivery.protocol.DeleteAddressConnectorHelper;
import com.taobao.business.delivery.protocol.EditAddressConnectorHelper;
import com.taobao.business.delivery.protocol.EditAddressStatusConnectorHelper;
import com.taobao.business.delivery.protocol.GetAddressListConnectorHelper;

public class DeliveryBusiness {

	public final static int MSG_MODE = 1000;
	/**
	 * ACTION_* values select the branch taken in DeliveryProcessThread.run.
	 */
	public final static int ACTION_ADD = 1;
	public final static int ACTION_DEL = 2;
	public final static int ACTION_EDIT = 3;
	public final static int ACTION_STATUS = 4;
	public final static int ACTION_GETLIST = 5;
	public final static int NOTHING = 6;
	public final static int PROVINCE_FINISH = 7;
	public final static int DIVISIONCHILD_FINISH = 8;
	public final static int GET_ADDRESSLIST_FINISHED = 9;
	
	/**
	 * Message.what values sent to the parent handler. They form a separate code set from ACTION_*:
	 * ADD_FINISH has the same value as ACTION_EDIT, so handlers must compare against these
	 * constants only.
	 */
	public static final int ADD_FINISH = 3;
	public static final int EDIT_FINISH = 4;
	public static final int STATUS_FINISH = 5;
	public static final int DEL_FINISH = 1002;

	private Context mContext;
	/**
	 * Receives every result Message; because sendMessage is used, handling runs on the handler's
	 * own thread.
	 */
	private Handler parentHandler;

	/**
	 * Each helper field is overwritten by its starter method and read later when the task runs, so
	 * the task uses whichever helper is current at that moment.
	 */
	private GetAddressListConnectorHelper mGetAddressListConnectorHelper;
	private DeleteAddressConnectorHelper mDeleteAddressConnectorHelper;
	private CreateAddressConnectorHelper mCreateAddressConnectorHelper;
	private EditAddressStatusConnectorHelper mEditAddressStatusConnectorHelper;
	private EditAddressConnectorHelper mEditAddressConnectorHelper;
	
	/**
	 * State kept only for the edit-then-set-default chain: run() passes these to setDefaultAddress
	 * after a successful edit.
	 */
	private String mSid;
	private String mEcode;
	private boolean needSetDefaultAddress;
	private String currentEditDeliveryId;
	
	
	public DeliveryBusiness(Context context,Handler parentHandler) {
		this.parentHandler = parentHandler;
		this.mContext = context;
	}

	public void startGetDeliveryList(String sid, String userId, String ecode) {
		mGetAddressListConnectorHelper = new GetAddressListConnectorHelper(
				sid, userId, ecode);
		SingleTask getdeliveryTask = new SingleTask(new DeliveryProcessThread(
				ACTION_GETLIST), 1);
		getdeliveryTask.start();
	}

	public void deleteDeliveryByID(String mSid,String mDeliveryId,String mEcode) {
		mDeleteAddressConnectorHelper = new DeleteAddressConnectorHelper(mSid, mDeliveryId, mEcode);
		SingleTask getdeliveryTask = new SingleTask(new DeliveryProcessThread(
				ACTION_DEL), 1);
		getdeliveryTask.start();
	}
	
	

	public void addDeliveryAddress(String sid,String fullname,String addressDetailStr,
			String postStr,String mobileStr, String currentDivisionCode, String loginEcode) {
		mCreateAddressConnectorHelper = new CreateAddressConnectorHelper(sid, fullname, mobileStr, postStr, currentDivisionCode, addressDetailStr, loginEcode);
		SingleTask createAddressTask = new SingleTask(new DeliveryProcessThread(
				ACTION_ADD), 1);
		createAddressTask.start();
	}

	/**
	 * The delivery id comes first here, but the helper takes sid first.
	 */
	public void setDefaultAddress(String mDeliveryId, String mSid, String mEcode) {
		mEditAddressStatusConnectorHelper = new EditAddressStatusConnectorHelper(	mSid,mDeliveryId,mEcode);
		SingleTask setDefaultDeliveryTask = new SingleTask(
				new DeliveryProcessThread(ACTION_STATUS), 1);
		setDefaultDeliveryTask.start();
	}

	public void editDelivery(String mSid,String mDeliveryId,String fullNameStr,String mobileCodeStr,String phoneCodeStr,String phoneStr,
			String address,boolean needSetDefaultAddress,String mEcode) {
		this.mSid = mSid;
		this.mEcode = mEcode;
		this.needSetDefaultAddress = needSetDefaultAddress;
		this.currentEditDeliveryId = mDeliveryId;
		this.mEditAddressConnectorHelper = new EditAddressConnectorHelper(mSid, mDeliveryId,fullNameStr,mobileCodeStr,phoneCodeStr,phoneStr,address, mEcode);
		SingleTask editDelivery = new SingleTask(new DeliveryProcessThread(
				ACTION_EDIT), 1);
		editDelivery.start();
	}
	
	/**
	 * 连接服务器相关的线程 默认使用优先级1
	 * 
	 */
	public class DeliveryProcessThread implements Runnable {

		/**
		 * Read once in run() to pick which stored helper to send.
		 */
		public int mActionCode;

		public DeliveryProcessThread(int actionCode) {
			mActionCode = actionCode;
		}

		@Override
		public void run() {
			final ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();
			// Obtained before the switch so every branch, including default, ends in the one
			// sendMessage; the default branch posts a message with what 0 and no obj.
			Message msg = Message.obtain();
			switch (mActionCode) {
			case ACTION_ADD:
				{
					final ApiProperty propertyAdd = new ApiProperty();
					propertyAdd.setPriority(1);
					Result result = (Result) apiRequestMgr.syncConnect(
							mCreateAddressConnectorHelper, propertyAdd);
					msg.obj = result;
					msg.what =  ADD_FINISH;
				}
				break;
			case ACTION_DEL:
			{
				final ApiProperty propertyDel = new ApiProperty();
				propertyDel.setPriority(1);
				Result result = (Result) apiRequestMgr.syncConnect(
						mDeleteAddressConnectorHelper, propertyDel);
				msg.obj = result;
				msg.what =  DEL_FINISH;
			}
			break;
			case ACTION_EDIT:
			{
				final ApiProperty propertyEdit = new ApiProperty();
				propertyEdit.setPriority(1);
				
				Result result = (Result) apiRequestMgr.syncConnect(
						mEditAddressConnectorHelper, propertyEdit);
				// A null errCode counts as success. Only then is the flag cleared and
				// setDefaultAddress started, reusing the id, sid and ecode stored by editDelivery.
				// Returning here posts no message; the status task reports EDIT_FINISH instead.
				if(needSetDefaultAddress && result.getErrCode() == null)
				{
					needSetDefaultAddress = false;
					
					setDefaultAddress(currentEditDeliveryId,mSid,mEcode);
					return;
				}
				
				msg.what =  EDIT_FINISH;
				msg.obj = result;
			}
			break;
			case ACTION_STATUS:
				{
					final ApiProperty propertyStatus = new ApiProperty();
					propertyStatus.setPriority(1);
					Result result = (Result) apiRequestMgr.syncConnect(
							mEditAddressStatusConnectorHelper, propertyStatus);
					// Setting the default also reports EDIT_FINISH, so the handler sees the same
					// code whether or not an edit chained into it.
					msg.what =  EDIT_FINISH;
					msg.obj = result;
				}
			break;
			
			case ACTION_GETLIST:
			{
				final ApiProperty gerListProperty = new ApiProperty();
				gerListProperty.setPriority(1);
				Result result = (Result) apiRequestMgr.syncConnect(
						mGetAddressListConnectorHelper, gerListProperty);
				msg.what =  GET_ADDRESSLIST_FINISHED;
				msg.obj = result;
			}
			break;

			default:
				break;
			}
			
			// Reached on every path except the chained edit, which returns early.
			parentHandler.sendMessage(msg);
		}
	}

}
