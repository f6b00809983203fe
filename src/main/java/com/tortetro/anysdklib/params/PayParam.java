/*
 * Gathers what a payment call needs in the inherited key/value map: order and product ids,
 * quantity, price, product name and description, user id, front and back URLs, token, channel
 * order, signature and extra. Every setter returns this PayParam, so values can be chained in any
 * order, and a later call for the same key replaces the earlier value. String getters return null
 * when unset, while amount() and price() fall back to fixed defaults.
 */
package com.tortetro.anysdklib.params;

public class PayParam extends ParameterMap<PayParam> {

  private static final String ORDER_NUMBER = "ORDER_NUMBER";
  private static final String PRODUCT_ID = "PRODUCT_ID";
  private static final String AMOUNT = "AMOUNT";
  private static final String PRICE = "PRICE";
  private static final String PRODUCT_NAME = "PRODUCT_NAME";
  private static final String DESC = "DESC";
  private static final String USER_ID = "USER_ID";
  private static final String FRONT_URL = "FRONT_URL";
  private static final String BACK_URL = "BACK_URL";
  private static final String TOKEN = "TOKEN";
  private static final String CHANNEL_ORDER = "CHANNEL_ORDER";
  private static final String SIGNATURE = "SIGNATURE";
  private static final String EXTRA = "EXTRA";


  /**
   * 设置外部订单号
   */
  public PayParam orderNumber(String orderId) {
    // The argument orderId is stored under the ORDER_NUMBER key, so orderNumber() returns it.
    return param(ORDER_NUMBER, orderId);
  }

  /**
   * 获取外部订单号
   */
  public String orderNumber() {
    return param(ORDER_NUMBER);
  }

  /**
   * 设置产品 id
   */
  public PayParam productId(String productId) {
    return param(PRODUCT_ID, productId);
  }

  /**
   * 获取产品 id
   */
  public String productId() {
    return param(PRODUCT_ID);
  }

  /**
   * 设置兑换数量
   */
  public PayParam amount(int amount) {
    // The int is autoboxed to Integer before it goes into the map, which is the type amount()
    // casts it back to.
    return param(AMOUNT, amount);
  }

  /**
   * 获取兑换数量，默认为 1
   */
  public int amount() {
    // An unset amount reads as null here, and the ternary turns it into 1; e.g. after amount(3)
    // this returns 3, and with no call it returns 1.
    Integer val = param(AMOUNT);
    return (val != null) ? val : 1;
  }

  /**
   * 设置价格
   */
  public PayParam price(float price) {
    // Stored as a boxed Float, the exact type price() expects.
    return param(PRICE, price);
  }

  /**
   * 获取价格，默认为 9999.99
   */
  public float price() {
    // Returns 9999.99f when no price was set, so a missing price never reads as 0; after price(6f)
    // it returns 6.0.
    Float val = param(PRICE);
    return (val != null ? val : 9999.99f);
  }

  /**
   * 设置商品名称
   */
  public PayParam productName(String productName) {
    return param(PRODUCT_NAME, productName);
  }

  /**
   * 获取商品名称
   */
  public String productName() {
    return param(PRODUCT_NAME);
  }

  /**
   * 设置商品描述
   */
  public PayParam desc(String desc) {
    return param(DESC, desc);
  }

  /**
   * 获取商品描述
   */
  public String desc() {
    return param(DESC);
  }

  /**
   * 设置用户 id
   */
  public PayParam userId(String userId) {
    return param(USER_ID, userId);
  }

  /**
   * 获取用户 id
   */
  public String userId() {
    return param(USER_ID);
  }

  /**
   * 设置回调URL
   */
  public PayParam frontURL(String frontURL) {
    return param(FRONT_URL, frontURL);
  }

  /**
   * 获取回调URL
   */
  public String frontURL() {
    return param(FRONT_URL);
  }

  /**
   * 设置通知回调URL
   */
  public PayParam backURL(String backURL) {
    return param(BACK_URL, backURL);
  }

  /**
   * 获取通知回调URL
   */
  public String backURL() {
    return param(BACK_URL);
  }

  /**
   * 设置令牌
   */
  public PayParam token(String token) {
    return param(TOKEN, token);
  }

  /**
   * 获取令牌
   */
  public String token() {
    return param(TOKEN);
  }

  /**
   * 设置渠道订单号
   */
  public PayParam channelOrder(String channelOrder) {
    return param(CHANNEL_ORDER, channelOrder);
  }

  /**
   * 获取渠道订单号
   */
  public String channelOrder() {
    return param(CHANNEL_ORDER);
  }

  /**
   * 设置签名
   */
  public PayParam signature(String signature) {
    return param(SIGNATURE, signature);
  }

  /**
   * 获取签名
   */
  public String signature() {
    return param(SIGNATURE);
  }

  /**
   * 设置额外的参数
   */
  public PayParam extra(String extra) {
    return param(EXTRA, extra);
  }

  /**
   * 获取额外的参数
   */
  public String extra() {
    return param(EXTRA);
  }

}
