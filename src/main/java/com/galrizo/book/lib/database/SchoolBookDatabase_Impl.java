/*
 * Implements the SQLite storage behind SchoolBookDatabase on top of Room. It provides an open
 * helper whose callback creates, drops, checks and opens twelve tables at schema version 19, plus
 * an invalidation tracker that watches those same tables, a single-transaction wipe of their rows,
 * and DAO instances created on first use. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. After that, the helper's callback runs
 * createAllTables on an empty file, dropAllTables followed by createAllTables on a destructive
 * migration, and onValidateSchema to compare the tables on disk with the expected layout. The
 * table list is repeated in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so all five must stay in step whenever a table is
 * added, renamed or removed.
 */
package com.galrizo.book.lib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galrizo.book.lib.database.dao.NormalNoteDao;
import com.galrizo.book.lib.database.dao.NormalNoteDao_Impl;
import com.galrizo.book.lib.database.dao.NoteListDao;
import com.galrizo.book.lib.database.dao.NoteListDao_Impl;
import com.galrizo.book.lib.database.dao.NoteSourceDao;
import com.galrizo.book.lib.database.dao.NoteSourceDao_Impl;
import com.galrizo.book.lib.database.dao.RedrawAnswerDao;
import com.galrizo.book.lib.database.dao.RedrawAnswerDao_Impl;
import com.galrizo.book.lib.database.dao.SubjectContentHistoryDao;
import com.galrizo.book.lib.database.dao.SubjectContentHistoryDao_Impl;
import com.galrizo.book.lib.database.dao.SubjectDao;
import com.galrizo.book.lib.database.dao.SubjectDao_Impl;
import com.galrizo.book.lib.database.dao.SubjectNameListDao;
import com.galrizo.book.lib.database.dao.SubjectNameListDao_Impl;
import com.galrizo.book.lib.database.dao.TrainingAnswerDao;
import com.galrizo.book.lib.database.dao.TrainingAnswerDao_Impl;
import com.galrizo.book.lib.database.dao.TrainingAnswerRemarkDao;
import com.galrizo.book.lib.database.dao.TrainingAnswerRemarkDao_Impl;
import com.galrizo.book.lib.database.dao.TrainingAnswerTimeDao;
import com.galrizo.book.lib.database.dao.TrainingAnswerTimeDao_Impl;
import com.galrizo.book.lib.database.dao.TrainingAnswerTopicPositioningDao;
import com.galrizo.book.lib.database.dao.TrainingAnswerTopicPositioningDao_Impl;
import com.galrizo.book.lib.database.dao.TrainingQuestionRemarkDao;
import com.galrizo.book.lib.database.dao.TrainingQuestionRemarkDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete Room database for SchoolBookDatabase. It owns the schema definition and one cached DAO
 * per abstract accessor, and it passes itself to every DAO so that each DAO runs its queries
 * through this instance's open helper and transactions.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SchoolBookDatabase_Impl extends SchoolBookDatabase {
  // Cached DAO instances, one field per accessor below. Each stays null until its accessor is
  // first called. They are volatile so that the unsynchronized fast-path read in each accessor
  // sees either null or a fully constructed DAO, never a partly built one.
  private volatile NoteSourceDao _noteSourceDao;

  private volatile SubjectContentHistoryDao _subjectContentHistoryDao;

  private volatile NormalNoteDao _normalNoteDao;

  private volatile RedrawAnswerDao _redrawAnswerDao;

  private volatile SubjectDao _subjectDao;

  private volatile SubjectNameListDao _subjectNameListDao;

  private volatile NoteListDao _noteListDao;

  private volatile TrainingAnswerDao _trainingAnswerDao;

  private volatile TrainingAnswerRemarkDao _trainingAnswerRemarkDao;

  private volatile TrainingQuestionRemarkDao _trainingQuestionRemarkDao;

  private volatile TrainingAnswerTimeDao _trainingAnswerTimeDao;

  // Last of the twelve cache fields; the count matches the twelve accessor methods and the twelve
  // tables listed in the tracker.
  private volatile TrainingAnswerTopicPositioningDao _trainingAnswerTopicPositioningDao;

  // Builds the SupportSQLiteOpenHelper that Room uses for every connection. It wraps this class's
  // schema callbacks in a RoomOpenHelper and then hands the result to whichever open-helper
  // factory the database builder configured.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is constructed with schema version 19, which Room compares with the version
    // stored in the file to decide whether migrations or a destructive rebuild must run. Raising
    // the version without a matching migration path leads to a migration error or to
    // dropAllTables, depending on how the builder was set up.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19) {
      // Runs on a new, empty file, and after dropAllTables during a destructive migration. The
      // CREATE statements use IF NOT EXISTS, so rerunning them over tables that already exist does
      // not fail.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is NOT NULL as the primary key. labelList and needUpdate are also NOT NULL,
        // while the other five columns accept null. These nullability flags must match the Column
        // entries built in onValidateSchema, otherwise validation rejects the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_NoteSourceEntity` (`id` TEXT NOT NULL, `noteBookId` TEXT, `noteId` TEXT, `content` BLOB, `newContent` TEXT, `labelList` TEXT NOT NULL, `needUpdate` INTEGER NOT NULL, `imageContent` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_SubjectContentHistoryEntity` (`subjectCode` TEXT NOT NULL, `bookCheck` TEXT NOT NULL, PRIMARY KEY(`subjectCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_NormalNoteEntity` (`noteId` TEXT NOT NULL, `content` BLOB, PRIMARY KEY(`noteId`))");
        // The primary key is id, not question_id, even though question_id is declared first. Every
        // one of the nineteen columns is NOT NULL, so inserting a row with any null value fails
        // with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_NetAnswerEntity` (`question_id` TEXT NOT NULL, `id` TEXT NOT NULL, `userId` INTEGER NOT NULL, `hasMicroCourse` INTEGER NOT NULL, `hasSimilarQuestion` INTEGER NOT NULL, `practiceType` TEXT NOT NULL, `businessId` TEXT NOT NULL, `createTime` TEXT NOT NULL, `updateTime` TEXT NOT NULL, `dataChangeTime` TEXT NOT NULL, `mastered` INTEGER NOT NULL, `knowledgeList` TEXT NOT NULL, `labelList` TEXT NOT NULL, `historyQuestionAnswerList` TEXT NOT NULL, `statistics` TEXT NOT NULL, `wrongCount` INTEGER NOT NULL, `answerCount` INTEGER NOT NULL, `stemNote` TEXT NOT NULL, `stemNoteNew` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_SubjectEntity` (`id` TEXT NOT NULL, `page` INTEGER NOT NULL, `subjectPageData` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_SubjectNameListEntity` (`id` TEXT NOT NULL, `noteListSubject` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // A six-column composite key: a row is unique by trainingId, stemId, region, regionIndex,
        // order and contentType together. For example, two rows that differ only in contentType
        // can both be stored. The backticks around order are required because ORDER is an SQL
        // keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_trainingAnswer` (`trainingId` TEXT NOT NULL, `questionId` TEXT NOT NULL, `question_type` TEXT NOT NULL, `stemId` TEXT NOT NULL, `order` TEXT NOT NULL, `region` TEXT NOT NULL, `regionIndex` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`trainingId`, `stemId`, `region`, `regionIndex`, `order`, `contentType`))");
        // Same key as tb_trainingAnswer minus contentType, so for a given trainingId, stemId,
        // region, regionIndex and order this table holds at most one row. The remark and content
        // columns are all nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_trainingAnswerRemark` (`trainingId` TEXT NOT NULL, `questionId` TEXT NOT NULL, `question_type` TEXT NOT NULL, `stemId` TEXT NOT NULL, `order` TEXT NOT NULL, `region` TEXT NOT NULL, `regionIndex` INTEGER NOT NULL, `remarkId` TEXT, `uploadContent` TEXT, `content` TEXT, `remarkImage` TEXT, `remarkImageAnswerData` TEXT, `auxContent` TEXT, PRIMARY KEY(`trainingId`, `stemId`, `region`, `regionIndex`, `order`))");
        // Adds remarkType as a sixth key column. Two remarks that agree on trainingId, stemId,
        // region, regionIndex and order but have remarkType 1 and 2, for example, are separate
        // rows here, whereas in tb_trainingAnswerRemark they would collide on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_trainingQuestionRemark` (`trainingId` TEXT NOT NULL, `questionId` TEXT NOT NULL, `question_type` TEXT NOT NULL, `stemId` TEXT NOT NULL, `order` TEXT NOT NULL, `region` TEXT NOT NULL, `regionIndex` INTEGER NOT NULL, `remarkType` INTEGER NOT NULL, `remarkId` TEXT, `uploadContent` TEXT, `content` TEXT, `imageItem` TEXT, `remarkImageData` TEXT, `auxContent` TEXT, PRIMARY KEY(`trainingId`, `stemId`, `region`, `regionIndex`, `order`, `remarkType`))");
        // The only table with a surrogate key. Because _Id is AUTOINCREMENT, trainingId may repeat
        // across many rows. SQLite also never reuses an _Id, even after the rows are deleted,
        // because the counter lives in sqlite_sequence.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_trainingAnswerTime` (`_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trainingId` TEXT NOT NULL, `costTime` INTEGER NOT NULL)");
        // Keyed by trainingId alone, so each training keeps exactly one stored index. The column
        // name index is backtick-quoted because INDEX is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_trainingAnswerTopicPositioning` (`trainingId` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`trainingId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_NoteListEntity` (`id` TEXT NOT NULL, `page` INTEGER NOT NULL, `subjectCode` TEXT NOT NULL, `note_list_response` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. It sits outside the entity tables, so dropAllTables and
        // clearAllTables leave it in place and the stored identity survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity hash into the master table. This literal must stay identical
        // to the first hash argument passed to RoomOpenHelper below, because Room reads this row
        // back on open and fails if the two differ.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f044ebc847cc7dd6f6127c2508cc5879')");
      }

      // Called by Room during a destructive migration, before createAllTables rebuilds the schema,
      // so all stored rows are lost. The DROP statements use IF EXISTS, so a file that is missing
      // some of these tables does not abort the rebuild.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_NoteSourceEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_SubjectContentHistoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_NormalNoteEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_NetAnswerEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_SubjectEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_SubjectNameListEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_trainingAnswer`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_trainingAnswerRemark`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_trainingQuestionRemark`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_trainingAnswerTime`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_trainingAnswerTopicPositioning`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_NoteListEntity`");
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added, hence the check. Each callback is told about the destructive migration only
        // after every table has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file, so registered callbacks can already use
      // every table, for example to seed rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the base class before anything else, so that code run from
        // the tracker setup or the callbacks below can reach the database through this instance.
        mDatabase = _db;
        // Sets up change tracking on this connection before the user callbacks run. Writes made
        // from those callbacks are therefore already observed by the invalidation tracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any FTS synchronization triggers before migrations alter tables, so the triggers
      // cannot fire against half-migrated tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Describes the expected layout of each table and compares it with what is actually on disk.
      // It stops at the first table that differs and returns a failure whose message shows both
      // the expected and the found layout. Because of that early return, a file with several bad
      // tables reports only the first one in this order.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity equals the column count, 8 here. Each Column gives the name,
        // the type affinity, the NOT NULL flag and the position within the primary key, where 0
        // means the column is not part of the key and 1 is the first key column.
        final HashMap<String, TableInfo.Column> _columnsTbNoteSourceEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsTbNoteSourceEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("noteBookId", new TableInfo.Column("noteBookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("noteId", new TableInfo.Column("noteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("content", new TableInfo.Column("content", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("newContent", new TableInfo.Column("newContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("labelList", new TableInfo.Column("labelList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("needUpdate", new TableInfo.Column("needUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteSourceEntity.put("imageContent", new TableInfo.Column("imageContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys and no indices are expected. Because TableInfo equality also compares
        // these sets, an index added to the on-disk table outside this schema would make
        // validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbNoteSourceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbNoteSourceEntity = new HashSet<TableInfo.Index>(0);
        // The expected description is assembled from the maps above and then compared as a whole
        // with the one read from the database.
        final TableInfo _infoTbNoteSourceEntity = new TableInfo("tb_NoteSourceEntity", _columnsTbNoteSourceEntity, _foreignKeysTbNoteSourceEntity, _indicesTbNoteSourceEntity);
        // Reads the actual columns, foreign keys and indices of the named table from the open
        // database. A missing table yields a description with no columns, so the equality check
        // below fails for it as well.
        final TableInfo _existingTbNoteSourceEntity = TableInfo.read(_db, "tb_NoteSourceEntity");
        // Any difference in a column's name, affinity, nullability or key position makes the two
        // descriptions unequal.
        if (! _infoTbNoteSourceEntity.equals(_existingTbNoteSourceEntity)) {
          // The message names the table and the entity class it maps to, followed by the expected
          // and found descriptions. Room raises it as an error on a failed check, so a wrong
          // schema stops the open rather than letting queries run against it.
          return new RoomOpenHelper.ValidationResult(false, "tb_NoteSourceEntity(com.galrizo.book.lib.database.entity.NoteSourceEntity).\n"
                  + " Expected:\n" + _infoTbNoteSourceEntity + "\n"
                  + " Found:\n" + _existingTbNoteSourceEntity);
        }
        // Two columns with subjectCode as the sole key (position 1). The remaining tables follow
        // the same build, read, compare and return-on-mismatch pattern as the first.
        final HashMap<String, TableInfo.Column> _columnsTbSubjectContentHistoryEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsTbSubjectContentHistoryEntity.put("subjectCode", new TableInfo.Column("subjectCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSubjectContentHistoryEntity.put("bookCheck", new TableInfo.Column("bookCheck", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSubjectContentHistoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSubjectContentHistoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbSubjectContentHistoryEntity = new TableInfo("tb_SubjectContentHistoryEntity", _columnsTbSubjectContentHistoryEntity, _foreignKeysTbSubjectContentHistoryEntity, _indicesTbSubjectContentHistoryEntity);
        final TableInfo _existingTbSubjectContentHistoryEntity = TableInfo.read(_db, "tb_SubjectContentHistoryEntity");
        if (! _infoTbSubjectContentHistoryEntity.equals(_existingTbSubjectContentHistoryEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_SubjectContentHistoryEntity(com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity).\n"
                  + " Expected:\n" + _infoTbSubjectContentHistoryEntity + "\n"
                  + " Found:\n" + _existingTbSubjectContentHistoryEntity);
        }
        // noteId is the key and content is a nullable BLOB, matching the CREATE statement for
        // tb_NormalNoteEntity.
        final HashMap<String, TableInfo.Column> _columnsTbNormalNoteEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsTbNormalNoteEntity.put("noteId", new TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNormalNoteEntity.put("content", new TableInfo.Column("content", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbNormalNoteEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbNormalNoteEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbNormalNoteEntity = new TableInfo("tb_NormalNoteEntity", _columnsTbNormalNoteEntity, _foreignKeysTbNormalNoteEntity, _indicesTbNormalNoteEntity);
        final TableInfo _existingTbNormalNoteEntity = TableInfo.read(_db, "tb_NormalNoteEntity");
        if (! _infoTbNormalNoteEntity.equals(_existingTbNormalNoteEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_NormalNoteEntity(com.galrizo.book.lib.database.entity.NormalNoteEntity).\n"
                  + " Expected:\n" + _infoTbNormalNoteEntity + "\n"
                  + " Found:\n" + _existingTbNormalNoteEntity);
        }
        // Capacity 19 equals the number of columns in tb_NetAnswerEntity. Here id, not
        // question_id, is given key position 1, and every column is marked NOT NULL as in its
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTbNetAnswerEntity = new HashMap<String, TableInfo.Column>(19);
        _columnsTbNetAnswerEntity.put("question_id", new TableInfo.Column("question_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("hasMicroCourse", new TableInfo.Column("hasMicroCourse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("hasSimilarQuestion", new TableInfo.Column("hasSimilarQuestion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("practiceType", new TableInfo.Column("practiceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("businessId", new TableInfo.Column("businessId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("createTime", new TableInfo.Column("createTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("updateTime", new TableInfo.Column("updateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("dataChangeTime", new TableInfo.Column("dataChangeTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("mastered", new TableInfo.Column("mastered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("knowledgeList", new TableInfo.Column("knowledgeList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("labelList", new TableInfo.Column("labelList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("historyQuestionAnswerList", new TableInfo.Column("historyQuestionAnswerList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("statistics", new TableInfo.Column("statistics", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("wrongCount", new TableInfo.Column("wrongCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("answerCount", new TableInfo.Column("answerCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("stemNote", new TableInfo.Column("stemNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNetAnswerEntity.put("stemNoteNew", new TableInfo.Column("stemNoteNew", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbNetAnswerEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbNetAnswerEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbNetAnswerEntity = new TableInfo("tb_NetAnswerEntity", _columnsTbNetAnswerEntity, _foreignKeysTbNetAnswerEntity, _indicesTbNetAnswerEntity);
        final TableInfo _existingTbNetAnswerEntity = TableInfo.read(_db, "tb_NetAnswerEntity");
        if (! _infoTbNetAnswerEntity.equals(_existingTbNetAnswerEntity)) {
          // The failure message shows that tb_NetAnswerEntity is the table behind
          // ReDrawAnswerEntity, which the redrawAnswerDao accessor serves.
          return new RoomOpenHelper.ValidationResult(false, "tb_NetAnswerEntity(com.galrizo.book.lib.database.entity.ReDrawAnswerEntity).\n"
                  + " Expected:\n" + _infoTbNetAnswerEntity + "\n"
                  + " Found:\n" + _existingTbNetAnswerEntity);
        }
        // id is the key; page and subjectPageData are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTbSubjectEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsTbSubjectEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSubjectEntity.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSubjectEntity.put("subjectPageData", new TableInfo.Column("subjectPageData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSubjectEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSubjectEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbSubjectEntity = new TableInfo("tb_SubjectEntity", _columnsTbSubjectEntity, _foreignKeysTbSubjectEntity, _indicesTbSubjectEntity);
        final TableInfo _existingTbSubjectEntity = TableInfo.read(_db, "tb_SubjectEntity");
        if (! _infoTbSubjectEntity.equals(_existingTbSubjectEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_SubjectEntity(com.galrizo.book.lib.database.entity.SubjectEntity).\n"
                  + " Expected:\n" + _infoTbSubjectEntity + "\n"
                  + " Found:\n" + _existingTbSubjectEntity);
        }
        // Two NOT NULL columns keyed by id.
        final HashMap<String, TableInfo.Column> _columnsTbSubjectNameListEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsTbSubjectNameListEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSubjectNameListEntity.put("noteListSubject", new TableInfo.Column("noteListSubject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSubjectNameListEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSubjectNameListEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbSubjectNameListEntity = new TableInfo("tb_SubjectNameListEntity", _columnsTbSubjectNameListEntity, _foreignKeysTbSubjectNameListEntity, _indicesTbSubjectNameListEntity);
        final TableInfo _existingTbSubjectNameListEntity = TableInfo.read(_db, "tb_SubjectNameListEntity");
        if (! _infoTbSubjectNameListEntity.equals(_existingTbSubjectNameListEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_SubjectNameListEntity(com.galrizo.book.lib.database.entity.SubjectNameListEntity).\n"
                  + " Expected:\n" + _infoTbSubjectNameListEntity + "\n"
                  + " Found:\n" + _existingTbSubjectNameListEntity);
        }
        // The key positions here must follow the order of the PRIMARY KEY clause in CREATE TABLE:
        // trainingId 1, stemId 2, region 3, regionIndex 4, order 5, contentType 6. Changing the
        // column order in that clause without updating these numbers, or the reverse, makes
        // validation fail.
        final HashMap<String, TableInfo.Column> _columnsTbTrainingAnswer = new HashMap<String, TableInfo.Column>(9);
        _columnsTbTrainingAnswer.put("trainingId", new TableInfo.Column("trainingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("question_type", new TableInfo.Column("question_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("order", new TableInfo.Column("order", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("region", new TableInfo.Column("region", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("regionIndex", new TableInfo.Column("regionIndex", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswer.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrainingAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTrainingAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTrainingAnswer = new TableInfo("tb_trainingAnswer", _columnsTbTrainingAnswer, _foreignKeysTbTrainingAnswer, _indicesTbTrainingAnswer);
        final TableInfo _existingTbTrainingAnswer = TableInfo.read(_db, "tb_trainingAnswer");
        if (! _infoTbTrainingAnswer.equals(_existingTbTrainingAnswer)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_trainingAnswer(com.galrizo.book.lib.database.entity.TrainingAnswerEntity).\n"
                  + " Expected:\n" + _infoTbTrainingAnswer + "\n"
                  + " Found:\n" + _existingTbTrainingAnswer);
        }
        // Thirteen columns. Key positions run 1 to 5 for trainingId, stemId, region, regionIndex
        // and order, and the six remark and content columns are nullable (false).
        final HashMap<String, TableInfo.Column> _columnsTbTrainingAnswerRemark = new HashMap<String, TableInfo.Column>(13);
        _columnsTbTrainingAnswerRemark.put("trainingId", new TableInfo.Column("trainingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("question_type", new TableInfo.Column("question_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("order", new TableInfo.Column("order", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("region", new TableInfo.Column("region", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("regionIndex", new TableInfo.Column("regionIndex", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("uploadContent", new TableInfo.Column("uploadContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("remarkImage", new TableInfo.Column("remarkImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("remarkImageAnswerData", new TableInfo.Column("remarkImageAnswerData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerRemark.put("auxContent", new TableInfo.Column("auxContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrainingAnswerRemark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTrainingAnswerRemark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTrainingAnswerRemark = new TableInfo("tb_trainingAnswerRemark", _columnsTbTrainingAnswerRemark, _foreignKeysTbTrainingAnswerRemark, _indicesTbTrainingAnswerRemark);
        final TableInfo _existingTbTrainingAnswerRemark = TableInfo.read(_db, "tb_trainingAnswerRemark");
        if (! _infoTbTrainingAnswerRemark.equals(_existingTbTrainingAnswerRemark)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_trainingAnswerRemark(com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity).\n"
                  + " Expected:\n" + _infoTbTrainingAnswerRemark + "\n"
                  + " Found:\n" + _existingTbTrainingAnswerRemark);
        }
        // Fourteen columns, with remarkType taking key position 6 after the five key columns it
        // shares with tb_trainingAnswerRemark.
        final HashMap<String, TableInfo.Column> _columnsTbTrainingQuestionRemark = new HashMap<String, TableInfo.Column>(14);
        _columnsTbTrainingQuestionRemark.put("trainingId", new TableInfo.Column("trainingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("question_type", new TableInfo.Column("question_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("order", new TableInfo.Column("order", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("region", new TableInfo.Column("region", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("regionIndex", new TableInfo.Column("regionIndex", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("uploadContent", new TableInfo.Column("uploadContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("imageItem", new TableInfo.Column("imageItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("remarkImageData", new TableInfo.Column("remarkImageData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingQuestionRemark.put("auxContent", new TableInfo.Column("auxContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrainingQuestionRemark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTrainingQuestionRemark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTrainingQuestionRemark = new TableInfo("tb_trainingQuestionRemark", _columnsTbTrainingQuestionRemark, _foreignKeysTbTrainingQuestionRemark, _indicesTbTrainingQuestionRemark);
        final TableInfo _existingTbTrainingQuestionRemark = TableInfo.read(_db, "tb_trainingQuestionRemark");
        if (! _infoTbTrainingQuestionRemark.equals(_existingTbTrainingQuestionRemark)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_trainingQuestionRemark(com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity).\n"
                  + " Expected:\n" + _infoTbTrainingQuestionRemark + "\n"
                  + " Found:\n" + _existingTbTrainingQuestionRemark);
        }
        // _Id is the single key column at position 1. AUTOINCREMENT is not part of the column
        // description, so validation does not detect whether the keyword is present.
        final HashMap<String, TableInfo.Column> _columnsTbTrainingAnswerTime = new HashMap<String, TableInfo.Column>(3);
        _columnsTbTrainingAnswerTime.put("_Id", new TableInfo.Column("_Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerTime.put("trainingId", new TableInfo.Column("trainingId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerTime.put("costTime", new TableInfo.Column("costTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrainingAnswerTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTrainingAnswerTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTrainingAnswerTime = new TableInfo("tb_trainingAnswerTime", _columnsTbTrainingAnswerTime, _foreignKeysTbTrainingAnswerTime, _indicesTbTrainingAnswerTime);
        final TableInfo _existingTbTrainingAnswerTime = TableInfo.read(_db, "tb_trainingAnswerTime");
        if (! _infoTbTrainingAnswerTime.equals(_existingTbTrainingAnswerTime)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_trainingAnswerTime(com.galrizo.book.lib.database.entity.TrainingAnswerTimeEntity).\n"
                  + " Expected:\n" + _infoTbTrainingAnswerTime + "\n"
                  + " Found:\n" + _existingTbTrainingAnswerTime);
        }
        // trainingId is the only key column; index is a plain NOT NULL integer.
        final HashMap<String, TableInfo.Column> _columnsTbTrainingAnswerTopicPositioning = new HashMap<String, TableInfo.Column>(2);
        _columnsTbTrainingAnswerTopicPositioning.put("trainingId", new TableInfo.Column("trainingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbTrainingAnswerTopicPositioning.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbTrainingAnswerTopicPositioning = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbTrainingAnswerTopicPositioning = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbTrainingAnswerTopicPositioning = new TableInfo("tb_trainingAnswerTopicPositioning", _columnsTbTrainingAnswerTopicPositioning, _foreignKeysTbTrainingAnswerTopicPositioning, _indicesTbTrainingAnswerTopicPositioning);
        final TableInfo _existingTbTrainingAnswerTopicPositioning = TableInfo.read(_db, "tb_trainingAnswerTopicPositioning");
        if (! _infoTbTrainingAnswerTopicPositioning.equals(_existingTbTrainingAnswerTopicPositioning)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_trainingAnswerTopicPositioning(com.galrizo.book.lib.database.entity.TrainingAnswerTopicPositioningEntity).\n"
                  + " Expected:\n" + _infoTbTrainingAnswerTopicPositioning + "\n"
                  + " Found:\n" + _existingTbTrainingAnswerTopicPositioning);
        }
        // Four NOT NULL columns keyed by id; the table name and column names must match the CREATE
        // statement exactly, including note_list_response.
        final HashMap<String, TableInfo.Column> _columnsTbNoteListEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsTbNoteListEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteListEntity.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteListEntity.put("subjectCode", new TableInfo.Column("subjectCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbNoteListEntity.put("note_list_response", new TableInfo.Column("note_list_response", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbNoteListEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbNoteListEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbNoteListEntity = new TableInfo("tb_NoteListEntity", _columnsTbNoteListEntity, _foreignKeysTbNoteListEntity, _indicesTbNoteListEntity);
        final TableInfo _existingTbNoteListEntity = TableInfo.read(_db, "tb_NoteListEntity");
        if (! _infoTbNoteListEntity.equals(_existingTbNoteListEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_NoteListEntity(com.galrizo.book.lib.database.entity.NoteListEntity).\n"
                  + " Expected:\n" + _infoTbNoteListEntity + "\n"
                  + " Found:\n" + _existingTbNoteListEntity);
        }
        // Reached only when all twelve tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f044ebc847cc7dd6f6127c2508cc5879", "1c5e7b17a99331863380383617098946");
    // A null configuration.name gives an in-memory database, which SupportSQLiteOpenHelper
    // supports. Otherwise the name selects the database file. The RoomOpenHelper callback is what
    // connects file creation, upgrade and open to the delegate methods above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the SQLite implementation in use is
    // chosen there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that tells observers when these tables change.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here is an FTS table with a shadow content table and no
    // database views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every entity table is registered by name. A table left out of this list would still work for
    // reads and writes, but observers would not be notified when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_NoteSourceEntity","tb_SubjectContentHistoryEntity","tb_NormalNoteEntity","tb_NetAnswerEntity","tb_SubjectEntity","tb_SubjectNameListEntity","tb_trainingAnswer","tb_trainingAnswerRemark","tb_trainingQuestionRemark","tb_trainingAnswerTime","tb_trainingAnswerTopicPositioning","tb_NoteListEntity");
  }

  // Deletes every row from every entity table while keeping the schema and room_master_table
  // intact.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder, because the deletes and the VACUUM below can take a long time.
    super.assertNotMainThread();
    // Obtains the writable connection first; it is used for the statements below and for the
    // cleanup in the finally block.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes run in one transaction, so observers and readers see either every table
      // emptied or, if a delete throws, none of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_NoteSourceEntity`");
      _db.execSQL("DELETE FROM `tb_SubjectContentHistoryEntity`");
      _db.execSQL("DELETE FROM `tb_NormalNoteEntity`");
      _db.execSQL("DELETE FROM `tb_NetAnswerEntity`");
      _db.execSQL("DELETE FROM `tb_SubjectEntity`");
      _db.execSQL("DELETE FROM `tb_SubjectNameListEntity`");
      _db.execSQL("DELETE FROM `tb_trainingAnswer`");
      _db.execSQL("DELETE FROM `tb_trainingAnswerRemark`");
      _db.execSQL("DELETE FROM `tb_trainingQuestionRemark`");
      _db.execSQL("DELETE FROM `tb_trainingAnswerTime`");
      _db.execSQL("DELETE FROM `tb_trainingAnswerTopicPositioning`");
      _db.execSQL("DELETE FROM `tb_NoteListEntity`");
      // Without this call, endTransaction rolls back and all the deleted rows are restored.
      super.setTransactionSuccessful();
    } finally {
      // Always closes the transaction, committing it if it was marked successful and rolling it
      // back otherwise.
      super.endTransaction();
      // Runs a full WAL checkpoint so the deletions are written into the main database file before
      // VACUUM compacts it. The returned cursor is closed at once because only the side effect is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the compaction is skipped when this call
      // was made inside a caller's outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the single NoteSourceDao for this database, creating it on first call.
  @Override
  public NoteSourceDao noteSourceDao() {
    // Fast path with no locking: once the field is set, later calls return it directly.
    if (_noteSourceDao != null) {
      return _noteSourceDao;
    } else {
      // Locks on this database instance, the same monitor every other accessor uses, so two
      // threads that both saw null cannot create two DAOs.
      synchronized(this) {
        // The second null check inside the lock lets a thread that waited for the lock reuse the
        // DAO built by the thread that held it.
        if(_noteSourceDao == null) {
          _noteSourceDao = new NoteSourceDao_Impl(this);
        }
        return _noteSourceDao;
      }
    }
  }

  // Same lazy single-instance pattern. This accessor is named subjectContentDao and returns the
  // DAO for the subject content history table.
  @Override
  public SubjectContentHistoryDao subjectContentDao() {
    if (_subjectContentHistoryDao != null) {
      return _subjectContentHistoryDao;
    } else {
      synchronized(this) {
        if(_subjectContentHistoryDao == null) {
          _subjectContentHistoryDao = new SubjectContentHistoryDao_Impl(this);
        }
        return _subjectContentHistoryDao;
      }
    }
  }

  // Same double-checked creation; the DAO is built once per database instance and then reused.
  @Override
  public NormalNoteDao normalNoteDao() {
    if (_normalNoteDao != null) {
      return _normalNoteDao;
    } else {
      synchronized(this) {
        if(_normalNoteDao == null) {
          _normalNoteDao = new NormalNoteDao_Impl(this);
        }
        return _normalNoteDao;
      }
    }
  }

  // Returns the DAO over the table that the validation message maps to ReDrawAnswerEntity, built
  // once and then cached.
  @Override
  public RedrawAnswerDao redrawAnswerDao() {
    if (_redrawAnswerDao != null) {
      return _redrawAnswerDao;
    } else {
      synchronized(this) {
        if(_redrawAnswerDao == null) {
          _redrawAnswerDao = new RedrawAnswerDao_Impl(this);
        }
        return _redrawAnswerDao;
      }
    }
  }

  // Lazily creates and caches the SubjectDao on first call.
  @Override
  public SubjectDao subjectDao() {
    if (_subjectDao != null) {
      return _subjectDao;
    } else {
      synchronized(this) {
        if(_subjectDao == null) {
          _subjectDao = new SubjectDao_Impl(this);
        }
        return _subjectDao;
      }
    }
  }

  // Accessor named subjectNameDao; it returns the SubjectNameListDao, created once under this
  // instance's lock.
  @Override
  public SubjectNameListDao subjectNameDao() {
    if (_subjectNameListDao != null) {
      return _subjectNameListDao;
    } else {
      synchronized(this) {
        if(_subjectNameListDao == null) {
          _subjectNameListDao = new SubjectNameListDao_Impl(this);
        }
        return _subjectNameListDao;
      }
    }
  }

  // Lazily creates and caches the NoteListDao.
  @Override
  public NoteListDao noteListDao() {
    if (_noteListDao != null) {
      return _noteListDao;
    } else {
      synchronized(this) {
        if(_noteListDao == null) {
          _noteListDao = new NoteListDao_Impl(this);
        }
        return _noteListDao;
      }
    }
  }

  // Same double-checked creation for the training answer DAO.
  @Override
  public TrainingAnswerDao trainingAnswerDao() {
    if (_trainingAnswerDao != null) {
      return _trainingAnswerDao;
    } else {
      synchronized(this) {
        if(_trainingAnswerDao == null) {
          _trainingAnswerDao = new TrainingAnswerDao_Impl(this);
        }
        return _trainingAnswerDao;
      }
    }
  }

  // Same double-checked creation for the training answer remark DAO.
  @Override
  public TrainingAnswerRemarkDao trainingAnswerRemarkDao() {
    if (_trainingAnswerRemarkDao != null) {
      return _trainingAnswerRemarkDao;
    } else {
      synchronized(this) {
        if(_trainingAnswerRemarkDao == null) {
          _trainingAnswerRemarkDao = new TrainingAnswerRemarkDao_Impl(this);
        }
        return _trainingAnswerRemarkDao;
      }
    }
  }

  // Same double-checked creation for the training question remark DAO.
  @Override
  public TrainingQuestionRemarkDao trainingQuestionRemarkDao() {
    if (_trainingQuestionRemarkDao != null) {
      return _trainingQuestionRemarkDao;
    } else {
      synchronized(this) {
        if(_trainingQuestionRemarkDao == null) {
          _trainingQuestionRemarkDao = new TrainingQuestionRemarkDao_Impl(this);
        }
        return _trainingQuestionRemarkDao;
      }
    }
  }

  // Same double-checked creation for the training answer time DAO.
  @Override
  public TrainingAnswerTimeDao trainingAnswerTimeDao() {
    if (_trainingAnswerTimeDao != null) {
      return _trainingAnswerTimeDao;
    } else {
      synchronized(this) {
        if(_trainingAnswerTimeDao == null) {
          _trainingAnswerTimeDao = new TrainingAnswerTimeDao_Impl(this);
        }
        return _trainingAnswerTimeDao;
      }
    }
  }

  // Last accessor; it builds the topic positioning DAO once under the shared lock and returns the
  // cached instance on later calls.
  @Override
  public TrainingAnswerTopicPositioningDao trainingAnswerTopicPositioningDao() {
    if (_trainingAnswerTopicPositioningDao != null) {
      return _trainingAnswerTopicPositioningDao;
    } else {
      synchronized(this) {
        if(_trainingAnswerTopicPositioningDao == null) {
          _trainingAnswerTopicPositioningDao = new TrainingAnswerTopicPositioningDao_Impl(this);
        }
        return _trainingAnswerTopicPositioningDao;
      }
    }
  }
}
