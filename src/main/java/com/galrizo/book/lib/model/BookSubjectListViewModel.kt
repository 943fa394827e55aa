/*
 * Drives a subject list screen by loading one page of subjects from the network, adding
 * per-subject class record counts and caching the user's own subject list. It saves the page
 * through a repository, and if any step fails it continues with locally stored subjects for the
 * same page. Results reach the view through single-fire live events. Create, rename and
 * checkSubjectLimit rely on the list cached by syncSubjectPagingList, so without a prior sync they
 * skip duplicate checks and report the limit as not reached. getGradeInfo separately saves the
 * grade code to shared preferences.
 */
package com.galrizo.book.lib.model

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.UserSubjectCreateVo
import com.galrizo.book.api.request.UserSubjectUpdateVO
import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.api.response.UserSubjectResponse
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.SubjectRepository
import com.galrizo.book.lib.datasource.net.ClassRecordNetSourceImpl
import com.galrizo.book.lib.datasource.net.NoteListNetSourceImpl
import com.galrizo.book.lib.datasource.net.SubjectNetSource
import com.galrizo.book.lib.datasource.net.UserNetSource
import com.galrizo.book.lib.datasource.net.UserNetSourceImpl
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.slf4j.LoggerFactory
import java.util.ArrayList

/**
 * 学科列表ViewModel
 */
class BookSubjectListViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val mSubjectNetSource: SubjectNetSource
) : BaseViewModel(application), DataBuriedPointListener {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    /**
     * These sources are built here rather than passed in, so only mSubjectNetSource can be swapped
     * from outside.
     */
    private val classRecordNetSource = ClassRecordNetSourceImpl()
    private val userNetSource: UserNetSource = UserNetSourceImpl()
    private val subDataSource = SubjectRepository()
    private val noteListNetSource = NoteListNetSourceImpl()

    val subjectPagingList = SingleLiveEvent<PagingResponse>()
    val loadResult = SingleLiveEvent<Boolean>()
    val subjectCreateResult = SingleLiveEvent<Pair<Boolean, String>>()
    val subjectRenameResult = SingleLiveEvent<Pair<Boolean, String>>()
    /**
     * Holds the last fetched user subject list. It is written inside the sync pipeline and read by
     * create, rename, checkSubjectLimit and the sync success handler.
     */
    val subjectResponse = SingleLiveEvent<List<UserSubjectResponse>>()

    @SuppressLint("CheckResult")
    fun syncSubjectPagingList(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        page: Int,
        limit: Int = 8,
        needSync: Boolean = true
    ) {
        // Both the success and error handlers of the stream below clear this loading flag.
        setLoadingLiveData(true, false)

        // zip waits for one item from each of the three sources and combines them. An error from
        // any of them skips the merge and the repository save and goes to onErrorResumeNext, so
        // the local page is shown instead.
        Observables.zip(
            mSubjectNetSource.syncSubjectPagingList(limit, page, needSync),
            classRecordNetSource.getRecordCount(),
            noteListNetSource.getUserSubjectList()
        )
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .flatMap {
                // This flatMap runs on the ui scheduler, which is why subjectResponse.value can be
                // assigned directly below.
                val data = it.first
                for (subject in data.rows) {
                    val responses = it.second
                    for (temp in responses) {
                        // A count entry matches a row when its subject equals the row's
                        // subjectCode. If several entries match, the last one wins, and rows
                        // without a match keep their existing classRecordCount.
                        if (temp.subject == subject.subjectCode) {
                            subject.classRecordCount = temp.count
                        }
                    }
                }

                //记录一份上次学科创建的额列表，用于校验是否重复
                subjectResponse.value = it.third

                Observable.just(data)
            }
            .observeOn(mSchedulerProvider.io())
            .flatMap {
                // Work switches back to io for the repository write, and whatever this emits is
                // what the subscriber receives.
                subDataSource.updateSubjectByPage(it)
            }
            .onErrorResumeNext(
                subDataSource.getLocalSubject(page)
            )
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                setLoadingLiveData(false, false)
                logger.info("syncSubjectPagingList: $it")
                //根据用户学科列表标记系统科目
                for (subject in it.rows) {
                    // System flags are matched by subjectName, not by code, and blank names are
                    // skipped. This also applies to local fallback data, using whatever list was
                    // cached before.
                    subjectResponse.value?.let { responses ->
                        for (temp in responses) {
                            if (!TextUtils.isEmpty(temp.subjectName) && temp.subjectName == subject.subjectName) {
                                subject.isSystem = temp.isSystem
                            }
                        }
                    }
                }
                if (it != null) {
                    subjectPagingList.value = it
                }
            }, {
                setLoadingLiveData(false, false)
                logger.error(LoggerConfig.getStackTraceString(it))

                val exception = it as NetException
                // Unauthorized errors produce no message here. Error code 10000 maps to the
                // weak-network message, and any other code maps to the generic retry message.
                if (exception.errorCode != HttpStatus.UNAUTHORIZED.value()) {

                    if (exception.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    fun doSubjectCreate(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        name: String?
    ) {
        // TextUtils.isEmpty is true for both null and "", so this rejects a missing name too.
        if (TextUtils.isEmpty(name)) {
            subjectCreateResult.value = Pair(false, "请输入学科名称")
            return
        }

        run outside@{
            // let is inline, so the return inside exits doSubjectCreate itself. The comparison is
            // exact and case-sensitive, and no check happens if no list has been cached yet.
            subjectResponse.value?.let {
                for (temp in it) {
                    if (name == temp.subjectName) {
                        subjectCreateResult.value = Pair(false, "该学科已存在")
                        return
                    }
                }
            }
        }

        // name cannot be null here because the isEmpty check above returned early for null.
        val userSubjectCreateVo = UserSubjectCreateVo(name!!)
        mSubjectNetSource.doSubjectCreate(userSubjectCreateVo)
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                // The cached subjectResponse is not updated here, so the new name only counts in
                // later duplicate checks after another sync.
                subjectCreateResult.value = Pair(true, "创建成功")

                logger.info("学科创建成功: ${GsonUtils.toGsonString(it)}")
            }, {
                logger.error("学科创建出错${it.message}")

                val exception = it as NetException
                if (exception.errorCode != HttpStatus.UNAUTHORIZED.value()) {

                    if (exception.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    fun doSubjectRename(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        id: Long?,
        name: String?
    ) {
        if (TextUtils.isEmpty(name)) {
            subjectRenameResult.value = Pair(false, "请输入学科名称")
            return
        }

        run outside@{
            // The list includes the subject being renamed, so renaming a subject to its current
            // name is rejected as already existing.
            subjectResponse.value?.let {
                for (temp in it) {
                    if (name == temp.subjectName) {
                        subjectRenameResult.value = Pair(false, "该学科已存在")
                        return
                    }
                }
            }
        }

        val userSubjectUpdateVO = UserSubjectUpdateVO(id, name)
        mSubjectNetSource.doSubjectRename(userSubjectUpdateVO)
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                subjectRenameResult.value = Pair(true, "修改成功")

                logger.info("学科重命名成功: ${GsonUtils.toGsonString(it)}")
            }, {
                // Unlike create, a failed rename always posts a failure result in addition to any
                // message below.
                subjectRenameResult.value = Pair(false, "操作失败，请重试")

                logger.error("学科重命名出错${it.message}")

                val exception = it as NetException
                if (exception.errorCode != HttpStatus.UNAUTHORIZED.value()) {

                    if (exception.errorCode == 10000) {
                        message2LiveData.value = Pair(false, "网络不给力")
                    } else {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
    }

    /**
     * 检查当前用户学科数量是否达到上限
     */
    fun checkSubjectLimit(): Boolean {
        // A missing or empty cache counts as below the limit.
        if (subjectResponse.value.isNullOrEmpty()) {
            return true
        }

        val userSubjectResponses: MutableList<UserSubjectResponse> = ArrayList()

        for (temp in subjectResponse.value!!) {
            // System subjects do not count toward the limit.
            if (!temp.isSystem)
                userSubjectResponses.add(temp)
        }
        // For example, 19 non-system subjects plus any number of system ones returns true, while
        // 20 returns false.
        return userSubjectResponses.size < 20
    }

    @SuppressLint("CheckResult")
    fun getGradeInfo() {
        // This call is not bound to a lifecycle, so it runs to completion even after the screen is
        // gone.
        userNetSource.getGradeInfo()
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                // A null result is ignored, and the stored "grade" value stays as it was.
                if (it == null) return@subscribe
                SpUtils.instance.putString("grade", it.StudySectionCode)
            }, {
                logger.error("获取学段出错")
            })
    }
}
