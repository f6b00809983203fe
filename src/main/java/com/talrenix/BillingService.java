/*
 * Provides the static entry points of the billing SDK. Each call sets up the engine with the given
 * context and builds host addresses for the current sandbox flag. It then checks the arguments,
 * stores a new ImportParams holding the callback in the DataCache singleton and passes work to a
 * new BillingLogic. setSandBox must run before an entry point, because the flag is read during
 * initContext. Each call replaces importParams, so responses to earlier requests that are still
 * pending go to the newest callback.
 */
package com.talrenix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talrenix.data.DataCache;
import com.talrenix.data.HostParams;
import com.talrenix.data.ImportParams;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

public class BillingService {
	private static final String TAG = "@CyroRel." + BillingService.class.getSimpleName();
	public static final String VERSION = "version: 1.0.5";
	
	/**
	 * This returns false only for a null context. Every successful call rebuilds the host
	 * parameters, so a later setSandBox takes effect on the next entry point.
	 */
	public static Boolean initContext(Context context) {
		if (context == null) {
			LogUtil.d(TAG, "initContext--context is null");
			return false;
		}
		
		MyEngine.getEngine().setContext(context);
		MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);
		
		initHostParams();
		
		return true;
	}

	/**
	 * Each host is read from a string resource, and the built-in literal is used when the lookup
	 * throws.
	 */
	protected static void initHostParams() {
		HostParams hostParams = new HostParams();
		if (DataCache.getInstance().isSandbox) {
			try {
				hostParams.hostImprest = ResUtil.getString("cyrorel_sandbox_host_imprest");
			} catch (Exception e){
				hostParams.hostImprest = "203.0.113.72:8001";
			}
			try {
				hostParams.hostBusiness = ResUtil.getString("cyrorel_sandbox_host_business");
			} catch (Exception e){
				hostParams.hostBusiness = "business.api.sandbox.example";
			}
			
		} else {
			try {
				hostParams.hostImprest = ResUtil.getString("cyrorel_official_host_imprest");
			} catch (Exception e){
				hostParams.hostImprest = "imprest.api.example";
			}
			try {
				hostParams.hostBusiness = ResUtil.getString("cyrorel_official_host_business");
			} catch (Exception e){
				hostParams.hostBusiness = "passport.api.example";
			}
		}
		
		DataCache.getInstance().hostParams = hostParams;
	}
	
	public static void setSandBox(boolean isSandBox) {
		Log.d(TAG, "BillingService.setSandBox("+isSandBox+");");
		
		DataCache.getInstance().isSandbox = isSandBox;
	}
	
	/**
	 * 请提交服务器创建订单
	 * @param context 
	 * @param accountId
	 * @param partnerId
	 * @param serverId
	 * @param extra
	 * @param billingCallback
	 */
	public static void createThirdOrder(Context context,String accountId,String partnerId,String serverId,Bundle extra,BillingCallback billingCallback) {
		
		Log.d(TAG, "BillingService.createThirdOrder(" 
		+ "context=" + context
		+ ",accountId=" + accountId
		+ ",partnerId=" + partnerId
		+ ",serverId=" + serverId
		+ ",extra=" + extra
		+ ",billingCallback=" + billingCallback
		+ ");");

		if(!initContext(context)){
			return;
		}

		// TextUtils.isEmpty treats null and "" alike; a failed check shows an alert and returns
		// before importParams is replaced.
		if(TextUtils.isEmpty(accountId)) {
			AlertUtil.show(context, "accountId param is null");
			return;
		}
		if(TextUtils.isEmpty(partnerId)) {
			AlertUtil.show(context, "partnerId param is null");
			return;
		}
		if(TextUtils.isEmpty(serverId)) {
			AlertUtil.show(context, "serverId param is null");
			return;
		}
		//partnerId不足3位时左补0
		while(partnerId.length() < 3) {
			partnerId = "0"+partnerId;
		}
		// A default callback has no registered actions, so results from this request reach no
		// handler.
		if(billingCallback == null) {
			billingCallback = new BillingCallback();
		}
		
		
		ImportParams importParams = new ImportParams();
		importParams.extra = extra;
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createThirdOrderNo(accountId, partnerId, serverId);
	}
	
	/**
	 * 请提交服务器创建订单
	 * @param context
	 * @param extra
	 * @param billingCallback
	 */
	public static void createOrder(Context context,Bundle extra,BillingCallback billingCallback) {
		
		Log.d(TAG, "BillingService.createOrder(" 
		+ "context=" + context
		+ ",extra=" + extra
		+ ",billingCallback=" + billingCallback
		+ ");");

		if(!initContext(context)){
			return;
		}
		
		if(billingCallback == null) {
			billingCallback = new BillingCallback();
		}
		
		
		ImportParams importParams = new ImportParams();
		importParams.extra = extra;
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createOrderNo();
	}
	
	/**
	 * 防沉迷查询
	 */
	public static void queryEPS(Context context,String account,BillingCallback billingCallback) {
		
		Log.d(TAG, "BillingService.queryEPS(" 
		+ "context=" + context
		+ ",account=" + account
		+ ",billingCallback=" + billingCallback
		+ ");");

		if(!initContext(context)){
			return;
		}
		
		if(TextUtils.isEmpty(account)) {
			AlertUtil.show(context, "account param is null");
			return;
		}
		if(billingCallback == null) {
			billingCallback = new BillingCallback();
		}
		
		// Only the callback is stored here; extra keeps the new ImportParams' default.
		ImportParams importParams = new ImportParams();
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.queryEPS(account);
	}
}
