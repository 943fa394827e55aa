/*
 * Runs the screen for one notebook: a handwriting board with an image layer, a title bar of tools,
 * page turning, knowledge-label tagging and a label filter. onCreate reads the NoteBook and
 * options from the intent, builds the pen and "more" popups, wires the board and title callbacks,
 * then subscribes to the view model's LiveData and asks it to load the notebook. The page on
 * screen lives in notePageDataBean, and resetNote and the currentPageInfo observer both load it
 * onto the board through loadByCurrentPage. Changed strokes are flushed with updatePath before
 * switching pages, filtering or adding a page, and the whole page is saved on back and on stop.
 * Actions that need the network show a toast and stop when offline.
 */
package com.galrizo.book.android.notebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.android.notebook.filter.hideFilterView
import com.galrizo.book.android.notebook.filter.releaseFilterView
import com.galrizo.book.android.notebook.filter.resetFilter
import com.galrizo.book.android.notebook.filter.showFilterView
import com.galrizo.book.android.notebook.lable.LableDialog
import com.galrizo.book.android.notebook.lable.adapter.BottomLabelListAdapter
import com.galrizo.book.android.utils.OnPictureSelectResultListener
import com.galrizo.book.android.utils.OnPictureSelectResultListenerImpl
import com.galrizo.book.android.utils.OnPictureSelectResultListenerImplCallback
import com.galrizo.book.android.utils.PictureSelectUtil
import com.galrizo.book.android.view.NoteBoardView
import com.galrizo.book.android.view.TitleView
import com.galrizo.book.android.view.TurnPageView
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.broadcast.NetBroadcastReceiver
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NotePageDataBean
import com.galrizo.book.lib.discrete.DiscreteManager
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.enums.NoteMoreEnum
import com.galrizo.book.lib.enums.NoteOpenType
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.listener.OnFilterCheckListener
import com.galrizo.book.lib.listener.OnLableDialogListener
import com.galrizo.book.lib.model.BookNoteDetailAnViewModel
import com.galrizo.book.lib.utils.HandwritingFileUtils
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.ScreenInfoUtils
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.utils.registeredNetChangeReceiver
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.utils.unRegisteredNetReceived
import com.galrizo.book.lib.view.OutsideClickDialog
import com.galrizo.book.lib.view.dropdown.DeletePagePop
import com.galrizo.book.lib.view.dropdown.PopWinPen
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.photowall.PhotoWall
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OnOperateListener
import kotlinx.android.synthetic.main.activity_book_note_book.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Description:笔记本详情
 */
