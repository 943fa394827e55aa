/*
 * Provides one shared Room database for the assignment module, with one accessor per DAO that Room
 * implements. The companion builds it lazily from the application context on the first getInstance
 * call and registers the four migrations, so an existing file at schema 1 to 4 is upgraded step by
 * step. The companion close closes and forgets the shared instance, so the next getInstance call
 * builds a fresh one. The overriding close only adds logging around Room's own close.
 */
package com.galrizo.assignment.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.dao.AnswerSourceDao
import com.galrizo.assignment.database.dao.AnswerTimerDao
import com.galrizo.assignment.database.dao.AssignmentQuestionDao
import com.galrizo.assignment.database.dao.AssignmentRemarkDao
import com.galrizo.assignment.database.dao.AssignmentStudyMaterialDao
import com.galrizo.assignment.database.dao.AssignmentTimeLimitDao
import com.galrizo.assignment.database.dao.CollectDao
import com.galrizo.assignment.database.dao.DraftPaperDataDao
import com.galrizo.assignment.database.dao.QuestionMarkResultDao
import com.galrizo.assignment.database.dao.RemarkSourceDao
import com.galrizo.assignment.database.dao.StudyMaterialDao
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Assignment database
 *
 */
abstract class AssignmentDatabase : RoomDatabase() {

    abstract fun answerSourceDao(): AnswerSourceDao

    abstract fun remarkSourceDao(): RemarkSourceDao

    abstract fun draftPaperDataDao(): DraftPaperDataDao

    abstract fun assignmentQuestionDao(): AssignmentQuestionDao

    abstract fun studyMaterialDao(): StudyMaterialDao

    abstract fun assignmentStudyMaterialDao(): AssignmentStudyMaterialDao

    abstract fun collectDao(): CollectDao

    abstract fun answerTimeDao(): AnswerTimerDao

    abstract fun assignmentTimeLimitDao(): AssignmentTimeLimitDao

    abstract fun assignmentRemarkDao(): AssignmentRemarkDao

    abstract fun questionMarkResultDao(): QuestionMarkResultDao

    /**
     * Logs isOpen before and after delegating, so the log shows whether Room actually closed the
     * connection.
     */
    override fun close() {
        logger.info("AssignmentDatabase close isOpen:${this.isOpen} start")
        super.close()
        logger.info("AssignmentDatabase close isOpen:${this.isOpen} end")
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

        /**
         * Resolves to "e-assignment-release.db", the file name that buildDatabase passes to
         * Room.databaseBuilder.
         */
        private val databaseName: String
            get() = "${DATABASE_NAME}release.db"

        private const val DATABASE_NAME = "e-assignment-"

        /**
         * Volatile so a database built under the lock is visible to threads that read INSTANCE
         * without taking the lock.
         */
        @Volatile
        private var INSTANCE: AssignmentDatabase? = null

        /**
         * 获取作业数据库单例，首次调用时创建
         */
        fun getInstance(): AssignmentDatabase {
            // Double-checked locking: the outer check skips the lock once the database is built,
            // and the inner check stops a thread that waited on the lock from building a second
            // database.
            if (INSTANCE == null) {
                synchronized(AssignmentDatabase::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE =
                            buildDatabase(Assignment.application.applicationContext)
                    }
                }
            }
            return INSTANCE!!
        }

        private fun buildDatabase(context: Context): AssignmentDatabase {
            logger.info("AssignmentDatabase buildDatabase")
            // Each migration covers one version step and Room chains them, so a version 2 file
            // runs 2 to 3, then 3 to 4, then 4 to 5.
            return Room.databaseBuilder(context, AssignmentDatabase::class.java, databaseName)
                .addMigrations(AssignmentDatabaseConfig.MIGRATION_1_2)
                .addMigrations(AssignmentDatabaseConfig.MIGRATION_2_3)
                .addMigrations(AssignmentDatabaseConfig.MIGRATION_3_4)
                .addMigrations(AssignmentDatabaseConfig.MIGRATION_4_5)
                .build()
        }

        /**
         * Clears INSTANCE after closing, so a later getInstance rebuilds the database instead of
         * returning the closed one.
         */
        fun close() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
