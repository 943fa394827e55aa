/*
 * Maps UserInfo objects to rows of tb_userinfo and back, using a RoomDatabase passed in by the
 * caller. The constructor builds four reusable statement holders: an insert-or-replace adapter, a
 * delete-by-Id adapter, an update-by-Id adapter and a shared delete-all statement. The write
 * methods run those inside a database transaction, so a batch commits or rolls back as a whole.
 * The two read methods run SELECT queries and look up each column index by name once. They then
 * copy every column of each row into a fresh UserInfo, turning SQL NULL into null for the boxed
 * numeric fields and the stored 0/1 into a boolean.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete UserInfoDao in which every method works directly on the database given to the
 * constructor; it keeps no cache, so each read reflects the table at the moment of the call.
 */
@SuppressWarnings("unchecked")
public final class UserInfoDao_Impl extends UserInfoDao {
    /**
     * The single database that every statement and transaction in this class runs on; the adapters
     * built in the constructor are bound to it as well.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter whose SQL and bind order are fixed once in the constructor and reused for
     * every call to insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUserInfo;
    /**
     * Deletes by primary key only: just the Id of each passed UserInfo is bound, so its other
     * fields play no part in which row goes.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserInfo;
    /**
     * Rewrites every column of the row whose Id equals the object's Id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserInfo;
    /**
     * Pooled statement with no parameters; it must be acquired before use and released afterwards,
     * as deleteAll does.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * All adapters are created eagerly here against the same database, so the instance is ready
     * for use as soon as it is constructed.
     */
    public UserInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new row that clashes with an existing row on a
                // primary-key or unique constraint makes SQLite delete the old row first.
                // Inserting a UserInfo whose Id is already stored therefore overwrites that row
                // rather than failing. The twenty placeholders follow the column list in order,
                // and bind must fill them in that same order.
                return "INSERT OR REPLACE INTO `tb_userinfo`(`Id`,`UserName`,`RealName`,`Sex`,`Age`,`Telephone`,`HeadPic`,`AddressId`,`Address`,`Birthday`,`Email`,`State`,`Identity`,`SchoolIds`,`SchoolNames`,`ClassIds`,`ClassNames`,`CreateTime`,`TimeStamp`,`isYuhengUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                if (value.getRealName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRealName());
                }
                if (value.getSex() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getSex().longValue());
                }
                if (value.getAge() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getAge());
                }
                if (value.getTelephone() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTelephone());
                }
                if (value.getHeadPic() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadPic());
                }
                if (value.getAddressId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getAddressId());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAddress());
                }
                if (value.getBirthday() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBirthday());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEmail());
                }
                if (value.getState() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getState());
                }
                if (value.getIdentity() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getIdentity());
                }
                if (value.getSchoolIds() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSchoolIds());
                }
                if (value.getSchoolNames() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSchoolNames());
                }
                if (value.getClassIds() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getClassIds());
                }
                if (value.getClassNames() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getClassNames());
                }
                if (value.getCreateTime() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCreateTime());
                }
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTimeStamp());
                }
                final int _tmp;
                // The boolean has no null case and is always bound, as 1 for true and 0 for false.
                // Both read methods turn any non-zero value back into true.
                _tmp = value.getYuhengUser() ? 1 : 0;
                stmt.bindLong(20, _tmp);
            }
        };
        // Delete adapter keyed on Id alone.
        this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
            @Override
            public String createQuery() {
                // In SQL, Id = NULL never matches, so deleting an object whose Id is null removes
                // no row and adds 0 to the returned count.
                return "DELETE FROM `tb_userinfo` WHERE `Id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, Id included, then filters on the same Id bound again as the
                // 21st parameter. Because both come from one getter, this statement cannot move a
                // row to a new Id. OR REPLACE means that if the new values clash with another row
                // on a unique constraint, the conflicting row is deleted instead of the update
                // aborting.
                return "UPDATE OR REPLACE `tb_userinfo` SET `Id` = ?,`UserName` = ?,`RealName` = ?,`Sex` = ?,`Age` = ?,`Telephone` = ?,`HeadPic` = ?,`AddressId` = ?,`Address` = ?,`Birthday` = ?,`Email` = ?,`State` = ?,`Identity` = ?,`SchoolIds` = ?,`SchoolNames` = ?,`ClassIds` = ?,`ClassNames` = ?,`CreateTime` = ?,`TimeStamp` = ?,`isYuhengUser` = ? WHERE `Id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                if (value.getRealName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRealName());
                }
                if (value.getSex() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getSex().longValue());
                }
                if (value.getAge() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getAge());
                }
                if (value.getTelephone() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTelephone());
                }
                if (value.getHeadPic() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadPic());
                }
                if (value.getAddressId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getAddressId());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAddress());
                }
                if (value.getBirthday() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBirthday());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEmail());
                }
                if (value.getState() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getState());
                }
                if (value.getIdentity() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getIdentity());
                }
                if (value.getSchoolIds() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSchoolIds());
                }
                if (value.getSchoolNames() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSchoolNames());
                }
                if (value.getClassIds() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getClassIds());
                }
                if (value.getClassNames() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getClassNames());
                }
                if (value.getCreateTime() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCreateTime());
                }
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTimeStamp());
                }
                final int _tmp;
                _tmp = value.getYuhengUser() ? 1 : 0;
                stmt.bindLong(20, _tmp);
                // Second binding of Id, for the WHERE clause. A null Id makes the filter match
                // nothing, so that object counts 0 updated rows.
                if (value.getId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of tb_userinfo is removed.
                final String _query = "DELETE FROM tb_userinfo";
                return _query;
            }
        };
    }

    /**
     * Inserts all given entities in one transaction and returns one row id per entity, in argument
     * order. If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * the whole batch. An empty argument list inserts nothing and returns an empty array.
     */
    @Override
    public long[] insert(final UserInfo... userInfos) {
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfUserInfo.insertAndReturnIdsArray(userInfos);
            // Only marks the transaction for commit; the commit itself happens when endTransaction
            // runs in the finally block.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final UserInfo... userInfos) {
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the bound delete once per entity and sums the changed-row
            // counts.
            _total +=__deletionAdapterOfUserInfo.handleMultiple(userInfos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final UserInfo... userInfos) {
        __db.beginTransaction();
        try {
            int _total = 0;
            _total +=__updateAdapterOfUserInfo.handleMultiple(userInfos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally, after endTransaction, so the shared statement is handed back
            // even when the delete throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<UserInfo> findAll() {
        final String _sql = "SELECT * FROM tb_userinfo";
        // Pooled query object with zero bind arguments; it is released in finally together with
        // the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs outside any transaction, since this class opens transactions only for its write
        // methods.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if any of these twenty columns is absent, so a schema change must keep every
            // name.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("UserName");
            final int _cursorIndexOfRealName = _cursor.getColumnIndexOrThrow("RealName");
            final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("Sex");
            final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("Age");
            final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("Telephone");
            final int _cursorIndexOfHeadPic = _cursor.getColumnIndexOrThrow("HeadPic");
            final int _cursorIndexOfAddressId = _cursor.getColumnIndexOrThrow("AddressId");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("Address");
            final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("Birthday");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("Email");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
            final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("Identity");
            final int _cursorIndexOfSchoolIds = _cursor.getColumnIndexOrThrow("SchoolIds");
            final int _cursorIndexOfSchoolNames = _cursor.getColumnIndexOrThrow("SchoolNames");
            final int _cursorIndexOfClassIds = _cursor.getColumnIndexOrThrow("ClassIds");
            final int _cursorIndexOfClassNames = _cursor.getColumnIndexOrThrow("ClassNames");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CreateTime");
            final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("TimeStamp");
            final int _cursorIndexOfIsYuhengUser = _cursor.getColumnIndexOrThrow("isYuhengUser");
            // Sized from the row count up front, so the list does not need to grow while rows are
            // added.
            final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UserInfo _item;
                _item = new UserInfo();
                final Integer _tmpId;
                // The isNull check comes first because getInt on a NULL column does not give null;
                // without it, a missing Id could not come back as null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpUserName;
                // Text columns go to the setter straight from getString with no isNull check, so
                // whatever the cursor returns for NULL is what the UserInfo receives.
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _item.setUserName(_tmpUserName);
                final String _tmpRealName;
                _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                _item.setRealName(_tmpRealName);
                final Integer _tmpSex;
                if (_cursor.isNull(_cursorIndexOfSex)) {
                    _tmpSex = null;
                } else {
                    _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                }
                _item.setSex(_tmpSex);
                final Byte _tmpAge;
                if (_cursor.isNull(_cursorIndexOfAge)) {
                    _tmpAge = null;
                } else {
                    // Age is read as a short and narrowed to byte, so only stored values from -128
                    // to 127 come back unchanged; a stored 200, for example, comes back as -56.
                    _tmpAge = (byte) _cursor.getShort(_cursorIndexOfAge);
                }
                _item.setAge(_tmpAge);
                final String _tmpTelephone;
                _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
                _item.setTelephone(_tmpTelephone);
                final String _tmpHeadPic;
                _tmpHeadPic = _cursor.getString(_cursorIndexOfHeadPic);
                _item.setHeadPic(_tmpHeadPic);
                final Integer _tmpAddressId;
                if (_cursor.isNull(_cursorIndexOfAddressId)) {
                    _tmpAddressId = null;
                } else {
                    _tmpAddressId = _cursor.getInt(_cursorIndexOfAddressId);
                }
                _item.setAddressId(_tmpAddressId);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
                final String _tmpBirthday;
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                _item.setBirthday(_tmpBirthday);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                _item.setEmail(_tmpEmail);
                final Integer _tmpState;
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _tmpState = null;
                } else {
                    _tmpState = _cursor.getInt(_cursorIndexOfState);
                }
                _item.setState(_tmpState);
                final Integer _tmpIdentity;
                if (_cursor.isNull(_cursorIndexOfIdentity)) {
                    _tmpIdentity = null;
                } else {
                    _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
                }
                _item.setIdentity(_tmpIdentity);
                final String _tmpSchoolIds;
                _tmpSchoolIds = _cursor.getString(_cursorIndexOfSchoolIds);
                _item.setSchoolIds(_tmpSchoolIds);
                final String _tmpSchoolNames;
                _tmpSchoolNames = _cursor.getString(_cursorIndexOfSchoolNames);
                _item.setSchoolNames(_tmpSchoolNames);
                final String _tmpClassIds;
                _tmpClassIds = _cursor.getString(_cursorIndexOfClassIds);
                _item.setClassIds(_tmpClassIds);
                final String _tmpClassNames;
                _tmpClassNames = _cursor.getString(_cursorIndexOfClassNames);
                _item.setClassNames(_tmpClassNames);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final String _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpIsYuhengUser;
                // Any non-zero stored value reads as true, matching the 1/0 that the write
                // adapters bind.
                _tmpIsYuhengUser = _cursor.getInt(_cursorIndexOfIsYuhengUser) != 0;
                _item.setYuhengUser(_tmpIsYuhengUser);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if a column lookup or a read
            // throws part way.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserInfo findById(final int id) {
        final String _sql = "SELECT * FROM tb_userinfo WHERE Id = ?";
        // Pooled query with one bind argument, which is filled at 1-based index 1 just below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The same twenty name lookups as findAll; a missing column throws before any row is
            // read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("UserName");
            final int _cursorIndexOfRealName = _cursor.getColumnIndexOrThrow("RealName");
            final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("Sex");
            final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("Age");
            final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("Telephone");
            final int _cursorIndexOfHeadPic = _cursor.getColumnIndexOrThrow("HeadPic");
            final int _cursorIndexOfAddressId = _cursor.getColumnIndexOrThrow("AddressId");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("Address");
            final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("Birthday");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("Email");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
            final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("Identity");
            final int _cursorIndexOfSchoolIds = _cursor.getColumnIndexOrThrow("SchoolIds");
            final int _cursorIndexOfSchoolNames = _cursor.getColumnIndexOrThrow("SchoolNames");
            final int _cursorIndexOfClassIds = _cursor.getColumnIndexOrThrow("ClassIds");
            final int _cursorIndexOfClassNames = _cursor.getColumnIndexOrThrow("ClassNames");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CreateTime");
            final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("TimeStamp");
            final int _cursorIndexOfIsYuhengUser = _cursor.getColumnIndexOrThrow("isYuhengUser");
            final UserInfo _result;
            // Only the first row the cursor returns is mapped; any further matching rows are
            // ignored.
            if(_cursor.moveToFirst()) {
                _result = new UserInfo();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _result.setUserName(_tmpUserName);
                final String _tmpRealName;
                _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
                _result.setRealName(_tmpRealName);
                final Integer _tmpSex;
                if (_cursor.isNull(_cursorIndexOfSex)) {
                    _tmpSex = null;
                } else {
                    _tmpSex = _cursor.getInt(_cursorIndexOfSex);
                }
                _result.setSex(_tmpSex);
                final Byte _tmpAge;
                if (_cursor.isNull(_cursorIndexOfAge)) {
                    _tmpAge = null;
                } else {
                    // Same byte narrowing as in findAll, so stored values outside -128 to 127 wrap
                    // around.
                    _tmpAge = (byte) _cursor.getShort(_cursorIndexOfAge);
                }
                _result.setAge(_tmpAge);
                final String _tmpTelephone;
                _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
                _result.setTelephone(_tmpTelephone);
                final String _tmpHeadPic;
                _tmpHeadPic = _cursor.getString(_cursorIndexOfHeadPic);
                _result.setHeadPic(_tmpHeadPic);
                final Integer _tmpAddressId;
                if (_cursor.isNull(_cursorIndexOfAddressId)) {
                    _tmpAddressId = null;
                } else {
                    _tmpAddressId = _cursor.getInt(_cursorIndexOfAddressId);
                }
                _result.setAddressId(_tmpAddressId);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _result.setAddress(_tmpAddress);
                final String _tmpBirthday;
                _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                _result.setBirthday(_tmpBirthday);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                _result.setEmail(_tmpEmail);
                final Integer _tmpState;
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _tmpState = null;
                } else {
                    _tmpState = _cursor.getInt(_cursorIndexOfState);
                }
                _result.setState(_tmpState);
                final Integer _tmpIdentity;
                if (_cursor.isNull(_cursorIndexOfIdentity)) {
                    _tmpIdentity = null;
                } else {
                    _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
                }
                _result.setIdentity(_tmpIdentity);
                final String _tmpSchoolIds;
                _tmpSchoolIds = _cursor.getString(_cursorIndexOfSchoolIds);
                _result.setSchoolIds(_tmpSchoolIds);
                final String _tmpSchoolNames;
                _tmpSchoolNames = _cursor.getString(_cursorIndexOfSchoolNames);
                _result.setSchoolNames(_tmpSchoolNames);
                final String _tmpClassIds;
                _tmpClassIds = _cursor.getString(_cursorIndexOfClassIds);
                _result.setClassIds(_tmpClassIds);
                final String _tmpClassNames;
                _tmpClassNames = _cursor.getString(_cursorIndexOfClassNames);
                _result.setClassNames(_tmpClassNames);
                final String _tmpCreateTime;
                _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final String _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
                _result.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpIsYuhengUser;
                _tmpIsYuhengUser = _cursor.getInt(_cursorIndexOfIsYuhengUser) != 0;
                _result.setYuhengUser(_tmpIsYuhengUser);
            } else {
                // When no row matches, the result is null rather than an empty UserInfo, so
                // callers must check for null.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query also happen when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
