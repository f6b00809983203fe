/*
 * Keeps a bounded log of text lines, both in memory and in one file in a given directory, as a
 * single shared instance created by open(). open() loads existing lines from the file into the
 * list and keeps an appending writer. addOneLog appends a line to both. Once the list reaches
 * logSize, the oldest half is dropped and the file is rewritten from the list through a temporary
 * file. close() releases the writer and clears the shared instance, so the next open() builds a
 * fresh one and reloads the file.
 */
package com.snail.mobilesdk.core.log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Disk日志保存
 */
public final class LogDiskLruCache implements Closeable {
    /**
     * While this is set, open() returns it unchanged and ignores the directory argument. close()
     * resets it to null.
     */
    public static LogDiskLruCache instance = null;

    static final String SDKLOG_FILE = "sdklogfile.log";
    static final String SDKLOG_FILE_TMP = "sdklogfile.tmp";
    private static final int IO_BUFFER_SIZE = 8192;//写缓存

    private final File directory;
    private final File sdklogFile;
    private final File sdklogFileTmp;

    // 日志条数上限,达到该数量时删除前一半日志并重写日志文件(sdklogfile.log)
    public static int logSize = 1000;

    private List<String> logs = new ArrayList<String>();

    private Writer sdklogWriter;

    private LogDiskLruCache(File directory) {
        this.directory = directory;
        this.sdklogFile = new File(directory, SDKLOG_FILE);
        this.sdklogFileTmp = new File(directory, SDKLOG_FILE_TMP);
    }

    public static LogDiskLruCache open(File directory) throws IOException {
        //单例模式
        if (instance == null) {
            instance = new LogDiskLruCache(directory);
            // An existing file is loaded. If reading throws an IOException, the directory's
            // contents are deleted and an empty log is built below. With no file, the directory is
            // created and an empty log file is written.
            if (instance.sdklogFile.exists()) {
                try {
                    instance.readJournal();
                    if (instance.sdklogWriter == null) { // a rebuild in readJournal has opened it
                        instance.sdklogWriter = new BufferedWriter(
                                new FileWriter(instance.sdklogFile, true), IO_BUFFER_SIZE);
                    }
                    return instance;
                } catch (IOException journalIsCorrupt) {
                    instance.delete();
                }
            }
            directory.mkdirs();
            instance = new LogDiskLruCache(directory);
            instance.rebuildJournal();
        }
        return instance;
    }

    public void delete() throws IOException {
        close();
        deleteContents(directory);//删除文件夹下所有文件，文件夹不删
    }

    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();

        if (files == null) {
            throw new IllegalArgumentException("not a directory: " + dir);
        }

        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            // Subdirectories are emptied first because File.delete fails on a non-empty directory.
            // Any entry that still cannot be deleted aborts with IOException and leaves the
            // remaining entries in place.
            if (!f.delete()) {
                throw new IOException("failed to delete file: " + f);
            }
        }
    }

    /* 重新写一个 */
    public synchronized void rebuildJournal() throws IOException {
        if (sdklogWriter != null) {
            sdklogWriter.close();
        }

        // The list is written to the temporary file, which is then renamed to the log file name,
        // and a new appending writer is opened on it. With an empty list the log file ends up
        // empty.
        Writer writerTmp = new BufferedWriter(new FileWriter(sdklogFileTmp), IO_BUFFER_SIZE);

        if (logs != null && logs.size() > 0) {
            for (String log : logs) {
                writerTmp.write(log + "\n");
            }
        }

        writerTmp.close();

        sdklogFileTmp.renameTo(sdklogFile);
        sdklogWriter = new BufferedWriter(new FileWriter(sdklogFile, true),
                IO_BUFFER_SIZE);
    }

    private void readJournal() throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(sdklogFile),
                IO_BUFFER_SIZE);
        String tmp;
        try {
            // Each line read is added to logs. The loop ends only through an exception, with
            // EOFException as the normal end.
            while (true) {
                tmp = readAsciiLine(in);
                logs.add(tmp);
            }
        } catch (EOFException endOfJournal) {
        } catch (Exception e) {
            // Any other failure rewrites the file from the lines read so far.
            rebuildJournal();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 保存日志到文件
     */
    public void addOneLog(String log) throws IOException {
        // Lines are dropped silently when no writer is open, for example after close().
        if (sdklogWriter == null) {
            return;
        }
        try {
            logs.add(log);
            int logLength = logs.size();
            // Example with logSize 1000: adding the 1000th line makes logLength 1000, so the 500
            // oldest entries are removed and the file is rewritten with the remaining 500, the new
            // line included. The line is not appended separately because the rebuild already wrote
            // it.
            if (logLength >= logSize) {
                for (int i = 0; i < logLength / 2; i++) {
                    logs.remove(0);
                }
                // 删除前一半后重写日志文件
                rebuildJournal();
                return;
            }
            sdklogWriter.write(log + "\n");
            // Flushing after each line pushes it out of the buffered writer at once, instead of
            // waiting for 8192 characters to accumulate.
            sdklogWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the file is rewritten from the in-memory list, which already
            // holds the new line.
            rebuildJournal();
        }
    }

    /**
     * The line's bytes are decoded as UTF-8, the charset FileWriter writes on Android. A trailing
     * '\r' is stripped.
     */
    public static String readAsciiLine(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(80);
        while (true) {
            // Bytes after the last '\n' are never returned. Reaching the end throws EOFException
            // even when part of a line is buffered, so readJournal drops an unterminated last
            // line.
            int c = in.read();
            if (c == -1) {
                throw new EOFException();
            } else if (c == '\n') {
                break;
            }

            bytes.write(c);
        }
        StringBuilder result = new StringBuilder(bytes.toString("UTF-8"));
        int length = result.length();
        if (length > 0 && result.charAt(length - 1) == '\r') {
            result.setLength(length - 1);
        }
        return result.toString();
    }


    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if
     * 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void close() throws IOException {
        Writer writer = sdklogWriter;
        if (writer == null) {
            return;
        }
        writer.close();
        sdklogWriter = null;
        instance = null;
    }

    public int getCount() {
        return logs.size();
    }

    public String getString(int position) {
        return logs.get(position);
    }

    /**
     * Returns the live list, so any change the caller makes also changes what is later rewritten
     * to disk.
     */
    public List<String> getLogs() {
        return logs;
    }
}
