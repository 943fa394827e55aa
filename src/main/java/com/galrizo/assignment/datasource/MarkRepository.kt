/*
 * Pulls a received id's mark results from the network, flattens each question's mark notes into
 * rows, and saves them locally. It then syncs the remarks those rows reference and attaches each
 * remark back onto its row. syncMarkDataList calls syncMarkList first, so its local query reads
 * the rows that save has just written. One shared repository is built lazily under a class lock
 * with the scheduler, local, network and remark sources.
 */
package com.galrizo.assignment.datasource

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.local.MarkDataLocalSourceImpl
import com.galrizo.assignment.datasource.net.MarkDataNetSourceImpl

/**
 * 批改结果数据储存.
 *
 * @property schedulerProvider [SchedulerProvider]
 * @property markDataLocalSource [MarkDataLocalSourceImpl]
 * @property markDataNetSource [MarkDataNetSourceImpl]
 * @property remarkDataSource [RemarkDataSource]
 */
class MarkRepository(
    private val schedulerProvider: SchedulerProvider,
    private val markDataLocalSource: MarkDataLocalSourceImpl,
    private val markDataNetSource: MarkDataNetSourceImpl,
    private val remarkDataSource: RemarkDataSource
) :
    MarkDataSource {
    companion object {

        /**
         * Remark type used to look up remarks in assemblyMarkRemarkData; the request beans in
         * syncMarkDataList pass the literal 5, so both must stay equal for synced remarks to be
         * found again.
         */
        const val REMARK_TYPE = 5

        @Volatile
        private var instance: MarkRepository? = null

        fun getInstance(): MarkRepository {
            if (instance == null) {
                synchronized(MarkRepository::class.java) {
                    if (instance == null) {
                        instance = MarkRepository(
                            SchedulerProvider.getInstance(),
                            MarkDataLocalSourceImpl.getInstance(),
                            MarkDataNetSourceImpl(),
                            RemarkRepository.getInstance()
                        )
                    }
                }
            }
            return instance!!
        }

        fun clear() {
            instance = null
        }
    }

    override suspend fun syncMarkDataList(receivedId: String): List<QuestionMarkResultBean> {
        // The Boolean from syncMarkList is ignored; the local query runs whatever the save
        // reported.
        syncMarkList(receivedId)
        val markList = markDataLocalSource.query(receivedId)
        val requestBeanList = mutableListOf<RemarkSourceBean>()

        markList.forEach {
            val remarkId: String? = it.remarkId
            // Only rows whose remark id is non-blank produce a sync request; null, empty or
            // whitespace ids are skipped.
            if (!remarkId.isNullOrBlank()) {
                requestBeanList.add(
                    RemarkSourceBean(
                        receivedId,
                        it.questionId.toString(),
                        it.stemId,
                        5,
                        it.order,
                        it.positonIndex,
                        it.positonRegion,
                        it.remarkId
                    )
                )
            }
        }
        //为空不用再执行后续请求了
        if (requestBeanList.isEmpty()) return assemblyMarkRemarkData(receivedId, markList)
        // Reached only with at least one request; the assembly below then re-reads remarks of type
        // REMARK_TYPE so that the newly synced ones are attached.
        remarkDataSource.suspendSyncRemarkList(requestBeanList, false)
        return assemblyMarkRemarkData(receivedId, markList)
    }

    override suspend fun syncMarkList(receivedId: String): Boolean {
        val questionMarkResultResponse = markDataNetSource.syncMarkList(receivedId)
        val result = arrayListOf<QuestionMarkResultBean>()
        questionMarkResultResponse.forEach {
            val markNotes = it.markNotes
            val questionId = it.questionId
            val questionTypeValue = it.questionType.value
            // With no notes, a question gets two placeholder rows, one for the answer region and
            // one for the stem region, both with order and index 0 and null content.
            if (markNotes.isNullOrEmpty()) {
                result.add(
                    QuestionMarkResultBean(
                        receivedId,
                        questionId,
                        questionTypeValue,
                        it.stemId,
                        0,
                        0,
                        ContentRegion.ANSWER_REGION.value,
                        it.markResult?.code,
                        it.score?.toFloat(),
                        null
                    )
                )
                result.add(
                    QuestionMarkResultBean(
                        receivedId,
                        questionId,
                        questionTypeValue,
                        it.stemId,
                        0,
                        0,
                        //题干的区域
                        ContentRegion.STEM_REGION.value, it.markResult?.code, it.score?.toFloat(), null
                    )
                )
            } else {
                // The notes may all sit outside the answer region; for example, two stem notes
                // give one answer-region placeholder plus two note rows, three rows in all.
                var hasRegion = false
                markNotes.forEach { marks ->
                    if (marks.positon.region == ContentRegion.ANSWER_REGION.value) {
                        hasRegion = true
                    }
                }
                if (!hasRegion) {
                    result.add(
                        QuestionMarkResultBean(
                            receivedId,
                            questionId,
                            questionTypeValue,
                            it.stemId,
                            0,
                            0,
                            ContentRegion.ANSWER_REGION.value, it.markResult?.code, it.score?.toFloat(), null
                        )
                    )
                }
                // Each note becomes its own row carrying its order, position index, region and
                // content, with the question-level result code and score repeated on every row.
                markNotes.forEach { marks ->
                    result.add(
                        QuestionMarkResultBean(
                            receivedId,
                            questionId,
                            questionTypeValue,
                            it.stemId,
                            marks.order,
                            marks.positon.index,
                            marks.positon.region,
                            it.markResult?.code, it.score?.toFloat(), marks.content
                        )
                    )
                }
            }
        }
        // The method's result is whatever the local save reports.
        return markDataLocalSource.save(result)
    }

    /**
     * 组装批注数据.
     *
     * @param receivedId [String]
     * @param markList [List]<[QuestionMarkResultBean]>
     * @return [List]<[QuestionMarkResultBean]>
     */
    private fun assemblyMarkRemarkData(
        receivedId: String,
        markList: List<QuestionMarkResultBean>
    ): List<QuestionMarkResultBean> {
        //需要根据唯一键加载出全部批注信息.
        val query = remarkDataSource.query(receivedId, REMARK_TYPE)
        //转化为hash存储，方面查询.
        val hashMap: HashMap<String, RemarkSourceBean> = hashMapOf()

        // Remarks without an id are dropped; if two share an id, the later one overwrites the
        // earlier.
        query.forEach {
            it.remarkId?.let { remarkId ->
                hashMap[remarkId] = it
            }
        }
        markList.forEach {
            // A row with no matching remark, including one whose remark id is null, gets a null
            // index and a null source.
            val remarkSour = hashMap[it.remarkId]
            it.putRemarkSource(
                remarkSour?.index,
                it.positonRegion,
                remarkSour
            )
        }
        // The same list that was passed in is returned, with its rows updated in place by
        // putRemarkSource.
        return markList
    }
}
