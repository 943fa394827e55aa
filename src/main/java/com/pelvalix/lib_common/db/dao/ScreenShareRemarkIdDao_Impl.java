/*
 * Implements ScreenShareRemarkIdDao on a Room database for the tb_share_remark_id table. Three
 * adapters built in the constructor handle insert, delete and update, and each write method runs
 * its batch in one transaction. findOne runs a pooled three-argument query and copies the first
 * matching row into a bean through its setters. The parent's getOneScreenShareRemarkId calls
 * findOne and then addQuestionAnswerRemarkId, so these two methods carry its get-or-create
 * behaviour.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.ScreenShareRemarkIdBean;

@SuppressWarnings("unchecked")
public final class ScreenShareRemarkIdDao_Impl extends ScreenShareRemarkIdDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfScreenShareRemarkIdBean;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScreenShareRemarkIdBean;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfScreenShareRemarkIdBean;

    public ScreenShareRemarkIdDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE replaces a row that conflicts on a constraint, and nullif(?, 0) stores
        // a NULL id when the bean's id is 0. userId and remarkType are bound as longs and are
        // never null.
        this.__insertionAdapterOfScreenShareRemarkIdBean = new EntityInsertionAdapter<ScreenShareRemarkIdBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_share_remark_id`(`id`,`uuid`,`userId`,`remarkId`,`remarkType`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScreenShareRemarkIdBean value) {
                stmt.bindLong(1, value.getId());
                if (value.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUuid());
                }

                stmt.bindLong(3, value.getUserId());
                if (value.getRemarkId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemarkId());
                }

                stmt.bindLong(5, value.getRemarkType());
            }
        };
        // Deletes match only on id, so the other fields of the passed beans are ignored; a bean
        // whose id matches no row deletes nothing.
        this.__deletionAdapterOfScreenShareRemarkIdBean = new EntityDeletionOrUpdateAdapter<ScreenShareRemarkIdBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_share_remark_id` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScreenShareRemarkIdBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // The id fills positions 1 and 6 from the same getter, so the row is found and rewritten
        // in place without its id changing.
        this.__updateAdapterOfScreenShareRemarkIdBean = new EntityDeletionOrUpdateAdapter<ScreenShareRemarkIdBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tb_share_remark_id` SET `id` = ?,`uuid` = ?,`userId` = ?,`remarkId` = ?,`remarkType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScreenShareRemarkIdBean value) {
                stmt.bindLong(1, value.getId());
                if (value.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUuid());
                }

                stmt.bindLong(3, value.getUserId());
                if (value.getRemarkId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemarkId());
                }

                stmt.bindLong(5, value.getRemarkType());
                stmt.bindLong(6, value.getId());
            }
        };
    }

    /**
     * Returns one row id per bean in argument order. An exception skips setTransactionSuccessful,
     * so endTransaction rolls back the batch.
     */
    @Override
    public long[] addQuestionAnswerRemarkId(ScreenShareRemarkIdBean... attemptDoneBeans) {
        this.__db.beginTransaction();

        long[] _ids;
        try {
            long[] _result = this.__insertionAdapterOfScreenShareRemarkIdBean.insertAndReturnIdsArray(attemptDoneBeans);
            this.__db.setTransactionSuccessful();
            _ids = _result;
        } finally {
            this.__db.endTransaction();
        }

        return _ids;
    }

    /**
     * Returns the total rows deleted, e.g. two beans of which one has an existing id give 1. All
     * deletes commit or roll back together.
     */
    @Override
    public int delete(ScreenShareRemarkIdBean... attemptDoneBeans) {
        this.__db.beginTransaction();

        int _count;
        try {
            int _total = 0 + this.__deletionAdapterOfScreenShareRemarkIdBean.handleMultiple(attemptDoneBeans);
            this.__db.setTransactionSuccessful();
            _count = _total;
        } finally {
            this.__db.endTransaction();
        }

        return _count;
    }

    /**
     * Sums the rows changed over all beans within one transaction.
     */
    @Override
    public int update(ScreenShareRemarkIdBean... attemptDoneBeans) {
        this.__db.beginTransaction();

        int _count;
        try {
            int _total = 0 + this.__updateAdapterOfScreenShareRemarkIdBean.handleMultiple(attemptDoneBeans);
            this.__db.setTransactionSuccessful();
            _count = _total;
        } finally {
            this.__db.endTransaction();
        }

        return _count;
    }

    /**
     * All three conditions must match. A null uuid binds NULL, and uuid = NULL is never true, so
     * the result is null.
     */
    @Override
    public ScreenShareRemarkIdBean findOne(String uuid, int remarkType, int userId) {
        String _sql = "SELECT * FROM tb_share_remark_id WHERE uuid = ? and remarkType = ? and userId = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }

        _statement.bindLong(2, remarkType);
        _statement.bindLong(3, userId);
        Cursor _cursor = this.__db.query(_statement);

        ScreenShareRemarkIdBean _bean;
        try {
            // Column lookups throw if the result lacks a column, before any row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            int _cursorIndexOfRemarkId = _cursor.getColumnIndexOrThrow("remarkId");
            int _cursorIndexOfRemarkType = _cursor.getColumnIndexOrThrow("remarkType");
            ScreenShareRemarkIdBean _result;
            // Only the first matching row is copied. With no match the method returns null, and
            // the parent helper then creates a new id.
            if (_cursor.moveToFirst()) {
                _result = new ScreenShareRemarkIdBean();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setUuid(_cursor.getString(_cursorIndexOfUuid));
                _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _result.setRemarkId(_cursor.getString(_cursorIndexOfRemarkId));
                _result.setRemarkType(_cursor.getInt(_cursorIndexOfRemarkType));
            } else {
                _result = null;
            }

            _bean = _result;
        } finally {
            // The cursor and the pooled statement are released even when mapping throws.
            _cursor.close();
            _statement.release();
        }

        return _bean;
    }
}
