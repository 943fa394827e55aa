/*
 * Persists ReDrawAnswerEntity rows in the tb_NetAnswerEntity table through Room. save writes a
 * whole row with INSERT OR REPLACE, and delete removes the row whose id matches. The two query
 * overloads each fetch at most one row by id and userId, plus either dataChangeTime or
 * practiceType. All methods go through the single RoomDatabase passed to the constructor. The two
 * adapters built there hold the SQL and the field-to-placeholder binding used by save and delete.
 * Each write runs in its own transaction, while reads borrow a pooled query object and a cursor
 * and free both before returning.
 */
package com.galrizo.book.lib.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.book.lib.database.entity.ReDrawAnswerEntity;

/**
 * Every method first asserts it is not inside a suspending transaction, so these blocking calls
 * must be made from ordinary calling code rather than from within a coroutine transaction.
 */
@SuppressWarnings("unchecked")
public final class RedrawAnswerDao_Impl implements RedrawAnswerDao {
  /**
   * Database shared by both adapters and all four methods; every statement and transaction in this
   * class runs against it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement used by save; its bind fills all 19 placeholders from
   * one entity.
   */
  private final EntityInsertionAdapter<ReDrawAnswerEntity> __insertionAdapterOfReDrawAnswerEntity;

  /**
   * Holds the DELETE-by-id statement used by delete; only the entity's id is read from it.
   */
  private final EntityDeletionOrUpdateAdapter<ReDrawAnswerEntity> __deletionAdapterOfReDrawAnswerEntity;

