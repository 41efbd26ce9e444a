/*
 * Implements the shared asset-database queries by hand on top of a Room database. Each read builds
 * a SimpleSQLiteQuery and walks the Cursor. It turns each row into a package, family, content,
 * bookmark, recent, hot or new object made by the subclass's factory, then lets the subclass read
 * its own extra columns. Writes go the other way, through ContentValues built by the *Values
 * methods and inserted with replace-on-conflict inside one transaction. Most list and count
 * queries keep only rows that are available on Android and not deprecated. They order by the
 * table's index column, or by date for recents and bookmarks.
 */
package com.syletia.vimomodule.resource_database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The DAO code shared by every asset database (the part Room would generate from
 * IVLResDAOTemplate's queries). A database's IVLRes*Dao_Impl extends it: it makes the row objects
 * and maps the columns its own tables add.
 */
public abstract class VLResDAOTemplateImpl<T_Package extends VLResPackage, T_Family extends VLResFamily,
        T_Content extends VLResContent, T_Bookmark extends VLResBookmark, T_Recent extends VLResRecent,
        T_Hot extends VLResHot, T_New extends VLResNew>
        implements IVLResDAOTemplate<T_Package, T_Family, T_Content, T_Bookmark, T_Recent, T_Hot, T_New> {

    /**
     * These are spliced into SQL as text. The parentheses let "NOT " + FML_AVAILABLE negate the
     * whole condition. A row passes only when both flags hold, so available 1 with deprecated 1 is
     * excluded.
     */
    protected static final String PKG_AVAILABLE = "(pkg_available_android = 1 AND pkg_deprecated_android = 0)";
    protected static final String FML_AVAILABLE = "(fml_available_android = 1 AND fml_deprecated_android = 0)";
    protected static final String CTT_AVAILABLE = "(ctt_available_android = 1 AND ctt_deprecated_android = 0)";

    /**
     * Supplies cursors, transactions and the writable database to every query and write below.
     */
    protected final RoomDatabase __db;

    protected VLResDAOTemplateImpl(RoomDatabase db) {
        this.__db = db;
    }

    /**
     * No type converters are needed, so each call returns a new empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return new ArrayList<>();
    }

    // ---- row factories and per-database columns

    protected abstract T_Package newPackage();
    protected abstract T_Family newFamily();
    protected abstract T_Content newContent();
    protected abstract T_Bookmark newBookmark();
    protected abstract T_Recent newRecent();
    protected abstract T_Hot newHot();
    protected abstract T_New newNew();

    /**
     * Hooks that run after the common columns are read or bound. The defaults do nothing, so a
     * database with no extra columns need not override them. Overrides read their own columns with
     * the static helpers below.
     */
    protected void readPackageExtra(Cursor c, T_Package item) {}
    protected void bindPackageExtra(ContentValues v, T_Package item) {}
    protected void readFamilyExtra(Cursor c, T_Family item) {}
    protected void bindFamilyExtra(ContentValues v, T_Family item) {}
    protected void readContentExtra(Cursor c, T_Content item) {}
    protected void bindContentExtra(ContentValues v, T_Content item) {}

    // ---- cursor helpers

    protected static String str(Cursor c, String col) {
        // getColumnIndex returns -1 when the cursor has no such column. A missing column and an
        // SQL NULL therefore both come back as null, and every helper below follows the same rule.
        int i = c.getColumnIndex(col);
        return (i < 0 || c.isNull(i)) ? null : c.getString(i);
    }

    protected static Long lng(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return (i < 0 || c.isNull(i)) ? null : c.getLong(i);
    }

    protected static Integer integer(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return (i < 0 || c.isNull(i)) ? null : c.getInt(i);
    }

    protected static Double dbl(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return (i < 0 || c.isNull(i)) ? null : c.getDouble(i);
    }

    protected static Boolean bool(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        // Any nonzero integer reads as true: 2 gives true, and 0 gives false.
        return (i < 0 || c.isNull(i)) ? null : c.getInt(i) != 0;
    }

    protected static byte[] blob(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return (i < 0 || c.isNull(i)) ? null : c.getBlob(i);
    }

    /**
     * Stores a Java value in ContentValues according to its runtime type. null becomes SQL NULL,
     * and Boolean becomes 1 or 0, which is what bool() reads back. Any type not listed is stored
     * as its toString() text.
     */
    protected static void put(ContentValues v, String col, Object value) {
        if (value == null) v.putNull(col);
        else if (value instanceof String) v.put(col, (String) value);
        else if (value instanceof Boolean) v.put(col, ((Boolean) value) ? 1 : 0);
        else if (value instanceof Integer) v.put(col, (Integer) value);
        else if (value instanceof Long) v.put(col, (Long) value);
        else if (value instanceof Float) v.put(col, (Float) value);
        else if (value instanceof Double) v.put(col, (Double) value);
        else if (value instanceof byte[]) v.put(col, (byte[]) value);
        else v.put(col, value.toString());
    }

    /**
     * Reads the shared columns named by the prefix plus a suffix; for example, p = "fml_" reads
     * fml_type and fml_support_type. Null text becomes "" rather than the class defaults, so a
     * NULL support type reads as "" and counts as neither paid nor reward. A null or missing flag
     * reads as false, so availableAndroid becomes false even though the class default is true.
     */
    private static void readCommon(Cursor c, String p, VLResCommonAttr a) {
        a.setType(emptyIfNull(str(c, p + "type")));
        Long index = lng(c, p + "index");
        a.setIndex(index == null ? 0 : index);
        a.setDisplayName(str(c, p + "display_name"));
        a.setSupportType(emptyIfNull(str(c, p + "support_type")));
        a.setLicenseType(emptyIfNull(str(c, p + "license_type")));
        a.setIconName(str(c, p + "icon_name"));
        a.setThumbnail(blob(c, p + "thumbnail"));
        a.setAvailableIOS(Boolean.TRUE.equals(bool(c, p + "available_ios")));
        a.setAvailableAndroid(Boolean.TRUE.equals(bool(c, p + "available_android")));
        a.setDeprecatedIOS(Boolean.TRUE.equals(bool(c, p + "deprecated_ios")));
        a.setDeprecatedAndroid(Boolean.TRUE.equals(bool(c, p + "deprecated_android")));
        a.setUserCreated(Boolean.TRUE.equals(bool(c, p + "user_created")));
        a.setDeletable(Boolean.TRUE.equals(bool(c, p + "deletable")));
    }

    /**
     * Writes the same suffixes that readCommon reads, under the same prefix, so a row read back
     * gives the same values. put stores the booleans as 1 or 0.
     */
    private static void bindCommon(ContentValues v, String p, VLResCommonAttr a) {
        put(v, p + "type", a.getType());
        put(v, p + "index", a.getIndex());
        put(v, p + "display_name", a.getDisplayName());
        put(v, p + "support_type", a.getSupportType());
        put(v, p + "license_type", a.getLicenseType());
        put(v, p + "icon_name", a.getIconName());
        put(v, p + "thumbnail", a.getThumbnail());
        put(v, p + "available_ios", a.getAvailableIOS());
        put(v, p + "available_android", a.getAvailableAndroid());
        put(v, p + "deprecated_ios", a.getDeprecatedIOS());
        put(v, p + "deprecated_android", a.getDeprecatedAndroid());
        put(v, p + "user_created", a.getUserCreated());
        put(v, p + "deletable", a.getDeletable());
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    // ---- row mapping

    protected T_Package readPackage(Cursor c) {
        // The subclass factory runs first so the result has the database's own type. The extra
        // hook runs last, so it already sees the name and common fields.
        T_Package item = newPackage();
        item.setName(emptyIfNull(str(c, "pkg_name")));
        readCommon(c, "pkg_", item.getCommonAttr());
        readPackageExtra(c, item);
        return item;
    }

    protected T_Family readFamily(Cursor c) {
        T_Family item = newFamily();
        item.setName(emptyIfNull(str(c, "fml_name")));
        item.setPackageName(emptyIfNull(str(c, "fml_package_name")));
        readCommon(c, "fml_", item.getCommonAttr());
        readFamilyExtra(c, item);
        return item;
    }

    protected T_Content readContent(Cursor c) {
        T_Content item = newContent();
        item.setName(emptyIfNull(str(c, "ctt_name")));
        item.setPackageName(emptyIfNull(str(c, "ctt_package_name")));
        item.setFamilyName(emptyIfNull(str(c, "ctt_family_name")));
        // A NULL or missing need_download column reads as false. The URLs, file name and blobs
        // stay null when their columns are NULL.
        item.setNeedDownload(Boolean.TRUE.equals(bool(c, "ctt_need_download")));
        item.setDownloadURL(str(c, "ctt_download_url"));
        item.setExtraDownloadURL(str(c, "ctt_extra_download_url"));
        item.setFileName(str(c, "ctt_file_name"));
        item.setContentData(blob(c, "ctt_data"));
        item.setContentInfo(blob(c, "ctt_info"));
        readCommon(c, "ctt_", item.getCommonAttr());
        readContentExtra(c, item);
        return item;
    }

    protected T_Bookmark readBookmark(Cursor c) {
        T_Bookmark item = newBookmark();
        item.setName(emptyIfNull(str(c, "bmk_family_name")));
        item.setDate(lng(c, "bmk_date"));
        // A NULL bmk_tag becomes 0. bmk_date is left null when its column is NULL.
        Integer tag = integer(c, "bmk_tag");
        item.setTag(tag == null ? 0 : tag);
        return item;
    }

    protected T_Recent readRecent(Cursor c) {
        T_Recent item = newRecent();
        item.setName(emptyIfNull(str(c, "rct_family_name")));
        item.setDate(lng(c, "rct_date"));
        return item;
    }

    /**
     * Hot and new rows carry only a family name. The family's details come from the joins further
     * below.
     */
    protected T_Hot readHot(Cursor c) {
        T_Hot item = newHot();
        item.setName(emptyIfNull(str(c, "hot_family_name")));
        return item;
    }

    protected T_New readNew(Cursor c) {
        T_New item = newNew();
        item.setName(emptyIfNull(str(c, "new_family_name")));
        return item;
    }

    /**
     * The extra hook runs last, so a column it puts under a key already set replaces the common
     * value.
     */
    protected ContentValues packageValues(T_Package item) {
        ContentValues v = new ContentValues();
        put(v, "pkg_name", item.getName());
        bindCommon(v, "pkg_", item.getCommonAttr());
        bindPackageExtra(v, item);
        return v;
    }

    protected ContentValues familyValues(T_Family item) {
        ContentValues v = new ContentValues();
        put(v, "fml_name", item.getName());
        put(v, "fml_package_name", item.getPackageName());
        bindCommon(v, "fml_", item.getCommonAttr());
        bindFamilyExtra(v, item);
        return v;
    }

    protected ContentValues contentValues(T_Content item) {
        ContentValues v = new ContentValues();
        put(v, "ctt_name", item.getName());
        put(v, "ctt_package_name", item.getPackageName());
        put(v, "ctt_family_name", item.getFamilyName());
        put(v, "ctt_need_download", item.getNeedDownload());
        put(v, "ctt_download_url", item.getDownloadURL());
        put(v, "ctt_extra_download_url", item.getExtraDownloadURL());
        put(v, "ctt_file_name", item.getFileName());
        put(v, "ctt_data", item.getContentData());
        put(v, "ctt_info", item.getContentInfo());
        bindCommon(v, "ctt_", item.getCommonAttr());
        bindContentExtra(v, item);
        return v;
    }

    /**
     * The Kotlin Int tag reaches put as an Integer. A null date is bound as NULL.
     */
    protected ContentValues bookmarkValues(T_Bookmark item) {
        ContentValues v = new ContentValues();
        put(v, "bmk_family_name", item.getName());
        put(v, "bmk_date", item.getDate());
        put(v, "bmk_tag", item.getTag());
        return v;
    }

    protected ContentValues recentValues(T_Recent item) {
        ContentValues v = new ContentValues();
        put(v, "rct_family_name", item.getName());
        put(v, "rct_date", item.getDate());
        return v;
    }

    // ---- query plumbing

    protected interface RowReader<T> {
        /**
         * Maps the cursor's current row to one object. It must not move the cursor, because
         * queryList advances it itself.
         */
        T read(Cursor c);
    }

    protected <T> List<T> queryList(SupportSQLiteQuery query, RowReader<T> reader) {
        // Room's assertNotSuspendingTransaction check runs before this blocking read.
        // Try-with-resources closes the cursor even if a reader throws. The list is pre-sized from
        // getCount and filled in cursor order, so the SQL ORDER BY decides the result order.
        __db.assertNotSuspendingTransaction();
        try (Cursor c = __db.query(query)) {
            List<T> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) result.add(reader.read(c));
            return result;
        }
    }

    /**
     * args bind to the ? marks in order. For example, ("... fml_package_name = ? ... OFFSET ?", r,
     * "pkgA", 2) binds "pkgA" and then 2.
     */
    protected <T> List<T> queryList(String sql, RowReader<T> reader, Object... args) {
        return queryList(new SimpleSQLiteQuery(sql, args), reader);
    }

    /**
     * Reads the whole result and keeps its first row, or returns null if nothing matched. Callers
     * keep the result small with LIMIT 1 or an exact name match.
     */
    protected <T> T queryOne(String sql, RowReader<T> reader, Object... args) {
        List<T> list = queryList(sql, reader, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Reads column 0 of the first row. An empty result or a NULL value gives 0, so max(version)
     * over an empty version table returns 0.
     */
    protected int queryInt(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        try (Cursor c = __db.query(new SimpleSQLiteQuery(sql, args))) {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    /**
     * Returns column 0 of each row as text, in query order.
     */
    protected List<String> queryNames(String sql, Object... args) {
        return queryList(sql, c -> c.getString(0), args);
    }

    /**
     * Inserts all rows on the writable database inside one transaction. On a uniqueness conflict,
     * SQLite's REPLACE deletes the old row and inserts the new one, so adding an item with an
     * existing key updates it instead of failing.
     */
    protected void insertAll(String table, List<ContentValues> rows) {
        __db.assertNotSuspendingTransaction();
        __db.runInTransaction(() -> {
            SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
            for (ContentValues v : rows) db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, v);
        });
    }

    /**
     * Runs one write statement with bound arguments inside a transaction. With no arguments, an
     * empty array is passed.
     */
    protected void exec(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        __db.runInTransaction(() -> __db.getOpenHelper().getWritableDatabase().execSQL(sql, args));
    }

    /** "?,?,?" for a list bound as arguments of an IN clause. */
    protected static String marks(List<?> list) {
        // Builds n placeholders joined by commas: a 3-item list gives "?,?,?", and an empty list
        // gives "". That is why each caller returns early on an empty list instead of building "IN
        // ()".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /**
     * Built once per instance. The method references call through this, so a subclass's override
     * of readPackage, readFamily or readContent is used.
     */
    private final RowReader<T_Package> pkgReader = this::readPackage;
    private final RowReader<T_Family> fmlReader = this::readFamily;
    private final RowReader<T_Content> cttReader = this::readContent;

    // ---- version

    @Override
    public int checkContentVersion() {
        // Returns the highest version number in the table.
        return queryInt("SELECT max(version) FROM version");
    }

    @Override
    public VLResVersion getCurrentContentVersion() {
        // Returns the newest version row, or null if the table is empty. getColumnIndexOrThrow
        // requires the version column, while the description may be null.
        return queryOne("SELECT * FROM version ORDER BY version DESC LIMIT 1",
                c -> new VLResVersion(c.getInt(c.getColumnIndexOrThrow("version")), str(c, "description")));
    }

    @Override
    public int getUserVersion(SupportSQLiteQuery query) {
        // Runs the query the caller passes and returns column 0 of the first row as an int, or 0
        // if there is no row.
        __db.assertNotSuspendingTransaction();
        try (Cursor c = __db.query(query)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Override
    public void updateCurrentContentVersion(int oldVersion, int newVersion, String description) {
        // The delete and the insert share one transaction, so if the insert fails the delete is
        // rolled back too. When oldVersion equals newVersion, the row is removed and written again
        // with the new description. INSERT OR REPLACE also overwrites any row that already has
        // newVersion.
        __db.runInTransaction(() -> {
            SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
            db.execSQL("DELETE FROM version WHERE version = ?", new Object[]{oldVersion});
            db.execSQL("INSERT OR REPLACE INTO version (version, description) VALUES (?, ?)", new Object[]{newVersion, description});
        });
    }

    // ---- raw tables

    @Override public List<T_Package> getAllPackageListRaw() { return queryList("SELECT * FROM package ORDER BY pkg_index ASC", pkgReader); }
    /**
     * The *Raw readers apply no availability filter. They return every row, including rows hidden
     * or deprecated on Android, in index order.
     */
    @Override public List<T_Family> getAllFamilyListRaw() { return queryList("SELECT * FROM family ORDER BY fml_index ASC", fmlReader); }
    @Override public List<T_Content> getAllContentListRaw() { return queryList("SELECT * FROM content ORDER BY ctt_index ASC", cttReader); }
    /**
     * new and hot have no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Override public List<T_New> getAllNewList() { return queryList("SELECT * FROM new", this::readNew); }
    @Override public List<T_Hot> getAllHotList() { return queryList("SELECT * FROM hot", this::readHot); }
    /**
     * Newest first by date. Rows with a NULL date sort last in descending order.
     */
    @Override public List<T_Bookmark> getAllBookmarkList() { return queryList("SELECT * FROM bookmark ORDER BY bmk_date DESC", this::readBookmark); }
    @Override public List<T_Recent> getAllRecentList() { return queryList("SELECT * FROM recents ORDER BY rct_date DESC", this::readRecent); }

    // ---- writes

    @Override public void addPackage(T_Package item) { addPackageList(java.util.Collections.singletonList(item)); }

    /**
     * Every item is converted before anything is inserted. A conversion that throws therefore
     * leaves the table unchanged.
     */
    @Override
    public void addPackageList(List<T_Package> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_Package item : list) rows.add(packageValues(item));
        insertAll("package", rows);
    }

    /**
     * The single-item adds wrap the item in a one-element list and reuse the batch path, with its
     * transaction and replace rule.
     */
    @Override public void addFamily(T_Family item) { addFamilyList(java.util.Collections.singletonList(item)); }

    @Override
    public void addFamilyList(List<T_Family> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_Family item : list) rows.add(familyValues(item));
        insertAll("family", rows);
    }

    @Override public void addContent(T_Content item) { addContentList(java.util.Collections.singletonList(item)); }

    @Override
    public void addContentList(List<T_Content> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_Content item : list) rows.add(contentValues(item));
        insertAll("content", rows);
    }

    /**
     * Only the family name is written, straight into ContentValues. A null name is stored as NULL.
     */
    @Override
    public void addNewList(List<T_New> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_New item : list) {
            ContentValues v = new ContentValues();
            v.put("new_family_name", item.getName());
            rows.add(v);
        }
        insertAll("new", rows);
    }

    @Override
    public void addHotList(List<T_Hot> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_Hot item : list) {
            ContentValues v = new ContentValues();
            v.put("hot_family_name", item.getName());
            rows.add(v);
        }
        insertAll("hot", rows);
    }

    /**
     * Each clear removes every row of its table in its own transaction. Two clears called one
     * after the other are therefore not atomic together.
     */
    @Override public void clearFamilies() { exec("DELETE FROM family"); }
    @Override public void clearContents() { exec("DELETE FROM content"); }
    @Override public void clearNew() { exec("DELETE FROM new"); }
    @Override public void clearHot() { exec("DELETE FROM hot"); }

    @Override public void addBookmark(T_Bookmark item) { addBookmarkList(java.util.Collections.singletonList(item)); }

    @Override
    public void addBookmarkList(List<T_Bookmark> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_Bookmark item : list) rows.add(bookmarkValues(item));
        insertAll("bookmark", rows);
    }

    @Override public void addRecent(T_Recent item) { addRecentList(java.util.Collections.singletonList(item)); }

    @Override
    public void addRecentList(List<T_Recent> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (T_Recent item : list) rows.add(recentValues(item));
        insertAll("recents", rows);
    }

    @Override public void clearRecents() { exec("DELETE FROM recents"); }

    @Override
    public void clearExceedingOutdatedRecentItems(int maxCount) {
        // Keeps the maxCount newest recents and deletes the rest; for example, 25 rows with
        // maxCount 20 removes the 5 oldest. A negative LIMIT is unbounded in SQLite, so nothing is
        // deleted then, while 0 deletes every row.
        exec("DELETE FROM recents WHERE rct_family_name NOT IN (SELECT rct_family_name FROM recents ORDER BY rct_date DESC LIMIT ?)", maxCount);
    }

    @Override
    public void clearDeprecatedRecentItems() {
        // Removes recents whose family row exists but fails the Android availability check. A
        // recent whose family row is missing is kept, because the subquery lists only existing
        // families.
        exec("DELETE FROM recents WHERE rct_family_name IN (SELECT fml_name FROM family WHERE NOT " + FML_AVAILABLE + ")");
    }

    @Override
    public void clearDeprecatedBookmarkItems() {
        // Applies the same rule to bookmarks: a bookmark with no family row stays.
        exec("DELETE FROM bookmark WHERE bmk_family_name IN (SELECT fml_name FROM family WHERE NOT " + FML_AVAILABLE + ")");
    }

    @Override public void deleteRecentByName(String name) { exec("DELETE FROM recents WHERE rct_family_name = ?", name); }

    @Override
    public void deleteRecentsByNameList(List<String> nameList) {
        // An empty list returns early, since marks() would give an empty IN clause.
        if (nameList.isEmpty()) return;
        exec("DELETE FROM recents WHERE rct_family_name IN (" + marks(nameList) + ")", nameList.toArray());
    }

    @Override public void deleteBookmarkByName(String name) { exec("DELETE FROM bookmark WHERE bmk_family_name = ?", name); }

    @Override
    public void deleteBookmarksByNameList(List<String> nameList) {
        if (nameList.isEmpty()) return;
        exec("DELETE FROM bookmark WHERE bmk_family_name IN (" + marks(nameList) + ")", nameList.toArray());
    }

    /** Only content the user may delete (user-created or deletable) is removed. */
    @Override public void deleteContentByName(String name) { exec("DELETE FROM content WHERE ctt_name = ? AND ctt_deletable = 1", name); }

    /**
     * Requires fml_deletable = 1. A family with deletable 0 stays in place, and no error is
     * raised.
     */
    @Override public void deleteFamilyByName(String name) { exec("DELETE FROM family WHERE fml_name = ? AND fml_deletable = 1", name); }

    @Override
    public void forceDeleteContentByNameList(List<String> nameList) {
        if (nameList.isEmpty()) return;
        // Unlike deleteContentByName, this ignores the deletable flag and removes every listed
        // name.
        exec("DELETE FROM content WHERE ctt_name IN (" + marks(nameList) + ")", nameList.toArray());
    }

    @Override
    public void forceDeleteFamilyByNameList(List<String> nameList) {
        if (nameList.isEmpty()) return;
        exec("DELETE FROM family WHERE fml_name IN (" + marks(nameList) + ")", nameList.toArray());
    }

    // ---- counts

    @Override public int packageCount() { return queryInt("SELECT count(*) FROM package WHERE " + PKG_AVAILABLE); }
    /**
     * Counts apply the same availability filter as the list queries, so each count matches the
     * size of the matching filtered list.
     */
    @Override public int familyCount() { return queryInt("SELECT count(*) FROM family WHERE " + FML_AVAILABLE); }
    @Override public int familyCountInPackage(String packageName) { return queryInt("SELECT count(*) FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE, packageName); }
    @Override public int contentCountInFamily(String familyName) { return queryInt("SELECT count(*) FROM content WHERE ctt_family_name = ? AND " + CTT_AVAILABLE, familyName); }
    @Override public int rewardFamilyCount() { return queryInt("SELECT count(*) FROM family WHERE fml_support_type = 'reward' AND " + FML_AVAILABLE); }
    @Override public int rewardContentCount() { return queryInt("SELECT count(*) FROM content WHERE ctt_support_type = 'reward' AND " + CTT_AVAILABLE); }
    @Override public int rewardContentCountInFamily(String familyName) { return queryInt("SELECT count(*) FROM content WHERE ctt_family_name = ? AND ctt_support_type = 'reward' AND " + CTT_AVAILABLE, familyName); }
    /**
     * Counts only new entries whose family exists and is available, so the result can be lower
     * than the number of rows in new. hotCount works the same way.
     */
    @Override public int newCount() { return queryInt("SELECT count(*) FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE); }
    @Override public int hotCount() { return queryInt("SELECT count(*) FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE); }
    /**
     * The recents and bookmark counts count raw rows with no join. They can therefore exceed what
     * getRecentFamilies or getAllBookmarkFamilies return.
     */
    @Override public int recentsCount() { return queryInt("SELECT count(*) FROM recents"); }
    @Override public int bookmarkCount() { return queryInt("SELECT count(*) FROM bookmark"); }

    // ---- packages

    @Override public List<T_Package> getAllPackageList() { return queryList("SELECT * FROM package WHERE " + PKG_AVAILABLE + " ORDER BY pkg_index ASC", pkgReader); }
    /**
     * index is a zero-based position among available packages in pkg_index order, not a pkg_index
     * value. Index 2 returns the third package, and an index past the end returns null.
     */
    @Override public T_Package getPackageAtIndex(int index) { return queryOne("SELECT * FROM package WHERE " + PKG_AVAILABLE + " ORDER BY pkg_index ASC LIMIT 1 OFFSET ?", pkgReader, index); }
    /**
     * Has no availability filter, so a hidden or deprecated package is still found by name.
     */
    @Override public T_Package getPackageByName(String name) { return queryOne("SELECT * FROM package WHERE pkg_name = ?", pkgReader, name); }

    // ---- families

    @Override public List<T_Family> getAllFamilyList() { return queryList("SELECT * FROM family WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC", fmlReader); }
    @Override public List<T_Family> getFamilyListInPackage(String packageName) { return queryList("SELECT * FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE + " ORDER BY fml_index ASC", fmlReader, packageName); }
    @Override public List<String> getFamilyNameListInPackage(String packageName) { return queryNames("SELECT fml_name FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE + " ORDER BY fml_index ASC", packageName); }
    /**
     * Uses the same zero-based position as getPackageAtIndex, counted within one package among
     * available families only.
     */
    @Override public T_Family getFamilyInPackageAtIndex(String packageName, int index) { return queryOne("SELECT * FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", fmlReader, packageName, index); }
    /**
     * Has no availability filter, unlike the list queries above.
     */
    @Override public T_Family getFamilyByName(String name) { return queryOne("SELECT * FROM family WHERE fml_name = ?", fmlReader, name); }

    @Override
    public List<T_Family> getFamilyByNameList(List<String> nameList) {
        if (nameList.isEmpty()) return new ArrayList<>();
        // Results come in fml_index order, not in the order of nameList. Names with no family row
        // are dropped, and no availability filter is applied.
        return queryList("SELECT * FROM family WHERE fml_name IN (" + marks(nameList) + ") ORDER BY fml_index ASC", fmlReader, nameList.toArray());
    }

    /**
     * support_type must be exactly 'reward'. Positions in rewardFamilyAtIndex count only these
     * families.
     */
    @Override public List<T_Family> getAllRewardFamilyList() { return queryList("SELECT * FROM family WHERE fml_support_type = 'reward' AND " + FML_AVAILABLE + " ORDER BY fml_index ASC", fmlReader); }
    @Override public T_Family rewardFamilyAtIndex(int index) { return queryOne("SELECT * FROM family WHERE fml_support_type = 'reward' AND " + FML_AVAILABLE + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", fmlReader, index); }
    /**
     * The order comes from the family's index, not from anything stored in the new or hot table.
     */
    @Override public List<T_Family> getAllNewFamilies() { return queryList("SELECT family.* FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC", fmlReader); }
    @Override public List<T_Family> getAllHotFamilies() { return queryList("SELECT family.* FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC", fmlReader); }
    @Override public List<String> getAllNewFamilyNames() { return queryNames("SELECT fml_name FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC"); }
    @Override public List<String> getAllHotFamilyNames() { return queryNames("SELECT fml_name FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC"); }
    @Override public T_Family getNewFamilyAtIndex(int index) { return queryOne("SELECT family.* FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", fmlReader, index); }
    @Override public T_Family getHotFamilyAtIndex(int index) { return queryOne("SELECT family.* FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", fmlReader, index); }
    /**
     * Returns null when the name is not in new or has no family row. It does not check
     * availability.
     */
    @Override public T_Family getNewFamilyByName(String name) { return queryOne("SELECT family.* FROM new INNER JOIN family ON fml_name = new_family_name WHERE fml_name = ?", fmlReader, name); }
    @Override public T_Family getHotFamilyByName(String name) { return queryOne("SELECT family.* FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE fml_name = ?", fmlReader, name); }

    // ---- contents

    @Override public List<T_Content> getAllContentList() { return queryList("SELECT * FROM content WHERE " + CTT_AVAILABLE + " ORDER BY ctt_index ASC", cttReader); }
    /**
     * Selects rows with deprecated_android = 1 whatever their available flag is.
     */
    @Override public List<T_Content> getAllDeprecatedContentList() { return queryList("SELECT * FROM content WHERE ctt_deprecated_android = 1 ORDER BY ctt_index ASC", cttReader); }
    /**
     * Requires available_android = 1 but keeps deprecated rows.
     */
    @Override public List<T_Content> getAllContentListIncludingDeprecated() { return queryList("SELECT * FROM content WHERE ctt_available_android = 1 ORDER BY ctt_index ASC", cttReader); }
    @Override public List<T_Content> getAllRewardContentList() { return queryList("SELECT * FROM content WHERE ctt_support_type = 'reward' AND " + CTT_AVAILABLE + " ORDER BY ctt_index ASC", cttReader); }
    @Override public List<T_Content> getContentListInFamily(String familyName) { return queryList("SELECT * FROM content WHERE ctt_family_name = ? AND " + CTT_AVAILABLE + " ORDER BY ctt_index ASC", cttReader, familyName); }

    @Override
    public List<T_Content> getContentsInFamilyList(List<String> familyNameList) {
        if (familyNameList.isEmpty()) return new ArrayList<>();
        // Contents of all the listed families are merged into one ctt_index order, not grouped by
        // family.
        return queryList("SELECT * FROM content WHERE ctt_family_name IN (" + marks(familyNameList) + ") AND " + CTT_AVAILABLE + " ORDER BY ctt_index ASC", cttReader, familyNameList.toArray());
    }

    @Override public T_Content getContentInFamilyAtIndex(String familyName, int index) { return queryOne("SELECT * FROM content WHERE ctt_family_name = ? AND " + CTT_AVAILABLE + " ORDER BY ctt_index ASC LIMIT 1 OFFSET ?", cttReader, familyName, index); }
    @Override public T_Content getRewardContentInFamilyAtIndex(String familyName, int index) { return queryOne("SELECT * FROM content WHERE ctt_family_name = ? AND ctt_support_type = 'reward' AND " + CTT_AVAILABLE + " ORDER BY ctt_index ASC LIMIT 1 OFFSET ?", cttReader, familyName, index); }
    /**
     * Returns null for content that is hidden or deprecated on Android.
     * getContentByNameIncludingDeprecated finds it anyway.
     */
    @Override public T_Content getContentByName(String name) { return queryOne("SELECT * FROM content WHERE ctt_name = ? AND " + CTT_AVAILABLE, cttReader, name); }
    @Override public T_Content getContentByNameIncludingDeprecated(String name) { return queryOne("SELECT * FROM content WHERE ctt_name = ?", cttReader, name); }
    /**
     * pattern goes to LIKE unchanged, so the caller adds wildcards: "%cat%" matches any display
     * name that contains cat. SQLite's LIKE ignores ASCII case by default, and a NULL display name
     * never matches.
     */
    @Override public List<T_Content> searchContentsByDisplayName(String pattern) { return queryList("SELECT * FROM content WHERE ctt_display_name LIKE ? AND " + CTT_AVAILABLE + " ORDER BY ctt_index ASC", cttReader, pattern); }
    @Override public List<T_Content> searchContentsByDisplayNameIncludingDeprecated(String pattern) { return queryList("SELECT * FROM content WHERE ctt_display_name LIKE ? ORDER BY ctt_index ASC", cttReader, pattern); }
    /**
     * The caller builds this query. Its result columns must use the ctt_ names, because
     * readContent turns missing columns into null, "" or false.
     */
    @Override public List<T_Content> searchContentsByQuery(SupportSQLiteQuery query) { return queryList(query, cttReader); }

    // ---- recents

    @Override public List<T_Recent> getRecentList(int maxCount) { return queryList("SELECT * FROM recents ORDER BY rct_date DESC LIMIT ?", this::readRecent, maxCount); }
    /**
     * Returns null when the family has no recent row.
     */
    @Override public T_Recent getRecentByName(String name) { return queryOne("SELECT * FROM recents WHERE rct_family_name = ?", this::readRecent, name); }
    /**
     * The availability filter runs before LIMIT. Up to maxCount available families come back
     * newest first, and hidden families do not take up slots.
     */
    @Override public List<T_Family> getRecentFamilies(int maxCount) { return queryList("SELECT family.* FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_AVAILABLE + " ORDER BY rct_date DESC LIMIT ?", fmlReader, maxCount); }
    @Override public List<String> getRecentFamilyNames(int maxCount) { return queryNames("SELECT fml_name FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_AVAILABLE + " ORDER BY rct_date DESC LIMIT ?", maxCount); }
    /**
     * index is a zero-based position among available recent families, newest first.
     */
    @Override public T_Family getRecentFamilyAtIndex(int index) { return queryOne("SELECT family.* FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_AVAILABLE + " ORDER BY rct_date DESC LIMIT 1 OFFSET ?", fmlReader, index); }
    /**
     * Checks only that both a recent row and a family row exist, not availability.
     */
    @Override public T_Family getRecentFamilyByName(String name) { return queryOne("SELECT family.* FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE fml_name = ?", fmlReader, name); }

    // ---- bookmarks

    @Override public List<T_Bookmark> getBookmarkList(int maxCount) { return queryList("SELECT * FROM bookmark ORDER BY bmk_date DESC LIMIT ?", this::readBookmark, maxCount); }
    @Override public T_Bookmark getBookmarkByName(String name) { return queryOne("SELECT * FROM bookmark WHERE bmk_family_name = ?", this::readBookmark, name); }
    /**
     * Newest bookmark first. Bookmarks whose family is missing or hidden are left out.
     */
    @Override public List<T_Family> getAllBookmarkFamilies() { return queryList("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " ORDER BY bmk_date DESC", fmlReader); }
    @Override public List<String> getAllBookmarkFamilyNames() { return queryNames("SELECT fml_name FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " ORDER BY bmk_date DESC"); }
    @Override public List<T_Family> getBookmarkFamilies(int maxCount) { return queryList("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " ORDER BY bmk_date DESC LIMIT ?", fmlReader, maxCount); }
    /**
     * Uses the same zero-based, newest-first position as getRecentFamilyAtIndex, counted over
     * available bookmarked families.
     */
    @Override public T_Family getBookmarkFamilyAtIndex(int index) { return queryOne("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " ORDER BY bmk_date DESC LIMIT 1 OFFSET ?", fmlReader, index); }
    /**
     * Like getRecentFamilyByName, this applies no availability filter.
     */
    @Override public T_Family getBookmarkFamilyByName(String name) { return queryOne("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE fml_name = ?", fmlReader, name); }
}
