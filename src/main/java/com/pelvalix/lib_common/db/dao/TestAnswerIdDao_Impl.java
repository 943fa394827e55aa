/*
 * Room-backed implementation of TestAnswerIdDao that maps TestAnswerIdBean rows of
 * tb_question_answer_id (id, uuid, questionId, userId, answerId) to and from SQL. The constructor
 * builds three statement adapters over one shared RoomDatabase. The insert, delete and update
 * methods each pass their bean array to one of those adapters inside a single transaction. findOne
 * binds its three filters to a pooled query, copies the first matching row into a new bean, and
 * returns null when no row matches.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.TestAnswerIdBean;

/**
 * @PackageName: com.pelvalix.lib_common.db.dao
 */
public final class TestAnswerIdDao_Impl extends TestAnswerIdDao {
  /**
   * Every write adapter is built on this database, and every method here runs its SQL against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTestAnswerIdBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTestAnswerIdBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTestAnswerIdBean;

  public TestAnswerIdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTestAnswerIdBean = new EntityInsertionAdapter<TestAnswerIdBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that clashes on a primary or unique key
        // before inserting. nullif(?, 0) sends an id of 0 as NULL, so an unset id lets SQLite
        // assign a fresh key when id is an integer primary key, while a nonzero id overwrites the
        // row with that id.
        return "INSERT OR REPLACE INTO `tb_question_answer_id`(`id`,`uuid`,`questionId`,`userId`,`answerId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestAnswerIdBean value) {
        // Placeholder positions must follow the column list in createQuery: 1 id, 2 uuid, 3
        // questionId, 4 userId, 5 answerId. Null strings go through bindNull because Android's
        // bindString rejects null.
        stmt.bindLong(1, value.getId());
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionId());
        }
        stmt.bindLong(4, value.getUserId());
        if (value.getAnswerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAnswerId());
        }
      }
    };
    this.__deletionAdapterOfTestAnswerIdBean = new EntityDeletionOrUpdateAdapter<TestAnswerIdBean>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on id alone, so only the bean's id needs to be set and the other
        // fields are ignored.
        return "DELETE FROM `tb_question_answer_id` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestAnswerIdBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTestAnswerIdBean = new EntityDeletionOrUpdateAdapter<TestAnswerIdBean>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses the bean's own id, so the id column is written back unchanged. OR
        // REPLACE removes any other row that would break a unique constraint.
        return "UPDATE OR REPLACE `tb_question_answer_id` SET `id` = ?,`uuid` = ?,`questionId` = ?,`userId` = ?,`answerId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestAnswerIdBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionId());
        }
        stmt.bindLong(4, value.getUserId());
        if (value.getAnswerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAnswerId());
        }
        // The sixth placeholder is the WHERE key and receives the same id that was bound to the
        // first.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long[] addQuestionAnswerId(TestAnswerIdBean... beans) {
    // Begin, mark successful, then end in finally. If the adapter throws before
    // setTransactionSuccessful, endTransaction rolls back, so a batch of beans is stored all or
    // none.
    __db.beginTransaction();
    try {
      // Returns one row id per bean, in argument order. For example, two beans with id 0 inserted
      // into an empty table with an integer primary key yield {1, 2}.
      long[] _result = __insertionAdapterOfTestAnswerIdBean.insertAndReturnIdsArray(beans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TestAnswerIdBean... beans) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per bean and sums the affected row counts. A bean with
      // no matching id adds 0, and an empty array returns 0.
      _total += __deletionAdapterOfTestAnswerIdBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TestAnswerIdBean... beans) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The total counts rows changed across all beans; a bean whose id has no row adds 0.
      _total += __updateAdapterOfTestAnswerIdBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TestAnswerIdBean findOne(String uuid, String questionId, int userId) {
    final String _sql = "SELECT * FROM tb_question_answer_id WHERE uuid = ? and questionId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument is bound as NULL, but uuid = NULL is never true in SQL. A null uuid or
    // questionId therefore finds no row and makes the method return null.
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    if (questionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks the named
      // column, so a schema mismatch fails before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("answerId");
      final TestAnswerIdBean _result;
      // Only the first row is read. If several rows share the same uuid, questionId and userId,
      // the others are ignored, and the query does not fix which row comes first.
      if(_cursor.moveToFirst()) {
        _result = new TestAnswerIdBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _result.setQuestionId(_tmpQuestionId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpAnswerId;
        _tmpAnswerId = _cursor.getString(_cursorIndexOfAnswerId);
        _result.setAnswerId(_tmpAnswerId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to RoomSQLiteQuery's shared pool,
      // where another query may reuse it. This also runs when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
