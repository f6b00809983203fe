/*
 * Checks that GyroscopeUtil adds up the x, y and z of each event while it is registered. For
 * example, 0.5+0.25, 1+1 and -2+1 give 0.75, 2 and -1. Unregistering must reset the sums to zero,
 * and registering again must not bring them back.
 */
package com.snail.mobilesdk.helper;

import static org.junit.Assert.assertArrayEquals;

import com.snail.mobilesdk.core.MobileSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DeviceStand;

@RunWith(RobolectricTestRunner.class)
public class GyroscopeUtilTest {
    @Test
    public void sumsEventsWhileRegisteredAndClearsAfter() {
        MobileSDK.initialize(RuntimeEnvironment.getApplication());
        GyroscopeUtil.registerListener();
        DeviceStand.turn(RuntimeEnvironment.getApplication(), 0.5f, 1f, -2f);
        DeviceStand.turn(RuntimeEnvironment.getApplication(), 0.25f, 1f, 1f);
        assertArrayEquals(new float[]{0.75f, 2f, -1f}, GyroscopeUtil.getGyroscopeData(), 0f);

        GyroscopeUtil.unregisterListener();
        assertArrayEquals(new float[]{0f, 0f, 0f}, GyroscopeUtil.getGyroscopeData(), 0f);
        GyroscopeUtil.registerListener();
        assertArrayEquals(new float[]{0f, 0f, 0f}, GyroscopeUtil.getGyroscopeData(), 0f);
    }
}
