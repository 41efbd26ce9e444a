/*
 * Builds the open helper that creates, validates and opens the database file, and supplies the
 * DAO. Creating the database writes project_table and Room's master table, and after migrations
 * onValidateSchema compares the live table with the expected columns. onOpen stores the database
 * and starts invalidation tracking. The DAO is created lazily, one per database instance, and
 * works through this instance's connection and transactions.
 */
package com.syletia.vimomodule.project.database;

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
 * Room database holding the project_table of VLResProjectItem rows (written in the form Room's
 * compiler generates).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VLResProjectDB_Impl extends VLResProjectDB {
  // Written once, under the lock in defaultDao; volatile makes the unlocked first read see a fully
  // built object.
  private volatile IVLResProjectDao _iVLResProjectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version. A file at a lower version goes through the migrations given to the
    // builder, such as the 1 to 2 and 2 to 3 ones that ProjectManagerCompatV10toV11 passes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // prj_name is the primary key, which lets the DAO's OR REPLACE insert overwrite by name;
        // only prj_tag may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `project_table` (`prj_name` TEXT NOT NULL, `prj_type` TEXT NOT NULL, `prj_tag` TEXT, `prj_display_name` TEXT NOT NULL, `prj_duration` REAL NOT NULL, `prj_thumbnail_path` TEXT NOT NULL, `prj_created_time` INTEGER NOT NULL, `prj_last_modification_time` INTEGER NOT NULL, `prj_last_edit_time` REAL NOT NULL, `prj_pixels_per_sec` REAL NOT NULL, `prj_edit_count` INTEGER NOT NULL, `prj_delete_time` INTEGER NOT NULL, `prj_is_deleted` INTEGER NOT NULL, PRIMARY KEY(`prj_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in row 42 of the master table; Room compares this stored
        // value with the hashes given to RoomOpenHelper below when it opens the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d3f0f6b7f1c4e2a9b5d6c7e8f901234')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped, and then each registered callback
        // is told.
        _db.execSQL("DROP TABLE IF EXISTS `project_table`");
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
        // The open database is kept before tracking starts, because the tracker works on it.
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
        // Room drops full-text sync triggers before migrations run; this schema declares no
        // full-text table of its own.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: thirteen columns with their types, NOT NULL flags and primary-key
        // positions, where only prj_name has position 1. There are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsProjectTable = new HashMap<String, TableInfo.Column>(13);
        _columnsProjectTable.put("prj_name", new TableInfo.Column("prj_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_type", new TableInfo.Column("prj_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_tag", new TableInfo.Column("prj_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_display_name", new TableInfo.Column("prj_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_duration", new TableInfo.Column("prj_duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_thumbnail_path", new TableInfo.Column("prj_thumbnail_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_created_time", new TableInfo.Column("prj_created_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_last_modification_time", new TableInfo.Column("prj_last_modification_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_last_edit_time", new TableInfo.Column("prj_last_edit_time", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_pixels_per_sec", new TableInfo.Column("prj_pixels_per_sec", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_edit_count", new TableInfo.Column("prj_edit_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_delete_time", new TableInfo.Column("prj_delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("prj_is_deleted", new TableInfo.Column("prj_is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjectTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjectTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjectTable = new TableInfo("project_table", _columnsProjectTable, _foreignKeysProjectTable, _indicesProjectTable);
        final TableInfo _existingProjectTable = TableInfo.read(_db, "project_table");
        // Any difference in a column's name, type, nullability or key position fails validation,
        // and the result carries both table descriptions in its message.
        if (!_infoProjectTable.equals(_existingProjectTable)) {
          return new RoomOpenHelper.ValidationResult(false, "project_table(com.syletia.vimomodule.project.database.VLResProjectItem).\n"
                  + " Expected:\n" + _infoProjectTable + "\n"
                  + " Found:\n" + _existingProjectTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8d3f0f6b7f1c4e2a9b5d6c7e8f901234", "3c1e0a7d5b9f2e4c6a8b0d1f3e5c7a9b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, and the file name is the one given to
    // Room.databaseBuilder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only project_table is observed for change notifications; there are no shadow tables or
    // views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "project_table");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs blocking SQL, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `project_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, a full WAL checkpoint moves the changes into the main file. VACUUM runs
      // only when no outer transaction is open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the single DAO to its converter list, which is empty.
    _typeConvertersMap.put(IVLResProjectDao.class, IVLResProjectDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations; upgrades use only the migrations added to the builder.
    return Arrays.asList();
  }

  @Override
  public IVLResProjectDao defaultDao() {
    // Double-checked creation: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from building two instances.
    if (_iVLResProjectDao != null) {
      return _iVLResProjectDao;
    } else {
      synchronized(this) {
        if(_iVLResProjectDao == null) {
          _iVLResProjectDao = new IVLResProjectDao_Impl(this);
        }
        return _iVLResProjectDao;
      }
    }
  }
}
