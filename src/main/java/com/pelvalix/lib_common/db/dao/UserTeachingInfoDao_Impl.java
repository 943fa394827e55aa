/*
 * Maps UserSubjectClassInfoBean objects to rows of the tb_user_teaching_info table and back, using
 * the RoomDatabase passed to the constructor. The constructor builds one reusable statement holder
 * for each kind of write: insert, delete by id, update by id and delete all. Each write method
 * runs inside a begin, mark-successful, end transaction, so a failure part way through rolls back
 * the whole batch. Each read method acquires a pooled query, binds its arguments and copies each
 * cursor row, column by column, into a new bean. It then closes the cursor and releases the query
 * in a finally block.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserTeachingInfoDao_Impl extends UserTeachingInfoDao {
  /**
   * Shared by every adapter and method here; every transaction and query goes through this one
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused. It binds all ten bean fields to the ten placeholders
   * of the insert statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserSubjectClassInfoBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserSubjectClassInfoBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserSubjectClassInfoBean;

  /**
   * Holds the parameterless delete-all statement, so repeated deleteAll calls reuse it through
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserTeachingInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserSubjectClassInfoBean = new EntityInsertionAdapter<UserSubjectClassInfoBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved bean does not store 0 as its key. A
        // non-zero id such as 7 is written as given, and OR REPLACE overwrites any existing row
        // that conflicts with it on a unique key.
        return "INSERT OR REPLACE INTO `tb_user_teaching_info`(`id`,`userId`,`subjectCode`,`subjectName`,`subjectSort`,`classId`,`teacherId`,`teacherUserId`,`teacherRealName`,`teacherSex`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSubjectClassInfoBean value) {
        // Placeholder numbers follow the column list order exactly. Each of the four string fields
        // gets an explicit bindNull when its getter returns null, so it is stored as SQL NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getSubjectCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectCode());
        }
        if (value.getSubjectName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubjectName());
        }
        if (value.getSubjectSort() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubjectSort());
        }
        stmt.bindLong(6, value.getClassId());
        stmt.bindLong(7, value.getTeacherId());
        stmt.bindLong(8, value.getTeacherUserId());
        if (value.getTeacherRealName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTeacherRealName());
        }
        stmt.bindLong(10, value.getTeacherSex());
      }
    };
    this.__deletionAdapterOfUserSubjectClassInfoBean = new EntityDeletionOrUpdateAdapter<UserSubjectClassInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row and the other bean fields are ignored, so a bean whose id
        // matches no row deletes nothing.
        return "DELETE FROM `tb_user_teaching_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSubjectClassInfoBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserSubjectClassInfoBean = new EntityDeletionOrUpdateAdapter<UserSubjectClassInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, if the new values collide with another row on a unique key, that
        // other row is removed so the update can go through.
        return "UPDATE OR REPLACE `tb_user_teaching_info` SET `id` = ?,`userId` = ?,`subjectCode` = ?,`subjectName` = ?,`subjectSort` = ?,`classId` = ?,`teacherId` = ?,`teacherUserId` = ?,`teacherRealName` = ?,`teacherSex` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSubjectClassInfoBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getSubjectCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectCode());
        }
        if (value.getSubjectName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubjectName());
        }
        if (value.getSubjectSort() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubjectSort());
        }
        stmt.bindLong(6, value.getClassId());
        stmt.bindLong(7, value.getTeacherId());
        stmt.bindLong(8, value.getTeacherUserId());
        if (value.getTeacherRealName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTeacherRealName());
        }
        stmt.bindLong(10, value.getTeacherSex());
        // Placeholder 11 is the WHERE id, bound from the same getId as placeholder 1. This update
        // therefore never moves a row to a new id, and a bean with an unknown id updates nothing.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this removes every row in the table, whatever its userId.
        final String _query = "DELETE FROM tb_user_teaching_info";
        return _query;
      }
    };
  }

  @Override
  protected long[] insert(UserSubjectClassInfoBean... tbUserTeachingInfo) {
    long[] _result;
    // If insertAndReturnIdsArray throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls back every row of the batch.
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order. An empty varargs call yields an empty
      // array.
      _result = __insertionAdapterOfUserSubjectClassInfoBean.insertAndReturnIdsArray(tbUserTeachingInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(UserSubjectClassInfoBean... tbUserTeachingInfo) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per bean and adds up the changed row counts. For
      // example, three beans of which one has no matching id give 2.
      _result += __deletionAdapterOfUserSubjectClassInfoBean.handleMultiple(tbUserTeachingInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(UserSubjectClassInfoBean... tbUserTeachingInfo) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // The result is summed the same way as in delete, so it counts rows actually changed, not
      // beans passed in.
      _result += __updateAdapterOfUserSubjectClassInfoBean.handleMultiple(tbUserTeachingInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAndInsert(UserSubjectClassInfoBean... bean) {
    __db.beginTransaction();
    try {
      // The superclass body runs inside this transaction, so its steps commit together, or all
      // roll back if any of them throws.
      super.deleteAllAndInsert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken from the shared holder before the transaction starts. It is handed
    // back in finally, after endTransaction, so the holder gets it back even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserSubjectClassInfoBean> findAll() {
    // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
    final String _sql = "SELECT * FROM tb_user_teaching_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException rather than letting the loop read the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSubjectCode = _cursor.getColumnIndexOrThrow("subjectCode");
      final int _cursorIndexOfSubjectName = _cursor.getColumnIndexOrThrow("subjectName");
      final int _cursorIndexOfSubjectSort = _cursor.getColumnIndexOrThrow("subjectSort");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacherId");
      final int _cursorIndexOfTeacherUserId = _cursor.getColumnIndexOrThrow("teacherUserId");
      final int _cursorIndexOfTeacherRealName = _cursor.getColumnIndexOrThrow("teacherRealName");
      final int _cursorIndexOfTeacherSex = _cursor.getColumnIndexOrThrow("teacherSex");
      // The list is sized from the row count, so an empty table gives an empty list, never null.
      final List<UserSubjectClassInfoBean> _result = new ArrayList<UserSubjectClassInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserSubjectClassInfoBean _item;
        _item = new UserSubjectClassInfoBean();
        // The getter used for each column matches the bind call used on write: getInt for the
        // numeric columns and getString for the four text columns.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setSubjectCode(_cursor.getString(_cursorIndexOfSubjectCode));
        _item.setSubjectName(_cursor.getString(_cursorIndexOfSubjectName));
        _item.setSubjectSort(_cursor.getString(_cursorIndexOfSubjectSort));
        _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _item.setTeacherId(_cursor.getInt(_cursorIndexOfTeacherId));
        _item.setTeacherUserId(_cursor.getInt(_cursorIndexOfTeacherUserId));
        _item.setTeacherRealName(_cursor.getString(_cursorIndexOfTeacherRealName));
        _item.setTeacherSex(_cursor.getInt(_cursorIndexOfTeacherSex));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to its pool, on a normal return and
      // on an exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserSubjectClassInfoBean> findByUserId(final int userId) {
    final String _sql = "SELECT * FROM tb_user_teaching_info WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId fills the single placeholder. A user with no rows yields an empty list rather than
    // null.
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSubjectCode = _cursor.getColumnIndexOrThrow("subjectCode");
      final int _cursorIndexOfSubjectName = _cursor.getColumnIndexOrThrow("subjectName");
      final int _cursorIndexOfSubjectSort = _cursor.getColumnIndexOrThrow("subjectSort");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacherId");
      final int _cursorIndexOfTeacherUserId = _cursor.getColumnIndexOrThrow("teacherUserId");
      final int _cursorIndexOfTeacherRealName = _cursor.getColumnIndexOrThrow("teacherRealName");
      final int _cursorIndexOfTeacherSex = _cursor.getColumnIndexOrThrow("teacherSex");
      final List<UserSubjectClassInfoBean> _result = new ArrayList<UserSubjectClassInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserSubjectClassInfoBean _item;
        _item = new UserSubjectClassInfoBean();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setSubjectCode(_cursor.getString(_cursorIndexOfSubjectCode));
        _item.setSubjectName(_cursor.getString(_cursorIndexOfSubjectName));
        _item.setSubjectSort(_cursor.getString(_cursorIndexOfSubjectSort));
        _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _item.setTeacherId(_cursor.getInt(_cursorIndexOfTeacherId));
        _item.setTeacherUserId(_cursor.getInt(_cursorIndexOfTeacherUserId));
        _item.setTeacherRealName(_cursor.getString(_cursorIndexOfTeacherRealName));
        _item.setTeacherSex(_cursor.getInt(_cursorIndexOfTeacherSex));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserSubjectClassInfoBean findByUserIdAndSubjectCode(final int userId,
      final String subjectCode) {
    final String _sql = "SELECT * FROM tb_user_teaching_info WHERE userId = ? and subjectCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null subjectCode binds NULL. Since subjectCode = NULL is never true in SQL, the query then
    // matches no row and the method returns null.
    if (subjectCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subjectCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSubjectCode = _cursor.getColumnIndexOrThrow("subjectCode");
      final int _cursorIndexOfSubjectName = _cursor.getColumnIndexOrThrow("subjectName");
      final int _cursorIndexOfSubjectSort = _cursor.getColumnIndexOrThrow("subjectSort");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("teacherId");
      final int _cursorIndexOfTeacherUserId = _cursor.getColumnIndexOrThrow("teacherUserId");
      final int _cursorIndexOfTeacherRealName = _cursor.getColumnIndexOrThrow("teacherRealName");
      final int _cursorIndexOfTeacherSex = _cursor.getColumnIndexOrThrow("teacherSex");
      final UserSubjectClassInfoBean _result;
      // Only the first matching row is read. If several rows share the same userId and
      // subjectCode, which one comes first is not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new UserSubjectClassInfoBean();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.setSubjectCode(_cursor.getString(_cursorIndexOfSubjectCode));
        _result.setSubjectName(_cursor.getString(_cursorIndexOfSubjectName));
        _result.setSubjectSort(_cursor.getString(_cursorIndexOfSubjectSort));
        _result.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _result.setTeacherId(_cursor.getInt(_cursorIndexOfTeacherId));
        _result.setTeacherUserId(_cursor.getInt(_cursorIndexOfTeacherUserId));
        _result.setTeacherRealName(_cursor.getString(_cursorIndexOfTeacherRealName));
        _result.setTeacherSex(_cursor.getInt(_cursorIndexOfTeacherSex));
      } else {
        // When nothing matches, the method returns null rather than an empty bean, so callers must
        // check the result for null.
        _result = null;
      }
      return _result;
    } finally {
      // As in the list queries, the cursor is closed before the statement is released, so the
      // pooled query is never reused while a cursor still reads from it.
      _cursor.close();
      _statement.release();
    }
  }
}
