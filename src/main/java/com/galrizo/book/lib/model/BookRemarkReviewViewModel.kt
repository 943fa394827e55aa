package com.galrizo.book.lib.model

import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.materialspreview.vplay.VideoEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * <p>
 * 批注点评 VM 层
 * </p>
 */
class BookRemarkReviewViewModel { 
    /**
     * 同步视频讲解信息
     */
    suspend fun syncVideoExplainInfo(page: Int, questionId: String) {
        return coroutineScope {
            async {
                // The limit grows with the page, so each call refetches every item up to this
                // page; with maxLimit 10, page 2 asks for 30.
                val limit = maxLimit * (page + 1)
                val result = dataSource.getVideoExplainInfo(questionId, limit, 1)
                

                val list = ArrayList<VideoEntity>()
                for (data in result) {
                    list.add(VideoEntity(data.downloadUrl, data.fileName, fileId = data.fileId))
                }
                if (null != currentPageDatas) {
                    // A result that fills the whole limit is flagged as possibly having more
                    // items.
                    currentPageData.postValue(Pair(currentPageDatas,
                        FourTimes(questionId, list.size >= limit, page, list)))
                }
            }.await()
        }
    }

}
