/*
 * Persists, reads and removes study-material rows of tb_AssignmentStudyMaterial through the Room
 * database handed to the constructor. The constructor builds an insert-or-replace adapter and two
 * reusable delete statements once, and every later call shares them. save writes beans in one
 * transaction. Each delete binds its arguments into a shared statement, runs it inside a
 * transaction and then hands the statement back. The three queries bind their arguments into a
 * pooled query, walk the cursor and map each row into a new bean, so the same column mapping
 * appears three times.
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

import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AssignmentStudyMaterialDao_Impl implements AssignmentStudyMaterialDao {
  /**
   * Every statement and transaction in this class runs against this database, and the adapters and
   * shared statements built in the constructor are tied to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole beans with INSERT OR REPLACE, so saving a bean that conflicts with an existing
   * row on a key or unique column overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<AssignmentStudyMaterialBean> __insertionAdapterOfAssignmentStudyMaterialBean;

  /**
   * Reusable statement that deletes by receivedId and remarkType; it must be acquired before
   * binding and released afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that deletes one receivedId's rows when either the local path or the
   * network URL matches.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public AssignmentStudyMaterialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssignmentStudyMaterialBean = new EntityInsertionAdapter<AssignmentStudyMaterialBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_AssignmentStudyMaterial` (`receivedId`,`targetOrder`,`answerLocalPath`,`answerNetUrl`,`extension`,`remarkType`,`mediaType`,`name`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssignmentStudyMaterialBean value) {
        if (value.getReceivedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReceivedId());
        }
        if (value.getTargetOrder() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTargetOrder());
        }
        if (value.getAnswerLocalPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswerLocalPath());
        }
        if (value.getAnswerNetUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnswerNetUrl());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExtension());
        }
        // Unlike every other column here, remarkType is bound with no null check, so it is always
        // written as an integer.
        stmt.bindLong(6, value.getRemarkType());
        if (value.getMediaType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getMediaType());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM tb_AssignmentStudyMaterial WHERE receivedId = (?)  AND remarkType =(?) ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM tb_AssignmentStudyMaterial WHERE receivedId = (?) AND  (answerLocalPath =(?) or answerNetUrl = (?))";
        return _query;
      }
    };
  }

  @Override
  public void save(AssignmentStudyMaterialBean... assignmentStudyMaterial) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssignmentStudyMaterialBean.insert(assignmentStudyMaterial);
      // Marking the transaction successful before endTransaction is what makes endTransaction
      // commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String receivedId, final Integer remarkType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (receivedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    if (remarkType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, remarkType);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the delete throws, and it
      // comes after endTransaction so the statement is handed back only once the transaction is
      // closed.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final String receivedId, final String answer) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    if (receivedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    if (answer == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, answer);
    }
    // The same answer is bound again to the third placeholder because the SQL compares it against
    // two columns.
    _argIndex = 3;
    if (answer == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, answer);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public List<AssignmentStudyMaterialBean> query(final String receivedId, final int targetOrder) {
    final String _sql = "SELECT * FROM tb_AssignmentStudyMaterial WHERE receivedId = (?)  AND targetOrder =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    // targetOrder is a primitive int, so it needs no null branch.
    _statement.bindLong(_argIndex, targetOrder);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor without copying it into memory, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping independent of their position in SELECT *,
      // and a missing column throws instead of silently filling the wrong field.
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "answerLocalPath");
      final int _cursorIndexOfAnswerNetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "answerNetUrl");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Sizing the list from the row count avoids regrowing it while it is filled.
      final List<AssignmentStudyMaterialBean> _result = new ArrayList<AssignmentStudyMaterialBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentStudyMaterialBean _item;
        _item = new AssignmentStudyMaterialBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpTargetOrder;
        // getInt returns 0 for a SQL NULL, so nullable integer columns are checked with isNull
        // first to keep null distinct from 0.
        if (_cursor.isNull(_cursorIndexOfTargetOrder)) {
          _tmpTargetOrder = null;
        } else {
          _tmpTargetOrder = _cursor.getInt(_cursorIndexOfTargetOrder);
        }
        _item.setTargetOrder(_tmpTargetOrder);
        final String _tmpAnswerLocalPath;
        _tmpAnswerLocalPath = _cursor.getString(_cursorIndexOfAnswerLocalPath);
        _item.setAnswerLocalPath(_tmpAnswerLocalPath);
        final String _tmpAnswerNetUrl;
        _tmpAnswerNetUrl = _cursor.getString(_cursorIndexOfAnswerNetUrl);
        _item.setAnswerNetUrl(_tmpAnswerNetUrl);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        final int _tmpRemarkType;
        // remarkType is read as a plain int, so a NULL stored there comes back as 0.
        _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        _item.setRemarkType(_tmpRemarkType);
        final Integer _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item.setMediaType(_tmpMediaType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentStudyMaterialBean> queryByRemarkType(final String receivedId,
      final Integer remarkType) {
    final String _sql = "SELECT * FROM tb_AssignmentStudyMaterial WHERE receivedId = (?)  AND remarkType =(?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    if (remarkType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, remarkType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "answerLocalPath");
      final int _cursorIndexOfAnswerNetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "answerNetUrl");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<AssignmentStudyMaterialBean> _result = new ArrayList<AssignmentStudyMaterialBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentStudyMaterialBean _item;
        _item = new AssignmentStudyMaterialBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpTargetOrder;
        if (_cursor.isNull(_cursorIndexOfTargetOrder)) {
          _tmpTargetOrder = null;
        } else {
          _tmpTargetOrder = _cursor.getInt(_cursorIndexOfTargetOrder);
        }
        _item.setTargetOrder(_tmpTargetOrder);
        final String _tmpAnswerLocalPath;
        _tmpAnswerLocalPath = _cursor.getString(_cursorIndexOfAnswerLocalPath);
        _item.setAnswerLocalPath(_tmpAnswerLocalPath);
        final String _tmpAnswerNetUrl;
        _tmpAnswerNetUrl = _cursor.getString(_cursorIndexOfAnswerNetUrl);
        _item.setAnswerNetUrl(_tmpAnswerNetUrl);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        final int _tmpRemarkType;
        _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        _item.setRemarkType(_tmpRemarkType);
        final Integer _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item.setMediaType(_tmpMediaType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentStudyMaterialBean> query(final String receivedId) {
    final String _sql = "SELECT * FROM tb_AssignmentStudyMaterial WHERE receivedId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "answerLocalPath");
      final int _cursorIndexOfAnswerNetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "answerNetUrl");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<AssignmentStudyMaterialBean> _result = new ArrayList<AssignmentStudyMaterialBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentStudyMaterialBean _item;
        _item = new AssignmentStudyMaterialBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpTargetOrder;
        if (_cursor.isNull(_cursorIndexOfTargetOrder)) {
          _tmpTargetOrder = null;
        } else {
          _tmpTargetOrder = _cursor.getInt(_cursorIndexOfTargetOrder);
        }
        _item.setTargetOrder(_tmpTargetOrder);
        final String _tmpAnswerLocalPath;
        _tmpAnswerLocalPath = _cursor.getString(_cursorIndexOfAnswerLocalPath);
        _item.setAnswerLocalPath(_tmpAnswerLocalPath);
        final String _tmpAnswerNetUrl;
        _tmpAnswerNetUrl = _cursor.getString(_cursorIndexOfAnswerNetUrl);
        _item.setAnswerNetUrl(_tmpAnswerNetUrl);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExtension(_tmpExtension);
        final int _tmpRemarkType;
        _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        _item.setRemarkType(_tmpRemarkType);
        final Integer _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        }
        _item.setMediaType(_tmpMediaType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
