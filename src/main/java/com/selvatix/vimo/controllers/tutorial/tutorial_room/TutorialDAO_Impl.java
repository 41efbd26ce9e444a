/*
 * Reads and writes two SQLite tables through Room. The `content` table holds one row per item,
 * with names, int flags, download links and blob payloads. The `version` table holds version
 * numbers, each with a description. The constructor prepares the insert and the three fixed update
 * and delete statements once against the shared database, and the methods below reuse them.
 * Blocking methods run on the calling thread inside their own transaction, while updateDownload
 * and getAll hand their work to CoroutinesRoom.execute and finish through the Kotlin continuation.
 * Cursors and acquired statements are closed or released in finally blocks, so a failing query
 * still frees them.
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TutorialDAO_Impl implements TutorialDAO {
    /**
     * Database handle shared by every statement and query below; each transaction begins and ends
     * on it.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the 22-column insert used by insertAll.
     */
    private final EntityInsertionAdapter<TutorialEntity> __insertionAdapterOfTutorialEntity;
    /**
     * Each statement is created once with fixed SQL; methods acquire it, bind parameters, execute,
     * and release it in a finally block so it can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteContents;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentContentVersion;
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownload;

    public TutorialDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTutorialEntity = new EntityInsertionAdapter<TutorialEntity>(__db) {
            public String createQuery() {
                // OR REPLACE makes an incoming row that collides on a unique key overwrite the
                // stored row instead of failing the whole batch.
                return "INSERT OR REPLACE INTO `content` (`ctt_index`,`ctt_name`,`ctt_package_name`,`ctt_family_name`,`ctt_display_name`,`ctt_type`,`ctt_deprecated`,`ctt_available_ios`,`ctt_available_android`,`ctt_support_type`,`ctt_license_type`,`ctt_file_name`,`ctt_icon_name`,`ctt_need_download`,`ctt_download_url`,`ctt_extra_download_url`,`ctt_data`,`ctt_info`,`ctt_thumbnail`,`ctt_user_created`,`ctt_deletable`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, TutorialEntity tutorialEntity) {
                // Positions are 1-based and must follow the column list above, so ctt_index is
                // parameter 1 and description is parameter 22; the int fields go straight to
                // bindLong, while each nullable String or byte array is checked first and bound as
                // SQL NULL when absent.
                supportSQLiteStatement.bindLong(1, tutorialEntity.getCtt_index());
                if (tutorialEntity.getCtt_name() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, tutorialEntity.getCtt_name());
                }
                if (tutorialEntity.getCtt_package_name() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, tutorialEntity.getCtt_package_name());
                }
                if (tutorialEntity.getCtt_family_name() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, tutorialEntity.getCtt_family_name());
                }
                if (tutorialEntity.getCtt_display_name() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, tutorialEntity.getCtt_display_name());
                }
                if (tutorialEntity.getCtt_type() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, tutorialEntity.getCtt_type());
                }
                supportSQLiteStatement.bindLong(7, tutorialEntity.getCtt_deprecated());
                supportSQLiteStatement.bindLong(8, tutorialEntity.getCtt_available_ios());
                supportSQLiteStatement.bindLong(9, tutorialEntity.getCtt_available_android());
                if (tutorialEntity.getCtt_support_type() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, tutorialEntity.getCtt_support_type());
                }
                if (tutorialEntity.getCtt_license_type() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, tutorialEntity.getCtt_license_type());
                }
                if (tutorialEntity.getCtt_file_name() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, tutorialEntity.getCtt_file_name());
                }
                if (tutorialEntity.getCtt_icon_name() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, tutorialEntity.getCtt_icon_name());
                }
                supportSQLiteStatement.bindLong(14, tutorialEntity.getCtt_need_download());
                if (tutorialEntity.getCtt_download_url() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, tutorialEntity.getCtt_download_url());
                }
                if (tutorialEntity.getCtt_extra_download_url() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, tutorialEntity.getCtt_extra_download_url());
                }
                if (tutorialEntity.getCtt_data() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    // ctt_data, ctt_info and ctt_thumbnail are the only byte-array columns, so
                    // they are bound as blobs.
                    supportSQLiteStatement.bindBlob(17, tutorialEntity.getCtt_data());
                }
                if (tutorialEntity.getCtt_info() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindBlob(18, tutorialEntity.getCtt_info());
                }
                if (tutorialEntity.getCtt_thumbnail() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindBlob(19, tutorialEntity.getCtt_thumbnail());
                }
                supportSQLiteStatement.bindLong(20, tutorialEntity.getCtt_user_created());
                supportSQLiteStatement.bindLong(21, tutorialEntity.getCtt_deletable());
                if (tutorialEntity.getDescription() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, tutorialEntity.getDescription());
                }
            }
        };
        this.__preparedStmtOfUpdateDownload = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Sets ctt_need_download on every row whose ctt_name matches. The flag is
                // parameter 1 and the name is parameter 2, matching their order in the SQL.
                return "Update content set[ctt_need_download] = ? where [ctt_name] = ?";
            }
        };
        this.__preparedStmtOfDeleteContents = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Clears every row of `content` and leaves the `version` table untouched.
                return "DELETE FROM content";
            }
        };
        this.__preparedStmtOfUpdateCurrentContentVersion = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Parameter order is new version, new description, old version, so callers'
                // arguments are rebound in that order, not in the method's parameter order.
                return "UPDATE version SET version = ?, description = ? WHERE version = ?";
            }
        };
    }

    /**
     * No type converters are needed, because each column maps directly to an int, String or byte
     * array.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts the whole list in one transaction. If any row throws, endTransaction runs without
     * setTransactionSuccessful and none of the batch is kept. An empty list just commits an empty
     * transaction.
     */
    public void insertAll(List<TutorialEntity> TutorialList) {
        // This Room check fails if a suspending transaction is active on this thread.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTutorialEntity.insert(TutorialList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * With the transaction flag true, the callable runs inside its own transaction. The function
     * completes through the continuation with Unit once the update commits.
     */
    public Object updateDownload(final String ctt_name, final int ctt_need_download, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = TutorialDAO_Impl.this.__preparedStmtOfUpdateDownload.acquire();
                acquire.bindLong(1, ctt_need_download);
                String name = ctt_name;
                // A null name binds NULL, and since `= NULL` is never true in SQL, no row is
                // updated in that case.
                if (name == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, name);
                }
                TutorialDAO_Impl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    TutorialDAO_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TutorialDAO_Impl.this.__db.endTransaction();
                    // The statement is released only after the transaction ends, so a failed
                    // update still returns it for reuse.
                    TutorialDAO_Impl.this.__preparedStmtOfUpdateDownload.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Runs the shared DELETE inside a transaction. On an empty table it simply affects zero rows.
     */
    public void deleteContents() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteContents.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteContents.release(acquire);
        }
    }

    /**
     * For example, oldVersion 3, newVersion 4 and newDesc "x" turn the row with version 3 into
     * version 4 with description "x". If no row has version 3, nothing changes and no error is
     * raised.
     */
    public void updateCurrentContentVersion(int oldVersion, int newVersion, String newDesc) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateCurrentContentVersion.acquire();
        acquire.bindLong(1, newVersion);
        if (newDesc == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, newDesc);
        }
        // The old version goes last because it fills the WHERE placeholder.
        acquire.bindLong(3, oldVersion);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateCurrentContentVersion.release(acquire);
        }
    }

    public VersionEntity getCurrentContentVersion() {
        VersionEntity versionEntity;
        // The subquery picks the highest version. For versions 1, 2 and 5 the row with 5 is read.
        // On an empty table max is NULL, nothing matches, and the method returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM version WHERE version = (SELECT max(version) FROM version)", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are located by name, so a missing column throws instead of returning a
            // shifted field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "version");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "description");
            // Only the first row is used. If several rows share the highest version, the others
            // are ignored.
            if (query.moveToFirst()) {
                // A NULL description stays null instead of becoming an empty string.
                versionEntity = new VersionEntity(query.getInt(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
            } else {
                versionEntity = null;
            }
            return versionEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Reads every content row with ctt_available_android = 1 and ctt_deprecated = 0. A row with
     * flags (1, 0) is kept, while (1, 1) or (0, 0) is dropped. The result is an empty list, not
     * null, when nothing matches.
     */
    public Object getAll(Continuation<? super List<TutorialEntity>> continuation) {
        // The query is acquired here, outside the callable, and released in the callable's finally
        // once the cursor is closed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from content WHERE (ctt_available_android = 1) AND (ctt_deprecated = 0)", 0);
        // False means no transaction wraps this read. The cancellation signal lets the cursor
        // query stop when the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<TutorialEntity>>() {
            public List<TutorialEntity> call() throws Exception {
                Cursor query = DBUtil.query(TutorialDAO_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "ctt_index");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ctt_name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "ctt_package_name");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "ctt_family_name");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "ctt_display_name");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ctt_type");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "ctt_deprecated");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "ctt_available_ios");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "ctt_available_android");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "ctt_support_type");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "ctt_license_type");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "ctt_file_name");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "ctt_icon_name");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "ctt_need_download");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "ctt_download_url");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "ctt_extra_download_url");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "ctt_data");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "ctt_info");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "ctt_thumbnail");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "ctt_user_created");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "ctt_deletable");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "description");
                    // Capacity is taken from the row count, so the list does not grow while it is
                    // filled.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        int index = query.getInt(columnIndexOrThrow);
                        // Each String and blob column is checked with isNull first, so SQL NULL
                        // becomes Java null. The int columns are read directly with getInt.
                        String name = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String packageName = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        String familyName = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        String displayName = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        String type = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        int deprecated = query.getInt(columnIndexOrThrow7);
                        int availableIos = query.getInt(columnIndexOrThrow8);
                        int availableAndroid = query.getInt(columnIndexOrThrow9);
                        String supportType = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                        String licenseType = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                        String fileName = query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12);
                        String iconName = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        int needDownload = query.getInt(columnIndexOrThrow14);
                        String downloadUrl = query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15);
                        String extraDownloadUrl = query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16);
                        byte[] data = query.isNull(columnIndexOrThrow17) ? null : query.getBlob(columnIndexOrThrow17);
                        byte[] info = query.isNull(columnIndexOrThrow18) ? null : query.getBlob(columnIndexOrThrow18);
                        byte[] thumbnail = query.isNull(columnIndexOrThrow19) ? null : query.getBlob(columnIndexOrThrow19);
                        int userCreated = query.getInt(columnIndexOrThrow20);
                        int deletable = query.getInt(columnIndexOrThrow21);
                        // Arguments must follow the TutorialEntity constructor's order, which
                        // mirrors the column list. The description is read inline as the last
                        // argument.
                        arrayList.add(new TutorialEntity(index, name, packageName, familyName, displayName, type, deprecated, availableIos, availableAndroid, supportType, licenseType, fileName, iconName, needDownload, downloadUrl, extraDownloadUrl, data, info, thumbnail, userCreated, deletable, query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Runs a caller-supplied query and returns the first column of its first row as an int, or 0
     * when the query yields no rows. The caller keeps the query object, so only the cursor is
     * closed here.
     */
    public int getUserVersion(final SupportSQLiteQuery supportSQLiteQuery) {
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, supportSQLiteQuery, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
        }
    }
}
