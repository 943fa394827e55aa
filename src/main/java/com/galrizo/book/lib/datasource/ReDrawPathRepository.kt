/*
 * Persists a NetAnswerResponse as a ReDrawAnswerEntity row through RedrawAnswerDao and rebuilds
 * the response from that row. Saving flattens the response: nullable fields get "", false or 0
 * defaults, hasSimilarQuestion becomes 1 or 0, and nested lists and objects become JSON strings,
 * three of which are also zipped. Reading reverses this: it unzips those three fields, parses the
 * JSON back into lists and objects, and replaces every parse that yields null with an empty list
 * or a new instance. Both methods do their work inside Observable.create, so the DAO runs on
 * whichever thread subscribes.
 */
package com.galrizo.book.lib.datasource

import android.text.TextUtils
import com.galrizo.book.api.response.AdditionStemNoteVO
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.HistoryQuestionAnswer
import com.galrizo.book.api.response.Knowledges
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.NetAnswerResponse
import com.galrizo.book.api.response.Statistic
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.RedrawAnswerDao
import com.galrizo.book.lib.database.entity.ReDrawAnswerEntity
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.ZipUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReDrawPathRepository : ReDrawPathDataSource {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * Taken from the database singleton once, when this repository is constructed.
     */
    private val redrawAnswerDao: RedrawAnswerDao = SchoolBookDatabase.getInstance().redrawAnswerDao()

    override fun saveQuestionAnswerInfo(netAnswerResponse: NetAnswerResponse?): Observable<NetAnswerResponse?> {
        return Observable.create { emitter: ObservableEmitter<NetAnswerResponse?> ->
            if (emitter.isDisposed) return@create
            val redrawAnswerEntity = ReDrawAnswerEntity()
            redrawAnswerEntity.id = netAnswerResponse?.id ?: ""
            redrawAnswerEntity.hasMicroCourse = netAnswerResponse?.hasMicroCourse ?: false
            // The entity keeps this flag as an Int; getQuestionAnswerInfo maps 1 back to true and
            // any other value to false.
            redrawAnswerEntity.hasSimilarQuestion = if (netAnswerResponse?.hasSimilarQuestion == true) 1 else 0
            redrawAnswerEntity.businessId = netAnswerResponse?.businessId ?: ""
            redrawAnswerEntity.createTime = netAnswerResponse?.createTime ?: ""
            redrawAnswerEntity.wrongCount = netAnswerResponse?.wrongCount ?: 0
            redrawAnswerEntity.answerCount = netAnswerResponse?.answerCount ?: 0
            var historyQuestionAnswerList = GsonUtils.toGsonString(netAnswerResponse?.historyQuestionAnswerList)
            // Only a non-empty JSON string is zipped; an empty or null one skips ZipUtil, and a
            // null then falls to "" below.
            if (!TextUtils.isEmpty(historyQuestionAnswerList)) {
                historyQuestionAnswerList = ZipUtil.zipString(historyQuestionAnswerList)
            }
            redrawAnswerEntity.historyQuestionAnswerList = historyQuestionAnswerList ?: ""

            var additionStemNotes = GsonUtils.toGsonString(netAnswerResponse?.additionStemNotes)
            if (!TextUtils.isEmpty(additionStemNotes)) {
                additionStemNotes = ZipUtil.zipString(additionStemNotes)
            }
            redrawAnswerEntity.additionStemNotes = additionStemNotes ?: ""

            var additionStemNote = GsonUtils.toGsonString(netAnswerResponse?.additionStemNote)
            if (!TextUtils.isEmpty(additionStemNote)) {
                additionStemNote = ZipUtil.zipString(additionStemNote)
            }
            redrawAnswerEntity.additionStemNote = additionStemNote ?: ""

            // knowledgeList, labelList and statistics are stored as plain JSON without zipping, so
            // the read path parses them directly.
            redrawAnswerEntity.knowledgeList = GsonUtils.toGsonString(netAnswerResponse?.knowledgeList)
                    ?: ""
            redrawAnswerEntity.labelList = GsonUtils.toGsonString(netAnswerResponse?.labelList) ?: ""
            redrawAnswerEntity.mastered = netAnswerResponse?.mastered ?: false
            redrawAnswerEntity.questionId = netAnswerResponse?.questionId ?: ""
            redrawAnswerEntity.statistics = GsonUtils.toGsonString(netAnswerResponse?.statistics)
                    ?: ""
            redrawAnswerEntity.updateTime = netAnswerResponse?.updateTime ?: ""
            redrawAnswerEntity.dataChangeTime = netAnswerResponse?.dataChangeTime ?: ""
            redrawAnswerEntity.userId = netAnswerResponse?.userId ?: 0
            redrawAnswerEntity.practiceType = netAnswerResponse?.practiceType ?: ""
            // The save runs synchronously on the subscribing thread; an exception thrown here
            // reaches the subscriber through onError instead of onNext.
            redrawAnswerDao.save(redrawAnswerEntity)
            // Emits the input unchanged, or a fresh empty response when the input was null, so
            // downstream never receives null.
            emitter.onNext(netAnswerResponse ?: NetAnswerResponse())
            emitter.onComplete()
        }
    }

    override fun getQuestionAnswerInfo(wrongQuestionId: String, dataChangeTime: String, type: String): Observable<NetAnswerResponse?> {
        return Observable.create { emitter: ObservableEmitter<NetAnswerResponse?> ->
            if (emitter.isDisposed) return@create
            // Starts empty so that a missing row still yields one emission rather than null or an
            // error.
            val response = NetAnswerResponse()
            // Rows are matched on wrongQuestionId, type and the current login user id, so another
            // user's row for the same question is not returned.
            val redrawAnswerEntity: ReDrawAnswerEntity? = redrawAnswerDao.query(wrongQuestionId, type, SchoolBook.userInfo.loginUserId)
            if (null != redrawAnswerEntity) {
                response.id = redrawAnswerEntity.id
                response.businessId = redrawAnswerEntity.businessId
                response.hasMicroCourse = redrawAnswerEntity.hasMicroCourse
                response.hasSimilarQuestion = redrawAnswerEntity.hasSimilarQuestion == 1
                response.createTime = redrawAnswerEntity.createTime
                response.wrongCount = redrawAnswerEntity.wrongCount
                response.answerCount = redrawAnswerEntity.answerCount

                val historyList = redrawAnswerEntity.historyQuestionAnswerList
                var historyAnswerList = historyList
                // When the stored text is non-empty it is unzipped; if unzipString gives null or
                // an empty string, the stored text is kept, so a value that does not unzip is
                // still passed to GsonUtils unchanged.
                if (!TextUtils.isEmpty(historyList)) {
                    val unzippedHistory = ZipUtil.unzipString(historyList) ?: ""
                    if (!TextUtils.isEmpty(unzippedHistory)) {
                        historyAnswerList = unzippedHistory
                    }
                }
                val historyAnswers = GsonUtils.toList(historyAnswerList, HistoryQuestionAnswer::class.java)
                // A null parse result becomes an empty ArrayList, so this field is never null once
                // a row was found.
                response.historyQuestionAnswerList = historyAnswers?.toMutableList() ?: ArrayList()

                val stemNotes = redrawAnswerEntity.additionStemNotes
                var addtionStemNotes = stemNotes
                if (!TextUtils.isEmpty(stemNotes)) {
                    // Same unzip-with-fallback rule as the history list.
                    val unzippedStemNotes = ZipUtil.unzipString(stemNotes)
                            ?: ""
                    if (!TextUtils.isEmpty(unzippedStemNotes)) {
                        addtionStemNotes = unzippedStemNotes
                    }
                }
                val addtionNotes = GsonUtils.toList(addtionStemNotes, AddtionNote::class.java)
                response.additionStemNotes = addtionNotes?.toMutableList() ?: ArrayList()

                val stemNote = redrawAnswerEntity.additionStemNote
                var mAddtionStemNote: AdditionStemNoteVO?
                var addtionStemNote = stemNote
                if (!TextUtils.isEmpty(stemNote)) {
                    val unzippedStemNote = ZipUtil.unzipString(stemNote)
                            ?: ""
                    if (!TextUtils.isEmpty(unzippedStemNote)) {
                        addtionStemNote = unzippedStemNote
                    }
                }
                // Parsed as a single object rather than a list; a null result is replaced by a new
                // AdditionStemNoteVO.
                mAddtionStemNote = GsonUtils.toBean(addtionStemNote, AdditionStemNoteVO::class.java)
                if (mAddtionStemNote == null) {
                    mAddtionStemNote = AdditionStemNoteVO()
                }
                response.additionStemNote = mAddtionStemNote

                // Parsed straight from the column with no unzip step, matching the plain JSON
                // written by the save path.
                val knowledgeList = GsonUtils.toList(redrawAnswerEntity.knowledgeList, Knowledges::class.java)
                response.knowledgeList = knowledgeList?.toMutableList() ?: ArrayList()
                val labelList = GsonUtils.toList(redrawAnswerEntity.labelList, LabelResponse::class.java)
                response.labelList = labelList?.toMutableList() ?: ArrayList()
                response.mastered = redrawAnswerEntity.mastered
                response.questionId = redrawAnswerEntity.questionId
                val statistics = GsonUtils.toBean(redrawAnswerEntity.statistics,
                        Statistic::class.java)
                // A null parse result yields a new Statistic instead of null.
                response.statistics = statistics ?: Statistic()
                response.updateTime = redrawAnswerEntity.updateTime
                response.dataChangeTime = redrawAnswerEntity.dataChangeTime
                response.userId = redrawAnswerEntity.userId
                response.practiceType = redrawAnswerEntity.practiceType
            }
            // Emitted whether or not a row was found; when no row matched, callers receive a
            // response with only default field values.
            emitter.onNext(response)
            emitter.onComplete()
        }
    }
}
