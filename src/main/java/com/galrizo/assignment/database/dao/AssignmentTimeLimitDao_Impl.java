/*
 * Stores, reads and removes time limits keyed by receivedId in tb_AssignmentTimeLimit through the
 * Room database given to the constructor. The constructor prepares an insert-or-replace adapter
 * and a reusable delete statement once. save and delete each run in their own transaction, and
 * query maps at most one row back into a bean.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.entity.AssignmentTimeLimitBean;

@SuppressWarnings("unchecked")
public final class AssignmentTimeLimitDao_Impl implements AssignmentTimeLimitDao {
  private final RoomDatabase __db;

  /**
   * Binds id, receivedId and limitTime in that placeholder order; a bean that conflicts with an
   * existing row on a key or unique column replaces that row.
   */
  private final EntityInsertionAdapter<AssignmentTimeLimitBean> __insertionAdapterOfAssignmentTimeLimitBean;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AssignmentTimeLimitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssignmentTimeLimitBean = new EntityInsertionAdapter<AssignmentTimeLimitBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_AssignmentTimeLimit` (`id`,`receivedId`,`limitTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssignmentTimeLimitBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getReceivedId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReceivedId());
        }
        if (value.getLimitTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLimitTime());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM tb_AssignmentTimeLimit WHERE receivedId = (?) ";
        return _query;
      }
    };
  }

  @Override
  public void save(AssignmentTimeLimitBean limitTime) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssignmentTimeLimitBean.insert(limitTime);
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
  public AssignmentTimeLimitBean query(final String receivedId) {
    final String _sql = "SELECT * FROM tb_AssignmentTimeLimit WHERE receivedId = (?)";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfLimitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "limitTime");
      final AssignmentTimeLimitBean _result;
      if(_cursor.moveToFirst()) {
        _result = new AssignmentTimeLimitBean();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _result.setReceivedId(_tmpReceivedId);
        final Long _tmpLimitTime;
        // getLong would turn a NULL limitTime into 0, so the isNull check keeps an unset limit as
        // null.
        if (_cursor.isNull(_cursorIndexOfLimitTime)) {
          _tmpLimitTime = null;
        } else {
          _tmpLimitTime = _cursor.getLong(_cursorIndexOfLimitTime);
        }
        _result.setLimitTime(_tmpLimitTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
