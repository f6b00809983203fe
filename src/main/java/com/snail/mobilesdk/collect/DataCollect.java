/*
 * Holds the shared base collection address; init replaces it with a trimmed URL unless the URL is
 * blank, and always sets the SDK oversea flag.
 */
package com.snail.mobilesdk.collect;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;

public class DataCollect {
	public static String baseAddress = "http://crashlogs.collector.example/crashlogs";

	public static void init(String url){
		DataCollect.init(url, false);
	}
	
	public static void init(String url, boolean oversea){
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
			// 去除url结尾的'/'符号
			String address = url.trim();
			// Strips only one trailing slash, so "a//" becomes "a/".
			if (address.charAt(address.length() - 1) == '/') {// 如果以'/'结尾,则去除
				address = address.substring(0, address.length() - 1);
			}
			baseAddress = address;
		}
		MobileSDK.isOversea = oversea;
	}
}
