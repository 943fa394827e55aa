/*
 * Response for an uploaded explanation video: download URL, file id, path and name.
 */
package com.galrizo.book.api.response

/**
--获取上传讲解视频返回实体
 **/
class ExplainVideoResponse {

    /**
    --下载地址
     */
    var downloadUrl: String = ""

    var fileId = ""

    var path = ""

    var fileName = ""


}
