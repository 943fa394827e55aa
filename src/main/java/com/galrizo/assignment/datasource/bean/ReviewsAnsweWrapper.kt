/*
 * Wraps one question bean as a typed list entry whose itemType comes from the question type code,
 * carrying the review state shown for it. setStudentNotes splits a student's answers into image
 * drafts and other entries, and markResultCode is read back through getWrongTrueStatue as a named
 * result.
 */
package com.galrizo.assignment.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.response.ContentPositon
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReviewsAnswer
import com.galrizo.api.response.ReviewsNotes
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.enum_.ReviewsTypeEnum
import com.google.gson.Gson
import java.io.Serializable

class ReviewsAnsweWrapper(val commentReviewsType: CommentReviewsType, val bean: AssignmentQuestionBean) : MultiItemEntity, Serializable {
    var width:Int = 0
    var height:Int = 0
    var reviewsType = ReviewsTypeEnum.UNKNOW
        set(value) {
            field = value
        }
    var questionIndex = 1
    var realScore = ""
    var markResultCode = -1
    /**
     * Set once from the bean at construction; later changes to bean.isStem do not update it.
     */
    var isSub:Boolean = !bean.isStem
    var studentNote: MutableList<ReviewsAnswer>? = mutableListOf()

    var markNotes: MutableList<ReviewsNotes>? = mutableListOf()
    var reviewsNotes: MutableList<ReviewsNotes>? = mutableListOf()
    var commentNotes: MutableList<TargetNoteItemWrapper>? = mutableListOf()
    var additionNotes: MutableList<ReviewsNotes>? = mutableListOf()
    var draftImgList = arrayListOf<ImageItem>()

    fun setStudentNotes(studentNotes: MutableList<ReviewsAnswer>?) {
        // Both lists are cleared first, so each call replaces the previous answers instead of
        // appending.
        studentNote?.clear()
        draftImgList.clear()
        studentNotes?.forEach {
            if (it.contentType == ContentTypeEnum.IMAGE.value) {
                // Image answers hold ImageItem JSON; each parsed image takes its sort order from
                // the answer's position index.
                val imageItem = Gson().fromJson(it.answer, ImageItem::class.java)
                val position = it.positon as ContentPositon
                imageItem.sort = position.index
                draftImgList.add(imageItem)
            }else{
                // When studentNote has been set to null, non-image answers are silently dropped.
                studentNote?.add(it)
            }
        }
    }

    fun setWh(w: Int, h: Int) {
        width = w
        height = h
    }

    override val itemType: Int get() {
        val type = QuestionType.getType(bean.questionType)
        return type.code
    }

    /**
     * Maps 0, 1 and 2 to wrong, partly correct and correct; the initial -1 or any other value
     * gives UNKNOW.
     */
    fun getWrongTrueStatue(): MarkResultCode {
        //0：不正确 1：部分正确 2：正确
        return when (markResultCode) {
            0 -> MarkResultCode.WRONG
            1 -> MarkResultCode.HARF_CORRECT
            2 -> MarkResultCode.CORRECT
            else -> MarkResultCode.UNKNOW

        }
    }
    enum class MarkResultCode{
        WRONG,HARF_CORRECT,CORRECT,UNKNOW
    }
}
