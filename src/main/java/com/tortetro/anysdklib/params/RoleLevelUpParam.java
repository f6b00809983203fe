/*
 * Adds a level string to RoleParam's shared role fields; the self type keeps chained setters
 * returning RoleLevelUpParam.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends RoleParam<RoleLevelUpParam> {

  private static final String ROLE_LEVEL = "ROLE_LEVEL";

  /**
   * 设置等级
   */
  public RoleLevelUpParam roleLevel(String roleLevel) {
    return param(ROLE_LEVEL, roleLevel);
  }

  /**
   * 获取等级
   */
  public String roleLevel() {
    return param(ROLE_LEVEL);
  }
}
