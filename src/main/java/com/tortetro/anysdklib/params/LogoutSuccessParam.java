/*
 * Carries one logout message string; the setter returns this object and an unset message reads as
 * null.
 */
package com.tortetro.anysdklib.params;

public class LogoutSuccessParam extends ParameterMap<LogoutSuccessParam> {

  private static final String MSG = "MSG";

  /**
   * 设置登出消息
   */
  public LogoutSuccessParam msg(String msg) {
    return param(MSG, msg);
  }

  /**
   * 获取登出消息
   */
  public String msg() {
    return param(MSG);
  }
}
