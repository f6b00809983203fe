/*
 * Writes a file or folder tree into one zip stream: zipFolder opens the output and add walks
 * directories depth-first, making an entry for each folder and copying each file's bytes in 8 KB
 * chunks.
 */
package com.snail.mobilesdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Zips a file, or a folder with everything under it (entries named from the folder's name),
     * into zipPath.
     */
    public static void zipFolder(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        // Closing the zip stream writes its central directory; the try block makes sure that
        // happens even when adding fails.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // Entry names start at the source's own name, e.g. zipping /a/logs gives logs/ and
            // logs/x.txt.
            add(out, src, src.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // listFiles gives null when the folder cannot be read; the folder entry is still
            // written, just with nothing under it.
            File[] children = file.listFiles();
            // The trailing slash marks a directory entry; it is closed at once because it has no
            // data.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
