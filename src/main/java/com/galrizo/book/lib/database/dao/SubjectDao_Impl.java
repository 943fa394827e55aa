/*
 * Stores, deletes and looks up SubjectEntity rows in tb_SubjectEntity through the RoomDatabase
 * passed to the constructor. The constructor builds two reusable adapters: one writes the id, page
 * and subjectPageData columns, and the other deletes by id. save and delete each wrap one adapter
 * call in its own transaction. query runs a one-argument SELECT and copies every result row into a
 * new SubjectEntity.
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

import com.galrizo.book.lib.database.entity.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

public final class SubjectDao_Impl implements SubjectDao {
    /**
     * Shared by every method; the adapters below are built on the same database, so all work here
     * goes through one connection pool and transaction state.
     */
    private final RoomDatabase db;

    /**
     * Binds the three columns in the INSERT's placeholder order. OR REPLACE removes any existing
     * row that clashes on a unique or primary key and then inserts the new one, instead of
     * failing.
     */
    private final EntityInsertionAdapter<SubjectEntity> __insertionAdapterOfSubjectEntity;

    private final EntityDeletionOrUpdateAdapter<SubjectEntity> __deletionAdapterOfSubjectEntity;

    public SubjectDao_Impl(RoomDatabase _db) {
        this.db = _db;
        __insertionAdapterOfSubjectEntity = new EntityInsertionAdapter<SubjectEntity>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_SubjectEntity` (`id`,`page`,`subjectPageData`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectEntity value) {
                // bindString does not accept null, so a null id or subjectPageData is bound with
                // bindNull instead; page is a primitive and is always bound as a long.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getPage());
                if (value.getSubjectPageData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSubjectPageData());
                }
            }
        };
        this.__deletionAdapterOfSubjectEntity = new EntityDeletionOrUpdateAdapter<SubjectEntity>(_db) {
            @Override
            public String createQuery() {
                // An entity whose id is null binds NULL here, and `id = NULL` is never true, so it
                // deletes no row.
                return "DELETE FROM `tb_SubjectEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
    }

    @Override
    public void save(SubjectEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back rather than committing it.
        try {
            __insertionAdapterOfSubjectEntity.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(SubjectEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            __deletionAdapterOfSubjectEntity.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<SubjectEntity> query(String ids) {
        // ids fills the single placeholder as one value, so IN (?) behaves like id = ids. A
        // comma-separated string is compared as one whole id, and a null ids matches no row.
        final String _sql = "SELECT `tb_SubjectEntity`.`id` AS `id`, `tb_SubjectEntity`.`page` AS `page`, `tb_SubjectEntity`.`subjectPageData` AS `subjectPageData` FROM tb_SubjectEntity WHERE id IN (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (ids == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ids);
        }

        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from
            // the result, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            final int _cursorIndexOfSubjectPageData = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectPageData");
            // The list is presized from the row count. When nothing matches, the loop never runs
            // and an empty list, not null, is returned.
            final List<SubjectEntity> _result = new ArrayList<SubjectEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SubjectEntity _item;
                _item = new SubjectEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpPage;
                _tmpPage = _cursor.getInt(_cursorIndexOfPage);
                _item.setPage(_tmpPage);
                final String _tmpSubjectPageData;
                _tmpSubjectPageData = _cursor.getString(_cursorIndexOfSubjectPageData);
                _item.setSubjectPageData(_tmpSubjectPageData);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
