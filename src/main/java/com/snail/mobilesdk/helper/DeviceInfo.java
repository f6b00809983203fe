/*
 * Gathers device facts such as identifiers, network, memory, battery, screen, CPU and storage into
 * one static facade. Most calls pass straight through to CommonUtil, BatteryUtil or ProcessUtil.
 * Storage sizes are read from the external storage directory here, and the device-family checks
 * match substrings of Build.MODEL. Failures in the storage queries yield 0 instead of an
 * exception.
 */
package com.snail.mobilesdk.helper;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.process.ProcessUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

    public final static String TAG = "DeviceInfo";

    public DeviceInfo() {

    }


    /**
     * 获取IP地址
     *
     * @return ip 地址
     */
    public static String getIPAddress() {
        return CommonUtil.getIPAddress();
    }

    /**
     * 获取android设备的序列号
     *
     * @return 序列号
     */
    public static String getSerial() {
        return CommonUtil.getSerial();
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceID() {
        return CommonUtil.getDeviceID();
    }

    /**
     * 获取设备唯一标识
     *
     * @return 设备唯一标识
     */
    public static String getUUID() {
        return CommonUtil.getUUID();
    }

    /**
     * 获取网络提供商
     *
     * @return 网络提供商名称
     */
    public static String getProviderName() {
        return CommonUtil.getProviderName();
    }

    /**
     * 获取可用内存大小
     *
     * @return 可用内存大小
     */
    public static long getAvailableMemorySize() {
        return CommonUtil.getAvailableMemorySize();
    }

    /**
     * 获取内存大小
     *
     * @return 总内存大小
     */
    public static long getTotalMemorySize() {
        // Unlike the other getters, this one builds a new ProcessUtil on every call.
        return new ProcessUtil().getTotalMemory();
    }


    /**
     * 获取电池温度
     *
     * @return float类型的电池温度
     */
    public static float getBatteryTemp() {
        return BatteryUtil.getBatteryTemp();
    }

    /**
     * 获取剩余电量
     *
     * @return int类型的剩余电量
     */
    public static int getBatteryLevel() {
        return BatteryUtil.getBatteryLevel();
    }

    /**
     * 获取是否正在充电
     *
     * @return 充电中返回true，未充电返回false
     */
    public static boolean isCharging() {
        return BatteryUtil.isCharging();
    }

    /**
     * 获取剩余存储空间
     *
     * @return Long类型
     */
    public static long getRestSDCardSpace() {
        // Stays 0 only when the lookup throws, because a successful lookup returns from inside the
        // try.
        long availSize = 0;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath());

            // getUsableSpace reports bytes this app can write, which can be less than the volume's
            // free space.
            return file.getUsableSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return availSize;
    }

    /**
     * 获取全部存储空间
     *
     * @return Long类型
     */
    public static long getTotalSDCardSpace() {
        long totalSize = 0;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath());

            // Total bytes of the volume holding external storage, with 0 returned if the lookup
            // throws.
            return file.getTotalSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }


    /**
     * 获取屏幕宽
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        return CommonUtil.getScreenWidth();
    }

    /**
     * 获取屏幕高
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        return CommonUtil.getScreenHeight();
    }

    /**
     * 获取屏幕dpi
     *
     * @return 屏幕dpi
     */
    public static int getScreenDpi() {
        return CommonUtil.getScreenDpi();
    }


    /**
     * 获取app列表（当前始终返回空列表）
     *
     * @return 空列表
     */
    public static List<String> getAllApps() {
        // Always a new, empty, mutable list, so callers may modify it freely.
        return new ArrayList<String>();
    }

    /**
     * 设备是否已获得ROOT权限
     *
     * @return true为已root
     */
    public static boolean isRoot() {
        return CommonUtil.isRoot();
    }

    /**
     * 获取设备网络连接类型
     *
     * @return 网络状态
     */
    public static String getNetworkType() {
        return CommonUtil.getNetworkType();
    }

    /**
     * 获取平台操作系统名称
     *
     * @return "Android"
     */
    public static String getOSName() {
        return "Android";
    }

    /**
     * 获取平台操作系统版本
     *
     * @return 平台操作系统版本
     */
    public static String getOSVersion() {
        return CommonUtil.getOSVersion();
    }

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    public static String getDeviceName() {
        return CommonUtil.getDeviceName();
    }

    /**
     * sdKard是否可用
     *
     * @return true:可用，false:不可用
     */
    public static boolean isMountedSDCard() {
        return CommonUtil.isMountedSDCard();
    }

    /**
     * true:有网络连接，false:没有网络，返回
     *
     * @return isConnected
     */
    public static boolean isNetworkAvailable() {
        return CommonUtil.isNetworkAvailable();
    }

    /**
     * 判断是否为obox系列设备
     */
    public static boolean isObox() {

        String buildModel = Build.MODEL;

        // A null or empty model yields false.
        if (!TextUtils.isEmpty(buildModel)) {
            //判断是否是obox系列
            return buildModel.toLowerCase().contains("obox");
        }


        return false;
    }

    /**
     * 判断是否为much系列设备
     */
    public static boolean isMuchPhone() {
        String buildModel = Build.MODEL;

        if (!TextUtils.isEmpty(buildModel)) {
            // Lowercased once so the three substring tests ignore case. For example, "W3D Pro"
            // becomes "w3d pro", and "w3d" matches.
            buildModel = buildModel.toLowerCase();
            //判断型号是否包含much、w3d或w2m
            return buildModel.contains("much") ||
                    buildModel.contains("w3d") ||
                    buildModel.contains("w2m");
        }


        return false;
    }

    /**
     * 返回设备屏幕方向
     *
     * @return 屏幕方向，竖向为1
     */
    public static int getScreenOrientation() {
        // SelectLanguageUtil compares this against Configuration.ORIENTATION_PORTRAIT to pick its
        // grid column count.
        return CommonUtil.getScreenOrientation();
    }

    /**
     * 返回CPU架构
     *
     * @return 返回CPU架构
     */
    public static String getCpuFramework() {
        return CommonUtil.getCpuFramework();
    }

    /**
     * 返回CPU核数
     *
     * @return CPU核数
     */
    public static int getCpuCores() {
        return CommonUtil.getCpuCores();
    }

    /**
     * 获取sd卡绝对路径
     *
     * @return String类型，sd卡的绝对路径
     */
    public static String getAbsolutePath() {
        return CommonUtil.getAbsolutePath();
    }


    // wifi信息
    public static String getMacAddress() {
        return CommonUtil.getMacAddress();
    }


    public static double getScreenSizeOfDevice() {
        return CommonUtil.getScreenSizeOfDevice();
    }


    public static boolean haveBlueTooth() {
        return CommonUtil.haveBlueTooth();
    }
}
