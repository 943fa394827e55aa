/*
 * Defines the Room schema migrations from version 17 to 18 and from 18 to 19. SchoolBookDatabase
 * registers both, and Room runs them in sequence when an older database file is opened. A version
 * 17 file therefore passes through both steps on the way to 19.
 */
package com.galrizo.book.lib.database

import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galrizo.book.lib.config.LoggerConfig
import org.slf4j.LoggerFactory

/**
 *@purpose 数据库升级配置
 *
 */
object BookDatabaseConfig {
    /**
     * One logger shared by both migrations, so upgrade steps appear in the NORMAL log.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    /**
     * 17-18 添加 imageContent字段,hasSimilarQuestion字段
     */
    val MIGRATION_17_18: Migration = object : Migration(17, 18) {
        // This migration has no open check and no catch, so any SQL failure goes straight back to
        // Room.
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.info("数据库升级-17-18 添加 imageContent,hasSimilarQuestion 字段")
            database.execSQL("ALTER TABLE tb_NoteSourceEntity ADD COLUMN imageContent TEXT")
            // SQLite will only add a NOT NULL column that has a default, and existing rows receive
            // 0.
            database.execSQL("ALTER TABLE tb_NetAnswerEntity ADD COLUMN hasSimilarQuestion INTEGER NOT NULL default 0")
        }
    }

    /**
     * 18-19 笔记本重构
     */
    val MIGRATION_18_19: Migration = object : Migration(18, 19) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // When the database is closed, the method returns without changing anything.
            if (!database.isOpen) return
            try {
                logger.info("数据库升级-18-19 笔记本数据压缩、笔记标升级")
                //添加新的笔记本字段，用于存储压缩数据
                database.execSQL("ALTER TABLE tb_NoteSourceEntity ADD COLUMN newContent TEXT")
                // Deletes every existing row, so the table holds no notebook data from before the
                // upgrade.
                database.execSQL("DELETE FROM tb_NoteSourceEntity")
                //创建新的笔记标表结构
                database.execSQL(
                    "CREATE TABLE tb_trainingQuestionRemark (trainingId TEXT NOT NULL, questionId TEXT NOT NULL, question_type TEXT NOT NULL, stemId TEXT NOT NULL, 'order' TEXT NOT NULL, region TEXT NOT NULL, regionIndex INTEGER NOT NULL, remarkType INTEGER NOT NULL DEFAULT 2, remarkId TEXT, uploadContent TEXT, content TEXT, imageItem TEXT, remarkImageData TEXT, auxContent TEXT, PRIMARY KEY(trainingId,stemId,region,regionIndex,'order',remarkType))"
                )
                logger.info("数据库升级-18-19 笔记表升级完成")
            } catch (e: SQLException) {
                // Only android.database.SQLException is caught here, and it is printed rather than
                // rethrown, so Room still carries on after a failed step. Any other exception type
                // propagates to Room.
                e.printStackTrace()
            }
        }
    }
}
