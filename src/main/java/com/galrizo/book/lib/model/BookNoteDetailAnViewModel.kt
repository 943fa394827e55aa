/*
 * Drives a notebook's detail screen. It loads the notebook's pages from the local store, or from
 * the server when none are stored, and keeps them in mNoteList. currentPageIndex points into
 * either that list or a filtered list built from a server knowledge filter. Page creation, edits,
 * deletion and label changes go to the server through RxJava chains and are mirrored in the
 * in-memory lists, which saveNote and refreshNote write to the local store. Without a connection,
 * new pages are made locally and edited pages are flagged isNeedUpdate for checkOffLineUpdate to
 * upload later. Results reach the view only through SingleLiveEvent fields, and initData must run
 * first because it sets the lateinit noteBook that the page methods read.
 */
package com.galrizo.book.lib.model

import android.app.Application
import android.text.TextUtils
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.NoteContentVO
import com.galrizo.book.api.request.NotePageCreateVO
import com.galrizo.book.api.request.NoteUpdateVO
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.SchoolBookExceptionHandler
import com.galrizo.book.lib.cache.DiscreteCache
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.datasource.NoteDataSource
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.NotePageDataBean
import com.galrizo.book.lib.datasource.net.NoteContentSource
import com.galrizo.book.lib.datasource.net.NoteLableNetSource
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.discrete.DiscreteDataRepository
import com.galrizo.book.lib.event.BaseEvent
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.zennevo.base.notepad.SignaturePath
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.Pair

/**
 * Holds two page lists and a current index, and publishes every change through the live events
 * below. The view model passes itself to NotePageListMapper and to the label-name tasks, so
 * members those helpers may reach are internal rather than private.
 */
class BookNoteDetailAnViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val mNoteContentSource: NoteContentSource,
    internal val mNoteLableNetSource: NoteLableNetSource,
    private val mNoteDataSource: NoteDataSource,
) : BaseViewModel(application), DataBuriedPointListener {
    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.getLogName())

    /**
     * Read-only views of the internal events. The label-name methods below post null to the create
     * event and false to the update event when their task throws.
     */
    val updateLabelResultLiveEvent: SingleLiveEvent<Boolean>
        get() = updateSelfLabelResultLiveEvent
    val createLabelResultLiveEvent: SingleLiveEvent<LabelResponse>
        get() = createSelfLabelResultLiveEvent
    internal val updateSelfLabelResultLiveEvent = SingleLiveEvent<Boolean>()
    internal val createSelfLabelResultLiveEvent = SingleLiveEvent<LabelResponse>()

    val noteResetEvent: SingleLiveEvent<Any>
        get() = mNoteResetEvent
    val notePageEvent: SingleLiveEvent<Pair<Int, Int>>
        get() = mNotePageEvent
    val noteOperateEvent: SingleLiveEvent<Pair<Boolean, ArrayList<SignaturePath>>>
        get() = mNoteOperate
    val filterTreeList: SingleLiveEvent<List<BaseKnowledgeTreeBean>>
        get() = filterTreeBean
    /**
     * Always the size of the full list, even while a filter is active; getCurrentSize gives the
     * size of the list in use.
     */
    val totalPage: Int
        get() = mNoteList.size

    /**
     * Zero-based index into mFiltrateList while isFiltrate is set, otherwise into mNoteList. Page
     * events report it plus one, so index 0 of 3 pages is published as (1, 3).
     */
    var currentPageIndex = 0
    /**
     * Set only by initData. Any method that reads noteBook before initData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noteBook: NoteBook
    internal val mRemarkDataNetSource = RemarkDataNetSource.create()
    private val mDiscreteDataRepository = DiscreteDataRepository.getInstance()
    /**
     * Carries (one-based current page, page count of the list in use) for the page indicator.
     */
    private val mNotePageEvent = SingleLiveEvent<Pair<Int, Int>>()
    val checkPointList = SingleLiveEvent<List<LableGetResponse>>()
    private val filterTreeBean = SingleLiveEvent<List<BaseKnowledgeTreeBean>>()
    val loadResult = SingleLiveEvent<Boolean>()
    val lableTreeList = SingleLiveEvent<List<BaseKnowledgeTreeBean>>()
    /**
     * Pair(true, empty list) after a page is inserted; Pair(false, strokes of the new current
     * page) after a page is removed.
     */
    private val mNoteOperate = SingleLiveEvent<Pair<Boolean, ArrayList<SignaturePath>>>()
    /**
     * Posted with false when a removal leaves filter mode.
     */
    private val mNoteResetEvent = SingleLiveEvent<Any>()
    val noteLabelList = SingleLiveEvent<List<LableGetResponse>>()
    val currentPageInfo = SingleLiveEvent<NoteSourceEntity>()
    /**
     * The whole notebook in page order. filtrateNote fills mFiltrateList with the same entity
     * objects taken from here, so an edit through either list reaches both. addNotePage creates a
     * separate entity for each list, which is why the update methods write to both lists.
     */
    private var mNoteList: ArrayList<NoteSourceEntity> = arrayListOf()
    private var mFiltrateList: ArrayList<NoteSourceEntity> = arrayListOf()
    private var isFiltrate = false

    /**
     * Deletes one page on the server. Success is only logged. On failure the loading state is
     * cleared and, through the branch below, a message and loadResult false are published.
     */
    private fun deleteNotePage(noteId: String) {
        mNoteContentSource
            .deleteNote(noteBook.id, noteId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error(it.message)
                setLoadingLiveData(false, false)
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    // Errors whose code equals HttpStatus.UNAUTHORIZED's value publish nothing
                    // here. Code 10000 gets its own text and every other code the generic retry
                    // text.
                    when (errorCode) {
                        10000 -> {
                            message2LiveData.value = Pair(false, "网络不给力")
                        }
                        else -> {
                            message2LiveData.value = Pair(false, "操作失败，请重试")
                        }
                    }
                    loadResult.value = false
                }
            }
            ) {
                logger.info("deleteNotePage: $it")
            }
    }

    /**
     * Returns a cold Observable, so nothing is sent until the caller subscribes. The repository
     * first uploads the page's remarks and images, then the first returned id becomes the single
     * note entry of an update request for noteId. position only feeds the default noteId, so a
     * caller that passes noteId makes position irrelevant.
     */
    private fun updateNoteContent(
        discreteCacheList: List<DiscreteCache>,
        position: Int = currentPageIndex,
        noteId: String = getNoteId(position)
    ): Observable<NotePageResponse> {
        return mDiscreteDataRepository
            .submitRemarkAndImage(
                noteId, discreteCacheList
            )
            .flatMap { remarkIds ->
                logger.info("UploadNoteContentId: $remarkIds")
                // Only remarkIds[0] is sent, so the repository must return at least one id or the
                // index throws and the stream fails.
                mNoteContentSource
                    .updateNote(
                        noteBook.id, noteId, createNoteUpdateVO(remarkIds[0])
                    )
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .doOnNext {
                logger.info("updateNoteContent: $it")
            }
            .doOnError {
                // doOnError does not swallow the error; it still reaches the subscriber's onError
                // after these UI updates.
                logger.error(it.message)
                setLoadingLiveData(false, false)
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    // Unlike deleteNotePage and uploadNoteContent, code 10000 shows no message
                    // here and only sets loadResult.
                    if (errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }

            }
    }

    /**
     * Creates a new server page from a stroke list. The strokes are sent as one handwriting
     * record, the first returned id becomes the page's note content, and the created page is
     * inserted locally at position by addNotePage.
     */
    private fun uploadNoteContent(
        paths: ArrayList<SignaturePath>,
        position: Int = currentPageIndex
    ): Observable<NotePageResponse> {
        // Runs when the method is called, before anyone subscribes, so the loading state appears
        // even if subscription is delayed.
        setLoadingLiveData(true, false)
        // Each flatMap waits for the previous server call. The page is created only after the
        // handwriting record exists, because its id is part of the create request.
        return createNoteWritingBody(paths)
            .flatMap {
                mRemarkDataNetSource
                    .addHandwriting(noteBook.id, it)
            }
            .flatMap { remarkIds ->
                logger.info("UploadNoteContentId: $remarkIds")
                mNoteContentSource
                    .addNotePage(
                        noteBook.id, createNotePageCreateVO(
                            noteBook, remarkIds[0], position
                        )
                    )
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .doOnNext {
                // addNotePage runs on the UI scheduler because observeOn comes before doOnNext, so
                // it can set live event values directly.
                logger.info("uploadNoteContent: $it")
                setLoadingLiveData(false, false)
                addNotePage(it, position)
            }
            .doOnError {
                setLoadingLiveData(false, false)
                logger.error(it.message)
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    when (errorCode) {
                        10000 -> {
                            message2LiveData.value = Pair(false, "网络不给力")
                        }
                        else -> {
                            message2LiveData.value = Pair(false, "操作失败，请重试")
                        }
                    }
                    loadResult.value = false
                }
            }
    }

    /**
     * Switches the screen to filter mode. The server returns the pages matching knowledgeIdList,
     * and each returned id is resolved to the entity already held in mNoteList. An empty result
     * still enters filter mode, with currentPageInfo null and a page event of (1, 0).
     */
    fun filtrateNote(
        knowledgeIdList: List<String>
    ) {
        setLoadingLiveData(true, false)
        mNoteContentSource
            .syncNotePageList(noteBook.id, knowledgeIdList)
            .flatMap {
                val bean = arrayListOf<NoteSourceEntity>()
                it.forEach { note ->
                    val entity = getNoteBean(note.id)!!
                    bean.add(entity)
                }
                Observable.just(bean)
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error(it.message)
                setLoadingLiveData(false, false)
            }) {
                logger.info("筛选成功: $it")
                setLoadingLiveData(false, false)
                mFiltrateList = it
                isFiltrate = true
                // Filtering always restarts at the first matching page.
                currentPageIndex = 0
                currentPageInfo.value = getNoteEntity()
                mNotePageEvent.value = Pair(currentPageIndex + 1, mFiltrateList.size)
                noteLabelList.value = getNoteEntity()?.noteLabelList
            }
    }

    /**
     * Stores the notebook, loads its pages and chooses the starting page. If no pages exist, the
     * first one is created, and pending offline edits are pushed afterwards.
     */
    fun initData(noteBook: NoteBook, goLastPage: Boolean = false) {
        this.noteBook = noteBook
        setLoadingLiveData(true, false)
        mNoteDataSource
            .queryNoteByNoteBookId(noteBook.id)
            .flatMap {
                // The local store is tried first. The server list is fetched only when it is
                // empty.
                if (it.isEmpty()) {
                    getNotePageList(noteBook.id)
                } else {
                    Observable.just(it)
                }
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("获取笔记本详情出错" + it.message)
                logger.error(it.message)
                setLoadingLiveData(false, false)
                if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
                    // Offline failures are reported through EventBus, not message2LiveData. Both
                    // branches then set loadResult false and finish the screen.
                    EventBus.getDefault().post(BaseEvent<Any>(9, "暂无本地数据，请联网后重试"))
                } else {
                    message2LiveData.value = Pair(false, "未知异常")
                }
                loadResult.value = false
                finishLiveData.setValue(true)
            }) {
                mNoteList.clear()
                mNoteList.addAll(it)
                // With 5 pages and a saved sort value of 7, coerceIn(0, 4) gives 4. With nothing
                // saved, the default is the last index. goLastPage skips the saved value entirely.
                currentPageIndex =
                        when {
                            mNoteList.isEmpty() -> 0
                            goLastPage -> mNoteList.lastIndex
                            else -> {
                                SpUtils.instance.getInt(
                                    Constant.getNoteSort(noteBook.id),
                                    mNoteList.lastIndex
                                ).coerceIn(0, mNoteList.lastIndex)
                            }
                        }
                logger.info("笔记本当前页" + currentPageIndex)
                if (mNoteList.size == 0) {
                    // An empty notebook gets a first page at once. createNote uploads it when
                    // online, or builds it locally when offline.
                    createNote()
                } else {
                    setLoadingLiveData(false, false)
                    currentPageInfo.value = getNoteEntity()
                    mNotePageEvent.value = Pair(currentPageIndex + 1, mNoteList.size)
                    noteLabelList.value = mNoteList[currentPageIndex].noteLabelList
                }
                // Runs in both branches, after the current page has been published.
                checkOffLineUpdate(noteBook)
            }
    }

    //检查是否有需要离线更新的页
    fun checkOffLineUpdate(noteBook: NoteBook) {
        // Without a connection, flagged pages stay flagged until a later call finds the network
        // up.
        if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
            logger.info("离线-网络未连接，不提交离线笔记")
            return
        }
        // Queries the store with the extra true argument. A non-empty result is uploaded through
        // updateOffLinePage; an empty one ends at once with true.
        mNoteDataSource.queryNoteByNoteBookId(noteBook.id, true)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap {
                if (it.isEmpty()) {
                    logger.info("离线-不需要提交离线笔记")
                    Observable.just(true)
                } else {
                    logger.info("离线-提交离线笔记")
                    updateOffLinePage(it)
                }
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("离线-提交笔记出错" + it.message)
            }) {
                logger.info("离线-提交离线笔记完成")
            }


    }

    /**
     * Uploads each given page and then saves mNoteList once. Each page's discrete cache becomes
     * one updateNoteContent call, and merge runs them concurrently. Every response clears
     * isNeedUpdate on the mNoteList entity whose noteId matches its id. If any upload fails, the
     * merged stream fails and the save is skipped, so those flags stay set.
     */
    private fun updateOffLinePage(pageList: List<NoteSourceEntity>): Observable<Boolean> {
        val updateList = arrayListOf<Observable<NotePageResponse>>()
        pageList.forEach {
            val discreteCacheList = NotePageDataBean(it).getDiscreteCacheList()
            updateList.add(updateNoteContent(discreteCacheList, getPosByPageId(it.noteId!!), it.noteId!!))
        }
        // The inner updates already observe on the UI scheduler, so the flatMap below, which edits
        // mNoteList entities, receives their results there.
        return Observable.merge(updateList)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap {
                logger.info("离线-提交离线笔记:${GsonUtils.toGsonString(it)}")
                mNoteList.forEach { noteSourceEntity ->
                    if (noteSourceEntity.noteId == it.id) {
                        noteSourceEntity.isNeedUpdate = false
                    }
                }
                Observable.just(true)
            }
            .takeLast(1)
            .flatMap {
                mNoteDataSource.saveNoteList(mNoteList).map { true }
            }

    }

    /**
     * Returns a one-based position: the third page gives 3. An unknown id, or entities with empty
     * noteId, give 0.
     */
    private fun getPosByPageId(noteId: String): Int {
        mNoteList.forEachIndexed { index, noteSourceEntity ->
            if (!TextUtils.isEmpty(noteSourceEntity.noteId) && noteSourceEntity.noteId == noteId) {
                return index + 1
            }
        }
        return 0
    }

    private fun getCurrentSize() = if (isFiltrate) mFiltrateList.size else mNoteList.size

    /**
     * True only when a next page exists in the list in use and it has neither strokes nor images.
     * On the last page it returns false. In filter mode the strokes are read from the filtered
     * entity; otherwise they are read through getPaths.
     */
    fun isNextEmpty(index: Int = currentPageIndex): Boolean {
        return when {
            isFiltrate -> {
                if (mFiltrateList.size > index + 1) getNoteEntity(index + 1)?.noteContent?.content.isNullOrEmpty() && getNoteEntity(index + 1)?.imageContentList.isNullOrEmpty() else false
            }
            else -> {
                if (mNoteList.size > index + 1) getPaths(index + 1).isEmpty() && getNoteEntity(index + 1)?.imageContentList.isNullOrEmpty() else false
            }

        }
    }

    /**
     * Leaving filter mode jumps to the first page of the full list and republishes it. Entering
     * filter mode only sets the flag, so whatever mFiltrateList already holds becomes the list in
     * use.
     */
    fun setNoteMode(isFiltrate: Boolean) {
        this.isFiltrate = isFiltrate
        if (!isFiltrate) {
            currentPageIndex = 0
            currentPageInfo.value = getNoteEntity()
            noteLabelList.value = getNoteEntity()?.noteLabelList
            mNotePageEvent.value = Pair(currentPageIndex + 1, mNoteList.size)
        }
    }

    /**
     * Always reads mNoteList, whatever the mode. An index past the end, or a page without content,
     * gives a new empty list.
     */
    private fun getPaths(index: Int): ArrayList<SignaturePath> {
        return if (index < mNoteList.size) mNoteList[index].noteContent?.content ?: arrayListOf() else arrayListOf()
    }

    fun refreshLabelList() {
        noteLabelList.value = getNoteEntity()?.noteLabelList
    }


    /**
     * Returns null when index is past the end of the list in use.
     */
    fun getNoteEntity(index: Int = currentPageIndex): NoteSourceEntity? {
        return if (isFiltrate) {
            if (mFiltrateList.size > index) {
                mFiltrateList[index]
            } else {
                null
            }
        } else {
            if (mNoteList.size > index) {
                mNoteList[index]
            } else {
                null
            }
        }
    }


    /**
     * Returns an empty string when index is past the end. The page's noteId must be non-null or
     * the assertion throws.
     */
    fun getNoteId(index: Int = currentPageIndex): String {
        return if (isFiltrate) {
            if (mFiltrateList.size > index) {
                mFiltrateList[index].noteId!!
            } else {
                ""
            }
        } else {
            if (mNoteList.size > index) {
                mNoteList[index].noteId!!
            } else {
                ""
            }
        }
    }

    /**
     * Searches only mNoteList and returns 0 when the id is absent, which looks the same as a match
     * on the first page.
     */
    private fun getIndexByNoteId(noteId: String): Int {
        mNoteList.indices.forEach {
            if (mNoteList[it].noteId == noteId) {
                return it
            }
        }
        return 0
    }

    /**
     * Inserts a blank page after the page before index. In filter mode the position is converted
     * to the full list. For example, with full list [A, B, C, D] and filtered list [B, D], index 1
     * gives getNoteId(0) = B, whose full index is 1, so newIndex is 2 and the page goes right
     * after B.
     */
    fun createNote(index: Int = 0, paths: ArrayList<SignaturePath> = arrayListOf()) {
        val newIndex = if (isFiltrate) getIndexByNoteId(getNoteId(index - 1)) + 1 else index
        //离线新页
        if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
            // Offline pages get an id built from the notebook id, an underscore and the raw index,
            // not newIndex.
            val id = noteBook.id + "_" + index
            val notePageResponse = NotePageResponse(id, 0, 0)
            val input = createNotePageCreateVO(
                noteBook,
                "", newIndex
            )
            // Copies the create request's fields onto the local response, so the offline page
            // carries the same metadata an online create would send.
            notePageResponse.knowledgeId = input.knowledgeId
            notePageResponse.noteSort = input.noteSort
            notePageResponse.subjectCode = input.subjectCode
            notePageResponse.userId = input.userId
            notePageResponse.notes = input.notes
            logger.info("笔记本-离线创建本地页:${GsonUtils.toGsonString(notePageResponse)}")
            addNotePage(notePageResponse, newIndex)
            return
        }
        // uploadNoteContent already updates the UI on failure; this subscriber only logs.
        uploadNoteContent(
            paths,
            newIndex
        )
            .subscribeBy(onError = {
                logger.error(it.message)
            }) {
                logger.info("创建笔记成功：$it")
            }

    }

    /**
     * Writes a page's edited strokes and images into memory and, when isUpload is set, uploads
     * them. Strokes are replaced in place in the existing content list; a page whose content is
     * null keeps no strokes, but its image field is still set. No images gives an empty image
     * string.
     */
    fun updatePath(
        index: Int,
        notePageDataBean: NotePageDataBean,
        isUpload: Boolean = true
    ) {
        logger.info("翻页更新笔记,笔记变化:$isUpload")
        val noteId = getNoteId(index)
        mNoteList.forEach {
            if (it.noteId == noteId) {
                it.noteContent?.content?.apply {
                    clear()
                    addAll(notePageDataBean.path)
                }
                if (notePageDataBean.images.isNullOrEmpty().not()) {
                    it.imageContent = GsonUtils.toGsonString(notePageDataBean.images)
                } else {
                    it.imageContent = ""
                }
            }
        }
        // Filtered entities created by addNotePage are separate objects from mNoteList's, so they
        // need the same update.
        if (isFiltrate) {
            mFiltrateList.forEach {
                if (it.noteId == noteId) {
                    it.noteContent?.content?.apply {
                        clear()
                        addAll(notePageDataBean.path)
                    }
                    if (notePageDataBean.images.isNullOrEmpty().not()) {
                        it.imageContent = GsonUtils.toGsonString(notePageDataBean.images)
                    } else {
                        it.imageContent = ""
                    }
                }
            }
        }
        if (isUpload) {
            //更新离线笔记
            if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
                // Offline edits are only flagged here. checkOffLineUpdate uploads flagged pages
                // once initData runs with a connection.
                val entity = getNoteEntity(index)
                entity?.let {
                    it.isNeedUpdate = true
                    logger.info("离线，记录需要更新的页ID:${noteId}")
                }
                return
            }
            updateNoteContent(
                notePageDataBean.getDiscreteCacheList(),
                index,
                noteId
            ).subscribeBy(onError = {
                logger.error(it.message)
            }) {
                logger.info("更新成功：$it")
            }
        }
    }

    /**
     * Same in-memory update as updatePath, but returned as an Observable so saveNote can chain the
     * local save after it. It skips everything when isPathChanged is false and only updates the
     * entity found in mNoteList. Offline, the page is flagged and the stream ends at once with
     * true.
     */
    private fun savePath(
        index: Int,
        notePageDataBean: NotePageDataBean,
        isPathChanged: Boolean,
        isUpload: Boolean = true
    ): Observable<Boolean> {
        if (!isPathChanged) {
            return Observable.just(true)
        }
        val noteId = getNoteId(index)
        val noteBean = getNoteBean(noteId)
        noteBean?.let {
            it.noteContent?.content?.apply {
                clear()
                addAll(notePageDataBean.path)
            }
            if (notePageDataBean.images.isNullOrEmpty().not()) {
                it.imageContent = GsonUtils.toGsonString(notePageDataBean.images)
            } else {
                it.imageContent = ""
            }
        }

        if (isUpload) {
            //更新离线笔记
            if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
                val entity = getNoteEntity(index)
                entity?.let {
                    it.isNeedUpdate = true
                    logger.info("离线，记录需要更新的页ID:${noteId}")
                }
                return Observable.just(true)
            }
            // The upload's response is mapped to true so the caller waits for the server before
            // saving locally.
            return updateNoteContent(
                notePageDataBean.getDiscreteCacheList(),
                index,
                noteId
            ).flatMap {
                Observable.just(true)
            }
        }
        return Observable.just(true)
    }

    /**
     * Deletes the page at index from the local store, the server and the in-memory lists, then
     * moves the current page if needed. The guard checks the strokes passed in, not the stored
     * page, and only blocks when the notebook has a single page.
     */
    fun removeNote(index: Int, paths: ArrayList<SignaturePath>) {
        if (paths.isEmpty() && mNoteList.size == 1) {
            messageLiveData.value = "该笔记本已经没有内容啦~"
            return
        }
        val entity = getNoteEntity(index)
        if (entity != null) {
            mNoteDataSource.deleteNoteByNoteId(entity)
                .observeOn(mSchedulerProvider.ui())
                .subscribeBy {
                    logger.info("删除成功")
                }
        }

        // The id is read before any list is changed. After removeAt, index would point at a
        // different page.
        deleteNotePage(getNoteId(index))

        if (isFiltrate) {
            // getNoteId(index) is evaluated before mFiltrateList.removeAt(index), so both removals
            // target the same page.
            mNoteList.removeAt(getIndexByNoteId(getNoteId(index)))
            mFiltrateList.removeAt(index)
            if (mNoteList.size > 0) {
                // Steps back only when the removed page was the last one. For example, filtered
                // size 3 at index 2, removing index 2, leaves size 2 equal to the index, so the
                // index becomes 1.
                if (mFiltrateList.size == currentPageIndex)
                    currentPageIndex -= 1
                // Removing the last filtered page leaves filter mode and lands on the last page of
                // the full list.
                if (mFiltrateList.size == 0) {
                    currentPageIndex = mNoteList.size - 1
                    isFiltrate = false
                    mNoteResetEvent.value = false
                }
                mNoteOperate.value = Pair(false, getNoteEntity()?.noteContent?.content ?: arrayListOf())
                mNotePageEvent.value = Pair(currentPageIndex + 1, getCurrentSize())
            } else {
                currentPageIndex = 0
                isFiltrate = false
                mNoteResetEvent.value = false
                // The notebook is empty, so a fresh first page is created in full mode.
                createNote()

            }
        } else {
            mNoteList.removeAt(index)
            if (mNoteList.size > 0) {
                // With 3 pages at index 2, removing index 2 leaves size 2 equal to the index, so
                // it moves back to 1. Removing an earlier page keeps the index, which now shows
                // the following page.
                if (mNoteList.size == currentPageIndex)
                    currentPageIndex -= 1
                mNoteOperate.value = Pair(false, getPaths(currentPageIndex))
                mNotePageEvent.value = Pair(currentPageIndex + 1, getCurrentSize())
            } else {
                currentPageIndex = 0
                // The only page was removed, so a new blank first page replaces it.
                createNote()
            }
        }
    }

    /** Saves the page and the note list locally; finishes the page afterwards when [needFinish] is set. */
    fun saveNote(
        notePageDataBean: NotePageDataBean,
        isPathChanged: Boolean,
        index: Int = currentPageIndex,
        showLoad: Boolean = true,
        needFinish: Boolean = true
    ) {
        logger.info("保存笔记,是否更改:$isPathChanged")
        if (showLoad) {
            setLoadingLiveData(true, message = "数据保存中···", cancelable = false)
        }
        // The local save waits for savePath. When the page changed and the network is up, that
        // means the server update comes first. A failed upload skips the local save and goes to
        // onError.
        savePath(
            index, notePageDataBean, isPathChanged
        )
            .flatMap {
                return@flatMap mNoteDataSource.saveNoteList(mNoteList)
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    setLoadingLiveData(false, false)
                    logger.error(it.message)
                    message2LiveData.value = Pair(false, "数据保存失败，请重试")
                    loadResult.value = false
                },
                onNext = {
                    setLoadingLiveData(false, false)
                    if (needFinish)
                        finishLiveData.value = true
                }
            )
    }

    /**
     * Writes the edit into memory and starts its upload without waiting for it. It then saves
     * mNoteList and reloads through initData, which picks the current page again from the saved
     * sort value and checks offline edits again.
     */
    fun refreshNote(
        notePageDataBean: NotePageDataBean,
        isPathChanged: Boolean,
        index: Int = currentPageIndex
    ) {
        if (isPathChanged) {
            updatePath(
                index, notePageDataBean
            )
        }
        mNoteDataSource.saveNoteList(mNoteList).observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                setLoadingLiveData(false, false)
                logger.error(it.message)
                message2LiveData.value = Pair(false, "数据保存失败，请重试")
                loadResult.value = false
            }) {
                initData(noteBook, false)
            }

    }

    /**
     * Searches mNoteList only, never the filtered list, and returns null when no page has the id.
     */
    private fun getNoteBean(noteId: String): NoteSourceEntity? {
        mNoteList.forEach {
            if (it.noteId == noteId) {
                return it
            }
        }
        return null
    }

    /**
     * Builds entities with each page's fetched content and the server's labels. knowledgeList must
     * be an ArrayList, or the cast throws.
     */
    private fun getNotePageList(
        noteBookId: String,
        knowledgeList: List<String> = arrayListOf()
    ): Observable<ArrayList<NoteSourceEntity>> {
        // initData passes only the notebook id, so the default empty ArrayList is what gets cast
        // and sent.
        return mNoteContentSource
            .syncNotePageList(noteBookId, knowledgeList as ArrayList<String>)
            .flatMap(NotePageListMapper(this, noteBookId))
    }

    /**
     * The whole stroke list is serialized as one NoteContent JSON string into a single body,
     * emitted when the Observable is subscribed.
     */
    private fun createNoteWritingBody(paths: ArrayList<SignaturePath>): Observable<List<NoteWritingBody>> =
        Observable.create<List<NoteWritingBody>> {
            val noteWritingBodyList = arrayListOf<NoteWritingBody>()
            noteWritingBodyList.add(NoteWritingBody(GsonUtils.toGsonString(NoteContent(paths))))
            it.onNext(noteWritingBodyList)
        }

    /**
     * The content string becomes the only note entry, and position is sent as noteSort. createNote
     * passes an empty string offline because there is no server content yet.
     */
    private fun createNotePageCreateVO(
        noteBook: NoteBook,
        content: String,
        position: Int = currentPageIndex + 1,
    ): NotePageCreateVO {
        val notePageCreateVO = NotePageCreateVO()
        notePageCreateVO.apply {
            userId = noteBook.userId
            subjectCode = noteBook.subjectCode
            noteSort = position
            notes.add(NoteContentVO(content))
        }
        return notePageCreateVO
    }

    private fun createNoteUpdateVO(content: String): NoteUpdateVO {
        val input = NoteUpdateVO()
        input.notes.add(NoteContentVO(content))
        return input
    }


    /**
     * Fetches a subject's label tree and publishes it flattened. The chain is bound until the
     * activity's DESTROY event, so a response arriving after that is dropped. A null response
     * publishes nothing.
     */
    fun getLableTreeList(lifeProvider: LifecycleProvider<ActivityEvent>, studySectionCode: String, subjectCode: String) {
        mNoteLableNetSource.getNoteLableTreeList(studySectionCode, subjectCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(
                lifeProvider.bindUntilEvent(
                    ActivityEvent.DESTROY
                )
            )
            .subscribe({ response ->
                if (response == null) {
                    return@subscribe
                }
                lableTreeList.value = convertRawLable2LableList(response)
            }, {
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    if (errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            })
    }

    /**
     * Fetches the labels of one page. A null response publishes an empty list so observers still
     * get a value.
     */
    fun getKnowledgeLable(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        noteId: String,
        notebookId: String,
        studySectionCode: String
    ) {
        mNoteLableNetSource.getLableTreeList(noteId, notebookId, studySectionCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(
                lifeProvider.bindUntilEvent(
                    ActivityEvent.DESTROY
                )
            )
            .subscribe({ response ->
                if (response == null) {
                    checkPointList.value = arrayListOf()
                    return@subscribe
                }
                checkPointList.value = response
            }, {
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    if (errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            })
    }

    /**
     * Flattens the tree depth-first, parent before children. For example, A with children B and C,
     * where B has child D, gives [A, B, D, C]. The copies carry only parentId, guid, name, level
     * and the hasChild flag; the child list is not copied.
     */
    private fun convertRawLable2LableList(rawList: List<BaseKnowledgeTreeBean>): List<BaseKnowledgeTreeBean> {
        val list = arrayListOf<BaseKnowledgeTreeBean>()
        rawList.forEach {
            val temp = BaseKnowledgeTreeBean()
            temp.parentId = it.parentId
            temp.guid = it.guid
            temp.name = it.name
            temp.level = it.level
            temp.hasChild = it.hasChild()
            list.add(temp)
            if (it.hasChild()) {
                list.addAll(convertRawLable2LableList(it.childList))
            }
        }
        return list
    }

    /**
     * Runs the create task in a UI coroutine. Any exception is turned into a null value on
     * createSelfLabelResultLiveEvent, which observers can treat as failure.
     */
    fun createKnowledgeLabelName(name: String) {
        launchUI(SchoolBookExceptionHandler("创建自定义标签名失败") { _, _ ->
            this@BookNoteDetailAnViewModel.createSelfLabelResultLiveEvent.postValue(null)
        }) {
            CreateKnowledgeLabelNameTask(this@BookNoteDetailAnViewModel, name).execute()
        }
    }

    /**
     * Same pattern as createKnowledgeLabelName; a thrown exception posts false to
     * updateSelfLabelResultLiveEvent.
     */
    fun updateKnowledgeLabelName(id: String, name: String) {
        launchUI(SchoolBookExceptionHandler("更新自定义标签名失败") { _, _ ->
            this@BookNoteDetailAnViewModel.updateSelfLabelResultLiveEvent.postValue(false)
        }) {
            UpdateKnowledgeLabelNameTask(this@BookNoteDetailAnViewModel, id, name).execute()
        }
    }

    /**
     * Sends the page's new knowledge ids. A non-null response triggers updateLabelData to fetch
     * the stored labels back; studySectionCode is used only for that refetch.
     */
    fun updateKnowledgeLable(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        noteId: String,
        notebookId: String,
        knowledgeIdList: List<String>,
        studySectionCode: String,
    ) {
        mNoteLableNetSource.updateLableTreeList(noteId, notebookId, knowledgeIdList)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(
                lifeProvider.bindUntilEvent(
                    ActivityEvent.DESTROY
                )
            )
            .subscribe({ response ->
                if (response == null) {
                    return@subscribe
                }
                updateLabelData(noteId, notebookId, studySectionCode)
            }, {
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    when (errorCode) {
                        10000 -> {
                            message2LiveData.value = Pair(false, "网络不给力")
                        }
                        else -> {
                            message2LiveData.value = Pair(false, "操作失败，请重试")
                        }
                    }
                    loadResult.value = false
                }
            })
    }

    fun getFilterKnowledgeList(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        notebookId: String,
        studySectionCode: String
    ) {
        mNoteLableNetSource.getFilterKnowledgeList(notebookId, studySectionCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(
                lifeProvider.bindUntilEvent(
                    ActivityEvent.DESTROY
                )
            )
            .subscribe({ response ->
                if (response == null) {
                    filterTreeBean.value = arrayListOf()
                    return@subscribe
                }
                filterTreeBean.value = convertRawLable2LableList(response)
            }, {
                (it as NetException).takeIf { response ->
                    response.errorCode != HttpStatus.UNAUTHORIZED.value()
                }?.run {
                    if (errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
                logger.error("筛选出错" + it.message)
            })
    }

    /**
     * Fetches a page's labels and writes them onto the mNoteList entity. In filter mode it also
     * writes them onto the current filtered entity, which may be a separate object. The map runs
     * on the io scheduler because it comes before observeOn. If the page is not in mNoteList the
     * cast fails, and onError shows a message and finishes the screen.
     */
    private fun updateLabelData(
        noteId: String,
        notebookId: String,
        studySectionCode: String
    ) {
        mNoteLableNetSource.getLableTreeList(noteId, notebookId, studySectionCode)
            .map {
                val entity = getNoteBean(noteId)
                entity?.noteLabelList = it
                if (isFiltrate) {
                    getNoteEntity(currentPageIndex)?.noteLabelList = it
                }
                entity as NoteSourceEntity
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error(it.message)
                setLoadingLiveData(false, false)
                message2LiveData.value = Pair(false, "获取数据失败")
                loadResult.value = false
                finishLiveData.setValue(true)
            }
            ) {
                noteLabelList.value = it?.noteLabelList
            }
    }


    /**
     * Inserts a blank page locally and moves the current page onto it. The index is not advanced
     * when the notebook was empty, so a first page stays at 0. In full mode with 4 pages at index
     * 1 and position 2, the index becomes 2, the page is inserted at 2, and the event is (3, 5).
     */
    private fun addNotePage(notePageResponse: NotePageResponse, position: Int) {
        if (mNoteList.size != 0)
            currentPageIndex += 1
        // In filter mode the page is inserted into the filtered list at the new current index, and
        // a separate entity goes into the full list at position.
        if (isFiltrate) {
            mFiltrateList.add(
                currentPageIndex,
                NoteSourceEntity(
                    noteBook.id,
                    notePageResponse.id,
                    GsonUtils.toGsonString(NoteContent(arrayListOf())) ?: ""
                ).also { it.noteLabelList = notePageResponse.knowledgeList })
        }
        mNoteList.add(
            position,
            NoteSourceEntity(
                noteBook.id,
                notePageResponse.id,
                GsonUtils.toGsonString(NoteContent(arrayListOf())) ?: ""
            ).also { it.noteLabelList = notePageResponse.knowledgeList })
        noteLabelList.value = notePageResponse.knowledgeList
        mNotePageEvent.value = Pair(currentPageIndex + 1, getCurrentSize())
        // Tells the view to show an empty canvas for the new page.
        mNoteOperate.value = Pair(true, arrayListOf())
    }

}
