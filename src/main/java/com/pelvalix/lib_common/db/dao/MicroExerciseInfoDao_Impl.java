/*
 * Data access for the tb_micro_exercise_info table, implementing MicroExerciseInfoDao against a
 * Room database. The constructor builds one insert adapter, one update adapter and two shared
 * delete statements, which the write methods reuse. Each write runs in its own transaction, while
 * find and findAll run pooled read queries and map each row back into a MicroExerciseInfoBean.
 * Updates match rows by the numeric id, and single deletes and lookups match by the key_ column.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.MicroExerciseInfoBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MicroExerciseInfoDao_Impl extends MicroExerciseInfoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfMicroExerciseInfoBean;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMicroExerciseInfoBean;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MicroExerciseInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means a bean that conflicts with an existing row on a constraint
        // replaces that row instead of failing. nullif(?, 0) turns an id of 0 into NULL, so a bean
        // with id 0 is written with a NULL id while a bean with id 7 keeps 7.
        this.__insertionAdapterOfMicroExerciseInfoBean = new EntityInsertionAdapter<MicroExerciseInfoBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_micro_exercise_info`(`id`,`key_`,`data_`,`note_key`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MicroExerciseInfoBean value) {
                stmt.bindLong(1, value.getId());
                // Nullable text fields are bound as SQL NULL instead of going through bindString;
                // positions 2 to 4 follow the column order of the INSERT above.
                if (value.getKey_() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey_());
                }

                if (value.getData_() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getData_());
                }

                if (value.getNote_key() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNote_key());
                }

            }
        };
        // The id is bound twice from the same getter: position 1 sets it and position 5 selects
        // the row. An update therefore never changes a row's id, and a bean whose id matches no
        // row updates nothing.
        this.__updateAdapterOfMicroExerciseInfoBean = new EntityDeletionOrUpdateAdapter<MicroExerciseInfoBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tb_micro_exercise_info` SET `id` = ?,`key_` = ?,`data_` = ?,`note_key` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MicroExerciseInfoBean value) {
                stmt.bindLong(1, value.getId());
                if (value.getKey_() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey_());
                }

                if (value.getData_() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getData_());
                }

                if (value.getNote_key() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNote_key());
                }

                stmt.bindLong(5, value.getId());
            }
        };
        // Compiled once and shared; delete and deleteAll acquire it, bind their arguments and
        // release it after each use.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_micro_exercise_info WHERE key_ = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_micro_exercise_info";
            }
        };
    }

    /**
     * All beans go in one transaction and the returned array holds one row id per bean, in
     * argument order. If any insert throws, setTransactionSuccessful is skipped, so endTransaction
     * rolls back every insert of the call.
     */
    @Override
    public long[] add(MicroExerciseInfoBean... microExerciseInfoBeans) {
        this.__db.beginTransaction();

        long[] _ids;
        try {
            long[] _result = this.__insertionAdapterOfMicroExerciseInfoBean.insertAndReturnIdsArray(microExerciseInfoBeans);
            this.__db.setTransactionSuccessful();
            _ids = _result;
        } finally {
            this.__db.endTransaction();
        }

        return _ids;
    }

    /**
     * Returns the total rows changed across all beans, e.g. 3 beans of which 2 exist give 2. A
     * failure part way rolls back the whole call.
     */
    @Override
    public int update(MicroExerciseInfoBean... microExerciseInfoBeans) {
        this.__db.beginTransaction();

        int _count;
        try {
            int _total = 0 + this.__updateAdapterOfMicroExerciseInfoBean.handleMultiple(microExerciseInfoBeans);
            this.__db.setTransactionSuccessful();
            _count = _total;
        } finally {
            this.__db.endTransaction();
        }

        return _count;
    }

    /**
     * A null key is bound as NULL, and since key_ = NULL is never true in SQL, it deletes nothing
     * and returns 0.
     */
    @Override
    public int delete(String key_) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        this.__db.beginTransaction();

        int _count;
        try {
            if (key_ == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, key_);
            }

            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            _count = _result;
        } finally {
            this.__db.endTransaction();
            // Releasing in finally returns the shared statement even when the delete throws, so
            // later calls can acquire it again.
            this.__preparedStmtOfDelete.release(_stmt);
        }

        return _count;
    }

    /**
     * Empties the table with one statement in one transaction and does not report how many rows
     * were removed.
     */
    @Override
    public void deleteAll() {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    @Override
    public MicroExerciseInfoBean find(String key_) {
        String _sql = "SELECT * FROM tb_micro_exercise_info WHERE key_ = ?";
        // Pooled query sized for one argument; the release in the finally block hands it back to
        // the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key_ == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key_);
        }

        Cursor _cursor = this.__db.query(_statement);

        MicroExerciseInfoBean _bean;
        try {
            // getColumnIndexOrThrow throws if the result lacks any of these columns, before any
            // row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfKey_ = _cursor.getColumnIndexOrThrow("key_");
            int _cursorIndexOfData_ = _cursor.getColumnIndexOrThrow("data_");
            int _cursorIndexOfNoteKey = _cursor.getColumnIndexOrThrow("note_key");
            MicroExerciseInfoBean _result;
            // Only the first matching row is used, and further rows with the same key are ignored;
            // with no match the method returns null.
            if (_cursor.moveToFirst()) {
                String _tmpKey_ = _cursor.getString(_cursorIndexOfKey_);
                String _tmpData_ = _cursor.getString(_cursorIndexOfData_);
                String _tmpNoteKey = _cursor.getString(_cursorIndexOfNoteKey);
                _result = new MicroExerciseInfoBean(_tmpKey_, _tmpData_, _tmpNoteKey);
                // The constructor takes only the three text columns, so the id is set afterwards
                // from the row.
                _result.setId(_cursor.getInt(_cursorIndexOfId));
            } else {
                _result = null;
            }

            _bean = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _bean;
    }

    @Override
    public List<MicroExerciseInfoBean> findAll() {
        String _sql = "SELECT * FROM tb_micro_exercise_info";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfKey_ = _cursor.getColumnIndexOrThrow("key_");
            int _cursorIndexOfData_ = _cursor.getColumnIndexOrThrow("data_");
            int _cursorIndexOfNoteKey = _cursor.getColumnIndexOrThrow("note_key");
            // Presized to the row count; an empty table yields an empty list, not null.
            _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _item_key_ = _cursor.getString(_cursorIndexOfKey_);
                String _item_data_ = _cursor.getString(_cursorIndexOfData_);
                String _item_noteKey = _cursor.getString(_cursorIndexOfNoteKey);
                MicroExerciseInfoBean _item = new MicroExerciseInfoBean(_item_key_, _item_data_, _item_noteKey);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
