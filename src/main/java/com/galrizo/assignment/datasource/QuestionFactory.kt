/*
 * Turns backend question data into flat AssignmentQuestionBean rows, and turns such rows back into
 * stems with their children attached. assembleQuestionData writes one row flagged as a stem for
 * each question, then one row for each sub-question. Sub-question rows share the parent's
 * questionId, sort, difficulty, subject and serialized knowledges, and scores come from the
 * question's own score list. assembleQuestionStemList groups rows by questionId and attaches the
 * sub-question rows to their stem's subQuestionsEntity map.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentQuestionScoreItem
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.utils.GsonUtils

/**
 * 从网络获取的题目信息组装成保存用的实体类
 * 将题目中的小题拆出，并将实际分数保存
 *
 */
object QuestionFactory {


    /**
     * 将从后台获取的BlankAssignmentQuestion组装成AssignmentQuestionBean列表
     *
     * @param blankAssignmentQuestion List<BlankAssignmentQuestion>
     * @param receiveId String
     */
    fun assembleQuestionData(
        receiveId: String,
        blankAssignmentQuestion: List<BlankAssignmentQuestion>
    ): List<AssignmentQuestionBean> {
        val assignmentQuestionBeans = mutableListOf<AssignmentQuestionBean>()

        // One map is reused and cleared for each question, so ids are only matched against the
        // current question's own score items.
        val scoreItemMap = hashMapOf<Long, AssignmentQuestionScoreItem>()
        blankAssignmentQuestion.forEach {
            val questionId = it.property?.id?.toString()
            val stemId = it.content.id
            val questionTypeValue = it.content.questionType.value
            // property is force-unwrapped here, and infoInAssignment is force-unwrapped at sort.
            // If either is absent, a NullPointerException ends the whole assembly.
            val type = it.property!!.type
            val questionType = QuestionType.getType(type.value)
            val stemOrder = it.content.order
            val difficultyValue = it.property!!.difficulty?.value
            val subject = it.property!!.subject
            val knowledges = GsonUtils.toGsonString(it.property!!.knowledges)
            val scores = it.property!!.infoInAssignment?.scores
            val sort = it.property!!.infoInAssignment!!.sort
            scoreItemMap.clear()
            if (scores != null) {
                // Entries are keyed by stemId; a repeated stemId keeps the last item, and a null
                // stemId throws.
                scores.forEach { scoreItem ->
                    scoreItemMap[scoreItem.stemId!!] = scoreItem
                }
            }
            // A comprehensive stem row takes the assignment totalScore, while other stems take the
            // score item matching their own id. For example, totalScore 10 with sub-question items
            // of 4 and 6 gives 10 on the stem row and 4 and 6 on the sub-question rows. Without a
            // match, the score stays null.
            val stemScore = if (questionType.isComprehensive()) {
                it.property!!.infoInAssignment?.totalScore?.toFloat()
            } else {
                scoreItemMap[stemId]?.score?.toFloat()
            }
            // The leading true flags the stem row and sub-question rows pass false;
            // assembleQuestionStemList splits rows on this flag.
            assignmentQuestionBeans.add(
                AssignmentQuestionBean(
                    true,
                    stemId.toString(),
                    receiveId,
                    questionId,
                    stemOrder,
                    sort,
                    questionTypeValue,
                    difficultyValue,
                    subject,
                    knowledges,
                    stemScore,
                    GsonUtils.toGsonString(it.content.stemImage),
                    it.content.explanationImage,
                    it.content.answerImage,
                    it.content.objectiveAnswer,
                    it.content.objectiveAnswerText,
                    GsonUtils.toGsonString(it.content.objectiveOption)
                )
            )
            // Sub-question rows carry the parent's questionId so they can be regrouped under it
            // later.
            if (!it.content.subQuestions.isNullOrEmpty()) {
                it.content.subQuestions!!.forEach { subQuestion ->
                    val subStemId = subQuestion.id
                    val subQuestionTypeValue = subQuestion.questionType.value
                    val subOrder = subQuestion.order
                    // A sub-question takes its parent's sort, not a value of its own.
                    val subSort = it.property!!.infoInAssignment!!.sort
                    val subScore = scoreItemMap[subQuestion.id]?.score?.toFloat()
                    assignmentQuestionBeans.add(
                        AssignmentQuestionBean(
                            false,
                            subStemId.toString(),
                            receiveId,
                            questionId,
                            subOrder,
                            subSort,
                            subQuestionTypeValue,
                            difficultyValue,
                            subject,
                            knowledges,
                            subScore,
                            GsonUtils.toGsonString(subQuestion.stemImage),
                            subQuestion.explanationImage,
                            subQuestion.answerImage,
                            subQuestion.objectiveAnswer,
                            subQuestion.objectiveAnswerText,
                            GsonUtils.toGsonString(subQuestion.objectiveOption)
                        )
                    )
                }
            }
        }

        return assignmentQuestionBeans
    }

    /**
     * 抽离出列表中的题干后组装成文体结构
     *
     * @param questionList Collection<AssignmentQuestionBean>
     * @return List<AssignmentQuestionBean>
     */
    fun assembleQuestionStemList(questionList: Collection<AssignmentQuestionBean>): List<AssignmentQuestionBean> {
        // Both maps are keyed by questionId. If two stem rows share a questionId, the later one
        // replaces the earlier.
        val stemMap = hashMapOf<String, AssignmentQuestionBean>()
        val subStemMap = hashMapOf<String, MutableList<AssignmentQuestionBean>>()

        questionList.forEach {
            if (it.isStem) {
                stemMap[it.questionId!!] = it
            } else {
                var subList = subStemMap[it.questionId!!]
                // Sub-questions stay in the order of the input collection.
                if (subList == null || subList.isEmpty()) {
                    subList = mutableListOf()
                    subStemMap[it.questionId!!] = subList
                }
                subList.add(it)
            }
        }

        // This mutates the passed-in stem beans, filling subQuestionsEntity keyed by each
        // sub-question's stemId string. Sub-question rows whose questionId has no stem row are
        // dropped.
        stemMap.values.forEach { stemQuestion ->
            subStemMap[stemQuestion.questionId!!]?.forEach { subQuestion ->
                stemQuestion.subQuestionsEntity[subQuestion.stemId.toString()] = subQuestion
            }
        }

        // The order follows HashMap iteration, not stemOrder or sort.
        return stemMap.values.toMutableList()
    }

}
