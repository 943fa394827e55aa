/*
 * Saves, deletes and reads TrainingQuestionRemarkEntity rows in the tb_trainingQuestionRemark
 * table through Room, implementing TrainingQuestionRemarkDao. The constructor builds four reusable
 * statements that every later call shares with the database handle. These are an insert-or-replace
 * adapter writing all fourteen columns, a delete adapter matching six columns of a given entity,
 * and two DELETE statements filtered by trainingId and remarkType, one of them also by questionId.
 * Each write runs in its own transaction that is opened and closed within the call. Each read
 * binds its arguments into a pooled RoomSQLiteQuery, walks the cursor, and builds one entity per
 * row. The content column is the only one that passes through RemarkDataConverter, using
 * localToType on write and stringToLocal on read, so the two conversions must undo each other for
 * a saved remark to read back unchanged.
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
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods block the calling thread and share the single database handle and the statements
 * created in the constructor, so one instance serves every call against this table.
 */
@SuppressWarnings("unchecked")
public final class TrainingQuestionRemarkDao_Impl implements TrainingQuestionRemarkDao {
  /**
   * Database handle used to open transactions and run queries; every adapter and shared statement
   * below is bound to this same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that conflicts with an existing key or
   * unique constraint replaces the stored row instead of making the insert fail.
   */
  private final EntityInsertionAdapter<TrainingQuestionRemarkEntity> __insertionAdapterOfTrainingQuestionRemarkEntity;

  /**
   * Deletes a row only when all six WHERE columns equal the entity's values; because SQL "= NULL"
   * is never true, an entity with a null trainingId, stemId, region or order deletes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<TrainingQuestionRemarkEntity> __deletionAdapterOfTrainingQuestionRemarkEntity;

  /**
   * Shared DELETE by trainingId and remarkType, used by delete(String, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared DELETE by trainingId, questionId and remarkType, used by delete(String, String, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  /**
   * A single converter instance serves both the insert binding and every read path, so any state
   * it keeps is shared by all of them.
   */
  private final RemarkDataConverter __remarkDataConverter = new RemarkDataConverter();

