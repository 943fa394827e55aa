/*
 * Mutable data that extends StuReviewAnswerTitleData with image lists, photos, a pad size and a
 * remark; every list and the remark start null.
 */
package com.galrizo.assignment.stureview

import android.util.Size
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.view.photowall.PhotoWallEntity

class StuReviewAnswerCompletionViewData : StuReviewAnswerTitleData() {

    var auxContent = AuxContent(1, true)
    var reviewList: List<ImageItem>? = null
    var draftImageItemList: List<ImageItem>? = null
    var answerList: List<ImageItem>? = null
    var photoList: List<PhotoWallEntity>? = null
    /**
     * A non-null 1 by 1 placeholder until callers assign the real size.
     */
    var padSize: Size = Size(1, 1)
    var answered = true
    var remarkContent: RemarkContent? = null
}
