/*
 * Provides the app's Room database over nine tables and gives out one shared data-access object
 * per table family. Room first calls createOpenHelper, which wraps a schema-version-6 delegate in
 * a RoomOpenHelper. The SQLite helper later calls back into that delegate: createAllTables on a
 * fresh file, validateMigration after upgrades, and onOpen on every open. onOpen stores the open
 * database and starts the invalidation tracker, which createInvalidationTracker set up over the
 * same nine table names. The DAO getters build each DAO on first use, guarded by a lock on this
 * instance, and clearAllTables deletes every row while keeping the schema.
 */
package com.pelvalix.lib_common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelvalix.lib_common.db.dao.ClassInfoDao;
import com.pelvalix.lib_common.db.dao.ClassInfoDao_Impl;
import com.pelvalix.lib_common.db.dao.MicroExerciseInfoDao;
import com.pelvalix.lib_common.db.dao.MicroExerciseInfoDao_Impl;
import com.pelvalix.lib_common.db.dao.MicroExerciseNoteDao;
import com.pelvalix.lib_common.db.dao.MicroExerciseNoteDao_Impl;
import com.pelvalix.lib_common.db.dao.ScreenShareRemarkIdDao;
import com.pelvalix.lib_common.db.dao.ScreenShareRemarkIdDao_Impl;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao_Impl;
import com.pelvalix.lib_common.db.dao.TestRemarkIdDao;
import com.pelvalix.lib_common.db.dao.TestRemarkIdDao_Impl;
import com.pelvalix.lib_common.db.dao.UserFuncInfoDao;
import com.pelvalix.lib_common.db.dao.UserFuncInfoDao_Impl;
import com.pelvalix.lib_common.db.dao.UserInfoDao;
import com.pelvalix.lib_common.db.dao.UserInfoDao_Impl;
import com.pelvalix.lib_common.db.dao.UserTeachingInfoDao;
import com.pelvalix.lib_common.db.dao.UserTeachingInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of AppDataBase that supplies the open helper, the invalidation tracker, the
 * clear-all routine and the nine DAO accessors that the parent declares.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * These nine fields are filled on first request by the matching getter and then reused. They are
   * volatile because the getters read them without holding the lock; without volatile, another
   * thread could see a non-null reference to a DAO that is not fully constructed.
   */
  private volatile ClassInfoDao _classInfoDao;

  private volatile UserInfoDao _userInfoDao;

  private volatile UserTeachingInfoDao _userTeachingInfoDao;

  private volatile ScreenShareRemarkIdDao _screenShareRemarkIdDao;

  private volatile TestRemarkIdDao _testRemarkIdDao;

  private volatile TestAnswerIdDao _testAnswerIdDao;

  private volatile UserFuncInfoDao _userFuncInfoDao;

  private volatile MicroExerciseInfoDao _microExerciseInfoDao;

  private volatile MicroExerciseNoteDao _microExerciseNoteDao;

  /**
   * Builds the SupportSQLiteOpenHelper that Room uses for every connection. The delegate holds all
   * schema knowledge, while the database name, context and helper factory come from the
   * configuration passed in.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 given to the delegate is the schema version that RoomOpenHelper compares with the
    // file's stored version to decide between create, migrate and plain open. The two hash strings
    // passed after the delegate are compared with the value kept in room_master_table when the
    // database opens, so a file whose recorded schema differs is rejected.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Builds every table. RoomOpenHelper calls this for a new database file, and also after
      // dropAllTables when a destructive fallback is taken. IF NOT EXISTS keeps a repeated call
      // from failing on tables already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Id is a nullable INTEGER declared through a table-level PRIMARY KEY with no
        // AUTOINCREMENT, unlike most of the tables below. Every other column here is nullable as
        // well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_classinfo` (`Id` INTEGER, `DeptCode` TEXT, `DeptId` INTEGER, `Code` TEXT, `Name` TEXT, `SchoolId` INTEGER, `SchoolGuid` TEXT, `SchoolName` TEXT, `GradeCode` TEXT, `GradeName` TEXT, `Category` INTEGER, `Type` INTEGER, `TeacherId` INTEGER, `HeadTeacherName` TEXT, `TeacherCount` INTEGER, `StudentCount` INTEGER, `Description` TEXT, `SchoolYear` INTEGER, `SchoolAddressPath` TEXT, `SchoolFullAddress` TEXT, `SystemName` TEXT, `ChapterCount` INTEGER, PRIMARY KEY(`Id`))");
        // Only isYuhengUser is NOT NULL in this table, and validateMigration expects exactly that
        // flag. A column whose nullability drifts from this definition makes the migration check
        // fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_userinfo` (`Id` INTEGER, `UserName` TEXT, `RealName` TEXT, `Sex` INTEGER, `Age` INTEGER, `Telephone` TEXT, `HeadPic` TEXT, `AddressId` INTEGER, `Address` TEXT, `Birthday` TEXT, `Email` TEXT, `State` INTEGER, `Identity` INTEGER, `SchoolIds` TEXT, `SchoolNames` TEXT, `ClassIds` TEXT, `ClassNames` TEXT, `CreateTime` TEXT, `TimeStamp` TEXT, `isYuhengUser` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
        // This and the following six tables use an AUTOINCREMENT id. SQLite therefore never reuses
        // an id from a deleted row, and a row inserted with id 0 or null gets a fresh value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_teaching_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `subjectCode` TEXT, `subjectName` TEXT, `subjectSort` TEXT, `classId` INTEGER NOT NULL, `teacherId` INTEGER NOT NULL, `teacherUserId` INTEGER NOT NULL, `teacherRealName` TEXT, `teacherSex` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_share_remark_id` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `userId` INTEGER NOT NULL, `remarkId` TEXT, `remarkType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_question_answer_id` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `questionId` TEXT, `userId` INTEGER NOT NULL, `answerId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_test_remark_id` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `questionId` TEXT, `userId` INTEGER NOT NULL, `answerId` TEXT, `remarkId` TEXT, `remarkType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_function_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCode` TEXT, `type` TEXT, `code` TEXT, `group` TEXT, `name` TEXT, `url` TEXT, `description` TEXT, `canUse` INTEGER NOT NULL)");
        // key_, data_ and note_key are all nullable TEXT. The trailing underscores belong to the
        // column names, and the DAOs and validateMigration depend on them exactly as written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_micro_exercise_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key_` TEXT, `data_` TEXT, `note_key` TEXT)");
        // note_ is a BLOB column, so it stores raw bytes rather than text. validateMigration
        // expects the BLOB affinity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_micro_exercise_note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key_` TEXT, `note_` BLOB)");
        // room_master_table records which schema created the file. It is left out of dropAllTables
        // and of clearAllTables, so a destructive rebuild or a wipe of all rows keeps it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed key keeps this table at a single row. When createAllTables
        // runs again, the row is overwritten instead of producing a duplicate-key error.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d20d20cb54e72a1f0cbe2442d21d09b1\")");
      }

      // Drops the nine data tables and nothing else. createAllTables is expected to follow,
      // rebuilding them and rewriting the master row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_classinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_userinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_user_teaching_info`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_share_remark_id`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_question_answer_id`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_test_remark_id`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_user_function_info`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_micro_exercise_info`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_micro_exercise_note`");
      }

      // Runs after the tables have been created on a brand-new file, and hands the database to
      // each registered callback in order. mCallbacks is null when no callbacks were registered,
      // and the guard covers that case.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including right after onCreate or a migration. mDatabase must be set
      // before the tracker and the callbacks run, because both may issue statements through this
      // database object.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Prepares the change tracking that the invalidation tracker needs on this connection.
        // Observers of the nine tables only get notified once this has run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after migrations have run. For each table it builds the expected shape, reads the
      // real one from the file with TableInfo.read, and compares the two. The first mismatch
      // throws IllegalStateException with both shapes in the message, which stops the open and
      // leaves later tables unchecked. An upgrade step that adds, drops, renames or retypes a
      // column, or changes its nullability, therefore fails here.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map size matches the 22 columns. Each Column takes a name, a type affinity, a
        // not-null flag and a primary-key position, where 0 means the column is not part of the
        // key. Here Id is nullable (false) and is the first key column (1), matching PRIMARY
        // KEY(`Id`) above.
        final HashMap<String, TableInfo.Column> _columnsTbClassinfo = new HashMap<String, TableInfo.Column>(22);
        _columnsTbClassinfo.put("Id", new TableInfo.Column("Id", "INTEGER", false, 1));
        _columnsTbClassinfo.put("DeptCode", new TableInfo.Column("DeptCode", "TEXT", false, 0));
        _columnsTbClassinfo.put("DeptId", new TableInfo.Column("DeptId", "INTEGER", false, 0));
        _columnsTbClassinfo.put("Code", new TableInfo.Column("Code", "TEXT", false, 0));
        _columnsTbClassinfo.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsTbClassinfo.put("SchoolId", new TableInfo.Column("SchoolId", "INTEGER", false, 0));
        _columnsTbClassinfo.put("SchoolGuid", new TableInfo.Column("SchoolGuid", "TEXT", false, 0));
        _columnsTbClassinfo.put("SchoolName", new TableInfo.Column("SchoolName", "TEXT", false, 0));
        _columnsTbClassinfo.put("GradeCode", new TableInfo.Column("GradeCode", "TEXT", false, 0));
        _columnsTbClassinfo.put("GradeName", new TableInfo.Column("GradeName", "TEXT", false, 0));
        _columnsTbClassinfo.put("Category", new TableInfo.Column("Category", "INTEGER", false, 0));
        _columnsTbClassinfo.put("Type", new TableInfo.Column("Type", "INTEGER", false, 0));
        _columnsTbClassinfo.put("TeacherId", new TableInfo.Column("TeacherId", "INTEGER", false, 0));
        _columnsTbClassinfo.put("HeadTeacherName", new TableInfo.Column("HeadTeacherName", "TEXT", false, 0));
        _columnsTbClassinfo.put("TeacherCount", new TableInfo.Column("TeacherCount", "INTEGER", false, 0));
        _columnsTbClassinfo.put("StudentCount", new TableInfo.Column("StudentCount", "INTEGER", false, 0));
        _columnsTbClassinfo.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        _columnsTbClassinfo.put("SchoolYear", new TableInfo.Column("SchoolYear", "INTEGER", false, 0));
        _columnsTbClassinfo.put("SchoolAddressPath", new TableInfo.Column("SchoolAddressPath", "TEXT", false, 0));
        _columnsTbClassinfo.put("SchoolFullAddress", new TableInfo.Column("SchoolFullAddress", "TEXT", false, 0));
        _columnsTbClassinfo.put("SystemName", new TableInfo.Column("SystemName", "TEXT", false, 0));
        _columnsTbClassinfo.put("ChapterCount", new TableInfo.Column("ChapterCount", "INTEGER", false, 0));
        // Both sets are empty because tb_classinfo declares no foreign keys and no indices. If an
        // entity later gains either, these sets and createAllTables have to change together.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbClassinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbClassinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbClassinfo = new TableInfo("tb_classinfo", _columnsTbClassinfo, _foreignKeysTbClassinfo, _indicesTbClassinfo);
        final TableInfo _existingTbClassinfo = TableInfo.read(_db, "tb_classinfo");
        // TableInfo.equals compares the table name, the columns and the constraints. The schema
        // read from the file must agree on every column's name, affinity, nullability and key
        // position.
        if (! _infoTbClassinfo.equals(_existingTbClassinfo)) {
          throw new IllegalStateException("Migration didn't properly handle tb_classinfo(com.pelvalix.lib_common.db.ClassInfo).\n"
                  + " Expected:\n" + _infoTbClassinfo + "\n"
                  + " Found:\n" + _existingTbClassinfo);
        }
        // The same check for tb_userinfo with its 20 columns. Only Id is a key column, at position
        // 1, and only isYuhengUser carries notNull = true.
        final HashMap<String, TableInfo.Column> _columnsTbUserinfo = new HashMap<String, TableInfo.Column>(20);
        _columnsTbUserinfo.put("Id", new TableInfo.Column("Id", "INTEGER", false, 1));
        _columnsTbUserinfo.put("UserName", new TableInfo.Column("UserName", "TEXT", false, 0));
        _columnsTbUserinfo.put("RealName", new TableInfo.Column("RealName", "TEXT", false, 0));
        _columnsTbUserinfo.put("Sex", new TableInfo.Column("Sex", "INTEGER", false, 0));
        _columnsTbUserinfo.put("Age", new TableInfo.Column("Age", "INTEGER", false, 0));
        _columnsTbUserinfo.put("Telephone", new TableInfo.Column("Telephone", "TEXT", false, 0));
        _columnsTbUserinfo.put("HeadPic", new TableInfo.Column("HeadPic", "TEXT", false, 0));
        _columnsTbUserinfo.put("AddressId", new TableInfo.Column("AddressId", "INTEGER", false, 0));
        _columnsTbUserinfo.put("Address", new TableInfo.Column("Address", "TEXT", false, 0));
        _columnsTbUserinfo.put("Birthday", new TableInfo.Column("Birthday", "TEXT", false, 0));
        _columnsTbUserinfo.put("Email", new TableInfo.Column("Email", "TEXT", false, 0));
        _columnsTbUserinfo.put("State", new TableInfo.Column("State", "INTEGER", false, 0));
        _columnsTbUserinfo.put("Identity", new TableInfo.Column("Identity", "INTEGER", false, 0));
        _columnsTbUserinfo.put("SchoolIds", new TableInfo.Column("SchoolIds", "TEXT", false, 0));
        _columnsTbUserinfo.put("SchoolNames", new TableInfo.Column("SchoolNames", "TEXT", false, 0));
        _columnsTbUserinfo.put("ClassIds", new TableInfo.Column("ClassIds", "TEXT", false, 0));
        _columnsTbUserinfo.put("ClassNames", new TableInfo.Column("ClassNames", "TEXT", false, 0));
        _columnsTbUserinfo.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", false, 0));
        _columnsTbUserinfo.put("TimeStamp", new TableInfo.Column("TimeStamp", "TEXT", false, 0));
        _columnsTbUserinfo.put("isYuhengUser", new TableInfo.Column("isYuhengUser", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUserinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUserinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUserinfo = new TableInfo("tb_userinfo", _columnsTbUserinfo, _foreignKeysTbUserinfo, _indicesTbUserinfo);
        final TableInfo _existingTbUserinfo = TableInfo.read(_db, "tb_userinfo");
        if (! _infoTbUserinfo.equals(_existingTbUserinfo)) {
          throw new IllegalStateException("Migration didn't properly handle tb_userinfo(com.pelvalix.lib_common.db.UserInfo).\n"
                  + " Expected:\n" + _infoTbUserinfo + "\n"
                  + " Found:\n" + _existingTbUserinfo);
        }
        // For the AUTOINCREMENT tables, from here on, id is expected as notNull = true with key
        // position 1, matching `INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL`. The numeric columns
        // declared NOT NULL in createAllTables (userId, classId and so on) are also flagged true
        // here.
        final HashMap<String, TableInfo.Column> _columnsTbUserTeachingInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsTbUserTeachingInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbUserTeachingInfo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsTbUserTeachingInfo.put("subjectCode", new TableInfo.Column("subjectCode", "TEXT", false, 0));
        _columnsTbUserTeachingInfo.put("subjectName", new TableInfo.Column("subjectName", "TEXT", false, 0));
        _columnsTbUserTeachingInfo.put("subjectSort", new TableInfo.Column("subjectSort", "TEXT", false, 0));
        _columnsTbUserTeachingInfo.put("classId", new TableInfo.Column("classId", "INTEGER", true, 0));
        _columnsTbUserTeachingInfo.put("teacherId", new TableInfo.Column("teacherId", "INTEGER", true, 0));
        _columnsTbUserTeachingInfo.put("teacherUserId", new TableInfo.Column("teacherUserId", "INTEGER", true, 0));
        _columnsTbUserTeachingInfo.put("teacherRealName", new TableInfo.Column("teacherRealName", "TEXT", false, 0));
        _columnsTbUserTeachingInfo.put("teacherSex", new TableInfo.Column("teacherSex", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUserTeachingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUserTeachingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUserTeachingInfo = new TableInfo("tb_user_teaching_info", _columnsTbUserTeachingInfo, _foreignKeysTbUserTeachingInfo, _indicesTbUserTeachingInfo);
        final TableInfo _existingTbUserTeachingInfo = TableInfo.read(_db, "tb_user_teaching_info");
        if (! _infoTbUserTeachingInfo.equals(_existingTbUserTeachingInfo)) {
          throw new IllegalStateException("Migration didn't properly handle tb_user_teaching_info(com.pelvalix.lib_common.db.UserSubjectClassInfoBean).\n"
                  + " Expected:\n" + _infoTbUserTeachingInfo + "\n"
                  + " Found:\n" + _existingTbUserTeachingInfo);
        }
        // tb_share_remark_id has 5 columns. userId and remarkType must read back as NOT NULL
        // INTEGER, while uuid and remarkId stay nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsTbShareRemarkId = new HashMap<String, TableInfo.Column>(5);
        _columnsTbShareRemarkId.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbShareRemarkId.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsTbShareRemarkId.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsTbShareRemarkId.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0));
        _columnsTbShareRemarkId.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbShareRemarkId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbShareRemarkId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbShareRemarkId = new TableInfo("tb_share_remark_id", _columnsTbShareRemarkId, _foreignKeysTbShareRemarkId, _indicesTbShareRemarkId);
        final TableInfo _existingTbShareRemarkId = TableInfo.read(_db, "tb_share_remark_id");
        if (! _infoTbShareRemarkId.equals(_existingTbShareRemarkId)) {
          throw new IllegalStateException("Migration didn't properly handle tb_share_remark_id(com.pelvalix.lib_common.db.ScreenShareRemarkIdBean).\n"
                  + " Expected:\n" + _infoTbShareRemarkId + "\n"
                  + " Found:\n" + _existingTbShareRemarkId);
        }
        // tb_question_answer_id shares uuid, questionId, userId and answerId with
        // tb_test_remark_id below, but is checked on its own. The two tables can therefore diverge
        // without affecting each other's validation.
        final HashMap<String, TableInfo.Column> _columnsTbQuestionAnswerId = new HashMap<String, TableInfo.Column>(5);
        _columnsTbQuestionAnswerId.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbQuestionAnswerId.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsTbQuestionAnswerId.put("questionId", new TableInfo.Column("questionId", "TEXT", false, 0));
        _columnsTbQuestionAnswerId.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsTbQuestionAnswerId.put("answerId", new TableInfo.Column("answerId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbQuestionAnswerId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbQuestionAnswerId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbQuestionAnswerId = new TableInfo("tb_question_answer_id", _columnsTbQuestionAnswerId, _foreignKeysTbQuestionAnswerId, _indicesTbQuestionAnswerId);
        final TableInfo _existingTbQuestionAnswerId = TableInfo.read(_db, "tb_question_answer_id");
        if (! _infoTbQuestionAnswerId.equals(_existingTbQuestionAnswerId)) {
          throw new IllegalStateException("Migration didn't properly handle tb_question_answer_id(com.pelvalix.lib_common.db.TestAnswerIdBean).\n"
                  + " Expected:\n" + _infoTbQuestionAnswerId + "\n"
                  + " Found:\n" + _existingTbQuestionAnswerId);
        }
        // tb_test_remark_id adds remarkId and remarkType to the question/answer columns, for 7 in
        // total. remarkType is NOT NULL, as it is in tb_share_remark_id.
        final HashMap<String, TableInfo.Column> _columnsTbTestRemarkId = new HashMap<String, TableInfo.Column>(7);
        _columnsTbTestRemarkId.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbTestRemarkId.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsTbTestRemarkId.put("questionId", new TableInfo.Column("questionId", "TEXT", false, 0));
        _columnsTbTestRemarkId.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsTbTestRemarkId.put("answerId", new TableInfo.Column("answerId", "TEXT", false, 0));
        _columnsTbTestRemarkId.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0));
        _columnsTbTestRemarkId.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTestRemarkId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTestRemarkId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTestRemarkId = new TableInfo("tb_test_remark_id", _columnsTbTestRemarkId, _foreignKeysTbTestRemarkId, _indicesTbTestRemarkId);
        final TableInfo _existingTbTestRemarkId = TableInfo.read(_db, "tb_test_remark_id");
        if (! _infoTbTestRemarkId.equals(_existingTbTestRemarkId)) {
          throw new IllegalStateException("Migration didn't properly handle tb_test_remark_id(com.pelvalix.lib_common.db.TestRemarkIdBean).\n"
                  + " Expected:\n" + _infoTbTestRemarkId + "\n"
                  + " Found:\n" + _existingTbTestRemarkId);
        }
        // The column named group is also an SQL keyword. It works because createAllTables quotes
        // every name in backticks, and any handwritten migration touching this table has to quote
        // it the same way.
        final HashMap<String, TableInfo.Column> _columnsTbUserFunctionInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsTbUserFunctionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbUserFunctionInfo.put("appCode", new TableInfo.Column("appCode", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("group", new TableInfo.Column("group", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbUserFunctionInfo.put("canUse", new TableInfo.Column("canUse", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUserFunctionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUserFunctionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUserFunctionInfo = new TableInfo("tb_user_function_info", _columnsTbUserFunctionInfo, _foreignKeysTbUserFunctionInfo, _indicesTbUserFunctionInfo);
        final TableInfo _existingTbUserFunctionInfo = TableInfo.read(_db, "tb_user_function_info");
        if (! _infoTbUserFunctionInfo.equals(_existingTbUserFunctionInfo)) {
          throw new IllegalStateException("Migration didn't properly handle tb_user_function_info(com.pelvalix.lib_common.db.UserFunctionInfo).\n"
                  + " Expected:\n" + _infoTbUserFunctionInfo + "\n"
                  + " Found:\n" + _existingTbUserFunctionInfo);
        }
        // Four columns, all nullable apart from the key. The trailing-underscore names must match
        // exactly, because the comparison is by column name.
        final HashMap<String, TableInfo.Column> _columnsTbMicroExerciseInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsTbMicroExerciseInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbMicroExerciseInfo.put("key_", new TableInfo.Column("key_", "TEXT", false, 0));
        _columnsTbMicroExerciseInfo.put("data_", new TableInfo.Column("data_", "TEXT", false, 0));
        _columnsTbMicroExerciseInfo.put("note_key", new TableInfo.Column("note_key", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMicroExerciseInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMicroExerciseInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMicroExerciseInfo = new TableInfo("tb_micro_exercise_info", _columnsTbMicroExerciseInfo, _foreignKeysTbMicroExerciseInfo, _indicesTbMicroExerciseInfo);
        final TableInfo _existingTbMicroExerciseInfo = TableInfo.read(_db, "tb_micro_exercise_info");
        if (! _infoTbMicroExerciseInfo.equals(_existingTbMicroExerciseInfo)) {
          throw new IllegalStateException("Migration didn't properly handle tb_micro_exercise_info(com.pelvalix.lib_common.db.MicroExerciseInfoBean).\n"
                  + " Expected:\n" + _infoTbMicroExerciseInfo + "\n"
                  + " Found:\n" + _existingTbMicroExerciseInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsTbMicroExerciseNote = new HashMap<String, TableInfo.Column>(3);
        _columnsTbMicroExerciseNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTbMicroExerciseNote.put("key_", new TableInfo.Column("key_", "TEXT", false, 0));
        // note_ must read back with BLOB affinity. Recreating it as TEXT in a migration would fail
        // this check even though SQLite would accept the data.
        _columnsTbMicroExerciseNote.put("note_", new TableInfo.Column("note_", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMicroExerciseNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMicroExerciseNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMicroExerciseNote = new TableInfo("tb_micro_exercise_note", _columnsTbMicroExerciseNote, _foreignKeysTbMicroExerciseNote, _indicesTbMicroExerciseNote);
        final TableInfo _existingTbMicroExerciseNote = TableInfo.read(_db, "tb_micro_exercise_note");
        if (! _infoTbMicroExerciseNote.equals(_existingTbMicroExerciseNote)) {
          throw new IllegalStateException("Migration didn't properly handle tb_micro_exercise_note(com.pelvalix.lib_common.db.MicroExerciseNoteBean).\n"
                  + " Expected:\n" + _infoTbMicroExerciseNote + "\n"
                  + " Found:\n" + _existingTbMicroExerciseNote);
        }
      }
    }, "d20d20cb54e72a1f0cbe2442d21d09b1", "fd25b5e0b2156c029aba943147f4fd1a");
    // Combines the context and database name from Room's configuration with the callback built
    // above into the settings for the underlying SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, so the SQLite implementation behind it can be
    // swapped there. The delegate methods above run when this helper opens the database, not at
    // this point.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker has to list the same nine table names that createAllTables creates. A table
   * missing from this list would not notify observers when its rows change.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "tb_classinfo","tb_userinfo","tb_user_teaching_info","tb_share_remark_id","tb_question_answer_id","tb_test_remark_id","tb_user_function_info","tb_micro_exercise_info","tb_micro_exercise_note");
  }

  /**
   * Empties all nine tables but keeps their structure and the room_master_table row, then compacts
   * the file when that is possible.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was configured to allow that,
    // because the deletes and the VACUUM below can take a while.
    super.assertNotMainThread();
    // Getting the writable database opens the file on first use, which can trigger the create,
    // migrate and open callbacks before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction. Either every table is emptied or, if any statement
      // throws, none of them are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_classinfo`");
      _db.execSQL("DELETE FROM `tb_userinfo`");
      _db.execSQL("DELETE FROM `tb_user_teaching_info`");
      _db.execSQL("DELETE FROM `tb_share_remark_id`");
      _db.execSQL("DELETE FROM `tb_question_answer_id`");
      _db.execSQL("DELETE FROM `tb_test_remark_id`");
      _db.execSQL("DELETE FROM `tb_user_function_info`");
      _db.execSQL("DELETE FROM `tb_micro_exercise_info`");
      _db.execSQL("DELETE FROM `tb_micro_exercise_note`");
      // Reached only when all deletes succeed. Without this call, endTransaction rolls the whole
      // batch back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete threw, so the transaction is always closed before the cleanup
      // statements.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint moves pending changes into the main file before
      // compaction. The returned cursor is not needed, so it is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when a caller had already opened an outer
      // transaction the rows are removed but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation, the pattern all nine getters follow. The unlocked read serves
   * the common case where the DAO already exists. The second null check inside the lock stops two
   * threads that both saw null from building two instances. The DAO receives this database and
   * issues its queries through it.
   */
  @Override
  public ClassInfoDao classInfoDao() {
    if (_classInfoDao != null) {
      return _classInfoDao;
    } else {
      // Every getter locks on this same object, so creating one DAO for the first time briefly
      // blocks the first-time creation of any other DAO. Later calls never take the lock.
      synchronized(this) {
        if(_classInfoDao == null) {
          _classInfoDao = new ClassInfoDao_Impl(this);
        }
        return _classInfoDao;
      }
    }
  }

  @Override
  public UserInfoDao userInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  /**
   * After the first call the same instance is returned every time, so callers may keep the
   * reference or fetch it again with the same result.
   */
  @Override
  public UserTeachingInfoDao userTeachingInfoDao() {
    if (_userTeachingInfoDao != null) {
      return _userTeachingInfoDao;
    } else {
      synchronized(this) {
        if(_userTeachingInfoDao == null) {
          _userTeachingInfoDao = new UserTeachingInfoDao_Impl(this);
        }
        return _userTeachingInfoDao;
      }
    }
  }

  @Override
  public ScreenShareRemarkIdDao screenShareRemarkIdDao() {
    if (_screenShareRemarkIdDao != null) {
      return _screenShareRemarkIdDao;
    } else {
      synchronized(this) {
        if(_screenShareRemarkIdDao == null) {
          _screenShareRemarkIdDao = new ScreenShareRemarkIdDao_Impl(this);
        }
        return _screenShareRemarkIdDao;
      }
    }
  }

  @Override
  public TestRemarkIdDao testRemarkIdDao() {
    if (_testRemarkIdDao != null) {
      return _testRemarkIdDao;
    } else {
      synchronized(this) {
        if(_testRemarkIdDao == null) {
          _testRemarkIdDao = new TestRemarkIdDao_Impl(this);
        }
        return _testRemarkIdDao;
      }
    }
  }

  @Override
  public TestAnswerIdDao testAnswerIdDao() {
    if (_testAnswerIdDao != null) {
      return _testAnswerIdDao;
    } else {
      synchronized(this) {
        if(_testAnswerIdDao == null) {
          _testAnswerIdDao = new TestAnswerIdDao_Impl(this);
        }
        return _testAnswerIdDao;
      }
    }
  }

  @Override
  public UserFuncInfoDao userFuncInfoDao() {
    if (_userFuncInfoDao != null) {
      return _userFuncInfoDao;
    } else {
      synchronized(this) {
        if(_userFuncInfoDao == null) {
          _userFuncInfoDao = new UserFuncInfoDao_Impl(this);
        }
        return _userFuncInfoDao;
      }
    }
  }

  @Override
  public MicroExerciseInfoDao microExerciseInfoDao() {
    if (_microExerciseInfoDao != null) {
      return _microExerciseInfoDao;
    } else {
      synchronized(this) {
        if(_microExerciseInfoDao == null) {
          _microExerciseInfoDao = new MicroExerciseInfoDao_Impl(this);
        }
        return _microExerciseInfoDao;
      }
    }
  }

  /**
   * Follows the same pattern as the other getters. The instance stays cached for the life of this
   * database object, and clearAllTables does not replace it.
   */
  @Override
  public MicroExerciseNoteDao microExerciseNoteDao() {
    if (_microExerciseNoteDao != null) {
      return _microExerciseNoteDao;
    } else {
      synchronized(this) {
        if(_microExerciseNoteDao == null) {
          _microExerciseNoteDao = new MicroExerciseNoteDao_Impl(this);
        }
        return _microExerciseNoteDao;
      }
    }
  }
}
