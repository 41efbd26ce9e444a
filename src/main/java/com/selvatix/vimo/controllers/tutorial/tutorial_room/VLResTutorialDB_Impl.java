/*
 * Sets up and runs the SQLite database behind the tutorial resource DAO through Room.
 * createOpenHelper hands Room a delegate for schema version 4. The delegate creates eight data
 * tables, drops them on destructive migration, and on open compares each table's live layout with
 * the expected columns. createInvalidationTracker registers the same eight table names, so
 * observers hear about changes to any of them. clearAllTables empties those tables in one
 * transaction and then compacts the file. dao() builds the DAO on its first call and returns that
 * same instance afterwards, so every caller shares one DAO bound to this database.
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class VLResTutorialDB_Impl extends VLResTutorialDB {
  // Cached DAO, null until the first dao() call. It is volatile so a thread that reads it outside
  // the lock in dao() sees the instance that was fully built inside the lock.
  private volatile IVLResTutorialDao _iVLResTutorialDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 given to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to choose between onCreate, a migration path or dropping and
    // recreating. The two strings after the delegate are the identity hash this schema expects and
    // a legacy hash. A stored hash that matches neither makes the open fail rather than proceed
    // against a different layout.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `version` (`version` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`version`))");
        // Every flag column here is INTEGER NOT NULL, so each row must supply a value for it. Only
        // the display name, icon name and thumbnail blob may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package` (`pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL, `pkg_index` INTEGER NOT NULL, `pkg_display_name` TEXT, `pkg_support_type` TEXT NOT NULL, `pkg_license_type` TEXT NOT NULL, `pkg_icon_name` TEXT, `pkg_thumbnail` BLOB, `pkg_available_ios` INTEGER NOT NULL, `pkg_available_android` INTEGER NOT NULL, `pkg_deprecated_ios` INTEGER NOT NULL, `pkg_deprecated_android` INTEGER NOT NULL, `pkg_user_created` INTEGER NOT NULL, `pkg_deletable` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family` (`fml_name` TEXT NOT NULL, `fml_package_name` TEXT NOT NULL, `fml_type` TEXT NOT NULL, `fml_index` INTEGER NOT NULL, `fml_display_name` TEXT, `fml_support_type` TEXT NOT NULL, `fml_license_type` TEXT NOT NULL, `fml_icon_name` TEXT, `fml_thumbnail` BLOB, `fml_available_ios` INTEGER NOT NULL, `fml_available_android` INTEGER NOT NULL, `fml_deprecated_ios` INTEGER NOT NULL, `fml_deprecated_android` INTEGER NOT NULL, `fml_user_created` INTEGER NOT NULL, `fml_deletable` INTEGER NOT NULL, PRIMARY KEY(`fml_name`))");
        // ctt_package_name and ctt_family_name are plain text columns with no declared foreign
        // key. The database therefore does not check that the named package or family exists; any
        // matching is done by queries on these names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`ctt_description` TEXT, `ctt_name` TEXT NOT NULL, `ctt_package_name` TEXT NOT NULL, `ctt_family_name` TEXT NOT NULL, `ctt_need_download` INTEGER NOT NULL, `ctt_download_url` TEXT, `ctt_extra_download_url` TEXT, `ctt_file_name` TEXT, `ctt_data` BLOB, `ctt_info` BLOB, `ctt_type` TEXT NOT NULL, `ctt_index` INTEGER NOT NULL, `ctt_display_name` TEXT, `ctt_support_type` TEXT NOT NULL, `ctt_license_type` TEXT NOT NULL, `ctt_icon_name` TEXT, `ctt_thumbnail` BLOB, `ctt_available_ios` INTEGER NOT NULL, `ctt_available_android` INTEGER NOT NULL, `ctt_deprecated_ios` INTEGER NOT NULL, `ctt_deprecated_android` INTEGER NOT NULL, `ctt_user_created` INTEGER NOT NULL, `ctt_deletable` INTEGER NOT NULL, PRIMARY KEY(`ctt_name`))");
        // The key is the family name, so each family has at most one bookmark row. bmk_date may be
        // null, while bmk_tag must always be given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`bmk_family_name` TEXT NOT NULL, `bmk_date` INTEGER, `bmk_tag` INTEGER NOT NULL, PRIMARY KEY(`bmk_family_name`))");
        // Keyed by family name like bookmark, so a family appears at most once; rct_date may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`rct_family_name` TEXT NOT NULL, `rct_date` INTEGER, PRIMARY KEY(`rct_family_name`))");
        // Single-column table whose only column is also its key, so it holds a set of distinct
        // family names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot` (`hot_family_name` TEXT NOT NULL, PRIMARY KEY(`hot_family_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `new` (`new_family_name` TEXT NOT NULL, PRIMARY KEY(`new_family_name`))");
        // Room's own bookkeeping table; it is not among the tables that dropAllTables or
        // clearAllTables touch, so the stored hash survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so later opens always read a
        // single identity hash to compare with the expected one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '630c52e5da490ec1a66dba7acf2e66aa')");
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
        // mCallbacks may be null, so the guard keeps the loop from throwing; callbacks run by
        // index, in list order.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVersion = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are the name, type affinity, not-null flag, primary key position (1 for
        // the first key column, 0 for a column outside the key), a default value (none here) and
        // the source. For example, version is INTEGER, not null, and the first and only key
        // column.
        _columnsVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersion = new TableInfo("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
        final TableInfo _existingVersion = TableInfo.read(_db, "version");
        // A table that does not exist reads back with no columns, so it fails this comparison too.
        // The message holds both the Expected and Found dumps, so the failure shows which columns
        // differ.
        if (! _infoVersion.equals(_existingVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "version(com.syletia.vimomodule.resource_database.VLResVersion).\n"
                  + " Expected:\n" + _infoVersion + "\n"
                  + " Found:\n" + _existingVersion);
        }
        // The capacity equals the column count, 14. The map is keyed by column name, so column
        // order does not affect equality; only each column's attributes do.
        final HashMap<String, TableInfo.Column> _columnsPackage = new HashMap<String, TableInfo.Column>(14);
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
        if (! _infoPackage.equals(_existingPackage)) {
          return new RoomOpenHelper.ValidationResult(false, "package(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialPackage).\n"
                  + " Expected:\n" + _infoPackage + "\n"
                  + " Found:\n" + _existingPackage);
        }
        // Same shape as package plus fml_package_name, giving 15 columns.
        final HashMap<String, TableInfo.Column> _columnsFamily = new HashMap<String, TableInfo.Column>(15);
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
        if (! _infoFamily.equals(_existingFamily)) {
          return new RoomOpenHelper.ValidationResult(false, "family(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialFamily).\n"
                  + " Expected:\n" + _infoFamily + "\n"
                  + " Found:\n" + _existingFamily);
        }
        // ctt_name is the key even though ctt_description comes first in the create statement. Key
        // position 1 marks the key, not the column's place in the table.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(23);
        _columnsContent.put("ctt_description", new TableInfo.Column("ctt_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
        if (! _infoContent.equals(_existingContent)) {
          return new RoomOpenHelper.ValidationResult(false, "content(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialContent).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmark.put("bmk_family_name", new TableInfo.Column("bmk_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false here matches the nullable bmk_date INTEGER in the create statement. If the
        // entity made it required, the comparison would fail.
        _columnsBookmark.put("bmk_date", new TableInfo.Column("bmk_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_tag", new TableInfo.Column("bmk_tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (! _infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialBookmark).\n"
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
        if (! _infoRecents.equals(_existingRecents)) {
          return new RoomOpenHelper.ValidationResult(false, "recents(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialRecent).\n"
                  + " Expected:\n" + _infoRecents + "\n"
                  + " Found:\n" + _existingRecents);
        }
        // The one column is both required and key position 1, matching the create statement.
        final HashMap<String, TableInfo.Column> _columnsHot = new HashMap<String, TableInfo.Column>(1);
        _columnsHot.put("hot_family_name", new TableInfo.Column("hot_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHot = new TableInfo("hot", _columnsHot, _foreignKeysHot, _indicesHot);
        final TableInfo _existingHot = TableInfo.read(_db, "hot");
        if (! _infoHot.equals(_existingHot)) {
          return new RoomOpenHelper.ValidationResult(false, "hot(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialHot).\n"
                  + " Expected:\n" + _infoHot + "\n"
                  + " Found:\n" + _existingHot);
        }
        final HashMap<String, TableInfo.Column> _columnsNew = new HashMap<String, TableInfo.Column>(1);
        // Same single-column shape as hot, keyed by new_family_name.
        _columnsNew.put("new_family_name", new TableInfo.Column("new_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNew = new TableInfo("new", _columnsNew, _foreignKeysNew, _indicesNew);
        final TableInfo _existingNew = TableInfo.read(_db, "new");
        if (! _infoNew.equals(_existingNew)) {
          return new RoomOpenHelper.ValidationResult(false, "new(com.selvatix.vimo.controllers.tutorial.tutorial_room.VLResTutorialNew).\n"
                  + " Expected:\n" + _infoNew + "\n"
                  + " Found:\n" + _existingNew);
        }
        // Reached only when all eight tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "630c52e5da490ec1a66dba7acf2e66aa", "37ce760c982ad9cf9726f89a04049a19");
    // The database name and the callback above go into the SQLite configuration. A null name gives
    // an in-memory database, and the factory from the Room configuration decides which helper
    // implementation opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables and no views. The table names listed
    // must match the tables that were created, or observers of a missing name would never be
    // notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "version","package","family","content","bookmark","recents","hot","new");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread. The deletes run inside one transaction, so the eight tables
    // are either all emptied or all left as they were.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted, but the tables stay, and room_master_table is not touched, so the schema
      // and identity hash remain valid for the next open.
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
      // This finally block runs even when a DELETE throws: the transaction is always ended, and
      // the checkpoint and vacuum attempts still follow.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits within an
      // outer transaction still open on the same database.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IVLResTutorialDao.class, IVLResTutorialDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list, so no migration step between versions comes from auto-migration.
    return Arrays.asList();
  }

  @Override
  public IVLResTutorialDao dao() {
    if (_iVLResTutorialDao != null) {
      return _iVLResTutorialDao;
    } else {
      synchronized(this) {
        if(_iVLResTutorialDao == null) {
          _iVLResTutorialDao = new IVLResTutorialDao_Impl(this);
        }
        return _iVLResTutorialDao;
      }
    }
  }
}
