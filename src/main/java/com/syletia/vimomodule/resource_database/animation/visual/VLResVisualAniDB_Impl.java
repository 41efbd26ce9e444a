/*
 * Defines a Room database at schema version 2 with eight SQLite tables: version, package, family,
 * content, bookmark, recents, hot and new. It also hands out one lazily built DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the tables on first creation and
 * drops them on destructive migration. On each open, the delegate stores the connection and starts
 * invalidation tracking before user callbacks run. Schema validation compares the expected layout
 * of each table with what is read from disk and stops at the first mismatch. clearAllTables, the
 * invalidation tracker and the DAO all reach the database through the open helper built here.
 */
package com.syletia.vimomodule.resource_database.animation.visual;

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

/**
 * Concrete subclass of VLResVisualAniDB that supplies the open helper, invalidation tracker, table
 * clearing, migration lists, converter map and DAO accessor that the abstract base declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VLResVisualAniDB_Impl extends VLResVisualAniDB {
  // Holds the single DAO instance and stays null until the first dao() call. It is volatile so
  // that a reference assigned under the lock in dao() is seen fully built by threads that read it
  // without taking the lock.
  private volatile IVLResVisualAnimationDao _iVLResVisualAnimationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 2. The two strings passed after it are the identity
    // hash and the legacy hash that RoomOpenHelper checks against the stored hash when opening.
    // The first string matches the value that createAllTables writes into room_master_table, so
    // changing the schema means both must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE uses IF NOT EXISTS, so running this again on a database that already holds a
        // table leaves that table and its rows untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `version` (`version` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`version`))");
        // Rows are keyed by pkg_name, so a second package with the same name violates the primary
        // key. Every INTEGER NOT NULL flag column must be given a value on each insert, because
        // none of them declares a default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package` (`pkg_track` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL, `pkg_index` INTEGER NOT NULL, `pkg_display_name` TEXT, `pkg_support_type` TEXT NOT NULL, `pkg_license_type` TEXT NOT NULL, `pkg_icon_name` TEXT, `pkg_thumbnail` BLOB, `pkg_available_ios` INTEGER NOT NULL, `pkg_available_android` INTEGER NOT NULL, `pkg_deprecated_ios` INTEGER NOT NULL, `pkg_deprecated_android` INTEGER NOT NULL, `pkg_user_created` INTEGER NOT NULL, `pkg_deletable` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
        // The family table links to its package only through fml_package_name as plain text. No
        // foreign key is declared, so the schema does not stop a family from naming a package that
        // has no row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family` (`fml_track` TEXT NOT NULL, `fml_name` TEXT NOT NULL, `fml_package_name` TEXT NOT NULL, `fml_type` TEXT NOT NULL, `fml_index` INTEGER NOT NULL, `fml_display_name` TEXT, `fml_support_type` TEXT NOT NULL, `fml_license_type` TEXT NOT NULL, `fml_icon_name` TEXT, `fml_thumbnail` BLOB, `fml_available_ios` INTEGER NOT NULL, `fml_available_android` INTEGER NOT NULL, `fml_deprecated_ios` INTEGER NOT NULL, `fml_deprecated_android` INTEGER NOT NULL, `fml_user_created` INTEGER NOT NULL, `fml_deletable` INTEGER NOT NULL, PRIMARY KEY(`fml_name`))");
        // Content rows are keyed by ctt_name alone, so two contents with the same name in
        // different families still collide. The three durations are REAL NOT NULL and have no
        // defaults. The package and family names are unchecked text references.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`ctt_anchor` TEXT NOT NULL, `ctt_track` TEXT NOT NULL, `ctt_min_duration` REAL NOT NULL, `ctt_max_duration` REAL NOT NULL, `ctt_default_duration` REAL NOT NULL, `ctt_name` TEXT NOT NULL, `ctt_package_name` TEXT NOT NULL, `ctt_family_name` TEXT NOT NULL, `ctt_need_download` INTEGER NOT NULL, `ctt_download_url` TEXT, `ctt_extra_download_url` TEXT, `ctt_file_name` TEXT, `ctt_data` BLOB, `ctt_info` BLOB, `ctt_type` TEXT NOT NULL, `ctt_index` INTEGER NOT NULL, `ctt_display_name` TEXT, `ctt_support_type` TEXT NOT NULL, `ctt_license_type` TEXT NOT NULL, `ctt_icon_name` TEXT, `ctt_thumbnail` BLOB, `ctt_available_ios` INTEGER NOT NULL, `ctt_available_android` INTEGER NOT NULL, `ctt_deprecated_ios` INTEGER NOT NULL, `ctt_deprecated_android` INTEGER NOT NULL, `ctt_user_created` INTEGER NOT NULL, `ctt_deletable` INTEGER NOT NULL, PRIMARY KEY(`ctt_name`))");
        // There is at most one bookmark per family name, because that name is the whole primary
        // key. bmk_date may be null, but bmk_tag may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`bmk_family_name` TEXT NOT NULL, `bmk_date` INTEGER, `bmk_tag` INTEGER NOT NULL, PRIMARY KEY(`bmk_family_name`))");
        // The recents table keeps one row per family name with a date that may be null. Recording
        // the same family twice hits the primary key instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`rct_family_name` TEXT NOT NULL, `rct_date` INTEGER, PRIMARY KEY(`rct_family_name`))");
        // The hot and new tables are each a single-column set of family names, and the primary key
        // stops duplicate entries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot` (`hot_family_name` TEXT NOT NULL, PRIMARY KEY(`hot_family_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `new` (`new_family_name` TEXT NOT NULL, PRIMARY KEY(`new_family_name`))");
        // room_master_table holds one row with id 42 that stores the identity hash. INSERT OR
        // REPLACE overwrites that row rather than adding another, so a repeated create still
        // leaves exactly one hash for RoomOpenHelper to compare on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4db5ae6d32ff88a753240f39a0d3cc1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the order of these drops does not matter. The
        // registered callbacks are told about the destructive migration only after all eight
        // tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `version`");
        _db.execSQL("DROP TABLE IF EXISTS `package`");
        _db.execSQL("DROP TABLE IF EXISTS `family`");
        _db.execSQL("DROP TABLE IF EXISTS `content`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `recents`");
        _db.execSQL("DROP TABLE IF EXISTS `hot`");
        _db.execSQL("DROP TABLE IF EXISTS `new`");
        // mCallbacks is null when no callbacks were registered, and the null check skips
        // notification in that case. The loop indexes the list with a size read once before it
        // starts.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, after the tables exist. It forwards
        // the event to each registered callback in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is initialised before user onOpen
        // callbacks run. A callback that queries or observes tables therefore finds both the
        // database field and the tracker ready.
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
        // Removes any FTS synchronisation triggers before migrations run, so that altering tables
        // does not fire them. This schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after migration here. Triggers are rebuilt by the tracker setup on open.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked the same way. The code builds the expected columns and reads the
        // live layout with TableInfo.read, then compares the two. The Column arguments are name,
        // SQL type, not-null flag, primary-key position (1 marks the first key column, 0 marks a
        // non-key column), default value and origin. For example, version is INTEGER, not null and
        // key position 1, while description is TEXT, nullable and not a key.
        final HashMap<String, TableInfo.Column> _columnsVersion = new HashMap<String, TableInfo.Column>(2);
        _columnsVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersion = new TableInfo("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
        final TableInfo _existingVersion = TableInfo.read(_db, "version");
        // A mismatch returns a failed result at once, holding the expected and found layouts as
        // text. Later tables are not checked after the first failure.
        if (!_infoVersion.equals(_existingVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "version(com.syletia.vimomodule.resource_database.VLResVersion).\n"
                  + " Expected:\n" + _infoVersion + "\n"
                  + " Found:\n" + _existingVersion);
        }
        // The map capacity of 15 equals the number of package columns. Only pkg_name has key
        // position 1, which matches the single-column PRIMARY KEY in the create statement.
        final HashMap<String, TableInfo.Column> _columnsPackage = new HashMap<String, TableInfo.Column>(15);
        _columnsPackage.put("pkg_track", new TableInfo.Column("pkg_track", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_type", new TableInfo.Column("pkg_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackage.put("pkg_index", new TableInfo.Column("pkg_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
          return new RoomOpenHelper.ValidationResult(false, "package(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationPackage).\n"
                  + " Expected:\n" + _infoPackage + "\n"
                  + " Found:\n" + _existingPackage);
        }
        // There are 16 family columns, one more than in package, because fml_package_name is
        // added. The nullable columns here (display name, icon name, thumbnail) match the columns
        // declared without NOT NULL.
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
          return new RoomOpenHelper.ValidationResult(false, "family(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationFamily).\n"
                  + " Expected:\n" + _infoFamily + "\n"
                  + " Found:\n" + _existingFamily);
        }
        // The content check lists all 27 columns. The duration columns are expected as REAL and
        // not null, and the download URLs, file name, data, info, display name, icon name and
        // thumbnail columns are expected as nullable. Any drift in the type or nullability of a
        // single column fails the whole validation.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(27);
        _columnsContent.put("ctt_anchor", new TableInfo.Column("ctt_anchor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
          return new RoomOpenHelper.ValidationResult(false, "content(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationContent).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        // bookmark expects three columns. bmk_date is nullable and bmk_tag is required, which
        // mirrors the create statement.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmark.put("bmk_family_name", new TableInfo.Column("bmk_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_date", new TableInfo.Column("bmk_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_tag", new TableInfo.Column("bmk_tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationBookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        final HashMap<String, TableInfo.Column> _columnsRecents = new HashMap<String, TableInfo.Column>(2);
        _columnsRecents.put("rct_family_name", new TableInfo.Column("rct_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecents.put("rct_date", new TableInfo.Column("rct_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecents = new TableInfo("recents", _columnsRecents, _foreignKeysRecents, _indicesRecents);
        final TableInfo _existingRecents = TableInfo.read(_db, "recents");
        if (!_infoRecents.equals(_existingRecents)) {
          return new RoomOpenHelper.ValidationResult(false, "recents(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationRecent).\n"
                  + " Expected:\n" + _infoRecents + "\n"
                  + " Found:\n" + _existingRecents);
        }
        // hot and new each hold one TEXT column that is also the primary key. A live table with
        // any extra column fails the comparison.
        final HashMap<String, TableInfo.Column> _columnsHot = new HashMap<String, TableInfo.Column>(1);
        _columnsHot.put("hot_family_name", new TableInfo.Column("hot_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHot = new TableInfo("hot", _columnsHot, _foreignKeysHot, _indicesHot);
        final TableInfo _existingHot = TableInfo.read(_db, "hot");
        if (!_infoHot.equals(_existingHot)) {
          return new RoomOpenHelper.ValidationResult(false, "hot(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationHot).\n"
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
          return new RoomOpenHelper.ValidationResult(false, "new(com.syletia.vimomodule.resource_database.animation.visual.VLResVisualAnimationNew).\n"
                  + " Expected:\n" + _infoNew + "\n"
                  + " Found:\n" + _existingNew);
        }
        // This is reached only when all eight tables have matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e4db5ae6d32ff88a753240f39a0d3cc1", "6f4c4910e98411236ad421655ce24711");
    // The SQLite configuration takes the context and database name from the Room configuration and
    // attaches the RoomOpenHelper above as its callback. Create, open, migrate and validate
    // therefore all go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the Room configuration decides which SupportSQLiteOpenHelper
    // implementation backs this database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty because the schema has no FTS tables and no views.
    // The tracker watches the eight listed tables by name, so writes to any of them notify
    // observers of that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "version","package","family","content","bookmark","recents","hot","new");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight DELETEs run in one transaction. If any statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every table back, so either
      // all tables end up empty or none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `version`");
      _db.execSQL("DELETE FROM `package`");
      _db.execSQL("DELETE FROM `family`");
      _db.execSQL("DELETE FROM `content`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `recents`");
      _db.execSQL("DELETE FROM `hot`");
      _db.execSQL("DELETE FROM `new`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction before the cleanup steps. The full WAL
      // checkpoint writes pending pages back to the main file, and the cursor it returns is closed
      // straight away. VACUUM then reclaims the freed space.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller was already inside an outer
      // transaction, the vacuum is skipped rather than allowed to fail.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the returned list is empty and the supplied spec
    // map is ignored.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set because no automatic migration needs a spec class.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO interface to the converter classes that its implementation reports. Room uses
    // this map to check that each required converter was supplied before the DAO is used.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IVLResVisualAnimationDao.class, IVLResVisualAnimationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public IVLResVisualAnimationDao dao() {
    // This is double-checked locking. The first null check avoids locking once the DAO exists, and
    // the second check inside the lock stops two threads from building two instances. For example,
    // if threads A and B both see null, A enters the lock and builds the DAO. B then enters, finds
    // it non-null and returns A's instance.
    if (_iVLResVisualAnimationDao != null) {
      return _iVLResVisualAnimationDao;
    } else {
      synchronized(this) {
        if(_iVLResVisualAnimationDao == null) {
          _iVLResVisualAnimationDao = new IVLResVisualAnimationDao_Impl(this);
        }
        return _iVLResVisualAnimationDao;
      }
    }
  }
}
