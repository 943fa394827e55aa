/*
 * Uploads one local file to object storage, building a new client per call from the endpoint and
 * key pair in the given OssConfig.
 */
package com.pelvalix.wdhb.personal.util

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.wdhb.personal.bean.OssConfig

/**
 * 阿里云 OSS 上传
 */
object OssUtils {

    /**
     * Uploads the file at path under key to the configured bucket. Blocks, so it must run off the
     * main thread; a failed upload throws.
     */
    fun uploadByAnd(config: OssConfig, key: String, path: String): Boolean {
        val oss = OSSClient(
            CommonApplication.getInstance(), config.endpoint,
            OSSPlainTextAKSKCredentialProvider(config.accessKeyId, config.accessKeySecret)
        )
        // putObject is the synchronous call, so reaching the return means the upload finished;
        // false is never returned.
        oss.putObject(PutObjectRequest(config.bucketName, key, path))
        return true
    }
}
