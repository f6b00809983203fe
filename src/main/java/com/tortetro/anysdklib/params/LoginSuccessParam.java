/*
 * Holds what a channel login returns: the user's channel id, a token and a login string, each
 * under its own key. Setters chain by returning this instance. Values are kept as given, so
 * setting null makes the getter return null again.
 */
package com.tortetro.anysdklib.params;

/**
 * 登录成功回调参数；
 */
public class LoginSuccessParam extends ParameterMap<LoginSuccessParam> {

  private static final String USER_ID = "USER_ID";
  private static final String TOKEN = "TOKEN";
  private static final String LOGIN_STRING = "LOGIN_STRING";

  /**
   * 设置用户在渠道上的 id
   */
  public LoginSuccessParam userId(String userId) {
    return param(USER_ID, userId);
  }

  /**
   * 获取用户在渠道上的 id
   */
  public String userId() {
    return param(USER_ID);
  }

  /**
   * 设置（渠道返回的） token
   */
  public LoginSuccessParam token(String token) {
    return param(TOKEN, token);
  }

  /**
   * 获取（渠道返回的） token
   */
  public String token() {
    return param(TOKEN);
  }

  /**
   * 设置（渠道返回的） 登录字符串
   */
  public LoginSuccessParam loginString(String loginString) {
    return param(LOGIN_STRING, loginString);
  }

  /**
   * 获取（渠道返回的） 登录字符串
   */
  public String loginString() {
    return param(LOGIN_STRING);
  }

}
