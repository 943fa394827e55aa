/*
 * dataBuriedPoint reads Assignment.CONFIG at each call and logs one line of project, store,
 * classify, event, port and time. crateAliyunLogConfig sets only the log store.
 */
package com.galrizo.assignment.databuriedpoint

import android.content.Context
import com.galrizo.android.aliyun.config.AliyunLogConfig
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.LoggerFactory

/**
 * 业务埋点：作业分类的日志库名为分类值的小写（assignment / preview / exam）
 * The log service itself is not part of this app: each event is written to the module log under
 * the configured project and log store.
 */
object AliyunDataLogConfig {
    private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("buriedPoint"))

    fun crateAliyunLogConfig(context: Context, classify: AssignmentClassify): AliyunLogConfig =
        AliyunLogConfig.anAliyunLogConfig(context).withLogStore(classify.value.lowercase()).build()

    fun dataBuriedPoint(classify: AssignmentClassify, event: String, port: String) {
        // When CONFIG or its log config is absent, the safe calls print null for project and store
        // instead of throwing.
        val config = Assignment.CONFIG?.aliyunLogConfig
        logger.info("project:${config?.project} logStore:${config?.logStore} classify:${classify.value} event:$event port:$port time:${System.currentTimeMillis()}")
    }
}
