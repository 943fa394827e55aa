/*
 * Backs the notebook detail screen. It loads a notebook's pages from the local database, or syncs
 * them from the network when none are stored. It keeps the pages in an in-memory list plus a map
 * from page ID to handwriting strokes. The UI drives it through page-indexed calls such as create,
 * update, save, remove and filter: these edit the caches, upload handwriting and then update the
 * page record, and report back through single-shot live events. Filter mode makes index lookups
 * read a filtered sublist instead of the full list. initData must run first, because it sets the
 * notebook and fills the caches that every other call reads.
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
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.datasource.NoteDataSource
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.net.NoteContentSource
import com.galrizo.book.lib.datasource.net.NoteLableNetSource
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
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
import kotlin.Pair
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * <p>笔记本详情Model类</p>
 */
class BookNoteDetailViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider,
    private val mNoteContentSource: NoteContentSource,
    private val mNoteLableNetSource: NoteLableNetSource,
    private val mNoteDataSource: NoteDataSource
) : BaseViewModel(application),DataBuriedPointListener  {

    /**
     * Every stream below writes its progress and failures to this logger, which is named by
     * LoggerConfig.NOTE.
     */
    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * 上传手写笔迹的远程数据源
     */
    internal val mRemarkDataNetSource: RemarkDataNetSource = RemarkDataNetSource.create()

    /**
     * Only initData assigns this. Any method that reads noteBook.id before initData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noteBook: NoteBook
    /**
     *  通知Activity重置笔记数据
     */
    val noteResetEvent = SingleLiveEvent<Any>()

    /**
     * 通知笔记内容变化
     */
    val noteContentEvent = SingleLiveEvent<ArrayList<SignaturePath>>()

    /**
     * 通知笔记页码变化
     */
    val notePageEvent = SingleLiveEvent<Pair<Int, Int>>()


    // 获取当前的知识点列表
    val checkPointList = SingleLiveEvent<List<LableGetResponse>>()

    //获取筛选标签
    private val filterTreeBean = SingleLiveEvent<List<BaseKnowledgeTreeBean>>()

    /**
     * Read-only view of filterTreeBean, so that only this class can post filter trees.
     */
    val filterTreeList: SingleLiveEvent<List<BaseKnowledgeTreeBean>>
        get() = filterTreeBean

    //最终的结果
    val loadResult = SingleLiveEvent<Boolean>()

    /**
     * 手动添加所有标签
     */
    val lableTreeList = SingleLiveEvent<List<BaseKnowledgeTreeBean>>()

    /**
     * 笔记当前页
     */
    var currentPageIndex = 0

    /**
     * 笔记总页数
     */
    val totalPage: Int
        get() = mNoteList.size

    /**
     * 笔记是否是筛选模式
     */
    private var isFiltrate = false

    /**
     * 笔记操作完成通知
     */
    val noteOperateEvent = SingleLiveEvent<Pair<Boolean, ArrayList<SignaturePath>>>()


    /**
     * 当前页标签列表
     */
    val noteLabelList = SingleLiveEvent<List<LableGetResponse>>()

    /**
     * 数据库缓存 -- 当前笔记列表缓存
     */
    private var mNoteList = arrayListOf<NoteSourceEntity>()

    /**
     * 数据库缓存 -- 筛选模式下当前笔记列表缓存
     */
    private var mFiltrateList = arrayListOf<NoteSourceEntity>()

    /**
     * 临时映射关系 -- 用于保存手写笔记
     */
    private var mNoteMap = hashMapOf<String,ArrayList<SignaturePath>>()

    /**
     * 初始化笔记本先查询笔记，查询不到再请求网络并保存到数据库
     */
    fun initData(noteBook: NoteBook) {
        // Stored before anything else, because the network fallback, createNote and
        // checkOffLineUpdate all read noteBook.id.
        this.noteBook = noteBook
        // The loading state is cleared in onError and in the non-empty onNext branch. When the
        // result is empty, createNote takes over the loading state instead.
        setLoadingLiveData(true, false)
        // Local pages are tried first. The flatMap passes a non-empty result straight through and
        // calls the network sync only when the database holds no pages for this notebook.
        mNoteDataSource.queryNoteByNoteBookId(noteBook.id)
            .flatMap {
                if (it.isNotEmpty()) {
                    Observable.just(it)
                } else {
                    getNotePageList(noteBook.id)
                }
            }.subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("获取笔记本详情出错" + it.message)
                setLoadingLiveData(false, false)
                if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
                    // When offline with no local data, a BaseEvent with code 9 is posted on the
                    // default EventBus instead of the live-data message. Any other failure shows a
                    // generic error through message2LiveData.
                    EventBus.getDefault().post(
                        BaseEvent(
                            9,
                            "暂无本地数据，请联网后重试"
                        )
                    )
                } else {
                    // Both branches then set loadResult to false and set finishLiveData, so any
                    // load failure closes the screen.
                    message2LiveData.value = Pair(false, "未知异常")
                }
                loadResult.value = false
                finishLiveData.value = true
            },onNext = {
                mNoteList.clear()
                mNoteList.addAll(it)
                //列表为空时当前页为0，否则取保存的页码
                currentPageIndex = if (mNoteList.isEmpty()) 0 else {
                    // Restores the saved page index for this notebook. The default is the last
                    // page, and coerceIn clamps the value to the list. With 5 pages, a saved 7
                    // becomes 4, and a missing value gives 4.
                    SpUtils.instance
                        .getInt(Constant.getNoteSort(noteBook.id), mNoteList.lastIndex).coerceIn(0, mNoteList.lastIndex)
                }
                logger.info("笔记本当前页"+currentPageIndex)
                if (mNoteList.size == 0) {
                    // A notebook with no pages gets a first blank page at index 0 through
                    // createNote's defaults.
                    createNote()
                } else {
                    setLoadingLiveData(false, false)
                    //同步Map
                    syncNoteMap()
                    // getPaths reads mNoteMap with !!, so syncNoteMap must fill the map before
                    // this line or it throws.
                    noteContentEvent.value = getPaths(currentPageIndex)
                    logger.info("读取笔记,笔记长度"+getPaths(currentPageIndex).size)
                    // Page numbers are 1-based for display. Index 2 of 5 pages is published as (3,
                    // 5).
                    notePageEvent.value = Pair(currentPageIndex + 1, mNoteList.size)
                    // The current page's labels come from the cached entity, without a network
                    // call.
                    noteLabelList.value = mNoteList[currentPageIndex].noteLabelList
                }
                //离线提交笔记
                checkOffLineUpdate(noteBook)
            })
    }

    /**
     * 检查离线更新
     */
    fun checkOffLineUpdate(noteBook: NoteBook) {
        // Returns without retrying when offline, so pages still flagged wait for the next call
        // made while online.
        if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
            logger.info("离线-网络未连接，不提交离线笔记")
            return
        }
        // This form of the query takes a true flag, and its result is treated here as the pages
        // whose edits still need uploading.
        mNoteDataSource.queryNoteByNoteBookId(noteBook.id,true)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap {
                //查询到离线笔记
                if (it.isEmpty()){
                    logger.info("离线-不需要提交离线笔记")
                    // Nothing pending: emits true so the subscriber logs completion.
                    Observable.just(true)
                }else{
                    logger.info("离线-提交离线笔记")
                    // Uploads each pending page and then persists the cleared flags.
                    updateOffLinePage(it)
                }
            }.observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error("离线-提交笔记出错"+it.message)

            },onNext = {
                logger.info("离线-提交离线笔记完成")
            })
    }

    /**
     * 更新离线页
     */
    private fun updateOffLinePage(pageList : List<NoteSourceEntity>) : Observable<Boolean>{
        // Builds one upload request per page. Pages with an empty noteId are skipped, because the
        // update call needs an existing page ID.
        val requestList = arrayListOf<Observable<NotePageResponse>>()
        for (it in pageList){
            if (!TextUtils.isEmpty(it.noteId)){
                // A page with no stored content is uploaded as an empty stroke list.
                val signPath = it.noteContent?.content?:arrayListOf()
                requestList.add(supplyPageNote(signPath, it.noteId?:""))
            }
        }
        // merge runs all requests concurrently. Each server response clears needUpdate on the
        // cached page whose noteId matches the returned id.
        return Observable.merge(requestList)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap {
                logger.info("离线-提交离线笔记:"+GsonUtils.toGsonString(it))
                for (note in mNoteList){
                    if (note.noteId == it.id){
                        note.needUpdate = false
                    }
                }
                // Emits true once per response. The takeLast(1) that follows keeps only the final
                // item, so the database save below runs once, after every upload has finished. If
                // any request fails, merge errors and the save is skipped.
                Observable.just(true)
            }.takeLast(1)
            .flatMap {
                // Saves the whole mNoteList rather than pageList, because the cleared needUpdate
                // flags were set on the cached entities.
                mNoteDataSource.saveNoteList(mNoteList)
            }
    }

    /**
     * 补录离线笔记
     */
    private fun supplyPageNote(paths: ArrayList<SignaturePath>, noteId: String): Observable<NotePageResponse> {
        getPosByPageId(noteId)
        // Two steps: the strokes go to the handwriting source, which returns a list of IDs, and
        // the first ID is sent as the new content of the existing page noteId. The ID list must
        // hold at least one entry for it[0].
        return createNoteWritingBody(paths)
            .flatMap {
                mRemarkDataNetSource.addHandwriting(noteBook.id, it)
            }.flatMap {
                logger.info("UploadNoteContentId: $it")
                val newNoteId = it[0]
                mNoteContentSource.updateNote(
                    noteBook.id,
                    noteId,
                    createNoteUpdateVO(newNoteId)
                )
            }
    }

    /**
     * 获得笔记页的位置
     */
    private fun getPosByPageId(noteId: String) :Int{
        // Returns a 1-based position, or 0 when no page with a non-empty ID matches. A match at
        // index 2 returns 3.
        mNoteList.forEachIndexed { index, noteSourceEntity ->
            if (!TextUtils.isEmpty(noteSourceEntity.noteId) && noteSourceEntity.noteId == noteId){
                return index + 1
            }
        }
        return 0
    }

    /**
     * 获得笔记本长度
     */
    private fun getCurrentSize() : Int{
        // Size of whichever list the current mode indexes. It is used for the total in page
        // events.
        return if (isFiltrate) mFiltrateList.size else mNoteList.size
    }

    /**
     * 下一页是否是空白页
     */
    fun isNextEmpty(index: Int = currentPageIndex): Boolean {
        // True only when a next page exists in the active list and it has no strokes. On the last
        // page it is false: with 3 pages, index 2 gives false.
        return if (isFiltrate) {
            mFiltrateList.size > (index + 1) && getPaths(index + 1).isEmpty()
        } else {
            mNoteList.size > (index + 1) && getPaths(index + 1).isEmpty()
        }
    }

    /**
     * 切换正常笔记模式
     */
    fun setNoteMode(isFiltrate : Boolean){
        // Turning filter mode on only sets the flag; filtrateNote loads the filtered list. Turning
        // it off jumps to page 0 of the full list and republishes strokes, labels and (1, size).
        this.isFiltrate = isFiltrate
        if (!isFiltrate){
            currentPageIndex = 0
            noteContentEvent.value = getPaths(currentPageIndex)
            noteLabelList.value = getNoteEntity(currentPageIndex)?.noteLabelList
            notePageEvent.value = Pair(1, mNoteList.size)
        }
    }

    /**
     * 同步Map
     */
    private fun syncNoteMap(){
        // Rebuilds the stroke map from the cached entities, keyed by noteId. Every entity needs a
        // noteId and stored content, or !! throws. With duplicate IDs, the last entity wins.
        mNoteList.forEach {
            val paths = it.noteContent?.content
            mNoteMap[it.noteId!!] = paths!!
        }
    }

    /**
     * 同步NoteList
     */
    private fun syncNoteList() : Observable<Boolean> {
        // Runs when subscribed and emits true once. It copies each page's strokes from mNoteMap
        // back into the entity, both as JSON in newContent and as noteContent.content, so the
        // following database save stores the in-memory edits.
        return Observable.create {
            for (note in mNoteList) {
                // Every cached page must have an entry in mNoteMap, or !! throws here.
                note.newContent = GsonUtils.toGsonString(NoteContent(mNoteMap[note.noteId]!!))
                logger.info("保存笔记，保存时长度"+mNoteMap[note.noteId]!!.size)
                note.noteContent?.let { content -> content.content = mNoteMap[note.noteId]!! }
            }
            it.onNext(true)
        }
    }

    /**
     * 获得当前页笔迹
     */
    fun getPaths(index: Int): ArrayList<SignaturePath> {
        // The index must be in range of the active list and its page must be present in mNoteMap.
        // An out-of-range index yields an empty ID, and the lookup then throws through !!.
        return mNoteMap[getNoteId(index)]!!
    }

    /**
     * 更新当前页标签
     */
    fun refreshLabelList(){
        // Republishes the labels of the current page of the active list. It is null when the index
        // is out of range.
        noteLabelList.value = getNoteEntity(currentPageIndex)?.noteLabelList
    }

    /**
     * 获得当前页笔记
     */
    private fun getNoteEntity(index: Int = currentPageIndex) : NoteSourceEntity?{
        // Reads from the filtered or the full list according to the mode, and returns null instead
        // of throwing when the index is out of range.
        return if (isFiltrate) (if (mFiltrateList.size > index) mFiltrateList[index] else null)
        else (if (mNoteList.size > index) mNoteList[index] else null)
    }

    /**
     * 获得当前笔记ID
     */
    fun getNoteId(index: Int = currentPageIndex): String {
        // Returns an empty string when the index is out of range. An in-range page must have a
        // non-null noteId.
        return if (isFiltrate) (if (mFiltrateList.size > index) mFiltrateList[index].noteId!! else "")
        else (if (mNoteList.size > index) mNoteList[index].noteId!! else "")
    }

    /**
     * 获得当前页笔记
     */
    fun getNotePage(index: Int = currentPageIndex) : NoteSourceEntity?{
        // Same lookup as getNoteEntity, exposed for callers outside the class.
        return if (isFiltrate) (if (mFiltrateList.size > index) mFiltrateList[index] else null)
        else (if (mNoteList.size > index) mNoteList[index] else null)
    }

    /**
     * 通过笔记ID获得页码
     */
    private fun getIndexByNoteId(noteId: String) : Int{
        // Returns 0 when no page matches, which cannot be told apart from a match at the first
        // page.
        for (i in 0 until mNoteList.size){
            if (mNoteList[i].noteId == noteId){
                return i
            }
        }
        return 0
    }

    /**
     * 创建一页笔记
     */
    fun createNote(index: Int = 0 , paths : ArrayList<SignaturePath> = arrayListOf()) {
        // pos is the insert position in the full list. In filter mode, index counts filtered
        // pages, so the new page is placed just after the full-list position of the filtered page
        // before it. Example: filtered [A, C] and full [A, B, C] with index 1: the page before is
        // A at 0, so pos is 1.
        var pos = index
        if (isFiltrate){
            pos = getIndexByNoteId(getNoteId(index - 1)) + 1
        }
        // Offline, a local placeholder page is built without any server call. Its ID is the
        // notebook ID joined with '_' and index, and its fields are copied from a create request.
        if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
            val notePage = NotePageResponse(noteBook.id+'_'+index, 0,0)
            val createNote = createNotePageCreateVO(noteBook , "", index = pos)
            // Copies the fields that the create request derives from the notebook and the position
            // onto the placeholder response.
            notePage.knowledgeId = createNote.knowledgeId
            notePage.noteSort = createNote.noteSort
            notePage.subjectCode = createNote.subjectCode
            notePage.userId = createNote.userId
            notePage.notes = createNote.notes
            logger.info("笔记本-离线创建本地页:"+GsonUtils.toGsonString(notePage))
            // Adds the placeholder to the caches exactly as a server-created page would be added.
            addNotePage(notePage , index = pos)
            return
        }
        // Online, the strokes are uploaded and the page is created on the server.
        // uploadNoteContent applies its own schedulers and calls addNotePage in doOnNext.
        uploadNoteContent(paths , index = pos).subscribeBy(onError = {
            logger.error("创建笔记失败："+it.message)
        }, onNext = {
            logger.info("创建笔记成功："+it)
        })
    }

    /**
     * 更新笔迹到远程
     * @param index 当前页位置
     * @param paths 更新内容
     * @param isUpload 更新是否需要上传到服务器
     */
    fun updatePath(index: Int, paths: ArrayList<SignaturePath>, isUpload: Boolean = true) {
        logger.info("翻页更新笔记,笔记变化:"+isUpload)
        // The stroke map is updated even when isUpload is false, so a later syncNoteList still
        // saves the local edit.
        val noteIdStr = getNoteId(index)
        mNoteMap[noteIdStr] = paths
        if (isUpload) {
            // Offline: the page is flagged with needUpdate so that checkOffLineUpdate re-sends its
            // strokes once the network is back.
            if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
                val note = getNotePage(index)
                if (note != null){
                    note.needUpdate = true
                    logger.info("离线，记录需要更新的页ID:"+noteIdStr)
                }
                return
            }
            // Fire-and-forget upload. Failures are logged here and surfaced by updateNoteContent's
            // doOnError.
            updateNoteContent(paths , index , noteIdStr).subscribeBy(onError = {
                logger.error("更新失败："+it.message)
            }, onNext = {
                logger.info("更新成功："+it)
            })
        }
    }

    /**
     * 保存笔迹，有变化且需要上传时提交到服务器
     */
    fun savePath(
        index: Int,
        paths: ArrayList<SignaturePath>,
        isPathChanged: Boolean,
        isUpload: Boolean = true
    ): Observable<Boolean> {
        // Unchanged strokes emit true at once: nothing is stored or sent.
        if (!isPathChanged) {
            return Observable.just(true)
        }
        // The ID is taken from the active list, so in filter mode index counts filtered pages.
        val noteId = getNoteId(index)
        mNoteMap[noteId] = paths
        if (isUpload) {
            if (!NetworkUtils.iConnected(SchoolBook.CONFIG!!.application.baseContext)) {
                val note = getNotePage(index)
                if (note != null){
                    note.needUpdate = true
                    logger.info("离线，记录需要更新的页ID:"+noteId)
                }
                // Offline saving counts as success after flagging the page, so saveNote goes on to
                // persist the list locally.
                return Observable.just(true)
            }
            // Maps the server response to true so the saveNote chain continues. An upload error
            // propagates to saveNote's onError.
            return updateNoteContent(paths , index , noteId).flatMap {
                Observable.just(true)
            }
        } else {
            return Observable.just(true)
        }
    }

    /**
     * 删除当前页
     */
    fun removeNote(index: Int , paths: ArrayList<SignaturePath>) {
        // Deleting the only page is refused when it has no strokes, and a message is shown
        // instead.
        if (paths.isEmpty() && mNoteList.size == 1){
            messageLiveData.value = "该笔记本已经没有内容啦~"
            return
        }
        //先删除数据库
        getNoteEntity(index)?.let {
                // The local row is deleted in the background. Its completion is only logged and
                // does not gate the cache changes below.
                mNoteDataSource.deleteNoteByNoteId(it)
                    .observeOn(mSchedulerProvider.ui())
                    .subscribeBy(onNext = {
                        logger.info("删除成功")
                    })
            }
        // The remote delete uses the page ID read before the lists change.
        deleteNotePage(getNoteId(index))
        if (isFiltrate) {
            // In filter mode, the page is removed from the full list by ID before it is removed
            // from the filtered list at index. Swapping the order would make getNoteId(index) read
            // a different page.
            mNoteList.removeAt(getIndexByNoteId(getNoteId(index)))
            mFiltrateList.removeAt(index)
            if (mNoteList.size > 0) {
                // When the deleted page was the last one, the view steps back one page: 3 filtered
                // pages with current 2 leave size 2, which equals 2, so current becomes 1.
                if (mFiltrateList.size == currentPageIndex) currentPageIndex--
                if (mFiltrateList.size == 0){
                    // No filtered pages remain but other pages do: filter mode ends and the view
                    // jumps to the last page of the full list.
                    currentPageIndex = mNoteList.size - 1
                    isFiltrate = false
                    noteResetEvent.value = isFiltrate
                }
                // Pair(false, strokes) tells the UI to show the now-current existing page, not a
                // new blank one.
                noteOperateEvent.value = Pair(false, getPaths(currentPageIndex))
                notePageEvent.value = Pair(currentPageIndex + 1, getCurrentSize())
            } else {
                // The notebook is empty: filter mode is reset and a fresh first page is created.
                currentPageIndex = 0
                isFiltrate = false
                noteResetEvent.value = isFiltrate
                createNote()
            }
        } else {
            // Outside filter mode, index is a full-list position.
            mNoteList.removeAt(index)
            if (mNoteList.size > 0) {
                // When the deleted page was the last page, the view steps back to the new last
                // page.
                if (mNoteList.size == currentPageIndex) currentPageIndex--
                noteOperateEvent.value = Pair(false, getPaths(currentPageIndex))
                notePageEvent.value = Pair(currentPageIndex + 1, getCurrentSize())
            } else {
                currentPageIndex = 0
                // The last page was deleted, so a new blank first page is created.
                createNote()
            }
        }
    }

    /**
     * 保存所有笔记
     */
    fun saveNote(
        paths: ArrayList<SignaturePath> = arrayListOf(),
        isPathChanged: Boolean,
        index: Int = currentPageIndex,
        showLoad: Boolean = true,
        needFinish: Boolean = true
    ) {
        // Logs the incoming stroke count and whether the strokes changed.
        logger.info("保存笔记，原始长度"+paths.size+",是否更改:$isPathChanged")
        // The loading overlay is optional, so background saves can skip it.
        if (showLoad) setLoadingLiveData(true, "数据保存中···", false)
        // Order matters: savePath puts the strokes into the map and may upload them, syncNoteList
        // copies the map into the entities, and then the whole list is written to the database. A
        // failure at any step goes to onError.
        savePath(index, paths, isPathChanged)
            .flatMap {
                syncNoteList()
            }.flatMap {
                mNoteDataSource.saveNoteList(mNoteList)
            }.observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    setLoadingLiveData(false, false)
                    logger.error(it.message)
                    message2LiveData.value = Pair(false, "数据保存失败，请重试")
                    loadResult.value = false
                },
                onNext = {
                    setLoadingLiveData(false, false)
                    if (needFinish) {
                        // needFinish lets callers save without closing the screen.
                        finishLiveData.value = true
                    }
                }
            )
    }

    /**
     * 保存笔记后重新加载笔记本
     */
    fun refreshNote(
        paths: ArrayList<SignaturePath> = ArrayList(),
        isPathChanged: Boolean,
        index: Int = currentPageIndex
    ) {
        // The upload is fire-and-forget. The sync and the database save do not wait for it, and
        // onNext reloads everything through initData, which reads the database first.
        if (isPathChanged) updatePath(index, paths)
        syncNoteList()
            .flatMap {
                mNoteDataSource.saveNoteList(mNoteList)
            }.observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    setLoadingLiveData(false, false)
                    logger.error(it.message)
                    message2LiveData.value = Pair(false, "数据保存失败，请重试")
                    loadResult.value = false
                },
                onNext = {
                    initData(noteBook)
                }
            )
    }

    /**
     * 根据笔记ID获得笔记
     * 找不到时返回空
     */
    private fun getNoteBean(noteId: String): NoteSourceEntity? {
        // Linear search of the full list only, not the filtered list.
        for (it in mNoteList) {
            if (it.noteId == noteId){
                return it
            }
        }
        return null
    }

    /**
     * 获得当前笔记列表
     * 没有知识点时，知识点列表为空
     */
    private fun getNotePageList(
        noteBookId: String,
        knowledgeList: List<String> = arrayListOf()
    ): Observable<ArrayList<NoteSourceEntity>> {
        // Syncs pages from the server, then NotePageListFunction turns the response into entities.
        // It receives this ViewModel and the notebook ID.
        return mNoteContentSource.syncNotePageList(noteBookId, knowledgeList as ArrayList<String>)
            .flatMap(NotePageListFunction(this,noteBookId))
    }

    /**
     * 创建笔迹请求体
     */
    private fun createNoteWritingBody(paths: ArrayList<SignaturePath>): Observable<List<NoteWritingBody>> {
        // The request body is built lazily by NoteWritingBodySubscriber when the stream is
        // subscribed.
        return Observable.create(NoteWritingBodySubscriber(paths))
    }

    /**
     * 创建新建笔记请求体
     */
    private fun createNotePageCreateVO(noteBook: NoteBook, content: String, index: Int = currentPageIndex+1) =
        NotePageCreateVO().apply {
            // noteSort is the position passed in, defaulting to the page after the current one.
            // The content string is a handwriting ID when online and empty offline.
            userId = noteBook.userId
            subjectCode = noteBook.subjectCode
            noteSort = index
            notes.add(NoteContentVO(content))
        }

    /**
     * 创建更新笔记请求体
     */
    private fun createNoteUpdateVO(content: String) = NoteUpdateVO().apply {
        // The update carries only the new handwriting ID, as the page's single note entry.
        notes.add(NoteContentVO(content))
    }

    /**
     * 获取知识点标签树列表
     * @param studySectionCode 学段
     * @param subjectCode 科目
     */
    fun getLableTreeList(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        studySectionCode: String,
        subjectCode: String
    ) {
        // The tree result is flattened before publishing. Binding to ActivityEvent.DESTROY stops
        // delivery once the activity is destroyed.
        mNoteLableNetSource.getNoteLableTreeList(studySectionCode, subjectCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { knowledgeTreeBeans ->
                    if (null == knowledgeTreeBeans) return@subscribe
                    // A null response is ignored, so lableTreeList keeps its previous value.
                    lableTreeList.value = convertRawLable2LableList(knowledgeTreeBeans)
                },
                {
                    // Every error is treated as a NetException. Unauthorized errors are dropped
                    // silently. Code 10000 sets loadResult to false without a message, and any
                    // other code also shows a retry message.
                    val netException = it as NetException
                    if (netException.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        return@subscribe
                    }
                    if (netException.errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            )

    }

    /**
     * 获取笔记标签
     * @param noteId 笔记ID
     * @param  notebookId 笔记本ID
     * @param studySectionCode 学段
     */
    fun getKnowledgeLable(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        noteId: String,
        notebookId: String,
        studySectionCode: String
    ) {
        // Loads the labels attached to one note.
        mNoteLableNetSource.getLableTreeList(noteId,notebookId,studySectionCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { knowledgeTreeBeans ->
                    if (null == knowledgeTreeBeans) {
                        // A null response publishes an empty list, so observers always receive a
                        // value.
                        checkPointList.value = arrayListOf()
                        return@subscribe
                    }
                    checkPointList.value = knowledgeTreeBeans
                },
                {
                    // Same error handling as getLableTreeList: unauthorized errors are ignored,
                    // and only codes other than 10000 show a message.
                    val netException = it as NetException
                    if (netException.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        return@subscribe
                    }
                    if (netException.errorCode != 10000) {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            )
    }


    /**
     * 把原始数据转换为LableTreeList -- 将嵌套的列表打平，有一种扁平化的感觉
     */
    private fun convertRawLable2LableList(rawList: List<BaseKnowledgeTreeBean>): List<BaseKnowledgeTreeBean> {
        // Depth-first, parent-before-children flattening. Each node is copied without its children
        // and followed by all its descendants: A with children B(C) and D gives [A, B, C, D].
        val list = arrayListOf<BaseKnowledgeTreeBean>()
        for (knowledge in rawList) {
            val lableTreeBean = BaseKnowledgeTreeBean()
            lableTreeBean.parentId = knowledge.parentId
            lableTreeBean.guid = knowledge.guid
            lableTreeBean.name = knowledge.name
            lableTreeBean.level = knowledge.level
            lableTreeBean.hasChild = knowledge.hasChild()
            list.add(lableTreeBean)
            if (knowledge.hasChild()) {
                // The recursion runs only when hasChild() is true, so childList is read only for
                // nodes that report children.
                val childList = convertRawLable2LableList(knowledge.childList)
                list.addAll(childList)
            }
        }
        return list
    }

    /**
     * 更新笔记标签
     *
     * @param  noteId 笔记Id
     * @param  notebookId 笔记本ID
     * @param knowledgeIdList
     * @param studySectionCode 学段
     *
     */
    fun updateKnowledgeLable(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        noteId: String,
        notebookId: String,
        knowledgeIdList: List<String>,
        studySectionCode: String
    ) {

        // Sends the new knowledge IDs for the note. Success is then confirmed by re-fetching the
        // labels.
        mNoteLableNetSource.updateLableTreeList(noteId, notebookId, knowledgeIdList)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    // A null result skips the refresh.
                    if (it == null) return@subscribe
                    // Labels are re-fetched from the server rather than built from
                    // knowledgeIdList.
                    updateLabelData(noteId,notebookId,studySectionCode)
                },
                {
                    val netException = it as NetException
                    if (netException.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        return@subscribe
                    }
                    when (netException.errorCode) {
                        // Unlike the getters, code 10000 here shows its own message instead of
                        // staying silent.
                        10000 -> message2LiveData.value = Pair(false, "网络不给力")
                        else -> message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                }
            )
    }

    /**
     * 刷新笔记标签数据
     *
     * @param  noteId 笔记Id
     * @param  notebookId 笔记本ID
     *
     */
    private fun updateLabelData(
        noteId: String,
        notebookId: String,
        studySectionCode: String
    ) {
        val updateNoteId = noteId
        // The fetched labels are stored on the matching full-list entity. In filter mode they are
        // also stored on the current filtered entity, because pages added by addNotePage have a
        // separate object in each list.
        mNoteLableNetSource.getLableTreeList(updateNoteId,notebookId,studySectionCode)
            .map {
                val noteBeanDetail = getNoteBean(updateNoteId)
                if (noteBeanDetail != null){
                    noteBeanDetail.noteLabelList = it
                }
                if (isFiltrate){
                    getNoteEntity()?.noteLabelList = it
                }
                // Throws when noteId is not in the full list. The error reaches onError, which
                // also sets finishLiveData and closes the screen.
                noteBeanDetail!!
            }.subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    logger.error(it.message)
                    setLoadingLiveData(false, false)
                    message2LiveData.value = Pair(false, "获取数据失败")
                    loadResult.value = false
                    finishLiveData.value = true
                },
                onNext = {
                    noteLabelList.value = it.noteLabelList
                }
            )

    }

    /**
     * 获得所有筛选标签
     */
    fun getFilterKnowledgeList(
        lifeProvider: LifecycleProvider<ActivityEvent>,
        notebookId: String,
        studySectionCode: String
    ) {

        // Fetches the knowledge tree used for filtering and flattens it before publishing.
        mNoteLableNetSource.getFilterKnowledgeList(notebookId,studySectionCode)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { baseKnowledgeList ->
                    if (baseKnowledgeList == null) {
                        // A null response publishes an empty list.
                        filterTreeBean.value = arrayListOf()
                        return@subscribe
                    }
                    filterTreeBean.value = convertRawLable2LableList(baseKnowledgeList)
                },
                {
                    val netException = it as NetException
                    // Unauthorized errors are only logged. Other errors set loadResult to false,
                    // and codes other than 10000 also show a message.
                    if (netException.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                        if (netException.errorCode != 10000) {
                            message2LiveData.value = Pair(false, "操作失败，请重试")
                        }
                        loadResult.value = false
                    }
                    logger.error("筛选出错"+it.message)
                })
    }

    /**
     * 筛选笔记知识点列表
     */
    fun filtrateNote(knowledgeIdList: List<String>) {
        // The loading state is cleared on both success and error below.
        setLoadingLiveData(true, false)
        // The server returns the pages that match the knowledge IDs. Each one is mapped to the
        // cached entity with the same ID, so a page missing from mNoteList throws through !! and
        // ends in onError.
        mNoteContentSource.syncNotePageList(noteBook.id , knowledgeIdList)
            .flatMap {
                // The filtered list reuses the entity objects from mNoteList, so label or content
                // changes made on one list show in the other.
                val filtrateNoteSource = arrayListOf<NoteSourceEntity>()
                for (notePage in it) {
                    val noteSourceEntity = getNoteBean(notePage.id)!!
                    filtrateNoteSource.add(noteSourceEntity)
                }
                Observable.just(filtrateNoteSource)
            }
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    logger.error(it.message)
                    setLoadingLiveData(false, false)
                },
                onNext = {
                    logger.info("筛选成功: $it")
                    setLoadingLiveData(false, false)
                    mFiltrateList = it
                    isFiltrate = true
                    currentPageIndex = 0
                    noteContentEvent.value = mNoteMap[getNoteId(currentPageIndex)] ?: arrayListOf()
                    notePageEvent.value = Pair(currentPageIndex + 1, mFiltrateList.size)
                    noteLabelList.value = getNoteEntity()?.noteLabelList
                }
            )
    }

    /**
     * 添加笔记页缓存
     */
    private fun addNotePage(notePageResponse: NotePageResponse , index: Int) {
        // Any page added to a non-empty list advances the current index to the new page. The first
        // page of an empty notebook stays at 0.
        if (mNoteList.size != 0){
            currentPageIndex++
        }
        if (isFiltrate){
            // The filtered list gets its own new entity, inserted at the advanced current index,
            // separate from the one added to the full list.
            mFiltrateList.add(currentPageIndex,NoteSourceEntity(noteBook.id,notePageResponse.id,GsonUtils.toGsonString(NoteContent(
                arrayListOf()
            )) ?: "").apply {
                this.noteLabelList= notePageResponse.knowledgeList })
        }
        // The new entity starts with an empty stroke list serialised as JSON. The `?: ""` fallback
        // covers a null serialisation result.
        mNoteList.add(index,NoteSourceEntity(noteBook.id,notePageResponse.id,GsonUtils.toGsonString(NoteContent(
            arrayListOf()
        )) ?: "").apply {
            this.noteLabelList= notePageResponse.knowledgeList })
        noteLabelList.value = notePageResponse.knowledgeList
        // Registers empty strokes for the new ID so that getPaths and syncNoteList do not throw on
        // this page.
        mNoteMap[notePageResponse.id] = arrayListOf()
        notePageEvent.value = Pair(currentPageIndex + 1, getCurrentSize())
        // Pair(true, empty list) tells the UI that a new blank page was added.
        noteOperateEvent.value = (Pair(true, arrayListOf()))
    }

    /**
     * 删除远程笔记页
     */
    private fun deleteNotePage(noteId: String) {
        // The remote delete runs independently of the cache changes, and a failure does not
        // restore the removed page.
        mNoteContentSource.deleteNote(noteBook.id , noteId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(
                onError = {
                    logger.error(it.message)
                    setLoadingLiveData(false, false)
                    val exception = it as NetException
                    if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        return@subscribeBy
                    }
                    when (exception.errorCode) {
                        10000 -> message2LiveData.value = Pair(false, "网络不给力")
                        else -> message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                    loadResult.value = false
                },
                onNext = {
                    logger.info("deleteNotePage: $it")
                }
            )
    }

    /**
     * 更新笔记内容，根据页码更新对应笔记
     */
    private fun updateNoteContent(paths: ArrayList<SignaturePath> , index: Int = currentPageIndex , noteId: String = getNoteId(index)): Observable<NotePageResponse> {
        // Same upload flow as supplyPageNote, with schedulers and error side effects added. A
        // blank notebook ID skips the page update and emits a placeholder response instead.
        return createNoteWritingBody(paths)
            .flatMap {
                mRemarkDataNetSource.addHandwriting(noteBook.id, it)
            }.flatMap {
                logger.info("UploadNoteContentId: $it")
                val newNoteId = it[0]
                if (TextUtils.isEmpty(noteBook.id)){
                    Observable.just(NotePageResponse("",0,0))
                }else{
                    mNoteContentSource.updateNote(
                        noteBook.id,
                        noteId,
                        createNoteUpdateVO(newNoteId)
                    )
                }
            }.subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .doOnNext {
                // Logs the server's page response after the update succeeds.
                logger.info("updateNoteContent: $it")
            }.doOnError {
                logger.error(it.message)
                setLoadingLiveData(false, false)
                // doOnError only runs side effects: the error still reaches the subscriber.
                // Unauthorized errors skip the message and the loadResult update.
                val exception = it as NetException
                if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                    return@doOnError
                }
                if (exception.errorCode != 10000) {
                    message2LiveData.value = Pair(false, "操作失败，请重试")
                }
                loadResult.value = false
            }
    }


    /**
     * 上传笔记内容
     */
    private fun uploadNoteContent(paths: ArrayList<SignaturePath> , index: Int = currentPageIndex) : Observable<NotePageResponse>{
        // The loading state is set when the stream is built, before it is subscribed. Both
        // doOnNext and doOnError clear it.
        setLoadingLiveData(true, false)
        return createNoteWritingBody(paths)
            .flatMap {
                mRemarkDataNetSource.addHandwriting(noteBook.id, it)
            }.flatMap {
                logger.info("UploadNoteContentId: $it")
                // The first handwriting ID becomes the new page's content, at the sort position
                // passed in.
                val newNoteId = it[0]
                mNoteContentSource.addNotePage(
                    noteBook.id,
                    createNotePageCreateVO(noteBook, newNoteId , index)
                )
            }.subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .doOnNext {
                logger.info("uploadNoteContent: $it")
                setLoadingLiveData(false, false)
                // The page enters the caches only after the server returns it, so it carries the
                // server's page ID and knowledge list.
                addNotePage(it , index)
            }.doOnError {
                setLoadingLiveData(false, false)
                logger.error(it.message)
                val exception = it as NetException
                if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                    return@doOnError
                }
                when (exception.errorCode) {
                    10000 -> message2LiveData.value = Pair(false, "网络不给力")
                    else -> message2LiveData.value = Pair(false, "操作失败，请重试")
                }
                loadResult.value = false
            }
    }


}
