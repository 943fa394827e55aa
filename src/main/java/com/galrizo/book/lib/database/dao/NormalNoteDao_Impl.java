/*
 * Stores and reads NormalNoteEntity rows in tb_NormalNoteEntity through Room. The constructor
 * builds two statement adapters once: one writes noteId and the converted content blob, and one
 * deletes by noteId. save and delete run these adapters inside a transaction on the shared
 * database. query reads rows back and turns each content blob into a NoteContent with the same
 * NoteConverter used on write.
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

import com.galrizo.book.lib.database.converter.NoteConverter;
import com.galrizo.book.lib.database.entity.NormalNoteEntity;
import com.galrizo.book.lib.datasource.bean.NoteContent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NormalNoteDao_Impl implements NormalNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NormalNoteEntity> __insertionAdapterOfNormalNoteEntity;

  private final EntityDeletionOrUpdateAdapter<NormalNoteEntity> __deletionAdapterOfNormalNoteEntity;

  /**
   * Single converter shared by the insert adapter and query, so bytes produced by converter on
   * save are read back with revert on the same instance.
   */
  private final NoteConverter __noteConverter = new NoteConverter();

  public NormalNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNormalNoteEntity = new EntityInsertionAdapter<NormalNoteEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes save an upsert: a row that conflicts on a unique key is replaced
        // instead of failing the batch.
        return "INSERT OR REPLACE INTO `tb_NormalNoteEntity` (`noteId`,`content`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalNoteEntity value) {
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
        final byte[] _tmp;
        // The content object is turned into bytes before binding; a null result is stored as SQL
        // NULL rather than as a blob.
        _tmp = __noteConverter.converter(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNormalNoteEntity = new EntityDeletionOrUpdateAdapter<NormalNoteEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on noteId only; the entity's content plays no part in which row is
        // removed.
        return "DELETE FROM `tb_NormalNoteEntity` WHERE `noteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalNoteEntity value) {
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
      }
    };
  }

  @Override
  public void save(List<NormalNoteEntity> subjectList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element is bound and executed in turn inside this one transaction. If any insert
      // throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
      // written so far.
      __insertionAdapterOfNormalNoteEntity.insert(subjectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NormalNoteEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNormalNoteEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NormalNoteEntity> query(String info) {
    // IN (?) with one bound value acts as equality on noteId. A null argument binds NULL, and
    // noteId IN (NULL) matches no row, so the result is an empty list.
    final String _sql = "SELECT `tb_NormalNoteEntity`.`noteId` AS `noteId`, `tb_NormalNoteEntity`.`content` AS `content` FROM tb_NormalNoteEntity WHERE noteId IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (info == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, info);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      // The list is sized to the cursor's row count up front; no match returns an empty list, not
      // null.
      final List<NormalNoteEntity> _result = new ArrayList<NormalNoteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NormalNoteEntity _item;
        final String _tmpNoteId;
        _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        final NoteContent _tmpContent;
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfContent);
        _tmpContent = __noteConverter.revert(_tmp);
        _item = new NormalNoteEntity(_tmpNoteId,_tmpContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the pooled query object is released even if reading or converting
      // a row throws.
      _statement.release();
    }
  }
}
