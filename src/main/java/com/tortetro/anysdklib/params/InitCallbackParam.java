/*
 * Wraps a single message string; msg() returns null until msg(String) is called.
 */
package com.tortetro.anysdklib.params;

public class InitCallbackParam extends ParameterMap<InitCallbackParam> {

  private static final String MSG = "MSG";

  /**
   * 设置消息
   */
  public InitCallbackParam msg(String msg) {
    return param(MSG, msg);
  }

  /**
   * 获取消息
   */
  public String msg() {
    return param(MSG);
  }
}
