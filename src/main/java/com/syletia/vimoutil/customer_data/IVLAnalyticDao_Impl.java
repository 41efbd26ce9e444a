/*
 * Stores project rows, fetched one at a time by name, and session rows, read back in itemIndex
 * order, through Room. Each write runs inside a transaction that commits only after
 * setTransactionSuccessful, so an exception leaves the table untouched. Inserts go through INSERT
 * OR REPLACE adapters, and the clears reuse shared DELETE statements that are acquired and
 * released on each call. Reads acquire a pooled query, run it through DBUtil.query and map columns
 * by name, then close the cursor and release the query in a finally block.
 */
package com.syletia.vimoutil.customer_data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IVLAnalyticDao_Impl implements IVLAnalyticDao {
  /**
   * The database that every statement, adapter and transaction here runs against.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<VLItemProject> __insertionAdapterOfVLItemProject;

  private final EntityInsertionAdapter<VLItemSession> __insertionAdapterOfVLItemSession;

  /**
   * Each shared statement is compiled once and reused, so every acquire must be paired with a
   * release in the same call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSession;

  private final SharedSQLiteStatement __preparedStmtOfClearProjectItems;

  public IVLAnalyticDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfVLItemProject = new EntityInsertionAdapter<VLItemProject>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes on a key or unique constraint and writes the new
        // one, so an insert overwrites the existing row instead of failing.
        return "INSERT OR REPLACE INTO `project` (`name`,`osVer`,`appVer`,`dataVer`,`contentJson`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VLItemProject value) {
        // bindString is never handed null, so a null field is stored as SQL NULL; bind positions 1
        // to 5 follow the column order in the query.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getOsVer() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOsVer());
        }
        // appVer and dataVer are bound as longs with no null branch.
        stmt.bindLong(3, value.getAppVer());
        stmt.bindLong(4, value.getDataVer());
        if (value.getContentJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentJson());
        }
      }
    };
    this.__insertionAdapterOfVLItemSession = new EntityInsertionAdapter<VLItemSession>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `session` (`itemIndex`,`sessionItem`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VLItemSession value) {
        // itemIndex is the column that getAllSessionItems sorts on.
        stmt.bindLong(1, value.getItemIndex());
        if (value.getSessionItem() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionItem());
        }
      }
    };
    this.__preparedStmtOfClearSession = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every session row is removed.
        final String _query = "DELETE FROM session";
        return _query;
      }
    };
    this.__preparedStmtOfClearProjectItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM project";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every bound column is a plain string or integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateProjectItem(final VLItemProject vlItemProject) {
    // Fails if called inside a suspending transaction on this database, where this blocking call
    // must not be mixed in.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfVLItemProject.insert(vlItemProject);
      // Without this mark, endTransaction rolls back and the insert is lost.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void addSessionItem(final VLItemSession vlItemSession) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfVLItemSession.insert(vlItemSession);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void addSessionItemList(final List<? extends VLItemSession> vlItems) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All items go in one transaction, so a single failing row rolls back the whole batch, and
      // an empty list commits nothing.
      __insertionAdapterOfVLItemSession.insert(vlItems);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearSession() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement
    // returns to its shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSession.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClearSession.release(_stmt);
    }
  }

  @Override
  public void clearProjectItems() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearProjectItems.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClearProjectItems.release(_stmt);
    }
  }

  @Override
  public VLItemProject getProjectItemForName(final String itemName) {
    // SQL treats a comparison with NULL as unknown, so for a null itemName the test name = NULL
    // matches no row and the method returns null.
    final String _sql = "SELECT * FROM project WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemName);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter, and a missing
      // column throws.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOsVer = CursorUtil.getColumnIndexOrThrow(_cursor, "osVer");
      final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(_cursor, "appVer");
      final int _cursorIndexOfDataVer = CursorUtil.getColumnIndexOrThrow(_cursor, "dataVer");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final VLItemProject _result;
      // Only the first row is read; when no row matches, the result is null rather than an empty
      // object.
      if(_cursor.moveToFirst()) {
        _result = new VLItemProject();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfOsVer)) {
          _result.setOsVer(null);
        } else {
          _result.setOsVer(_cursor.getString(_cursorIndexOfOsVer));
        }
        _result.setAppVer(_cursor.getInt(_cursorIndexOfAppVer));
        _result.setDataVer(_cursor.getInt(_cursorIndexOfDataVer));
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _result.setContentJson(null);
        } else {
          _result.setContentJson(_cursor.getString(_cursorIndexOfContentJson));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public List<VLItemSession> getAllSessionItems() {
    final String _sql = "SELECT * FROM session ORDER BY itemIndex ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfItemIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "itemIndex");
      final int _cursorIndexOfSessionItem = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionItem");
      // The list is sized from the row count, and an empty table yields an empty list, never null.
      final List<VLItemSession> _result = new ArrayList<VLItemSession>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VLItemSession _item;
        _item = new VLItemSession();
        _item.setItemIndex(_cursor.getInt(_cursorIndexOfItemIndex));
        if (_cursor.isNull(_cursorIndexOfSessionItem)) {
          _item.setSessionItem(null);
        } else {
          _item.setSessionItem(_cursor.getString(_cursorIndexOfSessionItem));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int sessionItemCount() {
    final String _sql = "SELECT count(*) from session";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so the 0 fallback is reached only if the cursor
      // comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int projectItemCount() {
    final String _sql = "SELECT count(*) from project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
