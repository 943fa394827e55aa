/*
 * Stores one bookCheck string per subjectCode in tb_SubjectContentHistoryEntity through Room. save
 * inserts or replaces a row, delete removes rows by subjectCode, and query returns the first row
 * for a subjectCode or null. Both writes run in their own transaction on the shared RoomDatabase.
 * The delete statement is compiled once and reused across calls.
 */
package com.galrizo.book.lib.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity;

@SuppressWarnings("unchecked")
public final class SubjectContentHistoryDao_Impl implements SubjectContentHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubjectContentHistoryEntity> __insertionAdapterOfSubjectContentHistoryEntity;

  /**
   * Reusable compiled DELETE statement; delete must acquire it and release it after each use so
   * the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SubjectContentHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubjectContentHistoryEntity = new EntityInsertionAdapter<SubjectContentHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that saving an entity whose key clashes with an existing row overwrites
        // that row.
        return "INSERT OR REPLACE INTO `tb_SubjectContentHistoryEntity` (`subjectCode`,`bookCheck`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectContentHistoryEntity value) {
        if (value.getSubjectCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSubjectCode());
        }
        if (value.getBookCheck() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookCheck());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_SubjectContentHistoryEntity WHERE subjectCode = (?)";
        return _query;
      }
    };
  }

  @Override
  public void save(SubjectContentHistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubjectContentHistoryEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the code before opening the transaction. A null subjectCode gives subjectCode = NULL,
   * which deletes nothing. The count of deleted rows is not returned.
   */
  @Override
  public void delete(String subjectCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (subjectCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subjectCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction in the finally block, so the shared statement is
      // freed even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Matches subjectCode against a single value. A null subCode binds NULL, which never matches, so
   * null is returned. If several rows share the code, only the first is mapped.
   */
  @Override
  public SubjectContentHistoryEntity query(String subCode) {
    final String _sql = "SELECT `tb_SubjectContentHistoryEntity`.`subjectCode` AS `subjectCode`, `tb_SubjectContentHistoryEntity`.`bookCheck` AS `bookCheck` FROM tb_SubjectContentHistoryEntity WHERE subjectCode IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSubjectCode = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectCode");
      final int _cursorIndexOfBookCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCheck");
      final SubjectContentHistoryEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new SubjectContentHistoryEntity();
        final String _tmpSubjectCode;
        _tmpSubjectCode = _cursor.getString(_cursorIndexOfSubjectCode);
        _result.setSubjectCode(_tmpSubjectCode);
        final String _tmpBookCheck;
        _tmpBookCheck = _cursor.getString(_cursorIndexOfBookCheck);
        _result.setBookCheck(_tmpBookCheck);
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
