/*
 * Records, reads and removes tb_collect entries per receivedId through the Room database given to
 * the constructor. DataPointConverter turns the content field into a string when it is written and
 * back when it is read, so both directions depend on that converter reproducing the value. The
 * constructor prepares an insert-or-replace adapter, an adapter that deletes by current_time and a
 * reusable statement that deletes by receivedId. Every write runs in its own transaction.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.converters.DataPointConverter;
import com.galrizo.assignment.database.entity.CollectBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CollectDao_Impl implements CollectDao {
  /**
   * A single converter instance is shared by the insert binding and the query mapping.
   */
  private final DataPointConverter __dataPointConverter = new DataPointConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CollectBean> __insertionAdapterOfCollectBean;

  /**
   * Deletes rows by the current_time column alone, so deleting a bean removes whichever row has
   * the same current_time even if its other fields differ.
   */
  private final EntityDeletionOrUpdateAdapter<CollectBean> __deletionAdapterOfCollectBean;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CollectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectBean = new EntityInsertionAdapter<CollectBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_collect` (`current_time`,`action`,`receivedId`,`content`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectBean value) {
        // current_time is bound with no null check, so it is always written as a long.
        stmt.bindLong(1, value.getCurrentTime());
        if (value.getAction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAction());
        }
        if (value.getReceivedId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceivedId());
        }
        final String _tmp;
        // content is stored in its converted string form, and a null result from the converter is
        // bound as SQL NULL.
        _tmp = __dataPointConverter.localToType(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCollectBean = new EntityDeletionOrUpdateAdapter<CollectBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_collect` WHERE `current_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectBean value) {
        stmt.bindLong(1, value.getCurrentTime());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM tb_collect WHERE receivedId = (?)";
        return _query;
      }
    };
  }

  @Override
  public void save(CollectBean... collect) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollectBean.insert(collect);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(CollectBean collect) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollectBean.insert(collect);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CollectBean... collect) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCollectBean.handleMultiple(collect);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String receivedId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (receivedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receivedId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CollectBean> query(final String receivedId) {
    final String _sql = "SELECT * FROM tb_collect WHERE receivedId =(?)";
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
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "current_time");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<CollectBean> _result = new ArrayList<CollectBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CollectBean _item;
        _item = new CollectBean();
        final long _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _item.setCurrentTime(_tmpCurrentTime);
        final String _tmpAction;
        _tmpAction = _cursor.getString(_cursorIndexOfAction);
        _item.setAction(_tmpAction);
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final String _tmp;
        // The raw content string, which is null for a NULL column, is passed to the converter, and
        // the value it rebuilds is what the bean receives.
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(__dataPointConverter.stringToLocal(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
