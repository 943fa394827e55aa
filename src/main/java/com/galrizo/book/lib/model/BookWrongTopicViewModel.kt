/*
 * Loads, merges, saves and submits the answer details and handwritten notes behind one
 * wrong-question or topic-question screen, and reports the results to the UI through
 * SingleLiveEvent fields. getNewAnswerDetail reads the local cache first. When there is a network
 * connection, it fetches the server copy and compares it with the cache through needUpdate. It
 * then reuses the cached notes or batch-fetches note bodies by id and attaches them with
 * assembleAnswerById, and saves the result. saveNote runs the other way: it serializes changed
 * pages and stem remarks, saves locally, uploads the handwriting, writes the returned ids back,
 * and submits them. Both flows read and write the response held in netAnswerResponse, so saveNote
 * depends on a prior load having filled it.
 */
package com.galrizo.book.lib.model

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils

import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.AdditionNoteVo
import com.galrizo.book.api.request.PracticeAddtionListVo
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.Content
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.api.response.NetAnswerResponse
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.api.response.Position
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookStemDTOBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.ReDrawPathDataSource
import com.galrizo.book.lib.datasource.ReDrawPathRepository
import com.galrizo.book.lib.datasource.bean.AnswerDetail
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.net.BookQuestionDetailNetSourceImpl
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.galrizo.svg.ContainerRect
import com.zennevo.base.notepad.SignaturePath
import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

import retrofit2.Response

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 错题详情的viewModel
 */
