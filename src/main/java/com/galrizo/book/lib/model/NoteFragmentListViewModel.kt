/*
 * Backs a note-book list screen: it loads pages of note books from the network, caches each page
 * locally, and falls back to that cached page when the request fails. It also creates, renames and
 * deletes note books, fetches grade info, and gathers every note page of one book from the local
 * database or the server. Each request runs on the io scheduler and delivers on the ui scheduler,
 * and results reach the UI only through the SingleLiveEvent fields and the inherited
 * message2LiveData and finishLiveData. isFinalPage reads totalPage, so it only answers
 * meaningfully after refreshNoteList has stored a page count.
 */
package com.galrizo.book.lib.model

import android.app.Application
import android.text.TextUtils
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.api.request.NoteBookCreateVo
import com.galrizo.book.api.request.NoteBookUpdateDTO
import com.galrizo.book.api.response.GradeResponse
import com.galrizo.book.api.response.NoteRows
import com.galrizo.book.api.response.UserSubjectResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.NoteDataSource
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.datasource.local.NoteListLocalSourceImpl
import com.galrizo.book.lib.datasource.net.NoteContentSource
import com.galrizo.book.lib.datasource.net.NoteListNetSource
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.datasource.net.UserNetSource
import com.galrizo.book.lib.datasource.net.UserNetSourceImpl
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NoteFragmentListViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val noteListNetSource: NoteListNetSource,
    private val mNoteDataSource: NoteDataSource,
    private val mNoteContentSource: NoteContentSource
) : BaseViewModel(application),DataBuriedPointListener {

    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * Built here rather than passed in; refreshNoteList uses it both to cache each fetched page
     * and as the fallback source for the same page.
     */
    private val noteListLocalSource = NoteListLocalSourceImpl()

    //获取的笔记列表
    val noteBookList = SingleLiveEvent<List<NoteBook>>()

    //查询的总页数
    val totalPage = SingleLiveEvent<Int>()

    //当前页数
    val currentPage = SingleLiveEvent<Int>()

    //新建笔记本成功后的信息
    val noteRows = SingleLiveEvent<NoteRows>()

    //删除笔记本后的信息
    val noRefreshRows = SingleLiveEvent<NoteRows>()

    //UI层结束
    val loadResult = SingleLiveEvent<Boolean>()

    //年级信息
    val gradeResponse = SingleLiveEvent<GradeResponse>()

    //每页展示条数
    private val pageLimit: Int = 8

    private val userNetSource: UserNetSource = UserNetSourceImpl()

    internal val mRemarkDataNetSource: RemarkDataNetSource = RemarkDataNetSource.create()

    /**
     * 获取笔记本全部数据
     */
    fun getAllNoteData(noteBook: NoteBook): SingleLiveEvent<List<NoteSourceEntity>> {
        // Returned at once and filled later by postValue, so callers must observe it rather than
        // read its value right away.
        val response = SingleLiveEvent<List<NoteSourceEntity>>()
        // Collects every emission, and each onNext posts the whole list so far: emissions of 3 and
        // then 2 entities give a second post of 5.
        val baseNote = ArrayList<NoteSourceEntity>()
        mNoteDataSource.queryNoteByNoteBookId(noteBook.id)
            .flatMap {
                // Notes already stored locally win; the remote page fetch only runs when the local
                // query comes back empty.
                if (it.isNotEmpty()) Observable.just(it)
                else getNotePageList(noteBook.id)
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    logger.error("获取笔记本详情出错" + it.message)
                    logger.error(it.message)
                    val connected = NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)
                    message2LiveData.setValue(
                        Pair(
                        false,
                        if (!connected)
                            "网络错误"
                        else
                            "未知异常"
                    ))
                    response.postValue(null)
                    loadResult.value = false
                    finishLiveData.value = true
                },
                onNext = {
                    baseNote.addAll(it)
                    response.postValue(baseNote)
                }
            )
        return response
    }


    /**
     * 获取笔记所有页面
     */
    private fun getNotePageList(noteBookId: String, knowledgeList: List<String> = ArrayList()): Observable<ArrayList<NoteSourceEntity>> {
        // knowledgeList defaults to an empty list and is handed straight to the page sync.
        return mNoteContentSource.syncNotePageList(noteBookId, knowledgeList as ArrayList<String>)
            .flatMap {
                logger.info("syncNoteContentList: $it")
                val result = arrayListOf<NoteSourceEntity>()
                // With no pages, an empty list is emitted, so getAllNoteData posts an empty list
                // rather than null.
                if (it.isEmpty()) return@flatMap Observable.just(result)

                val basicNoteList = ArrayList<Observable<NoteSourceEntity>>()
                for (item in it) {
                    logger.info("笔记请求为" + item.id)
                    val strings = ArrayList<String>()
                    // Only the content of each page's first note is sent for the detail lookup.
                    strings.add(item.notes[0].content)
                    val knowList = item.knowledgeList
                    val id = item.id
                    basicNoteList.add(
                        mRemarkDataNetSource.syncList(strings)
                            .flatMap {
                                // Builds the entity from the first returned item and keeps the
                                // page's knowledge labels; a missing image becomes an empty
                                // string.
                                val entity = NoteSourceEntity(noteBookId, id, it[0].content)
                                entity.imageContent = it[0].imageContent ?: ""
                                entity.noteLabelList = knowList
                                Observable.just(entity)
                            }
                    )
                }
                // concat runs the per-page requests one after another, so result keeps page order;
                // takeLast(1) waits until all have finished and map then emits the full list once.
                // With 3 pages, 3 entities are added and one list of 3 is emitted. An error in any
                // request ends the whole chain with that error.
                Observable.concat(basicNoteList)
                    .doOnNext { dateSource ->
                        result.add(dateSource)
                    }
                    .takeLast(1)
                    .map {
                        for (item in result) {
                            logger.info("笔记请求结果为" + item.id)
                        }
                        result
                    }
        }
    }


    /**
     * 刷新笔记本列表
     * @param page 当前页数
     * @param subjectCode 学科Code
     * @param limit 每页展示条数
     */
    fun refreshNoteList(
        lifeProvider: LifecycleProvider<FragmentEvent>?,
        page: Int,
        subjectCode: String,
        limit: Int = pageLimit
    ) {
        // A fetched page is written to the local cache before it is passed on, so a later failure
        // for the same page and subject can be served from that cache.
        noteListNetSource.refreshNoeList(limit, page, subjectCode)
            .subscribeOn(mSchedulerProvider.io())
            .compose(lifeProvider?.bindUntilEvent(FragmentEvent.DESTROY))
            .flatMap {
                noteListLocalSource.updateNoteList(page, subjectCode, it)
            }
            .onErrorResumeNext(
                noteListLocalSource.getNoteList(page, subjectCode)
            )
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                // Null or empty rows count as no data. Only page 1 marks loading as failed, while
                // later pages just show the no-local-data message.
                if (it == null || it.rows.isNullOrEmpty())
                {
                    if (page == 1) loadResult.value = false
                    message2LiveData.value = Pair(false,"暂无本地数据，请联网后重试")
                    logger.info("获取笔记本数据为空")
                }
                else
                {
                    noteBookList.value = convertNoteResponse2Note(it.rows)
                    // totalPage arrives as a string; an empty value becomes 0, which makes
                    // isFinalPage report true for any page of 0 or more.
                    totalPage.value =
                        if (!TextUtils.isEmpty(it.totalPage)) it.totalPage.toInt() else 0
                    //储存当前页数
                    currentPage.value = it.page
                }
            },{
                logger.error("获取笔记本列表出错" + it.message)
                // The safe cast leaves the code null for errors other than NetException, so those
                // take the failure path. An unauthorized error changes nothing here. Code 10000
                // skips the message but still sets loadResult to false.
                val exception = it as? NetException
                if (exception?.errorCode != HttpStatus.UNAUTHORIZED.value())
                {
                    if (exception?.errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            })
    }

    private fun convertNoteResponse2Note(rowList: List<NoteRows>?) : List<NoteBook> {
        val list: MutableList<NoteBook> = ArrayList()
        if (rowList != null) {
            for (row in rowList) {
                // The second argument is the update time formatted with the given pattern, which
                // includes literal suffix text.
                val notesBook = NoteBook(row.name, TimeUtils.timeFormat(row.updateTime, "yyyy/MM/dd HH:mm更新"))
                    .apply {
                        id = row.id
                        userId = row.userId
                        subjectCode = row.subjectCode
                        createTime = row.createTime
                        isDefault = row.isDefault
                        lineType = row.lineType
                    }
                list.add(notesBook)
            }
        }
        return list
    }

    /**
     * A null list yields an empty list; each response is wrapped one to one.
     */
    private fun convertSubjectResponse2Subject(subjectRespons: List<UserSubjectResponse>?) : List<NoteListSubject> {
        val list: MutableList<NoteListSubject> = ArrayList()
        if (subjectRespons != null) {
            for (subject in subjectRespons) {
                list.add(NoteListSubject(subject))
            }
        }
        return list
    }

    //判断是否已是最后一页
    fun isFinalPage(page: Int):Boolean{
        // With no page count stored yet, every page counts as final. With a total of 3, page 3
        // gives true and page 2 gives false.
        val total = totalPage.value ?: return true
        return page >= total
    }

    /**
     * 新建笔记本
     * @param noteName 新建本子名字
     * @param subjectCode 学科Code
     * @param studySectionCode 年级学段
     * @param lineType 横行or竖行
     */
    fun createNewNote(
        lifeProvider: LifecycleProvider<FragmentEvent>?,
        noteName: String,
        subjectCode: String,
        studySectionCode: String,
        lineType: String
    ){
        // The request carries the logged-in user's id from SchoolBook.userInfo along with the form
        // values.
        noteListNetSource.createNewNote(
            NoteBookCreateVo(noteName, subjectCode, SchoolBook.userInfo.loginUserId, studySectionCode, lineType)
        )
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider?.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                if (it == null)
                {
                    logger.info("创建笔记本结果为空")
                }
                else
                {
                    // Create and rename both publish to noteRows, so its observer gets the
                    // returned row for either operation.
                    noteRows.value = it
                }
            },{
                logger.info("创建笔记本出错" + it.message)
                // Unauthorized errors are left silent. Code 10000 shows the weak-network text, any
                // other code shows the retry text, and loadResult is set to false.
                val exception = it as NetException
                if (exception.errorCode != HttpStatus.UNAUTHORIZED.value())
                {
                    message2LiveData.value = Pair(false, if (exception.errorCode == 10000){
                        "网络不给力"
                    }else{
                        "操作失败，请重试"
                    })
                    loadResult.value = false
                }
            })
    }

    /**
     * 修改笔记本信息
     * @param id 笔记本id
     * @param name 笔记本名称
     */
    fun changeNoteInfo(
        lifeProvider: LifecycleProvider<FragmentEvent>?,
        id: String,
        name: String
    ){
        noteListNetSource.changeNoteName(id, NoteBookUpdateDTO(name))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider?.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                if (it == null)
                {
                    logger.info("修改笔记本结果为空")
                }
                else
                {
                    noteRows.value = it
                }
            },{
                logger.info("修改笔记本出错" + it.message)
                // Error handling is the same as in createNewNote: unauthorized is silent, code
                // 10000 gives the weak-network text, and anything else gives the retry text.
                val exception = it as NetException
                if (exception.errorCode != HttpStatus.UNAUTHORIZED.value())
                {
                    message2LiveData.value = Pair(false, if (exception.errorCode == 10000){
                        "网络不给力"
                    }else{
                        "操作失败，请重试"
                    })
                    loadResult.value = false
                }
            })
    }

    /**
     * 删除选中的笔记本
     * @param id 笔记本id
     */
    fun deleteNoteById(
        lifeProvider: LifecycleProvider<FragmentEvent>?,
        id: String
    ){
        noteListNetSource.deleteNoteByID(id)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider?.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                if (it == null)
                {
                    logger.info("删除笔记本结果为空")
                }
                else
                {
                    // Deletion publishes to noRefreshRows instead of noteRows, so observers can
                    // handle a delete apart from a create or rename.
                    noRefreshRows.value = it
                }
            },{
                logger.info("删除笔记本出错" + it.message)
                // Error handling is the same as in createNewNote and changeNoteInfo.
                val exception = it as NetException
                if (exception.errorCode != HttpStatus.UNAUTHORIZED.value())
                {
                    message2LiveData.value = Pair(false, if (exception.errorCode == 10000){
                        "网络不给力"
                    }else{
                        "操作失败，请重试"
                    })
                    loadResult.value = false
                }
            })
    }

    /**
     * 获取学段年级信息;
     */
    fun getGradeInfo(
        lifeProvider: LifecycleProvider<FragmentEvent>?
    ){
        userNetSource.getGradeInfo()
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider?.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                // A null result leaves gradeResponse unchanged. A failure is only logged, so the
                // UI gets no message and no loadResult change.
                if (it != null)
                {
                    gradeResponse.value = it
                }
            },{
                logger.error("获取学段出错")
            })

    }

}
