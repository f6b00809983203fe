/*
 * Checks that with the static enable flag off, initGoogleBreakpad returns false and never creates
 * the dump directory.
 */
package com.pelverel.googlebreakpad;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GoogleBreakpadTest {
    private final File root = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void disabledCatcherDoesNothing() {
        GoogleBreakpad.enable = false;
        try {
            File dumps = new File(root, "off/dump");
            assertFalse(GoogleBreakpad.initGoogleBreakpad("http://crash.test/upload", dumps.getPath(), "trace", true));
            assertFalse(dumps.exists());
        } finally {
            GoogleBreakpad.enable = true;
        }
    }
}
