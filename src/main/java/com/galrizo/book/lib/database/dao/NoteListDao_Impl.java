/*
 * Caches rows of tb_NoteListEntity, each holding an id, a page number, a subject code and a
 * response string. save upserts one entity in a transaction through an insertion adapter built
 * once in the constructor. query returns every row matching both an id and a subject code, copying
 * each column into a fresh NoteListEntity through its setters. No converter is involved: the
 * columns are stored as plain strings or an integer.
 */
package com.galrizo.book.lib.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.book.lib.database.entity.NoteListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NoteListDao_Impl implements NoteListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoteListEntity> __insertionAdapterOfNoteListEntity;

  public NoteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteListEntity = new EntityInsertionAdapter<NoteListEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, saving an entity whose key already exists overwrites the stored row, so
        // a later save replaces the earlier response instead of failing.
        return "INSERT OR REPLACE INTO `tb_NoteListEntity` (`id`,`page`,`subjectCode`,`note_list_response`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteListEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // page is bound as an integer with no null check; the other three columns bind NULL
        // whenever their getter returns null.
        stmt.bindLong(2, value.getPage());
        if (value.getSubjectCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectCode());
        }
        if (value.getNoteListResponse() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNoteListResponse());
        }
      }
    };
  }

  @Override
  public void save(NoteListEntity subjectList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entity is written. If the insert throws, the transaction ends without being
      // marked successful and is rolled back.
      __insertionAdapterOfNoteListEntity.insert(subjectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NoteListEntity> query(String id, String subjectCode) {
    // Both filters must hold: a row is returned only when id and subjectCode each equal the bound
    // arguments. Passing null for either argument yields no rows, since IN (NULL) never matches.
    final String _sql = "SELECT `tb_NoteListEntity`.`id` AS `id`, `tb_NoteListEntity`.`page` AS `page`, `tb_NoteListEntity`.`subjectCode` AS `subjectCode`, `tb_NoteListEntity`.`note_list_response` AS `note_list_response` FROM tb_NoteListEntity WHERE id IN (?) AND subjectCode IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Arguments are bound by position, so the index must follow the placeholder order in the SQL:
    // id first, subjectCode second.
    _argIndex = 2;
    if (subjectCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subjectCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by alias before iterating; a missing column throws
      // instead of reading the wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfSubjectCode = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectCode");
      final int _cursorIndexOfNoteListResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "note_list_response");
      final List<NoteListEntity> _result = new ArrayList<NoteListEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteListEntity _item;
        // Each row is rebuilt with the no-argument constructor and the four setters, one per
        // selected column.
        _item = new NoteListEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _item.setPage(_tmpPage);
        final String _tmpSubjectCode;
        _tmpSubjectCode = _cursor.getString(_cursorIndexOfSubjectCode);
        _item.setSubjectCode(_tmpSubjectCode);
        final String _tmpNoteListResponse;
        _tmpNoteListResponse = _cursor.getString(_cursorIndexOfNoteListResponse);
        _item.setNoteListResponse(_tmpNoteListResponse);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is released only after the cursor is closed, and both happen even if
      // mapping a row throws.
      _statement.release();
    }
  }
}
