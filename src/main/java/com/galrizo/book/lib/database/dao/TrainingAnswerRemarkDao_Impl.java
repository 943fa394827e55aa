/*
 * Saves, deletes and reads answer-remark rows in tb_trainingAnswerRemark. The insertion adapter
 * replaces any row that conflicts on a key, and the deletion adapter matches rows on five columns.
 * The shared statement removes all rows of one training id. Each write method opens its own
 * transaction, and the two read methods build entities column by column from a cursor. The content
 * column is the only field passed through the RemarkDataConverter: localToType on the way in and
 * stringToLocal on the way out. Content written by save is therefore readable only in the form
 * stringToLocal accepts.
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

import com.galrizo.book.lib.database.converter.RemarkDataConverter;
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrainingAnswerRemarkDao_Impl implements TrainingAnswerRemarkDao {
  // Database that every adapter, statement and query here runs against; it also supplies the
  // begin, success and end transaction calls.
  private final RoomDatabase __db;

  // Holds the 13-column INSERT OR REPLACE and its binding rules; save is its only user.
  private final EntityInsertionAdapter<TrainingAnswerRemarkEntity> __insertionAdapterOfTrainingAnswerRemarkEntity;

  // Holds the five-column DELETE used by delete(TrainingAnswerRemarkEntity[]).
  private final EntityDeletionOrUpdateAdapter<TrainingAnswerRemarkEntity> __deletionAdapterOfTrainingAnswerRemarkEntity;

  // One converter instance, shared by the insert binding and both read loops, and applied only to
  // the content column.
  private final RemarkDataConverter __remarkDataConverter = new RemarkDataConverter();

  // Reusable compiled statement for delete(String); each call must acquire it and give it back
  // with release.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // No SQL runs here; the adapters and the shared statement only keep their SQL text and binding
  // logic for later calls.
  public TrainingAnswerRemarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainingAnswerRemarkEntity = new EntityInsertionAdapter<TrainingAnswerRemarkEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 13 below, so adding or moving a column
        // means renumbering every bind call. `order` is backtick-quoted because ORDER is an SQL
        // keyword.
        return "INSERT OR REPLACE INTO `tb_trainingAnswerRemark` (`trainingId`,`questionId`,`question_type`,`stemId`,`order`,`region`,`regionIndex`,`remarkId`,`uploadContent`,`content`,`remarkImage`,`remarkImageAnswerData`,`auxContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingAnswerRemarkEntity value) {
        // Each nullable String binds SQL NULL through bindNull, because
        // SupportSQLiteStatement.bindString does not accept null.
        if (value.getTrainingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrainingId());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuestionId());
        }
        if (value.getQuestionType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionType());
        }
        if (value.getStemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStemId());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrder());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRegion());
        }
        // regionIndex is bound straight as a long with no null branch; the read loops take it back
        // with getInt.
        stmt.bindLong(7, value.getRegionIndex());
        if (value.getRemarkId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRemarkId());
        }
        if (value.getUploadContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploadContent());
        }
        final String _tmp;
        // content is converted to a String by localToType before binding; a null result from the
        // converter is stored as SQL NULL.
        _tmp = __remarkDataConverter.localToType(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // The getRemarkImageItem property is stored in the column named remarkImage, so the
        // property name and the column name differ.
        if (value.getRemarkImageItem() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemarkImageItem());
        }
        if (value.getRemarkImageAnswerData() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemarkImageAnswerData());
        }
        if (value.getAuxContent() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAuxContent());
        }
      }
    };
    this.__deletionAdapterOfTrainingAnswerRemarkEntity = new EntityDeletionOrUpdateAdapter<TrainingAnswerRemarkEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows match on these five columns only, so two entities that agree here but differ in
        // questionId or remarkId delete the same rows. A null in any bound String column matches
        // nothing, because "= NULL" is never true in SQL.
        return "DELETE FROM `tb_trainingAnswerRemark` WHERE `trainingId` = ? AND `stemId` = ? AND `region` = ? AND `regionIndex` = ? AND `order` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingAnswerRemarkEntity value) {
        if (value.getTrainingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrainingId());
        }
        if (value.getStemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStemId());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRegion());
        }
        // Bind indexes follow the WHERE clause, not the insert order: regionIndex is parameter 4
        // and order is parameter 5.
        stmt.bindLong(4, value.getRegionIndex());
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrder());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every remark of one training in a single statement; a null trainingId binds NULL
        // and deletes no rows.
        String _query = "DELETE FROM tb_trainingAnswerRemark WHERE trainingId = (?)";
        return _query;
      }
    };
  }

  @Override
  public void save(final TrainingAnswerRemarkEntity[] remarks) {
    // Throws if the calling thread is inside a suspending Room transaction, where this blocking
    // call may not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound INSERT once per array element; an empty array writes nothing. If any
      // element throws, setTransactionSuccessful is skipped and endTransaction rolls back all
      // earlier rows.
      __insertionAdapterOfTrainingAnswerRemarkEntity.insert(remarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TrainingAnswerRemarkEntity[] remarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and returns the total rows affected; that
      // count is dropped here.
      __deletionAdapterOfTrainingAnswerRemarkEntity.handleMultiple(remarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String trainingId) {
    __db.assertNotSuspendingTransaction();
    // acquire reuses the cached compiled statement when no other caller holds it, so release must
    // always follow.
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
      // Release runs in finally, after endTransaction, so the shared statement is handed back even
      // when executeUpdateDelete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<TrainingAnswerRemarkEntity> query(String trainingId) {
    // Every column is listed with an alias so that each getColumnIndexOrThrow lookup below finds
    // its name.
    final String _sql = "SELECT `tb_trainingAnswerRemark`.`trainingId` AS `trainingId`, `tb_trainingAnswerRemark`.`questionId` AS `questionId`, `tb_trainingAnswerRemark`.`question_type` AS `question_type`, `tb_trainingAnswerRemark`.`stemId` AS `stemId`, `tb_trainingAnswerRemark`.`order` AS `order`, `tb_trainingAnswerRemark`.`region` AS `region`, `tb_trainingAnswerRemark`.`regionIndex` AS `regionIndex`, `tb_trainingAnswerRemark`.`remarkId` AS `remarkId`, `tb_trainingAnswerRemark`.`uploadContent` AS `uploadContent`, `tb_trainingAnswerRemark`.`content` AS `content`, `tb_trainingAnswerRemark`.`remarkImage` AS `remarkImage`, `tb_trainingAnswerRemark`.`remarkImageAnswerData` AS `remarkImageAnswerData`, `tb_trainingAnswerRemark`.`auxContent` AS `auxContent` FROM tb_trainingAnswerRemark WHERE trainingId = (?)";
    // Takes a pooled query object sized for one argument; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (trainingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trainingId);
    }
    __db.assertNotSuspendingTransaction();
    // false reads the cursor in place without copying it, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImage");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageAnswerData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      // The list is pre-sized to the row count; when no row matches, the result is an empty list,
      // not null.
      final List<TrainingAnswerRemarkEntity> _result = new ArrayList<TrainingAnswerRemarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingAnswerRemarkEntity _item;
        _item = new TrainingAnswerRemarkEntity();
        final String _tmpTrainingId;
        _tmpTrainingId = _cursor.getString(_cursorIndexOfTrainingId);
        _item.setTrainingId(_tmpTrainingId);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item.setQuestionId(_tmpQuestionId);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final String _tmpStemId;
        _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
        _item.setStemId(_tmpStemId);
        final String _tmpOrder;
        _tmpOrder = _cursor.getString(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item.setRegion(_tmpRegion);
        final int _tmpRegionIndex;
        _tmpRegionIndex = _cursor.getInt(_cursorIndexOfRegionIndex);
        _item.setRegionIndex(_tmpRegionIndex);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item.setUploadContent(_tmpUploadContent);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        // The raw column text, which may be null, goes through stringToLocal, and its result
        // becomes the entity's content.
        _item.setContent(__remarkDataConverter.stringToLocal(_tmp));
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item.setAuxContent(_tmpAuxContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and this also happens when row
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrainingAnswerRemarkEntity> queryBatch(List<String> trainingIds, String region) {
    // The SQL is built per call because the IN list needs one placeholder per id. For example,
    // three ids give "IN (?,?,?) AND region =(?)" with four arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_trainingAnswerRemark WHERE trainingId IN (");
    // A null list throws here. An empty list yields "IN ()", which SQLite treats as an empty set,
    // so the result is empty.
    final int _inputSize = trainingIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND region =(");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids bind to indexes 1 through _inputSize in list order; a null id binds NULL, which no row
    // matches.
    for (String _item : trainingIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // region always takes the last index. With ids [a, b], for example, it binds at index 3.
    _argIndex = 1 + _inputSize;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    __db.assertNotSuspendingTransaction();
    // SELECT * returns whatever columns the table has; the lookups below throw if any mapped
    // column is missing.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImage");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageAnswerData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<TrainingAnswerRemarkEntity> _result = new ArrayList<TrainingAnswerRemarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingAnswerRemarkEntity _item_1;
        _item_1 = new TrainingAnswerRemarkEntity();
        final String _tmpTrainingId;
        _tmpTrainingId = _cursor.getString(_cursorIndexOfTrainingId);
        _item_1.setTrainingId(_tmpTrainingId);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item_1.setQuestionId(_tmpQuestionId);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item_1.setQuestionType(_tmpQuestionType);
        final String _tmpStemId;
        _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
        _item_1.setStemId(_tmpStemId);
        final String _tmpOrder;
        _tmpOrder = _cursor.getString(_cursorIndexOfOrder);
        _item_1.setOrder(_tmpOrder);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item_1.setRegion(_tmpRegion);
        final int _tmpRegionIndex;
        _tmpRegionIndex = _cursor.getInt(_cursorIndexOfRegionIndex);
        _item_1.setRegionIndex(_tmpRegionIndex);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_1.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item_1.setUploadContent(_tmpUploadContent);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        // Same conversion as in query, so both read paths decode content identically.
        _item_1.setContent(__remarkDataConverter.stringToLocal(_tmp));
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item_1.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item_1.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item_1.setAuxContent(_tmpAuxContent);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if mapping fails part way.
      _cursor.close();
      _statement.release();
    }
  }
}
