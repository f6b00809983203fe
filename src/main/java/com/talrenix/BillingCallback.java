/*
 * Maps action names to result handlers. Callers register handlers with addAction, and onCallback
 * later delivers a result code and arguments to the handler for that action on the main thread. A
 * result for an action with no handler is dropped without notice.
 */
package com.talrenix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BillingCallback {
	private static final String TAG = "@CyroRel." + BillingCallback.class.getSimpleName();
	public static final String ACTION_LOGIN = "action.login";//登录
	public static final String ACTION_ACTIVE = "action.active";//激活
	public static final String ACTION_SELECT_PAYMENT_STATE = "action.select.payment";//选择支付方式
	public static final String ACTION_BIND_ACCOUNT = "action.bind.account";//绑定账号
	public static final String ACTION_BIND_MOBILE = "action.bind.mobile";//绑定手机
	public static final String ACTION_BIND_EMAIL = "action.bind.email";//绑定邮箱
	public static final String ACTION_MODIFY_PWD = "action.modify.pwd";//修改密码
	public static final String ACTION_BIND_EPS = "action.bind.eps";//绑定防沉迷
	public static final String ACTION_CREATE_ORDER = "action.create.order";//创建订单
	public static final String ACTION_PAYMENT = "action.payment";//支付
	
	/**
	 * One handler per action: calling addAction again with the same action replaces the earlier
	 * handler.
	 */
	private Map<String, BillingCallbackResult> map = new HashMap<String, BillingCallbackResult>();

	public void addAction(String action,BillingCallbackResult billingCallbackResult ) {
		map.put(action, billingCallbackResult);
	}
	
	public Set<String> getActions() {
		// This is the map's live key view, so later addAction calls show up in it.
		return map.keySet();
	}
	
	public void onCallback(final int resultCode,final String action,final String[] args) {
		if(map.containsKey(action)) {
			// Posting to the main looper means the handler always runs later on the UI thread,
			// even when onCallback is already called there.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try{
						// The handler is looked up when the task runs, not when it is posted, and
						// an exception it throws is logged instead of reaching the caller.
						map.get(action).onResult(resultCode,action, args);
					} catch (Exception e) {
						Log.e(TAG, "", e);
					}
				}
			});
		}
	}
	
}
