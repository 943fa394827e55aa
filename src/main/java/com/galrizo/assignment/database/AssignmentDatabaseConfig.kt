/*
 * Holds the schema migrations that AssignmentDatabase registers. Each one moves the database up
 * exactly one version and logs a warning when it runs.
 */
package com.galrizo.assignment.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object AssignmentDatabaseConfig {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("database"))


    /**
     * Raises the version without running any SQL, so the schema stays as it was.
     */
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.warn("MIGRATION_1_2 migrate")
        }
    }

    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.warn("MIGRATION_2_3 migrate 添加笔记表字段，增加辅助线数据")
            // Adds a nullable auxContent text column to both remark tables, and existing rows get
            // NULL.
            database.execSQL(
                    "ALTER TABLE tb_RemarkSourceBean ADD COLUMN auxContent TEXT")
            database.execSQL("ALTER TABLE tb_AssignmentRemark ADD COLUMN auxContent TEXT")
        }
    }

    val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.warn("MIGRATION_3_4 migrate 添加笔记表字段，学习材料文件表添加字段")
            // SQLite needs a default when adding a NOT NULL column, so every existing row gets
            // remarkType 1.
            database.execSQL("ALTER TABLE tb_AssignmentStudyMaterial ADD COLUMN remarkType INTEGER NOT NULL default 1")
        }
    }

    val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.warn("MIGRATION_4_5 migrate 添加作业详情草稿纸数据源存储表")
            // The composite key allows one row per page of each receivedId, for example (id, 0)
            // and (id, 1).
            database.execSQL("CREATE TABLE tb_DraftPaperData (receivedId TEXT NOT NULL, pageIndex INTEGER NOT NULL, content TEXT, PRIMARY KEY(receivedId, pageIndex))")
        }
    }
}
