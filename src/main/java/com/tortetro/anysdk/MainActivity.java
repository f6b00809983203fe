/*
 * Bridges a Unity game to a channel login and payment SDK and to a data-collection, crash and
 * device-info library; it does this as the activity that hosts the Unity player. onCreate builds
 * the static handler, tests for the optional sub-SDK class to set IS_ANYSDK, initialises that SDK
 * and caches channel settings from manifest meta-data. Most static methods log, post a runnable to
 * the handler and return before the work runs. That runnable either passes a Message straight to
 * PlatformHandler.handleMessage or calls a library directly. Results go back asynchronously
 * through UnitySendMessage to the object named by GAME_OBJECT. The lifecycle overrides forward to
 * the SDK's activity delegate, so onCreate must have run before any bridge call.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.qrcode.QRCodeScanner;
import com.snail.mobilesdk.qrcode.zxing.client.android.CaptureActivity;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivityDelegate;
import com.tortetro.anysdklib.base.AnySDKListener;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Extends the Unity player activity, so mUnityPlayer and the base lifecycle come from the
 * superclass. Each override here calls its super method before forwarding, except onBackPressed,
 * which never calls super.
 */
public class MainActivity extends UnityPlayerActivity {
	
	private static final String TAG = "AnySdk";
	/**
	 * Name of the Unity GameObject that receives almost every callback sent with UnitySendMessage;
	 * the install-prompt callbacks instead go to a fixed object. It changes only through
	 * setGameObject or init, and only to a non-null, non-empty value.
	 */
	public static String GAME_OBJECT = "MessageName";
	/**
	 * Set by init from its sdkType argument. setDebugModel sends its SECOND_INIT message only
	 * while this equals 1, so setDebugModel called before init does nothing with the default 0.
	 */
	public static int SDK_TYPE = 0;
	/**
	 * onCreate overwrites this with whether the sub-SDK class can be loaded. Huawei listener
	 * setup, submitLoginInfo and most lifecycle forwarding run only while it is true.
	 */
	public static boolean IS_ANYSDK = true;
	/**
	 * Shared by all static bridge methods. It is null until onCreate assigns it. A bridge call
	 * made before that throws a NullPointerException at handler.post, outside the runnable's try
	 * block; init alone wraps its post in a try, so there the error is logged instead.
	 */
	public static PlatformHandler handler = null;
	
	/**
	 * Channel settings filled from meta-data in onCreate. Bundle.getString returns null for an
	 * absent key, so after onCreate these can be null even though they start non-null, and the
	 * getters return them as stored.
	 */
	private static String channelUniqueName = "";
	private static String channelAddressId = "";
	private static String channelAnySDK = "NONE_CHANNEL";

	/**
	 * Replaced in onCreate by the meta-data string whose key is the app's own package name. It
	 * keeps this initial value only if the meta-data read throws before reaching that assignment.
	 */
	private static String wxAppId = "createOrder";
	/**
	 * Media id kept as a string. "-1" survives only if the meta-data read throws before the
	 * assignment. A missing "media_id" key makes Bundle.getInt return 0, which gives "0". resume,
	 * pause and event treat "-1" as the case for using the game's channelID.
	 */
	private static String mediaID = "-1";

	/**
	 * Handshake between getPaste and the runnable it posts. The runnable sets the flag once the
	 * read is done, and getPaste resets it before posting and after waiting.
	 */
	private static volatile boolean isGetClipboardContent = false;
	/**
	 * Written by the posted read and read by getPaste after its wait. The write comes before the
	 * volatile flag is set, so once getPaste sees the flag true it also sees the new content under
	 * Java's memory model.
	 */
	private static String clipboardContent = null;
	/**
	 * Per-instance value that the online-time listener overwrites with the callback's "IsAdult"
	 * field. It starts at the Huawei not-adult constant until such a callback arrives.
	 */
	int isAdult = HuaWeiMsgCodeDefine.HUAWEI_ISADULT_FALSE;	
	
