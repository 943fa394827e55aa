/*
 * Saves, deletes and reads cost-time records in tb_trainingAnswerTime; each record carries a
 * numeric _Id, a training id and a costTime. save inserts or replaces rows, delete by entity
 * removes rows by _Id, and delete by training id removes all rows of that training. The two read
 * methods map the three columns back into entities. Each write runs in a transaction that rolls
 * back if the statement throws.
 */
package com.galrizo.book.lib.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.book.lib.database.entity.TrainingAnswerTimeEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrainingAnswerTimeDao_Impl implements TrainingAnswerTimeDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE that save runs for each record.
  private final EntityInsertionAdapter<TrainingAnswerTimeEntity> __insertionAdapterOfTrainingAnswerTimeEntity;

  // Holds the DELETE by _Id that delete(TrainingAnswerTimeEntity[]) runs for each record.
  private final EntityDeletionOrUpdateAdapter<TrainingAnswerTimeEntity> __deletionAdapterOfTrainingAnswerTimeEntity;

  // Compiled DELETE by trainingId; each call acquires it and then releases it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TrainingAnswerTimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainingAnswerTimeEntity = new EntityInsertionAdapter<TrainingAnswerTimeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of 0 for the id. An entity with id 0 is therefore
        // stored without an id value, while an id such as 7 is written as 7.
        return "INSERT OR REPLACE INTO `tb_trainingAnswerTime` (`_Id`,`trainingId`,`costTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingAnswerTimeEntity value) {
        // The id is always bound, with no null branch; the value 0 is what the nullif above turns
        // into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getTrainingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrainingId());
        }
        stmt.bindLong(3, value.getCostTime());
      }
    };
    this.__deletionAdapterOfTrainingAnswerTimeEntity = new EntityDeletionOrUpdateAdapter<TrainingAnswerTimeEntity>(__db) {
      @Override
      public String createQuery() {
        // Only _Id is compared, so trainingId and costTime of the passed entity play no part in
        // which row is removed.
        return "DELETE FROM `tb_trainingAnswerTime` WHERE `_Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingAnswerTimeEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all cost-time rows of one training; a null id matches no rows.
        String _query = "DELETE FROM tb_trainingAnswerTime WHERE trainingId = (?)";
        return _query;
      }
    };
  }

  @Override
  public void save(final TrainingAnswerTimeEntity[] records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs once per array element inside one transaction; a failure on any element rolls back
      // all earlier inserts.
      __insertionAdapterOfTrainingAnswerTimeEntity.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TrainingAnswerTimeEntity[] records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each record by its _Id; the affected-row count returned by handleMultiple is not
      // used.
      __deletionAdapterOfTrainingAnswerTimeEntity.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String trainingId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts and released in finally, even
    // when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (trainingId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, trainingId);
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
  public List<TrainingAnswerTimeEntity> query(String trainingId) {
    // Explicit aliases keep the column names stable for the index lookups below.
    final String _sql = "SELECT `tb_trainingAnswerTime`.`_Id` AS `_Id`, `tb_trainingAnswerTime`.`trainingId` AS `trainingId`, `tb_trainingAnswerTime`.`costTime` AS `costTime` FROM tb_trainingAnswerTime WHERE trainingId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (trainingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trainingId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_Id");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfCostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "costTime");
      final List<TrainingAnswerTimeEntity> _result = new ArrayList<TrainingAnswerTimeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingAnswerTimeEntity _item;
        _item = new TrainingAnswerTimeEntity();
        final int _tmpId;
        // _Id is read back with getInt, although it was bound as a long on insert.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTrainingId;
        _tmpTrainingId = _cursor.getString(_cursorIndexOfTrainingId);
        _item.setTrainingId(_tmpTrainingId);
        final long _tmpCostTime;
        // costTime is read as a long, matching the bindLong on insert.
        _tmpCostTime = _cursor.getLong(_cursorIndexOfCostTime);
        _item.setCostTime(_tmpCostTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrainingAnswerTimeEntity> queryBatch(String[] trainingIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_trainingAnswerTime WHERE trainingId IN (");
    // A null array throws here. An empty array produces "IN ()", which matches no rows.
    final int _inputSize = trainingIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The id placeholders are the only arguments. For example, ["t1", "t2"] gives "IN (?,?)" with
    // the ids bound at indexes 1 and 2.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : trainingIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_Id");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfCostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "costTime");
      final List<TrainingAnswerTimeEntity> _result = new ArrayList<TrainingAnswerTimeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingAnswerTimeEntity _item_1;
        _item_1 = new TrainingAnswerTimeEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpTrainingId;
        _tmpTrainingId = _cursor.getString(_cursorIndexOfTrainingId);
        _item_1.setTrainingId(_tmpTrainingId);
        final long _tmpCostTime;
        _tmpCostTime = _cursor.getLong(_cursorIndexOfCostTime);
        _item_1.setCostTime(_tmpCostTime);
        _result.add(_item_1);
      }
      // An empty list is returned when nothing matches.
      return _result;
    } finally {
      // The cursor and the pooled query are released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
