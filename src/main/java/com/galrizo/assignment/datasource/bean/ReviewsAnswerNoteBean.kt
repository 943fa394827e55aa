/*
 * Merges a student's answer with the teacher's marks, reviews, comment and an added question into
 * one Serializable bean for the answer page. The constructor stores the notes. Unless
 * MacUtil.isEink() is true, it then derives a drawing pad size and cached images from the answer's
 * notes. The added question goes through setAdditionNote, so both paths share one derivation. On
 * e-ink the sizes stay PadWH(0, 0) and the image lists stay empty.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.ReviewsAnswer
import com.galrizo.api.response.ReviewsNotes
import com.galrizo.assignment.cache.PadWH
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import java.io.Serializable

/**
 * 学生答案页的数据bean(合并了标记，点评，学生答案等多种数据)
 */
class ReviewsAnswerNoteBean(
    studentNote: ReviewsAnswer? = null,//学生答案对象
    markNote: ReviewsNotes? = null,//老师标记
    reviewsNote: ReviewsNotes? = null,//老师点评
    commentNote: RemarkSourceBean? = null,//老师评语
    additionNote: ReviewsNotes? = null,//追加题
) :
    Serializable {

    var studentNote: ReviewsAnswer? = studentNote
    var markNote: ReviewsNotes? = markNote
    var reviewsNote: ReviewsNotes? = reviewsNote
    var commentNote: RemarkSourceBean? = commentNote
    /**
     * Private so that replacing it goes through setAdditionNote, which keeps additionPadWH and
     * additionImages in step with it.
     */
    private var additionNote: ReviewsNotes? = additionNote

    var answerPadWH: PadWH = PadWH(0, 0) //答案绘制窗口
    var answerImages: ArrayList<PhotoWallEntity> = arrayListOf() //答案绘制图片

    var additionPadWH: PadWH = PadWH(0, 0) //追加题绘制窗口
    var additionImages: ArrayList<PhotoWallEntity> = arrayListOf() //追加题绘制图片

    init {
        if (!MacUtil.isEink()) {
            this.studentNote?.let {
                val handwritingResponse = it.notes
                // A missing notes object or imagesSize falls back to 0, so an answer without size
                // data yields PadWH(0, 0).
                answerPadWH = PadWH(
                    handwritingResponse?.imagesSize?.width ?: 0,
                    handwritingResponse?.imagesSize?.height ?: 0
                )
                // A null result from createCacheRemarkImages becomes an empty list.
                answerImages = ArrayList(
                    RemarkFactory.createCacheRemarkImages(it.notes?.imageContent) ?: listOf()
                )
            }
        }

        additionNote?.let {
            setAdditionNote(it)
        }
    }

    fun setAdditionNote(additionNote: ReviewsNotes) {
        this.additionNote = additionNote
        if (!MacUtil.isEink()) {
            val handwritingResponse = additionNote.notes
            additionPadWH = PadWH(
                handwritingResponse?.imagesSize?.width ?: 0,
                handwritingResponse?.imagesSize?.height ?: 0
            )
            additionImages = ArrayList(
                RemarkFactory.createCacheRemarkImages(additionNote.notes?.imageContent) ?: listOf()
            )
        }
    }

    fun getAdditionNote() = additionNote


}
