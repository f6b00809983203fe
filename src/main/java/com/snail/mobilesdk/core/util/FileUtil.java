/*
 * Reads and writes text files in local storage and in the app's assets, zips a path under a size
 * limit, loads a file into memory and builds file names. The readers decode UTF-8 through Okio or
 * join lines through a BufferedReader, and they log what they read. writeTo and appendTo share one
 * private writer that differs only in its append flag. Relative directories are resolved by
 * CommonUtil.getDirPath; when that returns null, readFrom returns "" and the writers return false.
 * Most failures are logged and turned into null, "" or false, but getBytes passes its IOException
 * to the caller.
 */
package com.snail.mobilesdk.core.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okio.BufferedSource;
import okio.Okio;

public class FileUtil {
    public static final String TAG = "FileUtil";

    public static final int ZIP_SIZE_MAX = 500;  // zip文件大小限制

    /**
     * Reads the whole file at an absolute path as UTF-8 through Okio. Any exception, including a
     * missing file, is logged and gives null. The finally block closes the source on both paths.
     */
    public static String readFromAbsolutePath(String path) {
        BufferedSource source = null;

        try {
            File file = new File(path);
            source = Okio.buffer(Okio.source(file));

            final String content = source.readUtf8();
            LogUtil.d(TAG, "readFromAbsolutePath: " + content);
            return content;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 读取文件内容，文件不存在时会先创建空文件
     */
    public static String readFrom(String filePath, String fileName) {
        BufferedReader br = null;
        String text = "";

        try {
            // The file is created when it is missing, so the first read of a new name returns ""
            // instead of failing. If an IOException happens partway through, the text gathered up
            // to that point is returned untrimmed.
            String path = CommonUtil.getDirPath(filePath);
            if (path != null) {
                File file = new File(path, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileReader fr = new FileReader(file);
                br = new BufferedReader(fr);
                String line = "";
                // readLine strips line breaks and the lines are joined with no separator, so a
                // file holding "a\nb\n" is read as "ab" before trimming.
                while ((line = br.readLine()) != null) {
                    text = text + line;
                }
                text = text.trim();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps.
            if (br != null) try {
                br.close();
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        LogUtil.d(TAG, "read from " + fileName + ": " + text);
        return text;
    }

    /**
     * Overwrites the file, because write is called with append=false.
     */
    public static boolean writeTo(String filePath, String fileName, String content) {
        boolean result = write(filePath, fileName, content, false);
        LogUtil.d(TAG, "write to " + fileName + (result ? " success" : " failed"));

        return result;
    }

    /**
     * Adds to the end of any existing content, because write is called with append=true.
     */
    public static boolean appendTo(String filePath, String fileName, String content) {
        boolean result = write(filePath, fileName, content, true);
        LogUtil.d(TAG, "write to " + fileName + (result ? " success" : " failed"));

        return result;
    }

    /**
     * Opening a FileWriter with append=false truncates the file before the null check runs. As a
     * result, writing null content through writeTo leaves an empty file and returns false.
     */
    private static boolean write(String filePath, String fileName, String content, boolean append) {
        BufferedWriter bw = null;

        try {
            String path = CommonUtil.getDirPath(filePath);
            if (path != null) {
                File file = new File(path, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                LogUtil.d(TAG, "write file path is: " + file.getAbsolutePath());

                FileWriter fw = new FileWriter(file, append);
                bw = new BufferedWriter(fw);
                if (null == content) {
                    return false;
                }
                bw.write(content);

                return true;
            }

            return false;
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return false;
        } finally {
            // close flushes the BufferedWriter, so the content reaches the file only here. A close
            // error is printed but does not change the value already chosen for return.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param fileName 需要读取的文件名字
     * @return 文件中的内容
     */
    public static String readFromAssets(String fileName) {
        // Opens the named asset through the AssetManager of MobileSDK's context. A missing asset
        // is logged at warn level and returns null.
        BufferedSource source = null;

        try {
            AssetManager assetManager = MobileSDK.getContext().getAssets();
            InputStream in = assetManager.open(fileName);
            source = Okio.buffer(Okio.source(in));

            final String content = source.readUtf8();
            LogUtil.d(TAG, "getAssertsFile: " + content);

            return content;
        } catch (Exception e) {
            LogUtil.w(TAG, "readFromAssets: " + e.getMessage());
            return null;
        } finally {
            if (source != null) {
                try {
                    source.close();  // also close in
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * @return zip的路径
     */
    public static String zipFile(String srcPath, int maxLimit) throws Exception {
        // Returns the zip path. Returns "" when srcPath is empty, the source does not exist,
        // zipping fails, or the zip is larger than maxLimit kilobytes; an oversized zip is deleted
        // first.
        String zippedFileDir;

        zippedFileDir = "";
        if (!TextUtils.isEmpty(srcPath)) {
            File srcFile = new File(srcPath);
            if (!srcFile.exists()) {
                LogUtil.d(TAG, "------method zipFile------file not exists");
                return zippedFileDir;
            }
            // The directory is the path up to and including its last "/". For example,
            // "/data/logs/app" gives "/data/logs/", so the zip is written beside the source. A
            // path with no "/" gives lastIndexOf -1 + 1 = 0, which makes an empty prefix.
            String dirName = srcFile.getPath().substring(0, srcFile.getPath().lastIndexOf("/") + 1);
            String unZipName = String.valueOf(System.currentTimeMillis()) + ".zip";
            zippedFileDir = dirName + unZipName;
            boolean isDelete;
            try {
                ZipUtil.zipFolder(srcFile.getPath(), zippedFileDir);
                File zipFile = new File(zippedFileDir);
                FileInputStream fis = new FileInputStream(zipFile);
                // The size is taken from available() on a newly opened stream of the finished zip.
                long size = fis.available();
                fis.close();
                // The limit is in kilobytes, so maxLimit 500 allows up to 512000 bytes.
                if (size > maxLimit * 1024) {
                    zippedFileDir = "";
                    isDelete = zipFile.delete();
                    LogUtil.d(TAG, "------method zipFile------file is bigger than 500KB,delete flag is:" + isDelete);
                    return zippedFileDir;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
                zippedFileDir = "";
            }
        }
        return zippedFileDir;
    }

    /**
     * Copies the file in 1024-byte chunks into memory until read returns -1. The result holds the
     * entire file, so memory use grows with file size.
     */
    public static byte[] getBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        fis.close();
        bos.close();
        return bos.toByteArray();
    }

    /**
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        // Returns null for a null or empty path and "" for a path ending in "/". Otherwise it
        // returns the last "/"-separated segment, for example "/sdcard/a/b.txt" gives "b.txt", and
        // a path with no "/" is returned as it is.
        LogUtil.d(TAG, "------method getFileName------ filePath is: " + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        } else if (path.endsWith("/")) {
            return "";
        } else {
            String[] arr = path.split("/");
            int size = arr.length;

            return path.split("/")[size - 1];
        }
    }

    public static String getRandomFileName(String suffix) {
        // The suffix is appended as given, so it should carry its own dot. For example, ".zip"
        // gives "<random-uuid>.zip". A null or empty suffix returns null.
        LogUtil.d(TAG, "------method getRandomFileName------ fileSuffix is: " + suffix);
        if (TextUtils.isEmpty(suffix)) {
            return null;
        } else {
            return UUID.randomUUID().toString() + suffix;
        }
    }
}
