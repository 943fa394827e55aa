/*
 * Room-backed implementation of TestRemarkIdDao for tb_test_remark_id rows with seven columns. The
 * constructor creates insert, delete and update adapters over the shared database. Each write
 * method runs its adapter over the given beans inside one transaction. findOne binds five filters
 * to a pooled query and copies the first matching row into a new TestRemarkIdBean, or returns
 * null. The inherited getOneQuestionRemarkId calls findOne and addQuestionAnswerRemarkId from this
 * class.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.TestRemarkIdBean;

/**
 * @PackageName: com.pelvalix.lib_common.db.dao
 */
public final class TestRemarkIdDao_Impl extends TestRemarkIdDao {
  /**
   * All three adapters and findOne use this one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTestRemarkIdBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTestRemarkIdBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTestRemarkIdBean;

  public TestRemarkIdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTestRemarkIdBean = new EntityInsertionAdapter<TestRemarkIdBean>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so a new bean gets a key from SQLite when id is
        // an integer primary key. OR REPLACE deletes a clashing row and inserts the new one in its
        // place.
        return "INSERT OR REPLACE INTO `tb_test_remark_id`(`id`,`uuid`,`questionId`,`userId`,`answerId`,`remarkId`,`remarkType`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestRemarkIdBean value) {
        // Bind positions follow the column list: 1 id, 2 uuid, 3 questionId, 4 userId, 5 answerId,
        // 6 remarkId, 7 remarkType. Adding a column means shifting these numbers and the SQL
        // together.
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
        if (value.getRemarkId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemarkId());
        }
        // remarkType, like userId, is a primitive and is always bound as a number, never NULL.
        stmt.bindLong(7, value.getRemarkType());
      }
    };
    this.__deletionAdapterOfTestRemarkIdBean = new EntityDeletionOrUpdateAdapter<TestRemarkIdBean>(__db) {
      @Override
      public String createQuery() {
        // Only id identifies the row to delete; every other field of the bean is ignored.
        return "DELETE FROM `tb_test_remark_id` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestRemarkIdBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTestRemarkIdBean = new EntityDeletionOrUpdateAdapter<TestRemarkIdBean>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten for the row whose id equals the bean's id. A
        // bean whose id matches no row changes nothing.
        return "UPDATE OR REPLACE `tb_test_remark_id` SET `id` = ?,`uuid` = ?,`questionId` = ?,`userId` = ?,`answerId` = ?,`remarkId` = ?,`remarkType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestRemarkIdBean value) {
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
        if (value.getRemarkId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemarkId());
        }
        stmt.bindLong(7, value.getRemarkType());
        // The eighth placeholder feeds WHERE id = ? and repeats the id bound at position 1.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public long[] addQuestionAnswerRemarkId(TestRemarkIdBean... beans) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // whole batch back.
    __db.beginTransaction();
    try {
      // The returned row ids line up with the beans in argument order, one id per bean.
      long[] _result = __insertionAdapterOfTestRemarkIdBean.insertAndReturnIdsArray(beans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TestRemarkIdBean... beans) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The result is the sum of rows deleted over all beans. Beans without a matching id add 0,
      // and an empty array returns 0.
      _total += __deletionAdapterOfTestRemarkIdBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TestRemarkIdBean... beans) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The sum of rows updated over all beans; a bean whose id has no row counts as 0.
      _total += __updateAdapterOfTestRemarkIdBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TestRemarkIdBean findOne(String uuid, String questionId, String answerId, int remarkType,
      int userId) {
    final String _sql = "SELECT * FROM tb_test_remark_id WHERE uuid = ? and questionId = ? and answerId = ? and remarkType =? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // Null strings are bound as SQL NULL, and a comparison with NULL is never true. A null uuid,
    // questionId or answerId therefore makes findOne return null, and getOneQuestionRemarkId then
    // inserts a new row.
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
    if (answerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, answerId);
    }
    _argIndex = 4;
    // The query text puts remarkType before userId, the reverse of the parameter order in the
    // declaration. Positions 4 and 5 follow the SQL, not the argument list.
    _statement.bindLong(_argIndex, remarkType);
    _argIndex = 5;
    _statement.bindLong(_argIndex, userId);
    // The cursor and the pooled statement are released in finally, even if a column lookup throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("answerId");
      final int _cursorIndexOfRemarkId = _cursor.getColumnIndexOrThrow("remarkId");
      final int _cursorIndexOfRemarkType = _cursor.getColumnIndexOrThrow("remarkType");
      final TestRemarkIdBean _result;
      // Only the first matching row is copied. Any further rows with the same five key values are
      // ignored, and their order is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new TestRemarkIdBean();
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
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _result.setRemarkId(_tmpRemarkId);
        final int _tmpRemarkType;
        _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        _result.setRemarkType(_tmpRemarkType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Close the cursor first, then return the statement to RoomSQLiteQuery's shared pool for
      // reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
