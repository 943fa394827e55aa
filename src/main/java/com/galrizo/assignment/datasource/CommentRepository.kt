/*
 * Fetches annotations from the network for one question or for a set of study material, stores
 * each handwriting annotation locally as a remark, then reads the remarks back and attaches them
 * to wrapper objects. A handwriting annotation's content holds its remark id. In the question
 * path, syncComment builds RemarkSourceBean items and calls syncRemarkList, then
 * assemblyMarkRemarkData queries remarks of type 3. In the study-material path,
 * AssignmentRemarkBean items go through sync, then queryObservable, then
 * assemblyCommentRemarkData. The repository is a lazily created singleton from getInstance, and
 * clear resets it.
 */
package com.galrizo.assignment.datasource

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.bean.TargetAssignmentNoteItemWrapper
import com.galrizo.assignment.datasource.bean.TargetNoteItemWrapper
import com.galrizo.assignment.datasource.net.CommentDataNetSource
import com.galrizo.assignment.datasource.net.CommentDataNetSourceImpl
import com.galrizo.base.utils.StringUtils
import io.reactivex.Observable

/**
 * desc   : 批注数据Repository
 */
class CommentRepository(val schedulerProvider: SchedulerProvider,//  schedulerProvider
                        private val commentDataNetSource: CommentDataNetSource,//  网络数据
                        internal val assignmentRemarkDataSource: AssignmentRemarkDataSource,//  作业/学案 备注DataSource
                        private val remarkDataSource: RemarkDataSource) : //  备注DataSource
    CommentDataSource {

    override fun syncQuestionComment(receivedId: String, questionData: AssignmentQuestionBean)
            : Observable<List<TargetNoteItemWrapper>> {
        // Both ids are force-unwrapped, so a question bean missing either one throws
        // NullPointerException before any network call is made.
        val questionId: String = questionData.questionId!!
        val stemId: String = questionData.stemId!!
        return commentDataNetSource
                .syncComment(receivedId, questionId)
                .flatMap { questionCommentList ->
                    val remarkList: MutableList<RemarkSourceBean> = arrayListOf()
                    // Only non-blank handwriting annotations become remarks, each stored with type
                    // 3, its target order, position index and region. Other content types are kept
                    // only as wrappers.
                    questionCommentList.forEach { questionComment ->
                        if (!questionComment.content.isNullOrBlank()
                                && questionComment.contentType == ContentTypeEnum.HANDWRITING.value) {
                            remarkList.add(//    手写备注
                                    RemarkSourceBean(receivedId, questionId, stemId, 3, questionComment.targetOrder,
                                            questionComment.positon.index,
                                            questionComment.positon.region, questionComment.content!!))
                        }
                    }
                    val targetNoteItemWrapperList =
                            questionCommentList.map { TargetNoteItemWrapper(it) }// 映射成笔刷数据
                    // With no handwriting annotations the local sync is skipped; for example, two
                    // text annotations yield two wrappers without touching remarkDataSource.
                    if (remarkList.isEmpty()) {
                        Observable.just(targetNoteItemWrapperList)
                    } else {
                        // 同步备注数据到本地
                        remarkDataSource.syncRemarkList(remarkList, false)
                                .map {
                                    // A false sync result is turned into an error on the stream,
                                    // so assembly never runs and subscribers receive the
                                    // RuntimeException.
                                    if (it) {
                                        targetNoteItemWrapperList
                                    } else {
                                        throw RuntimeException("sync remark mark failed")
                                    }
                                }
                    }
                }.flatMap { commentList ->
                    // 从数据库查询备注数据并组合成笔刷数据
                    assemblyMarkRemarkData(receivedId, commentList)
                }
    }

    /**
     * 批注和备注数据组装 批注数据的content为备注id
     * @param receivedId         作业id
     * @param commentList 批注数据列表
     * @return  列表数据
     */
    private fun assemblyMarkRemarkData(receivedId: String,
                                       commentList: List<TargetNoteItemWrapper>)
            : Observable<List<TargetNoteItemWrapper>> {
        // All type-3 remarks for the receivedId are loaded and indexed by remarkId as a string, so
        // each annotation's content can look up its remark. A later remark with the same id
        // replaces an earlier one.
        return remarkDataSource.queryRemark(receivedId, 3).map { remarkList ->
            val map = HashMap<String, RemarkSourceBean>()
            for (remarkBean in remarkList) {
                map[remarkBean.remarkId.toString()] = remarkBean
            }
            commentList.forEach {
                if (!it.content.isNullOrBlank() && it.contentType == ContentTypeEnum.HANDWRITING.value) {
                    val remarkBean = map[it.content]//   获取备注数据
                    // A remark is attached only when it has both an index and a non-empty region;
                    // otherwise the wrapper keeps no remark source.
                    if (remarkBean != null && remarkBean.index != null
                            && !StringUtils.isEmpty(remarkBean.region)) {
                        it.putRemarkSource(remarkBean.region!!, remarkBean.index, remarkBean.targetOrder, remarkBean)
                    }
                }
            }
            // toList returns a new list, but it holds the same wrapper objects that were just
            // mutated.
            commentList.toList()
        }
    }

    override fun syncStudyMaterialComment(receivedId: String, studyMaterialList: List<StudyMaterialBean>)
            : Observable<List<TargetAssignmentNoteItemWrapper>> {
        // Every study-material remark uses this one writing-pad region, which is also the key for
        // both the sync and the follow-up query.
        val region = ContentRegion.STUDY_MATERIAL_WRITING_PAD
        return commentDataNetSource.syncStudyMaterialComment(receivedId)
                .flatMap { commentResponseList ->
                    val answerList = arrayListOf<AssignmentRemarkBean>()
                    commentResponseList.forEach {
                        // Only a null check applies here, so blank handwriting content is still
                        // stored, unlike the isNullOrBlank test in the question path.
                        if (it.contentType == ContentTypeEnum.HANDWRITING.value && it.content != null) {
                            //    手写备注
                            answerList.add(AssignmentRemarkBean(receivedId,
                                    3, it.order, it.positon.index,
                                    region.getValue(), it.content!!))
                        }
                    }
                    // sync runs even when answerList is empty and its result value is ignored; the
                    // query that follows supplies the remarks used for assembly.
                    assignmentRemarkDataSource.sync(receivedId, 3, region, answerList)
                            .flatMap {
                                assignmentRemarkDataSource.queryObservable(receivedId, 3, region)
                            }.map { assignmentRemarkList ->
                                val commentData: List<TargetAssignmentNoteItemWrapper> =
                                        commentResponseList.map {
                                            // Every response item becomes a wrapper, not only
                                            // handwriting ones, so the result keeps the server
                                            // response's size and order.
                                            TargetAssignmentNoteItemWrapper(studyMaterialList, it)
                                        }
                                assemblyCommentRemarkData(assignmentRemarkList, commentData)
                            }
                }
    }

    /**
     * 批注和备注数据组装
     */
    internal fun assemblyCommentRemarkData(assignmentRemarkList: List<AssignmentRemarkBean>,
                                           commentList: List<TargetAssignmentNoteItemWrapper>)
            : List<TargetAssignmentNoteItemWrapper> {
        val map = HashMap<String, AssignmentRemarkBean>()
        for (AssignmentRemarkBean in assignmentRemarkList) {
            // remarkId is force-unwrapped, so a stored remark without an id throws here and fails
            // the whole map step.
            map[AssignmentRemarkBean.remarkId!!] = AssignmentRemarkBean
        }
        commentList.forEach {
            // 不是手写类型的数据跳过处理
            if (it.contentType != ContentTypeEnum.HANDWRITING.value) {
                return@forEach
            }
            // The annotation's content is treated as the remark id; an id with no match leaves the
            // wrapper without a remark source.
            val remarkBean = map[it.content]
            if (remarkBean != null && remarkBean.answerPositionIndex != null &&
                !StringUtils.isEmpty(remarkBean.answerPositionRegion)) {
                it.putRemarkSource(remarkBean.answerPositionIndex.toString(),
                        remarkBean.answerPositionRegion, remarkBean)
            }
        }
        // The same list instance that was passed in is returned, with its wrappers updated in
        // place.
        return commentList
    }


    companion object {
        /**
         * Volatile together with the second null check inside synchronized means concurrent first
         * calls construct only one repository.
         */
        @Volatile
        private var INSTANCE: CommentRepository? = null

        fun getInstance(): CommentRepository {
            if (INSTANCE == null) {
                synchronized(CommentRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = CommentRepository(
                                SchedulerProvider.getInstance(),
                                CommentDataNetSourceImpl(),
                                AssignmentRemarkRepository.getInstance(),
                                RemarkRepository.getInstance())
                    }
                }
            }
            return INSTANCE!!;
        }

        /**
         * The reference is dropped without locking; the next getInstance builds a new repository
         * from whatever the dependencies' getInstance calls return at that time.
         */
        fun clear() {
            INSTANCE = null
        }
    }
}
