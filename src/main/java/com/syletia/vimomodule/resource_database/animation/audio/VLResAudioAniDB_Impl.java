/*
 * Room database implementation for an audio-animation resource store: it defines eight tables (a
 * version table, package, family and content records, and bookmark, recents, hot and new lists
 * keyed by family name), and it can empty, track, create and validate them. Room calls
 * createOpenHelper once with the builder configuration. The RoomOpenHelper delegate then creates
 * the tables on a fresh file, drops them on a destructive migration, or validates them on open.
 * onOpen stores the open database and starts the invalidation tracker, which watches the same
 * eight table names that clearAllTables empties. dao() lazily builds one DAO instance shared by
 * all callers of this database object.
 */
package com.syletia.vimomodule.resource_database.animation.audio;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VLResAudioAniDB_Impl extends VLResAudioAniDB {
  /**
   * Stays null until the first dao() call. It is volatile so that the unlocked read in dao() sees
   * a fully constructed DAO once another thread has published it inside the synchronized block.
   */
  private volatile IVLResAudioAnimationDao _iVLResAudioAnimationDao;

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the configuration allowed
    // main-thread queries, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight DELETEs run in one transaction, so either every table is emptied or, if any
      // statement throws, endTransaction rolls all of them back. No foreign keys are declared on
      // any table, so the order of the deletes does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `version`");
      _db.execSQL("DELETE FROM `package`");
      _db.execSQL("DELETE FROM `family`");
      _db.execSQL("DELETE FROM `content`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `recents`");
      _db.execSQL("DELETE FROM `hot`");
      _db.execSQL("DELETE FROM `new`");
      // Reached only when every DELETE above succeeded. Without it, endTransaction would roll back
      // and the tables would keep their rows.
      super.setTransactionSuccessful();
    } finally {
      // The finally block always closes the transaction. The checkpoint and VACUUM below also run
      // after a failed delete, before the exception propagates to the caller.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file, so the following
      // VACUUM works on pages that include the deletions. The returned cursor is closed at once
      // because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // endTransaction above only closed the nested level, so compaction is skipped instead of
      // failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views. Only the
    // plain tables listed below are observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the tables created in createAllTables. A table left out here would not
    // notify observers when it is written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "version","package","family","content","bookmark","recents","hot","new");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 is compared by RoomOpenHelper with the version stored in the file, and that
    // decides whether the file is created, migrated or only validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per schema or data version, unique by the integer key. The description column
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `version` (`version` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`version`))");
        // pkg_name is the primary key, so each package name can occur only once. The platform
        // flags are stored as NOT NULL integers and the thumbnail as a nullable blob.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package` (`pkg_track` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL, `pkg_index` INTEGER NOT NULL, `pkg_display_name` TEXT, `pkg_support_type` TEXT NOT NULL, `pkg_license_type` TEXT NOT NULL, `pkg_icon_name` TEXT, `pkg_thumbnail` BLOB, `pkg_available_ios` INTEGER NOT NULL, `pkg_available_android` INTEGER NOT NULL, `pkg_deprecated_ios` INTEGER NOT NULL, `pkg_deprecated_android` INTEGER NOT NULL, `pkg_user_created` INTEGER NOT NULL, `pkg_deletable` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
        // Same layout as package, plus fml_package_name, which refers to a package by name without
        // a declared foreign key. Nothing in the schema stops it from naming a package that does
        // not exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family` (`fml_track` TEXT NOT NULL, `fml_name` TEXT NOT NULL, `fml_package_name` TEXT NOT NULL, `fml_type` TEXT NOT NULL, `fml_index` INTEGER NOT NULL, `fml_display_name` TEXT, `fml_support_type` TEXT NOT NULL, `fml_license_type` TEXT NOT NULL, `fml_icon_name` TEXT, `fml_thumbnail` BLOB, `fml_available_ios` INTEGER NOT NULL, `fml_available_android` INTEGER NOT NULL, `fml_deprecated_ios` INTEGER NOT NULL, `fml_deprecated_android` INTEGER NOT NULL, `fml_user_created` INTEGER NOT NULL, `fml_deletable` INTEGER NOT NULL, PRIMARY KEY(`fml_name`))");
        // The three duration columns are NOT NULL REAL values. The download URLs, file name, data,
        // info and thumbnail may all be null, and ctt_name is the unique key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`ctt_track` TEXT NOT NULL, `ctt_min_duration` REAL NOT NULL, `ctt_max_duration` REAL NOT NULL, `ctt_default_duration` REAL NOT NULL, `ctt_name` TEXT NOT NULL, `ctt_package_name` TEXT NOT NULL, `ctt_family_name` TEXT NOT NULL, `ctt_need_download` INTEGER NOT NULL, `ctt_download_url` TEXT, `ctt_extra_download_url` TEXT, `ctt_file_name` TEXT, `ctt_data` BLOB, `ctt_info` BLOB, `ctt_type` TEXT NOT NULL, `ctt_index` INTEGER NOT NULL, `ctt_display_name` TEXT, `ctt_support_type` TEXT NOT NULL, `ctt_license_type` TEXT NOT NULL, `ctt_icon_name` TEXT, `ctt_thumbnail` BLOB, `ctt_available_ios` INTEGER NOT NULL, `ctt_available_android` INTEGER NOT NULL, `ctt_deprecated_ios` INTEGER NOT NULL, `ctt_deprecated_android` INTEGER NOT NULL, `ctt_user_created` INTEGER NOT NULL, `ctt_deletable` INTEGER NOT NULL, PRIMARY KEY(`ctt_name`))");
        // Each family can be bookmarked at most once because its name is the primary key. bmk_date
        // may be null, while bmk_tag may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`bmk_family_name` TEXT NOT NULL, `bmk_date` INTEGER, `bmk_tag` INTEGER NOT NULL, PRIMARY KEY(`bmk_family_name`))");
        // Each family name can appear only once in recents. rct_date may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`rct_family_name` TEXT NOT NULL, `rct_date` INTEGER, PRIMARY KEY(`rct_family_name`))");
        // hot and new hold nothing but a unique family name each, so membership is the only fact
        // they record.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot` (`hot_family_name` TEXT NOT NULL, PRIMARY KEY(`hot_family_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `new` (`new_family_name` TEXT NOT NULL, PRIMARY KEY(`new_family_name`))");
        // Room's own bookkeeping table. It is created alongside the entity tables so that the
        // identity check can run on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row. Its hash must equal the
        // identity hash passed to RoomOpenHelper at the end of this method, or a later open
        // rejects the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '204831ff7d5a91240e172012cd72aa28')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `version`");
        _db.execSQL("DROP TABLE IF EXISTS `package`");
        _db.execSQL("DROP TABLE IF EXISTS `family`");
        _db.execSQL("DROP TABLE IF EXISTS `content`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `recents`");
        _db.execSQL("DROP TABLE IF EXISTS `hot`");
        _db.execSQL("DROP TABLE IF EXISTS `new`");
        // mCallbacks is null when no callback was added to the builder. Each registered callback
        // is told after the drop, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker is initialised before any callback runs, so a
        // callback that queries through this database on open finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrations alter tables. This schema's
        // shadow-table map is empty, so no FTS tables are declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVersion = new HashMap<String, TableInfo.Column>(2);
        // The Column arguments are name, type affinity, not-null flag, position in the primary key
        // (1 for the first key column, 0 when not part of the key) and default value. For example,
        // version is INTEGER, not null and key position 1.
        _columnsVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersion = new TableInfo("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
        final TableInfo _existingVersion = TableInfo.read(_db, "version");
        // TableInfo equality compares columns, foreign keys and indices. A file whose version
        // column lacked NOT NULL would differ in the not-null flag and fail here.
        if (!_infoVersion.equals(_existingVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "version(com.syletia.vimomodule.resource_database.VLResVersion).\n"
                  + " Expected:\n" + _infoVersion + "\n"
                  + " Found:\n" + _existingVersion);
        }
        // The capacity of 15 equals the number of package columns put below. Any column added to
        // the CREATE statement also has to be added here, or validation fails on every open.
        final HashMap<String, TableInfo.Column> _columnsPackage = new HashMap<String, TableInfo.Column>(15);
        _columnsPackage.put("pkg_track", new TableInfo.Column("pkg_track", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_type", new TableInfo.Column("pkg_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_index", new TableInfo.Column("pkg_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // pkg_display_name is nullable, so its not-null flag is false, matching the CREATE
        // statement where it lacks NOT NULL.
        _columnsPackage.put("pkg_display_name", new TableInfo.Column("pkg_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_support_type", new TableInfo.Column("pkg_support_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_license_type", new TableInfo.Column("pkg_license_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_icon_name", new TableInfo.Column("pkg_icon_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_thumbnail", new TableInfo.Column("pkg_thumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_available_ios", new TableInfo.Column("pkg_available_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_available_android", new TableInfo.Column("pkg_available_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_deprecated_ios", new TableInfo.Column("pkg_deprecated_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_deprecated_android", new TableInfo.Column("pkg_deprecated_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_user_created", new TableInfo.Column("pkg_user_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_deletable", new TableInfo.Column("pkg_deletable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackage = new TableInfo("package", _columnsPackage, _foreignKeysPackage, _indicesPackage);
        final TableInfo _existingPackage = TableInfo.read(_db, "package");
        if (!_infoPackage.equals(_existingPackage)) {
          return new RoomOpenHelper.ValidationResult(false, "package(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationPackage).\n"
                  + " Expected:\n" + _infoPackage + "\n"
                  + " Found:\n" + _existingPackage);
        }
        // The family check mirrors package with one extra column, fml_package_name, for 16
        // columns. Only fml_name has key position 1.
        final HashMap<String, TableInfo.Column> _columnsFamily = new HashMap<String, TableInfo.Column>(16);
        _columnsFamily.put("fml_track", new TableInfo.Column("fml_track", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_name", new TableInfo.Column("fml_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_package_name", new TableInfo.Column("fml_package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_type", new TableInfo.Column("fml_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_index", new TableInfo.Column("fml_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_display_name", new TableInfo.Column("fml_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_support_type", new TableInfo.Column("fml_support_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_license_type", new TableInfo.Column("fml_license_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_icon_name", new TableInfo.Column("fml_icon_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_thumbnail", new TableInfo.Column("fml_thumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_available_ios", new TableInfo.Column("fml_available_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_available_android", new TableInfo.Column("fml_available_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_deprecated_ios", new TableInfo.Column("fml_deprecated_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_deprecated_android", new TableInfo.Column("fml_deprecated_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_user_created", new TableInfo.Column("fml_user_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFamily.put("fml_deletable", new TableInfo.Column("fml_deletable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFamily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFamily = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFamily = new TableInfo("family", _columnsFamily, _foreignKeysFamily, _indicesFamily);
        final TableInfo _existingFamily = TableInfo.read(_db, "family");
        if (!_infoFamily.equals(_existingFamily)) {
          return new RoomOpenHelper.ValidationResult(false, "family(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationFamily).\n"
                  + " Expected:\n" + _infoFamily + "\n"
                  + " Found:\n" + _existingFamily);
        }
        // There are 26 expected content columns. The durations must read back with REAL affinity,
        // and any mismatch in type, nullability or key position rejects the file.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(26);
        _columnsContent.put("ctt_track", new TableInfo.Column("ctt_track", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_min_duration", new TableInfo.Column("ctt_min_duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_max_duration", new TableInfo.Column("ctt_max_duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_default_duration", new TableInfo.Column("ctt_default_duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_name", new TableInfo.Column("ctt_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_package_name", new TableInfo.Column("ctt_package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_family_name", new TableInfo.Column("ctt_family_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_need_download", new TableInfo.Column("ctt_need_download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_download_url", new TableInfo.Column("ctt_download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_extra_download_url", new TableInfo.Column("ctt_extra_download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_file_name", new TableInfo.Column("ctt_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_data", new TableInfo.Column("ctt_data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_info", new TableInfo.Column("ctt_info", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_type", new TableInfo.Column("ctt_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_index", new TableInfo.Column("ctt_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_display_name", new TableInfo.Column("ctt_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_support_type", new TableInfo.Column("ctt_support_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_license_type", new TableInfo.Column("ctt_license_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_icon_name", new TableInfo.Column("ctt_icon_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_thumbnail", new TableInfo.Column("ctt_thumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_available_ios", new TableInfo.Column("ctt_available_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_available_android", new TableInfo.Column("ctt_available_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_deprecated_ios", new TableInfo.Column("ctt_deprecated_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_deprecated_android", new TableInfo.Column("ctt_deprecated_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_user_created", new TableInfo.Column("ctt_user_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_deletable", new TableInfo.Column("ctt_deletable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContent = new TableInfo("content", _columnsContent, _foreignKeysContent, _indicesContent);
        final TableInfo _existingContent = TableInfo.read(_db, "content");
        if (!_infoContent.equals(_existingContent)) {
          return new RoomOpenHelper.ValidationResult(false, "content(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationContent).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        // bookmark expects three columns. bmk_date is nullable, while bmk_tag and the key column
        // are not.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmark.put("bmk_family_name", new TableInfo.Column("bmk_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_date", new TableInfo.Column("bmk_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_tag", new TableInfo.Column("bmk_tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationBookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // recents expects its family-name key and a nullable date, matching the CREATE statement
        // for that table.
        final HashMap<String, TableInfo.Column> _columnsRecents = new HashMap<String, TableInfo.Column>(2);
        _columnsRecents.put("rct_family_name", new TableInfo.Column("rct_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecents.put("rct_date", new TableInfo.Column("rct_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecents = new TableInfo("recents", _columnsRecents, _foreignKeysRecents, _indicesRecents);
        final TableInfo _existingRecents = TableInfo.read(_db, "recents");
        if (!_infoRecents.equals(_existingRecents)) {
          return new RoomOpenHelper.ValidationResult(false, "recents(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationRecent).\n"
                  + " Expected:\n" + _infoRecents + "\n"
                  + " Found:\n" + _existingRecents);
        }
        // hot and new each expect a single not-null text column that is also the whole primary
        // key.
        final HashMap<String, TableInfo.Column> _columnsHot = new HashMap<String, TableInfo.Column>(1);
        _columnsHot.put("hot_family_name", new TableInfo.Column("hot_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHot = new TableInfo("hot", _columnsHot, _foreignKeysHot, _indicesHot);
        final TableInfo _existingHot = TableInfo.read(_db, "hot");
        if (!_infoHot.equals(_existingHot)) {
          return new RoomOpenHelper.ValidationResult(false, "hot(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationHot).\n"
                  + " Expected:\n" + _infoHot + "\n"
                  + " Found:\n" + _existingHot);
        }
        final HashMap<String, TableInfo.Column> _columnsNew = new HashMap<String, TableInfo.Column>(1);
        _columnsNew.put("new_family_name", new TableInfo.Column("new_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNew = new TableInfo("new", _columnsNew, _foreignKeysNew, _indicesNew);
        final TableInfo _existingNew = TableInfo.read(_db, "new");
        if (!_infoNew.equals(_existingNew)) {
          return new RoomOpenHelper.ValidationResult(false, "new(com.syletia.vimomodule.resource_database.animation.audio.VLResAudioAnimationNew).\n"
                  + " Expected:\n" + _infoNew + "\n"
                  + " Found:\n" + _existingNew);
        }
        // Reached only when all eight tables matched. A true result lets the open proceed with no
        // message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "204831ff7d5a91240e172012cd72aa28", "8894991dab5ecf5bde77d6e8b17af94b");
    // The helper configuration carries only the context, the database name from the builder and
    // the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the builder configuration decides which SQLite open-helper
    // implementation backs this database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public IVLResAudioAnimationDao dao() {
    // This fast path avoids locking once the DAO exists. The volatile field makes the
    // unsynchronized read valid.
    if (_iVLResAudioAnimationDao != null) {
      return _iVLResAudioAnimationDao;
    } else {
      synchronized(this) {
        // The check is repeated under the lock because another thread may have created the DAO
        // between the first check and entering the block. This ensures only one instance per
        // database object.
        if(_iVLResAudioAnimationDao == null) {
          _iVLResAudioAnimationDao = new IVLResAudioAnimationDao_Impl(this);
        }
        return _iVLResAudioAnimationDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so the specs map is ignored. Moving from an older
    // schema version depends on migrations or settings supplied through the builder configuration.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so a caller does not need to register any AutoMigrationSpec instances for
    // this database.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports as required. Room
    // uses this map to check that the converters given to the builder cover the DAO's needs.
    _typeConvertersMap.put(IVLResAudioAnimationDao.class, IVLResAudioAnimationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