  /**
   * Only SQL text and binding logic are set up here; nothing is run against the database until one
   * of the methods below is called.
   */
  public TrainingQuestionRemarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainingQuestionRemarkEntity = new EntityInsertionAdapter<TrainingQuestionRemarkEntity>(__db) {
      @Override
      public String createQuery() {
        // The fourteen columns listed here map to placeholder indexes 1 to 14 in bind below, so
        // adding or reordering a column means changing this list and every bind index together.
        return "INSERT OR REPLACE INTO `tb_trainingQuestionRemark` (`trainingId`,`questionId`,`question_type`,`stemId`,`order`,`region`,`regionIndex`,`remarkType`,`remarkId`,`uploadContent`,`content`,`imageItem`,`remarkImageData`,`auxContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingQuestionRemarkEntity value) {
        // Each nullable string is bound as SQL NULL explicitly because Android's bindString
        // rejects a null value with an exception.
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
        // regionIndex and remarkType are read as primitives and bound with bindLong with no null
        // branch, so they are always stored as integers.
        stmt.bindLong(7, value.getRegionIndex());
        stmt.bindLong(8, value.getRemarkType());
        if (value.getRemarkId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRemarkId());
        }
        if (value.getUploadContent() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUploadContent());
        }
        final String _tmp;
        // The content object is turned into a string by the converter before binding; if the
        // converter returns null, the column is stored as NULL.
        _tmp = __remarkDataConverter.localToType(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        // The entity's remarkImageItem goes into column imageItem and remarkImageAnswerData into
        // column remarkImageData, so property and column names differ for these two.
        if (value.getRemarkImageItem() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemarkImageItem());
        }
        if (value.getRemarkImageAnswerData() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemarkImageAnswerData());
        }
        if (value.getAuxContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAuxContent());
        }
      }
    };
    this.__deletionAdapterOfTrainingQuestionRemarkEntity = new EntityDeletionOrUpdateAdapter<TrainingQuestionRemarkEntity>(__db) {
      @Override
      public String createQuery() {
        // questionId is not part of this match, so two rows that differ only in questionId are
        // both deleted by one entity.
        return "DELETE FROM `tb_trainingQuestionRemark` WHERE `trainingId` = ? AND `stemId` = ? AND `region` = ? AND `regionIndex` = ? AND `order` = ? AND `remarkType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingQuestionRemarkEntity value) {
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
        // Indexes follow the WHERE clause order, not the insert order: regionIndex is bound at 4
        // and order at 5 here, while the insert binds order at 5 and regionIndex at 7.
        stmt.bindLong(4, value.getRegionIndex());
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrder());
        }
        stmt.bindLong(6, value.getRemarkType());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every remark of one training and remark type, whatever question it belongs to.
        final String _query = "DELETE FROM tb_trainingQuestionRemark WHERE trainingId = (?) AND remarkType = (?) ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Narrows the delete to one question of the training.
        final String _query = "DELETE FROM tb_trainingQuestionRemark WHERE trainingId = (?) AND questionId = (?) AND remarkType = (?) ";
        return _query;
      }
    };
  }

  @Override
  public void save(TrainingQuestionRemarkEntity[] infos) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole array, so either all entities are written or none are.
    // setTransactionSuccessful is reached only if insert did not throw, so endTransaction rolls
    // back on failure.
    __db.beginTransaction();
    try {
      // An empty array writes no rows, and the transaction still commits.
      __insertionAdapterOfTrainingQuestionRemarkEntity.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TrainingQuestionRemarkEntity[] infos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside the same transaction; entities that
      // match no row are skipped without error.
      __deletionAdapterOfTrainingQuestionRemarkEntity.handleMultiple(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String trainingId, int remarkType) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and bound before the transaction starts. The finally
    // block returns it with release even when execution throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (trainingId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, trainingId);
    }
    // The int remarkType is widened to long for binding; trainingId null binds NULL, which matches
    // no row.
    _stmt.bindLong(2, remarkType);
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but discarded, so callers
      // cannot tell whether anything was removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(String trainingId, String questionId, int remarkType) {
    __db.assertNotSuspendingTransaction();
    // Same borrow, bind, execute and release order as the two-argument delete, using the second
    // shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    if (trainingId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, trainingId);
    }
    if (questionId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, questionId);
    }
    // remarkType is placeholder 3 because questionId takes placeholder 2 in this statement.
    _stmt.bindLong(3, remarkType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public List<TrainingQuestionRemarkEntity> query(String trainingId, int remarkType) {
    final String _sql = "SELECT `tb_trainingQuestionRemark`.`trainingId` AS `trainingId`, `tb_trainingQuestionRemark`.`questionId` AS `questionId`, `tb_trainingQuestionRemark`.`question_type` AS `question_type`, `tb_trainingQuestionRemark`.`stemId` AS `stemId`, `tb_trainingQuestionRemark`.`order` AS `order`, `tb_trainingQuestionRemark`.`region` AS `region`, `tb_trainingQuestionRemark`.`regionIndex` AS `regionIndex`, `tb_trainingQuestionRemark`.`remarkType` AS `remarkType`, `tb_trainingQuestionRemark`.`remarkId` AS `remarkId`, `tb_trainingQuestionRemark`.`uploadContent` AS `uploadContent`, `tb_trainingQuestionRemark`.`content` AS `content`, `tb_trainingQuestionRemark`.`imageItem` AS `imageItem`, `tb_trainingQuestionRemark`.`remarkImageData` AS `remarkImageData`, `tb_trainingQuestionRemark`.`auxContent` AS `auxContent` FROM tb_trainingQuestionRemark WHERE trainingId = (?) AND remarkType = (?)";
    // The argument count of 2 must equal the number of "?" in the SQL, otherwise binding index 2
    // would be out of range.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (trainingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trainingId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, remarkType);
    // Arguments are bound before this check, but the cursor is opened only after it.
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both released in the finally block, so an exception
    // while building entities still frees them.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so a renamed column fails here instead of filling the wrong
      // property.
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      // Capacity is taken from the row count; a query with no matches returns an empty list, never
      // null.
      final List<TrainingQuestionRemarkEntity> _result = new ArrayList<TrainingQuestionRemarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingQuestionRemarkEntity _item;
        _item = new TrainingQuestionRemarkEntity();
        _item.setTrainingId(_cursor.getString(_cursorIndexOfTrainingId));
        _item.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
        _item.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
        _item.setStemId(_cursor.getString(_cursorIndexOfStemId));
        _item.setOrder(_cursor.getString(_cursorIndexOfOrder));
        _item.setRegion(_cursor.getString(_cursorIndexOfRegion));
        // regionIndex and remarkType are read with getInt to match the primitive setters.
        _item.setRegionIndex(_cursor.getInt(_cursorIndexOfRegionIndex));
        _item.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
        _item.setRemarkId(_cursor.getString(_cursorIndexOfRemarkId));
        _item.setUploadContent(_cursor.getString(_cursorIndexOfUploadContent));
        final String _tmp;
        // content is read as raw text and decoded by stringToLocal, the reverse of the localToType
        // call used when saving.
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(__remarkDataConverter.stringToLocal(_tmp));
        // Column imageItem fills remarkImageItem, and remarkImageData fills remarkImageAnswerData,
        // mirroring the insert mapping.
        _item.setRemarkImageItem(_cursor.getString(_cursorIndexOfImageItem));
        _item.setRemarkImageAnswerData(_cursor.getString(_cursorIndexOfRemarkImageAnswerData));
        _item.setAuxContent(_cursor.getString(_cursorIndexOfAuxContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrainingQuestionRemarkEntity> query(String trainingId, String questionId, int remarkType) {
    final String _sql = "SELECT `tb_trainingQuestionRemark`.`trainingId` AS `trainingId`, `tb_trainingQuestionRemark`.`questionId` AS `questionId`, `tb_trainingQuestionRemark`.`question_type` AS `question_type`, `tb_trainingQuestionRemark`.`stemId` AS `stemId`, `tb_trainingQuestionRemark`.`order` AS `order`, `tb_trainingQuestionRemark`.`region` AS `region`, `tb_trainingQuestionRemark`.`regionIndex` AS `regionIndex`, `tb_trainingQuestionRemark`.`remarkType` AS `remarkType`, `tb_trainingQuestionRemark`.`remarkId` AS `remarkId`, `tb_trainingQuestionRemark`.`uploadContent` AS `uploadContent`, `tb_trainingQuestionRemark`.`content` AS `content`, `tb_trainingQuestionRemark`.`imageItem` AS `imageItem`, `tb_trainingQuestionRemark`.`remarkImageData` AS `remarkImageData`, `tb_trainingQuestionRemark`.`auxContent` AS `auxContent` FROM tb_trainingQuestionRemark WHERE trainingId = (?) AND  questionId = (?) AND remarkType = (?)";
    // Three slots are acquired to match the three placeholders: trainingId, questionId and
    // remarkType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (trainingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trainingId);
    }
    _argIndex = 2;
    // A null questionId binds NULL, and since "questionId = NULL" is never true, the result is
    // then an empty list.
    if (questionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, remarkType);
    __db.assertNotSuspendingTransaction();
    // Reading follows the same cursor-to-entity mapping as the two-argument query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<TrainingQuestionRemarkEntity> _result = new ArrayList<TrainingQuestionRemarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingQuestionRemarkEntity _item;
        _item = new TrainingQuestionRemarkEntity();
        _item.setTrainingId(_cursor.getString(_cursorIndexOfTrainingId));
        _item.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
        _item.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
        _item.setStemId(_cursor.getString(_cursorIndexOfStemId));
        _item.setOrder(_cursor.getString(_cursorIndexOfOrder));
        _item.setRegion(_cursor.getString(_cursorIndexOfRegion));
        _item.setRegionIndex(_cursor.getInt(_cursorIndexOfRegionIndex));
        _item.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
        _item.setRemarkId(_cursor.getString(_cursorIndexOfRemarkId));
        _item.setUploadContent(_cursor.getString(_cursorIndexOfUploadContent));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        // The content text is decoded through the shared converter, as in every read path.
        _item.setContent(__remarkDataConverter.stringToLocal(_tmp));
        _item.setRemarkImageItem(_cursor.getString(_cursorIndexOfImageItem));
        _item.setRemarkImageAnswerData(_cursor.getString(_cursorIndexOfRemarkImageAnswerData));
        _item.setAuxContent(_cursor.getString(_cursorIndexOfAuxContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrainingQuestionRemarkEntity> queryBatch(List<String> trainingId, String region,
      int remarkType) {
    // The IN list is built at call time because its length depends on the input. For a list of
    // three ids the SQL becomes "trainingId IN (?,?,?) AND region =(?) AND remarkType = (?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    // SELECT * returns columns in table order, which is why every column is located by name below
    // rather than by position.
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_trainingQuestionRemark WHERE trainingId IN (");
    // trainingId must be a non-null list, since size() is called on it directly; its size fixes
    // both the placeholder count and the argument count.
    final int _inputSize = trainingId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND region =(");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND remarkType = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // Two extra slots are for region and remarkType; with three ids this gives 5 arguments.
    final int _argCount = _inputSize + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order to slots 1 to n; a null element binds NULL, which never matches
    // inside IN.
    for (String _item : trainingId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Region takes slot n+1 and remarkType slot n+2, set directly from the list size rather than
    // from the loop counter; with three ids these are slots 4 and 5.
    _argIndex = _inputSize + 1;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    _argIndex = _inputSize + 2;
    _statement.bindLong(_argIndex, remarkType);
    __db.assertNotSuspendingTransaction();
    // Rows come back in whatever order SQLite returns them, since the SQL has no ORDER BY.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same name-based index lookup as the other queries, which keeps the mapping correct
      // despite the unnamed column list.
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<TrainingQuestionRemarkEntity> _result = new ArrayList<TrainingQuestionRemarkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingQuestionRemarkEntity _item_1;
        _item_1 = new TrainingQuestionRemarkEntity();
        _item_1.setTrainingId(_cursor.getString(_cursorIndexOfTrainingId));
        _item_1.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
        _item_1.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
        _item_1.setStemId(_cursor.getString(_cursorIndexOfStemId));
        _item_1.setOrder(_cursor.getString(_cursorIndexOfOrder));
        _item_1.setRegion(_cursor.getString(_cursorIndexOfRegion));
        _item_1.setRegionIndex(_cursor.getInt(_cursorIndexOfRegionIndex));
        _item_1.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
        _item_1.setRemarkId(_cursor.getString(_cursorIndexOfRemarkId));
        _item_1.setUploadContent(_cursor.getString(_cursorIndexOfUploadContent));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        // content is decoded with stringToLocal, so the entities match those returned by the
        // single-training queries.
        _item_1.setContent(__remarkDataConverter.stringToLocal(_tmp));
        _item_1.setRemarkImageItem(_cursor.getString(_cursorIndexOfImageItem));
        _item_1.setRemarkImageAnswerData(_cursor.getString(_cursorIndexOfRemarkImageAnswerData));
        _item_1.setAuxContent(_cursor.getString(_cursorIndexOfAuxContent));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal and the
      // exceptional path.
      _cursor.close();
      _statement.release();
    }
  }
}
