/*
 * videoName is transient, so Java serialization leaves the video list out; the response class
 * wraps one analysis.
 */
package com.galrizo.book.api.response

import com.galrizo.materialspreview.vplay.VideoEntity
import java.io.Serializable

/**
 * The explanation videos of a question, as the review page shows them.
 */
class VideoAnalysis : Serializable {
    var videoExist: Boolean = false
    @Transient
    var videoName: ArrayList<VideoEntity> = arrayListOf()
}

class VideoAnalysisResponse(val videoDetail: VideoAnalysis)
