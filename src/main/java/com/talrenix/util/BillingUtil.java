package com.talrenix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrorel.os.MyEngine;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Pattern;

public class BillingUtil {

	public static String getUUID() {
		return getDeviceID();
	}

	/**
	 * 设备的唯一标识。优先使用已保存的值，否则取设备序列号，再否则随机生成，并保存。
	 * 
	 */
	public static String getDeviceID() {
		
		// A fresh configuration object is made on each call. The stored preference, not this
		// object, carries the id between calls.
		BillingConfiguration billingConfiguration = new BillingConfiguration(MyEngine.getEngine().getContext());

		String uuid = billingConfiguration.getUUID();
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		} else {
			String deviceId = Build.SERIAL;
			// Serials of four characters or fewer, and the platform's UNKNOWN placeholder, are
			// rejected. For example, a serial "0123" fails the length test and a random UUID is
			// stored instead.
			if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 4 && !Build.UNKNOWN.equals(deviceId)) {
				billingConfiguration.setUUID(deviceId);
				return deviceId;
			} else {
				uuid = UUID.randomUUID().toString();
				billingConfiguration.setUUID(uuid);
				return uuid;
			}
		}
	}
	
	// 判断网络是否可用
	public static boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) MyEngine
					.getEngine().getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A null info means no active network. The network must be both available and
			// connected for true.
			if (info != null && info.isAvailable() && info.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	
    public static String getLocalIp()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
               NetworkInterface intf = en.nextElement();

               // Interfaces that are loopback, virtual, down or named ppp0 are skipped, so a
               // device with only those returns 127.0.0.1.
               if (intf.isLoopback()||intf.isVirtual()||!intf.isUp()||intf.getName().equals("ppp0"))
                   continue;

               for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
               {
                  InetAddress inetAddress = enumIpAddr.nextElement();

                  // Only IPv6 is skipped, so the first address of any other kind is accepted.
                  if (inetAddress instanceof Inet6Address)
                      continue;

                  // Returns the first accepted address of the first accepted interface, in
                  // enumeration order. It does not pick the best route.
                  return inetAddress.getHostAddress();
               }
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
            
         return "127.0.0.1";
	}
	
	// 获取Mac
	public static String getLocalMac() {
		try {
			WifiManager wm = (WifiManager) MyEngine.getEngine().getContext()
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = wm.getConnectionInfo();
			// An empty string comes back only when info is null or an exception is thrown.
			// Otherwise whatever getMacAddress gives is returned unchanged.
			if (info != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	// 获取程序版本号
	public static String getAppVersion() {
		try {
			Context context = MyEngine.getEngine().getContext();
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	// 获取IMEI
    public static String getIMEICode(){
    	try {
    		TelephonyManager telephonyManager = (TelephonyManager) MyEngine.getEngine().getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Missing phone permission or an absent telephony service surfaces as an exception
			// here and yields an empty string.
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return "";
    }

    // 获取运营商信息
    public static String getProviderName(){
    	try {
    		TelephonyManager telephonyManager = (TelephonyManager) MyEngine.getEngine().getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String iMSI = telephonyManager.getSubscriberId();
			if (!TextUtils.isEmpty(iMSI)) {
			    // Subscriber-id prefixes map to codes: 46000 and 46002 give "2", 46001 gives "1"
			    // and 46003 gives "3". Any other prefix, an empty id or an exception returns an
			    // empty string.
			    if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
			        return "2";
			    } else if (iMSI.startsWith("46001")) {
			        return "1";
			    } else if (iMSI.startsWith("46003")) {
			        return "3";
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return "";
    }
    
    // 判断字符串是否全部为中文
    public static Boolean isChinese(String str) {
		Boolean allChinese = false;
		if (str == null || str.equals("")){
			return allChinese;
		}
		
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");			
		if(p.matcher(str).matches()){
			allChinese = true;
		}
		return allChinese;
	}
    
}
