/*
 * Stores clip layout items in the SQLite table recent_table through Room and reads them back
 * newest first. Each item is flattened into 36 columns: its own scalar and string fields, then the
 * translate point, the crop origin and size, the interpolation pair and the common attributes,
 * each nested group stored as a run of prefixed columns. The constructor builds the insert and
 * update adapters and two shared delete statements once. Each DAO method then borrows one of them
 * or a pooled query, runs it on the shared RoomDatabase, and releases it in a finally block.
 * Writes run inside their own transaction, and reads rebuild a nested object only when at least
 * one of its columns is non-NULL.
 */
package com.syletia.vimomodule.resource_database.clip_layout;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syletia.vimomodule.resource_database.VLResCommonAttr;
import com.syletia.vimomodule.resource_database.VLResInterpolation;
import com.syletia.vimomodule.resource_database.VLResPoint;
import com.syletia.vimomodule.resource_database.VLResRect;
import com.syletia.vimomodule.resource_database.VLResSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements IVLResClipLayoutDao on one RoomDatabase; apart from that database, instances hold
 * only the statement holders built in the constructor, so every method works against the same
 * database and shares the same compiled SQL.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IVLResClipLayoutDao_Impl implements IVLResClipLayoutDao {
  // Database that every statement runs on and whose transactions bracket each write below.
  private final RoomDatabase __db;

  // Writes one row per item with INSERT OR REPLACE, so an item that collides with an existing row
  // on a unique constraint of recent_table replaces that row instead of failing.
  private final EntityInsertionAdapter<VLResClipLayoutItem> __insertionAdapterOfVLResClipLayoutItem;

  // Rewrites every column of the row whose ctt_name equals the item's name; only updateItem uses
  // it.
  private final EntityDeletionOrUpdateAdapter<VLResClipLayoutItem> __updateAdapterOfVLResClipLayoutItem;

  // Shared compiled delete-by-name statement; callers acquire it, bind the name and must release
  // it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  // Shared compiled delete-by-date statement, borrowed and released the same way as the
  // delete-by-name one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdated;

  // Only builds the four statement holders; no SQL runs here, and each query string is compiled
  // when its holder is first used.
  public IVLResClipLayoutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter keeps one compiled statement and rebinds it for each item, so inserting a list
    // does not recompile the SQL.
    this.__insertionAdapterOfVLResClipLayoutItem = new EntityInsertionAdapter<VLResClipLayoutItem>(__db) {
      @Override
      public String createQuery() {
        // All 36 placeholders are positional, so the column order here must match the bind indices
        // below exactly; reordering one side alone writes values into the wrong columns without
        // any error.
        return "INSERT OR REPLACE INTO `recent_table` (`canvasAspectRatio`,`contentAspectRatio`,`alpha`,`rotate`,`width`,`date`,`ctt_name`,`ctt_package_name`,`ctt_family_name`,`ctt_need_download`,`ctt_download_url`,`ctt_extra_download_url`,`ctt_file_name`,`ctt_data`,`ctt_info`,`translate_x`,`translate_y`,`crop_origin_x`,`crop_origin_y`,`crop_size_width`,`crop_size_height`,`interpolation_formula`,`interpolation_easing`,`ctt_type`,`ctt_index`,`ctt_display_name`,`ctt_support_type`,`ctt_license_type`,`ctt_icon_name`,`ctt_thumbnail`,`ctt_available_ios`,`ctt_available_android`,`ctt_deprecated_ios`,`ctt_deprecated_android`,`ctt_user_created`,`ctt_deletable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the item's fields to placeholders 1 to 36 in the column order of the query above;
      // index n here must stay column n in that list.
      @Override
      public void bind(SupportSQLiteStatement stmt, VLResClipLayoutItem value) {
        // The five float fields and the date are primitives, so they are bound directly with no
        // null check.
        stmt.bindDouble(1, value.getCanvasAspectRatio());
        stmt.bindDouble(2, value.getContentAspectRatio());
        stmt.bindDouble(3, value.getAlpha());
        stmt.bindDouble(4, value.getRotate());
        stmt.bindDouble(5, value.getWidth());
        stmt.bindLong(6, value.getDate());
        // Strings bind NULL when absent, so the column reads back as null rather than as an empty
        // value.
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPackageName());
        }
        if (value.getFamilyName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFamilyName());
        }
        // SQLite has no boolean type; true is stored as 1 and false as 0, and the reader treats
        // any non-zero value as true.
        final int _tmp = value.getNeedDownload() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getDownloadURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDownloadURL());
        }
        if (value.getExtraDownloadURL() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExtraDownloadURL());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileName());
        }
        // The content data and info are raw byte arrays stored as BLOBs, with NULL standing for an
        // absent array.
        if (value.getContentData() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getContentData());
        }
        if (value.getContentInfo() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindBlob(15, value.getContentInfo());
        }
        // A null translate writes NULL to both coordinate columns, which is exactly the pattern
        // the reader uses to restore a null point.
        final VLResPoint _tmpTranslate = value.getTranslate();
        if (_tmpTranslate != null) {
          stmt.bindDouble(16, _tmpTranslate.getX());
          stmt.bindDouble(17, _tmpTranslate.getY());
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        // The crop spans four columns, and its origin and size are checked separately; a crop with
        // a null origin and a 100 by 50 size is stored as NULL, NULL, 100, 50.
        final VLResRect _tmpCrop = value.getCrop();
        if (_tmpCrop != null) {
          final VLResPoint _tmpCropOrigin = _tmpCrop.getOrigin();
          if (_tmpCropOrigin != null) {
            stmt.bindDouble(18, _tmpCropOrigin.getX());
            stmt.bindDouble(19, _tmpCropOrigin.getY());
          } else {
            stmt.bindNull(18);
            stmt.bindNull(19);
          }
          final VLResSize _tmpCropSize = _tmpCrop.getSize();
          if (_tmpCropSize != null) {
            stmt.bindDouble(20, _tmpCropSize.getWidth());
            stmt.bindDouble(21, _tmpCropSize.getHeight());
          } else {
            stmt.bindNull(20);
            stmt.bindNull(21);
          }
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        // Formula and easing are stored as plain integers in two columns, both NULL when the
        // interpolation is absent.
        final VLResInterpolation _tmpInterpolation = value.getInterpolation();
        if (_tmpInterpolation != null) {
          stmt.bindLong(22, _tmpInterpolation.getFormula());
          stmt.bindLong(23, _tmpInterpolation.getEasing());
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // When the common attributes are present, the index and the six flags are always bound as
        // numbers, so those columns are never NULL. When they are absent, all 13 columns are NULL,
        // including ctt_deletable, and such rows never match the delete statements because NULL =
        // 1 is not true.
        final VLResCommonAttr _tmpCommonAttr = value.getCommonAttr();
        if (_tmpCommonAttr != null) {
          if (_tmpCommonAttr.getType() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCommonAttr.getType());
          }
          stmt.bindLong(25, _tmpCommonAttr.getIndex());
          if (_tmpCommonAttr.getDisplayName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpCommonAttr.getDisplayName());
          }
          if (_tmpCommonAttr.getSupportType() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpCommonAttr.getSupportType());
          }
          if (_tmpCommonAttr.getLicenseType() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpCommonAttr.getLicenseType());
          }
          if (_tmpCommonAttr.getIconName() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpCommonAttr.getIconName());
          }
          if (_tmpCommonAttr.getThumbnail() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindBlob(30, _tmpCommonAttr.getThumbnail());
          }
          // The six flags each become 1 or 0 in their own column.
          final int _tmp_1 = _tmpCommonAttr.getAvailableIOS() ? 1 : 0;
          stmt.bindLong(31, _tmp_1);
          final int _tmp_2 = _tmpCommonAttr.getAvailableAndroid() ? 1 : 0;
          stmt.bindLong(32, _tmp_2);
          final int _tmp_3 = _tmpCommonAttr.getDeprecatedIOS() ? 1 : 0;
          stmt.bindLong(33, _tmp_3);
          final int _tmp_4 = _tmpCommonAttr.getDeprecatedAndroid() ? 1 : 0;
          stmt.bindLong(34, _tmp_4);
          final int _tmp_5 = _tmpCommonAttr.getUserCreated() ? 1 : 0;
          stmt.bindLong(35, _tmp_5);
          final int _tmp_6 = _tmpCommonAttr.getDeletable() ? 1 : 0;
          stmt.bindLong(36, _tmp_6);
        } else {
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }
      }
    };
    // Built on the same database as the insert adapter; its bind method must stay in step with the
    // insert binding.
    this.__updateAdapterOfVLResClipLayoutItem = new EntityDeletionOrUpdateAdapter<VLResClipLayoutItem>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement with an exception. The
        // WHERE clause matches on ctt_name, so a null name binds NULL and matches no row, because
        // NULL = NULL is not true in SQL.
        return "UPDATE OR ABORT `recent_table` SET `canvasAspectRatio` = ?,`contentAspectRatio` = ?,`alpha` = ?,`rotate` = ?,`width` = ?,`date` = ?,`ctt_name` = ?,`ctt_package_name` = ?,`ctt_family_name` = ?,`ctt_need_download` = ?,`ctt_download_url` = ?,`ctt_extra_download_url` = ?,`ctt_file_name` = ?,`ctt_data` = ?,`ctt_info` = ?,`translate_x` = ?,`translate_y` = ?,`crop_origin_x` = ?,`crop_origin_y` = ?,`crop_size_width` = ?,`crop_size_height` = ?,`interpolation_formula` = ?,`interpolation_easing` = ?,`ctt_type` = ?,`ctt_index` = ?,`ctt_display_name` = ?,`ctt_support_type` = ?,`ctt_license_type` = ?,`ctt_icon_name` = ?,`ctt_thumbnail` = ?,`ctt_available_ios` = ?,`ctt_available_android` = ?,`ctt_deprecated_ios` = ?,`ctt_deprecated_android` = ?,`ctt_user_created` = ?,`ctt_deletable` = ? WHERE `ctt_name` = ?";
      }

      // Repeats the insert binding for placeholders 1 to 36 and then binds the name again as
      // placeholder 37 for the WHERE clause; the two bind methods must change together.
      @Override
      public void bind(SupportSQLiteStatement stmt, VLResClipLayoutItem value) {
        stmt.bindDouble(1, value.getCanvasAspectRatio());
        stmt.bindDouble(2, value.getContentAspectRatio());
        stmt.bindDouble(3, value.getAlpha());
        stmt.bindDouble(4, value.getRotate());
        stmt.bindDouble(5, value.getWidth());
        stmt.bindLong(6, value.getDate());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPackageName());
        }
        if (value.getFamilyName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFamilyName());
        }
        final int _tmp = value.getNeedDownload() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getDownloadURL() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDownloadURL());
        }
        if (value.getExtraDownloadURL() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExtraDownloadURL());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileName());
        }
        if (value.getContentData() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getContentData());
        }
        if (value.getContentInfo() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindBlob(15, value.getContentInfo());
        }
        final VLResPoint _tmpTranslate = value.getTranslate();
        if (_tmpTranslate != null) {
          stmt.bindDouble(16, _tmpTranslate.getX());
          stmt.bindDouble(17, _tmpTranslate.getY());
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        final VLResRect _tmpCrop = value.getCrop();
        if (_tmpCrop != null) {
          final VLResPoint _tmpCropOrigin = _tmpCrop.getOrigin();
          if (_tmpCropOrigin != null) {
            stmt.bindDouble(18, _tmpCropOrigin.getX());
            stmt.bindDouble(19, _tmpCropOrigin.getY());
          } else {
            stmt.bindNull(18);
            stmt.bindNull(19);
          }
          final VLResSize _tmpCropSize = _tmpCrop.getSize();
          if (_tmpCropSize != null) {
            stmt.bindDouble(20, _tmpCropSize.getWidth());
            stmt.bindDouble(21, _tmpCropSize.getHeight());
          } else {
            stmt.bindNull(20);
            stmt.bindNull(21);
          }
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        final VLResInterpolation _tmpInterpolation = value.getInterpolation();
        if (_tmpInterpolation != null) {
          stmt.bindLong(22, _tmpInterpolation.getFormula());
          stmt.bindLong(23, _tmpInterpolation.getEasing());
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        final VLResCommonAttr _tmpCommonAttr = value.getCommonAttr();
        if (_tmpCommonAttr != null) {
          if (_tmpCommonAttr.getType() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCommonAttr.getType());
          }
          stmt.bindLong(25, _tmpCommonAttr.getIndex());
          if (_tmpCommonAttr.getDisplayName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpCommonAttr.getDisplayName());
          }
          if (_tmpCommonAttr.getSupportType() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpCommonAttr.getSupportType());
          }
          if (_tmpCommonAttr.getLicenseType() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpCommonAttr.getLicenseType());
          }
          if (_tmpCommonAttr.getIconName() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpCommonAttr.getIconName());
          }
          if (_tmpCommonAttr.getThumbnail() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindBlob(30, _tmpCommonAttr.getThumbnail());
          }
          final int _tmp_1 = _tmpCommonAttr.getAvailableIOS() ? 1 : 0;
          stmt.bindLong(31, _tmp_1);
          final int _tmp_2 = _tmpCommonAttr.getAvailableAndroid() ? 1 : 0;
          stmt.bindLong(32, _tmp_2);
          final int _tmp_3 = _tmpCommonAttr.getDeprecatedIOS() ? 1 : 0;
          stmt.bindLong(33, _tmp_3);
          final int _tmp_4 = _tmpCommonAttr.getDeprecatedAndroid() ? 1 : 0;
          stmt.bindLong(34, _tmp_4);
          final int _tmp_5 = _tmpCommonAttr.getUserCreated() ? 1 : 0;
          stmt.bindLong(35, _tmp_5);
          final int _tmp_6 = _tmpCommonAttr.getDeletable() ? 1 : 0;
          stmt.bindLong(36, _tmp_6);
        } else {
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }
        // Placeholder 37 is the lookup key. The item's current name both sets ctt_name and selects
        // the row, so an update can never rename an item: a changed name finds no old row.
        if (value.getName() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getName());
        }
      }
    };
    // Deletes a row by name only if its ctt_deletable flag is 1; rows whose flag is 0 or NULL are
    // kept.
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_table WHERE ctt_name = ? AND ctt_deletable = 1";
        return _query;
      }
    };
    // Deletes every deletable row whose date is strictly earlier than the bound value.
    this.__preparedStmtOfDeleteOutdated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_table WHERE date < ? AND ctt_deletable = 1";
        return _query;
      }
    };
  }

  // Returns no converter classes, since every column maps directly to a primitive, String or byte
  // array.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts one item inside its own transaction; if the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the change back.
  @Override
  public void addItem(final VLResClipLayoutItem newLayout) {
    // Room's guard that throws when this blocking call is made from within a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVLResClipLayoutItem.insert(newLayout);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so either every item is written or, if any insert
  // throws, none are; an empty list commits an empty transaction.
  @Override
  public void addItemList(final List<VLResClipLayoutItem> layoutList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVLResClipLayoutItem.insert(layoutList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Counts every row in the table, deletable or not.
  @Override
  public int count() {
    final String _sql = "SELECT count(*) from recent_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With maybeCopy false the live cursor is returned, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields exactly one row; the fallback to 0 only covers a cursor that has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query object is returned even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Removes the named item if it is marked deletable; if no row matches, nothing changes and no
  // error is raised.
  @Override
  public void deleteItem(final String name) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and it must be released in the finally
    // block below so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
    // A null name binds NULL, and ctt_name = NULL matches no row, so the call then deletes
    // nothing.
    if (name == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, name);
    }
    // The statement is bound before the transaction starts; only executing it needs the
    // transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marking success before endTransaction commits the delete; if executeUpdateDelete throws,
      // this is skipped and the delete is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItem.release(_stmt);
    }
  }

  // Prunes old deletable rows. With a date of 5000, a row dated 4999 is removed, while rows dated
  // 5000 or later, and rows whose deletable flag is 0 or NULL, remain.
  @Override
  public void deleteOutdated(final long date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutdated.acquire();
    _stmt.bindLong(1, date);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutdated.release(_stmt);
    }
  }

  // Returns up to count items ordered by date, newest first; rows with equal dates come back in an
  // order SQLite does not define.
  @Override
  public List<VLResClipLayoutItem> getRecentList(final int count) {
    final String _sql = "SELECT * FROM recent_table ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // count feeds LIMIT: 0 yields an empty list, and a negative value makes SQLite apply no limit.
    _statement.bindLong(1, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name before the loop; getColumnIndexOrThrow throws if
      // the result lacks any of them, so a missing column fails here rather than partway through
      // the rows.
      final int _cursorIndexOfCanvasAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "canvasAspectRatio");
      final int _cursorIndexOfContentAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "contentAspectRatio");
      final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "alpha");
      final int _cursorIndexOfRotate = CursorUtil.getColumnIndexOrThrow(_cursor, "rotate");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_name");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_package_name");
      final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_family_name");
      final int _cursorIndexOfNeedDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_need_download");
      final int _cursorIndexOfDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_download_url");
      final int _cursorIndexOfExtraDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_extra_download_url");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_file_name");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_data");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_info");
      final int _cursorIndexOfTranslateX = CursorUtil.getColumnIndexOrThrow(_cursor, "translate_x");
      final int _cursorIndexOfTranslateY = CursorUtil.getColumnIndexOrThrow(_cursor, "translate_y");
      final int _cursorIndexOfCropOriginX = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_origin_x");
      final int _cursorIndexOfCropOriginY = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_origin_y");
      final int _cursorIndexOfCropSizeWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_size_width");
      final int _cursorIndexOfCropSizeHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_size_height");
      final int _cursorIndexOfInterpolationFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "interpolation_formula");
      final int _cursorIndexOfInterpolationEasing = CursorUtil.getColumnIndexOrThrow(_cursor, "interpolation_easing");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_type");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_index");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_display_name");
      final int _cursorIndexOfSupportType = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_support_type");
      final int _cursorIndexOfLicenseType = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_license_type");
      final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_icon_name");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_thumbnail");
      final int _cursorIndexOfAvailableIOS = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_available_ios");
      final int _cursorIndexOfAvailableAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_available_android");
      final int _cursorIndexOfDeprecatedIOS = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_deprecated_ios");
      final int _cursorIndexOfDeprecatedAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_deprecated_android");
      final int _cursorIndexOfUserCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_user_created");
      final int _cursorIndexOfDeletable = CursorUtil.getColumnIndexOrThrow(_cursor, "ctt_deletable");
      // The list is presized from the cursor's row count so it does not have to grow while rows
      // are added.
      final List<VLResClipLayoutItem> _result = new ArrayList<VLResClipLayoutItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VLResClipLayoutItem _item;
        final float _tmpCanvasAspectRatio;
        _tmpCanvasAspectRatio = _cursor.getFloat(_cursorIndexOfCanvasAspectRatio);
        final float _tmpContentAspectRatio;
        _tmpContentAspectRatio = _cursor.getFloat(_cursorIndexOfContentAspectRatio);
        final float _tmpAlpha;
        _tmpAlpha = _cursor.getFloat(_cursorIndexOfAlpha);
        final float _tmpRotate;
        _tmpRotate = _cursor.getFloat(_cursorIndexOfRotate);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // The item is built with the no-argument constructor and filled through setters, one
        // column group at a time.
        _item = new VLResClipLayoutItem();
        _item.setCanvasAspectRatio(_tmpCanvasAspectRatio);
        _item.setContentAspectRatio(_tmpContentAspectRatio);
        _item.setAlpha(_tmpAlpha);
        _item.setRotate(_tmpRotate);
        _item.setWidth(_tmpWidth);
        _item.setDate(_tmpDate);
        _item.setName(_tmpName);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _item.setPackageName(_tmpPackageName);
        final String _tmpFamilyName;
        if (_cursor.isNull(_cursorIndexOfFamilyName)) {
          _tmpFamilyName = null;
        } else {
          _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
        }
        _item.setFamilyName(_tmpFamilyName);
        final boolean _tmpNeedDownload;
        final int _tmp;
        // Any non-zero stored value reads as true, matching the 1 or 0 the binders write.
        _tmp = _cursor.getInt(_cursorIndexOfNeedDownload);
        _tmpNeedDownload = _tmp != 0;
        _item.setNeedDownload(_tmpNeedDownload);
        final String _tmpDownloadURL;
        if (_cursor.isNull(_cursorIndexOfDownloadURL)) {
          _tmpDownloadURL = null;
        } else {
          _tmpDownloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        }
        _item.setDownloadURL(_tmpDownloadURL);
        final String _tmpExtraDownloadURL;
        if (_cursor.isNull(_cursorIndexOfExtraDownloadURL)) {
          _tmpExtraDownloadURL = null;
        } else {
          _tmpExtraDownloadURL = _cursor.getString(_cursorIndexOfExtraDownloadURL);
        }
        _item.setExtraDownloadURL(_tmpExtraDownloadURL);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final byte[] _tmpContentData;
        if (_cursor.isNull(_cursorIndexOfContentData)) {
          _tmpContentData = null;
        } else {
          _tmpContentData = _cursor.getBlob(_cursorIndexOfContentData);
        }
        _item.setContentData(_tmpContentData);
        final byte[] _tmpContentInfo;
        if (_cursor.isNull(_cursorIndexOfContentInfo)) {
          _tmpContentInfo = null;
        } else {
          _tmpContentInfo = _cursor.getBlob(_cursorIndexOfContentInfo);
        }
        _item.setContentInfo(_tmpContentInfo);
        final VLResPoint _tmpTranslate;
        // A null point is restored only when both columns are NULL; if just one is set, a point is
        // still built from the two stored floats.
        if (_cursor.isNull(_cursorIndexOfTranslateX) && _cursor.isNull(_cursorIndexOfTranslateY)) {
          _tmpTranslate = null;
        } else {
          final float _tmpTranslateX;
          _tmpTranslateX = _cursor.getFloat(_cursorIndexOfTranslateX);
          final float _tmpTranslateY;
          _tmpTranslateY = _cursor.getFloat(_cursorIndexOfTranslateY);
          _tmpTranslate = new VLResPoint(_tmpTranslateX,_tmpTranslateY);
        }
        _item.setTranslate(_tmpTranslate);
        final VLResRect _tmpCrop;
        // The crop is null only when all four columns are NULL. Otherwise its origin and size are
        // each rebuilt, or left null, from their own pair, so a stored NULL, NULL, 100, 50 gives a
        // rect with a null origin and a 100 by 50 size. A rect whose origin and size are both null
        // is stored as four NULLs and so comes back as a null crop.
        if (_cursor.isNull(_cursorIndexOfCropOriginX) && _cursor.isNull(_cursorIndexOfCropOriginY) && _cursor.isNull(_cursorIndexOfCropSizeWidth) && _cursor.isNull(_cursorIndexOfCropSizeHeight)) {
          _tmpCrop = null;
        } else {
          final VLResPoint _tmpCropOrigin;
          if (_cursor.isNull(_cursorIndexOfCropOriginX) && _cursor.isNull(_cursorIndexOfCropOriginY)) {
            _tmpCropOrigin = null;
          } else {
            final float _tmpCropOriginX;
            _tmpCropOriginX = _cursor.getFloat(_cursorIndexOfCropOriginX);
            final float _tmpCropOriginY;
            _tmpCropOriginY = _cursor.getFloat(_cursorIndexOfCropOriginY);
            _tmpCropOrigin = new VLResPoint(_tmpCropOriginX,_tmpCropOriginY);
          }
          final VLResSize _tmpCropSize;
          if (_cursor.isNull(_cursorIndexOfCropSizeWidth) && _cursor.isNull(_cursorIndexOfCropSizeHeight)) {
            _tmpCropSize = null;
          } else {
            final float _tmpCropSizeWidth;
            _tmpCropSizeWidth = _cursor.getFloat(_cursorIndexOfCropSizeWidth);
            final float _tmpCropSizeHeight;
            _tmpCropSizeHeight = _cursor.getFloat(_cursorIndexOfCropSizeHeight);
            _tmpCropSize = new VLResSize(_tmpCropSizeWidth,_tmpCropSizeHeight);
          }
          _tmpCrop = new VLResRect(_tmpCropOrigin,_tmpCropSize);
        }
        _item.setCrop(_tmpCrop);
        final VLResInterpolation _tmpInterpolation;
        // The interpolation is restored as null only when both of its integer columns are NULL.
        if (_cursor.isNull(_cursorIndexOfInterpolationFormula) && _cursor.isNull(_cursorIndexOfInterpolationEasing)) {
          _tmpInterpolation = null;
        } else {
          final int _tmpFormula;
          _tmpFormula = _cursor.getInt(_cursorIndexOfInterpolationFormula);
          final int _tmpEasing;
          _tmpEasing = _cursor.getInt(_cursorIndexOfInterpolationEasing);
          _tmpInterpolation = new VLResInterpolation(_tmpFormula,_tmpEasing);
        }
        _item.setInterpolation(_tmpInterpolation);
        final VLResCommonAttr _tmpCommonAttr;
        // The common attributes read back as null only when all 13 columns are NULL, which is what
        // the binder writes for a null object. A stored object always has numeric index and flag
        // columns, so it always takes the else branch.
        if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfIndex) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfSupportType) && _cursor.isNull(_cursorIndexOfLicenseType) && _cursor.isNull(_cursorIndexOfIconName) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfAvailableIOS) && _cursor.isNull(_cursorIndexOfAvailableAndroid) && _cursor.isNull(_cursorIndexOfDeprecatedIOS) && _cursor.isNull(_cursorIndexOfDeprecatedAndroid) && _cursor.isNull(_cursorIndexOfUserCreated) && _cursor.isNull(_cursorIndexOfDeletable)) {
          _tmpCommonAttr = null;
        } else {
          // Filled through setters one column at a time, in the same order the binder writes them.
          _tmpCommonAttr = new VLResCommonAttr();
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _tmpCommonAttr.setType(_tmpType);
          final long _tmpIndex;
          // The index was written with bindLong and is read back as a long.
          _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
          _tmpCommonAttr.setIndex(_tmpIndex);
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          _tmpCommonAttr.setDisplayName(_tmpDisplayName);
          final String _tmpSupportType;
          if (_cursor.isNull(_cursorIndexOfSupportType)) {
            _tmpSupportType = null;
          } else {
            _tmpSupportType = _cursor.getString(_cursorIndexOfSupportType);
          }
          _tmpCommonAttr.setSupportType(_tmpSupportType);
          final String _tmpLicenseType;
          if (_cursor.isNull(_cursorIndexOfLicenseType)) {
            _tmpLicenseType = null;
          } else {
            _tmpLicenseType = _cursor.getString(_cursorIndexOfLicenseType);
          }
          _tmpCommonAttr.setLicenseType(_tmpLicenseType);
          final String _tmpIconName;
          if (_cursor.isNull(_cursorIndexOfIconName)) {
            _tmpIconName = null;
          } else {
            _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
          }
          _tmpCommonAttr.setIconName(_tmpIconName);
          final byte[] _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getBlob(_cursorIndexOfThumbnail);
          }
          _tmpCommonAttr.setThumbnail(_tmpThumbnail);
          final boolean _tmpAvailableIOS;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfAvailableIOS);
          _tmpAvailableIOS = _tmp_1 != 0;
          _tmpCommonAttr.setAvailableIOS(_tmpAvailableIOS);
          final boolean _tmpAvailableAndroid;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfAvailableAndroid);
          _tmpAvailableAndroid = _tmp_2 != 0;
          _tmpCommonAttr.setAvailableAndroid(_tmpAvailableAndroid);
          final boolean _tmpDeprecatedIOS;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfDeprecatedIOS);
          _tmpDeprecatedIOS = _tmp_3 != 0;
          _tmpCommonAttr.setDeprecatedIOS(_tmpDeprecatedIOS);
          final boolean _tmpDeprecatedAndroid;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfDeprecatedAndroid);
          _tmpDeprecatedAndroid = _tmp_4 != 0;
          _tmpCommonAttr.setDeprecatedAndroid(_tmpDeprecatedAndroid);
          final boolean _tmpUserCreated;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfUserCreated);
          _tmpUserCreated = _tmp_5 != 0;
          _tmpCommonAttr.setUserCreated(_tmpUserCreated);
          final boolean _tmpDeletable;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfDeletable);
          _tmpDeletable = _tmp_6 != 0;
          _tmpCommonAttr.setDeletable(_tmpDeletable);
        }
        _item.setCommonAttr(_tmpCommonAttr);
        _result.add(_item);
      }
      // An empty table or a zero limit gives an empty list, never null.
      return _result;
    } finally {
      // Cleanup runs even if a column read throws midway through the loop, so neither the cursor
      // nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Rewrites the stored row that matches the item's name, in its own transaction. If no row
  // matches, nothing changes and no error is raised; an ABORT on a constraint throws and the
  // transaction rolls back.
  @Override
  public void updateItem(final VLResClipLayoutItem resItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item through the update adapter and runs the UPDATE once.
      __updateAdapterOfVLResClipLayoutItem.handle(resItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
