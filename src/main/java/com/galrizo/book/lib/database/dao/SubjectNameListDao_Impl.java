/*
 * Saves and reads SubjectNameListEntity rows, each holding an id and a noteListSubject string, in
 * tb_SubjectNameListEntity through the given RoomDatabase. The constructor prepares one insert
 * adapter, which save runs inside a transaction. query binds one string to a SELECT and maps each
 * returned row to a new entity by column name.
 */
package com.galrizo.book.lib.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.book.lib.database.entity.SubjectNameListEntity;

import java.util.ArrayList;
import java.util.List;

public final class SubjectNameListDao_Impl implements SubjectNameListDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<SubjectNameListEntity> __insertionAdapterOfSubjectNameListEntity;

    public SubjectNameListDao_Impl(RoomDatabase _db) {
        this.db = _db;
        __insertionAdapterOfSubjectNameListEntity = new EntityInsertionAdapter<SubjectNameListEntity>(_db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes an existing row that clashes on a unique or primary key
                // before inserting, so a second save with a clashing key keeps only the later
                // values.
                return "INSERT OR REPLACE INTO `tb_SubjectNameListEntity` (`id`,`noteListSubject`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectNameListEntity value) {
                // bindString does not take null, so each nullable column is bound with bindNull
                // when its getter returns null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getNoteListSubject() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNoteListSubject());
                }
            }
        };
    }

    @Override
    public void save(SubjectNameListEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // endTransaction in finally commits only when setTransactionSuccessful was reached; an
        // exception from insert leaves the transaction to roll back.
        try {
            __insertionAdapterOfSubjectNameListEntity.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<SubjectNameListEntity> query(String ids) {
        // The FROM name differs in letter case from the quoted table name, which SQLite resolves
        // case-insensitively. ids is bound as one value, so a null ids matches nothing.
        final String _sql = "SELECT `tb_SubjectNameListEntity`.`id` AS `id`, `tb_SubjectNameListEntity`.`noteListSubject` AS `noteListSubject` FROM tb_subjectnamelistentity WHERE id IN (?)";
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNoteListSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "noteListSubject");
            // The list is sized by row count, and an empty list is returned when no row matches.
            final List<SubjectNameListEntity> _result = new ArrayList<SubjectNameListEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SubjectNameListEntity _item;
                _item = new SubjectNameListEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNoteListSubject;
                _tmpNoteListSubject = _cursor.getString(_cursorIndexOfNoteListSubject);
                _item.setNoteListSubject(_tmpNoteListSubject);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even if a column lookup
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
