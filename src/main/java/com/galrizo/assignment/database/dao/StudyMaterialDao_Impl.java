/*
 * Stores study-material entries in tb_StudyMaterialBean and lists them by receivedId. Both save
 * overloads write inside a transaction through the same insertion adapter, one taking a single
 * bean and one an array. query maps each matching row back onto a new bean. The insert's column
 * list, the bind indexes and the cursor lookups use the same six column names, so they must change
 * together.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.entity.StudyMaterialBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StudyMaterialDao_Impl implements StudyMaterialDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StudyMaterialBean> __insertionAdapterOfStudyMaterialBean;

  public StudyMaterialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudyMaterialBean = new EntityInsertionAdapter<StudyMaterialBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on the table's primary or unique key instead of
        // failing. Placeholders 1 to 6 follow the listed column order.
        return "INSERT OR REPLACE INTO `tb_StudyMaterialBean` (`receivedId`,`name`,`url`,`mediaType`,`extension`,`sort`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyMaterialBean value) {
        if (value.getReceivedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReceivedId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        // mediaType and sort are boxed, so a null value is stored as SQL NULL instead of failing
        // on unboxing.
        if (value.getMediaType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMediaType());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExtension());
        }
        if (value.getSort() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSort());
        }
      }
    };
  }

  @Override
  public void save(StudyMaterialBean t) {
    __db.assertNotSuspendingTransaction();
    // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudyMaterialBean.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(StudyMaterialBean[] t) {
    __db.assertNotSuspendingTransaction();
    // All elements are inserted in one transaction, so if any one fails, nothing from the array is
    // kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudyMaterialBean.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StudyMaterialBean> query(String receivedId) {
    final String _sql = "SELECT * FROM tb_StudyMaterialBean WHERE receivedId =(?)";
    // Takes a pooled query for one argument, returned by release in finally. A null receivedId
    // binds NULL, and since "= NULL" never matches, it yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name before the loop. A missing column throws here,
      // before any row is read.
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final List<StudyMaterialBean> _result = new ArrayList<StudyMaterialBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudyMaterialBean _item;
        _item = new StudyMaterialBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final Integer _tmpMediaType;
        // isNull is checked first so a stored NULL comes back as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item.setMediaType(_tmpMediaType);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        final Integer _tmpSort;
        if (_cursor.isNull(_cursorIndexOfSort)) {
          _tmpSort = null;
        } else {
          _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        }
        _item.setSort(_tmpSort);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
