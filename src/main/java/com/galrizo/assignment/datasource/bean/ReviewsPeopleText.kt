/*
 * Serializable holder for one review section: the CommentReviewsType given at construction picks
 * the kind, and callers fill in the other fields afterwards. Every list except videoList starts
 * empty rather than null, so readers can iterate without null checks.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.ExplainVideoDTO
import com.galrizo.api.response.ReviewsListResponse
import com.galrizo.api.response.StudyMaterialRvResponse
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import java.io.Serializable

class ReviewsPeopleText(type: CommentReviewsType) :
    Serializable {

    //所有视频
    var videoList: List<ExplainVideoDTO>? = null

    //点评类型
    var type: CommentReviewsType = type

    //标题文字
    var titleText = ""

    //评语列表
    var reviewsList: MutableList<ReviewsListResponse> = arrayListOf()

    //点评数据
    var commentData: List<TargetNoteItemWrapper> = arrayListOf()

    //资料包点评数据
    var commentStudyMaterialData: List<TargetAssignmentNoteItemWrapper> = arrayListOf()

    //资料包列表
    var studyMaterialBean: List<StudyMaterialBean> = arrayListOf()

    //资料包列表
    var studyMaterialRvList: MutableList<StudyMaterialRvResponse> = arrayListOf()

    /**
     * Starts as a fresh AssignmentQuestionBean, never null.
     */
    var questionBean: AssignmentQuestionBean = AssignmentQuestionBean()

    var isShared = false
    var isCheck = false
    var studentId = 0
}
