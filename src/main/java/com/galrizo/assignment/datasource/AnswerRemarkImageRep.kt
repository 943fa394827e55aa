/*
 * Uploads local images referenced by remarks so the saved remarks point at remote URLs. A first
 * pass skips remarks that already have uploadContent, parses each remaining remark's image data
 * into photo entities stored under the remark's hashCode, and collects paths that do not start
 * with "http". One batch upload then maps paths to results. A second pass swaps uploaded paths for
 * their access URLs and writes the list back as JSON. Remarks are changed in place, and the same
 * list is returned.
 */
package com.galrizo.assignment.datasource

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.entity.RemarkDataValue
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.google.gson.Gson

object AnswerRemarkImageRep {

    /**
     * 主动上传点评所保存的数据，其中点评数据需要进行图片上传操作。
     */
    suspend fun <T : RemarkDataValue> suspendUpload(remarkList: List<T>, uploadManager: IUploadsManager): List<T> {
        if (remarkList.isEmpty()) {
            return emptyList()
        }
        val uploadImagePathList = arrayListOf<String>()
        val mapRemarkData = mutableMapOf<Int, List<PhotoWallEntity>?>()
        // 收集需要上传的本地图片路径
        remarkList.forEach {
            // 不必进行图片上传操作
            if (!it.uploadContent.isNullOrBlank()) {
                return@forEach
            }
            val remarkImageData = it.remarkImageAnswerData
            val list = RemarkFactory.createCacheRemarkImages(remarkImageData)
            // Remarks with equal hash codes share one slot, and the later one overwrites the
            // earlier. Each remark's image data is rewritten only after its own lookup in the
            // second pass.
            mapRemarkData[it.hashCode()] = list
            if (list.isNullOrEmpty()) {
                return@forEach
            }
            list.forEach { photo ->
                if (!photo.path.startsWith("http")) {
                    uploadImagePathList.add(photo.path)
                }
            }
        }
        // 进行图片上传操作
        val mapUpload = uploadManager.uploadFiles(Assignment.application, Assignment.config.uerLocalSource!!.appToken, Assignment.config.uerLocalSource!!.authorization, uploadImagePathList)
        remarkList.forEach {
            // 不必进行图片上传操作
            if (!it.uploadContent.isNullOrBlank()) {
                return@forEach
            }
            val list: List<PhotoWallEntity> = mapRemarkData[it.hashCode()].orEmpty()
            if (list.isEmpty()) {
                return@forEach
            }
            list.forEach { photo ->
                val result = mapUpload[photo.path]
                // A path with no result, or with a null accessUrl, keeps its local value.
                if (result != null) {
                    result.accessUrl?.let { str -> photo.path = str }
                }
            }
            it.remarkImageAnswerData = Gson().toJson(list)
        }
        return remarkList
    }
}
