/*
 * Keeps the latest battery level, temperature and charging flag in static fields that any caller
 * can read or overwrite. Until a setter runs, they hold the defaults 100, 30 and not charging.
 */
package com.snail.mobilesdk.core.util;

public class BatteryUtil {

	private static int batteryLevel=100;
	private static float batteryTemp=30f;
	private static boolean isCharging=false;
	
	public static int getBatteryLevel() {
		return batteryLevel;
	}
	public static void setBatteryLevel(int batteryLevel) {
		BatteryUtil.batteryLevel = batteryLevel;
	}
	public static float getBatteryTemp() {
		return batteryTemp;
	}
	public static void setBatteryTemp(float batteryTemp) {
		BatteryUtil.batteryTemp = batteryTemp;
	}
	public static boolean isCharging() {
		return isCharging;
	}
	public static void setCharging(boolean isCharging) {
		BatteryUtil.isCharging = isCharging;
	}
	
}
