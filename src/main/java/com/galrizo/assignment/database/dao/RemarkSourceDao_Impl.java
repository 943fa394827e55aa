/*
 * Reads, writes and deletes RemarkSourceBean rows in the tb_RemarkSourceBean table through Room,
 * all against the one RoomDatabase passed to the constructor. Writes go through a single insertion
 * adapter that binds every bean field to a fixed 15-column INSERT OR REPLACE. Each read builds its
 * SQL text, acquires a pooled RoomSQLiteQuery, binds scalar arguments first and then each array
 * element in placeholder order, runs it, maps every row into a new bean, and finally closes the
 * cursor and releases the statement. Deletes compile a statement the same way and run it inside
 * their own transaction. Only the remarkData column passes through RemarkDataConverter, in both
 * directions.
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

import com.galrizo.assignment.database.converters.RemarkDataConverter;
import com.galrizo.assignment.database.entity.RemarkSourceBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RemarkSourceDao_Impl implements RemarkSourceDao {
    // Every insert, query and delete runs on this database. The constructor also hands it to the
    // insertion adapter, so saves and reads share its connection pool and transaction state.
    private final RoomDatabase __db;

    // Shared by the adapter's bind and by every read method. localToType turns remarkData into the
    // String stored in column 12, and stringToLocal turns that column's text back into the bean's
    // remarkData.
    private final RemarkDataConverter __remarkDataConverter = new RemarkDataConverter();

    // Built once in the constructor and reused by every save call. It keeps the insert text and
    // the per-bean binding in one place, so the column order is defined only here.
    private final EntityInsertionAdapter<RemarkSourceBean> __insertionAdapterOfRemarkSourceBean;

    // The adapter built here captures __remarkDataConverter. That field is set by its own
    // initializer before this body runs, so bind can use it even on the first save.
    public RemarkSourceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Room compiles the text from createQuery and then calls bind once for each entity before
        // running the statement. A change to the column list therefore needs matching changes in
        // both methods.
        this.__insertionAdapterOfRemarkSourceBean = new EntityInsertionAdapter<RemarkSourceBean>(__db) {
            @Override
            public String createQuery() {
                // Placeholder positions 1 to 15 follow this column list exactly, and the bind
                // indexes below depend on it: receivedId is 1, order is 4, remarkData is 12 and
                // auxContent is 15. order and index are quoted with backticks because both are SQL
                // keywords. OR REPLACE makes a row that breaks a uniqueness constraint replace the
                // existing row instead of failing the whole save.
                return "INSERT OR REPLACE INTO `tb_RemarkSourceBean` (`receivedId`,`questionId`,`stemId`,`order`,`index`,`region`,`remarkType`,`remarkId`,`uploadContent`,`width`,`height`,`remarkData`,`imageItem`,`remarkImageData`,`auxContent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RemarkSourceBean value) {
                // Each nullable String field takes this null check, because an absent value must
                // be stored with bindNull rather than passed to bindString. The same pattern
                // repeats for every text column down to position 15.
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
                if (value.getStemId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStemId());
                }
                // The bean's targetOrder property is stored in the column named order. The read
                // methods look it up under that column name too, so the property name and the
                // column name differ.
                if (value.getTargetOrder() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTargetOrder());
                }
                // index has no null branch and is always bound as an integer. The readers load it
                // with getInt into an int, so it travels as a primitive in both directions.
                stmt.bindLong(5, value.getIndex());
                if (value.getRegion() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getRegion());
                }
                // remarkType is nullable on both sides. A null is stored as SQL NULL and any other
                // value as an integer. The readers check isNull before getInt, so a stored NULL
                // comes back as null and not as 0.
                if (value.getRemarkType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getRemarkType());
                }
                if (value.getRemarkId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRemarkId());
                }
                if (value.getUploadContent() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUploadContent());
                }
                // width and height, like index, are bound directly as integers with no null case,
                // at positions 10 and 11.
                stmt.bindLong(10, value.getWidth());
                stmt.bindLong(11, value.getHeight());
                // The String produced by the converter, not the raw remarkData object, decides
                // between NULL and text for column 12. A converter that returns null for some
                // value therefore stores SQL NULL.
                final String _tmp = __remarkDataConverter.localToType(value.getRemarkData());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                // remarkImageItem is stored in the column named imageItem, at position 13. The
                // next field, remarkImageAnswerData, goes into remarkImageData at position 14. The
                // read methods use the same pairs.
                if (value.getRemarkImageItem() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getRemarkImageItem());
                }
                if (value.getRemarkImageAnswerData() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRemarkImageAnswerData());
                }
                // auxContent is the last placeholder, 15. Adding a column would mean a 16th
                // placeholder in createQuery and a matching bind index here.
                if (value.getAuxContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAuxContent());
                }
            }
        };
    }

    // Saves all the given beans in one transaction. setTransactionSuccessful is reached only after
    // every row has been inserted, so if one insert throws, endTransaction rolls back every row
    // from this call. The assertion rejects a call made from inside a suspending Room transaction,
    // where this blocking call must not run.
    @Override
    public void save(RemarkSourceBean[] remarkSources) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds and executes its statement once per array element, in array order.
            // If two elements collide on a uniqueness constraint, the later one replaces the
            // earlier. An empty array inserts nothing and commits an empty transaction.
            __insertionAdapterOfRemarkSourceBean.insert(remarkSources);
            __db.setTransactionSuccessful();
        } finally {
            // Runs whether the insert succeeded or threw. If setTransactionSuccessful was never
            // called, this commits nothing and rolls the changes back.
            __db.endTransaction();
        }
    }

    // Returns every row whose remarkId matches one of the given ids. The SQL is built on each call
    // because the IN list needs one placeholder per element. For example, three ids give SELECT *
    // FROM tb_RemarkSourceBean WHERE remarkId IN (?,?,?), with the ids bound to slots 1, 2 and 3
    // in array order.
    @Override
    public List<RemarkSourceBean> query(String[] remarkId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_RemarkSourceBean WHERE remarkId IN (");
        final int _inputSize = remarkId.length;
        // Writes one question mark per element, separated by commas. An empty array writes none
        // and leaves IN (), which SQLite accepts as a list that matches nothing, so the method
        // then returns an empty list. A null array fails on the length read just above.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Nothing is bound before the list in this query, hence 0. The count must equal the number
        // of placeholders written, or binding the last elements would go past the statement's
        // slots.
        final int _argCount = 0 + _inputSize;
        // Takes a statement holder from Room's shared pool with room for _argCount arguments. The
        // finally block returns it with release, even if a later step throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : remarkId) {
            // A null element is bound as SQL NULL. Because NULL never compares equal inside an IN
            // list, that element matches no row, not even rows whose remarkId is NULL.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Checked immediately before the blocking query, so the read is never started from inside
        // a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means there is no
        // cancellation signal. The returned cursor stays open until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column position is resolved by name once, before the loop.
            // getColumnIndexOrThrow fails at once if a column is missing, so the order of columns
            // in SELECT * does not matter to the mapping.
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            // The bean's targetOrder is read from the column named order, the same pairing the
            // adapter uses when writing.
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Sized from the cursor's row count. Rows are added in the order the cursor returns
            // them, and with no ORDER BY in the query that order is not specified.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item_1;
                _item_1 = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item_1.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item_1.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item_1.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item_1.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                // getInt returns 0 for a NULL cell. A stored NULL in index, width or height
                // therefore reads back as 0, never as null.
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item_1.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item_1.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // isNull is checked first because getInt alone would turn NULL into 0. The Integer
                // field must keep "no type" distinct from type 0.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item_1.setRemarkType(_tmpRemarkType);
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
                // stringToLocal rebuilds the remarkData object from the stored text, reversing the
                // localToType call made when the row was saved.
                _item_1.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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
            // The list is returned only after the finally block below has closed the cursor and
            // released the statement.
            return _result;
        } finally {
            // Both steps run on success and on exception. release puts the holder back into the
            // pool so a later acquire can reuse it.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns rows that match one receivedId and one remarkType. Both arguments are single values,
    // so the SQL text is fixed and exactly two slots are acquired. A null receivedId binds NULL,
    // and receivedId = NULL is never true, so the result is then empty.
    @Override
    public List<RemarkSourceBean> query(String receivedId, int remarkType) {
        final String _sql = "SELECT * FROM tb_RemarkSourceBean WHERE receivedId = (?) AND  remarkType =(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // remarkType is a primitive int here, so it is always bound as a number. Rows whose stored
        // remarkType is NULL can never match this query.
        _statement.bindLong(_argIndex, remarkType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Same mapping as in the remarkId lookup: indexes resolved by name, an isNull guard
            // only for remarkType, and the converter only for remarkData.
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Rows are copied in cursor order. An empty match leaves this list empty rather than
            // null.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item;
                _item = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // Without this branch a stored NULL type would read back as 0 and look the same as
                // a saved type 0.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item.setRemarkType(_tmpRemarkType);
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
                // The converter receives the raw column text, which is null when the stored cell
                // is NULL.
                _item.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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

    // Returns rows for one receivedId whose remarkType is in one list and whose region is in
    // another; all three conditions must hold. Placeholders appear in the order receivedId, types,
    // regions, and binding follows that order. An empty types or regions array leaves an empty IN
    // list, so no row can match.
    @Override
    public List<RemarkSourceBean> queryByRegion(String receivedId, Integer[] remarkType,
                                                String[] region) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND  remarkType IN(");
        // Read here so that the argument count and the start of the region block can be worked out
        // from it.
        final int _inputSize = remarkType.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Appended straight after the closing parenthesis. SQL needs no space before AND, so the
        // text still parses.
        _stringBuilder.append(")AND  region IN(");
        final int _inputSize_1 = region.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // For example, two types and three regions give 1 + 2 + 3 = 6 arguments: receivedId in
        // slot 1, types in slots 2 and 3, regions in slots 4 to 6.
        final int _argCount = 1 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // A null Integer is bound as NULL and so matches nothing in the IN list. Any other value
        // is widened to long for bindLong.
        for (Integer _item : remarkType) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Set to the first region slot from the array size rather than taken from the loop
        // counter. With two types it is 2 + 2 = 4, the same value the loop leaves behind.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : region) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // Arguments are all bound before this check, but nothing has run against the database yet.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Sized from the cursor's row count. Rows are added in cursor order, which is not
            // specified without ORDER BY.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item_2;
                _item_2 = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item_2.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item_2.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item_2.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item_2.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item_2.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item_2.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // The nullable remarkType is read with the same isNull guard as in the other
                // readers.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item_2.setRemarkType(_tmpRemarkType);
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
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRemarkData);
                // The object rebuilt from the remarkData text is stored on the bean; it is not the
                // raw text.
                _item_2.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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
            // The cursor and statement are released in the finally block after this return value
            // has been computed.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same filter as the three-argument queryByRegion, plus a questionId IN list; all four
    // conditions must hold. An empty array for any of the three lists gives an empty result,
    // because that IN list matches nothing.
    @Override
    public List<RemarkSourceBean> queryByRegion(String receivedId, Integer[] remarkType,
                                                String[] region, String[] questionId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND  remarkType IN(");
        final int _inputSize = remarkType.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")AND  region IN(");
        final int _inputSize_1 = region.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")AND  questionId IN(");
        // The question ids form the third list. Its placeholders come after the types and the
        // regions, and binding must keep that order.
        final int _inputSize_2 = questionId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // For example, 1 receivedId + 2 types + 3 regions + 2 question ids = 8 arguments: types in
        // slots 2 and 3, regions in slots 4 to 6, question ids in slots 7 and 8.
        final int _argCount = 1 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        for (Integer _item : remarkType) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The region block starts right after the types: 2 + 2 = 4 in the example above.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : region) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // The question id block starts after both earlier lists: 2 + 2 + 3 = 7 in the example
        // above.
        _argIndex = 2 + _inputSize + _inputSize_1;
        for (String _item_2 : questionId) {
            // A null question id binds NULL and matches no row, as with null elements in the other
            // lists.
            if (_item_2 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_2);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // The mapping from here on is identical to the other readers, so changes to the
            // columns must be made in every copy.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item_3;
                _item_3 = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item_3.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item_3.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item_3.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item_3.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item_3.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item_3.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // Keeps a stored NULL type as null instead of letting getInt turn it into 0.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item_3.setRemarkType(_tmpRemarkType);
                final String _tmpRemarkId;
                _tmpRemarkId = _cursor.getString(_cursorIndexOfRemarkId);
                _item_3.setRemarkId(_tmpRemarkId);
                final String _tmpUploadContent;
                _tmpUploadContent = _cursor.getString(_cursorIndexOfUploadContent);
                _item_3.setUploadContent(_tmpUploadContent);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item_3.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item_3.setHeight(_tmpHeight);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRemarkData);
                // remarkData is the only field here that passes through the converter.
                _item_3.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
                final String _tmpRemarkImageItem;
                _tmpRemarkImageItem = _cursor.getString(_cursorIndexOfRemarkImageItem);
                _item_3.setRemarkImageItem(_tmpRemarkImageItem);
                final String _tmpRemarkImageAnswerData;
                _tmpRemarkImageAnswerData = _cursor.getString(_cursorIndexOfRemarkImageAnswerData);
                _item_3.setRemarkImageAnswerData(_tmpRemarkImageAnswerData);
                final String _tmpAuxContent;
                _tmpAuxContent = _cursor.getString(_cursorIndexOfAuxContent);
                _item_3.setAuxContent(_tmpAuxContent);
                _result.add(_item_3);
            }
            // The finally block runs after this return is evaluated, closing the cursor and
            // releasing the pooled statement.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns rows for one receivedId and one remarkType whose questionId is in the given array.
    // Two single-value placeholders come before the list, so the question ids start at slot 3.
    // Because remarkType is a primitive, rows with a NULL type never match.
    @Override
    public List<RemarkSourceBean> queryByQuestion(String receivedId, int remarkType,
                                                  String[] questionId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND remarkType =(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND questionId IN(");
        final int _inputSize = questionId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // For example, three question ids give 2 + 3 = 5 arguments: receivedId in slot 1, the type
        // in slot 2, and the ids in slots 3 to 5.
        final int _argCount = 2 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // Bound as a number with no null branch, since an int cannot be null.
        _statement.bindLong(_argIndex, remarkType);
        _argIndex = 3;
        // Elements are bound in array order from slot 3. A null element binds NULL and matches
        // nothing.
        for (String _item : questionId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Sized from the cursor's row count; an empty result gives an empty list.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item_1;
                _item_1 = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item_1.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item_1.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item_1.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item_1.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item_1.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item_1.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // Same isNull guard as the other readers, so a missing type stays null.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item_1.setRemarkType(_tmpRemarkType);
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
                // Restores remarkData from its text through the shared converter.
                _item_1.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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
            // Returned after the loop; cleanup still happens in the finally block below.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Like the three-argument queryByQuestion, but also requires region to be in the given array.
    // The region block starts at slot 3 plus the number of question ids. For example, two ids and
    // two regions give 2 + 2 + 2 = 6 arguments, with the ids in slots 3 and 4 and the regions in
    // slots 5 and 6.
    @Override
    public List<RemarkSourceBean> queryByQuestion(String receivedId, int remarkType,
                                                  String[] questionId, String[] region) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND remarkType =(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND questionId IN(");
        final int _inputSize = questionId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // Follows the closing parenthesis with no space, which SQL accepts, so the clause still
        // parses as AND region IN.
        _stringBuilder.append("AND region IN(");
        final int _inputSize_1 = region.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The two fixed slots plus both list sizes; this must match the placeholders written
        // above.
        final int _argCount = 2 + _inputSize + _inputSize_1;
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
        for (String _item : questionId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Computed from the size of the questionId array: 3 + 2 = 5 in the example above.
        _argIndex = 3 + _inputSize;
        for (String _item_1 : region) {
            // A null region element binds NULL and matches nothing.
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Presized from the row count; the order of rows is whatever the cursor returns.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item_2;
                _item_2 = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item_2.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item_2.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item_2.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item_2.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item_2.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item_2.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // Keeps a stored NULL type as null rather than 0.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item_2.setRemarkType(_tmpRemarkType);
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
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRemarkData);
                // The converter rebuilds remarkData from the stored text.
                _item_2.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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
            // The cursor and pooled statement are freed in the finally block after this value is
            // computed.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns rows for one receivedId whose questionId is one of the values in stemIds and whose
    // remarkType is one of remarkTypes. The array named stemIds fills the questionId IN list, so
    // its values are compared with the questionId column. An empty array on either side gives an
    // empty result.
    @Override
    public List<RemarkSourceBean> query(String receivedId, String[] stemIds, Integer[] remarkTypes) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND questionId IN(");
        final int _inputSize = stemIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND remarkType IN (");
        final int _inputSize_1 = remarkTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // For example, two ids and one type give 1 + 2 + 1 = 4 arguments: ids in slots 2 and 3,
        // the type in slot 4.
        final int _argCount = 1 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (receivedId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // Each element is bound as text for the questionId list; a null element binds NULL and
        // matches nothing.
        for (String _item : stemIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The first type slot comes after receivedId and all the ids: 2 + 2 = 4 in the example
        // above.
        _argIndex = 2 + _inputSize;
        for (Integer _item_1 : remarkTypes) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                // A non-null Integer type is widened to long for bindLong.
                _statement.bindLong(_argIndex, _item_1);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfReceivedId = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedId");
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Sized from the cursor's row count before the rows are copied.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item_2;
                _item_2 = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item_2.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item_2.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item_2.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item_2.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item_2.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item_2.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // Without this guard a NULL type would read back as 0.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item_2.setRemarkType(_tmpRemarkType);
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
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRemarkData);
                // remarkData goes through the converter, as in every other reader.
                _item_2.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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
            // Returned only after the finally block has closed the cursor and released the
            // statement.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row stored under one receivedId, with no further filter. The text is fixed,
    // with a single slot. A null receivedId binds NULL, which matches no row, so the result is
    // empty.
    @Override
    public List<RemarkSourceBean> query(String receivedId) {
        final String _sql = "SELECT * FROM tb_RemarkSourceBean WHERE receivedId = (?)";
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
            final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            final int _cursorIndexOfStemId = CursorUtil.getColumnIndexOrThrow(_cursor, "stemId");
            final int _cursorIndexOfTargetOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
            final int _cursorIndexOfRemarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkType");
            final int _cursorIndexOfRemarkId = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkId");
            final int _cursorIndexOfUploadContent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadContent");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfRemarkData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkData");
            final int _cursorIndexOfRemarkImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "imageItem");
            final int _cursorIndexOfRemarkImageAnswerData = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkImageData");
            final int _cursorIndexOfAuxContent = CursorUtil.getColumnIndexOrThrow(_cursor, "auxContent");
            // Presized from the cursor's row count. Rows keep the cursor's unspecified order.
            final List<RemarkSourceBean> _result = new ArrayList<RemarkSourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemarkSourceBean _item;
                _item = new RemarkSourceBean();
                final String _tmpReceivedId;
                _tmpReceivedId = _cursor.getString(_cursorIndexOfReceivedId);
                _item.setReceivedId(_tmpReceivedId);
                final String _tmpQuestionId;
                _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
                _item.setQuestionId(_tmpQuestionId);
                final String _tmpStemId;
                _tmpStemId = _cursor.getString(_cursorIndexOfStemId);
                _item.setStemId(_tmpStemId);
                final String _tmpTargetOrder;
                _tmpTargetOrder = _cursor.getString(_cursorIndexOfTargetOrder);
                _item.setTargetOrder(_tmpTargetOrder);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item.setIndex(_tmpIndex);
                final String _tmpRegion;
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                _item.setRegion(_tmpRegion);
                final Integer _tmpRemarkType;
                // The isNull guard keeps a stored NULL type as null.
                if (_cursor.isNull(_cursorIndexOfRemarkType)) {
                    _tmpRemarkType = null;
                } else {
                    _tmpRemarkType = _cursor.getInt(_cursorIndexOfRemarkType);
                }
                _item.setRemarkType(_tmpRemarkType);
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
                // Rebuilds remarkData from its text with the shared converter.
                _item.setRemarkData(__remarkDataConverter.stringToLocal(_tmp));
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
            // The finally block runs after this value is computed, freeing the cursor and the
            // pooled statement.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes rows for one receivedId and one remarkType whose stemId is in the given array.
    // Unlike the readers, it compiles a SupportSQLiteStatement directly and runs
    // executeUpdateDelete inside its own transaction. The number of deleted rows is not returned
    // to the caller.
    @Override
    public void deleteByStemId(String receivedId, int remarkType, String[] stemIds) {
        // Checked before any work, so the statement is never compiled when the call is made from
        // inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND remarkType =(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND stemId IN(");
        final int _inputSize = stemIds.length;
        // An empty stemIds array leaves IN (), which matches no row, so nothing is deleted. A null
        // array fails on the length read just above.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call because the placeholder count depends on stemIds.length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (receivedId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // The type is a primitive, so rows whose stored remarkType is NULL are never deleted by
        // this method.
        _stmt.bindLong(_argIndex, remarkType);
        // stemIds fill slot 3 onward: two ids a and b go into slots 3 and 4.
        _argIndex = 3;
        for (String _item : stemIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The transaction opens only after binding is done. If the delete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
            // Executes the statement once; the returned count of deleted rows is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same as the other deleteByStemId, but it also requires region to equal one given value.
    // Three single-value slots come first (receivedId, region, remarkType), so the stemIds start
    // at slot 4.
    @Override
    public void deleteByStemId(String receivedId, String region, int remarkType,
                               String[] stemIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND region = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND remarkType =(");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND stemId IN(");
        final int _inputSize = stemIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (receivedId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // A null region binds NULL, and region = NULL is never true, so the call then deletes
        // nothing.
        if (region == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, region);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, remarkType);
        // For example, stemIds x, y and z go into slots 4, 5 and 6, for 6 arguments in all.
        _argIndex = 4;
        for (String _item : stemIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Opened after binding, so a failed delete rolls back in endTransaction.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes rows for one receivedId whose remarkType and region are each in the given arrays. It
    // uses the same WHERE clause and slot layout as the three-argument queryByRegion, so that
    // query, run with the same arguments, returns the rows this call would remove.
    @Override
    public void delete(String receivedId, Integer[] remarkType, String[] region) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tb_RemarkSourceBean WHERE receivedId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND  remarkType IN(");
        // An empty type or region array leaves an empty IN list, so nothing is deleted.
        final int _inputSize = remarkType.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")AND  region IN(");
        final int _inputSize_1 = region.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (receivedId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, receivedId);
        }
        _argIndex = 2;
        // Types take slots 2 onward; a null element binds NULL and matches nothing.
        for (Integer _item : remarkType) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The first region slot comes right after the types. With three types it is 2 + 3 = 5.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : region) {
            if (_item_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // The delete runs in its own transaction, and if it fails, endTransaction rolls it back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
