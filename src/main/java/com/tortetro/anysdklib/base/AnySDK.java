/*
 * Static facade that routes each SDK operation to an implementation class loaded by name at
 * runtime. The implementation is created once by reflection and each public method forwards to it
 * by method name through DynamicExecutor, so the implementation's method names must match the
 * strings used here. init must run first: it hands the activity to the implementation, and call
 * refuses every operation while the implementation has no activity. A separate map lets callers
 * register one listener per message code that emitListener later notifies.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.DynamicExecutor;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

public class AnySDK {
    private static final String CLASS_NAME = "com.tortetro.anysdksub.AnySDKSub";
    private static final String TAG = "AnySDK";

    /**
     * Lazily created singleton, shared by all calls; it stays null while the implementation class
     * cannot be found.
     */
    private static AnySDKSubBase snailAnySDKSub;
    /**
     * One listener per message code; a later registration for the same code replaces the earlier
     * one.
     */
    private static Map<String, AnySDKListener> listeners = new ConcurrentHashMap<>();

    public static void init(Activity activity, final InitCallback callback) {
        init(activity, new InitParam(), callback);
    }

    public static void init(Activity activity, InitParam initParam, final InitCallback callback) {
        replaceActivity(activity);
        // The activity is passed on before onInit is dispatched, since call() rejects work while
        // the implementation's activity is still null.
        call("onInit", initParam, callback);
    }

    public static void login(final LoginCallback callback) {
        login(new LoginParam(), callback);
    }

    public static void login(LoginParam loginParam, final LoginCallback callback) {
        call("onLogin", loginParam, callback);
    }

    public static void createOrder(CreateOrderParam createOrderParam, CreateOrderCallback callback) {
        call("onCreateOrder", createOrderParam, callback);
    }

    public static void pay(PayParam payParam, PayCallback callback) {
        call("onPay", payParam, callback);
    }

    public static void logout(final LogoutCallback callback) {
        logout(new LogoutParam(), callback);
    }

    public static void logout(LogoutParam logoutParam, final LogoutCallback callback) {
        call("onLogout", logoutParam, callback);
    }

    public static void enterUserCenter() {
        enterUserCenter(new EnterUserCenterParam());
    }

    public static void enterUserCenter(EnterUserCenterParam enterUserCenterParam) {
        call("onEnterUserCenter", enterUserCenterParam);
    }

    public static void exitGame() {
        exitGame(new ExitGameParam());
    }

    public static void exitGame(ExitGameParam exitGameParam) {
        call("onExitGame", exitGameParam);
    }

    public static void switchAccount() {
        switchAccount(new SwitchAccountParam());
    }

    public static void switchAccount(SwitchAccountParam switchAccountParam) {
        call("onSwitchAccount", switchAccountParam);
    }

    public static void submitLoginInfo(SubmitLoginInfoParam submitLoginInfoParam) {
        call("onSubmitLoginInfo", submitLoginInfoParam);
    }

    public static void createRole(CreateRoleParam createRoleParam) {
        call("onCreateRole", createRoleParam);
    }

    public static void roleLevelUp(RoleLevelUpParam roleLevelUpParam) {
        call("onRoleLevelUp", roleLevelUpParam);
    }

    public static void requestPermissions(PermissionParam permissionParam) {
        call("onRequestPermissions", permissionParam);
    }

    /**
     * The debug flag is a static field on AnySDKSubBase; the instance is fetched only to check
     * that the implementation class is present.
     */
    public static void setDebugMode(boolean isDebug) {
        Log.i(TAG, "setDebugMode: " + (isDebug ? "true" : "false"));
        AnySDKSubBase anySDKSubInstance = getSnailAnySDKSub();
        if (anySDKSubInstance != null) {
            AnySDKSubBase.isDebugMode = isDebug;
        } else {
            LogTool.w(TAG, "Unable to find " + CLASS_NAME + " class. Make sure it's in your project, or AnySDK won't be able to find setDebugMode() method that you're calling.");
        }
    }

    /**
     * Initialize game activity.
     *
     * Passes the activity to the SDK implementation's initActivity() via reflection.
     * @param activity Android activity.
     */
    public static void replaceActivity(Activity activity){
        // Unlike call(), this skips the activity check, which lets it run before the
        // implementation has an activity.
        Object anySDKSubObj = getSnailAnySDKSub();
        if (anySDKSubObj != null) {
            try {
                DynamicExecutor.call(anySDKSubObj, "initActivity", activity);
            } catch (Exception e) {
                LogTool.w(TAG, e);
            }
        } else {
            LogTool.w(TAG, "Unable to find " + CLASS_NAME + " class. Make sure it's in your project, or AnySDK won't be able to find replaceActivity() method that you're calling.");
        }

    }

    /**
     * Dynamically call method which the SDK supplies.
     *
     * @param methodName Method name
     * @param parameters Parameters for method to be called. Optional.
     * @param <T> Return type
     * @return When the method is without return value, will always return null. For example,
     * AnySDK.call("onInit", initParam, callback) will always return null;
     */
    public static <T> T call(final String methodName, final Object... parameters) {
        // Returns null when the implementation class is missing, when init has not supplied an
        // activity, or when the invoked method returns nothing or throws. The result is cast
        // unchecked, so a wrong T shows up as a ClassCastException in the caller.
        AnySDKSubBase anySDKSubInstance = getSnailAnySDKSub();

        if (anySDKSubInstance != null) {
            if (anySDKSubInstance.activity == null) {
                LogTool.w(TAG, "In order to call AnySDK." + methodName + "() method. You have to call AnySDK.init() method first and pass a valid Activity instance.");
                return null;
            }

            return callDirectly(anySDKSubInstance, methodName, parameters);
        }
        else {
            LogTool.w(TAG, "Unable to find " + CLASS_NAME + " class. Make sure it's in your project, or AnySDK won't be able to find " + methodName + "() method that you're calling.");
            return null;
        }
    }

    /**
     * Wraps the call in a FutureTask, posts it to the UI thread and blocks until it completes.
     * runOnUiThread runs it at once when already on the UI thread, so calling this from the UI
     * thread does not deadlock. Any failure, including interruption, yields null.
     */
    private static <T> T callInMainThread(final AnySDKSubBase anySDKSubInstance, final String methodName, final Object... parameters) {
        FutureTask<T> futureTask = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() {
                return callDirectly(anySDKSubInstance, methodName, parameters);
            }
        });

        anySDKSubInstance.activity.runOnUiThread(futureTask);
        try {
            return futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Exceptions from the reflective call are printed and swallowed, leaving the result null.
     */
    private static <T> T callDirectly(AnySDKSubBase anySDKSubInstance, String methodName, Object... parameters) {
        T result = null;
        try {
            result = (T) DynamicExecutor.call(anySDKSubInstance, methodName, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The implementation
     * needs an accessible no-argument constructor.
     */
    private static synchronized AnySDKSubBase getSnailAnySDKSub() {
        if (snailAnySDKSub == null) {
            try {
                Class<?> aClass = Class.forName(CLASS_NAME);
                snailAnySDKSub = (AnySDKSubBase) aClass.newInstance();
            } catch (ClassNotFoundException e) {
                // 未找到AnySDKSub
                LogTool.w(TAG, e);
                // A missing class is not cached, so every later call tries to load it again and
                // logs again.
                return null;
            } catch (Exception e) {
                // 构建sdksub失败
                LogTool.e(TAG, e.getMessage(), e);
                // Any other failure, such as a failed constructor or a class that is not an
                // AnySDKSubBase, is rethrown unchecked to the caller.
                throw new RuntimeException(e.getMessage());
            }
        }
        return snailAnySDKSub;
    }

    /**
     * Codes with no registered listener are ignored without any message.
     */
    public static void emitListener(String msgCode, AnySDKCallbackParam messageParam) {
        if (listeners.containsKey(msgCode)) {
            listeners.get(msgCode).onCallback(messageParam);
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null code or listener throws
     * NullPointerException.
     */
    public static void registerListener(String msgCode, AnySDKListener listener) {
        listeners.put(msgCode, listener);
    }
}
