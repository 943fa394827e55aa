/*
 * Opens the subject list activity after applying an Aliyun log configuration, and clears the
 * cached video directory. Both start overloads throw unless called on the main thread. The
 * one-argument overload builds the config from the application context and then hands it to the
 * two-argument one, which updates SchoolBook before launching the activity.
 */
package com.galrizo.book

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.book.android.schoolbook.BookSubjectListActivity
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.utils.BookDeleteFileUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 课件入口
 */
object AppDoor {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    @Throws(Throwable::class)
    fun start(context: Activity) {
        // Compares the current thread's Looper with the main one; any other thread gets a
        // RuntimeException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        start(context, SchoolBook.crateAliyunLogConfig(context.applicationContext))
    }

    fun start(context: Activity, aliyunLogConfig: AliyunLogConfig) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        // Applied before the activity starts, so the new screen runs with this configuration.
        SchoolBook.update(aliyunLogConfig)
        val intent = Intent(context, BookSubjectListActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 清楚缓存
     */
    fun doCacheClear() {
        try {
            val videoPath = SchoolBook.getVideoPath()
            logger.info("清理缓存-本地视频路径为$videoPath")
            // Any Exception here or from getVideoPath is caught and logged, so the call never
            // throws.
            BookDeleteFileUtil.delete(videoPath)
        } catch (e: Exception) {
            logger.error("清理缓存-出错:" + e.message)
        }
    }
}
