/*
 * Abstract base for a channel adapter: subclasses implement the init, login, role, order, pay,
 * exit, login-info and logout handlers, while switch-account and user-center default to doing
 * nothing. Lifecycle hooks are empty except onNewIntent, which copies a debugMode extra into the
 * static isDebugMode. onRequestPermissions and onRequestPermissionsResult share requestCode and
 * sp: each refusal is saved in the "permission" SharedPreferences with its time, and a later
 * request waits until every saved refusal is past the cooldown. onRequestPermissions must run
 * before any results arrive, because saving a refusal uses sp.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.callback.ActivityLifecycle;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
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
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;

public abstract class AnySDKSubBase implements ActivityLifecycle {

  private static final String TAG = "AnySDKSubBase";

  /**
   * 是否为调试模式
   */
  public static Boolean isDebugMode;

  /**
   * onRequestPermissions calls getSharedPreferences and requestPermissions on this, so it must be
   * non-null by then.
   */
  public Activity activity;
  public static Context appContext;
  private String[] tmpPermission;
  /**
   * The code of the latest request on API 23 and above; results with any other code are ignored.
   * It starts at 0.
   */
  private  int requestCode = 0;

  /**
   * Assigned only in onRequestPermissions and null until then; the grant branch checks for null,
   * while saveRefusedPermission assumes it is set.
   */
  private SharedPreferences sp;
  /**
   * Reused across requests to hold the saved names whose cooldown has passed.
   */
  private String[] nextPermission;

  /**
   * A null activity is still stored but logged, and appContext then keeps its previous value.
   */
  private void initActivity(Activity activity) {
    this.activity = activity;
    if (activity == null) {
      LogTool.w(TAG, "initActivity gameActivity is null");
    } else {
      appContext = activity.getApplicationContext();
    }
  }

  private void onSetDebugMode(boolean bool) {
    isDebugMode = bool;
  }

  /**
   * 初始化 SDK
   */
  protected abstract void onInit(final InitParam param, final InitCallback callback);

  /**
   * 调用渠道登录接口
   */
  protected abstract void onLogin(final LoginParam param, final LoginCallback callback);


  /**
   * 角色创建回调
   */
  protected abstract void onCreateRole(final CreateRoleParam param);

  /**
   * 角色升级回调
   */
  protected abstract void onRoleLevelUp(final RoleLevelUpParam param);

  /**
   * 调用渠道创建订单接口
   */
  protected abstract void onCreateOrder(final CreateOrderParam param,
      final CreateOrderCallback callback);

  /**
   * 支付接口
   */
  protected abstract void onPay(final PayParam param, final PayCallback callback);

  /**
   * 调用渠道切换账号接口
   */
  protected void onSwitchAccount(final SwitchAccountParam param) {
  }

  /**
   * 退出游戏
   */
  protected abstract void onExitGame(final ExitGameParam param);

  /**
   * 提交角色登录信息
   */
  protected abstract void onSubmitLoginInfo(final SubmitLoginInfoParam param);

  /**
   * 调用渠道注销接口
   */
  protected abstract void onLogout(final LogoutParam param,
      final LogoutCallback logoutCallback);

  /**
   * 打开用户中心
   */
  protected void onEnterUserCenter(final EnterUserCenterParam enterUserCenterParam) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onNewIntent(Intent intent) {
    // The game's setDebugModel arrives as this extra (PlatformHandler SECOND_INIT).
    if (intent.hasExtra("debugMode")) {
      onSetDebugMode(intent.getBooleanExtra("debugMode", false));
    }
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onRestart() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * Only logs below API 23. With no saved refusals it requests param.permissions(); otherwise it
   * requests only the saved refused names, and only when every one is out of cooldown. For
   * example, with coldTime 24 a refusal 25 hours old passes (90,000,000 ms > 86,400,000 ms), but
   * one 2 hours old blocks the whole request.
   */
  public void onRequestPermissions(PermissionParam param)
  {
    Log.i(TAG,"onRequestPermissions");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      Log.i(TAG,"onRequestPermissions: >= Build.VERSION_CODES.M");
      requestCode = param.requestCode();

      sp = activity.getSharedPreferences("permission",Context.MODE_PRIVATE);
      // 被拒绝的权限名 -> 拒绝时间
      Map<String,Long> refusedAt = (Map<String,Long>) sp.getAll();
      // The cast to Map<String,Long> holds because saveRefusedPermission writes only long values
      // to this file.
      int spSize = refusedAt.size();
      Log.i(TAG,"onRequestPermissions: spSize=" + spSize);
      if (spSize > 0)
      {
        // Allocated again whenever the stored count differs from the array's length.
        if (nextPermission == null || nextPermission.length != spSize)
        {
          nextPermission = new String[spSize];
        }
        long curTime = System.currentTimeMillis();
        int count = 0;
        boolean apply = true;
        long time = 0;
        String permission = null;
        for (Map.Entry<String,Long> entry :refusedAt.entrySet())
        {
          permission = entry.getKey();
          time = entry.getValue();
          Log.i(TAG,"onRequestPermissions name=" + permission+ ",curTime=" + curTime + ",time="+time);
          // The 60L makes the product a long, so large hour counts don't overflow int; 1000 hours
          // is 3,600,000,000 ms. The test is strict, so with coldTime 0 a refusal from the same
          // millisecond still blocks.
          if (curTime - time > param.coldTime() * 60L*60*1000)
          {
            nextPermission[count] = permission;
            count++;
          }
          else
          {
            // One permission still in its cooldown cancels the request for all of them, including
            // those already expired.
            apply = false;
            Log.i(TAG,permission + " in cold time");
          }
        }
        if (apply)
        {
          // Reaching here means every saved entry expired, so count equals spSize and each slot
          // holds a name from this pass.
          activity.requestPermissions(nextPermission,requestCode);
        }
      }
      else
      {
        activity.requestPermissions(param.permissions(),requestCode);
      }

    }
  }

  /**
   * Handles only results whose code matches the stored requestCode. permissions and grantResults
   * are parallel arrays, so index i pairs a name with its outcome.
   */
  @Override
  public void onRequestPermissionsResult(int requestResultCode, String[] permissions, int[] grantResults) {

    Log.i(TAG,"onRequestPermissionsResult: requestResultCode=" + requestResultCode);

    boolean isApplyAgain = false;
    tmpPermission = new String[permissions.length];
    if (requestResultCode == requestCode)
    {
      int size = grantResults.length;
      Log.i(TAG,"permissionsize=" + size);
      String permissionName = null;
      for (int i = 0; i < size; ++i)
      {
        permissionName = permissions[i];
        int result = grantResults[i];
        Log.i(TAG,"onRequestPermissionsResult: permissionName=" + permissionName + ",result=" +
            result);
        // A refusal records the current time, which starts that permission's cooldown; a grant
        // deletes its entry, so it neither blocks later requests nor is asked for again.
        if (result != PackageManager.PERMISSION_GRANTED)
        {
          Log.i(TAG,"onRequestPermissionsResult: refused");
          saveRefusedPermission(permissionName);
        }
        else
        {
          Log.i(TAG,"onRequestPermissionsResult: sp");
          if (sp != null)
          {
            Log.i(TAG,"onRequestPermissionsResult: sp not null");
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(permissionName);
            editor.commit();
            Log.i(TAG,"onRequestPermissionsResult: remove permission=" + permissionName);
          }
          else{
            Log.i(TAG,"onRequestPermissionsResult: sp is null");
          }
        }
      }
      if (isApplyAgain)
      {
        activity.requestPermissions(tmpPermission,requestCode);
      }
    }
  }

  /**
   * Stores the permission name with the current time in milliseconds; a repeat refusal overwrites
   * the time and restarts the cooldown. It needs sp to have been set by onRequestPermissions.
   */
  private void saveRefusedPermission(String permissionName)
  {
    Log.i(TAG,"saveRefusedPermission: permissionName=" + permissionName);
    SharedPreferences.Editor editor = sp.edit();
    long curTime = System.currentTimeMillis();
    editor.putLong(permissionName,curTime);
    editor.commit();

  }

}
