/*
 * Persists NoteSourceEntity rows in tb_NoteSourceEntity. Each row holds identifiers, a NoteContent
 * stored as a blob through NoteConverter, a newContent string, a labelList string, a needUpdate
 * flag stored as 1 or 0, and an image content string. The constructor prepares an upsert adapter
 * binding all eight columns and a delete adapter keyed on id, and save and delete run them in a
 * transaction. The two query methods select by notebook id, and the second also filters by the
 * flag. Both rebuild each row with setters, reversing the blob and flag encodings the insert
 * adapter applied, so a column change must be made in all three places.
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
import com.galrizo.book.lib.database.entity.NoteSourceEntity;
import com.galrizo.book.lib.datasource.bean.NoteContent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NoteSourceDao_Impl implements NoteSourceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoteSourceEntity> __insertionAdapterOfNoteSourceEntity;

  private final EntityDeletionOrUpdateAdapter<NoteSourceEntity> __deletionAdapterOfNoteSourceEntity;

  /**
   * The same converter instance encodes content on insert and decodes it in both query methods.
   */
  private final NoteConverter __noteConverter = new NoteConverter();

  public NoteSourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteSourceEntity = new EntityInsertionAdapter<NoteSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders in this column order; bind must fill positions 1 to 8 to match it,
        // and a row whose key conflicts is replaced.
        return "INSERT OR REPLACE INTO `tb_NoteSourceEntity` (`id`,`noteBookId`,`noteId`,`content`,`newContent`,`labelList`,`needUpdate`,`imageContent`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteSourceEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNoteBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNoteBookId());
        }
        if (value.getNoteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNoteId());
        }
        final byte[] _tmp;
        // Content is converted to bytes before binding; a null result from the converter is stored
        // as SQL NULL.
        _tmp = __noteConverter.converter(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, _tmp);
        }
        if (value.getNewContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNewContent());
        }
        // The entity's knowledge list property is written to the labelList column, and both
        // queries read labelList back into setKnowledgeList.
        if (value.getKnowledgeList() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKnowledgeList());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. The
        // queries turn any non-zero value back into true.
        _tmp_1 = value.getNeedUpdate() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getImageContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageContent());
        }
      }
    };
    this.__deletionAdapterOfNoteSourceEntity = new EntityDeletionOrUpdateAdapter<NoteSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are removed by id alone, unlike the queries, which select by noteBookId.
        return "DELETE FROM `tb_NoteSourceEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteSourceEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void save(List<NoteSourceEntity> subjectList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities in the list are written in one transaction; a failure on any of them rolls
      // back the whole batch.
      __insertionAdapterOfNoteSourceEntity.insert(subjectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NoteSourceEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the delete; an id matching no row leaves the table
      // unchanged.
      __deletionAdapterOfNoteSourceEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NoteSourceEntity> query(String noteId) {
    // Despite the parameter name, the argument is matched against the noteBookId column, so every
    // source of that notebook is returned regardless of its needUpdate value. A null argument
    // returns an empty list.
    final String _sql = "SELECT `tb_NoteSourceEntity`.`id` AS `id`, `tb_NoteSourceEntity`.`noteBookId` AS `noteBookId`, `tb_NoteSourceEntity`.`noteId` AS `noteId`, `tb_NoteSourceEntity`.`content` AS `content`, `tb_NoteSourceEntity`.`newContent` AS `newContent`, `tb_NoteSourceEntity`.`labelList` AS `labelList`, `tb_NoteSourceEntity`.`needUpdate` AS `needUpdate`, `tb_NoteSourceEntity`.`imageContent` AS `imageContent` FROM tb_NoteSourceEntity WHERE noteBookId IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteBookId");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "newContent");
      // The labelList column feeds the knowledgeList property, mirroring the insert binding.
      final int _cursorIndexOfKnowledgeList = CursorUtil.getColumnIndexOrThrow(_cursor, "labelList");
      final int _cursorIndexOfNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdate");
      final int _cursorIndexOfImageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContent");
      final List<NoteSourceEntity> _result = new ArrayList<NoteSourceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteSourceEntity _item;
        _item = new NoteSourceEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNoteBookId;
        _tmpNoteBookId = _cursor.getString(_cursorIndexOfNoteBookId);
        _item.setNoteBookId(_tmpNoteBookId);
        final String _tmpNoteId;
        _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        _item.setNoteId(_tmpNoteId);
        final NoteContent _tmpContent;
        final byte[] _tmp;
        _tmp = _cursor.getBlob(_cursorIndexOfContent);
        // The raw blob is handed to revert to rebuild the NoteContent, reversing the converter
        // call made on insert.
        _tmpContent = __noteConverter.revert(_tmp);
        _item.setContent(_tmpContent);
        final String _tmpNewContent;
        _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
        _item.setNewContent(_tmpNewContent);
        final String _tmpKnowledgeList;
        _tmpKnowledgeList = _cursor.getString(_cursorIndexOfKnowledgeList);
        _item.setKnowledgeList(_tmpKnowledgeList);
        final boolean _tmpNeedUpdate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedUpdate);
        // Any non-zero stored value counts as true: a stored 1 gives true, and 0 gives false.
        _tmpNeedUpdate = _tmp_1 != 0;
        _item.setNeedUpdate(_tmpNeedUpdate);
        final String _tmpImageContent;
        _tmpImageContent = _cursor.getString(_cursorIndexOfImageContent);
        _item.setImageContent(_tmpImageContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoteSourceEntity> query(String noteId, boolean needUpdate) {
    // Adds a second filter on the flag. With needUpdate true, the flag binds as 1, so only rows of
    // that notebook saved with getNeedUpdate() true come back.
    final String _sql = "SELECT `tb_NoteSourceEntity`.`id` AS `id`, `tb_NoteSourceEntity`.`noteBookId` AS `noteBookId`, `tb_NoteSourceEntity`.`noteId` AS `noteId`, `tb_NoteSourceEntity`.`content` AS `content`, `tb_NoteSourceEntity`.`newContent` AS `newContent`, `tb_NoteSourceEntity`.`labelList` AS `labelList`, `tb_NoteSourceEntity`.`needUpdate` AS `needUpdate`, `tb_NoteSourceEntity`.`imageContent` AS `imageContent` FROM tb_NoteSourceEntity WHERE noteBookId IN (?) AND needUpdate IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = needUpdate ? 1 : 0;
    // The boolean must be bound with the same 1/0 encoding the insert adapter uses, or the IN test
    // would match nothing.
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup and row mapping repeat the single-argument query exactly. The local names
      // shift to _tmp_1 and _tmp_2 because _tmp already holds the bound flag.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNoteBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteBookId");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfNewContent = CursorUtil.getColumnIndexOrThrow(_cursor, "newContent");
      final int _cursorIndexOfKnowledgeList = CursorUtil.getColumnIndexOrThrow(_cursor, "labelList");
      final int _cursorIndexOfNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdate");
      final int _cursorIndexOfImageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContent");
      // The list is sized to the cursor's row count up front; when nothing matches, an empty list
      // is returned, not null.
      final List<NoteSourceEntity> _result = new ArrayList<NoteSourceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteSourceEntity _item;
        _item = new NoteSourceEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNoteBookId;
        _tmpNoteBookId = _cursor.getString(_cursorIndexOfNoteBookId);
        _item.setNoteBookId(_tmpNoteBookId);
        final String _tmpNoteId;
        _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        _item.setNoteId(_tmpNoteId);
        final NoteContent _tmpContent;
        final byte[] _tmp_1;
        _tmp_1 = _cursor.getBlob(_cursorIndexOfContent);
        _tmpContent = __noteConverter.revert(_tmp_1);
        _item.setContent(_tmpContent);
        final String _tmpNewContent;
        _tmpNewContent = _cursor.getString(_cursorIndexOfNewContent);
        _item.setNewContent(_tmpNewContent);
        final String _tmpKnowledgeList;
        _tmpKnowledgeList = _cursor.getString(_cursorIndexOfKnowledgeList);
        _item.setKnowledgeList(_tmpKnowledgeList);
        final boolean _tmpNeedUpdate;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedUpdate);
        _tmpNeedUpdate = _tmp_2 != 0;
        _item.setNeedUpdate(_tmpNeedUpdate);
        final String _tmpImageContent;
        _tmpImageContent = _cursor.getString(_cursorIndexOfImageContent);
        _item.setImageContent(_tmpImageContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the pooled statement happen in finally, so both run even
      // if a converter call throws mid-loop.
      _statement.release();
    }
  }
}
