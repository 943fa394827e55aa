/*
 * Stores and reads remark rows of the SQLite table tb_AssignmentRemark through Room, implementing
 * AssignmentRemarkDao. Writes go through save, which binds the thirteen properties of each
 * AssignmentRemarkBean into an INSERT OR REPLACE statement. Two delete methods remove rows by
 * receivedId plus region criteria, each inside a transaction. Every read builds a SELECT *
 * filtered on some mix of receivedId, remarkType, targetOrder, region or remarkId, runs it, and
 * maps each cursor row back to a new AssignmentRemarkBean by column name. remarkData is the only
 * column passed through RemarkDataConverter: it becomes a string on write and a RemarkContent
 * again on read, and one converter instance serves every method.
 */
package com.galrizo.assignment.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrizo.assignment.database.converters.RemarkDataConverter;
import com.galrizo.assignment.database.entity.AssignmentRemarkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each DAO operation directly against the RoomDatabase passed to the constructor. Apart
 * from the shared insert and delete statements, an instance keeps no state between calls, so each
 * method builds, binds and disposes of its own query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AssignmentRemarkDao_Impl implements AssignmentRemarkDao {
  // The database that every statement is compiled against and whose transactions wrap the writes;
  // all queries and updates in this class go through it.
  private final RoomDatabase __db;

  // Built once in the constructor. It holds the INSERT OR REPLACE text and the binding order that
  // save relies on, so the column list and the bind indexes 1 to 13 must stay in step.
  private final EntityInsertionAdapter<AssignmentRemarkBean> __insertionAdapterOfAssignmentRemarkBean;

  // Turns the bean's RemarkContent value into the string stored in remarkData and back. The same
  // instance is used by save and by every query method, in both directions.
  private final RemarkDataConverter __remarkDataConverter = new RemarkDataConverter();

  // Reusable statement for delete(String, String). Its SQL text is fixed, so the same compiled
  // statement can be handed out again between acquire and release instead of being compiled on
  // each call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Wires the insertion adapter and the shared delete statement to the given database. Neither one
  // compiles SQL here; createQuery is asked for the text only when a statement is first acquired.
  public AssignmentRemarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssignmentRemarkBean = new EntityInsertionAdapter<AssignmentRemarkBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a bean colliding with an existing row on a unique or primary key
        // constraint replaces that row instead of making the insert fail. `index` is
        // backtick-quoted because INDEX is an SQL keyword; the SELECTs below reach that column
        // only by name through the cursor.
        return "INSERT OR REPLACE INTO `tb_AssignmentRemark` (`receivedId`,`remarkType`,`targetOrder`,`index`,`region`,`remarkId`,`uploadContent`,`width`,`height`,`remarkData`,`imageItem`,`remarkImageData`,`auxContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssignmentRemarkBean value) {
        // Slot 1 is receivedId. A row stored with NULL here can never be found again by the
        // receivedId = (?) filters below, because an SQL equality against NULL is never true.
        if (value.getReceivedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReceivedId());
        }
        // remarkType is a nullable Integer on the bean but is written through bindLong. A value of
        // 3 is stored as the integer 3, and null is stored as NULL.
        if (value.getRemarkType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRemarkType());
        }
        // targetOrder goes in as text, taken directly from the bean's String property.
        if (value.getTargetOrder() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTargetOrder());
        }
        // Slot 4 feeds the `index` column from answerPositionIndex. This is one of the three
        // properties bound without a null check, so it is always written as a number.
        stmt.bindLong(4, value.getAnswerPositionIndex());
        // The region column comes from answerPositionRegion. The deletes and most queries below
        // filter on it, so a null here leaves the row unreachable by those region filters.
        if (value.getAnswerPositionRegion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAnswerPositionRegion());
        }
        if (value.getRemarkId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemarkId());
        }
        if (value.getUploadContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUploadContent());
        }
        // Width and height are written unconditionally as integers. With no null branch, this
        // method never stores them as NULL.
        stmt.bindLong(8, value.getWidth());
        stmt.bindLong(9, value.getHeight());
        final String _tmp;
        // remarkData is serialised by the converter first, and the null test is made on the
        // converted string. If the converter returns null for some RemarkContent, the column
        // becomes NULL, and stringToLocal later decides what that reads back as.
        _tmp = __remarkDataConverter.localToType(value.getRemarkData());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // Column imageItem is fed from remarkImageItem, and remarkImageData from
        // remarkImageAnswerData. The SQL names differ from the property names, so a rename must be
        // made on both sides and in every query mapping below.
        if (value.getRemarkImageItem() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemarkImageItem());
        }
        if (value.getRemarkImageAnswerData() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemarkImageAnswerData());
        }
        // Slot 13 closes the list. Adding a column means extending the column list, the VALUES
        // placeholders and this bind sequence together, or the indexes shift.
        if (value.getAuxContent() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAuxContent());
        }
      }
    };
    // Shared DELETE with fixed text, used only by delete(String, String). Because its SQL never
    // changes, one compiled instance can be reused across calls.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both values are compared with =, so passing null for either one deletes nothing. The
        // filter ignores remarkType and targetOrder.
        final String _query = "DELETE FROM tb_AssignmentRemark WHERE receivedId = (?) AND region = (?) ";
        return _query;
      }
    };
  }

  // Inserts all given beans in a single transaction. Either every row is written or, if any insert
  // throws, none of them are. Called with no arguments, it opens and commits an empty transaction.
  @Override
  public void save(AssignmentRemarkBean... remarks) {
    // Runs before any work starts; through it Room can reject a call made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its statement, then binds and executes it once per bean in array
      // order, and releases it afterwards. Because of OR REPLACE, when two beans in one call
      // collide, the later one is the row that remains.
      __insertionAdapterOfAssignmentRemarkBean.insert(remarks);
      // The transaction is marked for commit only after every insert has returned. An exception
      // skips this line, and endTransaction then rolls all of the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open on this
      // thread.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String receivedId, final String oldRegion) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, which must be handed back with release. While it is
    // held and not released, every other acquire would have to compile a statement of its own.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Both slots are bound on every call. This overwrites whatever values a previous caller left
    // in the reused statement.
    if (receivedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    if (oldRegion == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldRegion);
    }
    // Binding happens before the transaction opens; only the execution itself runs inside it.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but that count is discarded, so
      // callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in the finally block after endTransaction, so the shared statement is
      // returned even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, int remarkType, int targetOrder) {
    final String _sql = "SELECT * FROM tb_AssignmentRemark WHERE receivedId = (?) AND remarkType =(?) AND targetOrder =(?)";
    // Borrows a pooled query object with room for three arguments. release in the finally block
    // returns it to the pool for the next acquire.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    // remarkType is a primitive int here, so this method cannot select rows whose remarkType is
    // NULL.
    _statement.bindLong(_argIndex, remarkType);
    _argIndex = 3;
    // Slot 3 receives targetOrder through bindLong. save, by contrast, binds this column with
    // bindString.
    _statement.bindLong(_argIndex, targetOrder);
    // Runs after binding and just before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    // With false, the cursor is used as the database returns it, with no copy made first. No
    // cancellation signal is passed, so the query cannot be cancelled from outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before iterating. If a column is missing from
      // the result, getColumnIndexOrThrow throws, and the finally block still closes the cursor
      // and releases the statement.
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      // The SQL column `index` maps to answerPositionIndex, and `region` to answerPositionRegion.
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      // Presized to the row count, so the list does not grow while it is filled; zero rows give an
      // empty list.
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      // Each row yields a fresh bean filled through setters only. Two calls for the same row
      // therefore return distinct objects.
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item;
        _item = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // remarkType is the one integer column read through isNull, because getInt on a NULL
        // column yields 0 and would make NULL look like a stored 0. Here the WHERE clause already
        // requires a number, so this branch cannot take the null path.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        // There is no isNull check, so a NULL `index` would read back as 0. save never writes NULL
        // to this column.
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        // Width and height likewise read NULL as 0, which matches save, since it never stores them
        // as NULL.
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmp;
        // The raw text is handed to stringToLocal even when it is null, so the converter alone
        // decides what an absent remarkData becomes.
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item.setAuxContent(_tmpAuxContent);
        _result.add(_item);
      }
      // The list is returned after the loop, but the finally block still runs before the caller
      // receives it.
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, on normal return and on
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, int remarkType, String oldRegion) {
    final String _sql = "SELECT * FROM tb_AssignmentRemark WHERE receivedId = (?) AND remarkType =(?) AND region =(?)";
    // Three arguments, bound in the order the question marks appear: receivedId, remarkType,
    // region.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, remarkType);
    _argIndex = 3;
    if (oldRegion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oldRegion);
    }
    __db.assertNotSuspendingTransaction();
    // The column mapping from here on is the same in every query method. A column added to the
    // table has to be read in each of them, or the new property stays unset on queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      // Since the filter is a region equality, every bean returned here carries the same region
      // string that was passed in as oldRegion.
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      // Sized from the cursor, so a query that matches nothing returns an empty list rather than
      // null.
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item;
        _item = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // The filter demands remarkType equal to an int, so in this method the null branch is
        // never taken.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // The converter's output is stored as is; the same call maps remarkData in every other
        // query method.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item.setAuxContent(_tmpAuxContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement both happen whether the mapping
      // finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, int remarkType, String oldRegion,
      String[] targetOrders) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_AssignmentRemark WHERE receivedId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND remarkType =(");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND region =(");
    _stringBuilder.append("?");
    // The targetOrders placeholders are written inside the parentheses after targetOrder =,
    // separated by commas. With one element, the clause reads targetOrder =(?), an ordinary
    // equality.
    _stringBuilder.append(") AND targetOrder =(");
    // A null targetOrders array throws NullPointerException here, before any statement has been
    // acquired.
    final int _inputSize = targetOrders.length;
    // appendPlaceholders writes one question mark per element, separated by commas: 3 gives ?,?,?
    // and 0 writes nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Three fixed arguments come before the list, so two target orders give an argument count of
    // 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, remarkType);
    _argIndex = 3;
    if (oldRegion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oldRegion);
    }
    // List values start at slot 4, after receivedId, remarkType and region. With targetOrders
    // {"a","b"}, they go to slots 4 and 5.
    _argIndex = 4;
    // The slots follow the array's own order. A null element is bound as NULL rather than skipped,
    // so the slot numbering never shifts.
    for (String _item : targetOrders) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The fixed prefix of this query is bound exactly as in the two queries above; only the
    // trailing list differs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item_1;
        _item_1 = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_1.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // The isNull test keeps a NULL remarkType apart from 0, although the remarkType = (?)
        // filter only lets numeric values through here.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item_1.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item_1.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item_1.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item_1.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_1.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item_1.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item_1.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item_1.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // remarkData is decoded per row, so the converter runs once for each bean returned.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item_1.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item_1.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item_1.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item_1.setAuxContent(_tmpAuxContent);
        _result.add(_item_1);
      }
      // Returned with one bean per matching row, in the order the cursor produced them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, int remarkType, String[] oldRegions) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_AssignmentRemark WHERE receivedId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND remarkType =(");
    _stringBuilder.append("?");
    // One placeholder is written per region; a null array fails on the length read just below,
    // before any SQL is prepared.
    _stringBuilder.append(") AND region IN (");
    final int _inputSize = oldRegions.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per region. Regions {"r1","r2","r3"} give 5 arguments, and the
    // regions occupy slots 3, 4 and 5.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, remarkType);
    _argIndex = 3;
    // A null element binds NULL, which never matches inside an IN list; it only takes up its slot.
    for (String _item : oldRegions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Executed only after every slot from 1 to the argument count has been bound.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      // One bean per row; the same row can never be added twice, because it can match the IN list
      // only once.
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item_1;
        _item_1 = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_1.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // In this method remarkType is constrained to the bound int as well, so this read never
        // yields null.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item_1.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item_1.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item_1.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item_1.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_1.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item_1.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item_1.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item_1.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // Decoding uses the converter shared with save, so whatever save wrote for a bean's
        // RemarkContent is read back through the reverse mapping.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item_1.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item_1.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item_1.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item_1.setAuxContent(_tmpAuxContent);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, Integer[] remarkTypes,
      String[] oldRegions) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_AssignmentRemark WHERE receivedId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND remarkType IN(");
    // The remarkTypes placeholders are written first, because the region slots are numbered after
    // them.
    final int _inputSize = remarkTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND region IN (");
    // The region list is appended after the type list in the SQL text, matching the slot order
    // used when binding below.
    final int _inputSize_1 = oldRegions.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One fixed argument plus both list lengths. Two types and three regions give 6 arguments.
    final int _argCount = 1 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    // Type slots start at 2, right after receivedId.
    _argIndex = 2;
    for (Integer _item : remarkTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        // Each Integer is unboxed into bindLong; a null element is bound as NULL instead and so
        // matches no row.
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The start is recomputed from the type count instead of relying on the loop counter. With 2
    // types, regions start at slot 4 and run to slot 6.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : oldRegions) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // With both lists bound, the cursor returns rows meeting all three conditions at once.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item_2;
        _item_2 = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_2.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // Rows only pass the IN filter with a numeric remarkType unless remarkTypes holds a null,
        // and even a null never matches, so null is not produced here.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item_2.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item_2.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item_2.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item_2.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_2.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item_2.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item_2.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item_2.setHeight(_tmpHeight);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // The stored text is decoded with the same converter and the same call as in the other
        // methods.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp_1);
        _item_2.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item_2.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item_2.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item_2.setAuxContent(_tmpAuxContent);
        _result.add(_item_2);
      }
      // Empty when either list matches nothing for this receivedId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, int remarkType) {
    final String _sql = "SELECT * FROM tb_AssignmentRemark WHERE receivedId = (?) AND remarkType =(?)";
    // Two arguments: receivedId in slot 1 and remarkType in slot 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, remarkType);
    __db.assertNotSuspendingTransaction();
    // A plain equality filter with no lists, so this SQL text is fixed and written out as a
    // constant above.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item;
        _item = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        // Read as text; with receivedId bound to a non-null value, this always equals that value
        // for the returned rows.
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // If stringToLocal throws while decoding a stored value, the finally block still closes
        // the cursor and releases the statement.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item.setAuxContent(_tmpAuxContent);
        _result.add(_item);
      }
      // The caller owns this ArrayList; it is not shared with any other call.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, String region) {
    final String _sql = "SELECT * FROM tb_AssignmentRemark WHERE receivedId = (?) AND region =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    // A null region binds NULL and returns nothing. It does not select rows whose region is NULL.
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    __db.assertNotSuspendingTransaction();
    // Executed on the calling thread, with no copy of the cursor taken.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item;
        _item = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // Unlike the typed queries, this filter places no condition on remarkType, so a row stored
        // with NULL can come back and yields a null remarkType on the bean.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // Same converter call as every other read; the result is set on the bean without further
        // checks.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item.setAuxContent(_tmpAuxContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId, String[] oldRegions) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_AssignmentRemark WHERE receivedId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND region IN(");
    // A null oldRegions array fails here with NullPointerException, before any SQL is prepared.
    final int _inputSize = oldRegions.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One fixed argument plus one per region, so two regions give 3 arguments in slots 1 to 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    // Region slots start right after receivedId, at 2.
    _argIndex = 2;
    for (String _item : oldRegions) {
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
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item_1;
        _item_1 = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_1.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // With no remarkType condition in this query, the null branch can actually be taken here.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item_1.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item_1.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item_1.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item_1.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_1.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item_1.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item_1.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item_1.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item_1.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item_1.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item_1.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item_1.setAuxContent(_tmpAuxContent);
        _result.add(_item_1);
      }
      // Rows come back in the order SQLite yields them; no ORDER BY is applied.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> query(String receivedId) {
    final String _sql = "SELECT * FROM tb_AssignmentRemark WHERE receivedId = (?)";
    // A single argument, so the pool is asked for a query with one bind slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    __db.assertNotSuspendingTransaction();
    // The mapping below is the same as in the other readers, since every query selects all
    // columns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item;
        _item = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // There is no remarkType condition, so a NULL stored by save for a null remarkType shows
        // up here as null.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // Decoding happens row by row, inside the same loop that builds each bean.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item.setAuxContent(_tmpAuxContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssignmentRemarkBean> queryByRemarkId(String[] remarkIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tb_AssignmentRemark WHERE remarkId IN (");
    // A null remarkIds array throws here, before the statement is acquired.
    final int _inputSize = remarkIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There are no fixed arguments, so the argument count equals remarkIds.length and binding
    // starts at slot 1.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in array order. {"x","y"} fill slots 1 and 2, and a null id is bound as NULL,
    // which matches nothing.
    for (String _item : remarkIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs with only the remarkId list as input, so every matching row in the table is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
      final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "targetOrder");
      final int _cursorIndexOfAnswerPositionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfAnswerPositionRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
      final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
      final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
      final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
      final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
      final List<AssignmentRemarkBean> _result = new ArrayList<AssignmentRemarkBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssignmentRemarkBean _item_1;
        _item_1 = new AssignmentRemarkBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item_1.setReceivedId(_tmpReceivedId);
        final Integer _tmpRemarkType;
        // Like the other untyped lookups, this keeps a NULL remarkType as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfRemarkType)) {
          _tmpRemarkType = null;
        } else {
          _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
        }
        _item_1.setRemarkType(_tmpRemarkType);
        final String _tmpTargetOrder;
        _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
        _item_1.setTargetOrder(_tmpTargetOrder);
        final int _tmpAnswerPositionIndex;
        _tmpAnswerPositionIndex = _cursor.getInt(_cursorIndexOfAnswerPositionIndex);
        _item_1.setAnswerPositionIndex(_tmpAnswerPositionIndex);
        final String _tmpAnswerPositionRegion;
        _tmpAnswerPositionRegion = _cursor.getString(_cursorIndexOfAnswerPositionRegion);
        _item_1.setAnswerPositionRegion(_tmpAnswerPositionRegion);
        final String _tmpRemarkId;
        _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
        _item_1.setRemarkId(_tmpRemarkId);
        final String _tmpUploadContent;
        _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
        _item_1.setUploadContent(_tmpUploadContent);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item_1.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item_1.setHeight(_tmpHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRemarkData);
        final com.galrizo.assignment.database.converters.RemarkContent _tmpRemarkData;
        // remarkData is decoded with the same converter that save used to encode it.
        _tmpRemarkData = __remarkDataConverter.stringToLocal(_tmp);
        _item_1.setRemarkData(_tmpRemarkData);
        final String _tmpRemarkImageItem;
        _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
        _item_1.setRemarkImageItem(_tmpRemarkImageItem);
        final String _tmpRemarkImageAnswerData;
        _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
        _item_1.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
        final String _tmpAuxContent;
        _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
        _item_1.setAuxContent(_tmpAuxContent);
        _result.add(_item_1);
      }
      // May hold fewer beans than remarkIds has entries, when some ids match no row; it holds more
      // when several rows share one remarkId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(String receivedId, int remarkType, String[] oldRegions) {
    // Runs first, before any SQL is built or compiled.
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM tb_AssignmentRemark WHERE receivedId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND remarkType =(");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND region IN (");
    // A null oldRegions array fails here, before any statement is compiled or any transaction
    // begins.
    final int _inputSize = oldRegions.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // Compiled anew on each call, because the SQL text changes with oldRegions.length; unlike
    // delete(String, String), it cannot reuse the shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (receivedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, receivedId);
    }
    _argIndex = 2;
    // remarkType is a primitive int, so rows stored with a NULL remarkType are never removed by
    // this method.
    _stmt.bindLong(_argIndex, remarkType);
    _argIndex = 3;
    // Regions occupy slots 3 onward. {"r1","r2"} are bound to slots 3 and 4.
    for (String _item : oldRegions) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding is finished before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an empty match leaves the table unchanged and
      // reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not the delete threw. If setTransactionSuccessful was not
      // reached, the delete is rolled back.
      __db.endTransaction();
    }
  }
}
