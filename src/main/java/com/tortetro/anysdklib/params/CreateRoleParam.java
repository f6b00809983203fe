package com.tortetro.anysdklib.params;

/**
 * 角色创建
 */
public class CreateRoleParam extends RoleParam<CreateRoleParam> {
}
