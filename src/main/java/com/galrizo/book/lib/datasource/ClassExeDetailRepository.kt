/*
 * Loads class-exercise comments, stem answers, remarks and student answers from the network on the
 * IO scheduler, then enriches them with handwriting content from the remark source. Each method
 * starts with a ClassExeNetSource call. It then uses flatMap or map to feed ids collected from
 * that first response into a remarkDataNetSource sync. The synced content is either written back
 * into the response objects or used to build display beans. Answer lists are zipped with
 * typical-question flags, and comment lists are ordered and filtered by the assignment layout in
 * ClassExeUniversalListBean, which splits custom questions from ordinary and comprehensive ones.
 */
package com.galrizo.book.lib.datasource

import android.text.TextUtils
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ClassExeAnswerResponse
import com.galrizo.book.api.response.ClassExeCommentResponse
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.ClassRecordRemark
import com.galrizo.book.api.response.ClassroomRemarkResponse
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.api.response.RecordStemAnswerResponse
import com.galrizo.book.lib.datasource.bean.ExeAnswerBean
import com.galrizo.book.lib.datasource.bean.NoteWritingResponseWrapper
import com.galrizo.book.lib.datasource.bean.RecordExtraBean
import com.galrizo.book.lib.datasource.net.ClassExeNetSource
import com.galrizo.book.lib.datasource.net.ClassExeNetSourceImpl
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.utils.DataConvertUtils
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import okhttp3.ResponseBody
import java.util.Collections

/**
 * @desc 课程练习数据层实现类
 */
