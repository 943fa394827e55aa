/*
 * Maps ClassInfo objects to and from the tb_classinfo table through Room. The constructor builds
 * the write statements once, all tied to the same RoomDatabase: an insert, a delete by Id, an
 * update by Id and a clear-all statement. Each write method runs its statement inside a
 * transaction on that database. Reads build a query, walk the returned cursor and copy every
 * column into a fresh ClassInfo, turning SQL NULL into a null field. deleteAllAndInsert wraps the
 * inherited clear-then-insert sequence in one outer transaction, so both steps commit or fail
 * together.
 */
package com.pelvalix.lib_common.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvalix.lib_common.db.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete ClassInfoDao whose every method works directly on the RoomDatabase held in __db.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassInfoDao_Impl extends ClassInfoDao {
  // Database that every adapter and query in this class is bound to; all transactions begin and
  // end on it.
  private final RoomDatabase __db;

  // Binds a ClassInfo into the 22-column INSERT OR REPLACE statement; only insert uses it.
  private final EntityInsertionAdapter __insertionAdapterOfClassInfo;

  // Binds just the Id for the single-row delete; only delete uses it.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfClassInfo;

  // Binds all 22 columns plus the Id again for the WHERE clause; only update uses it.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfClassInfo;

  // Compiled statement that empties the table, reused across deleteAll calls; each call acquires
  // it and releases it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and statement once, so later calls reuse the same SQL text instead of
  // rebuilding it.
  public ClassInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means a row that clashes on a unique or primary key is removed and replaced,
    // instead of the insert failing.
    this.__insertionAdapterOfClassInfo = new EntityInsertionAdapter<ClassInfo>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 22 placeholders must stay in the same order as the bind indexes
        // below; adding a column means changing both.
        return "INSERT OR REPLACE INTO `tb_classinfo`(`Id`,`DeptCode`,`DeptId`,`Code`,`Name`,`SchoolId`,`SchoolGuid`,`SchoolName`,`GradeCode`,`GradeName`,`Category`,`Type`,`TeacherId`,`HeadTeacherName`,`TeacherCount`,`StudentCount`,`Description`,`SchoolYear`,`SchoolAddressPath`,`SchoolFullAddress`,`SystemName`,`ChapterCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each field is checked for null because the boxed getters may return null while bindLong
      // and bindString need a value; null fields are stored as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, ClassInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // Numeric fields are unboxed and stored as 64-bit integers; text fields go through
          // bindString instead.
          stmt.bindLong(1, value.getId());
        }
        if (value.getDeptCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeptCode());
        }
        if (value.getDeptId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDeptId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getSchoolId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSchoolId());
        }
        if (value.getSchoolGuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSchoolGuid());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSchoolName());
        }
        if (value.getGradeCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGradeCode());
        }
        if (value.getGradeName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGradeName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCategory());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getType());
        }
        if (value.getTeacherId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTeacherId());
        }
        if (value.getHeadTeacherName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHeadTeacherName());
        }
        if (value.getTeacherCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTeacherCount());
        }
        if (value.getStudentCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getStudentCount());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        if (value.getSchoolYear() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSchoolYear());
        }
        if (value.getSchoolAddressPath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSchoolAddressPath());
        }
        if (value.getSchoolFullAddress() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSchoolFullAddress());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSystemName());
        }
        // ChapterCount is the last column, index 22, matching the 22 placeholders in the query.
        if (value.getChapterCount() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getChapterCount());
        }
      }
    };
    // Deletes one row per entity, matched only by Id; the object's other fields play no part.
    this.__deletionAdapterOfClassInfo = new EntityDeletionOrUpdateAdapter<ClassInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_classinfo` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassInfo value) {
        // A null Id binds NULL, and `Id = NULL` is never true in SQL, so such an object deletes
        // nothing and adds 0 to the count.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Rewrites every column of the row whose Id matches; OR REPLACE removes any other row that
    // would clash with the new values on a unique constraint, instead of aborting.
    this.__updateAdapterOfClassInfo = new EntityDeletionOrUpdateAdapter<ClassInfo>(__db) {
      @Override
      public String createQuery() {
        // There are 23 placeholders: 1 to 22 follow the insert order for SET, and 23 is the Id for
        // WHERE.
        return "UPDATE OR REPLACE `tb_classinfo` SET `Id` = ?,`DeptCode` = ?,`DeptId` = ?,`Code` = ?,`Name` = ?,`SchoolId` = ?,`SchoolGuid` = ?,`SchoolName` = ?,`GradeCode` = ?,`GradeName` = ?,`Category` = ?,`Type` = ?,`TeacherId` = ?,`HeadTeacherName` = ?,`TeacherCount` = ?,`StudentCount` = ?,`Description` = ?,`SchoolYear` = ?,`SchoolAddressPath` = ?,`SchoolFullAddress` = ?,`SystemName` = ?,`ChapterCount` = ? WHERE `Id` = ?";
      }

      // Indexes 1 to 22 follow the same null-or-value pattern as the insert adapter.
      @Override
      public void bind(SupportSQLiteStatement stmt, ClassInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDeptCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeptCode());
        }
        if (value.getDeptId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDeptId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getSchoolId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSchoolId());
        }
        if (value.getSchoolGuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSchoolGuid());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSchoolName());
        }
        if (value.getGradeCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGradeCode());
        }
        if (value.getGradeName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGradeName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCategory());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getType());
        }
        if (value.getTeacherId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTeacherId());
        }
        if (value.getHeadTeacherName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHeadTeacherName());
        }
        if (value.getTeacherCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTeacherCount());
        }
        if (value.getStudentCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getStudentCount());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        if (value.getSchoolYear() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSchoolYear());
        }
        if (value.getSchoolAddressPath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSchoolAddressPath());
        }
        if (value.getSchoolFullAddress() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSchoolFullAddress());
        }
        if (value.getSystemName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSystemName());
        }
        if (value.getChapterCount() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getChapterCount());
        }
        // Index 23 binds the same Id for WHERE, so the row keeps its key: for Id 5 the statement
        // runs as SET Id = 5, ... WHERE Id = 5. A null Id matches no row, so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getId());
        }
      }
    };
    // acquire hands out the compiled statement when no other call is holding it, so every use must
    // be followed by release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_classinfo";
        return _query;
      }
    };
  }

  // Inserts all the given objects in one transaction and returns their row ids in argument order,
  // so three objects give a three-entry array. If any insert throws, setTransactionSuccessful is
  // skipped and the whole batch rolls back.
  @Override
  protected long[] insert(ClassInfo... module) {
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfClassInfo.insertAndReturnIdsArray(module);
      // This must run before endTransaction in finally; without it the transaction rolls back even
      // when every insert worked.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows actually removed, summed over all objects; an object whose Id is
  // not in the table adds 0.
  @Override
  public int delete(ClassInfo... module) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per object and adds up the affected row
      // counts.
      _total +=__deletionAdapterOfClassInfo.handleMultiple(module);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows changed across all objects; the updates commit together or not at all.
  @Override
  public int update(ClassInfo... module) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfClassInfo.handleMultiple(module);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited deleteAll and then insert under one outer transaction. deleteAll and insert
  // each open their own transaction, which nests inside this one. If insert throws, the outer
  // transaction is never marked successful, so the cleared rows are restored and a failed reload
  // does not leave the table cleared.
  @Override
  public void deleteAllAndInsert(ClassInfo... studentModules) {
    __db.beginTransaction();
    try {
      // Goes through ClassInfoDao, so the delete-then-insert order is kept in one place.
      super.deleteAllAndInsert(studentModules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table; the row count from executeUpdateDelete is not passed back to the caller.
  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released in finally, so it goes
    // back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The DELETE has no WHERE, so every row goes; on an empty table it simply removes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Reads every row into a new list; an empty table gives an empty list, never null.
  @Override
  public List<ClassInfo> findAll() {
    final String _sql = "SELECT * FROM tb_classinfo";
    // The 0 is the number of bind arguments; the query object comes from a pool and goes back
    // through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks a column, so a renamed column fails here instead of silently reading null.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfDeptCode = _cursor.getColumnIndexOrThrow("DeptCode");
      final int _cursorIndexOfDeptId = _cursor.getColumnIndexOrThrow("DeptId");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("SchoolId");
      final int _cursorIndexOfSchoolGuid = _cursor.getColumnIndexOrThrow("SchoolGuid");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("SchoolName");
      final int _cursorIndexOfGradeCode = _cursor.getColumnIndexOrThrow("GradeCode");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("GradeName");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("Category");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("TeacherId");
      final int _cursorIndexOfHeadTeacherName = _cursor.getColumnIndexOrThrow("HeadTeacherName");
      final int _cursorIndexOfTeacherCount = _cursor.getColumnIndexOrThrow("TeacherCount");
      final int _cursorIndexOfStudentCount = _cursor.getColumnIndexOrThrow("StudentCount");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfSchoolYear = _cursor.getColumnIndexOrThrow("SchoolYear");
      final int _cursorIndexOfSchoolAddressPath = _cursor.getColumnIndexOrThrow("SchoolAddressPath");
      final int _cursorIndexOfSchoolFullAddress = _cursor.getColumnIndexOrThrow("SchoolFullAddress");
      final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("SystemName");
      final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("ChapterCount");
      // getCount only sets the list's starting capacity; rows are still added one by one in the
      // loop.
      final List<ClassInfo> _result = new ArrayList<ClassInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, including the
      // first.
      while(_cursor.moveToNext()) {
        final ClassInfo _item;
        _item = new ClassInfo();
        final Integer _tmpId;
        // getInt returns 0 for SQL NULL, so isNull is checked first to keep a missing value as
        // null rather than 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpDeptCode;
        // getString already returns null for SQL NULL, so text columns need no isNull check.
        _tmpDeptCode = _cursor.getString(_cursorIndexOfDeptCode);
        _item.setDeptCode(_tmpDeptCode);
        final Integer _tmpDeptId;
        if (_cursor.isNull(_cursorIndexOfDeptId)) {
          _tmpDeptId = null;
        } else {
          _tmpDeptId = _cursor.getInt(_cursorIndexOfDeptId);
        }
        _item.setDeptId(_tmpDeptId);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Integer _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
        }
        _item.setSchoolId(_tmpSchoolId);
        final String _tmpSchoolGuid;
        _tmpSchoolGuid = _cursor.getString(_cursorIndexOfSchoolGuid);
        _item.setSchoolGuid(_tmpSchoolGuid);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _item.setSchoolName(_tmpSchoolName);
        final String _tmpGradeCode;
        _tmpGradeCode = _cursor.getString(_cursorIndexOfGradeCode);
        _item.setGradeCode(_tmpGradeCode);
        final String _tmpGradeName;
        _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
        _item.setGradeName(_tmpGradeName);
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final Integer _tmpTeacherId;
        if (_cursor.isNull(_cursorIndexOfTeacherId)) {
          _tmpTeacherId = null;
        } else {
          _tmpTeacherId = _cursor.getInt(_cursorIndexOfTeacherId);
        }
        _item.setTeacherId(_tmpTeacherId);
        final String _tmpHeadTeacherName;
        _tmpHeadTeacherName = _cursor.getString(_cursorIndexOfHeadTeacherName);
        _item.setHeadTeacherName(_tmpHeadTeacherName);
        final Integer _tmpTeacherCount;
        if (_cursor.isNull(_cursorIndexOfTeacherCount)) {
          _tmpTeacherCount = null;
        } else {
          _tmpTeacherCount = _cursor.getInt(_cursorIndexOfTeacherCount);
        }
        _item.setTeacherCount(_tmpTeacherCount);
        final Integer _tmpStudentCount;
        if (_cursor.isNull(_cursorIndexOfStudentCount)) {
          _tmpStudentCount = null;
        } else {
          _tmpStudentCount = _cursor.getInt(_cursorIndexOfStudentCount);
        }
        _item.setStudentCount(_tmpStudentCount);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Integer _tmpSchoolYear;
        if (_cursor.isNull(_cursorIndexOfSchoolYear)) {
          _tmpSchoolYear = null;
        } else {
          _tmpSchoolYear = _cursor.getInt(_cursorIndexOfSchoolYear);
        }
        _item.setSchoolYear(_tmpSchoolYear);
        final String _tmpSchoolAddressPath;
        _tmpSchoolAddressPath = _cursor.getString(_cursorIndexOfSchoolAddressPath);
        _item.setSchoolAddressPath(_tmpSchoolAddressPath);
        final String _tmpSchoolFullAddress;
        _tmpSchoolFullAddress = _cursor.getString(_cursorIndexOfSchoolFullAddress);
        _item.setSchoolFullAddress(_tmpSchoolFullAddress);
        final String _tmpSystemName;
        _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
        _item.setSystemName(_tmpSystemName);
        final Integer _tmpChapterCount;
        if (_cursor.isNull(_cursorIndexOfChapterCount)) {
          _tmpChapterCount = null;
        } else {
          _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        }
        _item.setChapterCount(_tmpChapterCount);
        _result.add(_item);
      }
      // The list holds a new ClassInfo for each row, in the order the cursor returned them; the
      // query has no ORDER BY, so that order is not fixed.
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose Id equals id, or null when no row matches.
  @Override
  public ClassInfo findById(int id) {
    final String _sql = "SELECT * FROM tb_classinfo WHERE Id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single argument fills the one placeholder; id is widened to long for binding, so id 7
    // binds as 7L.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // These are the same column lookups as in findAll; the row copy below must stay in step with
      // that method.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("Id");
      final int _cursorIndexOfDeptCode = _cursor.getColumnIndexOrThrow("DeptCode");
      final int _cursorIndexOfDeptId = _cursor.getColumnIndexOrThrow("DeptId");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("Code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfSchoolId = _cursor.getColumnIndexOrThrow("SchoolId");
      final int _cursorIndexOfSchoolGuid = _cursor.getColumnIndexOrThrow("SchoolGuid");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("SchoolName");
      final int _cursorIndexOfGradeCode = _cursor.getColumnIndexOrThrow("GradeCode");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("GradeName");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("Category");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfTeacherId = _cursor.getColumnIndexOrThrow("TeacherId");
      final int _cursorIndexOfHeadTeacherName = _cursor.getColumnIndexOrThrow("HeadTeacherName");
      final int _cursorIndexOfTeacherCount = _cursor.getColumnIndexOrThrow("TeacherCount");
      final int _cursorIndexOfStudentCount = _cursor.getColumnIndexOrThrow("StudentCount");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfSchoolYear = _cursor.getColumnIndexOrThrow("SchoolYear");
      final int _cursorIndexOfSchoolAddressPath = _cursor.getColumnIndexOrThrow("SchoolAddressPath");
      final int _cursorIndexOfSchoolFullAddress = _cursor.getColumnIndexOrThrow("SchoolFullAddress");
      final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("SystemName");
      final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("ChapterCount");
      final ClassInfo _result;
      // Only the first row is read; moveToFirst returns false on an empty result, which leads to
      // the null return.
      if(_cursor.moveToFirst()) {
        _result = new ClassInfo();
        final Integer _tmpId;
        // NULL is handled as in findAll: integer columns are checked with isNull, text columns are
        // read directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpDeptCode;
        _tmpDeptCode = _cursor.getString(_cursorIndexOfDeptCode);
        _result.setDeptCode(_tmpDeptCode);
        final Integer _tmpDeptId;
        if (_cursor.isNull(_cursorIndexOfDeptId)) {
          _tmpDeptId = null;
        } else {
          _tmpDeptId = _cursor.getInt(_cursorIndexOfDeptId);
        }
        _result.setDeptId(_tmpDeptId);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final Integer _tmpSchoolId;
        if (_cursor.isNull(_cursorIndexOfSchoolId)) {
          _tmpSchoolId = null;
        } else {
          _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
        }
        _result.setSchoolId(_tmpSchoolId);
        final String _tmpSchoolGuid;
        _tmpSchoolGuid = _cursor.getString(_cursorIndexOfSchoolGuid);
        _result.setSchoolGuid(_tmpSchoolGuid);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _result.setSchoolName(_tmpSchoolName);
        final String _tmpGradeCode;
        _tmpGradeCode = _cursor.getString(_cursorIndexOfGradeCode);
        _result.setGradeCode(_tmpGradeCode);
        final String _tmpGradeName;
        _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
        _result.setGradeName(_tmpGradeName);
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        _result.setCategory(_tmpCategory);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final Integer _tmpTeacherId;
        if (_cursor.isNull(_cursorIndexOfTeacherId)) {
          _tmpTeacherId = null;
        } else {
          _tmpTeacherId = _cursor.getInt(_cursorIndexOfTeacherId);
        }
        _result.setTeacherId(_tmpTeacherId);
        final String _tmpHeadTeacherName;
        _tmpHeadTeacherName = _cursor.getString(_cursorIndexOfHeadTeacherName);
        _result.setHeadTeacherName(_tmpHeadTeacherName);
        final Integer _tmpTeacherCount;
        if (_cursor.isNull(_cursorIndexOfTeacherCount)) {
          _tmpTeacherCount = null;
        } else {
          _tmpTeacherCount = _cursor.getInt(_cursorIndexOfTeacherCount);
        }
        _result.setTeacherCount(_tmpTeacherCount);
        final Integer _tmpStudentCount;
        if (_cursor.isNull(_cursorIndexOfStudentCount)) {
          _tmpStudentCount = null;
        } else {
          _tmpStudentCount = _cursor.getInt(_cursorIndexOfStudentCount);
        }
        _result.setStudentCount(_tmpStudentCount);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final Integer _tmpSchoolYear;
        if (_cursor.isNull(_cursorIndexOfSchoolYear)) {
          _tmpSchoolYear = null;
        } else {
          _tmpSchoolYear = _cursor.getInt(_cursorIndexOfSchoolYear);
        }
        _result.setSchoolYear(_tmpSchoolYear);
        final String _tmpSchoolAddressPath;
        _tmpSchoolAddressPath = _cursor.getString(_cursorIndexOfSchoolAddressPath);
        _result.setSchoolAddressPath(_tmpSchoolAddressPath);
        final String _tmpSchoolFullAddress;
        _tmpSchoolFullAddress = _cursor.getString(_cursorIndexOfSchoolFullAddress);
        _result.setSchoolFullAddress(_tmpSchoolFullAddress);
        final String _tmpSystemName;
        _tmpSystemName = _cursor.getString(_cursorIndexOfSystemName);
        _result.setSystemName(_tmpSystemName);
        final Integer _tmpChapterCount;
        if (_cursor.isNull(_cursorIndexOfChapterCount)) {
          _tmpChapterCount = null;
        } else {
          _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        }
        _result.setChapterCount(_tmpChapterCount);
      } else {
        // A missing row is reported as null, not as an exception, so callers must check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }
}
