/*
 * Builds one BehaviorLogVO header from the classify, port and user id, plus a fixed version string
 * and this device's model and OS release.
 */
package com.galrizo.assignment.databuriedpoint

import android.os.Build
import com.galrizo.api.behaviorlog.vo.BehaviorLogVO
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.assignment.Assignments

/**
 * 行为日志公共头：功能编码按作业分类取 Assignments.AndFunc
 */
object BehaviorLogConfig {
    /**
     * Sent as the version whatever the installed app's own version is.
     */
    private const val VERSION_CODE = "1.0.0.22061"

    fun createBehaviorLogHeader(type: AssignmentClassify, port: Int, userId: Int): BehaviorLogVO {
        // Only EXAM and PREVIEW have their own codes; every other classify uses Work.
        val appCode = when (type) {
            AssignmentClassify.EXAM -> Assignments.AndFunc.Exam
            AssignmentClassify.PREVIEW -> Assignments.AndFunc.Preview
            else -> Assignments.AndFunc.Work
        }
        return BehaviorLogVO.aBehaviorLogVO()
            .withAppCode(appCode)
            .withVersionCode(VERSION_CODE)
            .withPort(port)
            .withDevice(Build.MODEL)
            .withOs("Android")
            .withOsVersion(Build.VERSION.RELEASE)
            .withUserId(userId)
            .build()
    }
}
