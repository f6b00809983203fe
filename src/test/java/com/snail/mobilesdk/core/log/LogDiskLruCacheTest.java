/*
 * Checks that LogDiskLruCache reads a UTF-8 log file back unchanged. The line mixes Chinese text
 * and an accented letter, which a different decoding would change.
 */
package com.snail.mobilesdk.core.log;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class LogDiskLruCacheTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // instance is static, so it is closed after each test to keep one test's cache from
        // reaching the next.
        if (LogDiskLruCache.instance != null) LogDiskLruCache.instance.close();
    }

    @Test
    public void aLoggedLineWithChineseTextReadsBackTheSameAfterARestart() throws Exception {
        Files.write(new File(dir.getRoot(), LogDiskLruCache.SDKLOG_FILE).toPath(),
                "error Tag 资源加载失败 é\n".getBytes(StandardCharsets.UTF_8));
        // The trailing newline must be dropped, leaving exactly one entry.
        assertEquals("[error Tag 资源加载失败 é]", LogDiskLruCache.open(dir.getRoot()).getLogs().toString());
    }
}
