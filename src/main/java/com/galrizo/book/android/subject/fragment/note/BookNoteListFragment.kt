/*
 * Shows the user's notebooks in a four-column grid and lets them open, rename, delete or create
 * one, all through NoteFragmentListViewModel. onActivityCreated registers with EventBus and builds
 * the grid. Each onResume clears the list and asks the view model to reload; the LiveData
 * observers added on the first resume push results into the adapter or reveal the load-fail panel.
 * Rename, delete and create first check connectivity and then hand the work to the view model,
 * while its noteRows and noRefreshRows signals trigger another reload. subjectCode picks which
 * notebooks are listed, and studySectionCode travels into new notebooks and the detail screen.
 */
package com.galrizo.book.android.subject.fragment.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.module.IBaseView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.notebook.BookNoteDetailActivity
import com.galrizo.book.android.subject.BookNoteGridAdapter
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.enums.DeviceType
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.event.BaseEvent
import com.galrizo.book.lib.event.ReConnectEvent
import com.galrizo.book.lib.model.NoteFragmentListViewModel
import com.galrizo.book.lib.wrongreform.GridSpaceItemDecoration
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugGridLayoutManager
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.alert.OnBookAlertOptionCheck
import com.galrizo.book.lib.view.alert.bean.EditItemBean
import com.galrizo.book.lib.view.alert.hideBookInput
import com.galrizo.book.lib.view.alert.hideEditDialog
import com.galrizo.book.lib.view.alert.listener.OnEditItemCheckedListener
import com.galrizo.book.lib.view.alert.showBookInput
import com.galrizo.book.lib.view.alert.showEditDialog
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * printLogger overrides the base hook so its messages go to the NOTE logger declared below.
 */
class BookNoteListFragment : BaseRxLifecycleFragment<NoteFragmentListViewModel>() {

    override fun printLogger(message: String) {
        logger.info(message)
    }

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private lateinit var noteGridRecycler: RecyclerView
    private lateinit var loadFailContainer: ConstraintLayout
    private lateinit var loadFailView: LoadFailView
    /**
     * Stays "GZ" until gradeResponse delivers a non-empty code; it is then sent with new notebooks
     * and passed to the detail screen.
     */
    private var studySectionCode = "GZ"
    /**
     * Lazy and held by the fragment, so one adapter instance serves every call to initView and
     * every reload.
     */
    private val bookNoteGridAdapter by lazy {
        BookNoteGridAdapter()
    }

    /**
     * Empty until setSubjectCode or doSubjectChange sets it; every refreshNoteList call in this
     * class sends it as the subject filter.
     */
    private var subjectCode = ""

    // The LiveData observers below are added once per fragment instance.
    private var observersAdded = false

