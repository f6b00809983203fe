package com.snail.mobilesdk.core;

import android.content.Intent;
import android.os.BatteryManager;

import com.snail.mobilesdk.Collector;
import com.snail.mobilesdk.core.util.BatteryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MobileSDKTest {
    @Test
    public void theBatteryLevelFollowsTheSystemBroadcast() throws Exception {
        Collector.start();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        ShadowLooper.idleMainLooper();
        assertEquals(42, BatteryUtil.getBatteryLevel());
        assertTrue(BatteryUtil.isCharging());
    }
}
