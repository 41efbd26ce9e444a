/*
 * Supplies the Room database behind a single table, recent_table, keyed by ctt_name.
 * createOpenHelper builds a RoomOpenHelper delegate at schema version 1 that creates, drops, opens
 * and validates that table, then passes the callback to the configured SQLite helper factory. When
 * the database opens, the delegate stores the connection and starts the invalidation tracker,
 * which createInvalidationTracker sets to watch only recent_table. recentListDao builds its DAO
 * lazily, once, and shares it. clearAllTables empties the table in a transaction, then checkpoints
 * and vacuums the file.
 */
package com.syletia.vimomodule.resource_database.clip_layout;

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
public final class VLResClipLayoutDB_Impl extends VLResClipLayoutDB {
  // Volatile so that the unlocked null check in recentListDao sees a DAO that another thread has
  // fully built inside the synchronized block.
  private volatile IVLResClipLayoutDao _iVLResClipLayoutDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // When the database opens, RoomOpenHelper compares the first hash string with the one stored
    // in room_master_table and accepts the second as an older form of the same identity. A
    // mismatch on an existing file stops the open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types, NOT NULL flags and primary key here must match the expected
        // TableInfo in onValidateSchema exactly, or validation rejects the table it just created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_table` (`canvasAspectRatio` REAL NOT NULL, `contentAspectRatio` REAL NOT NULL, `alpha` REAL NOT NULL, `rotate` REAL NOT NULL, `width` REAL NOT NULL, `date` INTEGER NOT NULL, `ctt_name` TEXT NOT NULL, `ctt_package_name` TEXT NOT NULL, `ctt_family_name` TEXT NOT NULL, `ctt_need_download` INTEGER NOT NULL, `ctt_download_url` TEXT, `ctt_extra_download_url` TEXT, `ctt_file_name` TEXT, `ctt_data` BLOB, `ctt_info` BLOB, `translate_x` REAL NOT NULL, `translate_y` REAL NOT NULL, `crop_origin_x` REAL NOT NULL, `crop_origin_y` REAL NOT NULL, `crop_size_width` REAL NOT NULL, `crop_size_height` REAL NOT NULL, `interpolation_formula` INTEGER NOT NULL, `interpolation_easing` INTEGER NOT NULL, `ctt_type` TEXT NOT NULL, `ctt_index` INTEGER NOT NULL, `ctt_display_name` TEXT, `ctt_support_type` TEXT NOT NULL, `ctt_license_type` TEXT NOT NULL, `ctt_icon_name` TEXT, `ctt_thumbnail` BLOB, `ctt_available_ios` INTEGER NOT NULL, `ctt_available_android` INTEGER NOT NULL, `ctt_deprecated_ios` INTEGER NOT NULL, `ctt_deprecated_android` INTEGER NOT NULL, `ctt_user_created` INTEGER NOT NULL, `ctt_deletable` INTEGER NOT NULL, PRIMARY KEY(`ctt_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so a rerun overwrites the stored hash
        // instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e7084818653580bf6c953169b88cb91')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the table discards all its rows. Registered callbacks are told through
        // onDestructiveMigration only after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `recent_table`");
        // mCallbacks is null when no callbacks were registered. onCreate and onOpen use the same
        // guard.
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
        // The connection is stored before the tracker is initialised, and the callbacks run last,
        // so they see a database that is already tracked.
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
        // Removes any leftover FTS sync triggers before migrating. createAllTables itself creates
        // only recent_table and the master table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity 36 matches the 36 columns put below.
        final HashMap<String, TableInfo.Column> _columnsRecentTable = new HashMap<String, TableInfo.Column>(36);
        _columnsRecentTable.put("canvasAspectRatio", new TableInfo.Column("canvasAspectRatio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("contentAspectRatio", new TableInfo.Column("contentAspectRatio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("alpha", new TableInfo.Column("alpha", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("rotate", new TableInfo.Column("rotate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("width", new TableInfo.Column("width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks ctt_name as the only key column. All other columns use 0,
        // matching PRIMARY KEY(`ctt_name`) in the CREATE statement.
        _columnsRecentTable.put("ctt_name", new TableInfo.Column("ctt_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_package_name", new TableInfo.Column("ctt_package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_family_name", new TableInfo.Column("ctt_family_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_need_download", new TableInfo.Column("ctt_need_download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false exactly where the CREATE statement omits NOT NULL, for example
        // ctt_download_url TEXT. The two lists must change together.
        _columnsRecentTable.put("ctt_download_url", new TableInfo.Column("ctt_download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_extra_download_url", new TableInfo.Column("ctt_extra_download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_file_name", new TableInfo.Column("ctt_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_data", new TableInfo.Column("ctt_data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_info", new TableInfo.Column("ctt_info", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("translate_x", new TableInfo.Column("translate_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("translate_y", new TableInfo.Column("translate_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("crop_origin_x", new TableInfo.Column("crop_origin_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("crop_origin_y", new TableInfo.Column("crop_origin_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("crop_size_width", new TableInfo.Column("crop_size_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("crop_size_height", new TableInfo.Column("crop_size_height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("interpolation_formula", new TableInfo.Column("interpolation_formula", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("interpolation_easing", new TableInfo.Column("interpolation_easing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_type", new TableInfo.Column("ctt_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_index", new TableInfo.Column("ctt_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_display_name", new TableInfo.Column("ctt_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_support_type", new TableInfo.Column("ctt_support_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_license_type", new TableInfo.Column("ctt_license_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_icon_name", new TableInfo.Column("ctt_icon_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_thumbnail", new TableInfo.Column("ctt_thumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_available_ios", new TableInfo.Column("ctt_available_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_available_android", new TableInfo.Column("ctt_available_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_deprecated_ios", new TableInfo.Column("ctt_deprecated_ios", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_deprecated_android", new TableInfo.Column("ctt_deprecated_android", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_user_created", new TableInfo.Column("ctt_user_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTable.put("ctt_deletable", new TableInfo.Column("ctt_deletable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the expected table declares no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentTable = new TableInfo("recent_table", _columnsRecentTable, _foreignKeysRecentTable, _indicesRecentTable);
        // Reads the live table's actual shape from the open database so it can be compared with
        // the shape this code expects.
        final TableInfo _existingRecentTable = TableInfo.read(_db, "recent_table");
        // On a mismatch the result is invalid, and its message shows the expected and found
        // descriptions side by side. RoomOpenHelper then refuses to open the database.
        if (!_infoRecentTable.equals(_existingRecentTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_table(com.syletia.vimomodule.resource_database.clip_layout.VLResClipLayoutItem).\n"
                  + " Expected:\n" + _infoRecentTable + "\n"
                  + " Found:\n" + _existingRecentTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5e7084818653580bf6c953169b88cb91", "c50621d1bd3a70abf4b4ca4e9ff164f9");
    // configuration.name becomes the database file name. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty. Only recent_table is
    // observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_table");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the database class rather than on _db directly, so
      // Room's own transaction handling runs.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recent_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Sits in finally, so the checkpoint runs even if the delete threw. A FULL checkpoint copies
      // write-ahead-log content into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when the caller still holds an outer
      // transaction, for example when clearAllTables is called from within runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes that its implementation reports. Room then
    // checks that each one was supplied before the DAO is used.
    _typeConvertersMap.put(IVLResClipLayoutDao.class, IVLResClipLayoutDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so Room needs none supplied.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so at schema version 1 no automatic migrations are applied.
    return Arrays.asList();
  }

  @Override
  public IVLResClipLayoutDao recentListDao() {
    // Fast path: once the DAO exists, it is returned without taking the lock.
    if (_iVLResClipLayoutDao != null) {
      return _iVLResClipLayoutDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from building two
        // DAO instances. Every caller gets the same one.
        if(_iVLResClipLayoutDao == null) {
          _iVLResClipLayoutDao = new IVLResClipLayoutDao_Impl(this);
        }
        return _iVLResClipLayoutDao;
      }
    }
  }
}
