/*
 * Holds the per-question state of a student's remark review: answer and review sheet note ids,
 * question identity and region, marking outcome, answer content, and the image lists used for
 * display and drafts.
 */
package com.galrizo.assignment.datasource.local

import android.util.Size
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import java.math.BigDecimal

/**
 * Only questionId, stemId, region and questionType must be passed. With every other field left at
 * its default, answered is true, isReview is false, the id lists and draftImgList are empty, the
 * other image lists are null and padSize is 1 by 1.
 */
data class StuReviewRemarkBean(
    var answered: Boolean = true,   //  提交时是专用于判断  学生是否填写了该题的答案id
    var isReview: Boolean = false,   //  是否审核需要二审的
    val answerNoteIdList: MutableList<String> = ArrayList(),  //  该题对应的答题纸
    val reviewNoteIdList: MutableList<String> = ArrayList(),  //  该题对应的审核纸
    val questionId: String,
    val stemId: String,
    val region: ContentRegion,
    val questionType: QuestionType,
    var needShowAnswer: Boolean = true,
    val markResult: AssignmentMarkResultEnum? = null,
    val score: BigDecimal? = null,
    val choiceStr: String? = null,
    //作答内容（图片答案的json）
    val answerJson: String? = null,
    var remarkContentBean: RemarkContent? = null,
    var padSize: Size = Size(1, 1),
    var auxContent: AuxContent = AuxContent(0, false),
    // 照片墙 临时保存
    var photoWallList: MutableList<PhotoWallEntity>? = null,
    //答案图片列表
    var answerImageList: MutableList<ImageItem>? = null,
    //审核结果图片
    var reviewImageList: MutableList<ImageItem>? = null,
    //存草稿是否获取到图片地址
    var draftImgList: MutableList<ImageItem> = ArrayList()
) {

}
