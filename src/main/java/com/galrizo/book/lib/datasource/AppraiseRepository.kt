/*
 * Loads class-exercise review records from the network, fills each record with whiteboard and
 * handwriting content from a second source, keeps only records that carry reviews, and turns them
 * into per-student appraisal beans. syncConverterClassExeAppraise calls syncClassExeAppraise, then
 * builds one QuestionAppraiseBean per kept record through AppraiseContentFactory.assemblyData.
 * syncClassExeAppraise makes three calls in order: the review list, then two batch lookups keyed
 * by the remark URLs and handwriting ids gathered from that list. The results are written back
 * into the same response objects. One lazily created instance is shared through getInstance.
 */
package com.galrizo.book.lib.datasource

import android.text.TextUtils
import com.galrizo.book.api.response.ClassExeReviewsResponse
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.lib.datasource.bean.QuestionAppraiseBean
import com.galrizo.book.lib.datasource.converter.AppraiseContentFactory
import com.galrizo.book.lib.datasource.net.AppraiseNetSource
import com.galrizo.book.lib.datasource.net.AppraiseNetSourceImpl
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource

class AppraiseRepository(
    private val appraiseNetSource: AppraiseNetSource,
    private val remarkDataNetSource: RemarkDataNetSource,
) : AppraiseDataSource {

    override suspend fun syncConverterClassExeAppraise(
        exerciseId: String,
        universalBean: ClassExeUniversalListBean
    ): List<QuestionAppraiseBean> {
        val classExeReviewsResponseList =
            syncClassExeAppraise(exerciseId, universalBean.questionId ?: "")
        val questionAppraiseList = ArrayList<QuestionAppraiseBean>()
        classExeReviewsResponseList.forEach {
            // Each record becomes exactly one bean, in the order the filtered list returns them.
            val questionAppraiseBean = QuestionAppraiseBean().also { bean ->
                bean.studentUserId = it.studentUserId
                //取子题列表
                bean.answerAppraiseContentItem.addAll(
                    AppraiseContentFactory.assemblyData(
                        universalBean,
                        it
                    )
                )
            }
            questionAppraiseList.add(questionAppraiseBean)
        }
        return questionAppraiseList
    }

    override suspend fun syncClassExeAppraise(
        exerciseId: String,
        questionId: String
    ): List<ClassExeReviewsResponse> {
        val classExeReviewsResponseList =
            appraiseNetSource.syncClassExeAppraise(exerciseId, questionId)
        // Keys are gathered first so that each content source is queried once for the whole batch,
        // not once per remark.
        val urlList = ArrayList<String>()
        val handWriteList = ArrayList<String>()
        classExeReviewsResponseList.forEach {
            it.interactiveStemQuestionAppraiseList.forEach { questionAppraise ->
                questionAppraise.appraiseRemark?.remarks?.forEach { remark ->
                    remark.url?.let { url ->
                        urlList.add(url)
                    }
                }
                // TextUtils.isEmpty is true for null as well as for "", so the !! below only runs
                // on a present, non-empty id.
                questionAppraise.answerImage.takeIf { !TextUtils.isEmpty(it?.answerHandwritingId) }?.let { answerImage ->
                    handWriteList.add(answerImage.answerHandwritingId!!)
                }
            }
        }
        // Both results are looked up by key below: whiteboard content by remark URL and
        // handwriting content by handwriting id.
        val contentList = remarkDataNetSource.syncContentList(urlList)
        val remarkContentList = remarkDataNetSource.syncRemarkContentList(handWriteList)
        // Back-filling happens before the filter at the end, so calculationSingleHasReviews judges
        // each record with its fetched content in place.
        classExeReviewsResponseList.forEach {
            it.interactiveStemQuestionAppraiseList.forEach { questionAppraise ->
                questionAppraise.appraiseRemark?.remarks?.forEach { remark ->
                    //回填白板数据
                    remark.noteWritings = contentList[remark.url]
                }
                // This is null when the answer image is absent, its id is absent, or the lookup
                // has no entry for it.
                questionAppraise.rawRemark = remarkContentList[questionAppraise.answerImage?.answerHandwritingId]
            }
        }
        //过滤没有点评的数据
        return classExeReviewsResponseList.filter { response ->
            AppraiseContentFactory.calculationSingleHasReviews(response)
        }
    }

    companion object {
        /**
         * Volatile makes a newly assigned instance visible to other threads that read it outside
         * the lock.
         */
        @Volatile
        private var INSTANCE: AppraiseRepository? = null

        /**
         * Double-checked locking. The outer check skips the lock once the instance exists. The
         * inner check stops two threads that both passed the outer check from each creating an
         * instance.
         */
        fun getInstance(): AppraiseRepository {
            if (INSTANCE == null) {
                synchronized(AppraiseRepository::class.java) {
                    if (INSTANCE == null) {
                        //初始化业务仓库
                        INSTANCE = AppraiseRepository(
                            appraiseNetSource = AppraiseNetSourceImpl(),
                            RemarkDataNetSource.create()
                        )
                    }
                }
            }
            return INSTANCE!!
        }
    }

}
