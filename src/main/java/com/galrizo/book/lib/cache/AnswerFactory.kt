/*
 * Turns locally cached handwriting and option answers for a training into database entities, and
 * turns fetched answer records back into handwriting caches. Each public list builder walks only
 * the map's values, hands each list to a private worker and appends the worker's answer and remark
 * lists in map iteration order. For each handwriting region a worker builds a
 * TrainingAnswerRemarkEntity first, then a TrainingAnswerEntity whose content is that remark's
 * mainId(), which links each such answer row to its remark row. contentTypePatch picks the answer
 * content type, and the two create...RemarkData methods parse answers back into caches through
 * GsonUtils and RemarkFactory.
 */
package com.galrizo.book.lib.cache

import com.galrizo.book.api.response.AnswersBean
import com.galrizo.book.api.response.ContentTypeEnum
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.database.converter.RemarkContent
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity
import com.galrizo.book.lib.datasource.RemarkFactory
import com.galrizo.book.lib.datasource.bean.BookQuestionBean
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.SignaturePath

internal object AnswerFactory {
    /**
     * Map keys are ignored, so output order is the map's iteration order of its value lists, and
     * an empty map gives two empty lists.
     */
    fun createLocalQuestionRegionAnswerList(
        trainingId: String,
        questionAnswerMap: Map<Int, ArrayList<BookQuestionBeadWrapper>>
    ): Pair<List<TrainingAnswerEntity>, List<TrainingAnswerRemarkEntity>> {
        val answerEntityList = ArrayList<TrainingAnswerEntity>()
        val remarkEntityList = ArrayList<TrainingAnswerRemarkEntity>()
        for ((_, beadWrapper) in questionAnswerMap) {
            val (answerList, remarkList) = createLocalQuestionRegionAnswer(trainingId, beadWrapper)
            answerEntityList.addAll(answerList)
            remarkEntityList.addAll(remarkList)
        }
        return answerEntityList to remarkEntityList
    }

    /**
     * Every row built here is saved under STEM_REGION whatever the question type. Each entry of a
     * wrapper's remarkCache gives one remark and one answer, so a wrapper with a null or empty
     * cache adds nothing.
     */
    private fun createLocalQuestionRegionAnswer(
        trainingId: String,
        questionAnswers: List<BookQuestionBeadWrapper>
    ): Pair<List<TrainingAnswerEntity>, List<TrainingAnswerRemarkEntity>> {
        val answerEntityList = ArrayList<TrainingAnswerEntity>()
        val remarkEntityList = ArrayList<TrainingAnswerRemarkEntity>()
        for (bookQuestionBook in questionAnswers) {
            // A wrapper without a questionBean throws here, which aborts the whole list instead of
            // skipping that wrapper.
            val bean = bookQuestionBook.questionBean!!
            val questionType = QuestionType.getType(bean.questionType)
            //配置答案保存的Region为STEM
            val saveRegion = ContentRegion.STEM_REGION
            val remark = bookQuestionBook.remarkCache //历史笔迹
            remark?.forEach {
                val remarkIndex = it.key
                val regionRemarkCache = it.value
                val remarkEntity = TrainingAnswerRemarkEntity()
                with(remarkEntity) {
                    this.trainingId = trainingId
                    this.questionId = bean.questionId!!
                    this.questionType = questionType.value
                    this.stemId = bean.stemId!!
                    this.order = bookQuestionBook.order
                    this.region = saveRegion.value
                    this.regionIndex = remarkIndex
                    this.content = RemarkContent(regionRemarkCache)
                    remarkEntityList.add(this)
                }
                // The remark entity is filled in before the answer is built, because the answer's
                // content is read from remarkEntity.mainId() and so depends on whatever fields
                // mainId() uses.
                val answerEntity = TrainingAnswerEntity()
                with(answerEntity) {
                    // For STEM_REGION, contentTypePatch gives HANDWRITING for objective,
                    // comprehensive and subjective types and UNKNOW for the rest. It returns null
                    // only for a null type, so this assertion holds for the non-null questionType
                    // here.
                    this.contentType = contentTypePatch(questionType, saveRegion)!!
                    this.trainingId = trainingId
                    this.questionId = bean.questionId.toString()
                    this.questionType = questionType.value
                    this.stemId = bean.stemId.toString()
                    this.order = bookQuestionBook.order
                    this.region = saveRegion.value
                    this.regionIndex = remarkIndex
                    //这里content存入remarkMainId
                    this.content = remarkEntity.mainId()
                    this.contentType = contentTypePatch(questionType, saveRegion)!!
                    answerEntityList.add(this)
                }
            }
        }
        return answerEntityList to remarkEntityList
    }

