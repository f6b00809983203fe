/*
 * Exposes the host app's package, version, lifecycle and memory details and the
 * signing-certificate fingerprints, mostly by delegating to CommonUtil and MobileSDK. Only the
 * fingerprint code is computed here: the installed package's signatures are hashed with the named
 * algorithm and the digest is rendered as uppercase hex.
 */
package com.snail.mobilesdk.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.security.MessageDigest;

public class AppInfo {

    public final static String TAG = "AppInfo";

    // 十六进制下数字到字符的映射数组
    private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public AppInfo() {

    }

    public static int getResId(String filename, String dir) {
        return CommonUtil.getResId(filename, dir);
    }

    public static String getAppPackage() {
        return CommonUtil.getAppPackage();
    }

    public static String getAppVersion() {
        return CommonUtil.getAppVersion();
    }

    public static int getAppVersionCode() {
        return CommonUtil.getAppVersionCode();
    }

    public static String getLifeCycleId() {
        return CommonUtil.getLifeCycleId();
    }

    /**
     * Returns the 32-character uppercase hex MD5 digest of the app's signatures, or null when
     * getFingerPrint fails.
     */
    public static String getMD5FingerPrint() {
        return getFingerPrint("MD5");
    }

    /**
     * Returns the 40-character uppercase hex SHA1 digest, produced by the same routine.
     */
    public static String getSHA1FingerPrint() {
        return getFingerPrint("SHA1");
    }

    public static int getCostMemorySize() {
        return CommonUtil.getCostMemorySize();
    }

    /**
     * Every signature is fed into one MessageDigest, so when there are several signers the result
     * covers their concatenation rather than any single certificate. Any exception, such as an
     * unknown algorithm name or a package that is not found, is logged and turns into null.
     */
    private static String getFingerPrint(String certType) {
        try {
            PackageManager pm = MobileSDK.getContext().getPackageManager();
            PackageInfo packageInfo = pm
                    .getPackageInfo(getAppPackage(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;

            MessageDigest md = MessageDigest.getInstance(certType);
            // With no signatures the loop is skipped and the digest of no input is still formatted
            // and returned.
            if (signs != null) {
                for (Signature sign : signs)
                    md.update(sign.toByteArray());
            }

            byte[] finger = md.digest();
            // Each byte becomes two characters, so MD5's 16 bytes give 32 characters and SHA1's 20
            // bytes give 40.
            StringBuilder sb = new StringBuilder(finger.length * 2);
            for (int i = 0; i < finger.length; i++) {
                // The high nibble is masked before shifting, so negative bytes do not sign-extend.
                // For example, byte 0xE5 (-27) gives 0xE0 >>> 4 = 14, which is 'E', and then 0x05,
                // which is '5'.
                sb.append(HEX_DIGITS[(finger[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[finger[i] & 0x0f]);
            }

            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * 是否为升级覆盖安装
     * @return 升级安装 返回 true
     */
    public static boolean isUpgradeInstall() {
        return MobileSDK.isUpgradeInstall();
    }
}