class ClassExeDetailRepository(
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val classExeNetSource: ClassExeNetSource,
    private val remarkDataNetSource: RemarkDataNetSource
) : ClassExeDetailDataSource {

    /**
     * Lazily created process-wide instance that wires the default scheduler provider and the
     * default network sources.
     */
    companion object {

        /**
         * Volatile so that a thread reading instance outside the lock sees a fully constructed
         * repository.
         */
        @Volatile
        private var instance: ClassExeDetailRepository? = null

        /**
         * Double-checked locking: the outer check skips the lock once the instance exists, and the
         * inner check stops two threads that both passed the outer check from building two
         * repositories.
         */
        fun getInstance(): ClassExeDetailRepository {
            if (instance == null) {
                synchronized(ClassExeDetailRepository::class.java) {
                    if (instance == null) {
                        instance = ClassExeDetailRepository(
                            SchedulerProvider.getInstance() as BaseSchedulerProvider,
                            ClassExeNetSourceImpl(),
                            RemarkDataNetSource.create()
                        )
                    }
                }
            }
            // Non-null here because either the outer check or the synchronized block has assigned
            // it.
            return instance!!
        }
    }

    override fun getClassExeComment(
        interactiveId: String?,
        universalBean: ClassExeUniversalListBean?
    ): Observable<List<RecordExtraBean>> {
        // A null bean or a null questionId falls back to an empty string for the request, and the
        // bean itself is still passed on unchanged to assembleCommentData.
        val questionId = universalBean?.questionId ?: ""
        // flatMap is needed because assembleCommentData makes a second network sync and returns an
        // Observable, not a list.
        return classExeNetSource.getClassExeComment(interactiveId, questionId)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap { t -> assembleCommentData(t, universalBean) }
    }

    override fun getClassExeStemAnswer(
        id: String?,
        questionId: String
    ): Observable<RecordStemAnswerResponse> {
        // Plain pass-through; only the subscription is moved onto the IO scheduler.
        return classExeNetSource.getClassExeStemAnswer(id, questionId)
            .subscribeOn(mSchedulerProvider.io())
    }

    override fun getClassExeRemarks(
        exeId: String,
        qsList: List<String>
    ): Observable<List<ClassroomRemarkResponse>> {
        // Two steps: fetch the remark list, then sync the content of every non-null remark id in
        // one call.
        return classExeNetSource.getClassExeRemarks(exeId, qsList)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap { response ->
                val list = response.mapNotNull { it.remark }
                // The sync result is a map keyed by the original remark value.
                remarkDataNetSource.syncContentListObservable(list)
                    .map { map ->
                        response.forEach {
                            // Each remark is replaced in place by its synced value, and entries
                            // the map does not contain keep their original value. The same list
                            // object is emitted again.
                            if (map[it.remark] != null) {
                                it.remark = map[it.remark]
                            }
                        }
                        response
                    }
            }
    }

    /**
     * Emits answers merged with handwriting remarks and each marked with its typical-collect flag.
     */
    override fun getExeAnswerInfo(
        exeId: String,
        questionId: String,
        qsList: List<String>,
        universalBean: ClassExeUniversalListBean?
    ): Observable<List<ExeAnswerBean>> {
        // mergeClassExeAnswer already syncs handwriting, so the zip below only pairs finished
        // answers with the typical flags.
        val answerObservable = mergeClassExeAnswer(exeId, questionId)
        val checkObservable = classExeNetSource.isTypicalCheck(qsList)
            .subscribeOn(mSchedulerProvider.io())

        // zip pairs the first emission of each source; if either source completes without
        // emitting, nothing reaches the map.
        return Observables.zip(answerObservable, checkObservable)
            .subscribeOn(mSchedulerProvider.io())
            .map { triple ->
                val answerResponseList = triple.first
                val typicalDataList = triple.second

                // 非自定义题按整题id匹配典型题标记，其它情况按子问题id匹配
                if (universalBean != null && !universalBean.isCusQuestion) {
                    for (typicalBean in typicalDataList) {
                        if (typicalBean.questionId == questionId) {
                            for (answerBean in answerResponseList) {
                                answerBean.isTypicalCollect = typicalBean.isTypical
                            }
                        }
                    }
                } else {
                    for (answerResponse in answerResponseList) {
                        for (typicalBean in typicalDataList) {
                            if (typicalBean.questionId == answerResponse.subQuestionId) {
                                answerResponse.isTypicalCollect = typicalBean.isTypical
                            }
                        }
                    }
                }
                // Conversion to display beans happens inside this map, so it runs on the thread
                // that emitted the zip result.
                assembleAnswerData(answerResponseList, universalBean)
            }
    }

    /**
     * Attaches synced handwriting records to answers whose answerImage carries a non-empty
     * answerHandwritingId.
     */
    private fun mergeClassExeAnswer(exeId: String, questionId: String):
            Observable<List<ClassExeAnswerResponse>> {
        return classExeNetSource.getClassExeAnswer(exeId, questionId)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap { response ->
                val list = arrayListOf<String>()
                for (bean in response) {
                    if (!TextUtils.isEmpty(bean.answerImage?.answerHandwritingId)) {
                        list.add(bean.answerImage?.answerHandwritingId!!)
                    }
                }
                // With no handwriting ids, the response is emitted directly and no sync request is
                // made.
                if (list.isNullOrEmpty()) {
                    Observable.just(response)
                } else {
                    remarkDataNetSource.syncList(list)
                        .map { remarks ->
                            for (remark in remarks) {
                                // Every answer sharing a synced record's id gets the same record
                                // as rawRemark, so duplicate ids are all filled.
                                for (answer in response) {
                                    if (!TextUtils.isEmpty(answer.answerImage?.answerHandwritingId)
                                        && answer.answerImage?.answerHandwritingId == remark.id
                                    ) {
                                        answer.rawRemark = remark
                                    }
                                }
                            }
                            response
                        }
                }
            }
    }

    /**
     * Builds display beans in the same order as the input, setting isChild and order from the
     * question kind. For custom questions every entry is a child, numbered 1, 2, 3. Otherwise a
     * comprehensive type is never a child and any other type is a child unless it comes first.
     * Order is zero-based when there are several entries: three answers get 0, 1, 2 and isChild
     * false, true, true. A single answer gets order 1.
     */
    fun assembleAnswerData(
        dataList: List<ClassExeAnswerResponse>,
        universalBean: ClassExeUniversalListBean?
    ): List<ExeAnswerBean> {

        val list = arrayListOf<ExeAnswerBean>()

        var i = 0
        for (response in dataList) {
            val exeAnswerBean = ExeAnswerBean(response)
            exeAnswerBean.universalBean = universalBean

            if (universalBean?.isCusQuestion == true) {
                exeAnswerBean.isChild = true
                exeAnswerBean.order = i + 1
            } else {
                val type = BookQuestionType.getType(response.subQuestionType)
                exeAnswerBean.isChild = if (type.isComprehensive) false else i > 0
                exeAnswerBean.order = if (dataList.size > 1) i else i + 1
            }
            list.add(exeAnswerBean)
            i++
        }
        return list
    }

    /**
     * Builds dataList in display order, syncs every remark url in one request, then turns each
     * entry into a RecordExtraBean. Entries with no non-empty handwriting are dropped.
     */
    private fun assembleCommentData(
        rawCommentList: List<ClassExeCommentResponse>,
        universalBean: ClassExeUniversalListBean?
    ): Observable<List<RecordExtraBean>> {

        // Keeps only the first comment without a questionId, which is the whole-question entry, at
        // the head of dataList; the break limits it to one.
        val dataList = arrayListOf<ClassExeCommentResponse>()
        for (bean in rawCommentList) {
            if (TextUtils.isEmpty(bean.questionId)) {
                dataList.add(bean)
                break
            }
        }

        /*
            * 如果是自定义题，数据的填充规则是从自定义题目中获取需要展示讲评的题目id，
            * 然后再在rawCommentList中获取该题目对应的Remark，最后填充进数据列表。
            */
        if (universalBean?.isCusQuestion == true) {
            // Follows the custom question's quesList order. Every raw comment with a matching id
            // is added, so duplicates are all kept.
            universalBean.classExeCusQuestion?.quesList?.forEach { question ->
                var isAdd = false
                rawCommentList.forEach { rawComment ->
                    if (question.questionId == rawComment.questionId) {
                        isAdd = true
                        dataList.add(rawComment)
                    }
                }
                // An id with no matching comment gets an otherwise empty placeholder. It yields no
                // handwriting and is dropped later, but it still advances the numbering counter in
                // the map below, so numbers stay aligned with quesList positions.
                if (!TextUtils.isEmpty(question.questionId) && !isAdd) {
                    val comment = ClassExeCommentResponse()
                    comment.questionId = question.questionId
                    dataList.add(comment)
                }
            }
        } else if (universalBean != null) {/*
            * 普通练习和综合题的填充规则：通过从布置数据中获取题目id，
            * 再到讲评数据中进行填充。
            *
            * 注意!!!
            * 填充讲评数据之前先根据remark的position进行排序，
            * 位置为STEM的remark移到最前。
            */
            universalBean.classExeQuestionBean?.sub_questions?.forEach { subQuestion ->
                rawCommentList.forEach { rawComment ->
                    if (subQuestion.question_id == rawComment.questionId) {
                        // Finds the last dataList entry already holding this questionId, so
                        // repeated comments for one sub question are merged rather than added
                        // twice.
                        var index = -1
                        dataList.forEachIndexed { i, comment ->
                            if (comment.questionId == rawComment.questionId) {
                                index = i
                            }
                        }
                        var temp: ClassRecordRemark
                        for (i in 0 until rawComment.remarks.size) {
                            // Each STEM remark is swapped into slot 0, mutating rawComment.remarks
                            // in place. With several STEM remarks the last one ends first: [A,
                            // STEM1, STEM2] becomes [STEM1, A, STEM2] and then [STEM2, A, STEM1].
                            if (rawComment.remarks[i].position == "STEM") {
                                temp = rawComment.remarks[0]
                                rawComment.remarks[0] = rawComment.remarks[i]
                                rawComment.remarks[i] = temp
                            }
                        }

                        if (index >= 0) {
                            dataList[index].remarks.addAll(rawComment.remarks)
                        } else {
                            dataList.add(rawComment)
                        }
                    }
                }
            }
        }

        // Synced records are later matched by id against remark.url, so the url values serve as
        // the ids to sync.
        val list = arrayListOf<String>()
        dataList.forEach { response ->
            response.remarks.forEach { remark ->
                list.add(remark.url)
            }
        }
        return remarkDataNetSource.syncList(list)
            .map { rawData ->
                val targetList = arrayListOf<RecordExtraBean>()
                // For a custom question, order counts every entry including the title and
                // placeholders, and hasTitle subtracts one once the title has been seen. For the
                // list title, q1, q2, the labels are "(1)." and "(2)."; with no title, q1 is
                // "(1).". Every label uses the custom question's single questionType.
                if (universalBean != null && universalBean.isCusQuestion) {
                    var order = 0
                    var hasTitle = false
                    for (response in dataList) {
                        order++
                        val extraBean = RecordExtraBean()
                        if (TextUtils.isEmpty(response.questionId)) {
                            hasTitle = true
                            extraBean.rawBitmap =
                                Collections.singletonList(universalBean.classExeCusQuestion?.content)
                        } else {
                            extraBean.tipText = "(${if (hasTitle) order - 1 else order})." +
                                    BookQuestionType.getType(universalBean.classExeCusQuestion?.questionType).getName()
                        }

                        // Each matching, non-empty record is wrapped with its remark's position
                        // and version. A record referenced by two remarks is added twice.
                        for (remark in response.remarks)
                            for (rawWritingResponse in rawData) {
                                if (remark.url == rawWritingResponse.id && !isHandWritingEmpty(
                                        rawWritingResponse
                                    )
                                ) {
                                    extraBean.noteWritingResponse.add(
                                        NoteWritingResponseWrapper(
                                            rawWritingResponse, remark.position, remark.version
                                        )
                                    )
                                }
                            }
                        // The title entry is kept only when its own remarks carry writing, even
                        // though its content image was already set.
                        if (!isHandWritingEmpty(extraBean.noteWritingResponse)) {
                            targetList.add(extraBean)
                        }
                    }
                    /*
                    * 普通习题和综合题的数据填充规则：
                    * 通过universalBean分别从当中获取每张图片对应的手写批注，然
                    * 后以此为依据填充到RecordExtraBean当中，其中普通习题题目切
                    * 图只有一张，而综合题则拥有多张切图，因此综合题的所有子问
                    * 题将会分配到多个RecordExtraBean当中，而题型Title的分配规
                    * 则：第一个子问题对应的题型将作为整个综合题的题型，其它问题
                    * 将作为当前当前问题的题型。
                    */
                } else {
                    // Ordinary and comprehensive questions. Here the outer loop runs over the sync
                    // result, so wrappers follow rawData order, not remark order.
                    for (response in dataList) {
                        val extraBean = RecordExtraBean()
                        for (rawWritingResponse in rawData) {
                            for (remark in response.remarks) {
                                if (remark.url == rawWritingResponse.id && !isHandWritingEmpty(
                                        rawWritingResponse
                                    )
                                ) {
                                    extraBean.noteWritingResponse.add(
                                        NoteWritingResponseWrapper(
                                            rawWritingResponse, remark.position, remark.version
                                        )
                                    )
                                }
                            }
                        }

                        // Finds this entry's position among the sub questions. The title entry has
                        // an empty questionId, so it normally gets no label and no stem images.
                        universalBean?.classExeQuestionBean?.sub_questions?.forEachIndexed { index, data ->
                            if (data.question_id == response.questionId) {
                                if (index == 0) {
                                    var hasStem = false
                                    for (data in extraBean.noteWritingResponse) {
                                        // Stem images are attached when any wrapper is positioned
                                        // on the STEM or has version 0.
                                        if (data.position == "STEM" || data.version == 0)
                                            hasStem = true
                                    }
                                    if (hasStem) {
                                        // The first sub question's bean receives the stem images
                                        // of all sub questions, because a comprehensive question
                                        // spreads one stem over several images.
                                        universalBean?.classExeQuestionBean?.sub_questions?.forEach { subData ->
                                            if (!subData.stem_image.isNullOrEmpty())
                                                extraBean.rawBitmap.addAll(subData.stem_image!!)
                                        }
                                    }
                                    extraBean.tipText = BookQuestionType.getType(data.question_type).getName()
                                } else {
                                    // Later sub questions are labelled with their index when there
                                    // are several, for example "(2).Name" for index 2.
                                    if (universalBean?.classExeQuestionBean?.sub_questions?.size ?: 0 > 1) {
                                        extraBean.tipText = "(" + index + ")." +
                                                BookQuestionType.getType(data.question_type).getName()
                                    } else {
                                        extraBean.tipText = BookQuestionType.getType(data.question_type).getName()
                                    }
                                }
                            }
                        }

                        //去除没有手写批注的记录
                        var isHasValue = false
                        // The entry is kept when at least one wrapper's parsed note content has a
                        // non-empty content value.
                        for (wrapper in extraBean.noteWritingResponse) {
                            if (!isHandWritingEmpty(wrapper.noteWritingResponse)) {
                                isHasValue = true
                            }
                        }
                        if (isHasValue) {
                            targetList.add(extraBean)
                        }
                    }
                }
                targetList
            }
    }

    /**
     * Returns true for a null list, an empty list, or when every wrapper's parsed content is null
     * or has only null or empty content entries. One non-empty content makes it false.
     */
    private fun isHandWritingEmpty(responseWrapperList: List<NoteWritingResponseWrapper>?): Boolean {
        if (responseWrapperList == null) {
            return true
        } else {
            var isEmpty = true
            for (wrapper in responseWrapperList) {
                val noteContentList =
                    DataConvertUtils.getNoteContentList(wrapper.noteWritingResponse.content)
                if (noteContentList != null) {
                    for (contentBean in noteContentList) {
                        val content = contentBean.content
                        if (content != null && content.isNotEmpty()) {
                            isEmpty = false
                        }
                    }
                }
            }
            return isEmpty
        }
    }

    /**
     * Returns true for a null response, a null or empty parsed content list, or when every content
     * entry is null or empty.
     */
    private fun isHandWritingEmpty(response: NoteWritingResponse?): Boolean {
        if (response == null) {
            return true
        } else {
            val noteContentList = DataConvertUtils.getNoteContentList(response.content)
            if (noteContentList != null && noteContentList.isNotEmpty()) {
                var isEmpty = true
                for (contentBean in noteContentList) {
                    val content = contentBean.content
                    if (content != null && content.isNotEmpty()) {
                        isEmpty = false
                    }
                }
                return isEmpty
            }
        }
        return true
    }

    /**
     * Forwards the DTO unchanged; unlike the other methods, no subscribeOn is added here.
     */
    override fun doTypicalCheck(typicalQuestionCreatedDTO: TypicalQsCheckDto): Observable<ResponseBody> {
        return classExeNetSource.doTypicalCheck(typicalQuestionCreatedDTO)
    }

}