class BookWrongTopicViewModel(
    application: Application,
    val mSchedulerProvider: BaseSchedulerProvider
) : BaseViewModel(application), DataBuriedPointListener {

    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.getLogName())

    /**
     * Server source for question details, re-draw submission, mastered status and deletion; the
     * load flow picks its fetch endpoint by question type.
     */
    val bookQuestionDetailNetSource = BookQuestionDetailNetSourceImpl()
    /**
     * Local store of NetAnswerResponse; both flows read or write the cached response through it.
     */
    private val reDrawPathDataSource: ReDrawPathDataSource = ReDrawPathRepository()
    /**
     * Remote source for note bodies: syncList fetches them by id and addHandwriting uploads new
     * ones.
     */
    private val mNoteContentSource: RemarkDataNetSource =
        RemarkDataNetSource.create()

    /**
     * Set to false when a load or save fails with any error other than unauthorized.
     */
    private val loadResult = SingleLiveEvent<Boolean>()
    /**
     * Holds the last loaded response. saveAnswerInfo reads and mutates this value, so it also
     * serves as shared state between loading and saving.
     */
    private val netAnswerResponse = SingleLiveEvent<NetAnswerResponse>()
    /**
     * Set to true after a successful delete.
     */
    private val reMoveEvent = SingleLiveEvent<Boolean>()
    /**
     * Set to true after the mastered status is changed successfully.
     */
    private val changeMasted = SingleLiveEvent<Boolean>()

    /**
     * 获取题目详情
     * useLocal 无更新时是否使用本地数据
     */
    @SuppressLint("CheckResult")
    fun getNewAnswerDetail(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        type: ExeBookQuestionType.Type,
        wrongQuestionId: String,
        dataChangeTime: String,
        useLocal: Boolean = true
    ) {

        logger.info("试题ID:" + wrongQuestionId + ",试题类型:" + type.typeName)
        // Always starts from the local cache, keyed by id, change time and type name, so that an
        // offline device still gets data and so that needUpdate has a local copy to compare with.
        reDrawPathDataSource.getQuestionAnswerInfo(wrongQuestionId, dataChangeTime, type.typeName)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .flatMap { localData: NetAnswerResponse ->
                if (!NetworkUtils.iConnected(getApplication<Application>())) {
                    // Without a connection, the cached copy is emitted as is and no server call or
                    // save happens.
                    logger.error("网络未连接，错题详情使用本地数据")
                    return@flatMap Observable.just(localData)
                } else {
                    // Wrong questions and topic questions use different detail endpoints; both
                    // branches then run the same merge-or-refetch logic.
                    if (type == ExeBookQuestionType.Type.WRONG_QUESTION) {
                        bookQuestionDetailNetSource.getQuestionAnswerInfo(wrongQuestionId)
                            .subscribeOn(mSchedulerProvider.io())
                            .flatMap { answerResponse: NetAnswerResponse ->
                                // 判断是否需要更新,
                                if (useLocal) {
                                    // Reuse path: only when the caller allows local data and
                                    // needUpdate finds no change. With useLocal false, the note
                                    // bodies are always fetched again.
                                    if (!needUpdate(answerResponse, localData)) {
                                        logger.info("试题详情，使用本地数据")
                                        // Copies cached notes into the fresh server response.
                                        // Histories are matched by non-empty businessId and,
                                        // inside them, question answers by non-empty stemId.
                                        // Entries with no match keep the server's values.
                                        for (history in answerResponse.historyQuestionAnswerList) {
                                            for (localHistory in localData.historyQuestionAnswerList) {
                                                if (!TextUtils.isEmpty(history.businessId)
                                                    && history.businessId == localHistory.businessId
                                                ) {
                                                    for (questionAnswer in history.questionAnswers) {
                                                        for (localQuestionAnswer in localHistory.questionAnswers) {
                                                            if (!TextUtils.isEmpty(questionAnswer.stemId)
                                                                && questionAnswer.stemId == localQuestionAnswer.stemId
                                                            ) {
                                                                // Both additionNotes and answers come from the
                                                                // cache, because the cache already holds assembled
                                                                // note contents that the server response lacks.
                                                                questionAnswer.additionNotes =
                                                                    localQuestionAnswer.additionNotes
                                                                questionAnswer.answers =
                                                                    localQuestionAnswer.answers
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        logger.info("试题详情，使用本地数据1")
                                        // Stem notes are taken wholesale from the cache, with no
                                        // per-item matching.
                                        answerResponse.additionStemNotes =
                                            localData.additionStemNotes
                                        // The merged server response is saved back, so the cache
                                        // also picks up any server-side fields that were not
                                        // copied over.
                                        return@flatMap reDrawPathDataSource.saveQuestionAnswerInfo(
                                            answerResponse
                                        )
                                    }
                                }
                                // Refetch path: reached when useLocal is false or needUpdate
                                // returned true.
                                logger.info("试题详情，重新拉取数据")
                                // 签名ID集合，一次笔记，批量拉取
                                var answerIds = getAnswerIds(answerResponse)
                                // Three id groups: answer handwriting with neither an inline note
                                // nor a URL, the second-pass notes of each answer, and the stem
                                // notes.
                                var reNoteIds = getReNoteIds(answerResponse)
                                var stemNoteIds = getQuestionStemNoteIds(answerResponse)
                                // Fetches the three groups together and waits for all three.
                                // Results are matched to entries by id in assembleAnswerById, not
                                // by position, so the order within each list does not matter.
                                return@flatMap Observables.zip(
                                    mNoteContentSource.syncList(answerIds),
                                    mNoteContentSource.syncList(reNoteIds),
                                    mNoteContentSource.syncList(stemNoteIds)
                                )
                                    .subscribeOn(mSchedulerProvider.io())
                                    .flatMap { triple ->
                                        //再取数据
                                        //获取笔记信息
                                        assembleAnswerById(
                                            answerResponse,
                                            triple.first,
                                            triple.second,
                                            triple.third
                                        )
                                        // The response is mutated in place by assembleAnswerById
                                        // and then cached; the saved value is what reaches the
                                        // subscriber.
                                        reDrawPathDataSource.saveQuestionAnswerInfo(answerResponse)
                                    }
                            }
                    } else {
                        // Topic-question branch; it repeats the wrong-question logic against the
                        // topic endpoint.
                        bookQuestionDetailNetSource.getTopicQuestionAnswerInfo(wrongQuestionId)
                            .subscribeOn(mSchedulerProvider.io())
                            .flatMap { answerResponse: NetAnswerResponse ->
                                // 判断是否需要更新
                                if (useLocal) {
                                    // Same no-change check and cache merge as the wrong-question
                                    // branch.
                                    if (!needUpdate(answerResponse, localData)) {
                                        logger.info("试题详情，使用本地数据")
                                        for (history in answerResponse.historyQuestionAnswerList) {
                                            for (localHistory in localData.historyQuestionAnswerList) {
                                                if (!TextUtils.isEmpty(history.businessId)
                                                    && history.businessId == localHistory.businessId
                                                ) {
                                                    for (questionAnswer in history.questionAnswers) {
                                                        for (localQuestionAnswer in localHistory.questionAnswers) {
                                                            if (!TextUtils.isEmpty(questionAnswer.stemId)
                                                                && questionAnswer.stemId == localQuestionAnswer.stemId
                                                            ) {
                                                                questionAnswer.additionNotes =
                                                                    localQuestionAnswer.additionNotes
                                                                questionAnswer.answers =
                                                                    localQuestionAnswer.answers
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        logger.info("试题详情，使用本地数据1")
                                        answerResponse.additionStemNotes =
                                            localData.additionStemNotes
                                        return@flatMap reDrawPathDataSource.saveQuestionAnswerInfo(
                                            answerResponse
                                        )
                                    }
                                }
                                logger.info("试题详情，重新拉取数据")
                                // Same three id groups as the wrong-question branch.
                                var answerIds = getAnswerIds(answerResponse)
                                var reNoteIds = getReNoteIds(answerResponse)
                                var stemNoteIds = getQuestionStemNoteIds(answerResponse)
                                // Same batch fetch and assembly as the wrong-question branch,
                                // followed by a save.
                                return@flatMap Observables.zip(
                                    mNoteContentSource.syncList(answerIds),
                                    mNoteContentSource.syncList(reNoteIds),
                                    mNoteContentSource.syncList(stemNoteIds)
                                )
                                    .subscribeOn(mSchedulerProvider.io())
                                    .flatMap { triple ->
                                        //再取数据
                                        //获取笔记信息
                                        assembleAnswerById(
                                            answerResponse,
                                            triple.first,
                                            triple.second,
                                            triple.third
                                        )
                                        reDrawPathDataSource.saveQuestionAnswerInfo(answerResponse)
                                    }
                            }
                    }
                }
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ response: NetAnswerResponse? ->
                netAnswerResponse.value = response
                // Observers of getNetAnswerResponse receive the final merged or assembled
                // response.
                logger.info("获取作答详情成功")
            }, { e: Throwable ->
                logger.error("获取作答详情出错" + e.message)
                // Unauthorized errors post no message and leave loadResult untouched. Error code
                // 10000 gets its own message, and every other failure gets the generic retry
                // message.
                if ((e as? NetException)?.errorCode != HttpStatus.UNAUTHORIZED.value()) {

                    if ((e as? NetException)?.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }

                    loadResult.value = false
                }
                // Posted on every error, unauthorized included, so a failed load closes the
                // screen.
                finishLiveData.value = true
            })
    }

    /**
     * 判断本地数据和远端数据是否一致
     */
    private fun needUpdate(
        netResponse: NetAnswerResponse,
        localResponse: NetAnswerResponse
    ): Boolean {
        // Returns true when the server copy differs from the cache; any exception thrown during
        // the comparison also counts as a change.
        try {
            // An empty questionId is taken to mean that nothing has been cached yet.
            if (TextUtils.isEmpty(localResponse.questionId)) {
                logger.debug("试题详情-无本地数据-更新")
                return true
            }
            // A stem-note change counts only when the server time is positive. For example, server
            // 0 and local 5 gives no update, while server 7 and local 5 gives one.
            if (netResponse.additionStemNote.updateTime > 0L && netResponse.additionStemNote.updateTime != localResponse.additionStemNote.updateTime) {
                logger.debug("试题详情-题干数据变更-更新")
                return true
            }


            var historyQuestionAnswerList = netResponse.historyQuestionAnswerList
            val localHistoryList = localResponse.historyQuestionAnswerList
            // A different number of histories forces an update before the pairwise walk begins.
            if (historyQuestionAnswerList.size != localHistoryList.size) {
                logger.debug("试题详情-history变更-更新")
                return true
            }
            // Walks the server histories by index and compares businessId and then each question
            // answer's updateTime. Only the server's entries are walked, so a local history with
            // extra question answers does not force an update by itself. Example: history 1, item
            // 0, with updateTime 5 on the server and 4 locally returns true.
            historyQuestionAnswerList.forEachIndexed { i, history ->
                if (i > localHistoryList.size - 1 || history.businessId != localHistoryList[i].businessId) {
                    logger.debug("试题详情-businessId变更-更新")
                    return true
                }
                history.questionAnswers.forEachIndexed { j, questionAnswer ->
                    if (j > localHistoryList[i].questionAnswers.size - 1 || questionAnswer.updateTime != localHistoryList[i].questionAnswers[j].updateTime) {
                        logger.debug("试题详情-试题二次笔记变更-更新")
                        return true
                    }
                }
            }

            // Reached only when every compared field matched.
            return false
        } catch (e: Exception) {
            return true
        }
    }


    /**
     * 获取 q 签名ID
     */
    private fun getAnswerIds(
        answerResponse: NetAnswerResponse,
    ): List<String> {
        // Collects the answer values whose handwriting must be fetched by id; answers that carry
        // an inline note or a URL are skipped.
        var idList = arrayListOf<String>()
        answerResponse.historyQuestionAnswerList.forEach { answer ->
            answer.questionAnswers.forEach { questionAnswer ->
                questionAnswer.answers.forEach { rawAnswer ->
                    if (!rawAnswer.hasAnswerNote() && !rawAnswer.hasAnswerUrl()) {
                        idList.add(rawAnswer.answer)
                    }
                }
            }
        }
        return idList
    }

    /**
     * 获取二次笔记签名ID
     */
    private fun getReNoteIds(
        answerResponse: NetAnswerResponse,
    ): List<String> {
        // Every second-pass note contributes its content field as the id, with no filtering.
        var idList = arrayListOf<String>()
        answerResponse.historyQuestionAnswerList.forEach { answer ->
            answer.questionAnswers.forEach { questionAnswer ->
                questionAnswer.additionNotes.forEach { rawAnswer->
                    idList.add(rawAnswer.content)
                }
            }
        }
        return idList
    }


    /**
     * 获取题干二次笔记签名ID
     */
    private fun getQuestionStemNoteIds(
        answerResponse: NetAnswerResponse,
    ): List<String> {
        // Every stem note contributes its content field as the id.
        var idList = arrayListOf<String>()
        answerResponse.additionStemNotes.forEach { rawAnswer->
            idList.add(rawAnswer.content)
        }

        return idList
    }

    /**
     * 保存二次作答提交二次笔记
     */
    @SuppressLint("CheckResult")
    fun saveNote(
        type: ExeBookQuestionType.Type,
        wrongQuestionId: String,
        stemData: List<BookQuestionBeadWrapper>,
        currentPage: Int,
        answer: List<AnswerDetail>,
        isPathChanged: Boolean,
        showLoad: Boolean = true,
        needClose: Boolean = false
    ) {
        // The loading indicator is optional. It is hidden on every exit path below.
        if (showLoad) {
            setLoadingLiveData(true, "数据保存中···", false)
        }
        logger.info("笔记是否更改：" + isPathChanged)
        // Nothing was drawn, so no save or network call is made; the screen is closed only if the
        // caller asked for it.
        if (!isPathChanged) {
            setLoadingLiveData(false, false)
            if (needClose) {
                finishLiveData.value = true
            }
            return
        }
        // Every handwriting body to upload goes into this single list. The positions recorded
        // below index both this list and the id list returned by the upload.
        var noteWritingList = ArrayList<NoteWritingBody>()
        //需要更新的卷子笔迹位置
        var noteUpdatePos = HashMap<Int, MutableList<Pair<Int, Int>>>()
        //更新作答的的笔迹
        for (i in answer.indices) {
            // Both branches produce the same bodies. The E-ink branch treats a missing page as
            // empty paths, while the other branch requires each page to be present.
            if (MacUtil.isEink()) {
                for (y in 0..(answer[i].getAllPage().size - 1)) {

                    // The changed flag belongs to the whole answer detail, so once it is set every
                    // page of that detail is re-uploaded.
                    if (answer[i].isPathChange) {
                        var tempNoteList = noteUpdatePos[i] ?: ArrayList()
                        var paths: ArrayList<SignaturePath> = answer[i].getAllPage()[y] ?: arrayListOf()

                        noteWritingList.add(
                            createNoteWritingBody(
                                paths,
                                answer[i].padWh[y]?.padW?:0,
                                answer[i].padWh[y]?.padH?:0
                            )
                        )
                        // Records (page index, position in noteWritingList). Example: detail 0
                        // with two changed pages appended at positions 0 and 1 gives noteUpdatePos
                        // {0: [(0,0),(1,1)]}.
                        tempNoteList.add(Pair(y, noteWritingList.size - 1))
                        noteUpdatePos[i] = tempNoteList
                    }
                }

                // Runs for every detail, changed or not. It stores the serialized pages in
                // additionNotes and appends notes for missing pages, which guarantees that the
                // additionNotes[page] lookup in the upload step has an entry.
                updateAndroidLocalAddtionNote(answer[i])

            } else {

                for (y in 0..(answer[i].getAllPage().size - 1)) {

                    if (answer[i].isPathChange) {
                        var tempNoteList = noteUpdatePos[i] ?: ArrayList()

                        var paths = answer[i].getAllPage()[y]!!

                        noteWritingList.add(
                            createNoteWritingBody(
                                paths,
                                answer[i].padWh[y]?.padW?:0,
                                answer[i].padWh[y]?.padH?:0
                            )
                        )
                        tempNoteList.add(Pair(y, noteWritingList.size - 1))
                        noteUpdatePos[i] = tempNoteList
                    }
                }

                updateAndroidLocalAddtionNote(answer[i])
            }
        }

        //更新题目的笔记
        var stemUpdatePos = HashMap<Int, Int>()
        // Every stem adds exactly one body, empty when it has no remarks, so each stem index maps
        // to one upload position. Only the first remark entry is used. Continuing the example, one
        // stem lands at position 2 and stemUpdatePos becomes {0: 2}.
        stemData.forEachIndexed { index, bookQuestionBeadWrapper ->
            val remarkCache = bookQuestionBeadWrapper.remarkCache
            var paths = arrayListOf<SignaturePath>();

            if (remarkCache == null) {
                noteWritingList.add(createNoteWritingBody(paths,0,0))
            } else if (!remarkCache.isEmpty()) {
                remarkCache[0]?.remarkList?.forEach { path ->
                    paths.add(path)
                }
                noteWritingList.add(
                    createNoteWritingBody(
                        paths,
                        remarkCache[0]?.containerRect?.width ?: 0,
                        remarkCache[0]?.containerRect?.height ?: 0
                    )
                )
            } else {
                noteWritingList.add(createNoteWritingBody(paths, 0, 0))
            }
            stemUpdatePos[index] = noteWritingList.size - 1
            logger.info("更新题干的位置" + stemUpdatePos[index])
        }

        //保存最新的结果列表
        var tempStemList = ArrayList<AddtionNote>()
        // Builds the stem notes in the stem region with the serialized body as contentValue. Their
        // content ids are filled in after the upload.
        stemUpdatePos.forEach { entry ->
            if (noteWritingList.size > entry.value) {
                var additionNote = AddtionNote()
                additionNote.contentType = "HANDWRITING_URL"
                additionNote.hasContent = true
                additionNote.order = 0
                additionNote.position = Position()
                additionNote.position.region = ContentRegion.STEM_REGION.name
                additionNote.contentValue =
                    noteWritingList[entry.value].content ?: ""
                tempStemList.add(additionNote)
            }
        }
        // Order of steps: cache locally, upload all bodies, write the returned ids into the notes,
        // then submit. A failure at any step skips the steps after it and goes to the error
        // handler.
        saveAnswerInfo(tempStemList, currentPage, answer)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap {
                // The upload is keyed by the first answer detail's UUID. The returned ids are read
                // by position, matching noteWritingList.
                return@flatMap updateNoteContent(answer[0]!!.getUUId(), noteWritingList)
                    .subscribeOn(mSchedulerProvider.io())
            }
            .flatMap { sourceId ->
                var noteUpdateVos = ArrayList<AdditionNoteVo>()
                // In the example, ids [a, b, c] set additionNotes[0].content to a and
                // additionNotes[1].content to b on detail 0; one AdditionNoteVo is built per
                // changed detail.
                noteUpdatePos.forEach { addtionEntry ->
                    var answerDetail = answer[addtionEntry.key]
                    for (i in addtionEntry.value) {
                        answerDetail.questionAnswer!!.additionNotes[i.first].content =
                            sourceId[i.second]
                    }
                    val questionAnswer = answerDetail.questionAnswer!!
                    var noteUpdateVo = createNoteUpdateVO(
                        questionAnswer.businessId,
                        questionAnswer.questionId,
                        questionAnswer.stemId,
                        questionAnswer.additionNotes
                    )
                    noteUpdateVos.add(noteUpdateVo)
                }
                // Stem 0 at position 2 takes id c, written into the stem note at that stem's index
                // in tempStemList. The size checks skip entries when fewer ids came back than
                // expected.
                stemUpdatePos.forEach { stemEntry ->
                    if (sourceId.size > stemEntry.value) {
                        if (tempStemList.size > stemEntry.key) {
                            tempStemList[stemEntry.key].content =
                                sourceId[stemEntry.value]
                        }

                        logger.info("题干" + stemEntry.key + "位置" + stemEntry.value + ",id" + sourceId[stemEntry.value])
                    }
                }
                submitReDrawData(
                    type,
                    tempStemList,
                    wrongQuestionId,
                    noteUpdateVos
                )
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ response: Response<Void> ->
                logger.info("提交二次笔记成功")
                // Clears the flag once the pages are submitted, so the next save does not resend
                // unchanged pages.
                noteUpdatePos.keys.forEach { answer[it].isPathChange = false }
                // The screen is closed only after a successful submit, or on error, and only when
                // needClose is set.
                setLoadingLiveData(false, false)
                if (needClose) {
                    finishLiveData.value = true
                }
            }, { e: Throwable ->
                logger.info("提交二次笔记出错" + e.message)
                setLoadingLiveData(false, false)
                // Unlike the load path, only error code 10000 shows a message here; other failures
                // just set loadResult to false. Unauthorized errors do neither.
                if ((e as? NetException)?.errorCode != HttpStatus.UNAUTHORIZED.value()) {

                    if ((e as? NetException)?.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    }

                    loadResult.value = false
                }
                if (needClose) {
                    finishLiveData.value = true
                }
            })
    }

    private fun saveAnswerInfo(
        tempStemList: List<AddtionNote>,
        currentPage: Int,
        answer: List<AnswerDetail>
    ): Observable<NetAnswerResponse> {

        // Mutates the loaded response in place. currentPage indexes the history list, and within
        // that history each question answer whose stemId matches a detail takes that detail's
        // additionCache.
        netAnswerResponse.value?.let {
            if (!it.historyQuestionAnswerList.isNullOrEmpty() && it.historyQuestionAnswerList.size > currentPage) {
                val questionAnswers = it.historyQuestionAnswerList[currentPage].questionAnswers
                for (i in 0 until questionAnswers.size) {
                    answer.forEach { detail ->
                        if (detail.questionAnswer?.stemId == questionAnswers[i].stemId) {
                            questionAnswers[i].additionNotes = detail.additionCache
                        }
                    }
                }
            }
            // Stem notes are replaced wholesale with the newly built list, whose ids are still
            // unset at this point.
            it.additionStemNotes = tempStemList.toMutableList()
        }
        // Saves the current response even when the history index was out of range, in which case
        // only the stem notes changed.
        return reDrawPathDataSource.saveQuestionAnswerInfo(netAnswerResponse.value).map { it!! }
    }


    /**
     * 本地保存笔迹
     */
    private fun updateAndroidLocalAddtionNote(detail: AnswerDetail) {
        // One NoteContent object is shared across pages. A page whose note has no parsable local
        // content, or whose note content starts with "https", reuses the object from the previous
        // page with its paths and size overwritten.
        var noteContent: NoteContent = NoteContent()
        for (i in 0..(detail.getAllPage().size - 1)) {


            val questionAnswer = detail.questionAnswer!!
            // An existing note for this page gets its serialized contentValue updated in place.
            if (i < questionAnswer.additionNotes.size) {
                var addtionNote = questionAnswer.additionNotes[i]
                if (addtionNote.contentValue.length > 0 && addtionNote.contentValue != "null" && !addtionNote.content.startsWith(
                        "https"
                    )
                ) {
                    // Starts from the stored JSON so that any fields of NoteContent not
                    // overwritten below are kept.
                    noteContent =
                        GsonUtils.toBean(addtionNote.contentValue, NoteContent::class.java)!!
                }
                noteContent.content = detail.getAllPage()[i] ?: arrayListOf()
                noteContent.containerRect =
                    ContainerRect(detail.padWh[i]?.padW ?: 0, detail.padWh[i]?.padH ?: 0)
                addtionNote.contentValue = GsonUtils.toGsonString(noteContent)!!

            } else {
                // No note exists for this page yet, so a new answer-region handwriting note is
                // appended. Pages are walked in ascending order, so after the loop additionNotes
                // holds at least one entry per page.
                noteContent.content = detail.getAllPage()[i] ?: arrayListOf()
                noteContent.containerRect =
                    ContainerRect(detail.padWh[i]?.padW ?: 0, detail.padWh[i]?.padH ?: 0)

                var addtionNotes = questionAnswer.additionNotes
                var addtionNote = AddtionNote()
                addtionNote.contentType = "HANDWRITING_URL"
                addtionNote.hasContent = true
                addtionNote.order = 0
                addtionNote.position = Position()
                addtionNote.position.region = ContentRegion.ANSWER_REGION.name
                addtionNote.contentValue = GsonUtils.toGsonString(noteContent)!!
                addtionNotes.add(addtionNote)
            }

        }

    }

    /**
     * 提交二次笔记
     */
    private fun submitReDrawData(
        type: ExeBookQuestionType.Type,
        tempStemList: List<AddtionNote>,
        wrongQuestionId: String,
        practiceAdditionList: List<AdditionNoteVo>
    ) = bookQuestionDetailNetSource.submitReDrawData(
        type,
        wrongQuestionId,
        PracticeAddtionListVo().apply {
            // The request carries both the stem notes and the per-answer note lists, each copied
            // into a new list.
            additionStemNotes = tempStemList.toMutableList()
            questionAdditionList = practiceAdditionList.toMutableList()
        }
    ).subscribeOn(mSchedulerProvider.io())
        .observeOn(mSchedulerProvider.ui())


    /**
     * 更新笔记内容
     */
    private fun updateNoteContent(
        answerId: String,
        noteWritingList: List<NoteWritingBody>
    ) = mNoteContentSource.addHandwriting(answerId, noteWritingList)

    /**
     * 更新笔迹内容
     */
    private fun createNoteUpdateVO(
        businessId: String,
        questionId: String,
        stemId: String,
        addtionList: List<AddtionNote>
    ): AdditionNoteVo {
        // Packs one answer's identifiers and its full note list, copied, into the submission item.
        return AdditionNoteVo().apply {
            this.businessId = businessId
            this.questionId = questionId
            this.stemId = stemId
            this.additionNotes = addtionList.toMutableList()
        }
    }

    /**
     * Serializes the paths and the pad size as NoteContent JSON, which becomes the body of one
     * upload entry.
     */
    private fun createNoteWritingBody(
        paths: ArrayList<SignaturePath>,
        w: Int,
        h: Int
    ): NoteWritingBody {
        // Width and height are 0 when the pad size is unknown or the stem has no remarks.
        logger.info("保存笔迹，w = ${w}, h = ${h}")
        return NoteWritingBody(Gson().toJson(NoteContent(paths, ContainerRect(w, h))))
    }

    /**
     * 组合答案相关笔记
     */
    private fun assembleAnswerById(
        answerResponse: NetAnswerResponse,
        noteWritingResponse: List<NoteWritingResponse>,
        reDrawWritingResponse: List<NoteWritingResponse>,
        stemWritingResponse: List<NoteWritingResponse>
    ) {
        // Answers stored as URLs need no fetched body; each gets a synthetic note info holding one
        // image with that URL.
        answerResponse.historyQuestionAnswerList.forEach { answer ->
            answer.questionAnswers.forEach { questionAnswer ->
                questionAnswer.answers.forEach { rawAnswer ->
                    if (rawAnswer.hasAnswerUrl()) {
                        // The empty id and content mark this note info as built locally rather
                        // than fetched.
                        var answerWritingResponse = NoteWritingResponse("", "")
                        var imageRaw = ImageRaw()
                        imageRaw.url = rawAnswer.answer
                        answerWritingResponse.images.add(imageRaw)
                        rawAnswer.noteInfo = answerWritingResponse
                    }
                }
            }
        }

        /*
         * 组合作答笔记
         */
        noteWritingResponse.forEach { writingResponse ->
            answerResponse.historyQuestionAnswerList.forEach { answer ->
                answer.questionAnswers.forEach { questionAnswer ->
                    questionAnswer.answers.forEach { rawAnswer ->
                        if (!rawAnswer.hasAnswerNote() && !rawAnswer.hasAnswerUrl() && rawAnswer.answer == writingResponse.id) {
                            // A fetched body without images is turned into one image built from
                            // its parsed NoteContent: size from the container, the raw JSON as
                            // content, and the same id. If parsing returns null, the note info is
                            // still attached without an image.
                            if (writingResponse.images.isEmpty()) {
                                //本地笔记
                                var rawNoteContent =
                                    DataConvertUtils.getNoteContent(writingResponse?.content)
                                if (rawNoteContent != null) {
                                    var imageRaw = ImageRaw()
                                    imageRaw.width = rawNoteContent.containerRect.width
                                    imageRaw.height = rawNoteContent.containerRect.height
                                    imageRaw.rawContent = writingResponse?.content ?: ""
                                    imageRaw.id = writingResponse?.id ?: ""
                                    writingResponse.images.add(imageRaw)
                                }
                            }
                            // Every answer whose value equals the fetched id shares this same
                            // response object.
                            rawAnswer.noteInfo = writingResponse
                        }
                    }
                }
            }
        }

        // Second-pass notes without an inline note match by content id. They take the fetched JSON
        // as contentValue and, as rawImg, either the first fetched image or one built from the
        // parsed JSON.
        reDrawWritingResponse.forEach { writingResponse ->
            answerResponse.historyQuestionAnswerList.forEach { answer ->
                answer.questionAnswers.forEach { questionAnswer ->
                    questionAnswer.additionNotes.forEach { addtionNote ->
                        if (!addtionNote.hasAnswerNote() && addtionNote.content == writingResponse.id) {
                            addtionNote.contentValue = writingResponse.content
                            if (writingResponse?.images.isNullOrEmpty()) {

                                //本地笔记
                                var rawNoteContent =
                                    DataConvertUtils.getNoteContent(addtionNote?.contentValue)
                                if (rawNoteContent != null) {
                                    var imageRaw = ImageRaw()
                                    imageRaw.width = rawNoteContent.containerRect.width
                                    imageRaw.height = rawNoteContent.containerRect.height
                                    imageRaw.rawContent = addtionNote?.contentValue ?: ""
                                    imageRaw.id = writingResponse?.id ?: ""
                                    addtionNote.rawImg = imageRaw
                                }
                            } else {
                                addtionNote.rawImg = writingResponse?.images?.get(0)
                            }

                        }
                    }

                }
            }
        }

        // Stem notes follow the same matching and image choice, but without the inline-note check.
        stemWritingResponse.forEach { writingResponse ->
            answerResponse.additionStemNotes.forEach { stemNote ->
                if (stemNote.content == writingResponse.id) {
                    stemNote.contentValue = writingResponse.content
                    if (writingResponse?.images.isNullOrEmpty()) {

                        //本地笔记
                        var rawNoteContent =
                            DataConvertUtils.getNoteContent(stemNote.contentValue)
                        if (rawNoteContent != null) {
                            var imageRaw = ImageRaw()
                            imageRaw.width = rawNoteContent.containerRect.width
                            imageRaw.height = rawNoteContent.containerRect.height
                            imageRaw.rawContent = stemNote.contentValue
                            imageRaw.id = writingResponse?.id ?: ""
                            stemNote.rawImg = imageRaw
                        }
                    } else {
                        stemNote.rawImg = writingResponse?.images?.get(0)
                    }
                }
            }
        }
    }

    /**
     * 获取题干list
     */
    fun getStemDataList(
        wrongQuestionBean: WrongQuestionBean,
        additionStemNotes: List<AddtionNote> = ArrayList()

    ): ArrayList<BookQuestionBeadWrapper> {
        // Self-created questions and questions from the book go through different converters, both
        // fed the same stem notes.
        return if (wrongQuestionBean.isSelfCreate) {
            wrongQuestionBean.convertBookStemDTOBeadWrapper(additionStemNotes)
        } else {
            wrongQuestionBean.convertBookQuestionBeadWrapper(
                additionStemNotes
            )
        }
    }


    /**
     * 改变掌握状态
     */
    fun setMastedStatue(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        id: String,
        questionId: String,
        isMasted: Boolean,
        port: String
    ) {
        // This call is bound to the activity lifecycle, so it is dropped once the activity reaches
        // DESTROY.
        bookQuestionDetailNetSource.updateMastedStatue(id, isMasted)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe({ response: Response<Void> ->
                logger.debug("更改掌握状态成功")
                message2LiveData.value = Pair(true, "错题状态已更改为：${if (isMasted) "已掌握" else "未掌握"}")
                changeMasted.value = true
                // The tracking event is sent only after the server has confirmed the change.
                dataBuriedPoint(
                    port = port,
                    action = "wrong_question_state_changes",
                    map = getDataPointMap(questionId, isMasted)
                )
            }, { e: Throwable ->
                logger.error("更改掌握状态失败" + e.message)
                message2LiveData.value = Pair(false, "更改状态失败，请重试")
            }
            )
    }


    /**
     * Maps mastered to 0 and not mastered to 1 for the tracking field: isMasted true gives
     * wrong_question_state 0.
     */
    private fun getDataPointMap(questionId: String, isMasted: Boolean): HashMap<String, Any> {

        return hashMapOf(
            "question_id" to questionId,
            "wrong_question_state" to if (isMasted) {
                0
            } else {
                1
            }
        )
    }

    /**
     * 删除此题
     */
    @SuppressLint("CheckResult")
    fun deleteQuestionById(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        type: ExeBookQuestionType.Type,
        wrongQuestionId: String,
    ) {
        // The type chooses the delete endpoint; both return the same kind of response and share
        // one subscriber.
        if (type == ExeBookQuestionType.Type.WRONG_QUESTION) {
            bookQuestionDetailNetSource.deleteWrongQuestionWrongQuestion(wrongQuestionId)
        } else {
            bookQuestionDetailNetSource.deleteTopicQuestionWrongQuestion(wrongQuestionId)
        }.subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ response: Response<Void> ->
                logger.info("删除错题成功")
                // The success message is posted first, then the remove event.
                message2LiveData.value = Pair(true, "已移除此题")
                reMoveEvent.value = true
            }, { e: Throwable ->
                logger.error("删除错题出错" + e.message)
                message2LiveData.value = Pair(false, "移除失败，请重试！")
            }
            )

    }

    /**
     * 拆解问题为list
     */
    fun unfoldQuestionBean(questionBean: WrongQuestionBean): List<Content> {
        // Flattens a question into the main content followed by its sub-questions, each
        // sub-question flagged as a child. A question with two sub-questions gives a list of
        // three.
        val temp = ArrayList<Content>()
        val content = questionBean.assignmentContent.questionContent.content
        temp.add(content)
        content.subQuestions.forEach {
            // The flag is set on the bean itself, so the question's own sub-question objects are
            // changed as well.
            it.isChild = true
            temp.add(it)
        }
        return temp

    }

    /**
     * The load flow emits its final response here; saveNote also reads and mutates this value.
     */
    fun getNetAnswerResponse(): SingleLiveEvent<NetAnswerResponse> {
        return netAnswerResponse
    }

    /**
     * Emits false when a load or save fails.
     */
    fun getLoadResult(): SingleLiveEvent<Boolean> {
        return loadResult
    }

    /**
     * Emits true after a question is deleted.
     */
    fun getRemoveEvent(): SingleLiveEvent<Boolean> {
        return reMoveEvent
    }

    /**
     * Emits true after the mastered status changes.
     */
    fun getMastedStatue(): SingleLiveEvent<Boolean> {
        return changeMasted
    }

}
