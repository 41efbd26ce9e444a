/*
 * Carries out the LangDao queries by hand on a RoomDatabase. Reads map cursor rows to LangEntity
 * or VersionEntity by column name. Writes go through runInTransaction on the writable database.
 * COLUMNS and the getter array in insertAll share one order, which ties each language column to
 * its LangEntity field.
 */
package com.syletia.vimomodule.resource_database.localization;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LangDao_Impl implements LangDao {
    /**
     * Language column names in the same order as the values array in insertAll. A new language
     * must go into both at the same index, or its text lands in the wrong column.
     */
    private static final String[] COLUMNS = {"en", "ko", "ja", "zh_cn", "zh_tw", "fr", "de", "pt", "es", "th", "it", "ru", "in"};

    private final RoomDatabase __db;

    public LangDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Reads a column by name as text. A column the cursor lacks (index -1) and an SQL NULL both
     * give null, so a missing language reads as absent instead of throwing.
     */
    private static String str(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return (i < 0 || c.isNull(i)) ? null : c.getString(i);
    }

    @Override
    public List<LangEntity> getAll() {
        __db.assertNotSuspendingTransaction();
        try (Cursor c = __db.query(new SimpleSQLiteQuery("SELECT * FROM language"))) {
            List<LangEntity> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                String en = str(c, "en");
                // en is NOT NULL in the table and non-null in LangEntity, so a null from str
                // becomes an empty string; the other languages stay null.
                result.add(new LangEntity(str(c, "key"), en == null ? "" : en, str(c, "ko"), str(c, "ja"),
                        str(c, "zh_cn"), str(c, "zh_tw"), str(c, "fr"), str(c, "de"), str(c, "pt"),
                        str(c, "es"), str(c, "th"), str(c, "it"), str(c, "ru"), str(c, "in")));
            }
            return result;
        }
    }

    @Override
    public void insertAll(List<LangEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.runInTransaction(() -> {
            SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
            for (LangEntity e : list) {
                ContentValues v = new ContentValues();
                v.put("key", e.getKey());
                String[] values = {e.getEn(), e.getKo(), e.getJa(), e.getZhrCN(), e.getZhrTW(), e.getFr(), e.getDe(),
                        e.getPt(), e.getEs(), e.getTh(), e.getIt(), e.getRu(), e.getIndonesian()};
                for (int i = 0; i < COLUMNS.length; i++) v.put("`" + COLUMNS[i] + "`", values[i]); // "in" is an SQL keyword
                // CONFLICT_REPLACE makes a row with an existing key overwrite the old one, so
                // inserting a key again updates its texts.
                db.insert("language", SQLiteDatabase.CONFLICT_REPLACE, v);
            }
        });
    }

    @Override
    public void insert(LangEntity entity) {
        insertAll(Collections.singletonList(entity));
    }

    @Override
    public void deleteByName(String key) {
        __db.assertNotSuspendingTransaction();
        __db.runInTransaction(() -> __db.getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM language WHERE `key` = ?", new Object[]{key}));
    }

    @Override
    public VersionEntity getCurrentContentVersion() {
        __db.assertNotSuspendingTransaction();
        try (Cursor c = __db.query(new SimpleSQLiteQuery("SELECT * FROM version LIMIT 1"))) {
            // An empty version table yields null, not an exception.
            if (!c.moveToFirst()) return null;
            return new VersionEntity(c.getInt(c.getColumnIndexOrThrow("version")), str(c, "description"));
        }
    }

    @Override
    public int getUserVersion(SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        try (Cursor c = __db.query(query)) {
            // The caller's query decides what is read. Only column 0 of the first row is used, and
            // an empty result gives 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Override
    public void updateCurrentContentVersion(int oldVersion, int newVersion, String description) {
        __db.assertNotSuspendingTransaction();
        // Only the row whose version equals oldVersion changes; if none matches, nothing is
        // updated and no error is raised.
        __db.runInTransaction(() -> __db.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE version SET description = ?, version = ? WHERE version = ?",
                new Object[]{description, newVersion, oldVersion}));
    }
}
