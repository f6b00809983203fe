/*
 * Describes a failure or cancellation with a message string and an optional Exception, both kept
 * in one map. exception() casts the stored object back to Exception and returns null if none was
 * set.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends ParameterMap<FailedOrCancelParam> {

  private static final String MSG = "MSG";
  private static final String EXCEPTION = "EXCEPTION";

  /**
   * 设置消息
   */
  public FailedOrCancelParam msg(String msg) {
    return param(MSG, msg);
  }

  /**
   * 获取消息
   */
  public String msg() {
    return param(MSG);
  }

  /**
   * 设置异常
   */
  public FailedOrCancelParam exception(Exception exception) {
    return param(EXCEPTION, exception);
  }

  /**
   * 获取异常
   */
  public Exception exception() {
    return param(EXCEPTION);
  }
}
