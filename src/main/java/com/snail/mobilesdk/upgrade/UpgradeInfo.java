/*
 * Plain mutable holder of a version-check result; every field keeps its Java default until a
 * setter runs.
 */
package com.snail.mobilesdk.upgrade;

/**
 * What the version check found: the server's version, package address, notes, force flag and
 * update type (0 Google Play, 2 TapTap, otherwise a direct APK download), and the message shown
 * when no update is needed.
 */
public class UpgradeInfo {
	private String appVersion;
	private String appPath;
	private String appInfo;
	private boolean isForce;
	/**
	 * Starts at 0, which reads the same as the Google Play case until setUpdateType is called.
	 */
	private int updateType;
	private String message;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public boolean isForce() {
		return isForce;
	}

	/**
	 * The setter is named setIsForce while the getter is isForce.
	 */
	public void setIsForce(boolean isForce) {
		this.isForce = isForce;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
