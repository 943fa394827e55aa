/*
 * Opens the assignment, preview or exam list screen from an Activity. Every entry point first
 * checks that it runs on the main thread and throws otherwise. The overloads without a log config
 * build one from the classify code. Every path then ends in the three-argument start. That method
 * stores the config in Assignment, then launches AssignmentListActivity with the classify code and
 * the class names of the two detail screens.
 */
package com.galrizo.assignment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.assignment.android.assignmentdetail.AssignmentAndroidDetailActivity
import com.galrizo.assignment.android.stureviews.StuReviewDetailActivity
import com.galrizo.assignment.assignmentlist.AssignmentListActivity
import com.galrizo.assignment.databuriedpoint.AliyunDataLogConfig

object Assignments {
    object AndFunc {
        const val Work = "And-Work"
        const val Exam = "And-Exam"
        const val Preview = "And-Preview"
    }

    /**
     * 开启作业列表
     * @param classify 作业列表分类
     */
    fun start(context: Activity, classify: Int) {
        // Looper.myLooper() equals the main looper only on the UI thread. Any other thread, with
        // its own looper or with none, fails the check and gets a RuntimeException before any log
        // config is created.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        // The default log config is built from the application context and the assignment type
        // looked up by the classify code. For example, AssignmentClassify.EXAM.code yields the
        // exam type's config, which is then passed to the three-argument overload.
        Assignments.start(context, classify, AliyunDataLogConfig.crateAliyunLogConfig(
                context.applicationContext, AssignmentClassify.getAssignmentTypeByCode(classify)
        ))
    }

    /**
     * 开启作业列表
     * @param classify 作业列表分类
     */
    fun start(context: Activity, classify: Int, aliyunLogConfig: AliyunLogConfig) {
        // 检查是否合法调用
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        // The config is handed to Assignment before the intent is built and the activity started,
        // so it is already set when the list screen launches.
        Assignment.update(aliyunLogConfig)
        // The detail screens are passed as canonical class-name Strings, not class objects. The
        // list screen receives them as plain String extras under the details.completed and
        // details.review keys.
        val intent = Intent(context, AssignmentListActivity::class.java)
                .putExtra("android.intent.list.classify", classify)
                // 完成详情page
                .putExtra("android.intent.details.completed", AssignmentAndroidDetailActivity::class.java.canonicalName)
                // 批改详情page
                .putExtra("android.intent.details.review", StuReviewDetailActivity::class.java.canonicalName)
        context.startActivity(intent)
    }

    /**
     * 开启 作业列表
     */
    fun startAssignment(context: Activity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        // These convenience entries differ only in the classify code they pass: ASSIGNMENT here,
        // PREVIEW and EXAM below. The one-argument forms leave building the log config to start.
        Assignments.start(context, AssignmentClassify.ASSIGNMENT.code)
    }

    /**
     * 开启 作业列表
     */
    fun startAssignment(context: Activity, aliyunLogConfig: AliyunLogConfig) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        Assignments.start(context, AssignmentClassify.ASSIGNMENT.code, aliyunLogConfig)
    }

    /**
     * 开启 预习列表
     */
    fun startPreview(context: Activity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        Assignments.start(context, AssignmentClassify.PREVIEW.code)
    }

    /**
     * 开启 预习列表
     */
    fun startPreview(context: Activity, aliyunLogConfig: AliyunLogConfig) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        Assignments.start(context, AssignmentClassify.PREVIEW.code, aliyunLogConfig)
    }

    /**
     * 开启 考试列表
     */
    fun startExam(context: Activity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        Assignments.start(context, AssignmentClassify.EXAM.code)
    }

    /**
     * 开启 考试列表
     */
    fun startExam(context: Activity, aliyunLogConfig: AliyunLogConfig) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("Non-ui thread calls are disabled")
        }
        Assignments.start(context, AssignmentClassify.EXAM.code, aliyunLogConfig)
    }
}
