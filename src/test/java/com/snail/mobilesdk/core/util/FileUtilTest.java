/*
 * Tests FileUtil.zipFile on a folder under the app's files directory. The archive must hold the
 * folder under its own name with nested paths kept. An archive over the size limit must give an
 * empty string, and so must a folder holding a dangling symbolic link.
 */
package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void aGameFolderIsZippedWholeUnlessTheZipIsOverTheLimit() throws Exception {
        Collector.start();
        File game = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game");
        new File(game, "logs").mkdirs();
        // The 3000 random bytes, seeded with 1, barely compress, so the archive is sure to exceed
        // the later 2-byte limit.
        byte[] noise = new byte[3000];
        new Random(1).nextBytes(noise);
        try (FileOutputStream out = new FileOutputStream(new File(game, "logs/a.log"))) {
            out.write(noise);
        }
        String zip = FileUtil.zipFile(game.getPath(), FileUtil.ZIP_SIZE_MAX);
        try (ZipFile z = new ZipFile(zip)) {
            assertNotNull(z.getEntry("game/logs/a.log"));
            // getSize is the uncompressed length, so 3000 shows that the file went in whole.
            assertEquals(3000, z.getEntry("game/logs/a.log").getSize());
        }
        assertEquals("", FileUtil.zipFile(game.getPath(), 2));
        // Exactly one .zip remains beside the folder after both calls, so the over-limit attempt
        // must leave no extra archive behind.
        assertEquals(1, game.getParentFile().listFiles((d, n) -> n.endsWith(".zip")).length);
        assertFalse(new File(zip).getName().isEmpty());
    }

    @Test
    public void aFolderThatCannotBeZippedGivesNoPath() throws Exception {
        Collector.start();
        File game = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game");
        game.mkdirs();
        // The link target is never created, so reading it fails and zipFile must return "" instead
        // of an archive path.
        Files.createSymbolicLink(new File(game, "old.log").toPath(), new File(game, "rotated.log").toPath());
        assertEquals("", FileUtil.zipFile(game.getPath(), FileUtil.ZIP_SIZE_MAX));
    }
}
