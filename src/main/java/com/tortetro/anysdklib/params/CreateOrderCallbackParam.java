/*
 * Holds three string values for a create-order callback: the external order number, the channel
 * order number and an extra string. Each value is kept under its own key in the inherited HashMap.
 * Setters return this instance so calls chain, and a getter returns null when its value was never
 * set.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends ParameterMap<CreateOrderCallbackParam> {

  private static final String ORDER_NUMBER = "ORDER_NUMBER";
  private static final String CHANNEL_ID = "CHANNEL_ID";
  private static final String EXTRA = "EXTRA";

  /**
   * 设置外部订单号
   */
  public CreateOrderCallbackParam orderNumber(String orderNumber) {
    return param(ORDER_NUMBER, orderNumber);
  }

  /**
   * 获取外部订单号
   */
  public String orderNumber() {
    return param(ORDER_NUMBER);
  }

  /**
   * 设置渠道订单号
   */
  public CreateOrderCallbackParam channelId(String channelId) {
    return param(CHANNEL_ID, channelId);
  }

  /**
   * 获取渠道订单号
   */
  public String channelId() {
    return param(CHANNEL_ID);
  }

  /**
   * 设置额外的参数
   */
  public CreateOrderCallbackParam extra(String extra) {
    return param(EXTRA, extra);
  }

  /**
   * 获取额外的参数
   */
  public String extra() {
    return param(EXTRA);
  }
}
