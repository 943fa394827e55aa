/*
 * Stores timer records, each tied to a receivedId, in tb_AnswerTimerBean through Room. insert
 * writes or replaces records in a transaction. delete removes the record for one id using a
 * precompiled statement that is reused across calls. query reads back at most one record, or null.
 * The submitted flag travels as 1 or 0 in both directions.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.entity.AnswerTimerBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnswerTimerDao_Impl implements AnswerTimerDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AnswerTimerBean> __insertionAdapterOfAnswerTimerBean;

    // Holds the compiled DELETE so repeated deletes reuse it; each use must acquire it and later
    // release it.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public AnswerTimerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnswerTimerBean = new EntityInsertionAdapter<AnswerTimerBean>(__db) {
            @Override
            public String createQuery() {
                // A row that clashes with an existing constraint is replaced instead of failing
                // the insert.
                return "INSERT OR REPLACE INTO `tb_AnswerTimerBean` (`receivedId`,`timeCount`,`isSubmit`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerTimerBean value) {
                // receivedId and timeCount are bound without null checks, so their getters must
                // return values.
                stmt.bindLong(1, value.getReceivedId());
                stmt.bindLong(2, value.getTimeCount());
                // SQLite has no boolean type, so true is stored as 1 and false as 0; query turns
                // any non-zero value back into true.
                final int _tmp = value.isSubmit() ? 1 : 0;
                stmt.bindLong(3, _tmp);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tb_AnswerTimerBean WHERE receivedId = (?)";
                return _query;
            }
        };
    }

    @Override
    public void insert(final AnswerTimerBean... answerTimerBeans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAnswerTimerBean.insert(answerTimerBeans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // The statement is acquired before the transaction and released only after endTransaction, so
    // no other delete can reuse it mid-run. A null id binds NULL and deletes nothing.
    @Override
    public void delete(Long receivedId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (receivedId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, receivedId);
        }
        __db.beginTransaction();
        try {
            // Deleting zero rows is not an error, and the returned count is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public AnswerTimerBean query(long receivedId) {
        // LIMIT 1 stops at the first match, so at most one bean comes back even if several rows
        // share the id.
        final String _sql = "SELECT * FROM tb_AnswerTimerBean WHERE receivedId = (?) LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, receivedId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfTimeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCount");
            final int _cursorIndexOfIsSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubmit");
            final AnswerTimerBean _result;
            // When no row exists, moveToFirst returns false and the method returns null, which
            // callers must handle.
            if (_cursor.moveToFirst()) {
                _result = new AnswerTimerBean();
                _result.setReceivedId(_cursor.getLong(_cursorIndexOfReceivedId));
                _result.setTimeCount(_cursor.getLong(_cursorIndexOfTimeCount));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSubmit);
                // Any non-zero stored value reads as true; for example, 1 gives true and 0 gives
                // false.
                _result.setSubmit(_tmp != 0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
