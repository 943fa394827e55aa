/*
 * Persists answer rows of tb_trainingAnswer, nine columns per row, through the RoomDatabase given
 * to the constructor. The constructor prepares an insert adapter, an entity delete adapter that
 * matches six columns, and a shared delete-by-trainingId statement. Each write method binds values
 * and runs one of these inside a transaction, so an array commits or rolls back as a whole. query
 * fetches every row of one trainingId, and queryBatch builds its SQL at call time to match several
 * trainingIds within one region. Both copy each row into a new TrainingAnswerEntity, finding
 * columns by name.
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

import com.galrizo.book.lib.database.entity.TrainingAnswerEntity;

import java.util.ArrayList;
import java.util.List;

public final class TrainingAnswerDao_Impl implements TrainingAnswerDao {
    /**
     * Handle for all transactions and queries. The two adapters and the shared statement are
     * created against it, so they must not outlive it.
     */
    private final RoomDatabase db;

    private final EntityInsertionAdapter<TrainingAnswerEntity> __insertionAdapterOfTrainingAnswerEntity;

    /**
     * Deletes one row per entity by matching trainingId, stemId, region, regionIndex, order and
     * contentType. questionId, question_type and content play no part in the match.
     */
    private final EntityDeletionOrUpdateAdapter<TrainingAnswerEntity> __deletionAdapterOfTrainingAnswerEntity;

    /**
     * One compiled DELETE reused across calls to delete(String); every acquire must be paired with
     * a release so that later calls can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public TrainingAnswerDao_Impl(RoomDatabase _db) {
        this.db = _db;
        __insertionAdapterOfTrainingAnswerEntity = new EntityInsertionAdapter<TrainingAnswerEntity>(_db) {
            @Override
            public String createQuery() {
                // The column list fixes bind indexes 1 to 9, and bind below must follow the same
                // order. `order` is quoted because ORDER is an SQL keyword. OR REPLACE swaps out
                // any row that clashes on a unique or primary key.
                return "INSERT OR REPLACE INTO `tb_trainingAnswer` (`trainingId`,`questionId`,`question_type`,`stemId`,`order`,`region`,`regionIndex`,`contentType`,`content`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingAnswerEntity value) {
                // Each string getter that returns null goes through bindNull, because bindString
                // does not accept null.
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
                // regionIndex is a primitive int, so index 7 is always bound as a number and never
                // NULL.
                stmt.bindLong(7, value.getRegionIndex());
                if (value.getContentType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getContentType());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getContent());
                }
            }
        };
        this.__deletionAdapterOfTrainingAnswerEntity = new EntityDeletionOrUpdateAdapter<TrainingAnswerEntity>(_db) {
            @Override
            public String createQuery() {
                // Each of the six tests is an equality test. If any bound string is null, say
                // stemId, that test becomes `stemId = NULL`, which is never true, so that entity
                // removes nothing.
                return "DELETE FROM `tb_trainingAnswer` WHERE `trainingId` = ? AND `stemId` = ? AND `region` = ? AND `regionIndex` = ? AND `order` = ? AND `contentType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingAnswerEntity value) {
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
                // Index 4 here is regionIndex, in the same order as the WHERE clause above rather
                // than the insert order.
                stmt.bindLong(4, value.getRegionIndex());
                if (value.getOrder() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getOrder());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContentType());
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                // The parentheses only group the single placeholder, so this equals trainingId = ?
                // and removes every answer of that training at once.
                final String _query = "DELETE FROM tb_trainingAnswer WHERE trainingId = (?)";
                return _query;
            }
        };
    }

    @Override
    public void save(TrainingAnswerEntity[] entitys) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole array goes in one transaction. If the third of five inserts throws, the
            // first two are rolled back too.
            __insertionAdapterOfTrainingAnswerEntity.insert(entitys);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(TrainingAnswerEntity[] entitys) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handleMultiple runs the delete once per array element. The surrounding transaction
            // makes all of those deletions take effect together or not at all.
            __deletionAdapterOfTrainingAnswerEntity.handleMultiple(entitys);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(String trainingId) {
        db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction begins. The release in
        // finally returns it to the SharedSQLiteStatement even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (trainingId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, trainingId);
        }
        db.beginTransaction();
        try {
            // The affected-row count this returns is discarded. A null trainingId binds NULL and
            // removes no row.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public List<TrainingAnswerEntity> query(String trainingId) {
        // There is no ORDER BY, so rows come back in whatever order SQLite produces; a null
        // trainingId yields an empty list.
        final String _sql = "SELECT `tb_trainingAnswer`.`trainingId` AS `trainingId`, `tb_trainingAnswer`.`questionId` AS `questionId`, `tb_trainingAnswer`.`question_type` AS `question_type`, `tb_trainingAnswer`.`stemId` AS `stemId`, `tb_trainingAnswer`.`order` AS `order`, `tb_trainingAnswer`.`region` AS `region`, `tb_trainingAnswer`.`regionIndex` AS `regionIndex`, `tb_trainingAnswer`.`contentType` AS `contentType`, `tb_trainingAnswer`.`content` AS `content` FROM tb_trainingAnswer WHERE trainingId = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (trainingId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, trainingId);
        }

        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Every index is resolved once, before the loop. A column missing from the result
            // throws IllegalArgumentException here.
            final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            // The list is presized from the cursor's count, and an empty list is returned when no
            // answer exists.
            final List<TrainingAnswerEntity> _result = new ArrayList<TrainingAnswerEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TrainingAnswerEntity _item;
                _item = new TrainingAnswerEntity();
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
                // regionIndex is the one numeric column and is read with getInt; every other field
                // is read as a string.
                _tmpRegionIndex = _cursor.getInt(_cursorIndexOfRegionIndex);
                _item.setRegionIndex(_tmpRegionIndex);
                final String _tmpContentType;
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.setContent(_tmpContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs in every case: the cursor is closed and the pooled query released, so neither
            // leaks if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * trainingIds must not be null, because its length sizes the placeholder list. regionIds fills
     * the single placeholder after it.
     */
    @Override
    public List<TrainingAnswerEntity> queryBatch(String[] trainingIds, String regionIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_trainingAnswer WHERE trainingId IN (");
        // Example: three ids produce "SELECT * FROM tb_trainingAnswer WHERE trainingId IN (?,?,?)
        // AND region =(?)" with four arguments, the ids at indexes 1 to 3 and regionIds at 4. An
        // empty array gives IN (), which SQLite treats as false, so no row is returned.
        final int _inputSize = trainingIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND region =(");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        // The query is acquired with 1 + length argument slots, and each slot is bound below
        // before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : trainingIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            // Advances once per id, so null elements still use up a slot and keep later ids
            // aligned.
            _argIndex++;
        }
        // Sets the index to the slot right after the last id, where the region placeholder sits;
        // for three ids that is 4.
        _argIndex = 1 + _inputSize;
        // A null regionIds binds NULL, and region = NULL is never true, so the result is empty.
        if (regionIds == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, regionIds);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // SELECT * returns columns in table order, so each index is found by name rather than
            // assumed. A missing column throws before any row is read.
            final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "question_type");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRegionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "regionIndex");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            // The list is sized from the row count; with no match, an empty list is returned.
            final List<TrainingAnswerEntity> _result = new ArrayList<TrainingAnswerEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TrainingAnswerEntity _item_1;
                _item_1 = new TrainingAnswerEntity();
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
                final String _tmpContentType;
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                _item_1.setContentType(_tmpContentType);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item_1.setContent(_tmpContent);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
