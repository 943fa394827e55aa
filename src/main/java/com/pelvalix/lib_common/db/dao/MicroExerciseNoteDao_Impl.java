/*
 * Implements MicroExerciseNoteDao on a Room database for the tb_micro_exercise_note table, using
 * prepared insert and update adapters plus two shared delete statements that are built once in the
 * constructor. Writes run in transactions, and reads run pooled queries whose rows are mapped back
 * to beans. Each row holds an id, a text key_ and a binary note_ column, which is written with
 * bindBlob and read back with getBlob as a byte array.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.MicroExerciseNoteBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MicroExerciseNoteDao_Impl extends MicroExerciseNoteDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfMicroExerciseNoteBean;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMicroExerciseNoteBean;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MicroExerciseNoteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE replaces a row that conflicts on a constraint. nullif(?, 0) stores a
        // NULL id for a bean whose id is 0 and keeps any other id unchanged.
        this.__insertionAdapterOfMicroExerciseNoteBean = new EntityInsertionAdapter<MicroExerciseNoteBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_micro_exercise_note`(`id`,`key_`,`note_`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MicroExerciseNoteBean value) {
                stmt.bindLong(1, value.getId());
                if (value.getKey_() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey_());
                }

                // A null note is stored as SQL NULL; otherwise the byte array goes into column 3
                // as a blob.
                if (value.getNote_() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, value.getNote_());
                }

            }
        };
        // Position 1 rewrites the id and position 4 finds the row by that same id, so update never
        // changes the id itself.
        this.__updateAdapterOfMicroExerciseNoteBean = new EntityDeletionOrUpdateAdapter<MicroExerciseNoteBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tb_micro_exercise_note` SET `id` = ?,`key_` = ?,`note_` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MicroExerciseNoteBean value) {
                stmt.bindLong(1, value.getId());
                if (value.getKey_() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKey_());
                }

                if (value.getNote_() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, value.getNote_());
                }

                stmt.bindLong(4, value.getId());
            }
        };
        // Shared statement reused by delete; a null key binds NULL and so matches no row.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_micro_exercise_note WHERE key_ = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_micro_exercise_note";
            }
        };
    }

    /**
     * Inserts every bean in a single transaction and returns their row ids in argument order. An
     * exception skips setTransactionSuccessful, so endTransaction undoes the whole batch.
     */
    @Override
    public long[] add(MicroExerciseNoteBean... microExerciseNoteBeans) {
        this.__db.beginTransaction();

        long[] _ids;
        try {
            long[] _result = this.__insertionAdapterOfMicroExerciseNoteBean.insertAndReturnIdsArray(microExerciseNoteBeans);
            this.__db.setTransactionSuccessful();
            _ids = _result;
        } finally {
            this.__db.endTransaction();
        }

        return _ids;
    }

    /**
     * Sums the rows changed for each bean, so a bean whose id matches nothing adds 0. The batch
     * commits or rolls back as one.
     */
    @Override
    public int update(MicroExerciseNoteBean... microExerciseNoteBeans) {
        this.__db.beginTransaction();

        int _count;
        try {
            int _total = 0 + this.__updateAdapterOfMicroExerciseNoteBean.handleMultiple(microExerciseNoteBeans);
            this.__db.setTransactionSuccessful();
            _count = _total;
        } finally {
            this.__db.endTransaction();
        }

        return _count;
    }

    /**
     * Returns how many rows had this key_, for example 0 when none exist. The statement is
     * released in finally after the transaction ends.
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
            this.__preparedStmtOfDelete.release(_stmt);
        }

        return _count;
    }

    /**
     * Deletes every note row in one transaction and releases the shared statement even on failure.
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
    public MicroExerciseNoteBean find(String key_) {
        String _sql = "SELECT * FROM tb_micro_exercise_note WHERE key_ = ?";
        // One argument slot for the key; a null key binds NULL, so the lookup finds nothing and
        // returns null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key_ == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key_);
        }

        Cursor _cursor = this.__db.query(_statement);

        MicroExerciseNoteBean _bean;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfKey_ = _cursor.getColumnIndexOrThrow("key_");
            int _cursorIndexOfNote_ = _cursor.getColumnIndexOrThrow("note_");
            MicroExerciseNoteBean _result;
            // Reads only the first matching row. The id is set after construction because the
            // constructor takes just key_ and note_.
            if (_cursor.moveToFirst()) {
                String _tmpKey_ = _cursor.getString(_cursorIndexOfKey_);
                byte[] _tmpNote_ = _cursor.getBlob(_cursorIndexOfNote_);
                _result = new MicroExerciseNoteBean(_tmpKey_, _tmpNote_);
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
    public List<MicroExerciseNoteBean> findAll() {
        String _sql = "SELECT * FROM tb_micro_exercise_note";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfKey_ = _cursor.getColumnIndexOrThrow("key_");
            int _cursorIndexOfNote_ = _cursor.getColumnIndexOrThrow("note_");
            // The list is presized to the cursor count and stays empty, not null, when the table
            // has no rows.
            _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _item_key_ = _cursor.getString(_cursorIndexOfKey_);
                byte[] _item_note_ = _cursor.getBlob(_cursorIndexOfNote_);
                MicroExerciseNoteBean _item = new MicroExerciseNoteBean(_item_key_, _item_note_);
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