	/**
	 * Order matters here. The handler is built first, because the SDK's logout callback uses it.
	 * IS_ANYSDK is settled next, and it decides whether AnySDK.init, the delegate and the Huawei
	 * listeners run. Meta-data is read last; any failure there is only logged, leaving the earlier
	 * defaults in the channel fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);

		// Reads a Unity player setting with a default of true, so the status bar is hidden unless
		// the build sets hide_status_bar to false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		Log.d(TAG, "======================================   before onCreate  =========================================");
		try {
			// Keeps the display from sleeping while this activity's window is shown.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// These checks only log. The constructor below still dereferences currentActivity, so
			// a null activity throws and lands in the catch.
			if(UnityPlayer.currentActivity == null)
				Log.d(TAG, "currentActivity is null");
			else if(UnityPlayer.currentActivity.getMainLooper() == null)
				Log.d(TAG, "currentActivity MainLooper is null");
			
			// Built from the Unity activity and that activity's main looper; every static bridge
			// method in this class posts to this one instance.
			handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
		} catch (Exception e) {
			Log.e(TAG, "onCreate error ", e);
			handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
		}

		try{
			// Loading by name only tests whether the class is present. Any exception, such as
			// ClassNotFoundException, counts as absent and turns the SDK paths off for the whole
			// run.
			Class.forName("com.tortetro.anysdksub.AnySDKSub");
			IS_ANYSDK = true;
		} catch(Exception e){
			Log.d(TAG, "com.tortetro.anysdksub.AnySDKSub not found");
			IS_ANYSDK = false;
		}

		if(IS_ANYSDK){
			// The callback given to init handles a channel-side account logout. It runs the
			// REQ_LOGOUT message on whichever thread the SDK calls it from, not through the queue.
			AnySDK.init(UnityPlayer.currentActivity, new InitCallback() {
				@Override
				public void onChannelAccountLogout(InitCallbackParam param) {
					Log.d(TAG, "======================================   onInitFinished  =========================================");
					try{
						Log.d(TAG, "======================================   REQ_LOGOUT1  =========================================");
						Message msg = Message.obtain();
						Log.d(TAG, "======================================   REQ_LOGOUT2  =========================================");
						msg.what = PlatformHandler.REQ_LOGOUT;
						Log.d(TAG, "======================================   REQ_LOGOUT3  =========================================");

						// handleMessage is called directly, so the logout handling finishes before
						// this callback returns. Exceptions from it are logged and swallowed.
						handler.handleMessage(msg);
						Log.d(TAG, "======================================   REQ_LOGOUT4  =========================================");

					}catch(Exception e){
						Log.e(TAG, "logout error ", e);
					}
				}
			});

			// Runs after AnySDK.init so the delegate receives the saved state once the SDK has
			// been set up; keep that order when moving these lines.
			AnySDKActivityDelegate.onCreate(savedInstanceState);

			//发布到华为市场
			String tChannelName = AnySDKUtil.getChannelName();
			// Only the exact channel name "android_huawei" registers the Huawei listeners. Any
			// other name, or a null one, skips them, because equals is called on the literal.
			if("android_huawei".equals(tChannelName)){
				AnySDKHuaweiRegisterListener();
			}
		}

		try {
			// Reads the application's own manifest meta-data. If the manifest has none,
			// ai.metaData is null and the first getInt throws, leaving every channel field at its
			// initial value.
			Context context = getApplicationContext();
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// getInt yields 0 for a missing key, so mediaID becomes "0"; a stored 1005 gives
			// "1005".
			mediaID = String.valueOf(ai.metaData.getInt("media_id"));

			channelUniqueName = ai.metaData.getString("SNAIL_CHANNEL_NAME");
			channelAddressId = ai.metaData.getString("SNAIL_ADDRESS_ID");
			channelAnySDK = ai.metaData.getString("CHANNEL_ANYSDK");

			// The per-package app id is looked up with the package name as the key. For a package
			// "com.example.game", the meta-data entry with exactly that name is read.
			String channelName = UnityPlayer.currentActivity.getPackageName();
			wxAppId = ai.metaData.getString(channelName);
			Log.v("wxAppId", "channelName:" + channelName + "|wxAppId:" + wxAppId);
			
		} catch (Exception e) {
			Log.e(TAG, "onCreate error ", e);
		}
		
		Log.d(TAG, "======================================   end onCreate  =========================================");

	}

	/**
	 * Registers five SDK listeners. Each turns a Huawei callback into a UnitySendMessage to
	 * GAME_OBJECT. Every payload except the order-block one is a string of key:value pairs, each
	 * followed by a comma, including the last. It is called from onCreate only on the Huawei
	 * channel.
	 */
	private void AnySDKHuaweiRegisterListener(){

		Log.d(TAG, "AnySDKHuaweiRegisterListener start");
		//添加发货委托监听器
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKListener(){
			@Override
			public void onCallback(AnySDKCallbackParam param)
			{
				String serialId = param.param("serialId");
				String purchaseToken = param.param("purchaseToken");
				String productId = param.param("productId");
				int accountFlag = param.param("accountFlag");
				Log.d(TAG, "HUAWEI_MSG_CODE_DELIVER serialId="+serialId+",purchaseToken="+purchaseToken+",productId="+productId+",accountFlag="+accountFlag);
				// Worked payload: serialId "s1", purchaseToken "t9", productId "p2" and
				// accountFlag 1 give "serialId:s1,purchaseToken:t9,productId:p2,accountFlag:1,". A
				// null string field appends as "null".
				StringBuffer buffer = new StringBuffer();
				buffer.append("serialId:");
				buffer.append(serialId);
				buffer.append(",");

				buffer.append("purchaseToken:");
				buffer.append(purchaseToken);
				buffer.append(",");

				buffer.append("productId:");
				buffer.append(productId);
				buffer.append(",");

				buffer.append("accountFlag:");
				buffer.append(accountFlag);
				buffer.append(",");

				// The Unity side parses this by key:value pairs. Adding or reordering fields
				// changes what HUAWEI_DELIVER receives, so both sides must change together.
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "HUAWEI_DELIVER", buffer.toString());
			}
		});

		//添加应答消耗调用成功的监听器
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS, new AnySDKListener(){
			@Override
			public void onCallback(AnySDKCallbackParam param)
			{
				String purchaseToken = param.param("purchaseToken");
				Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS purchaseToken="+purchaseToken);
				// The success payload starts with the fixed pair "1:1"; token "t9" gives
				// "1:1,purchaseToken:t9,".
				StringBuffer buffer = new StringBuffer();
				buffer.append("1:");
				buffer.append(1);
				buffer.append(",");

				buffer.append("purchaseToken:");
				buffer.append(purchaseToken);
				buffer.append(",");
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "HUAWEI_CONSUME_POINT_SUCCESS", buffer.toString());
			}
		});

		//添加应答消耗调用失败的监听器
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED, new AnySDKListener(){
			@Override
			public void onCallback(AnySDKCallbackParam param)
			{
				String purchaseToken = param.param("purchaseToken");
				int returnCode = param.param("returnCode");
				Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_FAILED purchaseToken="+purchaseToken+ ",returnCode=" + returnCode);
				// The failure payload starts with the fixed pair "0:0" and adds the return code;
				// token "t9" with code 5 gives "0:0,purchaseToken:t9,returnCode:5,".
				StringBuffer buffer = new StringBuffer();
				buffer.append("0:");
				buffer.append(0);
				buffer.append(",");

				buffer.append("purchaseToken:");
				buffer.append(purchaseToken);
				buffer.append(",");

				buffer.append("returnCode:");
				buffer.append(returnCode);
				buffer.append(",");

				UnityPlayer.UnitySendMessage(GAME_OBJECT, "HUAWEI_CONSUME_POINT_FAILED", buffer.toString());
			}
		});

		//添加发送在线时长消息的监听器
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_ONLINE_TIME_CHECK, new AnySDKListener(){
			@Override
			public void onCallback(AnySDKCallbackParam param)
			{
				String playerId = param.param("PlayerId");
				// Stores into the activity's isAdult field rather than a local, so the most recent
				// online-time callback's value stays on the instance.
				isAdult = param.param("IsAdult");
				int playerDuration = param.param("PlayerDuration");
				Log.d(TAG, "HUAWEI_MSG_CODE_ONLINE_TIME_CHECK playerId="+playerId+",isAdult="+isAdult+",playerDuration="+playerDuration);
				// For player "p1", adult flag 1 and duration 30, Unity receives
				// "playerId:p1,isAdult:1,playerDuration:30,".
				StringBuffer buffer = new StringBuffer();
				buffer.append("playerId:");
				buffer.append(playerId);
				buffer.append(",");

				buffer.append("isAdult:");
				buffer.append(isAdult);
				buffer.append(",");

				buffer.append("playerDuration:");
				buffer.append(playerDuration);
				buffer.append(",");
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "HUAWEI_ONLINE_TIME_CHECK", buffer.toString());
			}
		});

		//添加禁止创建订单消息的监听器
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE, new AnySDKListener(){
			@Override
			public void onCallback(AnySDKCallbackParam param)
			{
				Log.d(TAG, "HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE");
				// The payload is an empty string, so the Unity method name alone tells the game
				// that order creation was refused.
				StringBuffer buffer = new StringBuffer();
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE", buffer.toString());
			}
		});
		Log.d(TAG, "AnySDKHuaweiRegisterListener end");
	}
	
	/**
	 * This getter and the next two return the channel values cached by onCreate. Before onCreate
	 * they return the initial defaults, and afterwards they can be null if the meta-data key was
	 * absent.
	 */
	public static String getChannelUniqueName() {
		return channelUniqueName;
	}

	public static String getChannelAdressId() {
		return channelAddressId;
	}

	public static String getChannelAnySDK() {
		return channelAnySDK;
	}
	
	/**
	 * Null and empty names are ignored and the previous target is kept, so setGameObject("")
	 * leaves the default "MessageName" in place.
	 */
	public static void setGameObject(String gameObject) {
		if (gameObject != null && !"".equals(gameObject)) {
			GAME_OBJECT = gameObject;
		}
	}
	
	/**
	 * Posts REQ_LOGIN and returns before it runs. No login result is returned here; whatever
	 * PlatformHandler does with the message decides what the game hears back.
	 */
	public static void login() {
		Log.d(TAG, "======================================   before login  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Message.obtain takes a pooled message. It is handed straight to
					// handleMessage and never enqueued, so its what field is the only routing.
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_LOGIN;
					handler.handleMessage(msg);
				} catch (Exception e){
					Log.e(TAG, "login error ", e);
				}
			}
		});
		Log.d(TAG, "======================================   after login  =========================================");
	}
	
	/**
	 * Same path as login, but with REQ_LOGOUT. The SDK's init callback in onCreate sends the same
	 * message for a logout that starts on the channel side.
	 */
	public static void logout() {
		Log.d(TAG, "======================================   before logout  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_LOGOUT;
					handler.handleMessage(msg);
				} catch (Exception e){
					Log.e(TAG, "logout error ", e);
				}
			}
		});
		Log.d(TAG, "======================================   after logout  =========================================");
	}
	
	/**
	 * Logs each field except token, signature and extra, then packs all arguments into a Bundle
	 * for REQ_PAYPRODUCT. amount and price go in as ints and the rest as strings. The key names
	 * must match what PlatformHandler reads.
	 */
	public static void pay(final String serial, final String productId,
			final int amount, final int price, final String productName,
			final String desc, final String userId, final String fontURL,
			final String backURL, final String token, final String channelOrder,
			final String signature) {
		Log.d(TAG, "======================================   before pay  =========================================");
		Log.d(TAG, " =========================================serial=" + serial);
		Log.d(TAG, " =========================================productId=" + productId);
		Log.d(TAG, " =========================================amount=" + amount);
		Log.d(TAG, " =========================================price=" + price);
		Log.d(TAG, " =========================================productName=" + productName);
		Log.d(TAG, " =========================================desc=" + desc);
		Log.d(TAG, " =========================================userId=" + userId);
		Log.d(TAG, " =========================================fontURL=" + fontURL);
		Log.d(TAG, " =========================================backURL=" + backURL);
		Log.d(TAG, " =========================================token=<hidden>");
		Log.d(TAG, " =========================================channelOrder=" + channelOrder);
		Log.d(TAG, " =========================================signature=<hidden>");
		Log.d(TAG, " =========================================extra=<hidden>");
		
		// The arguments are final so the runnable can capture them. It runs later on the handler,
		// after pay has already returned to the game.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_PAYPRODUCT;

					Bundle b = new Bundle();
					b.putString("serial", serial);
					b.putString("productId", productId);
					b.putInt("amount", amount);
					b.putInt("price", price);

					b.putString("productName", productName);
					b.putString("desc", desc);

					b.putString("userId", userId);
					b.putString("fontURL", fontURL);
					b.putString("backURL", backURL);

					b.putString("token", token);
					b.putString("channelOrder", channelOrder);
					b.putString("signature", signature);
					// The "extra" key carries the token value, since pay has no separate extra
					// argument.
					b.putString("extra", token);

					msg.setData(b);
					handler.handleMessage(msg);
				} catch (Exception e){
					Log.e(TAG, "pay error ", e);
				}
			}

		});
		
		Log.d(TAG, "======================================   after pay  =========================================");
	}
	
	/**
	 * Runs AnySDK.exitGame through the handler. onBackPressed makes the same call directly,
	 * without posting.
	 */
	public static void callExitGame() {
		Log.d(TAG, "======================================   before callExitGame  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					AnySDK.exitGame();

				}catch(Exception e){
					Log.e(TAG, "createOrder error ", e);
				}
			}
		});
		Log.d(TAG, "======================================   after callExitGame  =========================================");
	}
	
	/**
	 * This is the fullest of three REQ_ORDER overloads. They differ only in which Bundle keys they
	 * set: this one adds strPrice and productName, the five-argument form leaves out productName,
	 * and the four-argument form also leaves out strPrice.
	 */
	public static void createOrder(final String strGameID, final String strServrID, final String strAccountID, final String strPrice, final String productName, final String extra)
	{
		Log.d(TAG, "======================================   before createOrder  5=========================================");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_ORDER;

					// Keys an overload does not set read back as null through Bundle.getString.
					// The REQ_ORDER handling therefore sees null for fields a shorter overload
					// left out.
					Bundle b = new Bundle();
					b.putString("strGameID", strGameID);
					b.putString("strServrID", strServrID);
					b.putString("strPrice", strPrice);
					b.putString("strAccountID", strAccountID);
					b.putString("productName", productName);
					b.putString("extra", extra);
					// These go to the error log even on success. Log.e throws on a null message, so
					// each goes through String.valueOf.
					Log.e("strGameID= ", String.valueOf(strGameID));
					Log.e("strServrID= ", String.valueOf(strServrID));
					Log.e("strPrice= ", String.valueOf(strPrice));
					Log.e("strAccountID= ", String.valueOf(strAccountID));
					Log.e("productName= ", String.valueOf(productName));
					msg.setData(b);
					handler.handleMessage(msg);
				} catch(Exception e){
					Log.e(TAG, "createOrder error ", e);
				}
			}

		});
		Log.d(TAG, "======================================   after createOrder1  =========================================");

	}

	/**
	 * Five-argument form, identical to the six-argument one except that no productName key is put.
	 * All parameters are Strings, so Java picks among these overloads by argument count alone.
	 */
	public static void createOrder(final String strGameID, final String strServrID, final String strAccountID, final String strPrice,	final String extra)
	{
		Log.d(TAG, "======================================   before createOrder  5=========================================");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_ORDER;

					Bundle b = new Bundle();
					b.putString("strGameID", strGameID);
					b.putString("strServrID", strServrID);
					b.putString("strPrice", strPrice);
					b.putString("strAccountID", strAccountID);
					b.putString("extra", extra);

					msg.setData(b);
					handler.handleMessage(msg);
				} catch(Exception e){
					Log.e(TAG, "createOrder error ", e);
				}
			}

		});
		Log.d(TAG, "======================================   after createOrder  =========================================");

	}
	
	/**
	 * Four-argument form: it puts neither strPrice nor productName, so only the game, server,
	 * account and extra keys reach REQ_ORDER.
	 */
	public static void createOrder(final String strGameID, final String strServrID, final String strAccountID, final String extra) {
		Log.d(TAG, "======================================   before createOrder 4 =========================================");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_ORDER;

					Bundle b = new Bundle();
					b.putString("strGameID", strGameID);
					b.putString("strServrID", strServrID);
					b.putString("strAccountID", strAccountID);
					b.putString("extra", extra);
					msg.setData(b);
					handler.handleMessage(msg);
				} catch(Exception e){
					Log.e(TAG, "createOrder error ", e);
				}
			}

		});
		Log.d(TAG, "======================================   after createOrder  =========================================");

	}
	
	/**
	 * Posts REQ_HASSWITCHACCOUNT. This method is void, so any answer comes from PlatformHandler's
	 * handling rather than from here.
	 */
	public static void hasSwitchAccount() {
		Log.d(TAG, "======================================   before hasSwitchAccount  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_HASSWITCHACCOUNT;
					handler.handleMessage(msg);
				} catch(Exception e){
					Log.e(TAG, "hasSwitchAccount error ", e);
				}
			}
		});
		Log.d(TAG, "======================================   after hasSwitchAccount  =========================================");

	}
	
	/**
	 * Posts REQ_SWITCHACCOUNT through the same direct-handleMessage path as login and logout.
	 */
	public static void switchAccount() {
		Log.d(TAG, "======================================   before switchAccount  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_SWITCHACCOUNT;
					handler.handleMessage(msg);
				} catch(Exception e){
					Log.e(TAG, "switchAccount error ", e);
				}
			}
		});
		Log.d(TAG, "======================================   after switchAccount  =========================================");

	}

	/**
	 * Sets GAME_OBJECT and SDK_TYPE on the caller's thread before posting. Callbacks sent after
	 * this call therefore target the new object even before REQ_INIT runs. The orientation and
	 * debug flag travel in the Bundle as "orientation" and "debugMode".
	 */
	public static void init(final String gameObject, final int screenOrientation, final boolean isDebug, int sdkType) {
		if (gameObject != null && !"".equals(gameObject)) {
			GAME_OBJECT = gameObject;
		}
		SDK_TYPE = sdkType;
		Log.d(TAG, "======================================   before init  =========================================");
		try {
			// The post sits inside a try, so calling init before onCreate assigns the handler logs
			// the NullPointerException instead of throwing it back to the game.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try
					{
						Message msg = Message.obtain();
						msg.what = PlatformHandler.REQ_INIT;

						Bundle b = new Bundle();
						b.putInt("orientation", screenOrientation);
						b.putBoolean("debugMode", isDebug);
						msg.setData(b);
						handler.handleMessage(msg);
					}catch(Exception e){
						Log.e(TAG, "init error ", e);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "init error ", e);
		}
		Log.d(TAG, "======================================   after init  =========================================");
	}

	/**
	 * Asks VersionUtil to check the given url. When the check finishes, OncheckUpdateCallback
	 * receives an empty string, so the game learns the check ended but not what it found.
	 */
	public static void checkUpdate(final String url) {
		Log.d(TAG, "======================================   before checkUpdate  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					VersionUtil.checkNewVersion(UnityPlayer.currentActivity, url, new CheckUpdateListener() {
						@Override
						public void onCheckFinished(String msg) {
							UnityPlayer.UnitySendMessage(GAME_OBJECT, "OncheckUpdateCallback", "");
						}
					});
				} catch (Exception e) {
					Log.e("TAG", "checkUpdate Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after checkUpdate  =========================================");
	}

	public static void StartPushService(String ApiKey, String Host, String Port) {
		Log.d(TAG, "======================================   before StartPushService  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after StartPushService  =========================================");
	}
	
	public static void StopPushService() {
		Log.d(TAG, "======================================   before StartPushService  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after StartPushService  =========================================");
	}
	
	public static void upNetWorkState(String url, String parmess, String gameId, String channel, String version, String type)
	{
		Log.d(TAG, "======================================   before upNetWorkState  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after upNetWorkState  =========================================");
	}

	/**
	 * Runs on the caller's thread, not the handler. The answer is only logged.
	 */
	public static void kartunState(final String url)
	{
		Log.d(TAG, "======================================   before kartunState  =========================================");
		try {

			CrashLog.sendkartunToServer(url, new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(String response) {
					Log.d(TAG, "sendkartunToServer answer " + response);
				}

				@Override
				public void onFailure(String message, Throwable e) {
					Log.e(TAG, "sendkartunToServer failed " + message);
				}
			});

		} catch (Exception ex) {
			// This catch sees only exceptions thrown while starting the request; failures reported
			// later arrive through onFailure.
			Log.e(TAG, "sendkartunToServer error ", ex);
		}
		Log.d(TAG, "======================================   after kartunState  =========================================");
	}
	
	public static void sendFileToServer(String fileName, String id, String zipSize, String serverAddress) {
		Log.d(TAG, "======================================   before sendFileToServer  =========================================");
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
		Log.d(TAG, "======================================   after sendFileToServer  =========================================");

	}

	/**
	 * Starts data collection in a fixed order: DataCollect with the address, then ActionLog's
	 * channel SDK, engine start, and init with gameId and channelId. Any throw stops the sequence
	 * at that step and is logged, so later ActionLog calls run against a partial setup.
	 */
	public static void dataCollectionInit(int gameId, int serverId, String serverIp, String account, String roleName, String channelId, String url, String resolution, String address)
	{
		Log.d(TAG, "======================================   before dataCollectionInit  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					DataCollect.init(address);
					ActionLog.initChannelSDK();
					ActionLog.engineStart();
					ActionLog.init(gameId, channelId);
				} catch (Exception e) {
					Log.e("TAG", "dataCollectionInit Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after dataCollectionInit  =========================================");
	}
	
	/**
	 * Reports a login action to ActionLog with empty strings and 0 for its first four arguments.
	 * Only the success flag and actTime come from the game.
	 */
	public static void collectLogin(boolean isSuccess, int actTime)
	{
		Log.d(TAG, "======================================   before collectLogin  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.login("", "", 0, "", isSuccess, actTime);
				} catch (Exception e){
					Log.e("TAG", "collectLogin Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectLogin  =========================================");
	}
	
	/**
	 * Reports the entered role to the channel SDK only when IS_ANYSDK is true; otherwise the
	 * posted runnable does nothing. Level and VIP level are converted to strings, so nRoleLevel 35
	 * becomes "35". RolePower, GameBalance and PartyName travel as extra params under those key
	 * names.
	 */
	public static void collectSubmitLogin(final int nRoleLevel, final String strRoleName, final String strRoleId,
			final String strServrID, final String strServrName, final int VipLevel,
			final int RolePower, final long GameBalance, final String PartyName, final String extra) {
		Log.d(TAG, "======================================   before collectSubmitLogin  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (IS_ANYSDK) {
						SubmitLoginInfoParam submitLoginInfoParam = new SubmitLoginInfoParam()
								.roleLevel(String.valueOf(nRoleLevel))
								.roleName(strRoleName)
								.roleId(strRoleId)
								.serverId(strServrID)
								.serverName(strServrName)
								.vipLevel(String.valueOf(VipLevel))
								.param("RolePower",
										RolePower)
								.param("GameBalance",
										GameBalance)
								.param("PartyName",
										PartyName);
						AnySDK.submitLoginInfo(submitLoginInfoParam);
					}

				} catch (Exception e) {
					Log.e("TAG", "collectSubmitLogin Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectSubmitLogin  =========================================");
	}
	
	/**
	 * Reports role creation to ActionLog with the fixed first argument "tianzi", the game's
	 * actTime and a success flag of true.
	 */
	public static void collectCreateRole(int actTime)
	{
		Log.d(TAG, "======================================   before collectCreateRole  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.createRole("tianzi", actTime, true);
				} catch (Exception e){
					Log.e("TAG", "collectCreateRole Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectCreateRole  =========================================");
	}
	
	/**
	 * Posts ActionLog.activate; the game gets no callback, and failures are only logged.
	 */
	public static void collectActivation()
	{
		Log.d(TAG, "======================================   before collectActivation  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.activate();
				} catch (Exception e) {
					Log.e("TAG", "collectActivation Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectActivation  =========================================");
	}
	
	/**
	 * Reports resource loading with the game's success flag and a fixed second argument of 1.
	 */
	public static void collectLoadResource(boolean isSuccess)
	{
		Log.d(TAG, "======================================   before collectLoadResource  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.loadResource(isSuccess, 1);
				} catch (Exception e){
					Log.e("TAG", "collectLoadResource Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectLoadResource  =========================================");
	}
	
	public static void collectLoginAgain(boolean isSuccess)
	{
		Log.d(TAG, "======================================   before collectLoginAgain  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after collectLoginAgain  =========================================");
	}
	
	/**
	 * Posts ActionLog.launch and logs any exception under the literal tag "TAG".
	 */
	public static void collectStart()
	{
		Log.d(TAG, "======================================   before collectStart  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.launch();
				} catch (Exception e){
					Log.e("TAG", "collectStart Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectStart  =========================================");
	}
	
	/**
	 * Reports going offline through ActionLog.onStop, which receives neither time argument from
	 * here.
	 */
	public static void collectOffLine(int actTime, int putTime)
	{
		Log.d(TAG, "======================================   before collectOffLine  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.onStop();
				} catch (Exception e){
					Log.e("TAG", "collectOffLine Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectOffLine  =========================================");
	}
	
	/**
	 * Only putTime reaches ActionLog.exit; actTime is not passed on.
	 */
	public static void collectLogout(int actTime, int putTime)
	{
		Log.d(TAG, "======================================   before collectLogout  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ActionLog.exit(putTime);
				} catch (Exception e) {
					Log.e("TAG", "collectLogout Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after collectLogout  =========================================");
	}
	
	public static void collectCustomEvent(int eventID, int actTime, String content)
	{
		Log.d(TAG, "======================================   before collectCustomEvent  =========================================");
		
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after collectCustomEvent  =========================================");
	}
	
	/*************************************************for adchannel******************************************************/
	public static void resume(final String channelID, final String account, final String gameID, final String resolution) {
		// Picks the id for AdsLog.onStart in three cases. A package name containing "chosen.snail"
		// always uses mediaID. Other packages use channelID while mediaID is still "-1", and
		// mediaID otherwise. For example, mediaID "0" (no media_id meta-data) with another package
		// sends "0", not channelID.
		Log.d(TAG, "======================================   before resume  =========================================");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {

					if (UnityPlayer.currentActivity.getPackageName().contains("chosen.snail"))
					{
						Log.d(TAG, "======================================  resume chosen.snail  ========================================= mediaID = "+ mediaID);
						// Integer.valueOf throws NumberFormatException for a non-numeric gameID
						// such as "". The catch logs it, and no ad call is made.
						AdsLog.onStart(mediaID, account, Integer.valueOf(gameID));
					}
					else if(mediaID.equals("-1"))
					{
						AdsLog.onStart(channelID, account, Integer.valueOf(gameID));
					}
					else
					{
						AdsLog.onStart(mediaID, account, Integer.valueOf(gameID));
					}
				} catch (Exception e) {
					Log.e("TAG", "resume Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG, "======================================   after resume  =========================================");
	}

	/**
	 * Uses the same three-way choice of media id as resume, but ends the ad session with
	 * AdsLog.onStop.
	 */
	public static void pause(final String channelID, final String account, final String gameID, final String resolution) {
		Log.d(TAG, "======================================   before pause  =========================================");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (UnityPlayer.currentActivity.getPackageName().contains("chosen.snail"))
					{
						Log.d(TAG, "======================================  pause chosen.snail  ========================================= mediaID = "+ mediaID);
						AdsLog.onStop( mediaID, account, Integer.valueOf(gameID));
					}
					else if(mediaID.equals("-1"))
					{
						AdsLog.onStop(channelID, account, Integer.valueOf(gameID));
					}
					else
					{
						AdsLog.onStop(mediaID, account, Integer.valueOf(gameID));
					}
				} catch (Exception e) {
					Log.e("TAG", "pause Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG, "======================================   after pause  =========================================");
	}

	/**
	 * Uses the same three-way media-id choice again and sends the named event through
	 * AdsLog.event. A non-numeric gameID is logged and the event is dropped.
	 */
	public static void event(final String eventID, final String channelID, final String account, final String gameID, final String resolution, final String isJailBreak) {
		Log.d(TAG, "======================================   before event  =========================================");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String packageName = UnityPlayer.currentActivity.getPackageName();
					Log.v(TAG, "======================================  event ========================================= eventID = "+ eventID);
					if (packageName.contains("chosen.snail"))
					{
						Log.d(TAG, "======================================  event chosen.snail  ========================================= mediaID = "+ mediaID);
						AdsLog.event(eventID, mediaID, account, Integer.valueOf(gameID));
					}
					else if(mediaID.equals("-1"))
					{
						AdsLog.event(eventID, channelID, account, Integer.valueOf(gameID));
					}
					else
					{
						AdsLog.event(eventID, mediaID,  account, Integer.valueOf(gameID));
					}
				} catch (Exception e) {
					Log.e("TAG", "event Exception " + e.getMessage());
				}
			}
		});

		Log.d(TAG, "======================================   after event  =========================================");
	}
	
	/******************************************************device info****************************************************/
	public static void callIsNetworkAvailable()
	{
		// The boolean is concatenated to "", so Unity receives the text "true" or "false".
		Log.d(TAG, "======================================   before callIsNetworkAvailable  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					boolean result = DeviceInfo.isNetworkAvailable();
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OncallIsNetworkAvailableCallback", "" + result);
				} catch (Exception e) {
					Log.e(TAG, "ActionCall Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after callIsNetworkAvailable  =========================================");
	}
	
	/**
	 * Acts only while SDK_TYPE is 1, as set by init; it then sends SECOND_INIT with the debug
	 * flag. For any other type the posted runnable returns without doing anything.
	 */
	public static void setDebugModel(final boolean isDebug) {
		Log.d(TAG, "======================================   before setDebugModel  =========================================" + isDebug);
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (SDK_TYPE == 1) {
						Message msg = Message.obtain();
						msg.what = PlatformHandler.SECOND_INIT;
						Bundle b = new Bundle();
						b.putBoolean("debugMode", isDebug);
						msg.setData(b);
						handler.handleMessage(msg);
					}
					
				} catch (Exception e) {
					Log.e(TAG, "init error ", e);
				}
			}
		});
		
		Log.d(TAG, "======================================   after setDebugModel  =========================================");
	}
	
	/**
	 * Sends the app package reported by AppInfo, not the channel values cached in onCreate. A null
	 * package is logged and no callback is sent.
	 */
	public static void getChannelName()
	{
		Log.d(TAG, "======================================   before getChannelName  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String channelName = AppInfo.getAppPackage();
					if (channelName != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetChannelNameCallback", channelName);
					} else {
						Log.e(TAG, "get package Name is null");
					}
				} catch (Exception e) {
					Log.e(TAG, "getChannelName Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after getChannelName  =========================================");
	}

	/**
	 * Sends Build.MODEL unchanged. A null model is logged, and Unity gets no reply.
	 */
	public static void getDeviceType()
	{
		Log.d(TAG, "======================================   before getDeviceType  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String deviceType = android.os.Build.MODEL;
					if (deviceType != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetDeviceTypeCallback", deviceType);
					} else {
						Log.e(TAG, "get deviceType is null");
					}
				} catch (Exception e) {
					Log.e(TAG, "deviceType Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after getDeviceType  =========================================");
	}

	public static void getFreeMemorySize()
	{
		Log.d(TAG, "======================================   before getFreeMemorySize  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Divides by 1024 twice with integer truncation, so 3221225472 becomes 3072
					// and 1572863 becomes 1.
					long freeMemorySize = DeviceInfo.getAvailableMemorySize() / 1024 / 1024;
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetFreeMemorySizeCallback", "" + freeMemorySize);
				} catch (Exception e) {
					Log.e(TAG, "getFreeMemorySize Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after getFreeMemorySize  =========================================");
	}

	public static void getAllMemorySize()
	{
		Log.d(TAG, "======================================   before getAllMemorySize  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Same two-step division as the free-memory call, so 4294967296 becomes 4096.
					// The result is logged and then sent as text.
					long allMemorySize = DeviceInfo.getTotalMemorySize() / 1024 / 1024;
					Log.d(TAG,"===========TotalMemorySize  "+allMemorySize);
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetAllMemorySizeCallback", "" + allMemorySize);
				} catch (Exception e) {
					Log.e(TAG, "getAllMemorySize Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after getAllMemorySize  =========================================");
	}
	
	/**
	 * Builds "NumCores:<n>,CurCpuFreq:,MaxCpuFreq:,MinCpuFreq:,CpuName:", in which only the core
	 * count has a value. Eight cores give
	 * "NumCores:8,CurCpuFreq:,MaxCpuFreq:,MinCpuFreq:,CpuName:".
	 */
	@Deprecated
	public static void getCpuInfo() {
		Log.d(TAG, "======================================   before getCpuInfo  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					boolean curCpuFreqSet = false;
					String curCpuFreq = null;
					boolean maxCpuFreqSet = false;
					String maxCpuFreq = null;
					boolean minCpuFreqSet = false;
					String minCpuFreq = null;
					boolean cpuNameSet = false;
					String cpuName = null;
					StringBuffer buffer = new StringBuffer();
					buffer.append("NumCores:");
					buffer.append(DeviceInfo.getCpuCores());
					buffer.append(",");

					buffer.append("CurCpuFreq:");
					// Each of the four flags is set to false above and never changed, so these
					// ternaries append "" every time and the string fields are never read.
					buffer.append(!curCpuFreqSet ? "" : curCpuFreq);
					buffer.append(",");

					buffer.append("MaxCpuFreq:");
					buffer.append(!maxCpuFreqSet ? "" : maxCpuFreq);
					buffer.append(",");

					buffer.append("MinCpuFreq:");
					buffer.append(!minCpuFreqSet ? "" : minCpuFreq);
					buffer.append(",");

					buffer.append("CpuName:");
					// No comma follows CpuName, unlike the Huawei payloads, which end every pair
					// with one.
					buffer.append(!cpuNameSet ? "" : cpuName);

					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetCpuInfoCallback", buffer.toString());
					Log.d(TAG, "CPU info = " + buffer.toString());
				} catch (Exception e) {
					Log.e(TAG, "getCpuInfo Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after getCpuInfo  =========================================");
	}
	
	/**
	 * Sends AppInfo's version string to OngetAppVersionCallback. Exceptions are logged and then no
	 * reply is sent.
	 */
	public static void getAppVersion() {
		Log.d(TAG, "======================================   before getAppVersion  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String appVersion = AppInfo.getAppVersion();
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetAppVersionCallback", appVersion);
				} catch (Exception e) {
					Log.e(TAG, "getAppVersion Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after getAppVersion  =========================================");
	}
	
	/**
	 * The runnable has no try/catch, so an exception from ActionLog.enterGame leaves the handler's
	 * dispatch instead of being logged.
	 */
	public static void EnterGame()
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				ActionLog.enterGame();
			}
		});
	}
	
	public static void initExceptionCatcher(String errorUrl, String upLoadFileUrl, String nativeErrorUrl,
			final String gameId, final String gameName, final String channelName, final String roleName,
			final String account, final String channelId, final boolean openSubmitPhoneNumber, final boolean googleBreakpadEnable, final String traceLogAddr) {
		Log.d(TAG, "======================================   before initExceptionCatcher  =========================================" + googleBreakpadEnable + " , gameid: " + gameId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try{
					// The game's flag switches native capture on or off. errorUrl, upLoadFileUrl,
					// nativeErrorUrl and gameName are not used.
					GoogleBreakpad.enable = googleBreakpadEnable;
					// CatcherInfo is fetched as a single shared instance. Every setter below runs
					// before CrashLog.initExceptionCatcher receives it, so keep new fields above
					// that call.
					CatcherInfo catcherInfo = CatcherInfo.getInstance();

					catcherInfo.setGameId(gameId);
					catcherInfo.setChannelName(channelName);
					catcherInfo.setRoleName(roleName);
					catcherInfo.setAccount(account);
					catcherInfo.setChannelID(channelId);
					catcherInfo.setGameFilePath(traceLogAddr);

					CrashLog.initExceptionCatcher(UnityPlayer.currentActivity, catcherInfo, openSubmitPhoneNumber);

				} catch (Exception e) {
					Log.e(TAG, "initExceptionCatcher Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after initExceptionCatcher  =========================================");
	}

	/**
	 * Sends only a non-null address. On null Unity gets no callback at all, so the game cannot
	 * tell null from a reply that has not come yet.
	 */
	public static void getMacAddress()
	{
		Log.d(TAG, "======================================   before getMacAddress  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String macAddress = DeviceInfo.getMacAddress();
					if (macAddress != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetMacAddressCallback", macAddress);
					}
				} catch (Exception e) {
					Log.e(TAG, "getMacAddress Exception " + e.getMessage());
				}
			}
		});
		
		Log.d(TAG, "======================================   after getMacAddress  =========================================");
	}
	
	/**
	 * Same rule as the MAC address: a null id sends nothing.
	 */
	public static void getDeviceID() {
		Log.d(TAG, "======================================   before getDeviceID  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String deviceID = DeviceInfo.getDeviceID();
					if (deviceID != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetDeviceIDCallback", deviceID);
					}
				} catch (Exception e) {
					Log.e(TAG, "getDeviceID Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after getDeviceID  =========================================");
	}
	
	/**
	 * Shows the install prompt on every tenth eligible call, counted in the persisted "run_times"
	 * value: 0 shows it, 1 to 9 only count, 10 shows it again. A call is eligible when an activity
	 * exists and the model is neither obox nor a "much" model. Otherwise the callback goes at once
	 * to the fixed object "SnailPluginsUtils".
	 */
	public static void installFreeStore(String apkName) {
		Log.d("TAG", "===installFreeStore=================================== installFreeStore called");
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d("TAG", "enter handler...");
						final Activity activity = UnityPlayer.currentActivity;
						if (activity != null && !isObox() && !isMuchPhone()) {
							Log.d("TAG", "please install free store");
							// ShareUtil.read falls back to 0, so the very first eligible call on a
							// fresh install shows the dialog.
							final int runTimes = ShareUtil.read("run_times", 0);
							// When the count is not divisible by 10, no dialog opens and no
							// callback is sent. installFreeStoreCallback arrives only from a
							// button or from the ineligible branch.
							if (runTimes % 10 == 0) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
								String dialogMessage = "立刻安装免流量游戏平台“免商店”，即可享受下载，更新，畅玩免流量等特权。";
								dialog.setMessage(dialogMessage);
								// Not cancelable, so the dialog closes only through one of its two
								// buttons, and both send the callback.
								dialog.setCancelable(false);
								dialog.setPositiveButton("安装", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The callback follows the install call immediately,
										// inside the same click handler.
										SnailUtil.installApp(activity, apkName);
										UnityPlayer.UnitySendMessage("SnailPluginsUtils", "installFreeStoreCallback", "");
									}
								});
								dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										UnityPlayer.UnitySendMessage("SnailPluginsUtils", "installFreeStoreCallback", "");
									}
								});
								dialog.show();
								Log.d("TAG", "show install dialog");
							}
							// Increments whether or not the dialog was shown, so a stored 9
							// becomes 10 and the next eligible call shows it.
							ShareUtil.save("run_times", runTimes + 1);
						} else {
							Log.d("TAG", "free store already installed");
							UnityPlayer.UnitySendMessage("SnailPluginsUtils", "installFreeStoreCallback", "");
							Log.d("TAG", "callback finished");
						}

					} catch (Exception e) {
						Log.e("MainTAG", e.getMessage());
					}
				}

			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}

	}
	
	/**
	 * The RuntimeException is not caught inside the runnable, so it propagates out of the
	 * handler's dispatch to the thread's uncaught-exception handler.
	 */
	public static void crashForJava()
	{
		Log.d(TAG, "======================================   before crashForJava  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "======================================   trigger java scrash  =========================================");
				throw new RuntimeException("Raise a Java exception for test");
			}
		});
		
		Log.d(TAG, "======================================   after crashForJava  =========================================");
	}
	
	/**
	 * Calls GoogleBreakpad.nativeCrash on the handler; whether that crash is captured depends on
	 * the enable flag set in initExceptionCatcher.
	 */
	public static void crashForNative()
	{
		Log.d(TAG, "======================================   before crashForNative  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				GoogleBreakpad.nativeCrash();
			}
		});
		
		Log.d(TAG, "======================================   after crashForNative  =========================================");
	}
	
	public static void localNotification(final String title, final String message, final int type, final int week, final int hour, final int minute)
	{
		Log.d(TAG, "======================================   before localNotification  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after localNotification  =========================================");
	}

	public static void localLargeNotification(final String title, final String message, final int type, final int week, final int hour, final int minute) {
		Log.d(TAG,
				"======================================   before localLargeNotification  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "==========================  localLargeNotification title:"
							+ title + "    message:" + message);
				} catch (Exception e) {
					Log.e(TAG, "localLargeNotification Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after localLargeNotification  =========================================");
	}

	/**
	 * 记录通知的提醒方式
	 * @param title
	 * @param message
	 * @param week 一周中的哪天
	 * @param type	1：指定时间提醒，2：几分钟后提醒，3：每天提醒，4：每周提醒
	 * @param hour  小时
	 * @param minute	分钟
	 */
	private static void sendNotification(String title, String message, int week, int type, int hour, int minute) {

		// Types outside 1 to 4 match no case and log nothing. This method takes week before type,
		// the reverse of the public notification methods' type-then-week order, so callers must
		// swap the two.
		switch (type){
			case 1:
				Log.d(TAG, "==========================  localLargeNotification notify at hour: " + hour + " , minute: " + minute);
				break;
			case 2: //minute为分钟数
				Log.d(TAG, "==========================  localLargeNotification notify after " + minute + " minutes");
				break;
			case 3:
				Log.d(TAG, "==========================  localLargeNotification notify everyday at hour: " + hour + " , minute: " + minute);
				break;
			case 4:
				Log.d(TAG, "==========================  localLargeNotification notify every week " + week + " at hour: " + hour + " , minute: " + minute);
				break;
		}
	}

	public static void cancelNotification()
	{
		Log.d(TAG, "======================================   before cancelNotification  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Log.d(TAG, "======================================   after cancelNotification  =========================================");
	}

	/********************************************* 生命周期ID **************************************/
	public static void getLifeCycleID()
	{
		// Sends only a non-null id, and exceptions are logged, so a missing lifecycle id produces
		// no callback.
		Log.d(TAG, "======================================   before getLifeCycleID  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String lifeCycleId = AppInfo.getLifeCycleId();
					if (lifeCycleId != null) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetLifeCycleIDCallback", lifeCycleId);
					}
				} catch (Exception e) {
					Log.e(TAG, "getLifeCycleID Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after getLifeCycleID  =========================================");
	}
	
	/************************************************************场景**************************************************************/
	public static void changeScene(final String sceneId)
	{
		// Runs GameScene.setSceneId on the caller's thread rather than through the handler, so the
		// scene id is set before this returns.
		Log.d(TAG, "======================================   before changeScene  =========================================");
		try {
			GameScene.setSceneId(sceneId);
		}catch (Exception e) {
			Log.e(TAG, "changeScene Exception " + e.getMessage());
			
		}
		Log.d(TAG, "======================================   after changeScene  =========================================");
	}
	
	public static void getBatteryLevel()
	{
		Log.d(TAG, "======================================   before getBatteryLevel  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Sends the level as text, so 57 becomes "57".
					int batteryLevel = DeviceInfo.getBatteryLevel();
					UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetBatteryLevelCallback", "" + batteryLevel);
				} catch (Exception e) {
					Log.e(TAG, "getLifeCycleID Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after getBatteryLevel  =========================================");
	}

	/**
	 * Writes the text to the clipboard through the handler; nothing is sent back to Unity, and
	 * failures are only logged.
	 */
	public static void setCopy(final String text)
	{
		Log.d(TAG, "======================================   before setCopy  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					SnailUtil.putPastPadString(text);
					Log.d(TAG,"=========================== putPastPadString ===========================");
				} catch (Exception ex) {
					Log.e(TAG, "putPastPadString error ", ex);
				}
			}
		});
		Log.d(TAG, "======================================   after setCopy  =========================================");
	}

	/**
	 * Must be called from a thread other than the handler's, because the read runs there while
	 * this loop blocks the caller. It returns only after the read sets the flag or about 5 seconds
	 * pass, then sends clipboardContent if it is non-null.
	 */
	public static void getPaste()
	{
		Log.d(TAG, "======================================   before getPaste  =========================================");
		// A read that came after an earlier call gave up must not end this call's wait.
		isGetClipboardContent = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG,"=========================== pullPastPadString ===========================");
					clipboardContent = SnailUtil.pullPastPadString();
					isGetClipboardContent = true;
				} catch (Exception ex) {
					Log.e(TAG, "pullPastPadString error ", ex);
				}
			}
		});
		// Wait up to 5 seconds for the clipboard to be read on the handler thread
		long startTime = System.currentTimeMillis();
		// Polls every 10 ms. A read that finishes after 120 ms ends the wait after about 12 to 13
		// sleeps, and one that never finishes exits just past 5000 ms.
		while(!isGetClipboardContent)
		{
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if((System.currentTimeMillis() - startTime) > 5000){
				break;
			}
		}
		isGetClipboardContent = false;
		// Sent whenever it is non-null, whether or not this call's read finished in time. A null
		// value sends nothing to Unity.
		if(clipboardContent != null) {
			UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetPasteCallback", clipboardContent);
		}
		Log.d(TAG, "======================================   after getPaste  =========================================");
	}

	public static void hideKeyBoard()
	{
		Log.d(TAG, "======================================   before hideKeyBoard  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		Log.d(TAG, "======================================   after hideKeyBoard  =========================================");
	}
	
	/**
	 * Case-insensitive substring test on Build.MODEL, so "OBOX-2" gives true. An empty or null
	 * model gives false.
	 */
	public static boolean isObox() {
		String modeInfos = Build.MODEL;
		if (!TextUtils.isEmpty(modeInfos)) {
			return modeInfos.toLowerCase().contains("obox");
		}
		return false;
	}

	/**
	 * Delegates to DeviceInfo.isRoot and returns its answer synchronously, not through
	 * UnitySendMessage.
	 */
	public static boolean isRoot() {
		return DeviceInfo.isRoot();
	}

	public static boolean isMuchPhone() {
		String modelInfos = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(modelInfos)) {
			modelInfos = modelInfos.toLowerCase();
			// The model is lowercased first, so "W2M Plus" becomes "w2m plus" and matches, while
			// "Pixel" matches none of the three substrings.
			if (modelInfos.contains("much") || modelInfos.contains("w3d")
					|| modelInfos.contains("w2m")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a CreateRoleParam and hands it to AnySDK.createRole on the handler. This call is not
	 * gated by IS_ANYSDK, unlike collectSubmitLogin. VipLevel goes in as an int param here, while
	 * collectSubmitLogin converts it to a string.
	 */
	public static void callCreateRoleFunction(final String strRoleName, final String strRoleId,
			final String strServrName, final String strServrID, final int VipLevel,
			final int RolePower, final long GameBalance, final String PartyName, final String extra) {
		Log.d(TAG, "======================================   before callCreateRoleFunction  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {

					CreateRoleParam createRoleParam = new CreateRoleParam()
							.roleName(strRoleName)
							.roleId(strRoleId)
							.serverId(strServrID)
							.serverName(strServrName)
							.param("VipLevel",VipLevel)
							.param("RolePower", RolePower)
							.param("GameBalance",GameBalance)
							.param("PartyName",PartyName);
					AnySDK.createRole(createRoleParam);

				} catch (Exception e) {
					Log.e(TAG, "callCreateRoleFunction Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after callCreateRoleFunction  =========================================");
	}
	
	/**
	 * Sends level, server and extra params to AnySDK.roleLevelUp; no role name or id is set on
	 * this param. nRoleLevel is converted to a string, so 40 becomes "40".
	 */
	public static void callRoleLevelUpFunction(final int nRoleLevel, final String strServrName,
			final String strServrID, final int VipLevel, final int RolePower,
			final long GameBalance, final String PartyName, final String extra) {
		Log.d(TAG, "======================================   before callRoleLevelUpFunction  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {

					RoleLevelUpParam roleLevelUpParam = new RoleLevelUpParam()
							.roleLevel(String.valueOf(nRoleLevel))
							.serverName(strServrName)
							.serverId(strServrID)
							.param("VipLevel",
									VipLevel)
							.param("RolePower",
									RolePower)
							.param("GameBalance",
									GameBalance)
							.param("PartyName", PartyName);

					AnySDK.roleLevelUp(roleLevelUpParam);

				} catch (Exception e) {
					Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after callRoleLevelUpFunction  =========================================");
	}
	
	
	
	/**
	 * Starts the library's watcher with both package arrays as received, on the handler thread and
	 * with the Unity activity.
	 */
	public static void StartCheckAcc(final String[]  cantInstalls ,final String[] cantRuns ){
		Log.d(TAG, "======================================   after StartCheckAcc  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					SnailUtil.startIllegalAppWatcher(UnityPlayer.currentActivity, cantInstalls, cantRuns);
				} catch (Exception e) {
					Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after StartCheckAcc  =========================================");
	}

	public static void openBrowser(final String url){
		Log.d(TAG, "======================================   before openBrowser  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// An ACTION_VIEW intent on the parsed URI. If no installed app handles it,
					// startActivity throws ActivityNotFoundException, which is caught and logged.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					UnityPlayer.currentActivity.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "openBrowser Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after openBrowser  =========================================");
	}

	/**
	 * Posts REQ_ADD37ICON through the direct-handleMessage path; enable37Icon does the same with
	 * REQ_ENABLE37ICON.
	 */
	public static void add37Icon(){
		Log.d(TAG, "======================================   before add37Icon  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_ADD37ICON;
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "openBrowser Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after add37Icon  =========================================");
	}

	/**
	 * Passes the token under the key "token" with REQ_HuaWeiPayOK, for the PlatformHandler side to
	 * read.
	 */
	public static void SendHuaweiPayOK(final String token){
		Log.d(TAG, "======================================   before SendHuaweiPayOK  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_HuaWeiPayOK;
					Bundle b = new Bundle();
					b.putString("token", token);
					msg.setData(b);
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "openBrowser Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after SendHuaweiPayOK  =========================================");
	}

	/**
	 * Posts REQ_ENABLE37ICON with no Bundle data.
	 */
	public static void enable37Icon(){
		Log.d(TAG, "======================================   before enable37Icon  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = PlatformHandler.REQ_ENABLE37ICON;
					handler.handleMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "openBrowser Exception " + e.getMessage());
				}
			}
		});
		Log.d(TAG, "======================================   after enable37Icon  =========================================");
	}
	
	
	/**
	 * anysdk回调
	 */

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "======================================   onStart  =========================================");
		// Each lifecycle callback from here on calls super first and then forwards to the SDK
		// delegate, and only when IS_ANYSDK is true.
		if(IS_ANYSDK){
			AnySDKActivityDelegate.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(IS_ANYSDK){
			AnySDKActivityDelegate.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "======================================   onResume  =========================================");
		if(IS_ANYSDK){
			Log.d(TAG, "======================================   onResume in =========================================");
			AnySDKActivityDelegate.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "======================================   onPause  =========================================");
		if(IS_ANYSDK){
			Log.d(TAG, "======================================   onPause in =========================================");
			AnySDKActivityDelegate.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "======================================   onDestroy  =========================================");
		if(IS_ANYSDK){
			AnySDKActivityDelegate.onDestroy();
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back does not finish the activity. With the sub-SDK it asks
		// AnySDK to exit; without it, Back does nothing.
		if(IS_ANYSDK){
			AnySDK.exitGame();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult call");
		// super runs first so Unity's own handling happens before the SDK delegate sees the
		// result.
		super.onActivityResult(requestCode, resultCode, data);
		if(IS_ANYSDK){
			AnySDKActivityDelegate.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "======================================   onStop  =========================================");
		if(IS_ANYSDK){
			Log.d(TAG, "======================================   onStop in  =========================================");
			AnySDKActivityDelegate.onStop();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent call");
		super.onNewIntent(intent);
		// Forwarded without checking IS_ANYSDK. The configuration-change and permission-result
		// overrides below do the same, so these three reach the delegate even when the sub-SDK
		// class is absent.
		AnySDKActivityDelegate.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged call");
		super.onConfigurationChanged(newConfig);
		AnySDKActivityDelegate.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult call");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AnySDKActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Runs on the caller's thread. An already-granted permission sends RequestPermissionGranted at
	 * once. Otherwise the library requests it and its listener sends Granted or Denied, each with
	 * the permission name as the payload.
	 */
	public static void gameOnPermissionHandle(String permission) {
		if (!SnailUtil.checkPermissionGranted(permission)) {
			SnailUtil.requestPermissionNew(UnityPlayer.currentActivity, permission, new PermissionListener() {
				@Override
				public void onGranted(String permission) {
					MainActivity.sendMessageToPlatform("RequestPermissionGranted", permission);
				}

				@Override
				public void onDenied(String permission) {
					MainActivity.sendMessageToPlatform("RequestPermissionDenied", permission);
				}
			});
		} else {
			sendMessageToPlatform("RequestPermissionGranted", permission);
		}
	}

	/**
	 * Only frame reaches ActionLog.sendDeviceFrame, and the runnable has no try/catch around that
	 * call.
	 */
	public static void frameRateCollect(String address, final int frame){
		Log.d(TAG, "======================================   before frameRateCollect  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				ActionLog.sendDeviceFrame(frame);
			}
		});
		Log.d(TAG, "======================================   after frameRateCollect  =========================================");
	}

	/**
	 * Shared by the permission callbacks: the message name picks the Unity method and the
	 * permission string is the payload.
	 */
	private static void sendMessageToPlatform(String messageName, String permission) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, messageName, permission);
	}

	/**
	 * Returns synchronously, unlike the get* methods that reply through UnitySendMessage.
	 */
	public static String getDeviceName(){
		return DeviceInfo.getDeviceName();
	}
	
    /**
     * Posts the same uncaught RuntimeException as crashForJava, so it reaches the thread's
     * uncaught-exception handler in the same way.
     */
    public static void testJavaCrash()
    {
    	Log.d(TAG, "======================================   before testJavaCrash  =========================================");
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "======================================   trigger java scrash  =========================================");
				throw new RuntimeException("Raise a Java exception for test");
			}
		});
		
		Log.d(TAG, "======================================   after testJavaCrash  =========================================");

    }

	/**
	 * Runs on the caller's thread. The result listener is registered with QRCodeScanner before
	 * CaptureActivity starts. Only a successful scan reaches Unity, through OnQrCodeCallback; a
	 * cancel is just logged.
	 */
	public static void startQrCode()
	{
		Log.d(TAG, "======================================   before startQrCode  =========================================");
		QRCodeScanner.scan(UnityPlayer.currentActivity, new QRCodeScanner.ScanListener() {

			@Override
			public void onSuccess(String scanResult) {
				UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnQrCodeCallback", scanResult);
				Log.d(TAG, "二维码扫描成功结果返回到游戏");
			}

			@Override
			public void onCanceled() {
				Log.d(TAG, "二维码扫描失败");
			}
		});
		Intent intent = new Intent(UnityPlayer.currentActivity, CaptureActivity.class);
		UnityPlayer.currentActivity.startActivity(intent);
		Log.d(TAG, "======================================   before startQrCode  =========================================");

	}

	/**
	 * Appends the current millisecond time to the type: "img" at 1234 ms gives "img1234", and a
	 * null type gives just "1234".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static void showNotice( String url, int offsetX, int offsetY, float width, float height)
	{
		Log.v("appstore", "showNotice" );

		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.v("appstore", "showNotice|" + "showWebPage" );
				// Centres the page with the given offsets. The size goes as height then width, the
				// reverse of this method's own parameter order, so keep that order when editing.
				WebManager.showWebPage(UnityPlayer.currentActivity, url, Gravity.CENTER,
						offsetX, offsetY, height, width);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On gaining focus on API 19 or later, sticky immersive mode hides the status and
		// navigation bars, and a swipe shows them only briefly. On losing focus, or on older
		// versions, it falls back to FLAG_FULLSCREEN, which hides only the status bar.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

}
