/*
 * Stores draft-paper pages in the tb_DraftPaperData table of a Room database and reads them back
 * by receivedId. Page content passes through RemarkDataConverter in both directions. save writes
 * an array of beans in one transaction through the insertion adapter. delete removes the rows for
 * a receivedId through a reused compiled statement, and query maps the matching rows back onto new
 * beans. The constructor builds the adapter and the delete statement once, so every later call on
 * this instance shares them.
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

import com.galrizo.assignment.database.converters.RemarkDataConverter;
import com.galrizo.assignment.database.entity.DraftPaperDataBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DraftPaperDataDao_Impl implements DraftPaperDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DraftPaperDataBean> __insertionAdapterOfDraftPaperDataBean;

  /**
   * One converter instance serves both bind, which writes content as text, and query, which
   * rebuilds it. localToType and stringToLocal must therefore stay inverses for a page to
   * round-trip.
   */
  private final RemarkDataConverter __remarkDataConverter = new RemarkDataConverter();

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DraftPaperDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraftPaperDataBean = new EntityInsertionAdapter<DraftPaperDataBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on the table's primary or unique key overwrite the
        // old row instead of failing, so saving a page again updates it. The order of the ?
        // markers fixes the bind indexes used below.
        return "INSERT OR REPLACE INTO `tb_DraftPaperData` (`receivedId`,`pageIndex`,`content`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DraftPaperDataBean value) {
        if (value.getReceivedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReceivedId());
        }
        stmt.bindLong(2, value.getPageIndex());
        final String _tmp;
        // A null converter result is bound as SQL NULL.
        _tmp = __remarkDataConverter.localToType(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM tb_DraftPaperData WHERE receivedId = (?)";
        return _query;
      }
    };
  }

  @Override
  public void save(DraftPaperDataBean[] t) {
    __db.assertNotSuspendingTransaction();
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls the whole
    // array back, so a save is all-or-nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDraftPaperDataBean.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String receivedId) {
    __db.assertNotSuspendingTransaction();
    // The compiled statement comes from the shared holder and is handed back in finally. Without
    // release it would stay out of reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Because SQL "= NULL" is never true, a null receivedId deletes nothing.
    if (receivedId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, receivedId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<DraftPaperDataBean> query(String receivedId) {
    final String _sql = "SELECT * FROM tb_DraftPaperData WHERE receivedId =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (receivedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, receivedId);
    }
    __db.assertNotSuspendingTransaction();
    // false takes the cursor as returned and null means no cancellation signal. The finally block
    // closes the cursor and returns the pooled query even when mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
      final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final List<DraftPaperDataBean> _result = new ArrayList<DraftPaperDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DraftPaperDataBean _item;
        _item = new DraftPaperDataBean();
        final String _tmpReceivedId;
        _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
        _item.setReceivedId(_tmpReceivedId);
        final int _tmpPageIndex;
        _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
        _item.setPageIndex(_tmpPageIndex);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(__remarkDataConverter.stringToLocal(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
