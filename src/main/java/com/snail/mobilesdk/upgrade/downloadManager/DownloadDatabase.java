/*
 * Singleton that owns the downloads.db SQLite file and runs all row reads and writes against one
 * table. getInstance builds the instance and its helper once. Each query, delete and update passes
 * through where() and args(), which attach the optional id filter. The database file itself is
 * opened lazily, on the first read or write.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.ParcelFileDescriptor;

import com.snail.mobilesdk.core.MobileSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The SQLite store of the downloads. An id above 0 narrows a call to that row; 0 means every row
 * the selection matches. Each write tells DownloadChangeNotifier, which wakes DownloadService.
 */
public class DownloadDatabase implements DataOperate {
    private static DownloadDatabase sInstance;
    private SQLiteOpenHelper mHelper;

    /**
     * Synchronized so concurrent first callers wait for a single instance with its helper already
     * built.
     */
    public static synchronized DownloadDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadDatabase();
            sInstance.init();
        }
        return sInstance;
    }

    @Override
    public void init() {
        // SQLiteOpenHelper creates the file and calls onCreate only on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        mHelper = new SQLiteOpenHelper(MobileSDK.getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The column defaults define what a new row is when the inserter omits them:
                // status 190 (pending), control 0 (run), visibility 1, total -1 for unknown and
                // current 0.
                db.execSQL("CREATE TABLE " + Downloads.TABLE + " ("
                        + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Downloads.COLUMN_URI + " TEXT, "
                        + Downloads.COLUMN_VERSION + " TEXT, "
                        + Downloads._DATA + " TEXT, "
                        + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                        + Downloads.COLUMN_DESTINATION + " INTEGER DEFAULT 0, "
                        + Downloads.COLUMN_VISIBILITY + " INTEGER DEFAULT 1, "
                        + Downloads.COLUMN_CONTROL + " INTEGER DEFAULT 0, "
                        + Downloads.COLUMN_STATUS + " INTEGER DEFAULT " + Downloads.STATUS_PENDING + ", "
                        + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER DEFAULT 0, "
                        + Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
                        + Downloads.COLUMN_TITLE + " TEXT, "
                        + Downloads.COLUMN_DESCRIPTION + " TEXT, "
                        + Downloads.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
                        + Downloads.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, "
                        + Downloads.COLUMN_DELETED + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Example: id 7 with "status < ?" gives "(status < ?) AND _id = ?", and a null clause gives
     * "_id = ?". The parentheses stop an OR in the caller's clause from escaping the id filter.
     */
    private static String where(long id, String where) {
        if (id <= 0) {
            return where;
        }
        String byId = Downloads._ID + " = ?";
        return where == null ? byId : "(" + where + ") AND " + byId;
    }

    /** The caller's arguments, then the id that where() asks for. */
    private static String[] args(long id, String[] args) {
        if (id <= 0) {
            return args;
        }
        // The id goes last because where() places its placeholder last; for example args {"200"}
        // with id 7 become {"200", "7"}.
        String[] all = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
        all[all.length - 1] = String.valueOf(id);
        return all;
    }

    @Override
    public Cursor query(long id, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(Downloads.TABLE, projection, where(id, selection),
                args(id, selectionArgs), null, null, sortOrder);
    }

    @Override
    public long insert(ContentValues data) {
        // SQLiteDatabase.insert returns -1 on failure, and listeners are notified either way.
        long id = mHelper.getWritableDatabase().insert(Downloads.TABLE, null, data);
        DownloadChangeNotifier.getInstance().notifyAllListeners();
        return id;
    }

    @Override
    public int delete(long id, String where, String[] whereArgs) {
        // Listeners are told even when no row matched and n is 0.
        int n = mHelper.getWritableDatabase().delete(Downloads.TABLE, where(id, where), args(id, whereArgs));
        DownloadChangeNotifier.getInstance().notifyAllListeners();
        return n;
    }

    @Override
    public int update(long id, ContentValues data, String where, String[] whereArgs) {
        int n = mHelper.getWritableDatabase().update(Downloads.TABLE, data, where(id, where), args(id, whereArgs));
        DownloadChangeNotifier.getInstance().notifyAllListeners();
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(long id, String fileName) throws FileNotFoundException {
        // Opens the given path read-only; the id plays no part in which file is opened.
        return ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
