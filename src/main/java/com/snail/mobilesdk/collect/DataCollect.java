package com.snail.mobilesdk.collect;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;

public class DataCollect {
	public static String baseAddress = "http://crashlogs.collector.example/crashlogs";

	public static void init(String xurl){
		DataCollect.init(xurl, false);
	}
	
	public static void init(String xurl, boolean oversea){
		if (!TextUtils.isEmpty(xurl) && !TextUtils.isEmpty(xurl.trim())) {
			// 去除url结尾的'/'符号
			String str = xurl.trim();
			if (str.charAt(str.length() - 1) == '/') {// 如果以'/'结尾,则去除
				str = str.substring(0, str.length() - 1);
			}
			baseAddress = str;
		}
		MobileSDK.isOversea = oversea;
	}
}
