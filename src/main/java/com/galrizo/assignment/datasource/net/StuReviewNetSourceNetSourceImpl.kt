/*
 * Fetches a student's assignment review data (reviewers, stem and self-created questions, study
 * material, answers and marks) from a Retrofit service, and posts teacher marks back. Every call
 * builds a StuReviewController proxy from Assignment.coroutinesAssignmentRetrofit and passes the
 * appToken and authorization from Assignment.userInfo plus the literal "1.0". getAnswerList runs
 * the answer request, and for self-created assignments the stem-mark request, concurrently on the
 * IO dispatcher. It groups the answers into StuReviewRemarkBean entries and gathers note ids, then
 * makes one batch note request through remarkNet to fill in images, aux content and pad size.
 * getMdMark likewise attaches fetched notes to its handwriting answers.
 */
package com.galrizo.assignment.datasource.net

import android.util.Size

import com.galrizo.api.StuReviewController
import com.galrizo.api.response.AnswerItem
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.api.response.HandwritingResponse
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.MarkBean
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.api.response.StuReviewAnswerDTO
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.datasource.local.StuReviewRemarkBean
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.LoggerConfig

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.Response

/**
 * 学生作业结果数据源实现类
 */
class StuReviewNetSourceNetSourceImpl : StuReviewNetSource {

    /**
     * Named from LoggerConfig.QUESTION.logName with a "_stuReview" suffix; in this class it only
     * logs answer content types that getAnswerList cannot recognise.
     */
    private val logger: Logger = LoggerFactory.getLogger("${LoggerConfig.QUESTION.logName}_stuReview")

    //笔记本网络类
    private val remarkNet: RemarkDataNetSource = RemarkDataNetSource.create()

