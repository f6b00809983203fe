/*
 * Maps the integer event codes that the native audio client reports to named constants and back.
 * valueOf(int) turns a raw code into a constant and value() gives the code back, so the two
 * round-trip for every listed constant.
 */
package com.example.feicui_jni;

public enum eEventType
{
	event_unknown (0),
	event_logined (1),
	event_loginfailed (2),
	event_login_failed_try (3),
	event_user_logined (5),	// 有用户进入房间  type, user_data
	event_user_leave (6),	// 有用户离开房间  type, user_data
	event_asyn_logined (10), // 异步事件回报  pasyn_call_data  
	event_user_extends_changed (12),  	// 用户扩展状态改变
	event_user_phone_state_changed (13),	// 用户的电话状态改变, little_data，user_id
	event_user_speaking (50),  //有用户说话  
	event_miclist_user_changed (1001), // 麦队队列用户改变事件
	event_miclist_user_join (1002), // 用户加入麦队队列
	event_miclist_user_leave (1003), // 用户离开麦队队列
	event_miclist_user_clear (1004), // 清空麦队队列
	event_miclist_changed (1005), // 麦队队列改变
	event_miclist_speaking_user_changed (1020), // 麦队队列，说话的用户改变
	event_miclist_spkeaking_user_hang_up(1021); // 麦队队列，说话的用户挂机
	
	
	/**
	 * Set once by the private constructor, so the initializer 0 is always overwritten, including
	 * for event_unknown, whose code is also 0.
	 */
	private int value =0; 
    public int value() {     
    	return this.value; 
	}  
    /**
     * This overloads the compiler-generated valueOf(String), which looks constants up by name
     * instead. Gaps in the numbering such as 4, 7 or 1006, and any negative value, fall to default
     * and return event_unknown, the same result as code 0.
     */
    public static eEventType valueOf(int value) { 
		switch (value) 
		{
		case 1: return event_logined;
		case 2: return event_loginfailed;
		case 3: return event_login_failed_try;		
		case 5: return event_user_logined;
		case 6: return event_user_leave;
		case 10: return event_asyn_logined;
		case 12: return event_user_extends_changed;
		case 13: return event_user_phone_state_changed;
		case 50: return event_user_speaking;		
        case 1001: return event_miclist_user_changed;
        case 1002: return event_miclist_user_join;
        case 1003: return event_miclist_user_leave;
        case 1004: return event_miclist_user_clear;
        case 1005: return event_miclist_changed;
        case 1020: return event_miclist_speaking_user_changed;
        case 1021: return event_miclist_spkeaking_user_hang_up;
		default: return event_unknown;
		}    
    } 
  
    private eEventType(int value) { 
        this.value = value; 
	} 
}