  /**
   * Builds both adapters once against the given database, so each save or delete call reuses them
   * instead of creating new statement holders.
   */
  public RedrawAnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReDrawAnswerEntity = new EntityInsertionAdapter<ReDrawAnswerEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here is the contract for bind: position 1 is question_id through
        // position 19, which is stemNoteNew. Adding or reordering a column means changing both
        // this column list and every bind index. OR REPLACE makes a save that clashes with an
        // existing row on a unique key overwrite that row rather than fail.
        return "INSERT OR REPLACE INTO `tb_NetAnswerEntity` (`question_id`,`id`,`userId`,`hasMicroCourse`,`hasSimilarQuestion`,`practiceType`,`businessId`,`createTime`,`updateTime`,`dataChangeTime`,`mastered`,`knowledgeList`,`labelList`,`historyQuestionAnswerList`,`statistics`,`wrongCount`,`answerCount`,`stemNote`,`stemNoteNew`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable strings are bound as SQL NULL rather than passed to bindString, numeric fields go
      // in as longs, and the two booleans are stored as 1 or 0. For example, mastered true and
      // wrongCount 3 become 1 at index 11 and 3 at index 16.
      @Override
      public void bind(SupportSQLiteStatement stmt, ReDrawAnswerEntity value) {
        if (value.getQuestionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuestionId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        stmt.bindLong(3, value.getUserId());
        final int _tmp;
        // SQLite has no boolean type, so true is written as 1 and false as 0; the query methods
        // read any non-zero value back as true.
        _tmp = value.getHasMicroCourse() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // hasSimilarQuestion is an int on the entity, unlike hasMicroCourse, so it is bound as it
        // stands with no 1/0 conversion.
        stmt.bindLong(5, value.getHasSimilarQuestion());
        if (value.getPracticeType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPracticeType());
        }
        if (value.getBusinessId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBusinessId());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdateTime());
        }
        if (value.getDataChangeTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataChangeTime());
        }
        final int _tmp_1;
        _tmp_1 = value.getMastered() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getKnowledgeList() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKnowledgeList());
        }
        if (value.getLabelList() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLabelList());
        }
        if (value.getHistoryQuestionAnswerList() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHistoryQuestionAnswerList());
        }
        if (value.getStatistics() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatistics());
        }
        // The two counts are primitive values, so they have no null case and are bound directly as
        // longs.
        stmt.bindLong(16, value.getWrongCount());
        stmt.bindLong(17, value.getAnswerCount());
        // getAdditionStemNotes fills the stemNote column and getAdditionStemNote fills
        // stemNoteNew. The read side in query uses the same pairing, so a save followed by a query
        // keeps each value in its own field.
        if (value.getAdditionStemNotes() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAdditionStemNotes());
        }
        if (value.getAdditionStemNote() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAdditionStemNote());
        }
      }
    };
    // Deletion matches only on the id column, so every other field on the passed entity is
    // ignored.
    this.__deletionAdapterOfReDrawAnswerEntity = new EntityDeletionOrUpdateAdapter<ReDrawAnswerEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_NetAnswerEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReDrawAnswerEntity value) {
        // With a null id the statement becomes id = NULL, which matches no row in SQL, so nothing
        // is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  /**
   * Writes one entity inside a transaction. If insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the write back. No row id is returned to the caller.
   */
  @Override
  public void save(ReDrawAnswerEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReDrawAnswerEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals the entity's id, in its own transaction. The count of removed
   * rows that handle produces is dropped, so deleting a row that does not exist raises no error.
   */
  @Override
  public void delete(ReDrawAnswerEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReDrawAnswerEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one entity where id equals queId, dataChangeTime equals choiceId and userId equals
   * userId. Each IN (?) holds a single value and so acts as an equality test. The parameter order
   * differs from the placeholder order: choiceId, the third argument, goes to placeholder 2, and
   * userId goes to placeholder 3.
   */
  @Override
  public ReDrawAnswerEntity query(String queId, int userId, String choiceId) {
    final String _sql = "SELECT `tb_NetAnswerEntity`.`question_id` AS `question_id`, `tb_NetAnswerEntity`.`id` AS `id`, `tb_NetAnswerEntity`.`userId` AS `userId`, `tb_NetAnswerEntity`.`hasMicroCourse` AS `hasMicroCourse`, `tb_NetAnswerEntity`.`hasSimilarQuestion` AS `hasSimilarQuestion`, `tb_NetAnswerEntity`.`practiceType` AS `practiceType`, `tb_NetAnswerEntity`.`businessId` AS `businessId`, `tb_NetAnswerEntity`.`createTime` AS `createTime`, `tb_NetAnswerEntity`.`updateTime` AS `updateTime`, `tb_NetAnswerEntity`.`dataChangeTime` AS `dataChangeTime`, `tb_NetAnswerEntity`.`mastered` AS `mastered`, `tb_NetAnswerEntity`.`knowledgeList` AS `knowledgeList`, `tb_NetAnswerEntity`.`labelList` AS `labelList`, `tb_NetAnswerEntity`.`historyQuestionAnswerList` AS `historyQuestionAnswerList`, `tb_NetAnswerEntity`.`statistics` AS `statistics`, `tb_NetAnswerEntity`.`wrongCount` AS `wrongCount`, `tb_NetAnswerEntity`.`answerCount` AS `answerCount`, `tb_NetAnswerEntity`.`stemNote` AS `stemNote`, `tb_NetAnswerEntity`.`stemNoteNew` AS `stemNoteNew` FROM tb_NetAnswerEntity WHERE id IN (?) AND dataChangeTime IN(?) AND userId IN(?)";
    // The pooled query object is sized for exactly three arguments. It must be released in the
    // finally block so it can return to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null queId or choiceId is bound as NULL; IN (NULL) never matches, so the method then
    // returns null.
    if (queId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queId);
    }
    _argIndex = 2;
    if (choiceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, choiceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the read cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by alias once, before any row is read. A missing column
      // throws here rather than producing a partially filled entity.
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHasMicroCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMicroCourse");
      final int _cursorIndexOfHasSimilarQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSimilarQuestion");
      final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
      final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDataChangeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dataChangeTime");
      final int _cursorIndexOfMastered = CursorUtil.getColumnIndexOrThrow(_cursor, "mastered");
      final int _cursorIndexOfKnowledgeList = CursorUtil.getColumnIndexOrThrow(_cursor, "knowledgeList");
      final int _cursorIndexOfLabelList = CursorUtil.getColumnIndexOrThrow(_cursor, "labelList");
      final int _cursorIndexOfHistoryQuestionAnswerList = CursorUtil.getColumnIndexOrThrow(_cursor, "historyQuestionAnswerList");
      final int _cursorIndexOfStatistics = CursorUtil.getColumnIndexOrThrow(_cursor, "statistics");
      final int _cursorIndexOfWrongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongCount");
      final int _cursorIndexOfAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "answerCount");
      // The stemNote column feeds the AdditionStemNotes field and stemNoteNew feeds
      // AdditionStemNote, matching the pairing used when saving.
      final int _cursorIndexOfAdditionStemNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "stemNote");
      final int _cursorIndexOfAdditionStemNote = CursorUtil.getColumnIndexOrThrow(_cursor, "stemNoteNew");
      final ReDrawAnswerEntity _result;
      // Only the first matching row is mapped and any others are ignored. With no ORDER BY, SQLite
      // decides which of several matches comes first.
      if (_cursor.moveToFirst()) {
        _result = new ReDrawAnswerEntity();
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _result.setQuestionId(_tmpQuestionId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpUserId;
        // userId was bound with bindLong but is read back with getInt to fit the entity's int
        // field.
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final boolean _tmpHasMicroCourse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasMicroCourse);
        // Any non-zero stored value reads as true; for example, 1 gives true and 0 gives false.
        _tmpHasMicroCourse = _tmp != 0;
        _result.setHasMicroCourse(_tmpHasMicroCourse);
        final int _tmpHasSimilarQuestion;
        _tmpHasSimilarQuestion = _cursor.getInt(_cursorIndexOfHasSimilarQuestion);
        _result.setHasSimilarQuestion(_tmpHasSimilarQuestion);
        final String _tmpPracticeType;
        _tmpPracticeType = _cursor.getString(_cursorIndexOfPracticeType);
        _result.setPracticeType(_tmpPracticeType);
        final String _tmpBusinessId;
        _tmpBusinessId = _cursor.getString(_cursorIndexOfBusinessId);
        _result.setBusinessId(_tmpBusinessId);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpDataChangeTime;
        _tmpDataChangeTime = _cursor.getString(_cursorIndexOfDataChangeTime);
        _result.setDataChangeTime(_tmpDataChangeTime);
        final boolean _tmpMastered;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMastered);
        _tmpMastered = _tmp_1 != 0;
        _result.setMastered(_tmpMastered);
        final String _tmpKnowledgeList;
        _tmpKnowledgeList = _cursor.getString(_cursorIndexOfKnowledgeList);
        _result.setKnowledgeList(_tmpKnowledgeList);
        final String _tmpLabelList;
        _tmpLabelList = _cursor.getString(_cursorIndexOfLabelList);
        _result.setLabelList(_tmpLabelList);
        final String _tmpHistoryQuestionAnswerList;
        _tmpHistoryQuestionAnswerList = _cursor.getString(_cursorIndexOfHistoryQuestionAnswerList);
        _result.setHistoryQuestionAnswerList(_tmpHistoryQuestionAnswerList);
        final String _tmpStatistics;
        _tmpStatistics = _cursor.getString(_cursorIndexOfStatistics);
        _result.setStatistics(_tmpStatistics);
        final int _tmpWrongCount;
        _tmpWrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _result.setWrongCount(_tmpWrongCount);
        final int _tmpAnswerCount;
        _tmpAnswerCount = _cursor.getInt(_cursorIndexOfAnswerCount);
        _result.setAnswerCount(_tmpAnswerCount);
        final String _tmpAdditionStemNotes;
        _tmpAdditionStemNotes = _cursor.getString(_cursorIndexOfAdditionStemNotes);
        _result.setAdditionStemNotes(_tmpAdditionStemNotes);
        final String _tmpAdditionStemNote;
        _tmpAdditionStemNote = _cursor.getString(_cursorIndexOfAdditionStemNote);
        _result.setAdditionStemNote(_tmpAdditionStemNote);
      } else {
        // No match yields null rather than an empty entity, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both steps run even if column
      // lookup or mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Performs the same lookup and mapping as the overload above, except that the second filter is
   * practiceType instead of dataChangeTime. Here the parameters already follow placeholder order:
   * queId, practiceType, userId.
   */
  @Override
  public ReDrawAnswerEntity query(String queId, String practiceType, int userId) {
    final String _sql = "SELECT `tb_NetAnswerEntity`.`question_id` AS `question_id`, `tb_NetAnswerEntity`.`id` AS `id`, `tb_NetAnswerEntity`.`userId` AS `userId`, `tb_NetAnswerEntity`.`hasMicroCourse` AS `hasMicroCourse`, `tb_NetAnswerEntity`.`hasSimilarQuestion` AS `hasSimilarQuestion`, `tb_NetAnswerEntity`.`practiceType` AS `practiceType`, `tb_NetAnswerEntity`.`businessId` AS `businessId`, `tb_NetAnswerEntity`.`createTime` AS `createTime`, `tb_NetAnswerEntity`.`updateTime` AS `updateTime`, `tb_NetAnswerEntity`.`dataChangeTime` AS `dataChangeTime`, `tb_NetAnswerEntity`.`mastered` AS `mastered`, `tb_NetAnswerEntity`.`knowledgeList` AS `knowledgeList`, `tb_NetAnswerEntity`.`labelList` AS `labelList`, `tb_NetAnswerEntity`.`historyQuestionAnswerList` AS `historyQuestionAnswerList`, `tb_NetAnswerEntity`.`statistics` AS `statistics`, `tb_NetAnswerEntity`.`wrongCount` AS `wrongCount`, `tb_NetAnswerEntity`.`answerCount` AS `answerCount`, `tb_NetAnswerEntity`.`stemNote` AS `stemNote`, `tb_NetAnswerEntity`.`stemNoteNew` AS `stemNoteNew` FROM tb_NetAnswerEntity WHERE id IN (?) AND practiceType IN(?) AND userId IN(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (queId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queId);
    }
    _argIndex = 2;
    // A null practiceType binds NULL, and IN (NULL) matches nothing, so the result is then null.
    if (practiceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, practiceType);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfHasMicroCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMicroCourse");
      final int _cursorIndexOfHasSimilarQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSimilarQuestion");
      final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
      final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDataChangeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dataChangeTime");
      final int _cursorIndexOfMastered = CursorUtil.getColumnIndexOrThrow(_cursor, "mastered");
      final int _cursorIndexOfKnowledgeList = CursorUtil.getColumnIndexOrThrow(_cursor, "knowledgeList");
      final int _cursorIndexOfLabelList = CursorUtil.getColumnIndexOrThrow(_cursor, "labelList");
      final int _cursorIndexOfHistoryQuestionAnswerList = CursorUtil.getColumnIndexOrThrow(_cursor, "historyQuestionAnswerList");
      final int _cursorIndexOfStatistics = CursorUtil.getColumnIndexOrThrow(_cursor, "statistics");
      final int _cursorIndexOfWrongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongCount");
      final int _cursorIndexOfAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "answerCount");
      final int _cursorIndexOfAdditionStemNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "stemNote");
      final int _cursorIndexOfAdditionStemNote = CursorUtil.getColumnIndexOrThrow(_cursor, "stemNoteNew");
      final ReDrawAnswerEntity _result;
      // Again only the first matching row is mapped, and any extra matches are dropped.
      if (_cursor.moveToFirst()) {
        _result = new ReDrawAnswerEntity();
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _result.setQuestionId(_tmpQuestionId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final boolean _tmpHasMicroCourse;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasMicroCourse);
        _tmpHasMicroCourse = _tmp != 0;
        _result.setHasMicroCourse(_tmpHasMicroCourse);
        final int _tmpHasSimilarQuestion;
        _tmpHasSimilarQuestion = _cursor.getInt(_cursorIndexOfHasSimilarQuestion);
        _result.setHasSimilarQuestion(_tmpHasSimilarQuestion);
        final String _tmpPracticeType;
        _tmpPracticeType = _cursor.getString(_cursorIndexOfPracticeType);
        _result.setPracticeType(_tmpPracticeType);
        final String _tmpBusinessId;
        _tmpBusinessId = _cursor.getString(_cursorIndexOfBusinessId);
        _result.setBusinessId(_tmpBusinessId);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpDataChangeTime;
        _tmpDataChangeTime = _cursor.getString(_cursorIndexOfDataChangeTime);
        _result.setDataChangeTime(_tmpDataChangeTime);
        final boolean _tmpMastered;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMastered);
        _tmpMastered = _tmp_1 != 0;
        _result.setMastered(_tmpMastered);
        final String _tmpKnowledgeList;
        _tmpKnowledgeList = _cursor.getString(_cursorIndexOfKnowledgeList);
        _result.setKnowledgeList(_tmpKnowledgeList);
        final String _tmpLabelList;
        _tmpLabelList = _cursor.getString(_cursorIndexOfLabelList);
        _result.setLabelList(_tmpLabelList);
        final String _tmpHistoryQuestionAnswerList;
        _tmpHistoryQuestionAnswerList = _cursor.getString(_cursorIndexOfHistoryQuestionAnswerList);
        _result.setHistoryQuestionAnswerList(_tmpHistoryQuestionAnswerList);
        final String _tmpStatistics;
        _tmpStatistics = _cursor.getString(_cursorIndexOfStatistics);
        _result.setStatistics(_tmpStatistics);
        final int _tmpWrongCount;
        _tmpWrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _result.setWrongCount(_tmpWrongCount);
        final int _tmpAnswerCount;
        _tmpAnswerCount = _cursor.getInt(_cursorIndexOfAnswerCount);
        _result.setAnswerCount(_tmpAnswerCount);
        final String _tmpAdditionStemNotes;
        _tmpAdditionStemNotes = _cursor.getString(_cursorIndexOfAdditionStemNotes);
        _result.setAdditionStemNotes(_tmpAdditionStemNotes);
        final String _tmpAdditionStemNote;
        _tmpAdditionStemNote = _cursor.getString(_cursorIndexOfAdditionStemNote);
        _result.setAdditionStemNote(_tmpAdditionStemNote);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Frees the cursor and the pooled statement even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