    /**
     * 获取老师列表
     * @param publishId 作业id
     * */
    override suspend fun getReviewers(publishId: String): List<ReviewUserDTO> {
        val userInfo = Assignment.userInfo
        // A new service proxy is created on each call and the body is returned as is; nothing here
        // catches request failures, so they reach the caller.
        return Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)
            .getReviewers(
                userInfo.appToken,
                userInfo.authorization,
                publishId, "1.0"
            )
    }

    /**
     * 获取题干列表
     * @param publishId 作业id
     * */
    override suspend fun getStemQuestionList(publishId: String): List<BlankAssignmentQuestion> {
        val userInfo = Assignment.userInfo
        // Same pattern as getReviewers, except an empty list is passed as the fourth argument.
        return Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)
            .getStemQuestionList(
                userInfo.appToken,
                userInfo.authorization,
                publishId, arrayListOf(),
                "1.0"
            )
    }

    /**
     * 获取自建题题干
     * @param publishId 作业id
     * */
    override suspend fun getSelfQuestionList(publishId: String): AssignmentStemDTO {
        val userInfo = Assignment.userInfo
        return Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)
            .getSelfQuestionList(
                userInfo.appToken,
                userInfo.authorization,
                publishId, "1.0"
            )
    }

    /**
     * 获取学案列表
     * @param publishId 作业id
     * */
    override suspend fun getMDPreList(publishId: String): List<StudyMaterialItem> {
        val userInfo = Assignment.userInfo
        return Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)
            .getMDPreList(
                userInfo.appToken,
                userInfo.authorization,
                publishId, "1.0"
            )
    }

    /**
     * 获取各个学生的作业结果
     * @param publishId 作业id
     * @param receiverId 用户id
     * */
    override suspend fun getAnswerList(
        source: AssignmentSource,
        publishId: String,
        receiverId: String,
    ): List<StuReviewRemarkBean>? {
        // The two requests below write into these locals from inside async blocks; they are read
        // only after both deferreds have been awaited.
        val userInfo = Assignment.userInfo
        //答案结果
        var answerDtoList: List<StuReviewAnswerDTO>? = null
        //批语id列表
        val remarkIdList = arrayListOf<String>()
        //自建题答案结果
        var selfStemAnswerDTO: StuReviewAnswerDTO? = null

        // Both requests start as async children of this scope, so they overlap. withContext
        // returns only after both finish, and a failure in either cancels the other and is
        // rethrown.
        withContext(Dispatchers.IO) {
            val answerScope = async {
                //node 请求学生作业结果
                answerDtoList = Assignment.coroutinesAssignmentRetrofit
                    .createService(StuReviewController::class.java)
                    .getAnswerList(
                        userInfo.appToken,
                        userInfo.authorization,
                        publishId,
                        receiverId,
                        arrayListOf(),
                        "1.0"
                    )
            }

            var selfScope: Deferred<Unit>? = null
            // selfScope stays null for any other source, so the selfScope?.await() below is
            // skipped and selfStemAnswerDTO remains null.
            if (source === AssignmentSource.SELF_CREATED) {
                selfScope = async {
                    selfStemAnswerDTO = Assignment.coroutinesAssignmentRetrofit
                        .createService(StuReviewController::class.java)
                        .getSelfStemMark(
                            userInfo.appToken,
                            userInfo.authorization,
                            publishId,
                            receiverId,
                            "1.0"
                        )
                }
            }
            answerScope.await()
            selfScope?.await()
        }

        // A null or empty answer list ends the call with null, so self-created stem drafts fetched
        // above are dropped in that case too.
        if (answerDtoList == null || answerDtoList!!.isEmpty()) {
            return null
        }
        // Keys have the form prefix_questionId_stemId_regionCode, with prefixes comp, draft,
        // notAnswer, answer and dto. DTOs that produce the same key share or replace one bean;
        // e.g. questionId "q1" and stemId "s2" give "draft_q1_s2_" followed by STEM_REGION.code.
        val remarkMap = HashMap<String, StuReviewRemarkBean>()

        answerDtoList?.forEach { stuReviewAnswerDTO ->
            /////////////////////////////////////////基本信息除了图片以外 开始//////////////////////////////////////
            //题型
            val type = QuestionType.getTypeByCode(stuReviewAnswerDTO.questionType.code)
            //综合题答案素材
            if (type.isComprehensive) {
                // Comprehensive questions get an answer-region bean with no mark or score. A later
                // answer or notAnswer bean for the same question and stem uses a different prefix,
                // so both are kept.
                val key =
                    "comp_${stuReviewAnswerDTO.questionId}_${stuReviewAnswerDTO.stemId}_${ContentRegion.ANSWER_REGION.code}"
                //批语，数据
                remarkMap[key] = StuReviewRemarkBean(
                    questionId = stuReviewAnswerDTO.questionId,
                    stemId = stuReviewAnswerDTO.stemId,
                    region = ContentRegion.ANSWER_REGION,
                    questionType = type
                )
            }


            //////////////////////////////////////////草稿区 开始/////////////////////////////////////////////
            var drafts = stuReviewAnswerDTO.drafts

            // Each draft's content is treated as a note id. It goes both on the question's
            // stem-region bean and into remarkIdList for the batch note request.
            drafts.forEach {
                //草稿 链接 的key值
                val draftKey =
                    "draft_${stuReviewAnswerDTO.questionId}_${stuReviewAnswerDTO.stemId}_${ContentRegion.STEM_REGION.code}"
                var remarkBean = remarkMap[draftKey]
                if (null == remarkBean) {
                    // The bean is created on the first draft only, with the DTO's mark result
                    // mapped through AssignmentMarkResultEnum; later drafts just append their ids.
                    remarkBean = StuReviewRemarkBean(
                        questionId = stuReviewAnswerDTO.questionId,
                        stemId = stuReviewAnswerDTO.stemId,
                        region = ContentRegion.STEM_REGION,
                        questionType = type,
                        markResult = stuReviewAnswerDTO.markResult?.let { result ->
                            AssignmentMarkResultEnum.getByCode(result.code)
                        }
                    )
                    remarkMap[draftKey] = remarkBean
                }
                //草稿区批语笔记id列表
                remarkBean.answerNoteIdList.add(it.content)
                //在线笔记ID列表
                remarkIdList.add(it.content)
            }

            //////////////////////////////////////////草稿区 结束/////////////////////////////////////////////

            /////////////////////////////////////////答案区 开始/////////////////////////////////////////////
            //判断是否作答
            if (stuReviewAnswerDTO.answers.isEmpty()) {
                //没有允许答案 空答案
                val answerKey =
                    "notAnswer_${stuReviewAnswerDTO.questionId}_${stuReviewAnswerDTO.stemId}_${ContentRegion.ANSWER_REGION.code}"

                // An unanswered question still gets a bean, carrying answeredState and score but
                // no answer content.
                remarkMap[answerKey] = StuReviewRemarkBean(
                    questionId = stuReviewAnswerDTO.questionId,
                    stemId = stuReviewAnswerDTO.stemId,
                    region = ContentRegion.ANSWER_REGION,
                    questionType = type,
                    markResult = stuReviewAnswerDTO.markResult?.let { result ->
                        AssignmentMarkResultEnum.getByCode(result.code)
                    },
                    answered = stuReviewAnswerDTO.answeredState,
                    score = stuReviewAnswerDTO.score
                )
            } else {
                // Every answer item of one DTO uses the same answerKey. IMAGE and HANDWRITING
                // items accumulate on one bean whose answerJson comes from the first item, while a
                // TEXT item replaces whatever bean is stored there.
                stuReviewAnswerDTO.answers.forEach { answerItem ->
                    //answer答案key值
                    val answerKey =
                        "answer_${stuReviewAnswerDTO.questionId}_${stuReviewAnswerDTO.stemId}_${ContentRegion.ANSWER_REGION.code}"
                    when (ContentTypeEnum.getType(answerItem.contentType)) {
                        //图片答案
                        ContentTypeEnum.IMAGE -> {
                            var remarkBean = remarkMap[answerKey]
                            if (null == remarkBean) {
                                remarkBean = StuReviewRemarkBean(
                                    questionId = stuReviewAnswerDTO.questionId,
                                    stemId = stuReviewAnswerDTO.stemId,
                                    region = ContentRegion.ANSWER_REGION,
                                    questionType = type,
                                    markResult = stuReviewAnswerDTO.markResult?.let { result ->
                                        AssignmentMarkResultEnum.getByCode(result.code)
                                    },
                                    score = stuReviewAnswerDTO.score,
                                    answerJson = answerItem.answer,
                                    answered = stuReviewAnswerDTO.answeredState
                                )
                                remarkMap[answerKey] = remarkBean!!
                            }
                            // The answer string is parsed as ImageItem JSON; if parsing yields
                            // null, nothing is added. Parsed images go to draftImgList.
                            GsonUtils.toBean<ImageItem>(
                                answerItem.answer,
                                ImageItem::class.java
                            )?.let { content -> remarkBean!!.draftImgList.add(content) }
                        }
                        //手写答案
                        ContentTypeEnum.HANDWRITING -> {
                            var remarkBean = remarkMap[answerKey]
                            if (null == remarkBean) {
                                remarkBean = StuReviewRemarkBean(
                                    questionId = stuReviewAnswerDTO.questionId,
                                    stemId = stuReviewAnswerDTO.stemId,
                                    region = ContentRegion.ANSWER_REGION,
                                    questionType = type,
                                    markResult = stuReviewAnswerDTO.markResult?.let { result ->
                                        AssignmentMarkResultEnum.getByCode(result.code)
                                    },
                                    score = stuReviewAnswerDTO.score,
                                    answerJson = answerItem.answer,
                                    answered = stuReviewAnswerDTO.answeredState
                                )
                                remarkMap[answerKey] = remarkBean!!
                            }
                            // A handwriting answer string is a note id, so it is queued for the
                            // batch note fetch like draft ids.
                            remarkBean!!.answerNoteIdList.add(answerItem.answer)
                            remarkIdList.add(answerItem.answer)

                        }
                        //文本答案
                        ContentTypeEnum.TEXT -> {
                            //TEXT作答状态
                            remarkMap[answerKey] = StuReviewRemarkBean(
                                questionId = stuReviewAnswerDTO.questionId,
                                stemId = stuReviewAnswerDTO.stemId,
                                region = ContentRegion.ANSWER_REGION,
                                questionType = type,
                                markResult = stuReviewAnswerDTO.markResult?.let { result ->
                                    AssignmentMarkResultEnum.getByCode(result.code)
                                },
                                score = stuReviewAnswerDTO.score,
                                answerJson = answerItem.answer,
                                answered = stuReviewAnswerDTO.answeredState
                            )
                        }
                        else -> {
                            // Unrecognised content types produce no bean and are only logged.
                            logger.error("不识别的类型: ${answerItem.contentType}")
                        }
                    }
                }
            }
            /////////////////////////////////////////答案区 结束/////////////////////////////////////////////
        }

        //自建题目获取批语
        selfStemAnswerDTO?.let {
            // Self-created drafts are keyed by targetOrder alone. The questionId and stemId are
            // both its string form, the type is UNKNOWN and the result is preset to INCORRECT.
            it.drafts.forEach {
                val dtoKey =
                    "dto_${it.targetOrder}_${ContentRegion.STEM_REGION.code}"
                var remarkBean = remarkMap[dtoKey]
                if (null == remarkBean) {
                    remarkBean = StuReviewRemarkBean(
                        questionId = it.targetOrder.toString(),
                        stemId = it.targetOrder.toString(),
                        region = ContentRegion.STEM_REGION,
                        questionType = QuestionType.UNKNOWN,
                        markResult = AssignmentMarkResultEnum.INCORRECT
                    )
                    remarkMap[dtoKey] = remarkBean!!
                }
                //草稿区批语笔记id列表
                remarkBean!!.answerNoteIdList.add(it.content)
                //在线笔记ID列表
                remarkIdList.add(it.content)
            }
        }


        //批量请求笔记数据
        val handWritingResponseItems = remarkNet.suspendSyncList(remarkIdList)
        // Indexes note responses by id for the lookups below; a response whose id is null throws
        // at the !! here.
        val stronHandWritingMap = HashMap<String, HandwritingResponse>()
        handWritingResponseItems.forEach { handwritingResponse ->
            stronHandWritingMap[handwritingResponse.id!!] = handwritingResponse
        }
        // Note ids with no matching response are skipped. When a bean has several notes with
        // images, each one overwrites the image list, aux content and pad size, so the last such
        // note in answerNoteIdList wins.
        remarkMap.forEach { (_, remarkBean) ->
            remarkBean.answerNoteIdList.forEach { noteId ->
                stronHandWritingMap[noteId]?.let { response ->
                    response.images.let {
                        if (!it.isNullOrEmpty()) {
                            val mutableList = mutableListOf<ImageItem>()
                            mutableList.addAll(it)
                            remarkBean.answerImageList = mutableList
                            // Falls back to AuxContent(0, false) when the aux JSON does not parse.
                            remarkBean.auxContent = GsonUtils.toBean<AuxContent>(
                                response.auxContent,
                                AuxContent::class.java
                            ) ?: AuxContent(0, false)
                            // Example pad size: images of 800x600 and 1000x400 give Size(1000,
                            // 1000), the last width and the summed heights.
                            remarkBean.remarkContentBean = RemarkContent(response.content)
                            //宽取最后一张图片的宽度，高为所有图片高度之和
                            remarkBean.padSize = Size(
                                it.last().width,
                                (it.sumBy { item -> item.height })
                            )
                        }
                    }
                    response.imageContent.let {
                        if (!it.isNullOrEmpty()) {
                            // Uses the note's imageContent only when it is non-empty; the cache
                            // images from RemarkFactory are cast to MutableList so the bean can
                            // hold them as its photo wall.
                            remarkBean.photoWallList =
                                RemarkFactory.createCacheRemarkImages(response.imageContent) as MutableList
                        }
                    }
                }
            }
        }

        // Order follows HashMap iteration, not the order of the answers in the response.
        return remarkMap.values.toList()
    }

    /**
     * 获取学案批注
     *
     * @param publishId 作业id
     * @param receiverId 用户id
     */
    override suspend fun getMdMark(
        publishId: String,
        receiverId: String,
    ): StudyMaterialMarkResponse? {
        val userInfo = Assignment.userInfo

        val service = Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)

        // The elvis makes a null service result end the call with null before any note request.
        val markResponse = service.getMdMark(
            userInfo.appToken,
            userInfo.authorization,
            publishId,
            receiverId,
            "1.0"
        )
            ?: return null

        val idList = arrayListOf<String>()
        val resultMap = HashMap<String, AnswerItem>()

        // Only handwriting answers carry note ids. A repeated id is queued twice, but resultMap
        // keeps only the last AnswerItem for it.
        markResponse.answers.forEach {
            if (ContentTypeEnum.getType(it.contentType) == ContentTypeEnum.HANDWRITING) {
                idList.add(it.answer)
                resultMap[it.answer] = it
            }
        }

        // Notes are written into AnswerItem objects inside markResponse, so the returned response
        // carries them; responses whose id has no matching answer are ignored.
        remarkNet.suspendSyncList(idList).forEach { noteResponse ->
            resultMap[noteResponse.id]?.notes = noteResponse
        }

        return markResponse
    }

    /**
     * 老师批改后上传
     * @param publishId 作业id
     * @param markItems 批改内容
     * */
    override suspend fun postMark(
        publishId: String,
        markItems: List<MarkBean>,
    ): Response<Void> {
        val userInfo = Assignment.userInfo
        // Also sends userInfo.loginUserId; the raw Response is returned so the caller must check
        // the status itself.
        return Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)
            .postMark(
                userInfo.appToken,
                userInfo.authorization,
                publishId,
                markItems,
                userInfo.loginUserId,
                "1.0"
            )
    }


    /**
     * 提交学案批注
     *
     * @param publishId 作业id
     * @param receiverId 用户id
     */
    override suspend fun postMdMark(
        publishId: String,
        receiverId: String,
        markItems: MarkBean,
    ): Response<Void> {
        val userInfo = Assignment.userInfo
        // Argument order differs from postMark: receiverId comes before loginUserId, and the
        // single MarkBean is passed last.
        return Assignment.coroutinesAssignmentRetrofit
            .createService(StuReviewController::class.java)
            .postMdMark(
                userInfo.appToken,
                userInfo.authorization,
                publishId,
                receiverId,
                userInfo.loginUserId,
                "1.0",
                markItems
            )
    }

}
