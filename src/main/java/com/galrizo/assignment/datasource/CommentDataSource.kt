package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.bean.TargetAssignmentNoteItemWrapper
import com.galrizo.assignment.datasource.bean.TargetNoteItemWrapper

import io.reactivex.Observable

/**
 *
 * study and review question and note analysis comment data and material mark
 * 学习和复习的批注分析对应的资源批注
 *
 * @property syncQuestionComment 同步题目的批注
 * @property syncStudyMaterialComment 同步学习资料的批注
 */
interface CommentDataSource {

    /**
     * 同步题目的批注
     *
     * @param receivedId 作业本id 学习取preparation复习取chapterPracticeId
     * @param questionData 题目列表
     */
    fun syncQuestionComment(
        receivedId: String,
        questionData: AssignmentQuestionBean
    ): Observable<List<TargetNoteItemWrapper>>

    /**
     * 同步学习资料的批注
     *
     * @param receivedId 作业本id 学习取preparation复习取chapterPracticeId
     * @param studyMaterialList 学习资料列表
     */
    fun syncStudyMaterialComment(
        receivedId: String,
        studyMaterialList: List<StudyMaterialBean>
    ): Observable<List<TargetAssignmentNoteItemWrapper>>
}
