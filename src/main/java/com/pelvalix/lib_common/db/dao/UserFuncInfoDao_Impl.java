/*
 * Stores and reads UserFunctionInfo rows in tb_user_function_info through Room, using adapters and
 * a shared delete statement that the constructor builds once around one RoomDatabase and reuses on
 * every call. Each write method begins a transaction, runs its adapter or statement, marks the
 * transaction successful and ends it in finally, so an exception rolls the work back. Both queries
 * fill a new list by copying each cursor row, by column name, into a fresh UserFunctionInfo, then
 * close the cursor and release the query in finally. deleteAllAndInsert runs the superclass method
 * inside one transaction, so all of its steps commit or roll back together.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.UserFunctionInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserFuncInfoDao_Impl extends UserFuncInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserFunctionInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserFunctionInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserFunctionInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserFuncInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserFunctionInfo = new EntityInsertionAdapter<UserFunctionInfo>(__db) {
      @Override
      public String createQuery() {
        // Binding parameter 1 through nullif passes an id of 0 as NULL instead of 0. With OR
        // REPLACE, a row whose key or unique value clashes with the new one is replaced, not
        // rejected.
        return "INSERT OR REPLACE INTO `tb_user_function_info`(`id`,`appCode`,`type`,`code`,`group`,`name`,`url`,`description`,`canUse`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFunctionInfo value) {
        // Parameter indexes start at 1 and must follow the column order in the insert statement.
        stmt.bindLong(1, value.id);
        if (value.appCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appCode);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.code == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.code);
        }
        if (value.group == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.group);
        }
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the queries below map any nonzero value back to
        // true.
        _tmp = value.canUse ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__deletionAdapterOfUserFunctionInfo = new EntityDeletionOrUpdateAdapter<UserFunctionInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so a row is deleted if its id matches, whatever the other fields
        // of the passed object hold.
        return "DELETE FROM `tb_user_function_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFunctionInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfUserFunctionInfo = new EntityDeletionOrUpdateAdapter<UserFunctionInfo>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once to SET and once to WHERE, both from value.id, so the row
        // keeps its key. An object whose id matches no row changes nothing and adds 0 to the
        // count.
        return "UPDATE OR REPLACE `tb_user_function_info` SET `id` = ?,`appCode` = ?,`type` = ?,`code` = ?,`group` = ?,`name` = ?,`url` = ?,`description` = ?,`canUse` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFunctionInfo value) {
        stmt.bindLong(1, value.id);
        if (value.appCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appCode);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.code == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.code);
        }
        if (value.group == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.group);
        }
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        final int _tmp;
        _tmp = value.canUse ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // Parameter 10 is the WHERE id, the key used to find the row to update.
        stmt.bindLong(10, value.id);
      }
    };
    // One compiled statement is shared between calls; each user must acquire it and then release
    // it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_user_function_info";
        return _query;
      }
    };
  }

  @Override
  protected long[] insert(UserFunctionInfo... infos) {
    __db.beginTransaction();
    try {
      // Returns the new row ids in the same order as the arguments, one id for each object.
      long[] _result = __insertionAdapterOfUserFunctionInfo.insertAndReturnIdsArray(infos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(UserFunctionInfo... infos) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per object and returns the total of affected rows, for
      // example 2 when three objects are passed and one has no matching row.
      _total += __deletionAdapterOfUserFunctionInfo.handleMultiple(infos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(UserFunctionInfo... infos) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Adds up the rows changed across all objects; objects whose id matches no row add nothing.
      _total += __updateAdapterOfUserFunctionInfo.handleMultiple(infos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAndInsert(UserFunctionInfo... infos) {
    __db.beginTransaction();
    try {
      // Because the transaction is already open here, every step of the superclass method commits
      // together, or none does if it throws.
      super.deleteAllAndInsert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, so it stays held while it runs.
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
  public List<UserFunctionInfo> findAll() {
    final String _sql = "SELECT * FROM tb_user_function_info";
    // The query object comes from a pool with 0 bind arguments and must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so a change in column order does not matter, but a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfGroup = _cursor.getColumnIndexOrThrow("group");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfCanUse = _cursor.getColumnIndexOrThrow("canUse");
      // The list is sized to the row count; an empty table gives an empty list, never null.
      final List<UserFunctionInfo> _result = new ArrayList<UserFunctionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserFunctionInfo _item;
        _item = new UserFunctionInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmp;
        // getString returns null for a SQL NULL, so null text fields come back as null.
        _tmp = _cursor.getString(_cursorIndexOfAppCode);
        _item.appCode = _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCode);
        _item.code = _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfGroup);
        _item.group = _tmp_3;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmp_5;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmp_6;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCanUse);
        // Any nonzero value maps to true, e.g. 1 gives true and 0 gives false.
        _item.canUse = _tmp_7 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserFunctionInfo> findById(int id) {
    final String _sql = "SELECT * FROM tb_user_function_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the int id into the single placeholder; it is widened to a long.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("appCode");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfGroup = _cursor.getColumnIndexOrThrow("group");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfCanUse = _cursor.getColumnIndexOrThrow("canUse");
      // Reading is the same as in findAll: column lookup by name, one new object per row.
      final List<UserFunctionInfo> _result = new ArrayList<UserFunctionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserFunctionInfo _item;
        _item = new UserFunctionInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAppCode);
        _item.appCode = _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCode);
        _item.code = _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfGroup);
        _item.group = _tmp_3;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmp_4;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmp_5;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfDescription);
        _item.description = _tmp_6;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCanUse);
        _item.canUse = _tmp_7 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
