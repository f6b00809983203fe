/*
 * Reads values declared as meta-data in the app's manifest and returns them in the type the caller
 * asks for. Each named getter passes a fixed key to getMetaData, which needs
 * AnySDKSubBase.appContext to be set first. A missing key becomes a zero-like default through
 * convertToDefaultWhenNull. A stored value of a matching type is returned as is after isTypeMatch,
 * and anything else goes through convertType. isDebugMode puts a flag set in code ahead of the
 * manifest entry.
 */
package com.tortetro.anysdklib.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

/**
 * SDK工具类
 */
public class AnySDKUtil {
	/**
	 * TAG
	 */
	private static final String TAG = "AnySDKUtil";

    /*********************************************AndroidManifest.xml中的metaData********************************************************/

    /**
     * 获得Umeng MEDIA ID
     *
     * @return Umeng MEDIA ID
     */
    public static <T>  T  getMediaId(Class<T> classType){
        // With a manifest value of 12345, Android stores an Integer, so getMediaId(int.class)
        // returns it directly while getMediaId(String.class) goes through convertType and returns
        // "12345".
        return getMetaData("media_id", classType);
    }

    /**
     * 获得Channel Id
     *
     * @return ChannelId
     */
    public static <T>  T getChannelId(Class<T> classType) {
        // A boxed request such as Integer.class gets null when the key is absent, whereas
        // int.class gets 0, because only primitives and String have defaults.
        return getMetaData("SNAIL_CHANNEL_ID",classType) ;

    }

    /**
     * 获得Channel Name
     *
     * @return Channel Name
     */
    public static String getChannelName() {
        return getMetaData("SNAIL_CHANNEL_NAME", String.class);
    }

    /**
     * 获得Game Id
     *
     * @return Game Id
     */
    public static <T>  T getGameId(Class<T> classType) {
        return getMetaData("SNAIL_GAME_ID", classType);
    }

    /**
     * 获得Game Name
     *
     * @return Game Name
     */
    public static String getGameName() {
        return getMetaData("SNAIL_GAME_NAME", String.class);
    }

    /**
     * 获得APPKEY
     *
     * @return APPKEY
     */
    public static <T>  T getAPPKey(Class<T> classType) {
        return getMetaData("APPKEY", classType);
    }

    /**
     * 获得APPID
     *
     * @return APPID
     */
    public static <T>  T getAPPId(Class<T> classType) {
        return getMetaData("APPID", classType);
    }

