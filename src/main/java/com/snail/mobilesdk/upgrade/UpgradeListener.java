/*
 * Internal callback linking ApkUpgrader to the public utility wrappers.
 */
package com.snail.mobilesdk.upgrade;

interface UpgradeListener {
	void onCheckFinish(boolean isFoundNewVersion, UpgradeInfo upgradeInfo);
	void onUpgradeFinish(String message);
}