    // 埋点记录进入页面时间
    private lateinit var currentTime: String

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice. currentTime recorded here is sent again by onDestroy as the entry time.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView(mRootView)
        currentTime = mViewModel.getCurrentTime()
        mViewModel.dataBuriedPoint(
            "entry_notebook_list",
            2.toString(),
            currentTime = currentTime
        )
    }

    private fun initView(it: View) {
        // Fetches the view model through the same factory call that createViewModel uses.
        mViewModel = ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            NoteFragmentListViewModel::class.java
        )
        noteGridRecycler = it.findViewById(R.id.noteGridRecycler)
        loadFailContainer = it.findViewById(R.id.loadFailContainer)
        loadFailView = it.findViewById(R.id.loadFailView)
        val layoutManager = RecyclerViewNoBugGridLayoutManager(context, 4)
        // Adds the spacing only once, so a second initView on the same RecyclerView does not stack
        // gaps; 4 matches the layout manager's span count, with 20dp horizontal and vertical
        // spacing.
        if (noteGridRecycler.itemDecorationCount == 0) {
            noteGridRecycler.addItemDecoration(
                GridSpaceItemDecoration(
                    4,
                    resources.getDimension(R.dimen.dp_20).toInt(),
                    resources.getDimension(R.dimen.dp_20).toInt()
                )
            )
        }
        noteGridRecycler.layoutManager = layoutManager
        noteGridRecycler.adapter = bookNoteGridAdapter
        // Edit-menu listener, debounced to one accepted click per 1000 ms per item view.
        bookNoteGridAdapter.setOnItemEditCheckListener(object :
            BookNoteGridAdapter.OnItemCheckedListener {

            override fun onItemCheck(itemView: View, noteBean: NoteBook, pos: Int) {
                if (AntiShakeUtils.isInvalidClick(itemView, 1000)) {
                    return
                }
                val subjectList = ArrayList<EditItemBean>()
                subjectList.add(EditItemBean("重命名", R.color.color_22BA64))
                // The third argument is false for the default notebook, so that menu entry differs
                // for it.
                subjectList.add(EditItemBean("删除笔记本", R.color.color_22BA64, !noteBean.isDefault))
                subjectList.add(EditItemBean("取消", R.color.color_22BA64))
                showEditDialog(activity as Activity, subjectList, DeviceType.ANDROID,
                    object : OnEditItemCheckedListener {
                        override fun onItemCheck(
                            v: View,
                            pos: Int,
                            subjectBean: EditItemBean
                        ) {
                            // The menu is hidden before the debounce check, so even a rejected
                            // rapid repeat click still closes it.
                            hideEditDialog()
                            if (AntiShakeUtils.isInvalidClick(v, 1000)) {
                                return
                            }
                            // Dispatches on the label text, so each branch must match a label
                            // added above character for character; the cancel entry has no branch
                            // and only closes the menu.
                            when (subjectBean.text) {
                                "重命名" -> {
                                    if (!NetworkUtils.iConnected(context!!)) {
                                        baseView.showToast(getString(R.string.off_line_active_ban), false)
                                        return
                                    }
                                    val bookName = noteBean.bookName
                                    showBookInput(
                                        title = "重命名笔记本",
                                        message = bookName,
                                        hintText = "请输入笔记本名称",
                                        activity = activity as Activity,
                                        canCheckType = false,
                                        onAlertOptionCheck = object :
                                            OnBookAlertOptionCheck {
                                            override fun onPositiveCheck(
                                                result: String?,
                                                bookType: NoteBookType
                                            ) {
                                                // Null or empty input leaves the input dialog open
                                                // with a toast; only non-empty text passes, which
                                                // makes result!! below non-null.
                                                if (TextUtils.isEmpty(result)) {
                                                    baseView.showToast("请输入笔记本名称")
                                                    return
                                                }
                                                // The rename goes to the view model with the
                                                // notebook id, and the input dialog closes only
                                                // after that request is made.
                                                mViewModel.changeNoteInfo(
                                                    this@BookNoteListFragment,
                                                    noteBean.id,
                                                    result!!
                                                )
                                                hideBookInput()
                                            }

                                            override fun onPositiveCheck() {

                                            }

                                            override fun onNegativeCheck() {}

                                        })
                                }
                                "导出笔记本" -> {
                                    if (!NetworkUtils.iConnected(context!!)) {
                                        baseView.showToast(getString(R.string.off_line_active_ban), false)
                                        return
                                    }
                                    exportNote(noteBean)
                                }
                                "删除笔记本" -> {
                                    if (!NetworkUtils.iConnected(context!!)) {
                                        baseView.showToast(getString(R.string.off_line_active_ban), false)
                                        return
                                    }
                                    // Deletion waits for this confirmation alert; a negative
                                    // answer does nothing.
                                    baseView.showAlert(
                                        message = " 删除后，将无法恢复，是否确认删除？",
                                        title = "提示",
                                        callbackResult = object : IBaseView.CallbackResult {
                                            override fun onNegativeCheck() {}

                                            override fun onPositiveCheck() {
                                                mViewModel.deleteNoteById(
                                                    this@BookNoteListFragment,
                                                    noteBean.id
                                                )
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    })
            }
        })
        // A plain tap opens the detail screen, debounced to 500 ms.
        bookNoteGridAdapter.setOnItemCheckedListener(object :
            BookNoteGridAdapter.OnItemCheckedListener {
            override fun onItemCheck(itemView: View, noteBean: NoteBook, pos: Int) {
                if (AntiShakeUtils.isInvalidClick(itemView, 500)) {
                    return
                }
                goNoteDetailActivity(noteBean)
            }
        })
        // The retry action on the failure panel reloads the current subject's list.
        loadFailView.setLoadFailListener(object : LoadFailView.LoadFailListener {
            override fun refresh() {
                doRefresh()
            }
        })
    }

    /**
     * 导出笔记本中所有笔记
     */
    fun exportNote(noteBook: NoteBook) {
        // requireContext throws if the fragment is detached. The loading dialog shows first; then
        // every list emitted by getAllNoteData, possibly null, goes to the delegate for export.
        val context = requireContext()
        val exportNoteDelegate = ExportNoteDelegate(context, noteBook)
        exportNoteDelegate.showLoadingDialog()
        mViewModel.getAllNoteData(noteBook).observe(
            this,
            Observer<List<NoteSourceEntity>?> { list ->
                exportNoteDelegate.exportNote(this@BookNoteListFragment, list)
            })
    }


    /**
     * Reloads on every resume, so returning from the detail screen shows current data.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.book_note_list_content_view
    }

    private fun initData() {
        // The grid is cleared first so rows from before the pause do not linger. Observers are
        // registered only on the first call; later calls just run loadNotes.
        setNewData(ArrayList())
        if (observersAdded) return loadNotes()
        observersAdded = true
        mViewModel.noteBookList.observe(this, Observer {
            // Null or empty emissions are ignored, leaving the grid as it is (already cleared by
            // initData).
            if (!it.isNullOrEmpty()) {
                // When the first id changes, the grid is emptied and the new list posted 100 ms
                // later so the adapter shows the empty state first. Example: showing [A,B] and
                // receiving [C,D] clears, then shows [C,D]; receiving [A,B,E] replaces the list at
                // once.
                if (getData().isNotEmpty() && it.isNotEmpty() && getData()[0].id != it[0].id) {
                    setNewData(ArrayList())
                    Handler().postDelayed(Runnable {
                        setNewData(it)
                        loadFailContainer.visibility = View.GONE
                    }, 100)
                } else {
                    setNewData(it)
                    loadFailContainer.visibility = View.GONE
                }
            }
        })
        mViewModel.gradeResponse.observe(this, Observer {
            // Only a non-empty section code replaces the current one, so a blank response keeps
            // the previous or default value.
            if (it != null && !TextUtils.isEmpty(it.StudySectionCode)) {
                studySectionCode = it.StudySectionCode
            }
        })
        // Any loadResult emission, whatever its value, empties the grid and shows the failure
        // panel.
        mViewModel.loadResult.observe(this, Observer {
            showFailView()
        })

        // noteRows clears the grid before reloading, whereas noRefreshRows below keeps the current
        // rows visible until the new list arrives.
        mViewModel.noteRows.observe(this, Observer {
            setNewData(ArrayList())
            loadFailContainer.visibility = View.GONE
            // Page 1 with Int.MAX_VALUE as the limit asks for every notebook in one page.
            mViewModel.refreshNoteList(this, 1, subjectCode, Int.MAX_VALUE)
        })

        mViewModel.noRefreshRows.observe(this, Observer {
            loadFailContainer.visibility = View.GONE
            mViewModel.refreshNoteList(this, 1, subjectCode, Int.MAX_VALUE)
        })
        loadNotes()
    }

    /**
     * Refreshes grade info, which feeds studySectionCode, along with the notebook list.
     */
    private fun loadNotes() {
        mViewModel.getGradeInfo(this)
        mViewModel.refreshNoteList(this, 1, subjectCode, Int.MAX_VALUE)
    }

    fun doRefresh() {
        mViewModel.refreshNoteList(this, 1, subjectCode, Int.MAX_VALUE)
    }

    /**
     * Only stores the code; the list is not reloaded until the next onResume or doRefresh.
     */
    fun setSubjectCode(code: String) {
        this.subjectCode = code
    }

    fun setNewData(noteList: List<NoteBook>) {
        bookNoteGridAdapter.setList(noteList)
    }

    fun getData(): List<NoteBook> {
        return bookNoteGridAdapter.data
    }

    /**
     * Empties the adapter so the failure panel is not shown over stale rows.
     */
    fun showFailView() {
        bookNoteGridAdapter.setList(ArrayList())
        loadFailContainer.visibility = View.VISIBLE
    }

    fun refreshNoteList(page: Int, subjectCode: String, limit: Int) {
        mViewModel.refreshNoteList(this, page, subjectCode, limit)
    }

    /**
     * Stores the new subject, clears the grid and reloads page 1 for it at once.
     */
    fun doSubjectChange(subjectCode: String) {
        this.subjectCode = subjectCode
        setNewData(ArrayList())
        refreshNoteList(1, subjectCode, Int.MAX_VALUE)
    }

    fun doNoteCreate() {
        // Creating needs a connection; offline it shows a toast and stops before any dialog opens.
        if (!NetworkUtils.iConnected(context!!)) {
            baseView.showToast(getString(R.string.off_line_active_ban), false)
            return
        }
        // canCheckType is true here, so the input dialog also returns a chosen notebook type, sent
        // by name with the subject and section codes.
        showBookInput(
            title = "新建笔记本",
            hintText = "请输入笔记本名称",
            activity = activity as Activity,
            canCheckType = true,
            onAlertOptionCheck = object : OnBookAlertOptionCheck {
                override fun onPositiveCheck(result: String?, bookType: NoteBookType) {
                    if (TextUtils.isEmpty(result)) {
                        baseView.showToast("请输入笔记本名称")
                        return
                    }
                    mViewModel.createNewNote(
                        this@BookNoteListFragment, result!!, subjectCode, studySectionCode,
                        bookType?.typeName ?: "NORMAL_LINE"
                    )
                    hideBookInput()
                }

                override fun onPositiveCheck() {

                }

                override fun onNegativeCheck() {}
            })
    }

    fun goNoteDetailActivity(noteBean: NoteBook) {
        // SINGLE_TOP reuses the detail activity if it is already on top; the notebook and current
        // section code travel as extras.
        val intent = Intent(activity, BookNoteDetailActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("note_bean", noteBean)
        intent.putExtra("study_section_code", studySectionCode)
        startActivity(intent)
    }

    override fun createViewModel(): NoteFragmentListViewModel {
        // The trailing !! throws if the factory returns null.
        return ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            NoteFragmentListViewModel::class.java
        )!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus and reports the leave event, carrying the entry time recorded
        // in onActivityCreated.
        EventBus.getDefault().unregister(this)
        val param = HashMap<String, String?>()
        param["entry_notebook_list_time"] = currentTime
        mViewModel.dataBuriedPoint(
            "leave_notebook_list",
            2.toString(),
            param
        )
    }

    /**
     * EventBus网络重连事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: ReConnectEvent) {
        // On a network reconnect event the current subject's list is reloaded on the main thread.
        doRefresh()
    }

    /**
     * EventBus通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<String?>) {
        // Only error-message events are handled; null data becomes an empty toast, nothing shows
        // once the host is gone, and exceptions from the toast are swallowed.
        if (event.eventCode == BaseEvent.EventErrolMessage) {
            if (isDestroy) {
                return
            }
            try {
                baseView.showToast(event.data.orEmpty(), false)
            } catch (e: Exception) {

            }

        }
    }

    /**
     * True when the fragment has no context or its host activity is finishing or already
     * destroyed.
     */
    private val isDestroy: Boolean
        get() = context == null || (context as Activity).isFinishing ||
                (context as Activity).isDestroyed

}
