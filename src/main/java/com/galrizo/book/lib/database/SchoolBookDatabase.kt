/*
 * Declares the Room database that gives access to each note and training DAO. The companion object
 * builds one shared instance on first use from SchoolBook.application. The build registers the two
 * BookDatabaseConfig migrations and allows destructive migration when no migration path exists.
 * Calling the companion close shuts the database and clears the instance, and the next getInstance
 * builds a new one.
 */
package com.galrizo.book.lib.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.dao.NormalNoteDao
import com.galrizo.book.lib.database.dao.NoteListDao
import com.galrizo.book.lib.database.dao.NoteSourceDao
import com.galrizo.book.lib.database.dao.RedrawAnswerDao
import com.galrizo.book.lib.database.dao.SubjectContentHistoryDao
import com.galrizo.book.lib.database.dao.SubjectDao
import com.galrizo.book.lib.database.dao.SubjectNameListDao
import com.galrizo.book.lib.database.dao.TrainingAnswerDao
import com.galrizo.book.lib.database.dao.TrainingAnswerRemarkDao
import com.galrizo.book.lib.database.dao.TrainingAnswerTimeDao
import com.galrizo.book.lib.database.dao.TrainingAnswerTopicPositioningDao
import com.galrizo.book.lib.database.dao.TrainingQuestionRemarkDao
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 功能：Room数据库
 */
abstract class SchoolBookDatabase : RoomDatabase() {

    /**
     * Logs isOpen before and after super.close so the log shows whether the close took effect.
     */
    override fun close() {
        logger.info("SchoolBookDatabase close start :" + isOpen)
        super.close()
        logger.info("SchoolBookDatabase close end :" + isOpen)
    }

    /**
     * 返回trainingAnswerDao操作类
     */
    abstract fun trainingAnswerDao(): TrainingAnswerDao

    /**
     * 模拟训练笔记DAO
     */
    abstract fun trainingAnswerRemarkDao(): TrainingAnswerRemarkDao

    /**
     * 试题定位笔记DAO
     */
    abstract fun trainingAnswerTopicPositioningDao(): TrainingAnswerTopicPositioningDao

    /**
     * 精做训练耗时
     */
    abstract fun trainingAnswerTimeDao(): TrainingAnswerTimeDao

    /**
     * 获取题目笔迹操作类
     */
    abstract fun subjectDao(): SubjectDao

    /**
     * 获取笔记本
     */
    abstract fun noteSourceDao(): NoteSourceDao

    /**
     * 获取无状态笔迹
     */
    abstract fun normalNoteDao(): NormalNoteDao

    /**
     * 重做记录笔记
     */
    abstract fun redrawAnswerDao(): RedrawAnswerDao

    /**
     * 获取本地题目笔记
     */
    abstract fun trainingQuestionRemarkDao(): TrainingQuestionRemarkDao

    /**
     * 获取全部笔记
     */
    abstract fun noteListDao(): NoteListDao

    /**
     * 科目名称列表DAO
     */
    abstract fun subjectNameDao(): SubjectNameListDao

    abstract fun subjectContentDao(): SubjectContentHistoryDao

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

        /**
         * Volatile makes an instance written by one thread visible to threads reading it without
         * the lock.
         */
        @Volatile
        private var INSTANCE: SchoolBookDatabase? = null

        fun getInstance(): SchoolBookDatabase {
            // The first check skips the lock once the database exists, and the second check inside
            // the lock stops two threads that both saw null from each building a database.
            return INSTANCE ?: synchronized(SchoolBookDatabase::class.java) {
                INSTANCE ?: buildDatabase(SchoolBook.application).also {
                    INSTANCE = it
                }
            }
        }

        private fun buildDatabase(context: Context): SchoolBookDatabase {
            logger.info("SchoolBookDatabase buildDatabase")
            return try {
                // fallbackToDestructiveMigration lets Room drop and recreate the tables when no
                // registered migration covers the version change, such as a move from 16.
                Room.databaseBuilder(
                    context,
                    SchoolBookDatabase::class.java,
                    getDatabaseName()
                ).addMigrations(BookDatabaseConfig.MIGRATION_17_18)
                    .addMigrations(BookDatabaseConfig.MIGRATION_18_19)
                    .fallbackToDestructiveMigration()
                    .build()
            } catch (e: Exception) {
                // If setting up the first builder throws, a second builder with no migrations and
                // no destructive fallback is returned in its place.
                e.printStackTrace()
                Room.databaseBuilder(
                    context,
                    SchoolBookDatabase::class.java,
                    getDatabaseName()
                )
                    .build()
            }
        }

        /**
         * Sets the field to null after closing, so a later getInstance builds a fresh database
         * instead of returning the closed one. The null is written outside the lock.
         */
        fun close() {
            INSTANCE?.close()
            INSTANCE = null
        }

        /**
         * 获取数据库名称
         */
        private const val DATABASE_NAME = "learn-book"
        /**
         * Joins the constant and the suffix with nothing between them, giving
         * learn-bookrelease.db.
         */
        private fun getDatabaseName(): String {
            return "${DATABASE_NAME}release.db"
        }
    }

}
