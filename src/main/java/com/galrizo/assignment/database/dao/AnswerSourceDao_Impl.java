/*
 * Stores and reads answer records in the tb_AssignmentAnswerBean table through Room. Writes go
 * through one shared insertion adapter that binds eleven columns in a fixed order, replaces
 * conflicting rows, and runs inside one transaction per call. Each read builds a pooled query,
 * binds receivedId first and any filter values after it, and maps each cursor row to a new
 * AnswerSourceBean with the same column-to-setter mapping. Each read closes its cursor and
 * releases its statement in a finally block. The database passed to the constructor, and the
 * adapter built from it, are the state every method shares.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.entity.AnswerSourceBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnswerSourceDao_Impl implements AnswerSourceDao {

    // Database every statement runs against; it also supplies the transactions and the thread
    // check made before each call.
    private final RoomDatabase __db;

    // Built once in the constructor and reused by both insert and save, so the INSERT text and the
    // binding logic live in one place.
    private final EntityInsertionAdapter<AnswerSourceBean> __insertionAdapterOfAnswerSourceBean;

    public AnswerSourceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnswerSourceBean = new EntityInsertionAdapter<AnswerSourceBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing key or unique constraint
                // overwrite that row instead of aborting the write. The column order here fixes
                // the parameter indices 1 to 11 used in bind.
                return "INSERT OR REPLACE INTO `tb_AssignmentAnswerBean` (`receivedId`,`questionId`,`questionType`,`stemId`,`order`,`objectiveAnswer`,`answer`,`contentType`,`positonIndex`,`positonRegion`,`remarkType`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable field is bound as SQL NULL when absent, because passing a null string
            // or unboxing a null number would throw. Index n must match the n-th column in the
            // INSERT list above.
            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerSourceBean value) {
                if (value.getReceivedId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getReceivedId());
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
                    stmt.bindLong(5, value.getOrder());
                }
                if (value.getObjectiveAnswer() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getObjectiveAnswer());
                }
                if (value.getAnswer() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAnswer());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getContentType());
                }
                // positonIndex is the only column bound without a null check, so whatever its
                // getter returns must be a usable number.
                stmt.bindLong(9, value.getAnswerPositonIndex());
                if (value.getAnswerPositonRegion() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAnswerPositonRegion());
                }
                if (value.getRemarkType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getRemarkType());
                }
            }
        };
    }

    // Inserts every given bean in one transaction, so either all rows are written or, if one
    // fails, none are. An empty argument list commits nothing.
    @Override
    public void insert(final AnswerSourceBean... answerSourceBeans) {
        // Room's check that this blocking call is not being made inside a suspending transaction;
        // it throws instead of running.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAnswerSourceBean.insert(answerSourceBeans);
            // Marks the work to be kept. If an exception skips this line, endTransaction in the
            // finally block rolls everything back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> save(AnswerSourceBean[] source) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one SQLite row id per bean, in the same order as source. An empty array
            // yields an empty list.
            List<Long> _result = __insertionAdapterOfAnswerSourceBean.insertAndReturnIdsList(source);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns every answer stored for one receivedId, in whatever order SQLite yields them, since
    // there is no ORDER BY. A null receivedId binds NULL, and because = never matches NULL the
    // list is then empty.
    @Override
    public List<AnswerSourceBean> query(String receivedId) {
        // The parentheses around ? are plain grouping and do not change the match.
        final String _sql = "SELECT * FROM tb_AssignmentAnswerBean WHERE receivedId = (?)";
        // Takes a pooled statement sized for one argument. It must be released in the finally
        // block so the pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        __db.assertNotSuspendingTransaction();
        // The false and null arguments mean the cursor is not copied into memory first and the
        // query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up by name once, before the loop. A renamed or dropped
            // column therefore fails here with an exception instead of reading the wrong column.
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfObjectiveAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswer");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfAnswerPositonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positonIndex");
            final int _cursorIndexOfAnswerPositonRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "positonRegion");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            // Presizing to the row count avoids regrowth. With no rows the result is an empty
            // list, never null.
            final List<AnswerSourceBean> _result = new ArrayList<AnswerSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AnswerSourceBean _item;
                _item = new AnswerSourceBean();
                _item.setReceivedId(_cursor.getString(_cursorIndexOfReceivedId));
                _item.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
                _item.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
                _item.setStemId(_cursor.getString(_cursorIndexOfStemId));
                // getInt gives no null for a NULL column, so the isNull check is what keeps a
                // missing order as null instead of a number.
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _item.setOrder(null);
                } else {
                    _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                }
                if (_cursor.isNull(_cursorIndexOfObjectiveAnswer)) {
                    _item.setObjectiveAnswer(null);
                } else {
                    _item.setObjectiveAnswer(_cursor.getInt(_cursorIndexOfObjectiveAnswer));
                }
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
                // positonIndex is read with no isNull check, matching how it is written in bind.
                _item.setAnswerPositonIndex(_cursor.getInt(_cursorIndexOfAnswerPositonIndex));
                _item.setAnswerPositonRegion(_cursor.getString(_cursorIndexOfAnswerPositonRegion));
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _item.setRemarkType(null);
                } else {
                    _item.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether or not the mapping throws, so the cursor is never left open and the
            // statement always goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Uses the same mapping as the one-argument query, narrowed to one remarkType. Rows whose
    // remarkType is NULL never match, because the value is bound as a number.
    @Override
    public List<AnswerSourceBean> query(String receivedId, int remarkType) {
        final String _sql = "SELECT * FROM tb_AssignmentAnswerBean WHERE receivedId = (?) AND remarkType = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // remarkType is a primitive int, so there is no null branch; for example, 2 is bound as
        // the integer parameter at index 2.
        _statement.bindLong(_argIndex, remarkType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfObjectiveAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswer");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfAnswerPositonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positonIndex");
            final int _cursorIndexOfAnswerPositonRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "positonRegion");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final List<AnswerSourceBean> _result = new ArrayList<AnswerSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AnswerSourceBean _item;
                _item = new AnswerSourceBean();
                _item.setReceivedId(_cursor.getString(_cursorIndexOfReceivedId));
                _item.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
                _item.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
                _item.setStemId(_cursor.getString(_cursorIndexOfStemId));
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _item.setOrder(null);
                } else {
                    _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                }
                if (_cursor.isNull(_cursorIndexOfObjectiveAnswer)) {
                    _item.setObjectiveAnswer(null);
                } else {
                    _item.setObjectiveAnswer(_cursor.getInt(_cursorIndexOfObjectiveAnswer));
                }
                _item.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
                _item.setAnswerPositonIndex(_cursor.getInt(_cursorIndexOfAnswerPositonIndex));
                _item.setAnswerPositonRegion(_cursor.getString(_cursorIndexOfAnswerPositonRegion));
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _item.setRemarkType(null);
                } else {
                    _item.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Builds the SQL at run time because the IN list needs one placeholder per question id. For
    // example, three ids give "questionId IN(?,?,?)" and an argument count of 4.
    @Override
    public List<AnswerSourceBean> query(String receivedId, String[] questionIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_AssignmentAnswerBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND questionId IN(");
        // A null array throws here before any SQL runs. An empty array yields "IN()", which SQLite
        // treats as matching nothing, so the result is empty.
        final int _inputSize = questionIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        // receivedId takes index 1, so question ids fill indices 2 through 1 + length; with three
        // ids those are 2, 3 and 4.
        _argIndex = 2;
        for (String _item : questionIds) {
            // A null id binds NULL, which never equals any questionId, so it adds no rows.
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
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfObjectiveAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswer");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfAnswerPositonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positonIndex");
            final int _cursorIndexOfAnswerPositonRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "positonRegion");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final List<AnswerSourceBean> _result = new ArrayList<AnswerSourceBean>(_cursor.getCount());
            // Each row is mapped to a fresh bean exactly as in the other queries.
            while (_cursor.moveToNext()) {
                final AnswerSourceBean _item_1;
                _item_1 = new AnswerSourceBean();
                _item_1.setReceivedId(_cursor.getString(_cursorIndexOfReceivedId));
                _item_1.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
                _item_1.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
                _item_1.setStemId(_cursor.getString(_cursorIndexOfStemId));
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _item_1.setOrder(null);
                } else {
                    _item_1.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                }
                if (_cursor.isNull(_cursorIndexOfObjectiveAnswer)) {
                    _item_1.setObjectiveAnswer(null);
                } else {
                    _item_1.setObjectiveAnswer(_cursor.getInt(_cursorIndexOfObjectiveAnswer));
                }
                _item_1.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item_1.setContentType(_cursor.getString(_cursorIndexOfContentType));
                _item_1.setAnswerPositonIndex(_cursor.getInt(_cursorIndexOfAnswerPositonIndex));
                _item_1.setAnswerPositonRegion(_cursor.getString(_cursorIndexOfAnswerPositonRegion));
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _item_1.setRemarkType(null);
                } else {
                    _item_1.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Filters by receivedId and two independent IN lists, so a row must match one of the question
    // ids and also one of the regions. For example, 2 ids and 3 regions give "IN(?,?) AND
    // positonRegion IN(?,?,?)" and 6 arguments in total.
    @Override
    public List<AnswerSourceBean> query(String receivedId, String[] questionId, String[] positonRegion) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_AssignmentAnswerBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND questionId IN(");
        final int _inputSize = questionId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND positonRegion IN(");
        final int _inputSize_1 = positonRegion.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count is 1 plus both list lengths, so that every placeholder in the built
        // SQL has a slot to bind into.
        final int _argCount = 1 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        for (String _item : questionId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Regions start right after the last question id. With 2 ids the start is 2 + 2 = 4, so
        // three regions take indices 4, 5 and 6 and the two ranges never overlap.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : positonRegion) {
            // A null region binds NULL, which never matches, so it narrows nothing and adds
            // nothing.
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfObjectiveAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswer");
            final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfAnswerPositonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positonIndex");
            final int _cursorIndexOfAnswerPositonRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "positonRegion");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final List<AnswerSourceBean> _result = new ArrayList<AnswerSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AnswerSourceBean _item_2;
                _item_2 = new AnswerSourceBean();
                _item_2.setReceivedId(_cursor.getString(_cursorIndexOfReceivedId));
                _item_2.setQuestionId(_cursor.getString(_cursorIndexOfQuestionId));
                _item_2.setQuestionType(_cursor.getString(_cursorIndexOfQuestionType));
                _item_2.setStemId(_cursor.getString(_cursorIndexOfStemId));
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _item_2.setOrder(null);
                } else {
                    _item_2.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                }
                if (_cursor.isNull(_cursorIndexOfObjectiveAnswer)) {
                    _item_2.setObjectiveAnswer(null);
                } else {
                    _item_2.setObjectiveAnswer(_cursor.getInt(_cursorIndexOfObjectiveAnswer));
                }
                _item_2.setAnswer(_cursor.getString(_cursorIndexOfAnswer));
                _item_2.setContentType(_cursor.getString(_cursorIndexOfContentType));
                _item_2.setAnswerPositonIndex(_cursor.getInt(_cursorIndexOfAnswerPositonIndex));
                _item_2.setAnswerPositonRegion(_cursor.getString(_cursorIndexOfAnswerPositonRegion));
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _item_2.setRemarkType(null);
                } else {
                    _item_2.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
                }
                _result.add(_item_2);
            }
            return _result;
        } finally {
            // Cleanup matches the other queries: the cursor is closed and the pooled statement is
            // released even if mapping fails.
            _cursor.close();
            _statement.release();
        }
    }
}
