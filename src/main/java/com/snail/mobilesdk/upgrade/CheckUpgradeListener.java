/*
 * Public callback that reports the check result and the parsed package details.
 */
package com.snail.mobilesdk.upgrade;

public interface CheckUpgradeListener {

	/**
	 * 检查新版本结束时回调
	 * @param newVersion - 是否有新版本
	 * @param upgradeInfo - UpgradeInfo,更新包的相关信息
	 */
	void onCheckFinished(boolean newVersion, UpgradeInfo upgradeInfo);
}
