/*
 * Groups the string message codes and the two integer adult-status values used by the SDK message
 * handling; the fields are public static but not final, so any code can reassign them at run time.
 */
package com.tortetro.anysdk;

public class HuaWeiMsgCodeDefine {

	public static String HUAWEI_MSG_CODE_DELIVER = "HUAWEI_DELIVER";
	public static String HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS = "HUAWEI_CONSUME_POINT_SUCCESS";
	public static String HUAWEI_MSG_CODE_CONSUME_POINT_FAILED = "HUAWEI_CONSUME_POINT_FAILED";
	public static String HUAWEI_MSG_CODE_ONLINE_TIME_CHECK = "HUAWEI_ONLINE_TIME_CHECK";
	public static String HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE = "HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE";
	
	public static int HUAWEI_ISADULT_TRUE = 1;
	public static int HUAWEI_ISADULT_FALSE = 0;
}
