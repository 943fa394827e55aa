/*
 * Uploads local handwritten-answer images for remarks that have no uploadContent yet, then
 * replaces each uploaded image's path with its returned URL. The first pass parses each remark's
 * cached image JSON through RemarkFactory and collects the paths that do not start with http. A
 * single batch upload runs next. The second pass rewrites the paths, deletes the uploaded local
 * files and stores the image list back as JSON on the same remark objects.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.database.entity.RemarkDataValue
import com.galrizo.materialspreview.utils.FileUtils
import com.galrizo.photowall.PhotoWallEntity
import com.google.gson.Gson

/**
 * @Describe 手写数据解析工具
 */
object AnswerRemarkImageRep {

    /**
     * 将缓存数据中的图片数据转为上传数据
     * @param remarkList 批注数据集合
     */
    suspend fun <T : RemarkDataValue> suspendUpload(
        uploadManager: IUploadsManager,
        remarkList: Collection<T>
    ): Collection<T> {
        // Empty input returns a new empty list rather than the collection that was passed in.
        if (remarkList.isEmpty()) {
            return emptyList()
        }

        //待上传文件集合
        val remarkFiles = ArrayList<String>()

        // Keyed by hashCode, so two remarks with equal hash codes share one entry, and the images
        // of the later remark win.
        val cacheMap = LinkedHashMap<Int, List<PhotoWallEntity>?>()

        remarkList.forEach { remarkValue ->
            if (!remarkValue.uploadContent.isNullOrBlank()) {
                return@forEach
            }
            val json = remarkValue.remarkImageAnswerData
            val cacheFiles = RemarkFactory.createCacheRemarkImages(json)
            cacheMap[remarkValue.hashCode()] = cacheFiles

            if (cacheFiles.isNullOrEmpty()) {
                return@forEach
            }

            cacheFiles.forEach { imageCacheData ->
                if (!imageCacheData.path.startsWith("http")) {
                    //需要上传的文件放入集合
                    remarkFiles.add(imageCacheData.path)
                }
            }
        }

        // Runs once even if no local path was found; the !! throws if no user source is
        // configured.
        val fileResult = uploadManager.uploadFiles(
            SchoolBook.application,
            SchoolBook.config.uerLocalSource!!.appToken,
            SchoolBook.config.uerLocalSource!!.authorization,
            remarkFiles
        )

        remarkList.forEach { uploadDataValue ->
            if (!uploadDataValue.uploadContent.isNullOrBlank()) {
                return@forEach
            }
            //获取缓存数据中的文件集合
            val cacheFiles = cacheMap[uploadDataValue.hashCode()]
            if (cacheFiles.isNullOrEmpty()) {
                return@forEach
            }

            cacheFiles.forEach { imageCacheData ->
                val fileUploadResult = fileResult[imageCacheData.path]
                // A file with no result or no accessUrl keeps its local path, and its local file
                // is not deleted.
                fileUploadResult?.let { upload ->
                    upload.accessUrl?.let { url ->
                        val path = imageCacheData.path
                        if (!path.startsWith("http")) {
                            //当前文件是本地数据则进行删除
                            FileUtils.deleteFile(path)
                        }
                        imageCacheData.path = url
                    }
                }
            }

            //将上传数据转为json字符存储
            uploadDataValue.remarkImageAnswerData = Gson().toJson(cacheFiles)
        }
        return remarkList
    }
}