    // 解析作答区本地答案
    fun createLocalAnswerRegionAnswerList(trainingId: String, answerMap: Map<Int, ArrayList<BookAnswerBeanWrapper>>): Pair<List<TrainingAnswerEntity>, List<TrainingAnswerRemarkEntity>> {
        // Same flow as the question-region builder: only the values are used, and worker results
        // are appended in map iteration order.
        val answerEntityList = ArrayList<TrainingAnswerEntity>()
        val remarkEntityList = ArrayList<TrainingAnswerRemarkEntity>()
        for ((_, bookAnswerBean) in answerMap) {
            val (answerList, remarkList) = createLocalAnswerRegionAnswer(trainingId, bookAnswerBean)
            answerEntityList.addAll(answerList)
            remarkEntityList.addAll(remarkList)
        }
        return answerEntityList to remarkEntityList
    }

    /**
     * Rows are saved under ANSWER_REGION. Subjective questions give one remark and one linked
     * answer per entry of getAnswerCacheMap(). Every other type gives a single text answer per
     * wrapper that holds optionAnswer, and no remark.
     */
    private fun createLocalAnswerRegionAnswer(trainingId: String, answerData: ArrayList<BookAnswerBeanWrapper>): Pair<List<TrainingAnswerEntity>, List<TrainingAnswerRemarkEntity>> {
        val answerEntityList = ArrayList<TrainingAnswerEntity>()
        val remarkEntityList = ArrayList<TrainingAnswerRemarkEntity>()
        for (bookAnswerBeanWrapper in answerData) {
            val bean = bookAnswerBeanWrapper.bean
            val questionType = QuestionType.getType(bean.questionType)
            val saveRegion = ContentRegion.ANSWER_REGION
            if (questionType.isSubjective) {
                val regionRemarkMap = bookAnswerBeanWrapper.getAnswerCacheMap()
                regionRemarkMap.forEach {
                    val remarkIndex = it.key
                    val regionRemarkCache = it.value
                    val remarkEntity = TrainingAnswerRemarkEntity()
                    with(remarkEntity) {
                        this.trainingId = trainingId
                        this.questionId = bean.questionId!!
                        this.questionType = bean.questionType.toString()
                        this.stemId = bean.stemId!!
                        this.order = bean.order.toString()
                        //作答区
                        this.region = saveRegion.value
                        this.regionIndex = remarkIndex
                        this.content = RemarkContent(regionRemarkCache.remarkCache)
                        // auxContent is serialized from the wrapper, so every region of the same
                        // wrapper stores the same auxiliary JSON.
                        this.auxContent = GsonUtils.toGsonString(bookAnswerBeanWrapper.auxContent)
                        // A null or empty image list is stored as null, not as an empty JSON
                        // array.
                        remarkEntity.remarkImageAnswerData =
                            if (regionRemarkCache.images.isNullOrEmpty()) null else GsonUtils.toGsonString(regionRemarkCache.images)

                        remarkEntityList.add(this)
                    }
                    val answerEntity = TrainingAnswerEntity()
                    with(answerEntity) {
                        this.contentType = contentTypePatch(questionType, saveRegion)!!
                        this.trainingId = trainingId
                        this.questionId = bean.questionId.toString()
                        this.questionType = questionType.value
                        this.stemId = bean.stemId.toString()
                        this.order = bean.order.toString()
                        this.region = saveRegion.value
                        this.regionIndex = remarkIndex
                        //这里content存入remarkMainId
                        this.content = remarkEntity.mainId()
                        this.contentType = contentTypePatch(questionType, saveRegion)!!
                        answerEntityList.add(this)
                    }
                }
            } else {
                // In this branch no remark is created, and regionIndex keeps the entity's default
                // value.
                val answerEntity = TrainingAnswerEntity()
                with(answerEntity) {
                    this.contentType = contentTypePatch(questionType, saveRegion)!!
                    this.trainingId = trainingId
                    this.questionId = bean.questionId.toString()
                    this.questionType = questionType.value
                    this.stemId = bean.stemId.toString()
                    this.order = bean.order.toString()
                    this.region = saveRegion.value
                    this.content = bookAnswerBeanWrapper.optionAnswer
                    // TEXT replaces the patched value. For an objective question in ANSWER_REGION,
                    // contentTypePatch already gives TEXT, but a comprehensive type that is not
                    // subjective would otherwise get HANDWRITING.
                    this.contentType = ContentTypeEnum.TEXT.value
                    answerEntityList.add(this)
                }
            }
        }
        return answerEntityList to remarkEntityList
    }

