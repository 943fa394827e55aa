/*
 * Stores and reads rows of tb_trainingAnswerTopicPositioning, each pairing a trainingId with an
 * integer index, through the RoomDatabase passed to the constructor. The constructor builds three
 * reusable statements: an insert-or-replace adapter, a delete adapter that takes entities, and a
 * shared delete statement for a bare id. Each write method first asserts it is not inside a
 * suspending transaction, then runs its statement in a transaction. That transaction commits only
 * if setTransactionSuccessful is reached. query maps each matching row into a new entity.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.book.lib.database.entity.TrainingAnswerTopicPositioningEntity;

import java.util.ArrayList;
import java.util.List;

public final class TrainingAnswerTopicPositioningDao_Impl implements
    TrainingAnswerTopicPositioningDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TrainingAnswerTopicPositioningEntity> __insertionAdapterOfTrainingAnswerTopicPositioningEntity;

  private final EntityDeletionOrUpdateAdapter<TrainingAnswerTopicPositioningEntity> __deletionAdapterOfTrainingAnswerTopicPositioningEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TrainingAnswerTopicPositioningDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTrainingAnswerTopicPositioningEntity = new EntityInsertionAdapter<TrainingAnswerTopicPositioningEntity>(__db) {
      @Override
      public String createQuery() {
        // If a row breaks a uniqueness constraint on the table, it replaces the old row instead of
        // aborting the whole batch.
        return "INSERT OR REPLACE INTO `tb_trainingAnswerTopicPositioning` (`trainingId`,`index`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          TrainingAnswerTopicPositioningEntity value) {
        if (value.getTrainingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrainingId());
        }
        stmt.bindLong(2, value.getIndex());
      }
    };
    this.__deletionAdapterOfTrainingAnswerTopicPositioningEntity = new EntityDeletionOrUpdateAdapter<TrainingAnswerTopicPositioningEntity>(__db) {
      @Override
      public String createQuery() {
        // The match is on trainingId alone, so deleting one entity removes every row that shares
        // its trainingId, whatever the entity's index.
        return "DELETE FROM `tb_trainingAnswerTopicPositioning` WHERE `trainingId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          TrainingAnswerTopicPositioningEntity value) {
        // A null trainingId is bound as SQL NULL, and "= NULL" never matches, so rows with a null
        // id are not deleted by this statement.
        if (value.getTrainingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrainingId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_trainingAnswerTopicPositioning WHERE trainingId = (?)";
        return _query;
      }
    };
  }

  @Override
  public void save(TrainingAnswerTopicPositioningEntity[] trainingAnswerList) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows go in inside one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the whole array.
      __insertionAdapterOfTrainingAnswerTopicPositioningEntity.insert(trainingAnswerList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(TrainingAnswerTopicPositioningEntity[] answerTopicPositioningEntities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Runs the delete once per array element, all inside the same transaction.
      __deletionAdapterOfTrainingAnswerTopicPositioningEntity.handleMultiple(answerTopicPositioningEntities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(String trainingId) {
    db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and must be handed back in the finally block, or it
    // cannot be reused. It is bound before the transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (trainingId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, trainingId);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released after endTransaction, so the statement returns even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<TrainingAnswerTopicPositioningEntity> query(String trainingId) {
    // The columns are aliased so the name lookups below find "trainingId" and "index". index is
    // backquoted because INDEX is an SQL keyword.
    final String _sql = "SELECT `tb_trainingAnswerTopicPositioning`.`trainingId` AS `trainingId`, `tb_trainingAnswerTopicPositioning`.`index` AS `index` FROM tb_trainingAnswerTopicPositioning WHERE trainingId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null id the WHERE clause never matches, so the result is an empty list.
    if (trainingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trainingId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      // The list is sized to the row count. No rows gives an empty list, never null.
      final List<TrainingAnswerTopicPositioningEntity> _result = new ArrayList<TrainingAnswerTopicPositioningEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingAnswerTopicPositioningEntity _item;
        _item = new TrainingAnswerTopicPositioningEntity();
        final String _tmpTrainingId;
        _tmpTrainingId = _cursor.getString(_cursorIndexOfTrainingId);
        _item.setTrainingId(_tmpTrainingId);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
