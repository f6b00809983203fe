/*
 * Adds role level, VIP level and account id to RoleParam's fields. All keys, including
 * RoleParam's, share one map per instance, and the inherited roleName or serverId setters still
 * return SubmitLoginInfoParam, so they chain with these.
 */
package com.tortetro.anysdklib.params;

/**
 * 角色提交登录信息
 */
public class SubmitLoginInfoParam extends RoleParam<SubmitLoginInfoParam> {

  private static final String ROLE_LEVEL = "ROLE_LEVEL";
  private static final String VIP_LEVEL = "VIP_LEVEL";
  private static final String ACCOUNT_ID = "ACCOUNT_ID";

  /**
   * 设置等级
   */
  public SubmitLoginInfoParam roleLevel(String roleLevel) {
    return param(ROLE_LEVEL, roleLevel);
  }

  /**
   * 获取等级
   */
  public String roleLevel() {
    return param(ROLE_LEVEL);
  }

  /**
   * 设置 vip 等级
   */
  public SubmitLoginInfoParam vipLevel(String vipLevel) {
    return param(VIP_LEVEL, vipLevel);
  }

  /**
   * 获取 vip 等级
   */
  public String vipLevel() {
    return param(VIP_LEVEL);
  }

  /**
   * 设置用户帐号
   */
  public SubmitLoginInfoParam accountId(String accountId) {
    return param(ACCOUNT_ID, accountId);
  }

  /**
   * 获取用户帐号
   */
  public String accountId() {
    return param(ACCOUNT_ID);
  }
}
