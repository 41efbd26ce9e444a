/*
 * Implements the DAO over the RoomDatabase passed to the constructor. Inserts go through one
 * EntityInsertionAdapter whose SQL and binding are set up once. Deletes build their SQL on each
 * call, because the placeholder count depends on the list size. Reads map every cursor row to a
 * VLResProjectItem, using column indices looked up by name. Each write runs in its own
 * transaction, and every method first checks that it is not inside a suspending transaction.
 */
package com.syletia.vimomodule.project.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for `project_table` (written in the form Room's compiler generates).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IVLResProjectDao_Impl implements IVLResProjectDao {
  private final RoomDatabase __db;

  // Created once in the constructor and reused by every add call.
  private final EntityInsertionAdapter<VLResProjectItem> __insertionAdapterOfVLResProjectItem;

  public IVLResProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVLResProjectItem = new EntityInsertionAdapter<VLResProjectItem>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow this column order, and bind must match it, from index 1
        // for prj_name to index 13 for prj_is_deleted. With OR REPLACE, a row whose prj_name
        // already exists is deleted and the new one takes its place.
        return "INSERT OR REPLACE INTO `project_table` (`prj_name`,`prj_type`,`prj_tag`,`prj_display_name`,`prj_duration`,`prj_thumbnail_path`,`prj_created_time`,`prj_last_modification_time`,`prj_last_edit_time`,`prj_pixels_per_sec`,`prj_edit_count`,`prj_delete_time`,`prj_is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VLResProjectItem value) {
        // Null strings are bound as SQL NULL. prj_name, prj_type, prj_display_name and
        // prj_thumbnail_path are declared NOT NULL with no default, so SQLite aborts such an
        // insert even under OR REPLACE.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        stmt.bindDouble(5, value.getDuration());
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailPath());
        }
        stmt.bindLong(7, value.getCreatedTime());
        stmt.bindLong(8, value.getLastModificationTime());
        stmt.bindDouble(9, value.getLastEditTime());
        stmt.bindDouble(10, value.getPixelsPerSec());
        stmt.bindLong(11, value.getEditCount());
        stmt.bindLong(12, value.getDeleteTime());
        // SQLite has no boolean type, so isDeleted is stored as 1 or 0; getAll reads any nonzero
        // value back as true.
        final int _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
  }

  @Override
  public void add(final VLResProjectItem item) {
    __db.assertNotSuspendingTransaction();
    // If setTransactionSuccessful is not reached, for example because insert throws,
    // endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVLResProjectItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByNameList(final List<String> nameList) {
    __db.assertNotSuspendingTransaction();
    // Example: three names give DELETE FROM project_table WHERE prj_name IN (?,?,?). An empty list
    // gives IN (), which SQLite accepts and which matches no row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM project_table WHERE prj_name IN (");
    final int _inputSize = nameList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite parameter indices start at 1. A null element is bound as NULL, and NULL matches no
    // row in an IN test.
    int _argIndex = 1;
    for (String _item : nameList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The statement is compiled outside the transaction but run inside it, so the delete is
      // committed only after setTransactionSuccessful.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VLResProjectItem> getAll() {
    final String _sql = "SELECT * FROM project_table";
    // A query with no arguments; the release in the finally block hands it back to Room.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as it is returned rather than a copy.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name once per query; a column missing from the table makes this
      // throw before any row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_type");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_tag");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_display_name");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_duration");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_thumbnail_path");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_created_time");
      final int _cursorIndexOfLastModificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_last_modification_time");
      final int _cursorIndexOfLastEditTime = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_last_edit_time");
      final int _cursorIndexOfPixelsPerSec = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_pixels_per_sec");
      final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_edit_count");
      final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_delete_time");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "prj_is_deleted");
      // Sized to the row count so the list does not need to grow.
      final List<VLResProjectItem> _result = new ArrayList<VLResProjectItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VLResProjectItem _item;
        // Text columns are checked for NULL, so a NULL value stays null in the item.
        final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
        final String _tmpTag = _cursor.isNull(_cursorIndexOfTag) ? null : _cursor.getString(_cursorIndexOfTag);
        final String _tmpDisplayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
        final double _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        final String _tmpThumbnailPath = _cursor.isNull(_cursorIndexOfThumbnailPath) ? null : _cursor.getString(_cursorIndexOfThumbnailPath);
        final long _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final long _tmpLastModificationTime = _cursor.getLong(_cursorIndexOfLastModificationTime);
        final double _tmpLastEditTime = _cursor.getDouble(_cursorIndexOfLastEditTime);
        // The column is REAL but is read as a float, so values are narrowed to float precision.
        final float _tmpPixelsPerSec = _cursor.getFloat(_cursorIndexOfPixelsPerSec);
        final int _tmpEditCount = _cursor.getInt(_cursorIndexOfEditCount);
        final long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
        final boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        _item = new VLResProjectItem(_tmpName, _tmpType, _tmpTag, _tmpDisplayName, _tmpDuration, _tmpThumbnailPath, _tmpCreatedTime, _tmpLastModificationTime, _tmpLastEditTime, _tmpPixelsPerSec, _tmpEditCount, _tmpDeleteTime, _tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are released on every path, including an exception while rows are
      // being mapped.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: every field maps to a column type that SQLite stores directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