class BookNoteDetailActivity : BaseRxLifecycleActivity<BookNoteDetailAnViewModel>(), TitleView.TitleClickListener,
    PopWinPen.PenSelectListener, TurnPageView.TurnPageListener, DeletePagePop.DeletePageListener {

    /**
     * Created in init and given its dismiss listener in initListener, so init must run first or
     * the lateinit access throws.
     */
    private lateinit var mPopWinPen: PopWinPen
    private lateinit var mPopWinDelete: DeletePagePop
    /**
     * Filled by the lableTreeList observer and handed to each new LableDialog as its left-hand
     * tree. It stays empty until the view model posts a non-null list.
     */
    private var labelTreeList: List<BaseKnowledgeTreeBean> = ArrayList()     //全部标签树节点列表
    private lateinit var studySectionCode: String                            //学段code
    @JvmField
    var defaultLableId: MutableList<String> = ArrayList()                    //筛选标签-选中栏
    /**
     * Holds the most recently built dialog so the results of label rename and create requests can
     * be sent to it. It stays non-null after being dismissed.
     */
    var lableDialog: LableDialog? = null
    private val bottomLabelAdapter = BottomLabelListAdapter()

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private lateinit var noteBean: NoteBook
    private var netBroadcastReceiver = NetBroadcastReceiver()

    /**
     * Set when the hardware back key is pressed, which already saves the note, so onStop can skip
     * a second save.
     */
    private var isBack = false//是否点击返回按钮

    /**
     * Shared by the entry and leave analytics events: notebook_id is put in onCreate and
     * entry_notebook_time is added in onDestroy.
     */
    private val map = HashMap<String, Any>()
    private lateinit var currentTime: String

    companion object {

        /**
         * Intent extra keys read by getPrevData. NOTE_BEAN must hold a Serializable NoteBook,
         * because the cast there throws when it is missing or of another type.
         */
        const val NOTE_BEAN = "note_bean"
        const val STUDY_SECTION_CODE = "study_section_code"
        const val INSERT_PIC_URL = "insert_pic_url"
        const val OPEN_TYPE = "open_type"

    }

    /**
     * The order is required: getPrevData sets noteBean, which init, initData and the analytics map
     * all read, and init creates the popups that initListener attaches to. currentTime is kept so
     * onDestroy can report when the user entered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_note_book)
        getPrevData()
        init()
        initData()
        initListener()
        currentTime = mViewModel.getCurrentTime()
        map["notebook_id"] = noteBean.id
        mViewModel.dataBuriedPoint("entry_notebook", 2.toString(), map, currentTime)
    }

    private fun initListener() {

        // Closing the pen popup turns drawing back on, because unselecting the pen tool in
        // selectTitleMode turned the pad off.
        mPopWinPen.setOnDismissListener {
            noteBoard.setPadActivate(true)
        }

        mPopWinDelete.setOnDismissListener {
            noteTitleView.updateMoreUI()
        }

    }


    private fun init() {
        mPopWinPen = PopWinPen(this)
        mPopWinPen.contentView = View.inflate(this, R.layout.book_pen_pop_win_android_view, null)

        mPopWinDelete = DeletePagePop(this)
        mPopWinDelete.contentView = View.inflate(this, R.layout.book_delete_note_page_android_view, null)

        noteTitleView.setTitleType(TitleView.TITLE_NOTE)
        noteTitleView.setTitleName(noteBean.bookName)


        // Only the two known line types get a ruled background; any other value clears the image.
        when (noteBean.lineType) {
            NoteBookType.NORMAL_LINE.typeName -> noteBgView.setImageResource(R.drawable.new_line_android)
            NoteBookType.EN_LINE.typeName -> noteBgView.setImageResource(R.drawable.new_line_android_en)
            else -> noteBgView.setImageBitmap(null)
        }

        turnPageView.setIsAddPage(true)
        noteBoard.setPadActivate(false)

        // Copies the board's size as it is at this point into the default page bean. Each page
        // loaded later gets the size again when its bean is built.
        notePageDataBean.width = noteBoard.width
        notePageDataBean.height = noteBoard.height

        val width = ScreenInfoUtils.getScreenWidth(this)
        // Usable height is the screen height minus 60 converted with toPx and a further raw 64;
        // the board starts with no strokes.
        val height = ScreenInfoUtils.getScreenHeight(this) - 60.toPx() - 64
        noteBoard.initPadData(width, height, ArrayList(), true, 0)

        // The board reports after each change whether undo and redo are possible, and the title
        // bar enables its buttons to match.
        noteBoard.setOnPadOperateListener(object : OnOperateListener {
            override fun onOperateListener(canUndo: Boolean, canRedo: Boolean) {
                logger.info("笔记本状态-canUndo:$canUndo,canRedo:$canRedo")
                noteTitleView.refreshPadControl(canUndo, canRedo)
            }
        })

        defaultState()

        noteTitleView.setHandDrawControlListener(View.OnClickListener {
            // Undo and redo are refused, with a toast, while an image is being imported or the
            // board is not on the handwriting layer.
            if (isPhotoWallState()) return@OnClickListener
            noteBoard.pad?.let { pad ->
                val canUndo = pad.undo()
                logger.info("笔记本操作-undo$canUndo")
            }
        }, View.OnClickListener {
            if (isPhotoWallState()) return@OnClickListener
            noteBoard.pad?.let { pad ->
                val canRedo = pad.redo()
                logger.info("笔记本操作-redo$canRedo")
            }
        })


        noteBoard.setSyncImageListLengthListener(object : PhotoWall.OnSyncListLengthListener {
            override fun onDelete() {
            }

            // Runs whenever the image count changes. Upload is allowed below two images and edit
            // from one up: with a count of 1 both are on, with 2 only edit is on. When the last
            // image is removed and no import is pending, the board returns to the handwriting
            // layer.
            override fun onSyncLength(length: Int) {
                // Marks the page as changed so that the next page switch or save writes it.
                noteBoard.setPathChange(true)
                mPopWinDelete.setCanPicUpload(length < 2)
                mPopWinDelete.setCanPicEdit(length > 0)
                val noImage = length <= 0
                if (insertPicUrl == "" && noImage) {
                    switchLayer(NoteBoardView.LAYER_PAD)
                }
                DiscreteManager.getInstance().discreteAsync(this@BookNoteDetailActivity.notePageDataBean)
            }
        })

        noteBoard.setOnPicImportStatueListener(object : PhotoWall.OnImportListener {
            override fun onConfirm(entity: PhotoWallEntity) {
                // When offline the import is only reported as failed: insertPicUrl keeps its value
                // and the board stays on the import layer.
                if (!NetworkUtils.iConnected(baseContext)) {
                    baseView.showToast(getString(R.string.import_fail), false)
                } else {
                    // Clearing the URL ends insert mode, because isInsert needs a non-empty URL.
                    insertPicUrl = ""
                    switchLayer(NoteBoardView.LAYER_PAD)
                }
            }

            override fun onCancel(entity: PhotoWallEntity) {
                insertPicUrl = ""
                switchLayer(NoteBoardView.LAYER_PAD)
            }
        })

        noteBoard.setOnConfirmListener(object : PhotoWall.OnConfirmListener {
            override fun onConfirm() {
                switchLayer(NoteBoardView.LAYER_PAD)
            }

        })

        bottomLabelRC.layoutManager = RecyclerViewNoBugLinearLayoutManager(baseContext, RecyclerView.HORIZONTAL, false)
        bottomLabelRC.adapter = bottomLabelAdapter

        noteTitleView.setTitleClickListener(this)

        mPopWinPen.penSelectListener = this

        mPopWinDelete.setDeletePageListener(this)

        turnPageView.setTurnPageListener(this)

    }

    private fun initData() {
        // A null page is ignored. Otherwise the entity is wrapped in a new bean that takes the
        // board's current size, and its strokes and images are drawn.
        mViewModel.currentPageInfo.observe(this, Observer {

            if (it == null) {
                return@Observer
            }
            notePageDataBean = NotePageDataBean(it)
            notePageDataBean.width = noteBoard.width
            notePageDataBean.height = noteBoard.height
            loadByCurrentPage()

        })

        mViewModel.notePageEvent.observe(this, Observer {
            it?.let {
                // The maximum page number is set only in filter mode, as totalPage minus the
                // pair's second value; with no filter it is 0.
                turnPageView.setMaxPageNum(if (!this.defaultLableId.isEmpty()) mViewModel.totalPage - it.second else 0)
                turnPageView.setPage(it.first, it.second)
            }
        })

        // Clears every filter state: the guid list, the filter view, the title highlight and the
        // counter.
        mViewModel.noteResetEvent.observe(this, Observer {
            this.defaultLableId = ArrayList()
            resetFilter()

            noteTitleView.updateFiltrateUI()
            noteTitleView.setFilterCount(0)

        })

        // Reloads the strokes from the pair's second value and clears the images. When the first
        // value is true and a filter is active, the filter labels are written again onto the
        // current note.
        mViewModel.noteOperateEvent.observe(this, Observer {
            it?.let {

                resetNotePath(it.second)

                resetNoteImage(ArrayList())

                if (it.first && !this.defaultLableId.isEmpty()) {
                    mViewModel.updateKnowledgeLable(
                        this@BookNoteDetailActivity,
                        mViewModel.getNoteId(),
                        noteBean.id,
                        defaultLableId, studySectionCode
                    )
                }
            }
        })

        mViewModel.lableTreeList.observe(this, Observer {

            if (it == null) {
                return@Observer
            }
            this.labelTreeList = it
        })

        mViewModel.noteLabelList.observe(this, Observer {
            // A null list is shown as an empty list, so the label strip below the board is always
            // reset.
            if (it == null || it.isEmpty()) {
                bottomLabelAdapter.setList(ArrayList())
            } else {
                bottomLabelAdapter.setList(it)
            }
        })

        mViewModel.updateLabelResultLiveEvent.observe(this, Observer {
            if (lableDialog != null) {
                lableDialog!!.setUpdateLabelNameResult(it)
            }
        })

        mViewModel.createLabelResultLiveEvent.observe(this, Observer {
            if (lableDialog != null) {
                lableDialog!!.setCreateLabelNameResult(it)
            }
        })

        // On each connectivity change the offline-refresh button is shown only while disconnected,
        // and the view model is asked to check for offline updates in both cases.
        registeredNetChangeReceiver(this, netBroadcastReceiver, object : NetBroadcastReceiver.NetConnectedListener {
            override fun netContent(isConnected: Boolean) {
                if (!isConnected) {
                    noteTitleView.setOffLineRefreshVisible(true)
                } else {
                    noteTitleView.setOffLineRefreshVisible(false)
                }

                mViewModel.checkOffLineUpdate(noteBean)

                logger.info("网络状态变化$isConnected")
            }

        })

        // Called last, so every observer above is already registered when the view model posts its
        // first results.
        loadData()

    }

    private fun loadData() {
        // isInsert is passed in so the view model knows this screen was opened to insert a
        // picture.
        mViewModel.initData(noteBean, isInsert())
        mViewModel.getLableTreeList(this, studySectionCode, noteBean.subjectCode)
    }

    override fun createViewModel(): BookNoteDetailAnViewModel {
        return ViewModelFactory.providerViewModel(this, application, BookNoteDetailAnViewModel::class.java)
    }

    private fun getPrevData() {
        // Missing string extras become empty strings and a missing open type means a normal open,
        // so the lateinit studySectionCode is always set.
        this.noteBean = intent.getSerializableExtra(NOTE_BEAN) as NoteBook
        this.studySectionCode = intent.getStringExtra(STUDY_SECTION_CODE)?:""
        this.openType = intent.getIntExtra(OPEN_TYPE, NoteOpenType.OPEN_BY_NORMAL.typeCode)
        this.insertPicUrl = intent.getStringExtra(INSERT_PIC_URL)?:""
    }

    /**
     * mode is the title button that was tapped. v.isSelected is that button's state after the tap
     * and decides between show and hide for the toggling tools.
     */
    override fun selectTitleMode(v: View, mode: Int) {
        when (mode) {
            //画笔
            TitleView.PNE -> {

                // The popup is only shown when it is not already on screen. Unselecting the pen
                // turns the pad off, and the popup's dismiss listener turns it on again.
                if (v.isSelected) {
                    mPopWinPen.isFocusable = true
                    if (!mPopWinPen.isShowing) {
                        mPopWinPen.show(v,noteBean.id)
                    }
                } else {
                    noteBoard.setPadActivate(false)
                }

            }
            //橡皮擦
            TitleView.ERASER -> {
                // The eraser uses the pad as well, so whether the pad is on follows the button's
                // selection.
                noteBoard.padSwitchMode(NotePadMode.ERASER)
                noteBoard.setPadActivate(v.isSelected)
            }
            //筛选
            TitleView.FILTRATE -> {

                if (!NetworkUtils.iConnected(baseContext)) {
                    baseView.showToast(getString(R.string.off_line_active_ban), false)
                    return
                }

                // Earlier observers are removed first; otherwise each tap on filter would add
                // another observer and open the filter view once more for every earlier tap.
                mViewModel.filterTreeList.removeObservers(this)
                mViewModel.filterTreeList.observe(this, Observer {
                    // A label dialog that is still open is closed before the filter tree is shown
                    // over it.
                    lableDialog?.dismiss()
                    showFilterView(this,
                        it,
                        object : OnFilterCheckListener {
                            override fun onCheck(checkPointList: List<BaseKnowledgeTreeBean>) {
                                // With any label checked, the guids are collected, the current
                                // page's changed strokes are saved while its index is still
                                // current, and only then does filtrateNote change the page set.
                                // Checking nothing leaves filter mode through setNoteMode(false)
                                // and clears the guids.
                                currentFilterBean = checkPointList
                                hideFilterView()
                                if (checkPointList != null && !checkPointList.isEmpty()) {
                                    noteTitleView.updateFiltrateUI(true)
                                    defaultLableId.clear()
                                    for (itemLable in checkPointList) {
                                        defaultLableId.add(itemLable.guid)
                                    }
                                    if (noteBoard.isPathChange()) {
                                        mViewModel.updatePath(mViewModel.currentPageIndex, notePageDataBean)
                                    }
                                    noteTitleView.setFilterCount(defaultLableId.size)
                                    mViewModel.filtrateNote(defaultLableId)

                                } else {
                                    noteTitleView.updateFiltrateUI(false)
                                    if (noteBoard.isPathChange()) {
                                        mViewModel.updatePath(mViewModel.currentPageIndex, notePageDataBean)
                                    }
                                    mViewModel.setNoteMode(false)
                                    defaultLableId = ArrayList()
                                    noteTitleView.setFilterCount(0)
                                }
                            }
                        },
                        View.OnClickListener {
                            // The reset button does the same as checking nothing, and also forgets
                            // the stored selection so that a later outside tap leaves the filter
                            // icon unhighlighted.
                            currentFilterBean = null
                            defaultLableId = ArrayList()
                            if (noteBoard.isPathChange()) {
                                mViewModel.updatePath(mViewModel.currentPageIndex, notePageDataBean)
                            }
                            mViewModel.setNoteMode(false)

                            noteTitleView.updateFiltrateUI(false)
                            noteTitleView.setFilterCount(defaultLableId.size)
                            hideFilterView()
                        },
                        object : OutsideClickDialog.OnTouchOutSideListener {
                            override fun onTouchOutSide() {
                                // Tapping outside only brings the highlight back into line with
                                // the last confirmed selection: it is on only for a non-null,
                                // non-empty list.
                                noteTitleView.updateFiltrateUI(currentFilterBean != null && currentFilterBean?.isEmpty() != true)
                            }
                        })
                })

                // Sent after the observer above is in place, so the list it posts opens the filter
                // view.
                mViewModel.getFilterKnowledgeList(this, noteBean.id, studySectionCode)


            }
            //更多
            TitleView.MORE -> {
                if (v.isSelected) {
                    mPopWinDelete.show(v)
                }
            }
            //离线同步
            TitleView.OFFLINE_REFRESH -> {
                logger.info("离线时更新本地数据")
                // The true flag is passed with the current page to the view model's refresh for
                // offline use.
                mViewModel.refreshNote(notePageDataBean, true)
            }
            //标签
            TitleView.LABEL -> {
                handleLabel(v)
            }
            else -> {
            }
        }
    }

    /**
     * Offline, the label dialog is refused. It only opens when the label button is now selected;
     * the dialog is built in the observer once the note's current labels arrive.
     */
    private fun handleLabel(v: View) {
        if (!NetworkUtils.iConnected(baseContext)) {
            baseView.showToast(getString(R.string.off_line_active_ban), false)
            return
        }
        if (v.isSelected) {
            mViewModel.checkPointList.removeObservers(this)
            mViewModel.checkPointList.observe(this, Observer {
                hideFilterView()
                // Filter mode is read from the title's counter text: true only when the text is
                // non-empty and its number is above 0.
                val isFilter =
                    (!TextUtils.isEmpty(noteTitleView.getFilterCountText()) && Integer.parseInt(noteTitleView.getFilterCountText()) > 0)
                handleShowLabelView(v, it, isFilter)
            })

            mViewModel.getKnowledgeLable(
                this,
                mViewModel.getNoteId(),
                noteBean.id,
                studySectionCode
            )
        }
    }

    /**
     * A new dialog is built on every call and stored in lableDialog. It gets the full label tree,
     * the note's checked labels and the filter flag; saving, cancelling or tapping outside also
     * unselects the title's label button.
     */
    private fun handleShowLabelView(
        v: View,
        checkPointList: List<LableGetResponse>?,
        filter: Boolean
    ) {
        lableDialog = LableDialog(this).builder()
        lableDialog?.setLabelName("标签")
        lableDialog!!.setLeftLabelTreeData(labelTreeList)
        lableDialog!!.setIsFilter(filter)
        lableDialog!!.setSelfVisibility(false)
        lableDialog!!.setRightCheckListData(checkPointList)
        lableDialog?.setOnCreateSaveClickListener(object : LableDialog.OnSaveClickListener {
            override fun onSaveClick(id: String, name: String) {
                // The id argument is ignored when creating; only the name is sent. The result
                // returns through createLabelResultLiveEvent.
                mViewModel.createKnowledgeLabelName(name)
            }
        })
        lableDialog?.setOnItemSaveClickListener(object : LableDialog.OnSaveClickListener {
            override fun onSaveClick(knowledgeId: String, name: String) {
                mViewModel.updateKnowledgeLabelName(knowledgeId, name)
            }
        })
        lableDialog!!.setOnSupplyClickListener(object : OnLableDialogListener {
            override fun onCheckSupply(checkPointList: List<String>) {
                v.isSelected = false
                lableDialog?.dismiss()
                // Sends the checked label ids for this note and notebook; the dialog is closed
                // first.
                mViewModel.updateKnowledgeLable(
                    this@BookNoteDetailActivity,
                    mViewModel.getNoteId(),
                    noteBean.id,
                    checkPointList,
                    studySectionCode
                )
            }

            override fun onCheckSupplyList(checkPointList: List<BaseKnowledgeTreeBean>) {

            }

        })
        lableDialog!!.setOnCancelClickListener {
            v.isSelected = false
            lableDialog?.dismiss()
        }
        lableDialog!!.setDialogOutTouchListener(object : OutsideClickDialog.OnTouchOutSideListener {
            override fun onTouchOutSide() {
                v.isSelected = false
            }

        })
        lableDialog!!.show()
    }

    /**
     * Called when the pen popup cannot be used; the check runs only for its toast, and its result
     * is ignored.
     */
    override fun onInoperable() {
        isPhotoWallState()
    }

    /**
     * Saved under a per-notebook key, so defaultState restores the last color when this notebook
     * is opened again.
     */
    override fun setPenColor(color: String) {
        noteBoard.setPenColor(color)
        noteTitleView.setDotBgByColor(color)
        SpUtils.instance
            .putString(Constant.getNotePenColor(noteBean.id), color)
    }

    /**
     * The mode value is used directly as the stroke width and is saved per notebook. Picking any
     * width also switches the pad from eraser back to drawing.
     */
    override fun setPenMode(mode: Int) {
        noteBoard.padSwitchMode(NotePadMode.DRAW)
        noteBoard.setPenWidth(mode.toFloat())
        noteTitleView.setDotView(mode)

        SpUtils.instance.putInt(
            Constant.getNotePenMode(noteBean.id), mode)

    }

    /**
     * page is one above the view model's index: updatePath saves index page - 1 and resetNote(page
     * - 1) loads the page before it. For example, prePage(3) saves index 2 and shows page 2, index
     * 1.
     */
    override fun prePage(page: Int) {
        if (noteBoard.isPathChange()) {
            mViewModel.updatePath(page - 1, notePageDataBean)
        }
        noteBoard.photoWall?.clear()
        resetNote(page - 1)
    }

    /**
     * Same as prePage but moving forward: nextPage(3) saves index 2 and resetNote(4) loads index
     * 3.
     */
    override fun nextPage(page: Int) {
        if (noteBoard.isPathChange()) {
            mViewModel.updatePath(page - 1, notePageDataBean)
        }
        noteBoard.photoWall?.clear()
        resetNote(page + 1)
    }

    override fun addPage() {
        super.addPage()
        // The offline check comes after super.addPage(), so the inherited step runs even when
        // offline.
        if (!NetworkUtils.iConnected(baseContext)) {
            baseView.showToast(getString(R.string.off_line_active_ban), false)
            return
        }
        // A page with no strokes, either an empty list or paths that HandwritingFileUtils counts
        // as empty, and no images cannot be followed by a new page.
        if (noteBoard.path.isEmpty() || HandwritingFileUtils.pathIsEmpty(noteBoard.path)) {
            if (notePageDataBean.images.isNullOrEmpty()) {
                baseView.showToast("当前笔记或下一页笔记为空")
                return
            }
        }

        if (!mViewModel.isNextEmpty()) {

            if (noteBoard.isPathChange()) {
                mViewModel.updatePath(mViewModel.currentPageIndex, notePageDataBean)
            }

            noteBoard.photoWall?.clear()

            // Changed strokes are saved and the photo wall is cleared before the new page is
            // created right after the current index, and the board returns to the handwriting
            // layer.
            mViewModel.createNote(mViewModel.currentPageIndex + 1)

            switchLayer(NoteBoardView.LAYER_PAD)

        } else {
            baseView.showToast("当前笔记或下一页笔记为空")
        }

    }


    //当前筛选选中的标签
    var currentFilterBean: List<BaseKnowledgeTreeBean>? = ArrayList()

    /**
     * Offline, deleting is refused. The current page's index and board path go to removeNote, then
     * the photo wall is cleared and the label strip refreshed.
     */
    private fun deletePage() {
        if (!NetworkUtils.iConnected(baseContext)) {
            baseView.showToast(getString(R.string.off_line_active_ban), false)
            return
        }

        mViewModel.removeNote(mViewModel.currentPageIndex, noteBoard.path)
        noteBoard.photoWall?.clear()
        mViewModel.refreshLabelList()
    }

    /**
     * pageIndex is shown on the turn-page view as is, while the view model uses pageIndex - 1 both
     * to read the entity and as currentPageIndex. The board's undo history is cleared first so it
     * cannot reach back into the previous page.
     */
    private fun resetNote(pageIndex: Int) {

        this.noteBoard.needClearAction(true)
        val pageDataBean = NotePageDataBean(mViewModel.getNoteEntity(pageIndex - 1))
        pageDataBean.width = noteBoard.width
        pageDataBean.height = noteBoard.height
        notePageDataBean = pageDataBean

        loadByCurrentPage()
        turnPageView.updateCurrentPage(pageIndex)
        mViewModel.currentPageIndex = pageIndex - 1
        mViewModel.refreshLabelList()
    }

    /**
     * Copies the bean's lists into new ones before the reset; resetNotePath and resetNoteImage
     * clear the bean's own lists first, so passing those lists in directly would empty them. Both
     * lists must be non-null or the !! throws.
     */
    private fun loadByCurrentPage() {
        val path = ArrayList<SignaturePath>()
        val picList = ArrayList<PhotoWallEntity>()

        path.addAll(notePageDataBean.path!!)
        picList.addAll(notePageDataBean.images!!)

        resetNoteContent(path, picList)
    }


    override fun onPause() {
        super.onPause()
        // The filter view is released whenever the screen is paused, so it has to be opened again
        // after the user returns.
        releaseFilterView()
    }

    /**
     * Saves when the screen goes to the background, except after the hardware back key, which has
     * already saved.
     */
    override fun onStop() {
        super.onStop()
        if (isBack){
            return
        }

        logger.info("切换到后台时保存笔记")

        doSave()

    }

    /**
     * Stores -1 as the page to reopen while a filter is active, because filter page indexes do not
     * match the full notebook; otherwise stores currentPageIndex. For example, index 4 with no
     * filter stores 4. The note is then saved with no loading view and without finishing.
     */
    private fun doSave() {
        SpUtils.instance.putInt(
            Constant.getNoteSort(noteBean.id),
            if(!defaultLableId.isEmpty()) -1 else mViewModel.currentPageIndex
        )

        mViewModel.saveNote(
            notePageDataBean,
            noteBoard.isPathChange(),
            showLoad = false,
            needFinish = false)
    }

    /**
     * The same sort rule as doSave, but saveNote is called with its default options. The board's
     * undo history is cleared first.
     */
    override fun back(context: Context) {
        noteBoard.needClearAction(true)
        //保存笔记
        SpUtils.instance.putInt(
            Constant.getNoteSort(noteBean.id),
            if(!defaultLableId.isEmpty()) -1 else mViewModel.currentPageIndex
        )

        mViewModel.saveNote(notePageDataBean, noteBoard.isPathChange())
    }

    /**
     * Replaces the page's strokes on both the bean and the pad, then redraws them. The change flag
     * is cleared last so content that was just loaded is not taken for an edit that needs saving.
     */
    private fun resetNotePath(path: ArrayList<SignaturePath>) {
        //重新加载数据
        notePageDataBean.path?.clear()
        noteBoard.signaturePad?.clearPath()
        notePageDataBean.path?.addAll(path)
        noteBoard.resumeHandwriting(notePageDataBean.path)
        noteBoard.setPathChange(false)
    }

    private fun resetNoteImage(picList: ArrayList<PhotoWallEntity>) {

        notePageDataBean.images?.clear()
        notePageDataBean.images?.addAll(picList)

        // At most one image may be added while fewer than two are present; edit is allowed when
        // any image exists.
        val canUpload = notePageDataBean.images!!.size < 2

        mPopWinDelete.setCanPicEdit(!notePageDataBean.images.isNullOrEmpty())
        mPopWinDelete.setCanPicUpload(canUpload)

        // The listener is set before initImage so it catches that load finishing. After a 500 ms
        // delay, and back on the main thread, a pending insert URL is imported and the import
        // layer is shown; the upload limit is read again then because the image list may have
        // changed.
        noteBoard.setOnPhotoInitCompleteListener(object : PhotoWall.OnInitCompleteListener {
            override fun onComplete() {
                GlobalScope.launch(Dispatchers.IO) {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        if (insertPicUrl.isNotEmpty()) {
                            val canUpload = notePageDataBean.images!!.size < 2
                            noteBoard.doPicImport(insertPicUrl, canUpload)
                            switchLayer(NoteBoardView.LAYER_PIC_IMPORT)
                        }
                    }

                }
            }
        })
        noteBoard.initImage(notePageDataBean.images!!,
            noteBoard.width,
            noteBoard.height)
    }


    /**
     * Always returns to the handwriting layer and disables undo and redo, since a newly loaded
     * page has no history. A null picture list is treated as empty.
     */
    private fun resetNoteContent(path: ArrayList<SignaturePath>, picList: ArrayList<PhotoWallEntity>?) {

        switchLayer(NoteBoardView.LAYER_PAD)

        noteTitleView.refreshPadControl(false, false)

        resetNotePath(path)

        resetNoteImage(picList ?: ArrayList())

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Saves on the back key and sets isBack so that onStop skips its save; the back event is
        // not passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true
            mViewModel.saveNote(notePageDataBean, noteBoard.isPathChange())
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Unregisters the receiver registered in initData and reports leaving, with the entry time
     * from onCreate added to the shared map.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisteredNetReceived(netBroadcastReceiver)
        map["entry_notebook_time"] = currentTime
        mViewModel.dataBuriedPoint("leave_notebook", 2.toString(), map)
    }

    /**
     * The page on screen. Page loads replace it, and it is what every save and updatePath call
     * sends.
     */
    @JvmField
    var notePageDataBean = NotePageDataBean()

    /**
     * Non-empty while a picture given in the intent is waiting to be imported; it is cleared when
     * the import is confirmed online or cancelled.
     */
    @JvmField
    var insertPicUrl = ""
    private var openType = NoteOpenType.OPEN_BY_NORMAL.typeCode

    /**
     * Restores this notebook's saved pen color and width, defaulting to black and PEN_MEDIUM, then
     * turns drawing on. setPenMode also switches the pad to draw mode.
     */
    private fun defaultState() {
        noteTitleView.updateUI(true)
        setPenColor(SpUtils.instance.getString(Constant.getNotePenColor(noteBean.id), PenColorValue.TYPE_BLACK.colorName))
        setPenMode(SpUtils.instance.getInt(Constant.getNotePenMode(noteBean.id),PopWinPen.PEN_MEDIUM))
        noteBoard.setPadActivate(true)
    }

    /**
     * Offline, selection is refused. The gallery result comes back through onActivityResult, and
     * the chosen path is handed to the board.
     */
    private fun doPictureSelect(boardView: NoteBoardView) {
        if (!NetworkUtils.iConnected(baseContext)) {
            baseView.showToast(getString(R.string.off_line_active_ban), false)
            return
        }
        PictureSelectUtil.instance.openGallery(
            this,
            OnPictureSelectResultListenerImpl(object : OnPictureSelectResultListenerImplCallback {
                override fun onPicture(path: String) {
                    boardView.setImage(path)
                }
            })
        )
    }

    /**
     * Passes every result on to the listener that PictureSelectUtil holds, so the gallery pick
     * started in doPictureSelect can finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val onPictureSelectResultListener: OnPictureSelectResultListener? =
            PictureSelectUtil.instance.getOnPictureSelectResultListener()

        onPictureSelectResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemSelect(noteMoreEnum: NoteMoreEnum) {
        when (noteMoreEnum) {
            NoteMoreEnum.NOTE_MORE_PIC_UPLOAD -> doPictureSelect(noteBoard)
            NoteMoreEnum.NOTE_MORE_PIC_EDIT -> switchLayer(NoteBoardView.LAYER_WALL)
            // Deleting is refused, with a toast, during an image import or while the board is off
            // the handwriting layer.
            NoteMoreEnum.NOTE_MORE_DELETE -> {
                if (isPhotoWallState()) {
                    return
                }
                deletePage()
            }
            else -> {
            }
        }

    }

    //0:手写层 1:图片编辑 2:图片导入
    fun switchLayer(layer: Int) {
        // The title tools work only on the handwriting layer, and the "more" popup is in
        // picture-edit state on every other layer.
        noteBoard.switchLayer(layer)
        noteTitleView.canAction = layer == NoteBoardView.LAYER_PAD
        mPopWinDelete.setIsPicEdit(layer != NoteBoardView.LAYER_PAD)
    }

    /**
     * Returns true, after a toast, when an insert is pending or the board is not on the
     * handwriting layer. The insert check comes first, so only its message shows when both hold.
     */
    private fun isPhotoWallState(): Boolean {

        fun showMsg(msg: String) = baseView.showToast(msg, false)

        when {
            isInsert() -> {
                val msg = getString(R.string.is_import)
                showMsg(msg)
                return true
            }

            noteBoard.getCurrentLayer() != NoteBoardView.LAYER_PAD -> {
                val msg = getString(R.string.is_edit)
                showMsg(msg)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Both must hold: a non-empty URL and the picture-insert open type. An empty URL ends insert
     * mode whatever the open type is.
     */
    private fun isInsert(): Boolean {
        return insertPicUrl.isNotEmpty() && openType == NoteOpenType.OPEN_BY_PIC_INSERT.typeCode
    }

}
