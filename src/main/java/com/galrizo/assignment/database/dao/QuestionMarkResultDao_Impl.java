/*
 * Persists per-question marking results in tb_QuestionMarkResult and reads them back by
 * receivedId, optionally narrowed to a set of question ids. save binds each bean's ten fields into
 * one INSERT OR REPLACE per element inside a single transaction and returns the row ids. The two
 * query overloads select the matching rows and map each cursor row onto a new bean, field by
 * field. Every column is written and read under the same names, so the insert's column list, the
 * bind indexes and the cursor lookups must change together.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.entity.QuestionMarkResultBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class QuestionMarkResultDao_Impl implements QuestionMarkResultDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every save. It holds the insert SQL and binds one
   * bean at a time.
   */
  private final EntityInsertionAdapter<QuestionMarkResultBean> __insertionAdapterOfQuestionMarkResultBean;

  public QuestionMarkResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestionMarkResultBean = new EntityInsertionAdapter<QuestionMarkResultBean>(__db) {
      @Override
      public String createQuery() {
        // The ten ? markers bind in the listed column order, so index 1 is receivedId and index 10
        // is remarkId. `order` is back-quoted because ORDER is an SQL keyword. A row that clashes
        // on the table's primary or unique key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `tb_QuestionMarkResult` (`receivedId`,`questionId`,`questionType`,`stemId`,`order`,`positonIndex`,`positonRegion`,`markResult`,`score`,`remarkId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionMarkResultBean value) {
        if (value.getReceivedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReceivedId());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuestionId());
        }
        if (value.getQuestionType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionType());
        }
        if (value.getStemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStemId());
        }
        // Boxed fields such as order, markResult and score are tested for null, so an absent value
        // is stored as SQL NULL instead of failing on unboxing. positonIndex is bound without such
        // a check.
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOrder());
        }
        stmt.bindLong(6, value.getPositonIndex());
        if (value.getPositonRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPositonRegion());
        }
        if (value.getMarkResult() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMarkResult());
        }
        if (value.getScore() == null) {
          stmt.bindNull(9);
        } else {
          // score is widened to double for storage, but query reads it back with getFloat, so it
          // round-trips only at float precision.
          stmt.bindDouble(9, value.getScore());
        }
        if (value.getRemarkId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemarkId());
        }
      }
    };
  }

  @Override
  public List<Long> save(QuestionMarkResultBean[] t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the insert once per array element and collects the row id SQLite reports for each, in
      // array order. For example, saving three beans yields a three-element list.
      List<Long> _result = __insertionAdapterOfQuestionMarkResultBean.insertAndReturnIdsList(t);
      // Reached only if every insert succeeded. Otherwise endTransaction rolls back all rows and
      // no list is returned.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QuestionMarkResultBean> query(String receivedId) {
    final String _sql = "SELECT * FROM tb_QuestionMarkResult WHERE receivedId = (?)";
    // Takes a pooled query object sized for one argument. release in finally returns it to the
    // pool, so _statement must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null receivedId binds SQL NULL, and since "= NULL" never matches, the result is then an
    // empty list.
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is taken as returned, with no copy and no cancellation signal, and is closed in
    // finally even if mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop. A missing column throws
      // before any row is read, and the table's column order does not matter.
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfPositonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positonIndex");
      final int _cursorIndexOfPositonRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "positonRegion");
      final int _cursorIndexOfMarkResult = CursorUtil.getColumnIndexOrThrow(_cursor, "markResult");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      // Sized to the row count so the list does not grow while it fills.
      final List<QuestionMarkResultBean> _result = new ArrayList<QuestionMarkResultBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuestionMarkResultBean _item;
        _item = new QuestionMarkResultBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item.setQuestionId(_tmpQuestionId);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final String _tmpStemId;
        _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
        _item.setStemId(_tmpStemId);
        final Integer _tmpOrder;
        // Nullable integer and float columns are checked with isNull first, so a stored NULL comes
        // back as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        final int _tmpPositonIndex;
        _tmpPositonIndex = _cursor.getInt(_cursorIndexOfPositonIndex);
        _item.setPositonIndex(_tmpPositonIndex);
        final String _tmpPositonRegion;
        _tmpPositonRegion = _cursor.getString(_cursorIndexOfPositonRegion);
        _item.setPositonRegion(_tmpPositonRegion);
        final Integer _tmpMarkResult;
        if (_cursor.isNull(_cursorIndexOfMarkResult)) {
          _tmpMarkResult = null;
        } else {
          _tmpMarkResult = _cursor.getInt(_cursorIndexOfMarkResult);
        }
        _item.setMarkResult(_tmpMarkResult);
        final Float _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuestionMarkResultBean> query(String receivedId, String[] questionIds) {
    // The SQL is assembled on each call because the length of the IN list depends on questionIds.
    // receivedId always takes placeholder 1 and the ids follow it.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_QuestionMarkResult WHERE receivedId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND questionId IN(");
    // questionIds must not be null, because its length is read here. For three ids the built text
    // ends "IN(?,?,?)" and _argCount is 4.
    final int _inputSize = questionIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    // Ids bind from index 2 in array order. With ids {a, b, c} they land at 2, 3 and 4, matching
    // the placeholders appended above. A null id binds NULL and matches no row.
    _argIndex = 2;
    for (String _item : questionIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfPositonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positonIndex");
      final int _cursorIndexOfPositonRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "positonRegion");
      final int _cursorIndexOfMarkResult = CursorUtil.getColumnIndexOrThrow(_cursor, "markResult");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      // Rows are mapped the same way as in the single-argument query; only the WHERE clause
      // differs.
      final List<QuestionMarkResultBean> _result = new ArrayList<QuestionMarkResultBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuestionMarkResultBean _item_1;
        _item_1 = new QuestionMarkResultBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_1.setReceivedId(_tmpReceivedId);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item_1.setQuestionId(_tmpQuestionId);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item_1.setQuestionType(_tmpQuestionType);
        final String _tmpStemId;
        _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
        _item_1.setStemId(_tmpStemId);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item_1.setOrder(_tmpOrder);
        final int _tmpPositonIndex;
        _tmpPositonIndex = _cursor.getInt(_cursorIndexOfPositonIndex);
        _item_1.setPositonIndex(_tmpPositonIndex);
        final String _tmpPositonRegion;
        _tmpPositonRegion = _cursor.getString(_cursorIndexOfPositonRegion);
        _item_1.setPositonRegion(_tmpPositonRegion);
        final Integer _tmpMarkResult;
        if (_cursor.isNull(_cursorIndexOfMarkResult)) {
          _tmpMarkResult = null;
        } else {
          _tmpMarkResult = _cursor.getInt(_cursorIndexOfMarkResult);
        }
        _item_1.setMarkResult(_tmpMarkResult);
        final Float _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        }
        _item_1.setScore(_tmpScore);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_1.setRemarkId(_tmpRemarkId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
