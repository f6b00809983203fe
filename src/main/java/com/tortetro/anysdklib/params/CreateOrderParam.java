/*
 * Collects the inputs for creating an order: server id, the user's account id on that server,
 * price and an extra string, all stored as strings in the inherited map. Each setter returns this
 * object so calls chain, e.g. new CreateOrderParam().serverId("1").price("6"). A getter whose
 * value was never set returns null.
 */
package com.tortetro.anysdklib.params;

/**
 * 创建订单接口的参数；(不是支付接口)
 */
public class CreateOrderParam extends ParameterMap<CreateOrderParam> {

  private static final String SERVER_ID = "SERVER_ID";
  private static final String ACCOUNT_ID = "ACCOUNT_ID";
  private static final String PRICE = "PRICE";
  private static final String EXTRA = "EXTRA";

  /**
   * 设置服务器 id
   */
  public CreateOrderParam serverId(String serverId) {
    return param(SERVER_ID, serverId);
  }

  /**
   * 获取服务器 id
   */
  public String serverId() {
    return param(SERVER_ID);
  }

  /**
   * 设置用户在服务器上的帐号 id
   */
  public CreateOrderParam accountId(String accountId) {
    return param(ACCOUNT_ID, accountId);
  }

  /**
   * 获取用户在服务器上的帐号 id
   */
  public String accountId() {
    return param(ACCOUNT_ID);
  }

  /**
   * 设置价格
   */
  public CreateOrderParam price(String price) {
    // Price is held as a string here, unlike PayParam, which stores a float and falls back to a
    // default.
    return param(PRICE, price);
  }

  /**
   * 获取价格
   */
  public String price() {
    return param(PRICE);
  }

  /**
   * 设置额外参数
   */
  public CreateOrderParam extra(String extra) {
    return param(EXTRA, extra);
  }

  /**
   * 获取额外参数
   */
  public String extra() {
    return param(EXTRA);
  }
}
