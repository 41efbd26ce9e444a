/*
 * Defines the Room database for the sticker template resources and provides its schema and
 * lifecycle hooks. createOpenHelper wraps a RoomOpenHelper delegate that creates the eight tables
 * on first open, drops them on destructive migration, and checks on every open that each table
 * still matches the expected columns. onOpen stores the open database and starts the invalidation
 * tracker, which watches the same eight tables. clearAllTables empties those tables in one
 * transaction and then compacts the file. dao() lazily builds a single DAO shared by all callers,
 * and the type-converter map tells Room which converters that DAO expects.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.template;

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
public final class VLResTemplateDB_Impl extends VLResTemplateDB {
  // Holds the lazily built DAO; it is volatile so a thread that sees it non-null in the unlocked
  // check in dao() also sees a fully constructed instance.
  private volatile IVLResTemplateDao _iVLResTemplateDao;

  // Builds the SQLite open helper whose callback drives table creation, migration checks and open
  // notifications, all through the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to decide between create, migrate and plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every CREATE uses IF NOT EXISTS, so running this method again on a database that already
        // has the tables leaves them and their rows untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `version` (`version` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`version`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package` (`pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL, `pkg_index` INTEGER NOT NULL, `pkg_display_name` TEXT, `pkg_support_type` TEXT NOT NULL, `pkg_license_type` TEXT NOT NULL, `pkg_icon_name` TEXT, `pkg_thumbnail` BLOB, `pkg_available_ios` INTEGER NOT NULL, `pkg_available_android` INTEGER NOT NULL, `pkg_deprecated_ios` INTEGER NOT NULL, `pkg_deprecated_android` INTEGER NOT NULL, `pkg_user_created` INTEGER NOT NULL, `pkg_deletable` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))");
        // The family and content rows refer to packages and families only through plain name
        // columns; no REFERENCES clause exists, so the database does not enforce those links.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family` (`fml_name` TEXT NOT NULL, `fml_package_name` TEXT NOT NULL, `fml_type` TEXT NOT NULL, `fml_index` INTEGER NOT NULL, `fml_display_name` TEXT, `fml_support_type` TEXT NOT NULL, `fml_license_type` TEXT NOT NULL, `fml_icon_name` TEXT, `fml_thumbnail` BLOB, `fml_available_ios` INTEGER NOT NULL, `fml_available_android` INTEGER NOT NULL, `fml_deprecated_ios` INTEGER NOT NULL, `fml_deprecated_android` INTEGER NOT NULL, `fml_user_created` INTEGER NOT NULL, `fml_deletable` INTEGER NOT NULL, PRIMARY KEY(`fml_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`ctt_position` TEXT, `ctt_loop_frame` INTEGER, `ctt_total_frame` INTEGER, `ctt_single_color` INTEGER, `ctt_aspect_ratio` REAL, `ctt_scale_mode` TEXT, `ctt_name` TEXT NOT NULL, `ctt_package_name` TEXT NOT NULL, `ctt_family_name` TEXT NOT NULL, `ctt_need_download` INTEGER NOT NULL, `ctt_download_url` TEXT, `ctt_extra_download_url` TEXT, `ctt_file_name` TEXT, `ctt_data` BLOB, `ctt_info` BLOB, `ctt_type` TEXT NOT NULL, `ctt_index` INTEGER NOT NULL, `ctt_display_name` TEXT, `ctt_support_type` TEXT NOT NULL, `ctt_license_type` TEXT NOT NULL, `ctt_icon_name` TEXT, `ctt_thumbnail` BLOB, `ctt_available_ios` INTEGER NOT NULL, `ctt_available_android` INTEGER NOT NULL, `ctt_deprecated_ios` INTEGER NOT NULL, `ctt_deprecated_android` INTEGER NOT NULL, `ctt_user_created` INTEGER NOT NULL, `ctt_deletable` INTEGER NOT NULL, PRIMARY KEY(`ctt_name`))");
        // Each list-style table (bookmark, recents, hot, new) is keyed only by the family name, so
        // a family can appear at most once in each list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`bmk_family_name` TEXT NOT NULL, `bmk_date` INTEGER, `bmk_tag` INTEGER NOT NULL, PRIMARY KEY(`bmk_family_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recents` (`rct_family_name` TEXT NOT NULL, `rct_date` INTEGER, PRIMARY KEY(`rct_family_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot` (`hot_family_name` TEXT NOT NULL, PRIMARY KEY(`hot_family_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `new` (`new_family_name` TEXT NOT NULL, PRIMARY KEY(`new_family_name`))");
        // room_master_table stores the schema identity hash that RoomOpenHelper checks on later
        // opens; it sits outside the entity tables and is neither dropped nor cleared by the
        // methods below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id makes INSERT OR REPLACE overwrite the one row, so the table never holds
        // more than a single identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b5825250b6e6357ca3c65a95f84b2d5')");
      }

      // Runs when a destructive migration is chosen: every entity table is removed so
      // createAllTables can rebuild it empty, and all stored rows are lost.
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
        // Listeners are told about the destructive migration only after all eight drops are done,
        // so they see the database with the tables already gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once, after a brand-new database has had its tables created; it only forwards the
      // event to the registered callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters here: mDatabase and the invalidation tracker are set up before the user
      // callbacks run, so a callback that queries or writes during onOpen already has a usable
      // database with change tracking in place.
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

      // Removes full-text-search sync triggers before any migration runs; none of the tables here
      // are declared as FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: nothing has to be restored after a migration, because onPreMigrate set up no
      // triggers to rebuild.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file, table by table in a fixed order. The first mismatch returns a failed result
      // whose message names the table and entity class and prints both shapes, and Room then
      // refuses to open the database. Only when all eight match does it return success.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map is sized to that table's column count, for example 2 for version, 14 for
        // package, 15 for family and 28 for content.
        final HashMap<String, TableInfo.Column> _columnsVersion = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the key column, 0 otherwise), default value and origin. Here version is INTEGER, NOT
        // NULL and the first key column, while description is nullable.
        _columnsVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersion.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersion = new TableInfo("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
        final TableInfo _existingVersion = TableInfo.read(_db, "version");
        // TableInfo equality compares the column map keyed by name, plus the foreign-key and index
        // sets, so the order of columns in the CREATE statement does not affect the result; a
        // changed type, nullability or key position does.
        if (!_infoVersion.equals(_existingVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "version(com.syletia.vimomodule.resource_database.VLResVersion).\n"
                  + " Expected:\n" + _infoVersion + "\n"
                  + " Found:\n" + _existingVersion);
        }
        // Package columns must match the CREATE statement in createAllTables exactly. Adding a
        // column there without a matching entry here, or the other way round, makes validation
        // fail on open.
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
        // Empty foreign-key and index sets mean the live table must also have none; adding an
        // index to the table without listing it here would be reported as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackage = new TableInfo("package", _columnsPackage, _foreignKeysPackage, _indicesPackage);
        final TableInfo _existingPackage = TableInfo.read(_db, "package");
        // A failed result stops at the first bad table, so the message shows only that table even
        // if later ones also differ.
        if (!_infoPackage.equals(_existingPackage)) {
          return new RoomOpenHelper.ValidationResult(false, "package(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplatePackage).\n"
                  + " Expected:\n" + _infoPackage + "\n"
                  + " Found:\n" + _existingPackage);
        }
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
        if (!_infoFamily.equals(_existingFamily)) {
          return new RoomOpenHelper.ValidationResult(false, "family(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplateFamily).\n"
                  + " Expected:\n" + _infoFamily + "\n"
                  + " Found:\n" + _existingFamily);
        }
        // Content has the most columns: the nullable media fields come first, then the name key,
        // the package and family links, the download fields and the same shared flags that package
        // and family carry.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(28);
        _columnsContent.put("ctt_position", new TableInfo.Column("ctt_position", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_loop_frame", new TableInfo.Column("ctt_loop_frame", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_total_frame", new TableInfo.Column("ctt_total_frame", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_single_color", new TableInfo.Column("ctt_single_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_aspect_ratio", new TableInfo.Column("ctt_aspect_ratio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("ctt_scale_mode", new TableInfo.Column("ctt_scale_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ctt_name is the only primary-key column of content, so content names must be unique
        // across all families and packages, not just within one family.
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
          return new RoomOpenHelper.ValidationResult(false, "content(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplateContent).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        // Bookmark, recents, hot and new each have a single-column key on the family name,
        // matching the PRIMARY KEY clauses in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmark.put("bmk_family_name", new TableInfo.Column("bmk_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_date", new TableInfo.Column("bmk_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("bmk_tag", new TableInfo.Column("bmk_tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmark(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplateBookmark).\n"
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
          return new RoomOpenHelper.ValidationResult(false, "recents(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplateRecent).\n"
                  + " Expected:\n" + _infoRecents + "\n"
                  + " Found:\n" + _existingRecents);
        }
        final HashMap<String, TableInfo.Column> _columnsHot = new HashMap<String, TableInfo.Column>(1);
        _columnsHot.put("hot_family_name", new TableInfo.Column("hot_family_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHot = new TableInfo("hot", _columnsHot, _foreignKeysHot, _indicesHot);
        final TableInfo _existingHot = TableInfo.read(_db, "hot");
        if (!_infoHot.equals(_existingHot)) {
          return new RoomOpenHelper.ValidationResult(false, "hot(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplateHot).\n"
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
          return new RoomOpenHelper.ValidationResult(false, "new(com.syletia.vimomodule.resource_database.overlays.sticker.template.VLResTemplateNew).\n"
                  + " Expected:\n" + _infoNew + "\n"
                  + " Found:\n" + _existingNew);
        }
        // Reached only after all eight comparisons pass; the null message marks a valid schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4b5825250b6e6357ca3c65a95f84b2d5", "011fa47a46fb686582df3b1d2f3ec1df");
    // The helper is configured with the caller's context, database name and the callback above; a
    // null name gives an in-memory database under the SupportSQLiteOpenHelper rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory produces the actual helper, so the SQLite implementation is chosen by
    // the builder that made the configuration, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Sets up change tracking for the eight entity tables, so observers of a query are notified when
  // any of these tables is written.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The shadow-table and view maps are empty because no FTS tables or views are declared; a new
    // table must be added to this list too or writes to it will not notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "version","package","family","content","bookmark","recents","hot","new");
  }

  // Deletes every row from every entity table while keeping the tables themselves and
  // room_master_table, so the schema and its identity hash stay valid.
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, since the deletes, checkpoint and VACUUM can
    // block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All eight deletes run in one transaction, so either all tables end up empty or, if a delete
    // throws, none of them change.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `version`");
      _db.execSQL("DELETE FROM `package`");
      _db.execSQL("DELETE FROM `family`");
      _db.execSQL("DELETE FROM `content`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `recents`");
      _db.execSQL("DELETE FROM `hot`");
      _db.execSQL("DELETE FROM `new`");
      // Without this mark, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Cleanup runs in finally so the transaction is always ended, even after a failed delete,
      // before the checkpoint and VACUUM are tried.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages back into the main file first, so the VACUUM
      // that follows can shrink the file; the returned cursor is closed right away because only
      // the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction. If the caller had its own transaction
      // open, this call's transaction was nested in it, so compaction is skipped and only the rows
      // are deleted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Uses double-checked locking: the unlocked read returns the cached DAO quickly, and the locked
  // second check makes sure two threads racing on first use build only one instance.
  @Override
  public IVLResTemplateDao dao() {
    if (_iVLResTemplateDao != null) {
      return _iVLResTemplateDao;
    } else {
      synchronized(this) {
        // The second null check is needed because another thread may have built the DAO between
        // the unlocked check and acquiring the lock.
        if(_iVLResTemplateDao == null) {
          _iVLResTemplateDao = new IVLResTemplateDao_Impl(this);
        }
        return _iVLResTemplateDao;
      }
    }
  }

  // No automatic migrations are declared, so moving from an older schema version depends entirely
  // on migrations supplied through the builder or on a destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Returns an empty set because no automatic migration needs a spec class; a new set is built on
  // each call.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps the DAO interface to the converter classes its implementation needs, so Room can check at
  // build time that each required converter was supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only one DAO exists here, so the map has one entry, and its list comes straight from the DAO
    // implementation.
    _typeConvertersMap.put(IVLResTemplateDao.class, IVLResTemplateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
