/*
 * Holds a permission request for AnySDKSubBase.onRequestPermissions: the permission names, the
 * cooldown in hours after a refusal, and the request code. The type argument is InitParam, so each
 * setter returns this explicitly instead of the result of param.
 */
package com.tortetro.anysdklib.params;

public class PermissionParam extends ParameterMap<InitParam> {

  private static final String PERMISSIONS = "PERMISSIONS";
  private static final String COLD_TIME = "COLD_TIME";
  private static final String REQUEST_CODE = "REQUEST_CODE";

  /**
   * 设置所需权限名
   */
  public PermissionParam permissions(String[] permissions) {
    param(PERMISSIONS, permissions);
    return this;
  }

  /**
   * 设置权限拒绝后的冷却时间；单位：小时
   */
  public PermissionParam coldTime(int coldTime) {
    param(COLD_TIME, coldTime);
    return this;
  }

  /**
   * 设置请求码
   */
  public PermissionParam requestCode(int requestCode) {
    param(REQUEST_CODE, requestCode);
    return this;
  }

  /**
   * 获取权限名
   */
  public String[] permissions() {
    return param(PERMISSIONS);
  }

  /**
   * 获取权限拒绝后的冷却时间
   */
  public int coldTime() {
    // Unboxing an unset value throws NullPointerException, so coldTime(int) must be called first;
    // requestCode() works the same way.
    return (int) param(COLD_TIME);
  }

  /**
   * 获取请求码
   */
  public int requestCode() {
    return (int) param(REQUEST_CODE);
  }
}
