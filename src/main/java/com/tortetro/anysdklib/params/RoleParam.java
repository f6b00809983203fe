/*
 * Base for role parameters: role name and id, server id and name, and an extra string, all in the
 * inherited map. T is the concrete subclass, so each setter's result keeps that subclass type. For
 * example, new RoleLevelUpParam().roleName("a").roleLevel("5") compiles because roleName returns
 * RoleLevelUpParam.
 */
package com.tortetro.anysdklib.params;

public class RoleParam<T extends RoleParam> extends ParameterMap<T> {

  private static final String ROLE_NAME = "ROLE_NAME";
  private static final String ROLE_ID = "ROLE_ID";

  private static final String SERVER_ID = "SERVER_ID";
  private static final String SERVER_NAME = "SERVER_NAME";

  private static final String EXTRA = "EXTRA";

  /**
   * Package-private, so only classes in this package can construct or extend it.
   */
  RoleParam() {
  }

  /**
   * 设置角色名
   */
  public T roleName(String roleName) {
    return param(ROLE_NAME, roleName);
  }

  /**
   * 获取角色名
   */
  public String roleName() {
    return param(ROLE_NAME);
  }

  /**
   * 设置角色 id
   */
  public T roleId(String roleId) {
    return param(ROLE_ID, roleId);
  }

  /**
   * 获取角色 id
   */
  public String roleId() {
    return param(ROLE_ID);
  }

  /**
   * 设置服务器 id
   */
  public T serverId(String serverId) {
    return param(SERVER_ID, serverId);
  }

  /**
   * 获取服务器 id
   */
  public String serverId() {
    return param(SERVER_ID);
  }

  /**
   * 设置服务器名
   */
  public T serverName(String serverName) {
    return param(SERVER_NAME, serverName);
  }

  /**
   * 获取服务器名
   */
  public String serverName() {
    return param(SERVER_NAME);
  }

  /**
   * 设置额外参数
   */
  public T extra(String extra) {
    return param(EXTRA, extra);
  }

  /**
   * 获取额外参数
   */
  public String extra() {
    return param(EXTRA);
  }
}
