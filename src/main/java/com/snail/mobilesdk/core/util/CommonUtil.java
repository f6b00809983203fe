/*
 * Static helpers that report app, device, network, memory, CPU and screen facts, most of them
 * through the Context returned by MobileSDK.getContext(), so that context must exist before those
 * calls. Localised text goes from getString either to getStringFromJson, which searches
 * translationJson for the language stored by setSelectedLanguage, or to getDefaultString, which
 * picks a table by system language. getUUID and getDeviceID create their identifiers once and
 * persist them through ShareUtil, while getLifeCycleId lives only in a static field. Permission
 * requests keep one listener in a static field that the notify methods later call. Many helpers
 * catch exceptions and return a fallback value.
 */
package com.snail.mobilesdk.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	public static final String TAG = "CommonUtil";

	/**
	 * Resource type names passed as the type argument of getResId, such as drawable or layout.
	 */
	public static final String TYPE_DRAWABLE = "drawable";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_ID = "id";
	public static final String TYPE_COLOR = "color";

	/**
	 * ShareUtil key that holds the chosen language code; getSelectedLanguage reads it and
	 * setSelectedLanguage writes it.
	 */
	public static final String SELECTED_LANGUAGE = "select_language_key";

	/**
	 * ShareUtil key for the value getUUID persists, kept apart from SHARE_DEVICE_ID so the two
	 * identifiers are independent.
	 */
	public static final String SHARE_UUID_ID = "u_u_d_s";

	public static final String SHARE_DEVICE_ID = "u_d_s";

	/**
	 * Per-process session id, filled lazily by getLifeCycleId; it is not persisted, so a new
	 * process gets a new value unless other code assigns one.
	 */
	public static String lifeCycleId;

	/**
	 * JSON array text searched by getStringFromJson; while it is null or empty, getString uses the
	 * built-in default strings instead.
	 */
	public static String translationJson;

	/**
	 * One listener shared by all permission requests; each requestPermission or
	 * requestPermissionNew call replaces the previous one.
	 */
	private static PermissionListener permissionListener;

	public static String getAppPackage()
	{
		return MobileSDK.getContext().getPackageName();
	}

	/**
	 * Returns null when the package info cannot be read, so callers must handle null.
	 */
	public static String getAppVersion()
	{
		try {
			return MobileSDK.getContext().getPackageManager()
					.getPackageInfo(getAppPackage(), 0).versionName;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * versionCode of the installed package, or 0 when the lookup throws.
	 */
	public static int getAppVersionCode()
    {
        try {
            return MobileSDK.getContext().getPackageManager()
                    .getPackageInfo(getAppPackage(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return 0;
    }
	
	/**
	 * Looks up a resource id by name and type in this app's package, e.g. getResId("title",
	 * TYPE_STRING); getIdentifier returns 0 when no such resource exists.
	 */
	public static int getResId(String name, String type)
	{
		return MobileSDK.getContext().getResources()
				.getIdentifier(name, type, MobileSDK.getContext().getPackageName());
	}
	
	/**
	 * Uses the given context's resources but always the package name of the MobileSDK context.
	 */
	public static int getResId(Context context, String name, String type)
	{
		return context.getResources()
				.getIdentifier(name, type, MobileSDK.getContext().getPackageName());
	}

	public static String getString(String node, String key) {

		String value = "";

		try {

			// Translation JSON is used only when both a language has been selected and
			// translationJson is non-empty; if either call throws, the result stays the empty
			// string.
			if ( !TextUtils.isEmpty(getSelectedLanguage())
					&& !TextUtils.isEmpty(translationJson)) {

				value = getStringFromJson(node, key);
			} else {

				value = getDefaultString(node, key);
			}
		} catch (Exception e) {

			LogUtil.e(TAG, e.getMessage(), e);
		}

		return value;
	}

	/**
	 * Uses the Chinese table when the system language is "zh" in any letter case; every other
	 * language gets English.
	 */
	public static String getDefaultString(String node, String key) {

		if ("zh".equalsIgnoreCase(getSystemLanguage()))
			return Language.Chinese.get(node, key);
		else
			return Language.English.get(node, key);
	}

	/**
	 * Expects an array like [{"lang":"en","login":{"title":"Sign in"}}]; with language "en", node
	 * "login" and key "title" this returns "Sign in". The first entry whose lang matches wins.
	 */
	public static String getStringFromJson(String node, String key) {

		try {

			String selectedLanguage = getSelectedLanguage();

			JSONArray jsonArray = new JSONArray(translationJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject languageRoot = jsonArray.getJSONObject(i);
				// A matching language that lacks the node or the key throws JSONException, which
				// is logged and leads to the default string, as does finding no matching language
				// at all.
				if (selectedLanguage.equals(languageRoot.getString("lang"))) {

					JSONObject nodeRoot = languageRoot.getJSONObject(node);

					return nodeRoot.getString(key);
				}
			}
		} catch (JSONException e) {
			LogUtil.w(TAG, e.getMessage());
		}

		return getDefaultString(node, key);
	}

	/**
	 * True only when an active network exists and reports itself both available and connected; any
	 * exception gives false.
	 */
	public static boolean isNetworkAvailable()
	{
		try {
			ConnectivityManager connManager = (ConnectivityManager) MobileSDK
					.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * availMem from ActivityManager.MemoryInfo, measured in bytes.
	 */
	public static long getAvailableMemorySize()
	{
		long freeMemery = 0;
        ActivityManager.MemoryInfo memoryInfo=getMemoryInfo();
        freeMemery = memoryInfo.availMem;
		LogUtil.d(TAG, "FreeMemory Size is " + freeMemery
				+ " bytes");
		return freeMemery;
	}
	/**
	 * Walks every interface and returns the first non-loopback address whose text is four
	 * dot-separated numbers, so IPv6 addresses are skipped.
	 */
	public static String getIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface n = en.nextElement();
				for (Enumeration<InetAddress> address = n.getInetAddresses(); address.hasMoreElements();) {
					InetAddress inetAddress = address.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().matches("^\\d+\\.\\d+\\.\\d+\\.\\d+$")) {
						String ip = inetAddress.getHostAddress();
						if (TextUtils.isEmpty(ip)) {
							ip="0.0.0.0";
						}
						return ip;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG,e.getMessage(),e);
		}
		// Reached when no interface qualifies or the enumeration throws.
		return "0.0.0.0";
	}

	public static String getMacAddress() {
		return "";
	}
	public static String getSerial()
	{
		return Build.SERIAL;
	}
	/**
	 * Maps the start of the subscriber ID to "1", "2" or "3"; an empty ID, a failed lookup or any
	 * other prefix gives "0".
	 */
	public static String getProviderName() {
		String providerId = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) MobileSDK
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			providerId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			LogUtil.w(TAG, e.getMessage());
		}

		if (!TextUtils.isEmpty(providerId)) {
			if (providerId.startsWith("46000") || providerId.startsWith("46002"))
				return "2";
            else if (providerId.startsWith("46001"))
				return "1";
            else if (providerId.startsWith("46003"))
				return "3";
		}
		return "0";
	}

	/**
	 * Generated once as a random UUID and stored through ShareUtil, so later calls return the same
	 * value until the stored entry is removed.
	 */
	public static String getUUID() {
		String uuid = ShareUtil.read(SHARE_UUID_ID, "");
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		}
		uuid = UUID.randomUUID().toString();
		ShareUtil.save(SHARE_UUID_ID, uuid);
		return uuid;
	}

	/**
	 * Same read-or-create scheme as getUUID but under its own key, so the two values differ.
	 */
	public static String getDeviceID() {
		String uuid = ShareUtil.read(SHARE_DEVICE_ID, "");
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		}
		uuid = UUID.randomUUID().toString();
		ShareUtil.save(SHARE_DEVICE_ID, uuid);
		return uuid;
	}

	/**
	 * Returns one of two fixed strings picked by MobileSDK.isOversea, or "unknown" if that throws.
	 */
	public static String getAdId() {
		try {
			String adId;
			if(MobileSDK.isOversea)
			{
				adId="oversea unknown";
			}else {
				adId="tortetro";
			}
			
			
			if (TextUtils.isEmpty(adId)) {
				adId = "unknown";
			}
			return adId;
		} catch (Exception e) {
			LogUtil.w(TAG, e);
		}

		return "unknown";
	}

	public static String getDeviceName() {
		return Build.BRAND + " " + Build.MODEL;
	}

	/**
	 * When hasJellyBeanMR1 is true, returns the full physical width in pixels, system bars
	 * included; otherwise returns the app-usable width from getMetrics.
	 */
	public static int getScreenWidth() {
		WindowManager windowManager = (WindowManager)MobileSDK.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		if(AndroidVersion.hasJellyBeanMR1()) {
			windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
		}else{
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
		}
		return outMetrics.widthPixels;
	}

	/**
	 * Same choice between real and app-usable metrics as getScreenWidth, returning the height.
	 */
	public static int getScreenHeight() {
		WindowManager windowManager = (WindowManager)MobileSDK.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		if(AndroidVersion.hasJellyBeanMR1()) {
			windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
		}else{
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
		}
		return outMetrics.heightPixels;
	}

	/**
	 * Density bucket from getMetrics; for example, a display density of 3.0 gives 480 (3.0 × 160).
	 */
	public static int getScreenDpi() {
		WindowManager wm = (WindowManager)MobileSDK.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.densityDpi;
	}
	/**
	 * Created on the first call as a random UUID with its four hyphens removed, giving 32 hex
	 * characters; it then stays fixed for the process.
	 */
	public static String getLifeCycleId() {
		if (TextUtils.isEmpty(lifeCycleId))
			lifeCycleId = UUID.randomUUID().toString().replace("-", "");

		LogUtil.d(TAG, "lifeCycleId is " + lifeCycleId);

		return lifeCycleId;
	}

	/**
	 * With external storage mounted, returns the path of the external files dir plus
	 * mobilesdk/<toDir>, or null if Android gives no external dir. Otherwise returns the internal
	 * files dir plus /mobilesdk/<toDir>. Missing directories are created, but the result of mkdirs
	 * is not checked.
	 */
	public static String getDirPath(String toDir)
	{
		if(CommonUtil.isMountedSDCard())
		{
			File dir = MobileSDK.getContext().getExternalFilesDir("mobilesdk/"+ toDir);
			if(null!=dir)
			{
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				return dir.getPath();
			}
			return null;
		}else {
			String path = MobileSDK.getContext().getFilesDir().getPath() + "/mobilesdk/"
					+ toDir;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			return path;
		}
	}
	
	/**
	 * Path of the app's external files directory root; any exception, such as one from a null
	 * directory, gives "".
	 */
	public static String getAbsolutePath()
	{
		try {
            File file=MobileSDK.getContext().getExternalFilesDir("");
            if(!file.exists())
            {
                file.mkdirs();
            }
            return file.getPath();
        }catch (Exception e)
        {

        }
		return "";
	}
	/**
	 * True when an su binary exists at either of the two listed paths; an exception leaves the
	 * result false.
	 */
	public static boolean isRoot() {
		boolean rooted = false;
		try {
			if (!(new File("/system/bin/su").exists()) && !(new File("/system/xbin/su").exists())) {
				rooted = false;
			} else {
				rooted = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooted;
	}
	/**
	 * Reads the stored flag with default false; nothing in this class writes it.
	 */
	public static boolean isFirstLaunch() {
		return ShareUtil.read("is_first_launch", false);
	}
	/**
	 * Only MEDIA_MOUNTED counts; read-only or absent media give false.
	 */
	public static boolean isMountedSDCard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * WIFI 为1,2G为2,3G为3,4G为4,未知为0
	 */
	public static String getNetworkType()
	{
		// A connected Wi-Fi network takes precedence and gives "1"; only after that is the mobile
		// subtype examined.
		ConnectivityManager connManager = (ConnectivityManager)MobileSDK.getContext()
			    .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if(mWifi!=null)
	    {
	   	 NetworkInfo.State state = mWifi.getState(); 
			if (state == NetworkInfo.State.CONNECTED) 
			{
				return "1";
			}
	    }
	   
	   // Missing mobile info gives "0". Otherwise an unknown subtype gives "0", the listed older
	   // types "2", the HSPA/EVDO group "3" and LTE "4", while any other subtype falls through to
	   // the final "3".
	   NetworkInfo mMoblie = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	   if(mMoblie!=null)
	   {
		   int networkType = mMoblie.getSubtype();
		   LogUtil.d(TAG, "network type is " + networkType);
		    switch (networkType) {
		    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return "0";
		    case TelephonyManager.NETWORK_TYPE_EDGE:
		    case TelephonyManager.NETWORK_TYPE_GPRS:		     
		    case TelephonyManager.NETWORK_TYPE_CDMA:		    
		    case TelephonyManager.NETWORK_TYPE_1xRTT:
		    case TelephonyManager.NETWORK_TYPE_IDEN:
		      return "2";
		    case TelephonyManager.NETWORK_TYPE_HSDPA:
		    case TelephonyManager.NETWORK_TYPE_HSUPA:
		    case TelephonyManager.NETWORK_TYPE_HSPA:
		    case TelephonyManager.NETWORK_TYPE_EVDO_0:
		    case TelephonyManager.NETWORK_TYPE_EVDO_A:
		    case TelephonyManager.NETWORK_TYPE_EVDO_B:     
		    {
		    	return "3";
		    }
		    case TelephonyManager.NETWORK_TYPE_LTE://4G   
			{
				return "4";
			}
			default:
				break;
		    }
	   }else
	   {
		   return "0";
	   }
	    return "3";
	}

	/**
	 * Searches the public methods, inherited ones included, for any overload with this name; an
	 * unknown class is caught and gives false.
	 */
	public static boolean isMethodExist(String className, String methodName)
	{
	    try {
	        Class<?> claz = Class.forName(className);
	        Method methods[] = claz.getMethods();
	        for(Method method : methods)
	        {
	            if (methodName.equals(method.getName()))
	            {
	            	LogUtil.d(TAG, "find "+methodName+" method in "+className);
	                return true;
	            }
	        }
	    }catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    LogUtil.d(TAG, "Not find "+methodName+"  method in "+className);
	    return false;
	}

    /**
     * When ContextCompat lacks checkSelfPermission at runtime, the permission is treated as
     * granted.
     */
    public static boolean checkPermissionGranted(String permission) {
        if(isMethodExist("androidx.core.content.ContextCompat", "checkSelfPermission")){
            return ContextCompat.checkSelfPermission(MobileSDK.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }else {
            return true;
        }
    }

    public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
        // The listener is stored before PermissionActivity starts so the notify methods can reach
        // it.
        permissionListener = listener;
        PermissionActivity.requestPermission(activity, permission);
    }

    public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
        permissionListener = listener;
        PermissionActivity.requestPermissionNew(activity, permission);
    }

    /**
     * Calls whichever listener was stored last; with none stored, the result is dropped.
     */
    public static void notifyRequestPermissionGranted(String permission) {
        if(permissionListener != null) {
            permissionListener.onGranted(permission);
        }
    }

    public static void notifyRequestPermissionDenied(String permission) {
        if(permissionListener != null) {
            permissionListener.onDenied(permission);
        }
    }

    public static String getAppName()
	{
		// loadLabel reads the label whether it is a resource or a plain string (labelRes 0).
		return MobileSDK.getContext().getApplicationInfo().loadLabel(MobileSDK.getContext().getPackageManager()).toString();
	}

	/**
	 * Returns a Configuration orientation constant such as portrait or landscape.
	 */
	public static int getScreenOrientation()
	{
		Configuration mConfiguration = MobileSDK.getContext().getResources()
				.getConfiguration(); //获取设置的配置信息 
		return mConfiguration.orientation; //获取屏幕方向 
	}

	/**
	 * Empty string when no language has been saved.
	 */
	public static String getSelectedLanguage() {
		return ShareUtil.read(SELECTED_LANGUAGE, "");
	}

	public static void setSelectedLanguage(String language) {
		ShareUtil.save(SELECTED_LANGUAGE, language);
	}

	/**
	 * Lowercase language code of the default locale, e.g. "zh" or "en".
	 */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Exact, case-sensitive match on "zh", whereas getDefaultString ignores case.
	 */
	public static String getDefaulLanguage(String zh, String en) {
		if (getSystemLanguage().equals("zh"))
			return zh;
		else
			return en;
	}

	public static void checkForPatches() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Takes the first line of the command output and its second space-separated token, so
     * "MemTotal:  3902456 kB" gives 3902456 kB. Any failure returns the 40000 fallback.
     */
    private static long getTotalMemoryKb() {

        long initial_memory = 40000; // 40MB

		try {

            Process process = Runtime.getRuntime().exec( "cat proc/meminfo");// 运行命令

			InputStream in = process.getInputStream();
			StringBuilder builder = new StringBuilder();

			byte[] b = new byte[1024];
			while (in.read(b) != -1)
				builder.append(new String(b));
			in.close();
            
            initial_memory = Long.parseLong(builder.toString().split("[\n]+")[0].trim().split("[ ]+")[1]);
		} catch (Exception e) {

            e.printStackTrace();
        }
        return initial_memory;
    }

    /**
     * 获取本程序内存使用大小
     */
    public static int getCostMemorySize() {

        // Looks up memory for each running process but returns the total PSS, in kilobytes, only
        // for the process named after the app package; no match or an exception gives 0.
        try {
            ActivityManager mActivityManager = (ActivityManager) MobileSDK
                    .getContext().getSystemService(
                            Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
                // 进程ID号
                int pid = runningAppProcessInfo.pid;
                // 进程名
                String processName = runningAppProcessInfo.processName;
                int costMemorySize = 0;
                // 占用的内存
                int[] pids = { pid };
                Debug.MemoryInfo[] memoryInfo = mActivityManager
                        .getProcessMemoryInfo(pids);
                costMemorySize = memoryInfo[0].getTotalPss();
                if(getAppPackage().equals(processName))
                {
                    return costMemorySize;
                }
            }
        } catch (Exception e) {

			LogUtil.e(TAG, e.getMessage(),e);
        }
        return 0;

    }


    /**
     * 获取总物理内存为byte
     */
    public static long getTotalMemory() {

        // Before Jelly Bean, the kB value from getTotalMemoryKb is multiplied by 1024, so the
        // 40000 fallback becomes 40,960,000 bytes; later versions use totalMem, which is already
        // in bytes.
        long mTotalMemory = 0;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
        {
        	mTotalMemory=getTotalMemoryKb()*1024;
        }else
    	{
    		ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
            mTotalMemory = memoryInfo.totalMem;
    	}

        return mTotalMemory;
    }

    /**
     * Fills a fresh MemoryInfo from the system service; getAvailableMemorySize and getTotalMemory
     * both rely on it.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo() {

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 获得ActivityManager服务的对象
        ActivityManager am = (ActivityManager) MobileSDK.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获得系统内存信息，保存在MemoryInfo对象上
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

	/**
	 * Runs cat on /proc/cpuinfo; an IOException gives "".
	 */
	public static String getCpu() {
		String result = "";
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();

			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			// only the first block of /proc/cpuinfo is returned
			if (in.read(re) != -1) {
				result = result + new String(re);
				in.close();
				return result.toString();
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result.toString();
	}

	public static String getCpuFramework() {
		return Build.CPU_ABI;
	}

	/**
	 * Counts entries named cpu plus exactly one digit, so cpu0 to cpu7 gives 8 while cpufreq or
	 * cpu10 are not counted. Any exception, such as from a null listing, gives 1.
	 */
	public static int getCpuCores() {
        try {
            // 获取CPU核心数
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number

                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());

            LogUtil.d("TAG", "CPU　is " + files.length + "核");
            return files.length;
        }catch (Exception ex){
            return 1;
        }
	}

	/**
     * 获取设备屏幕尺寸是英寸值
     */
    public static double getScreenSizeOfDevice() {
        // Diagonal in inches, computed from pixel size over physical dpi on each axis: 1080x1920
        // at 440 dpi gives sqrt(2.45² + 4.36²) ≈ 5.0. A failure gives -1.0.
        try {
            Point point = new Point();
            WindowManager mWm=(WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                // The real size includes system bars, so the diagonal covers the whole panel.
                mWm.getDefaultDisplay().getRealSize(point);
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                point.x = mWm.getDefaultDisplay().getWidth();
                point.y = mWm.getDefaultDisplay().getHeight();
            }
            Resources resources = MobileSDK.getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            return Math.sqrt(x + y);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return -1.0D;
    }


    /**
     * 是否有蓝牙设备
     */
    public static boolean haveBlueTooth(){
        // Returns false when there is no adapter, its name is empty, or any exception occurs.
        try{
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba==null){
                LogUtil.d("TAG", "blueTooth　is  null");
                return false;
            }else{
                // 设备名称
                String name = ba.getName();
                if (TextUtils.isEmpty(name)){
                    LogUtil.d("TAG", "blueTooth name is empty");
                    return false;
                }else{
                    LogUtil.d("TAG", "blueTooth name is " + name);
                }
            }
            return true;
        }catch (Exception ex){
            LogUtil.d("TAG", "function haveBlueTooth error " + ex.getMessage());
            return false;
        }
    }

    public static void sendRefreshPhotoBroadcast(String path, String fileName)
    {
        try {
            // Asks the media scanner to index the file at path/fileName. Failures are only logged.
            MobileSDK.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path,fileName))));
        }catch (Exception ex){
            LogUtil.d("TAG", "function sendRefreshPhotoBroadcast error " + ex.getMessage());
        }
    }
}
