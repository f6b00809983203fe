package com.pelverel.googlebreakpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GoogleBreakpadTest {
    private final File root = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void nativeCrashLeavesADumpWithTheUploadParameters() throws Exception {
        GoogleBreakpad.addUploadParameter("gameId", "42");
        File dumps = new File(root, "mobilesdk/dump");
        assertTrue(GoogleBreakpad.initGoogleBreakpad("http://crash.test/upload", dumps.getPath(), "trace", true));
        assertTrue(dumps.isDirectory());
        GoogleBreakpad.testCrash();
        File[] files = dumps.listFiles();
        assertEquals(1, files.length);
        String dump = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(dump, dump.contains("gameId=42\n") && dump.contains("http://crash.test/upload"));
    }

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
