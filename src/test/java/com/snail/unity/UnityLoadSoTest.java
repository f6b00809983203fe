/*
 * Loads UnityLoadSo with initialization under Robolectric, so its static initializers run, and
 * checks that the same class comes back.
 */
package com.snail.unity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityLoadSoTest {
    @Test
    public void loadsTheVoiceLibrary() throws Exception {
        assertEquals(UnityLoadSo.class, Class.forName("com.snail.unity.UnityLoadSo", true, getClass().getClassLoader()));
    }
}
