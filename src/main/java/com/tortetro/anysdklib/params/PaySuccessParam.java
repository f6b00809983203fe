/*
 * Holds one message string for a successful payment; msg() is null until msg(String) sets it.
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends ParameterMap<PaySuccessParam> {

  private static final String MSG = "MSG";

  /**
   * 设置消息
   */
  public PaySuccessParam msg(String msg) {
    return param(MSG, msg);
  }

  /**
   * 获取消息
   */
  public String msg() {
    return param(MSG);
  }
}