    /**
     * 获得调试模式
     *
     * @return 调试模式
     */
    public static boolean isDebugMode() {
        // 1.以代码设置 Debug Mode优先级最高
        if (AnySDKSubBase.isDebugMode != null) {
            // A non-null static flag wins over the manifest, so setting it to false forces release
            // mode even if the manifest says true.
            return AnySDKSubBase.isDebugMode;
        }

        // 2.在manifest文件中设置SNAIL_DEBUG_MODE meta-date
        Boolean isDebug = AnySDKUtil.getMetaData("SNAIL_DEBUG_MODE", boolean.class);
        if (isDebug != null) {
            return isDebug;

        }

        // 以上均未配置则 默认Release模式
        return false;
    }
    /**
     * 获取Application中的MetaData信息
     *
     *
     * @param key
     *            key值
     * @param classType
     *            想要返回的类型
     * @return value值
     */
    @SuppressWarnings("unchecked")
    public static <T>  T  getMetaData(String key, Class<T> classType) {
        // Before the context is set, every getter returns null, and isDebugMode falls through to
        // false.
        if (AnySDKSubBase.appContext == null) {
            return null;
        }
        ApplicationInfo application = null;
        try {
            application = AnySDKSubBase.appContext.getPackageManager().getApplicationInfo(AnySDKSubBase.appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the trace is printed and application stays null, so the check below
            // returns null.
            e.printStackTrace();
        }
        if (application == null) {
            return null;
        }
        Bundle metadata = application.metaData;
        // 未配置任何meta-data时metaData为null
        Object value = metadata == null ? null : metadata.get(key);

        // 没找到对应值，对数值型字段返回0
        if (value == null) {
            // For example, int.class gives 0, String.class gives "", and Integer.class or any
            // other non-primitive class gives null.
            return (T) convertToDefaultWhenNull(classType);
        }

        // 找到的值类型和指定返回的类型能匹配上，直接返回
        if (isTypeMatch(value.getClass(), classType)) {
            return (T) value;
        }

        // 不匹配，则尝试转成指定类型
        return (T) convertType(value, classType);
    }

    private static boolean isTypeMatch(Class<?> realClassType, Class<?> declaredClassType) {
        // Equality covers String and boxed requests; the checks below accept a wrapper only
        // against its own primitive for five types, so short, byte and char requests go on to
        // convertType.
        if (realClassType == declaredClassType) {
            return true;
        }
        String realTypeName = realClassType.getName();
        String declaredTypeName = declaredClassType.getName();

        if (realTypeName.equals("java.lang.Integer") && declaredTypeName.equals("int")) {
            return true;
        }
        if (realTypeName.equals("java.lang.Boolean") && declaredTypeName.equals("boolean")) {
            return true;
        }
        if (realTypeName.equals("java.lang.Long") && declaredTypeName.equals("long")) {
            return true;
        }
        if (realTypeName.equals("java.lang.Float") && declaredTypeName.equals("float")) {
            return true;
        }
        if (realTypeName.equals("java.lang.Double") && declaredTypeName.equals("double")) {
            return true;
        }

        return false;
    }

    private static Object convertType(Object value, Class<?> declaredClassType) {

        // Any stored value becomes text, e.g. Boolean true becomes "true" and Float 1.5 becomes
        // "1.5".
        if (declaredClassType == String.class) {
            return String.valueOf(value);
        }

        if (declaredClassType == int.class || declaredClassType == Integer.class) {
            if (value instanceof String) {
                // A String that is not a valid number throws NumberFormatException, which
                // propagates out of getMetaData and the public getters.
                return Integer.parseInt((String) value);
            }
        } else if (declaredClassType == boolean.class || declaredClassType == Boolean.class) {
            if (value instanceof String) {
                // Boolean.parseBoolean does not throw: only "true" in any letter case gives true,
                // and every other string gives false.
                return Boolean.parseBoolean((String) value);
            }
        } else if (declaredClassType == long.class || declaredClassType == Long.class) {
            if (value instanceof String) {
                return Long.parseLong((String) value);
            }
            if (value instanceof Integer) {
                // An Integer goes through its decimal text, so 42 becomes Long 42; a stored Float
                // or Boolean reaches the final return unchanged.
                return Long.parseLong(String.valueOf(value));
            }
        } else if (declaredClassType == float.class || declaredClassType == Float.class) {
            if (value instanceof String) {
                return Float.parseFloat((String) value);
            }
            if (value instanceof Integer) {
                return Float.parseFloat(String.valueOf(value));
            }
        } else if (declaredClassType == double.class || declaredClassType == Double.class) {
            if (value instanceof String) {
                return Double.parseDouble((String) value);
            }
            if (value instanceof Integer) {
                return Double.parseDouble(String.valueOf(value));
            }
            if (value instanceof Float) {
                return Double.parseDouble(String.valueOf(value));
            }
        }

        // Pairs not handled above, such as a Boolean asked for as int, come back unchanged and are
        // then cast unchecked to T by getMetaData.
        return value;
    }

    private static Object convertToDefaultWhenNull(Class<?> declaredClassType) {
        if (declaredClassType == int.class) {
            return 0;
        }
        if (declaredClassType == long.class) {
            return 0l;
        }
        if (declaredClassType == short.class) {
            return (short) 0;
        }
        if (declaredClassType == boolean.class) {
            return false;
        }
        if (declaredClassType == float.class) {
            return 0f;
        }
        if (declaredClassType == double.class) {
            return 0d;
        }
        if (declaredClassType == byte.class) {
            return (byte) 0;
        }
        if (declaredClassType == char.class) {
            return (char) 0;
        }
        if (declaredClassType == String.class) {
            return "";
        }

        return null;
    }
}
