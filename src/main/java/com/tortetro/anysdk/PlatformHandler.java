/*
 * Turns messages posted to this Handler into AnySDK calls. msg.what picks the request, and the
 * message's data Bundle supplies the parameters. Results come back through SDK callbacks and are
 * forwarded with SdkListener.callback as a method name plus a list of values. Every request runs
 * on the Looper passed to the constructor. Some codes only log or do nothing, and an exception
 * while handling a message is only logged, so the sender then gets no callback for it.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivityDelegate;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public class PlatformHandler extends Handler {
	private static final String TAG = "AnySdk";
	private Activity mActivity = null;
	/**
	 * Values of msg.what; senders must use these constants, since any other value passes through
	 * the switch untouched.
	 */
	public static final int REQ_APPSETTING = 0;
	public static final int REQ_INIT = 1;
	public static final int REQ_LOGIN = 2;
	public static final int REQ_LOGOUT = 3;
	public static final int REQ_PAYPRODUCT = 4;
	public static final int REQ_SWITCHACCOUNT = 5;
	public static final int REQ_HASSWITCHACCOUNT = 6;
	public static final int REQ_ORDER = 7;
	public static final int SECOND_INIT = 8;
	public static final int REQ_ADD37ICON = 9;
	public static final int REQ_ENABLE37ICON = 10;
	public static final int REQ_37MESSAGE = 11;
	public static final int REQ_HuaWeiPayOK = 12;
	private SdkListener sdkListener = null;
	/**
	 * handleMessage runs on the thread of this looper, so all AnySDK requests below are issued
	 * from there.
	 */
	public PlatformHandler(Activity activity, Looper looper){
		super(looper);
		mActivity = activity;
		sdkListener = new SdkListener();
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			super.handleMessage(msg);
			// Message.getData never returns null, so a message without data gets an empty Bundle,
			// and its missing keys read as null, 0 or false.
			Bundle bundle = msg.getData();
			Log.d(TAG,"======================================   handleMessage  ========================================="+msg.what);
			switch(msg.what){
			case PlatformHandler.REQ_INIT:
				// Reports init success with code 0 at once; no SDK call is made here.
				SdkListener.callback("onInitFinished", new Object[] { 0 });
				Log.d(TAG,"======================================   end init  =========================================");
				break;
				case PlatformHandler.SECOND_INIT:{
					Intent intent = new Intent();
					// debugMode is false when the sender did not set it.
					intent.putExtra("debugMode", bundle.getBoolean("debugMode"));
					AnySDKActivityDelegate.onNewIntent(intent);	
					Log.d(TAG,"======================================   end secondInit  =========================================");
					}
					break;
				case PlatformHandler.REQ_LOGIN:
					AnySDK.login(new LoginCallback(){

						@Override
						public void onLoginSuccess(LoginSuccessParam p) {
							Log.d(TAG,"======================================   onLoginSuccess  =========================================");
							String loginInfo="";
							if(p.loginString()!=null)//一般来说loginInfo不为空
							{
								// SdkListener joins the fields with commas, so commas inside the
								// login string become $$$ to keep it one field, e.g. "a,b" becomes
								// "a$$$b"; the backslashes stop $ being read as a group reference
								// in the replacement.
								loginInfo=p.loginString().replaceAll(",", "\\$\\$\\$");
							}
							// Status "2" means success and "1" failure or cancel; the failure
							// forms still pass three empty strings so the receiver always sees
							// four fields.
							SdkListener.callback("onLoginFinished", new Object[] { "2", p.userId(), p.token(),
									loginInfo});
						}

						@Override
						public void onLoginFail(FailedOrCancelParam p) {
							Log.d(TAG,"======================================   onLoginFail  =========================================");
							SdkListener.callback("onLoginFinished", new Object[] { "1", "", "", ""});
						}

						@Override
						public void onLoginCancel(FailedOrCancelParam p) {
							Log.d(TAG,"======================================   onLoginCancel  =========================================");
							SdkListener.callback("onLoginFinished", new Object[] { "1", "", "", ""});
						}
					});
					Log.d(TAG,"======================================   end login  =========================================");
					break;
				case PlatformHandler.REQ_LOGOUT:
					Log.d(TAG,"======================================   REQ_LOGOUT  =========================================");
					AnySDK.logout(new LogoutCallback() {
						@Override
						public void onLogoutSuccess(LogoutSuccessParam p) {
							Log.d(TAG,"======================================   onLogoutSuccess  =========================================");
							// Same status codes as login: "2" for success and "1" for failure,
							// each with the SDK message.
							SdkListener.callback("onLogoutFinished", new Object[] { "2", p.msg() });
						}

						@Override
						public void onLogoutFailed(FailedOrCancelParam p) {
							Log.d(TAG,"======================================   onLogoutFailed  =========================================");
							SdkListener.callback("onLogoutFinished", new Object[] { "1", p.msg() });
						}
					});
					Log.d(TAG,"======================================   end logout  =========================================");
					break;
				case PlatformHandler.REQ_PAYPRODUCT: {
					// Missing string keys pass null, and missing amount, price or GameBalance pass
					// 0.
					PayParam payParam=new PayParam().orderNumber(bundle.getString("serial")).
							productId(bundle.getString("productId")).
							amount(bundle.getInt("amount")).
							price(bundle.getInt("price")).
							productName(bundle.getString("productName")).
							desc(bundle.getString("desc")).
							userId(bundle.getString("userId")).
							frontURL(bundle.getString("fontURL")).
							backURL(bundle.getString("backURL")).
							token(bundle.getString("token")).
							channelOrder(bundle.getString("channelOrder")).
							signature(bundle.getString("signature")).
							param("createTime", bundle.getString("extra")).
							param("GameBalance", bundle.getLong("GameBalance")).
							param("PartyName", bundle.getString("PartyName")).
							extra(bundle.getString("extra"));
					AnySDK.pay(payParam, new PayCallback() {

						@Override
						public void onPaySuccess(PaySuccessParam p) {
							Log.d(TAG,"======================================   onPaySuccess  =========================================");
							// 1000, 1001 and 1002 tell success, failure and cancel apart; all
							// three carry the SDK message.
							SdkListener.callback("onPayCallback", new Object[] { "1000", p.msg() });
						}

						@Override
						public void onPayFailed(FailedOrCancelParam p) {
							Log.d(TAG,"======================================   onPayFailed  =========================================");
							SdkListener.callback("onPayCallback", new Object[] { "1001", p.msg() });
						}

						@Override
						public void onPayCancel(FailedOrCancelParam p) {
							Log.d(TAG,"======================================   onPayCancel  =========================================");
							SdkListener.callback("onPayCallback", new Object[] { "1002", p.msg() });
						}
					});
					Log.d(TAG,"======================================   end pay  =========================================");
					break;
				}
				case PlatformHandler.REQ_SWITCHACCOUNT:
					// Nothing is reported back to the sender from here.
					AnySDK.switchAccount();
					Log.d(TAG,"======================================   end switchAccount  =========================================");
					break;
				case PlatformHandler.REQ_HASSWITCHACCOUNT:
					Log.d(TAG,"======================================   end hasSwitchAccount  =========================================");
					break;
				case PlatformHandler.REQ_ORDER:
					Log.d(TAG,"strServrID:"+bundle.getString("strServrID")+",strAccountID:"+ bundle.getString("strAccountID")+ ",strPrice:"+bundle.getString("strPrice") +
							",productName:"+ bundle.getString("productName")+",extra:"+ bundle.getString("extra"));
					// Unlike the pay request, the price here is read as a String.
					CreateOrderParam createOrderParam = new CreateOrderParam()
					.serverId(bundle.getString("strServrID")).
					accountId(bundle.getString("strAccountID")).
					price(bundle.getString("strPrice")).
					param("PRODUCT_NAME",  bundle.getString("productName")).
					extra(bundle.getString("extra"));
					AnySDK.createOrder(createOrderParam, new CreateOrderCallback(){

						@Override
						public void onCreateOrder(CreateOrderCallbackParam p) {
							Log.d(TAG,"======================================   onPaymentCreateNoOrderCallback  =========================================");
							// Only the created order number is sent, as a single field.
							SdkListener.callback("onPaymentCreateNoOrderCallback", new Object[] { p.orderNumber() });
						}

						@Override
						public void onCreateOrderFailed(FailedOrCancelParam p) {
						}}
					);
					Log.d(TAG,"======================================   end createOrder  =========================================");
					break;
				case PlatformHandler.REQ_ADD37ICON:
					break;
				case PlatformHandler.REQ_ENABLE37ICON:
					break;
				case PlatformHandler.REQ_37MESSAGE:
				break;
				case PlatformHandler.REQ_HuaWeiPayOK:
				{
					// Hands the token to a named SDK call; no result is reported back from here.
					AnySDK.call("ConsumeHuaWeiPoint",bundle.getString("token"));
				}
				break;
					
			}
		}catch(Exception e){
			Log.e(TAG,"handleMessage error ",e);
		}
		
	}

	public SdkListener getSdkListener() {
		return sdkListener;
	}

	public void setSdkListener(SdkListener sdkListener) {
		this.sdkListener = sdkListener;
	}
	
	
}