    /**
     * isObjective is tested first, so the region only matters for objective types. Examples:
     * objective with STEM_REGION gives HANDWRITING, and objective with ANSWER_REGION gives TEXT.
     * Comprehensive or subjective gives HANDWRITING in any region, any other type gives UNKNOW,
     * and a null questionType gives null.
     */
    fun contentTypePatch(questionType: QuestionType?, contentRegion: ContentRegion): String? {
        return questionType?.run {
            when {
                isObjective -> {
                    when (contentRegion) {
                        ContentRegion.STEM_REGION ->  ContentTypeEnum.HANDWRITING .value
                        else -> ContentTypeEnum.TEXT.value
                    }
                }
                isComprehensive || isSubjective -> {
                    return ContentTypeEnum.HANDWRITING.value
                }
                else -> {
                    return ContentTypeEnum.UNKNOW.value
                }
            }
        }
    }

    /**
     * 创建作答区笔迹答案无历史笔迹的初始化缓存
     */
    fun createAnswerRegionRemarkData(answerBeanList: List<AnswersBean>): ArrayList<FourTimes<Int, Int, List<SignaturePath>, List<PhotoWallEntity>>> {
        // Only HANDWRITING answers are converted and the others are dropped, so the result can be
        // shorter than the input and its indexes need not match it. Each answer string is parsed
        // twice: first as a NoteWritingBody, then that body's content field as a RemarkCacheBean.
        val remarkDataList = ArrayList<FourTimes<Int, Int, List<SignaturePath>, List<PhotoWallEntity>>>()
        answerBeanList.filter { it.contentType == ContentTypeEnum.HANDWRITING.value }.forEach { answerBean ->
            val content = GsonUtils.toBean(answerBean.answer, NoteWritingBody::class.java)
            val remarkCacheBean = GsonUtils.toBean(content?.content, RemarkCacheBean::class.java)
            //这里没有创建imageCacheBean
            val remarkCache =
                RemarkFactory.generateRemarkCache(remarkCacheBean, imageRemark = content?.imageContent)
            remarkDataList.add(remarkCache)
        }
        return remarkDataList
    }

    /**
     * 创建题干区笔迹答案无历史笔迹的初始化缓存
     */
    fun createQuestionRegionRemarkData(answerBeanList: List<AnswersBean>): ArrayList<Triple<Int, Int, List<SignaturePath>>> {
        // Same filtering and two-step parse as the answer-region builder, but any imageContent in
        // the body is ignored, so each cache holds only two integers and the stroke paths.
        val remarkDataList = ArrayList<Triple<Int, Int, List<SignaturePath>>>()
        answerBeanList.filter { it.contentType == ContentTypeEnum.HANDWRITING.value }.forEach { answerBean ->
            val content = GsonUtils.toBean(answerBean.answer, NoteWritingBody::class.java)
            val remarkCacheBean = GsonUtils.toBean(content?.content, RemarkCacheBean::class.java)
            //题干区没有创建imageCacheBean
            val remarkCache = RemarkFactory.generateRemarkCache(remarkCacheBean)
            remarkDataList.add(remarkCache)
        }
        return remarkDataList
    }
}
