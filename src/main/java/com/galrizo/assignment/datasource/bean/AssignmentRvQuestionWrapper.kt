/*
 * Wraps one assignment question for display in a list. It holds the stem number and index, several
 * note lists, the view size and the sub-questions. There are three ways to build it: from the stem
 * position alone, with a question bean (isSelfCreate false), or from stem and answer images plus a
 * remark and drafts (isSelfCreate true). The audio list is built from questionBean on the first
 * getAudios call and reused after that, so questionBean should be set before then.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.ReviewsAnswer
import com.galrizo.api.response.ReviewsNotes
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.assignment.cache.AssignmentQuestionAudioInitImpl
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.materialspreview.aplay.AudioEntity
import com.zennevo.base.notepad.SignaturePath
import java.io.Serializable

/**
 * 作业题目在列表中的包装，附带题干位置、笔记、批改与音频等信息
 */
class AssignmentRvQuestionWrapper : Serializable, AssignmentQuestionAudioInitImpl {
    var stemNumber = 0
    var stemIndex = 0

    var studentNote: MutableList<ReviewsAnswer>? = ArrayList()
    var markNotes: MutableList<ReviewsNotes>? = ArrayList()
    //评语
    var reviewsNotes: MutableList<ReviewsNotes>? = ArrayList()

    var commentNotes: List<TargetNoteItemWrapper>? = ArrayList()
    var additionNotes: MutableList<ReviewsNotes>? = ArrayList()

    var drafts: MutableList<ReviewsNotes>? = ArrayList()

    var questionIndex : Int= 1

    var width = 0
    var height = 0

    val paths: List<SignaturePath> = ArrayList()
    var subQuestionList: ArrayList<AssignmentQuestionBean> = ArrayList()
    private var audios: ArrayList<AudioEntity>? = null

    // 首次访问时根据题目初始化音频列表
    fun getAudios(): ArrayList<AudioEntity> {
        if (audios == null) {
            audios = initAudioList(questionBean)
        }
        // If initialisation yields null, callers get a fresh empty list and null is kept, so the
        // next call tries initialisation again.
        return audios ?: ArrayList()
    }

    fun setWh(w: Int, h: Int) {
        this.width = w
        this.height = h
    }


    constructor(stemNumber: Int, stemIndex: Int) {
        this.stemNumber = stemNumber
        this.stemIndex = stemIndex
    }

    constructor(stemNumber: Int, stemIndex: Int, questionBean: AssignmentQuestionBean) {
        this.stemNumber = stemNumber
        this.stemIndex = stemIndex
        this.questionBean = questionBean
        isSelfCreate = false
    }

    var markResponse: StudentReviewsResponse? = null

    var questionBean: AssignmentQuestionBean? = null

    /**
     * Only the image-based constructor sets this to true.
     */
    var isSelfCreate = false


    // 由题干/答案图片自行构建的题目
    constructor(
        stemDTO: StemDTOWrapper,
        remarkBean: AssignmentRemarkBean?,
        questionBean: AssignmentQuestionBean?,
        drafts: List<ReviewsNotes>?
    ) : this(1, 0) {
        // Delegating to this(1, 0) fixes stemNumber at 1 and stemIndex at 0 for self-built
        // questions.
        this.stemDTOBean = stemDTO
        this.assignmentRemarkBean = remarkBean
        this.isSelfCreate = true
        this.questionBean = questionBean
        // The drafts are copied into a new mutable list, and a null argument replaces the default
        // empty list with null.
        this.drafts = drafts?.toMutableList()
    }

    var stemDTOBean: StemDTOWrapper? = null

    var assignmentRemarkBean: AssignmentRemarkBean? = null

    /**
     * The answer image may be null, while a stem image is always required.
     */
    class StemDTOWrapper(val stem: ImageItem, val answer: ImageItem?) : Serializable
}
