/*
 * Sends the three billing server requests: a third-party order, an EPS query and a plain order.
 * Each request uses a new HttpApp with its own listener and reports back through the
 * BillingCallback held in DataCache.importParams, which must be set before a request's response
 * arrives. For order requests, server code 1 reports 1 with the order number. Any other code
 * reports 0 with null arguments and shows the server message as a toast. A transport failure
 * reports 0 without a toast.
 */
package com.talrenix;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.talrenix.data.DataCache;
import com.talrenix.page.EpsPage;
import com.talrenix.session.CreateImprestOrderSession;
import com.talrenix.session.CreateOrderSession;
import com.talrenix.session.EPSQuerySession;
import com.talrenix.util.BillingConfiguration;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;

public class BillingLogic {
	private static final String TAG = "@CyroRel." + BillingLogic.class.getSimpleName();
	
	private Context context;
	private BillingConfiguration configuration;
	
	public BillingLogic(Context context) {
		this.context = context;
		configuration = new BillingConfiguration(context);
	}

	private Context getContext() {
		return context;
	}
	
	/**
	 * 创建第三方订单号
	 */
	public void createThirdOrderNo(String aid,String partnerId,String serverId) {
		// A new HttpApp per call gives each request its own listener, so overlapping requests do
		// not replace each other's handlers.
		HttpApp httpApp = new HttpApp(getContext());
		CreateImprestOrderSession httpSession = new CreateImprestOrderSession(aid,partnerId,serverId);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if(httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					// The response body is assumed to be a String and is parsed by the session's
					// own Response type.
					String responseData = (String)httpSession.getResponseData();
					CreateImprestOrderSession.Response response = new CreateImprestOrderSession.Response(responseData);
					String action = BillingCallback.ACTION_CREATE_ORDER;
					// Only code 1 counts as created; the result arguments are then a one-element
					// array holding the order number.
					if(response.getCode() == 1) {
						String orderNo = response.getOrderNo();
						DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{orderNo});
					} else {
						DataCache.getInstance().importParams.billingCallback.onCallback(0, action, null);
						Toast.makeText(BillingLogic.this.getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// When the request itself fails, no response is parsed and the caller gets 0
					// with null arguments.
					DataCache.getInstance().importParams.billingCallback.onCallback(0, BillingCallback.ACTION_CREATE_ORDER, null);
				}
			}
		});
		httpApp.request(httpSession);
	}
	
	/**
	 * 查询防沉迷
	 */
	public void queryEPS(final String account) {
		HttpApp httpApp = new HttpApp(getContext());
		EPSQuerySession httpSession = new EPSQuerySession(account);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if(httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					String responseData = (String)httpSession.getResponseData();
					EPSQuerySession.Response response = new EPSQuerySession.Response(responseData);
					// In this branch EpsPage is opened with the account as "username" and no
					// callback is sent from here.
					if(response.isEpsFillIn()) {
						Bundle args = new Bundle();
						args.putString("username", account);
						BillingActivity.startPage(EpsPage.class, args);
					} else {
						String action = BillingCallback.ACTION_BIND_EPS;
						// Unlike the order calls, the server's code is passed through unchanged,
						// with its message as the single argument.
						DataCache.getInstance().importParams.billingCallback.onCallback(response.getCode(), action, new String[]{response.getMessage()});
					}
				} else {
					DataCache.getInstance().importParams.billingCallback.onCallback(0, BillingCallback.ACTION_BIND_EPS, null);
				}
			}
		});
		httpApp.request(httpSession);
	}
	
	/**
	 * 创建订单号
	 */
	public void createOrderNo() {
		HttpApp httpApp = new HttpApp(getContext());
		CreateOrderSession httpSession = new CreateOrderSession();
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				if(httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					String responseData = (String)httpSession.getResponseData();
					CreateOrderSession.Response response = new CreateOrderSession.Response(responseData);
					String action = BillingCallback.ACTION_CREATE_ORDER;
					// Same mapping as createThirdOrderNo: code 1 reports 1 with the order number,
					// and anything else reports 0 and shows a toast.
					if(response.getCode() == 1) {
						String orderNo = response.getOrderNo();
						DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{orderNo});
					} else {
						DataCache.getInstance().importParams.billingCallback.onCallback(0, action, null);
						Toast.makeText(BillingLogic.this.getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					DataCache.getInstance().importParams.billingCallback.onCallback(0, BillingCallback.ACTION_CREATE_ORDER, null);
				}
			}
		});
		httpApp.request(httpSession);
	}
	
}
