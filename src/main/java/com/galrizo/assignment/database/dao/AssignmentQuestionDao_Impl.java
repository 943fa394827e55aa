/*
 * Stores and reads assignment question rows in the `tb_assignment_question` table of a Room
 * database. The constructor builds one insertion adapter that maps each AssignmentQuestionBean's
 * seventeen properties onto the positional parameters of an INSERT OR REPLACE statement, and save
 * runs that adapter for every argument inside one transaction. The two query overloads bind their
 * arguments, run a SELECT *, look up each column's cursor index once by name, and copy every row
 * into a new bean. All methods share the single RoomDatabase handle, and both read paths close the
 * cursor and release the pooled statement even when mapping throws.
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

import com.galrizo.assignment.database.entity.AssignmentQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the AssignmentQuestionDao contract using the Room runtime utilities directly; the
 * read and write paths must agree on the seventeen column names and their SQL types.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AssignmentQuestionDao_Impl implements AssignmentQuestionDao {
  // Database handle passed in at construction and shared by the adapter and all three methods for
  // transactions and queries.
  private final RoomDatabase __db;

  // Holds the insert SQL and the bean-to-parameter binding, so save only supplies beans.
  private final EntityInsertionAdapter<AssignmentQuestionBean> __insertionAdapterOfAssignmentQuestionBean;

  public AssignmentQuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is tied to the same database as the DAO, so its statement runs inside the
    // transaction that save opens on __db.
    this.__insertionAdapterOfAssignmentQuestionBean = new EntityInsertionAdapter<AssignmentQuestionBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary key replace the stored row
        // instead of failing the insert. The column order here fixes parameter positions 1 to 17,
        // and bind below must use the same numbering or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `tb_assignment_question` (`receivedId`,`isStem`,`questionId`,`stemId`,`order`,`sort`,`questionType`,`difficulty`,`subject`,`knowledge`,`score`,`stemImage`,`explanationImage`,`answerImage`,`objectiveAnswer`,`objectiveAnswerText`,`objectiveOption`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssignmentQuestionBean value) {
        // Each nullable property is checked first so that a missing value is stored as SQL NULL
        // rather than being passed to a typed bind call.
        if (value.getReceivedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReceivedId());
        }
        final int _tmp;
        // SQLite has no boolean type, so the primitive isStem is stored as 1 or 0; the query
        // methods turn any nonzero value back into true.
        _tmp = value.isStem() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getQuestionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionId());
        }
        if (value.getStemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStemId());
        }
        // order and sort are boxed integers; without the null check the unboxing for bindLong
        // would throw a NullPointerException.
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOrder());
        }
        if (value.getSort() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSort());
        }
        if (value.getQuestionType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuestionType());
        }
        if (value.getDifficulty() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDifficulty());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubject());
        }
        if (value.getKnowledge() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getKnowledge());
        }
        // The score is widened to double for storage; the query methods read it back with getFloat
        // into a Float, so 2.5 is stored as 2.5 and returned as 2.5f.
        if (value.getScore() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getScore());
        }
        if (value.getStemImage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStemImage());
        }
        if (value.getExplanationImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExplanationImage());
        }
        if (value.getAnswerImage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAnswerImage());
        }
        // objectiveAnswer is stored as an integer and needs the same null guard as order and sort
        // before unboxing.
        if (value.getObjectiveAnswer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getObjectiveAnswer());
        }
        if (value.getObjectiveAnswerText() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getObjectiveAnswerText());
        }
        if (value.getObjectiveOption() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getObjectiveOption());
        }
      }
    };
  }

  // Inserts or replaces every given bean and returns the row ids in argument order, boxed in a
  // Long array.
  @Override
  public Long[] save(AssignmentQuestionBean... param) {
    // Room's check that this blocking call is not made while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // Wrapping all inserts in one transaction means either every bean is written or none: if any
    // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfAssignmentQuestionBean.insertAndReturnIdsArrayBox(param);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AssignmentQuestionBean> query(String received_id, String[] question_ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The SQL is assembled at call time because the IN list needs one placeholder per id.
    _stringBuilder.append(" FROM tb_assignment_question WHERE receivedId =(");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND questionId IN (");
    // A null question_ids array throws a NullPointerException here, before any SQL runs.
    final int _inputSize = question_ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument for the received id plus one per question id; for three ids the IN list becomes
    // (?,?,?) and four arguments are bound.
    final int _argCount = 1 + _inputSize;
    // The statement object comes from Room's shared pool and must be given back by release, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null received_id binds NULL, and `receivedId = NULL` is never true in SQL, so the result
    // is then empty.
    if (received_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, received_id);
    }
    // Question ids start at position 2 because position 1 is the received id.
    _argIndex = 2;
    for (String _item : question_ids) {
      // A null element binds NULL, which matches no row in the IN list, while the other ids still
      // match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once before the loop because SELECT * fixes no column
      // order in this code; a missing column throws here instead of yielding wrong data.
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfIsStem = CursorUtil.getColumnIndexOrThrow(_cursor, "isStem");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
      final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfKnowledge = CursorUtil.getColumnIndexOrThrow(_cursor, "knowledge");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfStemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "stemImage");
      final int _cursorIndexOfExplanationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationImage");
      final int _cursorIndexOfAnswerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "answerImage");
      final int _cursorIndexOfObjectiveAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswer");
      final int _cursorIndexOfObjectiveAnswerText = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswerText");
      final int _cursorIndexOfObjectiveOption = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveOption");
      // The list is sized to the row count up front; it stays empty when nothing matches.
      final List<AssignmentQuestionBean> _result = new ArrayList<AssignmentQuestionBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentQuestionBean _item_1;
        _item_1 = new AssignmentQuestionBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_1.setReceivedId(_tmpReceivedId);
        final boolean _tmpIsStem;
        final int _tmp;
        // isStem is read as an integer and any nonzero value counts as true, mirroring the 1/0
        // written by bind.
        _tmp = _cursor.getInt(_cursorIndexOfIsStem);
        _tmpIsStem = _tmp != 0;
        _item_1.setStem(_tmpIsStem);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item_1.setQuestionId(_tmpQuestionId);
        final String _tmpStemId;
        _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
        _item_1.setStemId(_tmpStemId);
        final Integer _tmpOrder;
        // The isNull check keeps a stored NULL as a null Integer instead of turning it into a
        // number.
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item_1.setOrder(_tmpOrder);
        final Integer _tmpSort;
        if (_cursor.isNull(_cursorIndexOfSort)) {
          _tmpSort = null;
        } else {
          _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        }
        _item_1.setSort(_tmpSort);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item_1.setQuestionType(_tmpQuestionType);
        final String _tmpDifficulty;
        _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
        _item_1.setDifficulty(_tmpDifficulty);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item_1.setSubject(_tmpSubject);
        final String _tmpKnowledge;
        _tmpKnowledge = _cursor.getString(_cursorIndexOfKnowledge);
        _item_1.setKnowledge(_tmpKnowledge);
        final Float _tmpScore;
        // Score is read as a float, narrowing the double written by save, and a NULL score stays
        // null.
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        }
        _item_1.setScore(_tmpScore);
        final String _tmpStemImage;
        _tmpStemImage = _cursor.getString(_cursorIndexOfStemImage);
        _item_1.setStemImage(_tmpStemImage);
        final String _tmpExplanationImage;
        _tmpExplanationImage = _cursor.getString(_cursorIndexOfExplanationImage);
        _item_1.setExplanationImage(_tmpExplanationImage);
        final String _tmpAnswerImage;
        _tmpAnswerImage = _cursor.getString(_cursorIndexOfAnswerImage);
        _item_1.setAnswerImage(_tmpAnswerImage);
        final Integer _tmpObjectiveAnswer;
        // objectiveAnswer follows the same null-preserving pattern as order and sort.
        if (_cursor.isNull(_cursorIndexOfObjectiveAnswer)) {
          _tmpObjectiveAnswer = null;
        } else {
          _tmpObjectiveAnswer = _cursor.getInt(_cursorIndexOfObjectiveAnswer);
        }
        _item_1.setObjectiveAnswer(_tmpObjectiveAnswer);
        final String _tmpObjectiveAnswerText;
        _tmpObjectiveAnswerText = _cursor.getString(_cursorIndexOfObjectiveAnswerText);
        _item_1.setObjectiveAnswerText(_tmpObjectiveAnswerText);
        final String _tmpObjectiveOption;
        _tmpObjectiveOption = _cursor.getString(_cursorIndexOfObjectiveOption);
        _item_1.setObjectiveOption(_tmpObjectiveOption);
        // One bean per row, appended in the order the cursor yields rows; there is no ORDER BY, so
        // that order is whatever SQLite returns.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even if a column
      // lookup or setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentQuestionBean> query(String received_id) {
    final String _sql = "SELECT * FROM tb_assignment_question WHERE receivedId =(?)";
    // The SQL is fixed here, so a pooled statement with exactly one argument is enough.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the other overload, a null received_id binds NULL and matches no rows.
    if (received_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, received_id);
    }
    // Same blocking-call check as in save, done before the query touches the database.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal, as in the
    // filtered overload.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once and reused for every row; a missing column
      // throws before any bean is built.
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfIsStem = CursorUtil.getColumnIndexOrThrow(_cursor, "isStem");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
      final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfKnowledge = CursorUtil.getColumnIndexOrThrow(_cursor, "knowledge");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfStemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "stemImage");
      final int _cursorIndexOfExplanationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationImage");
      final int _cursorIndexOfAnswerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "answerImage");
      final int _cursorIndexOfObjectiveAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswer");
      final int _cursorIndexOfObjectiveAnswerText = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveAnswerText");
      final int _cursorIndexOfObjectiveOption = CursorUtil.getColumnIndexOrThrow(_cursor, "objectiveOption");
      // Presized to the number of matched rows; an unknown received id gives an empty list, never
      // null.
      final List<AssignmentQuestionBean> _result = new ArrayList<AssignmentQuestionBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentQuestionBean _item;
        _item = new AssignmentQuestionBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final boolean _tmpIsStem;
        final int _tmp;
        // Nonzero means true, matching the 1/0 encoding used by bind.
        _tmp = _cursor.getInt(_cursorIndexOfIsStem);
        _tmpIsStem = _tmp != 0;
        _item.setStem(_tmpIsStem);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        _item.setQuestionId(_tmpQuestionId);
        final String _tmpStemId;
        _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
        _item.setStemId(_tmpStemId);
        final Integer _tmpOrder;
        // A stored NULL stays a null Integer rather than becoming a number.
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        final Integer _tmpSort;
        if (_cursor.isNull(_cursorIndexOfSort)) {
          _tmpSort = null;
        } else {
          _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        }
        _item.setSort(_tmpSort);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final String _tmpDifficulty;
        _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
        _item.setDifficulty(_tmpDifficulty);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.setSubject(_tmpSubject);
        final String _tmpKnowledge;
        _tmpKnowledge = _cursor.getString(_cursorIndexOfKnowledge);
        _item.setKnowledge(_tmpKnowledge);
        final Float _tmpScore;
        // Score goes back to a Float, and NULL stays null.
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        final String _tmpStemImage;
        _tmpStemImage = _cursor.getString(_cursorIndexOfStemImage);
        _item.setStemImage(_tmpStemImage);
        final String _tmpExplanationImage;
        _tmpExplanationImage = _cursor.getString(_cursorIndexOfExplanationImage);
        _item.setExplanationImage(_tmpExplanationImage);
        final String _tmpAnswerImage;
        _tmpAnswerImage = _cursor.getString(_cursorIndexOfAnswerImage);
        _item.setAnswerImage(_tmpAnswerImage);
        final Integer _tmpObjectiveAnswer;
        // objectiveAnswer keeps NULL as null, like order and sort.
        if (_cursor.isNull(_cursorIndexOfObjectiveAnswer)) {
          _tmpObjectiveAnswer = null;
        } else {
          _tmpObjectiveAnswer = _cursor.getInt(_cursorIndexOfObjectiveAnswer);
        }
        _item.setObjectiveAnswer(_tmpObjectiveAnswer);
        final String _tmpObjectiveAnswerText;
        _tmpObjectiveAnswerText = _cursor.getString(_cursorIndexOfObjectiveAnswerText);
        _item.setObjectiveAnswerText(_tmpObjectiveAnswerText);
        final String _tmpObjectiveOption;
        _tmpObjectiveOption = _cursor.getString(_cursorIndexOfObjectiveOption);
        _item.setObjectiveOption(_tmpObjectiveOption);
        // Rows are appended in cursor order, which no ORDER BY fixes.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs in finally, so the pooled statement goes back to the pool even when mapping
      // fails.
      _cursor.close();
      _statement.release();
    }
  }
}
