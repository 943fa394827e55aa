/*
 * Defines the Room database for assignment data: eleven tables covering questions, answers,
 * remarks, mark results, study materials, time limits, answer timers, collected actions and draft
 * pages. createOpenHelper hands RoomOpenHelper a delegate that creates, drops and validates these
 * tables at schema version 5, and records the identity hash in room_master_table so later opens
 * can detect a schema change. createInvalidationTracker registers the same eleven tables so
 * observers are notified when DAOs write to them. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO accessor builds its implementation lazily, once
 * per database instance, and passes this database to it.
 */
package com.galrizo.assignment.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galrizo.assignment.database.dao.AnswerSourceDao;
import com.galrizo.assignment.database.dao.AnswerSourceDao_Impl;
import com.galrizo.assignment.database.dao.AnswerTimerDao;
import com.galrizo.assignment.database.dao.AnswerTimerDao_Impl;
import com.galrizo.assignment.database.dao.AssignmentQuestionDao;
import com.galrizo.assignment.database.dao.AssignmentQuestionDao_Impl;
import com.galrizo.assignment.database.dao.AssignmentRemarkDao;
import com.galrizo.assignment.database.dao.AssignmentRemarkDao_Impl;
import com.galrizo.assignment.database.dao.AssignmentStudyMaterialDao;
import com.galrizo.assignment.database.dao.AssignmentStudyMaterialDao_Impl;
import com.galrizo.assignment.database.dao.AssignmentTimeLimitDao;
import com.galrizo.assignment.database.dao.AssignmentTimeLimitDao_Impl;
import com.galrizo.assignment.database.dao.CollectDao;
import com.galrizo.assignment.database.dao.CollectDao_Impl;
import com.galrizo.assignment.database.dao.DraftPaperDataDao;
import com.galrizo.assignment.database.dao.DraftPaperDataDao_Impl;
import com.galrizo.assignment.database.dao.QuestionMarkResultDao;
import com.galrizo.assignment.database.dao.QuestionMarkResultDao_Impl;
import com.galrizo.assignment.database.dao.RemarkSourceDao;
import com.galrizo.assignment.database.dao.RemarkSourceDao_Impl;
import com.galrizo.assignment.database.dao.StudyMaterialDao;
import com.galrizo.assignment.database.dao.StudyMaterialDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database that supplies the open helper, the invalidation tracker, table clearing and
 * the DAO accessors declared by AssignmentDatabase. The warning suppression covers unchecked
 * generic casts and deprecated Room APIs used in the bodies.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AssignmentDatabase_Impl extends AssignmentDatabase {
  // Cached DAO, null until assignmentQuestionDao() first runs. Like every DAO field below it is
  // volatile, so the unlocked read in the accessor sees a fully constructed object published by
  // another thread.
  private volatile AssignmentQuestionDao _assignmentQuestionDao;

  // Cached answer DAO, set once by answerSourceDao() under the lock on this database.
  private volatile AnswerSourceDao _answerSourceDao;

  // Cached remark-source DAO, filled lazily by remarkSourceDao().
  private volatile RemarkSourceDao _remarkSourceDao;

  // Cached mark-result DAO, filled lazily by questionMarkResultDao().
  private volatile QuestionMarkResultDao _questionMarkResultDao;

  // Cached study-material DAO, filled lazily by studyMaterialDao().
  private volatile StudyMaterialDao _studyMaterialDao;

  // Cached assignment-remark DAO, filled lazily by assignmentRemarkDao().
  private volatile AssignmentRemarkDao _assignmentRemarkDao;

  // Cached assignment study-material DAO, filled lazily by assignmentStudyMaterialDao().
  private volatile AssignmentStudyMaterialDao _assignmentStudyMaterialDao;

  // Cached time-limit DAO, filled lazily by assignmentTimeLimitDao().
  private volatile AssignmentTimeLimitDao _assignmentTimeLimitDao;

  // Cached timer DAO, filled lazily by answerTimeDao(); the accessor name differs from the field
  // name.
  private volatile AnswerTimerDao _answerTimerDao;

  // Cached DAO for the collect table, filled lazily by collectDao().
  private volatile CollectDao _collectDao;

  // Cached draft-page DAO, filled lazily by draftPaperDataDao().
  private volatile DraftPaperDataDao _draftPaperDataDao;

  // Builds the SQLite open helper that Room uses for every connection. The RoomOpenHelper callback
  // routes create, open, migrate and validate events into the delegate below, and the factory from
  // the configuration produces the actual helper. Changing any table here means raising the schema
  // version and recalculating both hash strings passed after the delegate; otherwise validation or
  // the identity check fails on existing installs.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 5. RoomOpenHelper also takes the two hash strings
    // that follow the delegate, and the first of them must equal the value createAllTables writes
    // into room_master_table, because the open-time check compares these two.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs only when the database file is new, or after dropAllTables during a destructive
      // migration. Each statement uses IF NOT EXISTS, so re-running it on a database that already
      // has a table leaves that table and its rows as they are.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Question rows are unique per receivedId, questionId and stemId together. The same
        // question can therefore be stored once under each receivedId and stem. order, sort, score
        // and the objective-answer fields may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_assignment_question` (`receivedId` TEXT NOT NULL, `isStem` INTEGER NOT NULL, `questionId` TEXT NOT NULL, `stemId` TEXT NOT NULL, `order` INTEGER, `sort` INTEGER, `questionType` TEXT, `difficulty` TEXT, `subject` TEXT, `knowledge` TEXT, `score` REAL, `stemImage` TEXT, `explanationImage` TEXT, `answerImage` TEXT, `objectiveAnswer` INTEGER, `objectiveAnswerText` TEXT, `objectiveOption` TEXT, PRIMARY KEY(`receivedId`, `questionId`, `stemId`))");
        // Answer rows use a six-column key. One question can therefore hold several answers that
        // differ only in positonRegion, positonIndex or remarkType. The misspelled column names
        // must match the entity exactly, since validation compares names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_AssignmentAnswerBean` (`receivedId` TEXT NOT NULL, `questionId` TEXT NOT NULL, `questionType` TEXT, `stemId` TEXT NOT NULL, `order` INTEGER, `objectiveAnswer` INTEGER, `answer` TEXT, `contentType` TEXT, `positonIndex` INTEGER NOT NULL, `positonRegion` TEXT NOT NULL, `remarkType` INTEGER NOT NULL, PRIMARY KEY(`receivedId`, `questionId`, `stemId`, `positonRegion`, `positonIndex`, `remarkType`))");
        // Here order is TEXT NOT NULL and part of a seven-column key, unlike the nullable INTEGER
        // order column in the question, answer and mark-result tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_RemarkSourceBean` (`receivedId` TEXT NOT NULL, `questionId` TEXT NOT NULL, `stemId` TEXT NOT NULL, `order` TEXT NOT NULL, `index` INTEGER NOT NULL, `region` TEXT NOT NULL, `remarkType` INTEGER NOT NULL, `remarkId` TEXT, `uploadContent` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `remarkData` TEXT, `imageItem` TEXT, `remarkImageData` TEXT, `auxContent` TEXT, PRIMARY KEY(`receivedId`, `questionId`, `stemId`, `region`, `index`, `order`, `remarkType`))");
        // Mark results are keyed like answers but without remarkType, so only one result can exist
        // per question position and region.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_QuestionMarkResult` (`receivedId` TEXT NOT NULL, `questionId` TEXT NOT NULL, `questionType` TEXT, `stemId` TEXT NOT NULL, `order` INTEGER, `positonIndex` INTEGER NOT NULL, `positonRegion` TEXT NOT NULL, `markResult` INTEGER, `score` REAL, `remarkId` TEXT, PRIMARY KEY(`receivedId`, `questionId`, `stemId`, `positonRegion`, `positonIndex`))");
        // Study materials are keyed by receivedId plus sort. Two materials with the same sort
        // value under the same receivedId would collide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_StudyMaterialBean` (`receivedId` TEXT NOT NULL, `name` TEXT, `url` TEXT, `mediaType` INTEGER, `extension` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`receivedId`, `sort`))");
        // Assignment-level remarks are keyed by receivedId, remarkType, targetOrder, region and
        // index. This table has no questionId or stemId column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_AssignmentRemark` (`receivedId` TEXT NOT NULL, `remarkType` INTEGER NOT NULL, `targetOrder` TEXT NOT NULL, `index` INTEGER NOT NULL, `region` TEXT NOT NULL, `remarkId` TEXT, `uploadContent` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `remarkData` TEXT, `imageItem` TEXT, `remarkImageData` TEXT, `auxContent` TEXT, PRIMARY KEY(`receivedId`, `remarkType`, `targetOrder`, `region`, `index`))");
        // One row per receivedId and targetOrder; here targetOrder is INTEGER, while
        // tb_AssignmentRemark stores it as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_AssignmentStudyMaterial` (`receivedId` TEXT NOT NULL, `targetOrder` INTEGER NOT NULL, `answerLocalPath` TEXT, `answerNetUrl` TEXT, `extension` TEXT, `remarkType` INTEGER NOT NULL, `mediaType` INTEGER, `name` TEXT, PRIMARY KEY(`receivedId`, `targetOrder`))");
        // Keyed by its own TEXT id rather than receivedId. receivedId and limitTime may both be
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_AssignmentTimeLimit` (`id` TEXT NOT NULL, `receivedId` TEXT, `limitTime` INTEGER, PRIMARY KEY(`id`))");
        // receivedId is INTEGER here and is the sole key, so there is at most one timer row per
        // receivedId. Every other table stores receivedId as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_AnswerTimerBean` (`receivedId` INTEGER NOT NULL, `timeCount` INTEGER NOT NULL, `isSubmit` INTEGER NOT NULL, PRIMARY KEY(`receivedId`))");
        // current_time is the sole primary key, so two rows with the same current_time value
        // cannot both be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_collect` (`current_time` INTEGER NOT NULL, `action` TEXT, `receivedId` TEXT, `content` TEXT, PRIMARY KEY(`current_time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_DraftPaperData` (`receivedId` TEXT NOT NULL, `pageIndex` INTEGER NOT NULL, `content` TEXT, PRIMARY KEY(`receivedId`, `pageIndex`))");
        // Bookkeeping table holding the identity hash that RoomOpenHelper reads on later opens to
        // detect a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Uses the fixed id 42 with INSERT OR REPLACE, so repeated runs overwrite one row instead
        // of adding rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a03c48b1daa59305b69cad9f1258e3d2')");
      }

      // Drops the eleven data tables, used when RoomOpenHelper falls back to a destructive
      // migration before calling createAllTables again. room_master_table is not dropped;
      // createAllTables replaces its row. All data in these tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_assignment_question`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_AssignmentAnswerBean`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_RemarkSourceBean`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_QuestionMarkResult`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_StudyMaterialBean`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_AssignmentRemark`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_AssignmentStudyMaterial`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_AssignmentTimeLimit`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_AnswerTimerBean`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_collect`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_DraftPaperData`");
        // mCallbacks stays null when no callbacks were registered, so the loop is guarded. The
        // callbacks are notified only after every table is gone.
        if (mCallbacks != null) {
          // The list size is read once before the loop, and callbacks run in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new database, so registered callbacks can seed data into
      // tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Same null guard as in dropAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open after creation or migration. mDatabase must be set and the invalidation
      // tracker initialised before the callbacks run, so that any query a callback issues goes
      // through a tracked database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Lets the tracker set up its own bookkeeping on this connection; without it, writes to
        // the tables would not reach observers.
        internalInitInvalidationTracker(_db);
        // Registered callbacks get the opened database last, after Room's own setup.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes the FTS sync triggers Room may have installed,
      // so migrations can alter tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Intentionally empty: no work is required after migrations complete.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the on-disk schema against what the entities expect, table by table in the same
      // order as createAllTables. Each expected TableInfo is compared with the one read from the
      // database, and the first mismatch returns a failed result whose message names the table,
      // its entity class and both the expected and found descriptions. Each Column takes name, SQL
      // type, not-null flag, primary-key position (0 when not in the key, otherwise its 1-based
      // place in the PRIMARY KEY clause), default value and origin.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // The map capacity matches the 17 columns declared for this table.
        final HashMap<String, TableInfo.Column> _columnsTbAssignmentQuestion = new HashMap<String, TableInfo.Column>(17);
        // receivedId is key position 1 because it comes first in PRIMARY KEY(receivedId,
        // questionId, stemId); questionId and stemId below take positions 2 and 3.
        _columnsTbAssignmentQuestion.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // isStem is NOT NULL but not in the key, hence true and 0.
        _columnsTbAssignmentQuestion.put("isStem", new TableInfo.Column("isStem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // order is nullable and outside the key, hence false and 0. A nullable column in the table
        // must be false here or the comparison fails.
        _columnsTbAssignmentQuestion.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("sort", new TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("questionType", new TableInfo.Column("questionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("difficulty", new TableInfo.Column("difficulty", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("knowledge", new TableInfo.Column("knowledge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("stemImage", new TableInfo.Column("stemImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("explanationImage", new TableInfo.Column("explanationImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("answerImage", new TableInfo.Column("answerImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("objectiveAnswer", new TableInfo.Column("objectiveAnswer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("objectiveAnswerText", new TableInfo.Column("objectiveAnswerText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentQuestion.put("objectiveOption", new TableInfo.Column("objectiveOption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected schema declares no foreign keys and no indices for this table, and the same
        // holds for every table below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAssignmentQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAssignmentQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAssignmentQuestion = new TableInfo("tb_assignment_question", _columnsTbAssignmentQuestion, _foreignKeysTbAssignmentQuestion, _indicesTbAssignmentQuestion);
        // Reads the live columns, foreign keys and indices of the table. If the table is missing,
        // the result has no columns and the comparison below fails.
        final TableInfo _existingTbAssignmentQuestion = TableInfo.read(_db, "tb_assignment_question");
        // Column names, types, nullability and key positions all have to match, so a stray column
        // or a changed type stops the database from opening.
        if (! _infoTbAssignmentQuestion.equals(_existingTbAssignmentQuestion)) {
          // The message carries the entity class and both schema descriptions, so a failure report
          // shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "tb_assignment_question(com.galrizo.assignment.database.entity.AssignmentQuestionBean).\n"
                  + " Expected:\n" + _infoTbAssignmentQuestion + "\n"
                  + " Found:\n" + _existingTbAssignmentQuestion);
        }
        // Eleven columns, matching the answer table's CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTbAssignmentAnswerBean = new HashMap<String, TableInfo.Column>(11);
        _columnsTbAssignmentAnswerBean.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("questionType", new TableInfo.Column("questionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("objectiveAnswer", new TableInfo.Column("objectiveAnswer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // positonIndex is key position 5 and positonRegion position 4, although they are put in
        // the opposite order. The PRIMARY KEY clause lists positonRegion before positonIndex.
        _columnsTbAssignmentAnswerBean.put("positonIndex", new TableInfo.Column("positonIndex", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentAnswerBean.put("positonRegion", new TableInfo.Column("positonRegion", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        // remarkType closes the six-column key at position 6.
        _columnsTbAssignmentAnswerBean.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAssignmentAnswerBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAssignmentAnswerBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAssignmentAnswerBean = new TableInfo("tb_AssignmentAnswerBean", _columnsTbAssignmentAnswerBean, _foreignKeysTbAssignmentAnswerBean, _indicesTbAssignmentAnswerBean);
        final TableInfo _existingTbAssignmentAnswerBean = TableInfo.read(_db, "tb_AssignmentAnswerBean");
        // Same comparison and failure handling as for the question table.
        if (! _infoTbAssignmentAnswerBean.equals(_existingTbAssignmentAnswerBean)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_AssignmentAnswerBean(com.galrizo.assignment.database.entity.AnswerSourceBean).\n"
                  + " Expected:\n" + _infoTbAssignmentAnswerBean + "\n"
                  + " Found:\n" + _existingTbAssignmentAnswerBean);
        }
        // Fifteen columns for the remark-source table.
        final HashMap<String, TableInfo.Column> _columnsTbRemarkSourceBean = new HashMap<String, TableInfo.Column>(15);
        _columnsTbRemarkSourceBean.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // order is declared fourth in the table but is key position 6, because the PRIMARY KEY
        // clause is receivedId, questionId, stemId, region, index, order, remarkType.
        _columnsTbRemarkSourceBean.put("order", new TableInfo.Column("order", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        // index sits at key position 5 and region, on the next line, at 4, following that same
        // clause.
        _columnsTbRemarkSourceBean.put("index", new TableInfo.Column("index", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("region", new TableInfo.Column("region", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        // remarkType is the seventh and last key column.
        _columnsTbRemarkSourceBean.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 7, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("uploadContent", new TableInfo.Column("uploadContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // width and height are NOT NULL integers outside the key.
        _columnsTbRemarkSourceBean.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("remarkData", new TableInfo.Column("remarkData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("imageItem", new TableInfo.Column("imageItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("remarkImageData", new TableInfo.Column("remarkImageData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkSourceBean.put("auxContent", new TableInfo.Column("auxContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbRemarkSourceBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbRemarkSourceBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbRemarkSourceBean = new TableInfo("tb_RemarkSourceBean", _columnsTbRemarkSourceBean, _foreignKeysTbRemarkSourceBean, _indicesTbRemarkSourceBean);
        final TableInfo _existingTbRemarkSourceBean = TableInfo.read(_db, "tb_RemarkSourceBean");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbRemarkSourceBean.equals(_existingTbRemarkSourceBean)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_RemarkSourceBean(com.galrizo.assignment.database.entity.RemarkSourceBean).\n"
                  + " Expected:\n" + _infoTbRemarkSourceBean + "\n"
                  + " Found:\n" + _existingTbRemarkSourceBean);
        }
        // Ten columns for the mark-result table.
        final HashMap<String, TableInfo.Column> _columnsTbQuestionMarkResult = new HashMap<String, TableInfo.Column>(10);
        _columnsTbQuestionMarkResult.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("questionType", new TableInfo.Column("questionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("stemId", new TableInfo.Column("stemId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key positions 4 and 5 go to positonRegion and positonIndex, as in the answer table, but
        // this key stops at five columns.
        _columnsTbQuestionMarkResult.put("positonIndex", new TableInfo.Column("positonIndex", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("positonRegion", new TableInfo.Column("positonRegion", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        // markResult, score and remarkId are all nullable.
        _columnsTbQuestionMarkResult.put("markResult", new TableInfo.Column("markResult", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbQuestionMarkResult.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbQuestionMarkResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbQuestionMarkResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbQuestionMarkResult = new TableInfo("tb_QuestionMarkResult", _columnsTbQuestionMarkResult, _foreignKeysTbQuestionMarkResult, _indicesTbQuestionMarkResult);
        final TableInfo _existingTbQuestionMarkResult = TableInfo.read(_db, "tb_QuestionMarkResult");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbQuestionMarkResult.equals(_existingTbQuestionMarkResult)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_QuestionMarkResult(com.galrizo.assignment.database.entity.QuestionMarkResultBean).\n"
                  + " Expected:\n" + _infoTbQuestionMarkResult + "\n"
                  + " Found:\n" + _existingTbQuestionMarkResult);
        }
        // Six columns for the study-material table.
        final HashMap<String, TableInfo.Column> _columnsTbStudyMaterialBean = new HashMap<String, TableInfo.Column>(6);
        _columnsTbStudyMaterialBean.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbStudyMaterialBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbStudyMaterialBean.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbStudyMaterialBean.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbStudyMaterialBean.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sort is NOT NULL and key position 2, after receivedId.
        _columnsTbStudyMaterialBean.put("sort", new TableInfo.Column("sort", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbStudyMaterialBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbStudyMaterialBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbStudyMaterialBean = new TableInfo("tb_StudyMaterialBean", _columnsTbStudyMaterialBean, _foreignKeysTbStudyMaterialBean, _indicesTbStudyMaterialBean);
        final TableInfo _existingTbStudyMaterialBean = TableInfo.read(_db, "tb_StudyMaterialBean");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbStudyMaterialBean.equals(_existingTbStudyMaterialBean)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_StudyMaterialBean(com.galrizo.assignment.database.entity.StudyMaterialBean).\n"
                  + " Expected:\n" + _infoTbStudyMaterialBean + "\n"
                  + " Found:\n" + _existingTbStudyMaterialBean);
        }
        // Thirteen columns for the assignment-remark table.
        final HashMap<String, TableInfo.Column> _columnsTbAssignmentRemark = new HashMap<String, TableInfo.Column>(13);
        _columnsTbAssignmentRemark.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // remarkType is key position 2 here, second after receivedId, unlike the remark-source
        // table where it comes last.
        _columnsTbAssignmentRemark.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // targetOrder is TEXT and key position 3.
        _columnsTbAssignmentRemark.put("targetOrder", new TableInfo.Column("targetOrder", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // index is key position 5 and region, on the next line, key position 4, matching PRIMARY
        // KEY(receivedId, remarkType, targetOrder, region, index).
        _columnsTbAssignmentRemark.put("index", new TableInfo.Column("index", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("region", new TableInfo.Column("region", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("remarkId", new TableInfo.Column("remarkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("uploadContent", new TableInfo.Column("uploadContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("remarkData", new TableInfo.Column("remarkData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("imageItem", new TableInfo.Column("imageItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("remarkImageData", new TableInfo.Column("remarkImageData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentRemark.put("auxContent", new TableInfo.Column("auxContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAssignmentRemark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAssignmentRemark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAssignmentRemark = new TableInfo("tb_AssignmentRemark", _columnsTbAssignmentRemark, _foreignKeysTbAssignmentRemark, _indicesTbAssignmentRemark);
        final TableInfo _existingTbAssignmentRemark = TableInfo.read(_db, "tb_AssignmentRemark");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbAssignmentRemark.equals(_existingTbAssignmentRemark)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_AssignmentRemark(com.galrizo.assignment.database.entity.AssignmentRemarkBean).\n"
                  + " Expected:\n" + _infoTbAssignmentRemark + "\n"
                  + " Found:\n" + _existingTbAssignmentRemark);
        }
        // Eight columns for the assignment study-material table.
        final HashMap<String, TableInfo.Column> _columnsTbAssignmentStudyMaterial = new HashMap<String, TableInfo.Column>(8);
        _columnsTbAssignmentStudyMaterial.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // targetOrder is INTEGER here and key position 2. Keeping TEXT as in the assignment-remark
        // table would fail validation.
        _columnsTbAssignmentStudyMaterial.put("targetOrder", new TableInfo.Column("targetOrder", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentStudyMaterial.put("answerLocalPath", new TableInfo.Column("answerLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentStudyMaterial.put("answerNetUrl", new TableInfo.Column("answerNetUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentStudyMaterial.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // remarkType is NOT NULL but not part of this table's key.
        _columnsTbAssignmentStudyMaterial.put("remarkType", new TableInfo.Column("remarkType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentStudyMaterial.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentStudyMaterial.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAssignmentStudyMaterial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAssignmentStudyMaterial = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAssignmentStudyMaterial = new TableInfo("tb_AssignmentStudyMaterial", _columnsTbAssignmentStudyMaterial, _foreignKeysTbAssignmentStudyMaterial, _indicesTbAssignmentStudyMaterial);
        final TableInfo _existingTbAssignmentStudyMaterial = TableInfo.read(_db, "tb_AssignmentStudyMaterial");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbAssignmentStudyMaterial.equals(_existingTbAssignmentStudyMaterial)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_AssignmentStudyMaterial(com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean).\n"
                  + " Expected:\n" + _infoTbAssignmentStudyMaterial + "\n"
                  + " Found:\n" + _existingTbAssignmentStudyMaterial);
        }
        // Three columns for the time-limit table.
        final HashMap<String, TableInfo.Column> _columnsTbAssignmentTimeLimit = new HashMap<String, TableInfo.Column>(3);
        // id alone forms the key, at position 1.
        _columnsTbAssignmentTimeLimit.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // receivedId is nullable here, unlike in the tables keyed by it.
        _columnsTbAssignmentTimeLimit.put("receivedId", new TableInfo.Column("receivedId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAssignmentTimeLimit.put("limitTime", new TableInfo.Column("limitTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAssignmentTimeLimit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAssignmentTimeLimit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAssignmentTimeLimit = new TableInfo("tb_AssignmentTimeLimit", _columnsTbAssignmentTimeLimit, _foreignKeysTbAssignmentTimeLimit, _indicesTbAssignmentTimeLimit);
        final TableInfo _existingTbAssignmentTimeLimit = TableInfo.read(_db, "tb_AssignmentTimeLimit");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbAssignmentTimeLimit.equals(_existingTbAssignmentTimeLimit)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_AssignmentTimeLimit(com.galrizo.assignment.database.entity.AssignmentTimeLimitBean).\n"
                  + " Expected:\n" + _infoTbAssignmentTimeLimit + "\n"
                  + " Found:\n" + _existingTbAssignmentTimeLimit);
        }
        // Three columns for the timer table.
        final HashMap<String, TableInfo.Column> _columnsTbAnswerTimerBean = new HashMap<String, TableInfo.Column>(3);
        // receivedId is declared INTEGER to match the CREATE statement for this table only.
        _columnsTbAnswerTimerBean.put("receivedId", new TableInfo.Column("receivedId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAnswerTimerBean.put("timeCount", new TableInfo.Column("timeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isSubmit is a NOT NULL integer column outside the key.
        _columnsTbAnswerTimerBean.put("isSubmit", new TableInfo.Column("isSubmit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAnswerTimerBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAnswerTimerBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAnswerTimerBean = new TableInfo("tb_AnswerTimerBean", _columnsTbAnswerTimerBean, _foreignKeysTbAnswerTimerBean, _indicesTbAnswerTimerBean);
        final TableInfo _existingTbAnswerTimerBean = TableInfo.read(_db, "tb_AnswerTimerBean");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbAnswerTimerBean.equals(_existingTbAnswerTimerBean)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_AnswerTimerBean(com.galrizo.assignment.database.entity.AnswerTimerBean).\n"
                  + " Expected:\n" + _infoTbAnswerTimerBean + "\n"
                  + " Found:\n" + _existingTbAnswerTimerBean);
        }
        // Four columns for the collect table.
        final HashMap<String, TableInfo.Column> _columnsTbCollect = new HashMap<String, TableInfo.Column>(4);
        // current_time is the only key column and is NOT NULL; the other three columns are
        // nullable.
        _columnsTbCollect.put("current_time", new TableInfo.Column("current_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCollect.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCollect.put("receivedId", new TableInfo.Column("receivedId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCollect.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCollect = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCollect = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCollect = new TableInfo("tb_collect", _columnsTbCollect, _foreignKeysTbCollect, _indicesTbCollect);
        final TableInfo _existingTbCollect = TableInfo.read(_db, "tb_collect");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbCollect.equals(_existingTbCollect)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_collect(com.galrizo.assignment.database.entity.CollectBean).\n"
                  + " Expected:\n" + _infoTbCollect + "\n"
                  + " Found:\n" + _existingTbCollect);
        }
        // Three columns for the draft-page table.
        final HashMap<String, TableInfo.Column> _columnsTbDraftPaperData = new HashMap<String, TableInfo.Column>(3);
        _columnsTbDraftPaperData.put("receivedId", new TableInfo.Column("receivedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // pageIndex is key position 2, giving one content row per receivedId and page.
        _columnsTbDraftPaperData.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDraftPaperData.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbDraftPaperData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbDraftPaperData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbDraftPaperData = new TableInfo("tb_DraftPaperData", _columnsTbDraftPaperData, _foreignKeysTbDraftPaperData, _indicesTbDraftPaperData);
        final TableInfo _existingTbDraftPaperData = TableInfo.read(_db, "tb_DraftPaperData");
        // Same comparison and failure handling as the tables above.
        if (! _infoTbDraftPaperData.equals(_existingTbDraftPaperData)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_DraftPaperData(com.galrizo.assignment.database.entity.DraftPaperDataBean).\n"
                  + " Expected:\n" + _infoTbDraftPaperData + "\n"
                  + " Found:\n" + _existingTbDraftPaperData);
        }
        // Reached only when all eleven tables matched; the null message means there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a03c48b1daa59305b69cad9f1258e3d2", "36f769ca0e001407ab41be98cfc4296a");
    // Combines the context and database name from the Room configuration with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper. The callbacks above run when the helper first
    // opens a connection, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers all eleven data tables for change tracking. A table left out of this list would not
  // notify observers when it changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because the database has no FTS shadow tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the database defines no views.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_assignment_question","tb_AssignmentAnswerBean","tb_RemarkSourceBean","tb_QuestionMarkResult","tb_StudyMaterialBean","tb_AssignmentRemark","tb_AssignmentStudyMaterial","tb_AssignmentTimeLimit","tb_AnswerTimerBean","tb_collect","tb_DraftPaperData");
  }

  // Deletes every row from the eleven data tables but keeps their schemas and the
  // room_master_table row, so the identity check still passes on the next open. It must not run on
  // the main thread, because the writes and the VACUUM block.
  @Override
  public void clearAllTables() {
    // Fails before any work when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eleven deletes share one transaction, so the tables are either all emptied or none
      // are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_assignment_question`");
      _db.execSQL("DELETE FROM `tb_AssignmentAnswerBean`");
      _db.execSQL("DELETE FROM `tb_RemarkSourceBean`");
      _db.execSQL("DELETE FROM `tb_QuestionMarkResult`");
      _db.execSQL("DELETE FROM `tb_StudyMaterialBean`");
      _db.execSQL("DELETE FROM `tb_AssignmentRemark`");
      _db.execSQL("DELETE FROM `tb_AssignmentStudyMaterial`");
      _db.execSQL("DELETE FROM `tb_AssignmentTimeLimit`");
      _db.execSQL("DELETE FROM `tb_AnswerTimerBean`");
      _db.execSQL("DELETE FROM `tb_collect`");
      _db.execSQL("DELETE FROM `tb_DraftPaperData`");
      // Marks success only after every delete ran. An exception before this point makes
      // endTransaction roll back.
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back, before the cleanup steps run,
      // even when a delete threw.
      super.endTransaction();
      // A full WAL checkpoint writes the logged changes back into the main file. The returned
      // cursor is closed right away because only its side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // compaction is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is released.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the unlocked volatile read serves the common case, and the
  // re-check under the lock makes sure only one DAO is built even when threads race here. The same
  // pattern guards every accessor below.
  @Override
  public AssignmentQuestionDao assignmentQuestionDao() {
    // Fast path without locking once the DAO exists.
    if (_assignmentQuestionDao != null) {
      return _assignmentQuestionDao;
    } else {
      // Locks on this database, the same monitor every accessor uses.
      synchronized(this) {
        // Re-checks under the lock because another thread may have created the DAO after the first
        // null check.
        if(_assignmentQuestionDao == null) {
          // The DAO is bound to this database instance and runs its queries through it.
          _assignmentQuestionDao = new AssignmentQuestionDao_Impl(this);
        }
        return _assignmentQuestionDao;
      }
    }
  }

  // Returns the single answer DAO for this instance, built on first call by the same
  // double-checked locking.
  @Override
  public AnswerSourceDao answerSourceDao() {
    if (_answerSourceDao != null) {
      return _answerSourceDao;
    } else {
      synchronized(this) {
        if(_answerSourceDao == null) {
          _answerSourceDao = new AnswerSourceDao_Impl(this);
        }
        return _answerSourceDao;
      }
    }
  }

  // Lazily creates and caches the remark-source DAO; later calls return the same object.
  @Override
  public RemarkSourceDao remarkSourceDao() {
    if (_remarkSourceDao != null) {
      return _remarkSourceDao;
    } else {
      synchronized(this) {
        if(_remarkSourceDao == null) {
          _remarkSourceDao = new RemarkSourceDao_Impl(this);
        }
        return _remarkSourceDao;
      }
    }
  }

  // Lazily creates and caches the mark-result DAO under the shared lock.
  @Override
  public QuestionMarkResultDao questionMarkResultDao() {
    if (_questionMarkResultDao != null) {
      return _questionMarkResultDao;
    } else {
      synchronized(this) {
        if(_questionMarkResultDao == null) {
          _questionMarkResultDao = new QuestionMarkResultDao_Impl(this);
        }
        return _questionMarkResultDao;
      }
    }
  }

  // Lazily creates and caches the study-material DAO; concurrent first calls still produce one
  // instance.
  @Override
  public StudyMaterialDao studyMaterialDao() {
    if (_studyMaterialDao != null) {
      return _studyMaterialDao;
    } else {
      synchronized(this) {
        if(_studyMaterialDao == null) {
          _studyMaterialDao = new StudyMaterialDao_Impl(this);
        }
        return _studyMaterialDao;
      }
    }
  }

  // Lazily creates and caches the assignment-remark DAO.
  @Override
  public AssignmentRemarkDao assignmentRemarkDao() {
    if (_assignmentRemarkDao != null) {
      return _assignmentRemarkDao;
    } else {
      synchronized(this) {
        if(_assignmentRemarkDao == null) {
          _assignmentRemarkDao = new AssignmentRemarkDao_Impl(this);
        }
        return _assignmentRemarkDao;
      }
    }
  }

  // Lazily creates and caches the assignment study-material DAO.
  @Override
  public AssignmentStudyMaterialDao assignmentStudyMaterialDao() {
    if (_assignmentStudyMaterialDao != null) {
      return _assignmentStudyMaterialDao;
    } else {
      synchronized(this) {
        if(_assignmentStudyMaterialDao == null) {
          _assignmentStudyMaterialDao = new AssignmentStudyMaterialDao_Impl(this);
        }
        return _assignmentStudyMaterialDao;
      }
    }
  }

  // Lazily creates and caches the time-limit DAO.
  @Override
  public AssignmentTimeLimitDao assignmentTimeLimitDao() {
    if (_assignmentTimeLimitDao != null) {
      return _assignmentTimeLimitDao;
    } else {
      synchronized(this) {
        if(_assignmentTimeLimitDao == null) {
          _assignmentTimeLimitDao = new AssignmentTimeLimitDao_Impl(this);
        }
        return _assignmentTimeLimitDao;
      }
    }
  }

  // Lazily creates and caches the timer DAO held in _answerTimerDao, despite the shorter method
  // name.
  @Override
  public AnswerTimerDao answerTimeDao() {
    if (_answerTimerDao != null) {
      return _answerTimerDao;
    } else {
      synchronized(this) {
        if(_answerTimerDao == null) {
          _answerTimerDao = new AnswerTimerDao_Impl(this);
        }
        return _answerTimerDao;
      }
    }
  }

  // Lazily creates and caches the DAO for the collect table.
  @Override
  public CollectDao collectDao() {
    if (_collectDao != null) {
      return _collectDao;
    } else {
      synchronized(this) {
        if(_collectDao == null) {
          _collectDao = new CollectDao_Impl(this);
        }
        return _collectDao;
      }
    }
  }

  // Lazily creates and caches the draft-page DAO, the last of the eleven accessors sharing this
  // pattern.
  @Override
  public DraftPaperDataDao draftPaperDataDao() {
    if (_draftPaperDataDao != null) {
      return _draftPaperDataDao;
    } else {
      synchronized(this) {
        if(_draftPaperDataDao == null) {
          _draftPaperDataDao = new DraftPaperDataDao_Impl(this);
        }
        return _draftPaperDataDao;
      }
    }
  }
}
