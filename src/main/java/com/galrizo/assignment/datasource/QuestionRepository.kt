/*
 * Resolves the questions of one receive id, preferring stored rows and fetching from the network
 * only the ids that are not stored yet. The suspend functions carry the work: outline ids come
 * from the net source, stored rows come from the local source, and missing ids are fetched, saved
 * and re-read. The merged list then passes through QuestionFactory.assembleQuestionStemList. The
 * Observable methods run the suspend versions in GlobalScope and forward any failure to the
 * emitter. A single shared instance is built lazily by getInstance.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentQuestionOutlineDTO
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.local.QuestionLocalSource
import com.galrizo.assignment.datasource.local.QuestionLocalSourceImpl
import com.galrizo.assignment.datasource.net.QuestionNetSource
import com.galrizo.assignment.datasource.net.QuestionNetSourceImpl
import com.galrizo.assignment.utils.LoggerConfig
import io.reactivex.Observable
import java.util.LinkedList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 业务逻辑⼊⼝（该仓库不是直接与作⽤域绑定）
 */
class QuestionRepository(
        private val questionNetSource: QuestionNetSource,
        private val questionLocalSource: QuestionLocalSource
) : QuestionDataSource{

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName)


    companion object {

        // Volatile makes an instance written under the lock visible to threads on the unlocked
        // first check.
        @Volatile
        private var INSTANCE: QuestionRepository? = null

        fun getInstance() =
                INSTANCE ?: synchronized(QuestionRepository::class.java) {
                    // The second null check inside the lock keeps two racing threads from each
                    // building an instance.
                    INSTANCE ?: QuestionRepository(QuestionNetSourceImpl(), QuestionLocalSourceImpl.getInstance()).also {
                        INSTANCE = it
                    }
                }

        // Later getInstance calls build a fresh repository, while callers holding the old one keep
        // using it.
        fun clear() {
            INSTANCE = null
        }
    }


    /**
     * Only asks the net source for the outline; nothing is read from or written to the local store
     * here.
     */
    internal suspend fun syncQuestionBriefList(receiveId: String): List<AssignmentQuestionOutlineDTO> {
        return questionNetSource.suspendSyncQuestionBriefList(receiveId)
    }

    override suspend fun suspendGetQuestionList(
            receiveId: String,
            questionIdList: Collection<String>
    ): List<AssignmentQuestionBean> {
        // Duplicate ids collapse here, so ["a","a","b"] becomes a set of two, and the later count
        // check compares distinct ids.
        val questionIdSet = HashSet(questionIdList)
        //获取本地存储的对应题目，如果没有则从网络获取
        val localQuestionList = questionLocalSource.query(receiveId, questionIdSet)
        //如果长度相同，说明全部题目都在本地有
        val newList = computingSyncQuestion(
                receiveId,
                questionIdSet,
                localQuestionList
        )
        return QuestionFactory.assembleQuestionStemList(newList)
    }

    override fun getQuestionList(
            receiveId: String,
            questionIdList: Collection<String>
    ): Observable<List<AssignmentQuestionBean>> {
        // Each subscription launches its own coroutine and its own fetch; tryOnError lets a late
        // failure after disposal pass without throwing.
        return Observable.create { emitter ->
            GlobalScope.launch(AssignmentExceptionHandler("上传笔记失败") { _, throwable, _ ->
                emitter.tryOnError(throwable)
            }) {
                val questionList = suspendGetQuestionList(receiveId, questionIdList)
                emitter.onNext(questionList)
                emitter.onComplete()
            }
        }
    }

    /**
     * 对比出哪些没有本地化，并从网络中获取对应题目
     */
    internal suspend fun computingSyncQuestion(
            receiveId: String,
            questionIdSet: HashSet<String>,
            localQuestionList: List<AssignmentQuestionBean>
    ): List<AssignmentQuestionBean> {
        
        // Equal counts with every requested id among the stored rows skip the network.
        if (questionIdSet.size == localQuestionList.size &&
                localQuestionList.map { it.questionId.toString() }.containsAll(questionIdSet)) {
            // Example: requested {a,b} with stored rows a and b returns at once without a network
            // call.
            return localQuestionList
        }
        
        //找到哪些是没有本地化的
        val needSyncList: MutableList<String> = localQuestionList.map {
            // The stored ids are removed from a copy of the requested set, so requested {a,b,c}
            // with stored a leaves [b,c] in set iteration order.
            it.questionId.toString()
        }.run {
            LinkedList(questionIdSet).apply {
                removeAll(this@run)
            }
        }
        
        // Reached when stored rows cover every id but their count differs from the request, so the
        // local rows are returned unchanged.
        if (needSyncList.isEmpty()) {
            return localQuestionList
        }
        // From here the result lists the newly synced rows first, followed by the stored ones, not
        // in request order.
        logger.info("getQuestionList needSyncList：$needSyncList")
        //同步题目（从网络中）
        val needSyncQuestionList = syncQuestion(
                receiveId = receiveId,
                questionIdList = needSyncList
        )
        //得到最新的题目
        return needSyncQuestionList.toMutableList().apply { addAll(localQuestionList) }
    }

    /**
     * Returns what the local store yields after saving rather than the assembled objects, so only
     * rows the store can find for these ids come back.
     */
    internal suspend fun syncQuestion(
            receiveId: String,
            questionIdList: List<String>
    ): List<AssignmentQuestionBean> {
        //从网络中获取
        val networkQuestionList = questionNetSource.suspendSyncQuestionList(
                receiveId,
                questionIdList
        )
        val localQuestionList = QuestionFactory.assembleQuestionData(receiveId,networkQuestionList)
        //保存题目
        questionLocalSource.save(localQuestionList)
        //返回
        return questionLocalSource.query(
                receiveId,
                questionIdList
        )
    }

    /**
     * Same launch and error pattern as getQuestionList, except that it emits a mutable copy of the
     * list.
     */
    override fun getOrSyncQuestionList(receivedId: String): Observable<List<AssignmentQuestionBean>> {
        return Observable.create<List<AssignmentQuestionBean>> { emitter ->
            GlobalScope.launch(AssignmentExceptionHandler("上传笔记失败") { _, throwable, _ ->
                emitter.tryOnError(throwable)
            }) {
                val questionList = suspendGetOrSyncQuestionList(receivedId)
                emitter.onNext(questionList.toMutableList())
                emitter.onComplete()
            }
        }
    }

    override suspend fun suspendGetOrSyncQuestionList(receivedId: String): List<AssignmentQuestionBean> {
        //利用receiveId获取该次网络的题目列表，题目主干列表
        val questionBaseList = syncQuestionBriefList(receivedId)
        // A null or empty outline returns an empty list without touching the local store.
        if (questionBaseList.isNullOrEmpty()) {
            return emptyList()
        } else {
            // Outline ids become strings so they can be matched against the stored questionId
            // values.
            val hasSyncList = questionBaseList.map { it.questionId.toString() }
            //获取对应的题目列表，如果没有则从网络获取
            //返回
            return suspendGetQuestionList(
                    receiveId = receivedId,
                    questionIdList = hasSyncList
            )
        }
    }
}
