/*
 * Shows the user's subjects in a four-column paged grid, lets them create or rename a subject
 * through alert dialogs, and opens the subject content screen when an item or type is tapped. Each
 * load goes through updatePage, which asks the view model for a page. The subjectPagingList
 * observer then appends the rows to subjectRows, hands that list to the adapter and sets the
 * load-more state. subjectRows and currentPage are shared by every load path, so a full reload
 * clears the rows before asking for page 1. EventBus registration in onCreate is paired with
 * unregistering in onDestroy, and the network receiver is registered in onResume.
 */
package com.galrizo.book.android.schoolbook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.subject.BookSubjectContentActivity
import com.galrizo.book.android.view.TitleView
import com.galrizo.book.api.response.SubjectRows
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.broadcast.NetBroadcastReceiver
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.enums.SubjectType
import com.galrizo.book.lib.event.ReConnectEvent
import com.galrizo.book.lib.listener.OnBookTypeCheckListener
import com.galrizo.book.lib.model.BookSubjectListViewModel
import com.galrizo.book.lib.utils.ActivityUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugGridLayoutManager
import com.galrizo.book.lib.utils.registeredNetChangeReceiver
import com.galrizo.book.lib.utils.unRegisteredNetReceived
import com.galrizo.book.lib.view.CusLoadMoreView
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.OffLineView
import com.galrizo.book.lib.view.SubjectEditDialog
import com.galrizo.book.lib.view.alert.bean.EditItemBean
import com.galrizo.book.lib.view.alert.hideSubjectCreateDialog
import com.galrizo.book.lib.view.alert.listener.OnEditItemCheckedListener
import com.galrizo.book.lib.view.alert.OnBookAlertOptionCheck
import com.galrizo.book.lib.view.alert.setSubjectTipMessage
import com.galrizo.book.lib.view.alert.showSubjectCreateAlert
import com.galrizo.lifecycleui.BaseRxLifecycleActivity

import kotlinx.android.synthetic.main.activity_book_subject_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BookSubjectListActivity : BaseRxLifecycleActivity<BookSubjectListViewModel>() {

    /**
     * Uses the logger named by LoggerConfig.NOTE; it records network changes, unchanged renames
     * and failed navigation.
     */
    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    /**
     * Holds the most recent edit dialog so hideEditDialog can dismiss it; each showEditDialog call
     * replaces it.
     */
    private var subjectEditDialog: SubjectEditDialog? = null
    private val subjectAdapter: BookSubjectListAdapter = BookSubjectListAdapter()
    /**
     * Last page number reported by the view model, starting at 0; load-more requests currentPage +
     * 1, and it is updated only when a response carries rows.
     */
    private var currentPage = 0
    /**
     * Rows gathered across all loaded pages; the adapter is given this same list, so it must be
     * cleared before page 1 is requested again or rows would appear twice.
     */
    private val subjectRows = ArrayList<SubjectRows>()
    private var netBroadcastReceiver = NetBroadcastReceiver()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_subject_list)
        // Registered before init so onRefreshData can receive ReConnectEvent for the whole life of
        // the screen.
        EventBus.getDefault().register(this)
        init()
        initData()
        // Records an entry event with "2" as its second argument; onDestroy records the matching
        // leave event.
        mViewModel.dataBuriedPoint("entry_learning_book", 2.toString())
    }

    override fun onResume() {
        super.onResume()
        // The listener toggles the offline banner and then reloads from page 1 on every
        // connectivity change, whether connected or not.
        registeredNetChangeReceiver(this, this.netBroadcastReceiver,
            NetBroadcastReceiver.NetConnectedListener { isConnected ->
                if (!isConnected) {
                    offLineView.visibility = View.VISIBLE
                } else {
                    offLineView.visibility = View.GONE
                }
                refresh()
                logger.info("网络状态变化" + isConnected)
            })
    }

    private fun refresh(){
        // Clearing first means the page-1 response is not appended after the rows already shown.
        subjectRows.clear()
        updatePage()
    }

    private fun init() {
        subjectLoadFailView.setLoadType(LoadFailView.ANDROID)
        subjectTitle.setTitleType(TitleView.TITLE_SUBJECT)
        subjectTitle.setTitleName("学本")
        subjectTitle.setTitleClickListener(object : TitleView.TitleClickListener {
            override fun selectTitleMode(v: View, mode: Int) {
                // 新增学科
                if (mode == TitleView.SUBJECT_CREATE) {
                    // The checks run in order: no network shows a toast, then a reached subject
                    // limit shows a toast, and only otherwise does the create dialog open.
                    if(!NetworkUtils.iConnected(this@BookSubjectListActivity)){
                        baseView.showToast(getString(R.string.off_line_active_ban),false)
                    } else
                    if (!mViewModel.checkSubjectLimit()) {
                        baseView.showToast("学科数量已达上限")
                    } else {
                        showSubjectCreateAlert("新增学科", "", "请输入学科名称", null, null, com.galrizo.book.lib.enums.DeviceType.ANDROID,
                            "创建后不可删除该学科哦～", this@BookSubjectListActivity, object : OnBookAlertOptionCheck {
                                override fun onNegativeCheck() {
                                }

                                override fun onPositiveCheck() {
                                }

                                // Only this named overload acts; the outcome comes back through
                                // the subjectCreateResult observer, which closes the dialog on
                                // success.
                                override fun onPositiveCheck(book_name: String?, book_type: NoteBookType) {
                                    mViewModel.doSubjectCreate(this@BookSubjectListActivity, book_name)
                                }

                            })
                    }
                }
            }

            override fun back(context: Context) {
                finish()
            }

            override fun onInoperable() {

            }

        })
        offLineView.setOnOffLineCheckListener(object : OffLineView.OnOffLineCheck {
            override fun onRefresh() {
                //快速点击判断
                if (AntiShakeUtils.isInvalidClick(offLineView, 1000)){
                    return
                }
                refresh()
            }
        })
    }


    private fun initData() {
        // Each paging result lands here; a response with rows shows the grid, adopts its page
        // number and appends its rows.
        mViewModel.subjectPagingList.observe(this, Observer {
            if (it != null && !it.rows.isNullOrEmpty()) {

                updateUI(true)
                currentPage = it.page
                subjectRows.addAll(it.rows)
                subjectAdapter.setList(subjectRows)
                // Decides whether more pages remain. For example, page 1 brings 20 rows with total
                // 35, so 20 != 35 gives loadMoreComplete; page 2 adds 15, so 35 == 35 gives
                // loadMoreEnd.
                if (subjectRows.size == it.total) {
                    subjectAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    subjectAdapter.loadMoreModule.loadMoreComplete()
                }
            } else {
                // A null or empty response keeps the rows already shown, shows a toast and ends
                // load-more without changing currentPage.
                baseView.showToast(getString(R.string.off_line_no_data), false)
                subjectAdapter.loadMoreModule.loadMoreEnd(false)
            }
        })
        // The result pairs a success flag with a message. On success the list reloads from page 1
        // and the create dialog closes; otherwise the message is shown inside the still-open
        // dialog.
        mViewModel.subjectCreateResult.observe(this, Observer {
            if (it != null && it.first) {
                subjectRows.clear()
                updatePage()
                hideSubjectCreateDialog()
                baseView.showToast("创建成功", true)
            } else {
                setSubjectTipMessage(it?.second)
            }
        })
        // Rename results follow the same flow as creation: reload and close on success, or show
        // the message in the dialog.
        mViewModel.subjectRenameResult.observe(this, Observer {
            if (it != null && it.first) {
                subjectRows.clear()
                updatePage()
                hideSubjectCreateDialog()
                baseView.showToast("修改成功", true)
            } else {
                setSubjectTipMessage(it?.second)
            }
        })
        subjectRvList.layoutManager = RecyclerViewNoBugGridLayoutManager(this, 4)
        subjectRvList.adapter = subjectAdapter
        subjectAdapter.setOnItemEditCheckListener(object : BookSubjectListAdapter.OnItemEditListener {
            override fun onItemEdit(view: View, subjectRows: SubjectRows, pos: Int) {
                //快速点击判断
                if (AntiShakeUtils.isInvalidClick(view, 1000)) {
                    return
                }
                // Position 0 is rename; tapping position 1 only hides the menu, because the when
                // has no branch for it.
                val arrayList = ArrayList<EditItemBean>()
                arrayList.add(EditItemBean("重命名", R.color.color_22BA64))
                arrayList.add(EditItemBean("取消", R.color.color_22BA64))
                showEditDialog(
                    this@BookSubjectListActivity,
                    arrayList,
                    object : OnEditItemCheckedListener {
                        override fun onItemCheck(view: View, pos: Int, subjectBean: EditItemBean) {
                            hideEditDialog()
                            when (pos) {
                                0 -> {
                                    if(!NetworkUtils.iConnected(this@BookSubjectListActivity)){
                                        baseView.showToast(getString(R.string.off_line_active_ban),false)
                                    } else
                                    showSubjectCreateAlert("重命名学科", subjectRows.subjectName, "", null, null, com.galrizo.book.lib.enums.DeviceType.ANDROID, null,
                                        this@BookSubjectListActivity, object : OnBookAlertOptionCheck {

                                            override fun onPositiveCheck(book_name: String?, book_type: NoteBookType) {
                                                // An unchanged name sends no rename request and just
                                                // closes the dialog.
                                                if (subjectRows.subjectName != book_name) {
                                                    mViewModel.doSubjectRename(
                                                        this@BookSubjectListActivity,
                                                        subjectRows.id,
                                                        book_name
                                                    )
                                                } else {
                                                    logger.info("重命名-名称未更改")
                                                    hideSubjectCreateDialog()
                                                }
                                            }

                                            override fun onNegativeCheck() {
                                            }
                                            override fun onPositiveCheck() {
                                            }
                                        })
                                }
                            }
                        }
                    })
            }
        })
        subjectAdapter.loadMoreModule.loadMoreView = CusLoadMoreView()
        // The next page is currentPage + 1, so a response without rows leaves the same page to be
        // asked for again.
        subjectAdapter.loadMoreModule.setOnLoadMoreListener {
            updatePage(currentPage + 1)
        }
        // Opens the content screen with the subject's code and name; SINGLE_TOP avoids stacking
        // another copy if it is already on top, and any exception, such as a failed cast, is only
        // logged.
        subjectAdapter.setOnItemClickListener { adapter, view, i ->
            try {
                //快速点击判断
                if (AntiShakeUtils.isInvalidClick(view, 500)) {
                    return@setOnItemClickListener
                }
                val data = adapter.getItem(i) as SubjectRows
                val intent = Intent(this@BookSubjectListActivity, BookSubjectContentActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("subject_code", data.subjectCode)
                intent.putExtra("subject_name", data.subjectName)
                startActivity(intent)
            } catch (e: Exception) {
                logger.error("学科详情跳转出错" + e.message)
            }
        }
        subjectAdapter.setOnBookTypeCheckListener(object : OnBookTypeCheckListener {
            /**
             * 点击预览
             * @param view 点击View
             * @param pos 点击位置
             * @param type 点击的类型
             */
            override fun onCheck(view: View, pos: Int, type: SubjectType) {
                try {
                    //快速点击判断
                    if (AntiShakeUtils.isInvalidClick(view, 500)) {
                        return
                    }
                    // Same navigation as an item tap, plus the tapped type's typeName under
                    // "subject_type".
                    val data = subjectAdapter.getItem(pos)
                    val intent = Intent(this@BookSubjectListActivity, BookSubjectContentActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("subject_code", data.subjectCode)
                    intent.putExtra("subject_name", data.subjectName)
                    intent.putExtra("subject_type", type.typeName)
                    startActivity(intent)
                } catch (e: Exception) {
                    logger.error("学科详情跳转出错" + e.message)
                }
            }

        })
        //下拉加载结果回调
        mViewModel.loadResult.observe(this, Observer {
            //已有数据，加载更多失败
            if (subjectRows.size > 0) {
                // The loaded rows stay visible and only the load-more footer switches to its
                // failed state.
                subjectAdapter.loadMoreModule.loadMoreFail()
            } else {
                //第一次加载失败
                updateUI(false)
            }
        })
        // This view is made visible by updateUI(false) only while subjectRows is empty, so
        // requesting page 1 here without clearing adds no duplicates.
        subjectLoadFailView.setLoadFailListener(object : LoadFailView.LoadFailListener {
            override fun refresh() {
                updatePage()
            }
        })
        mViewModel.getGradeInfo()
    }

    /**
     * Exactly one of the grid and the fail view is visible at a time.
     */
    private fun updateUI(isLoadSuccess: Boolean) {
        subjectRvList.visibility = if (isLoadSuccess) View.VISIBLE else View.GONE
        subjectLoadFailView.visibility = if (isLoadSuccess) View.GONE else View.VISIBLE
    }

    /**
     * Defaults to page 1, which every full reload relies on; load-more passes the next page
     * explicitly.
     */
    private fun updatePage(page: Int = 1) {
        mViewModel.syncSubjectPagingList(this, page)
    }

    override fun createViewModel(): BookSubjectListViewModel {
        // The view model is built through ViewModelFactory with this activity and the application.
        return ViewModelFactory.providerViewModel(this, application, BookSubjectListViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the connectivity receiver and the EventBus subscription taken earlier, then
        // records the leave event.
        unRegisteredNetReceived(this.netBroadcastReceiver)
        EventBus.getDefault().unregister(this)
        mViewModel.dataBuriedPoint("leave_learning_book", 2.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(reConnectEvent: ReConnectEvent) {
        // Reloads only when this activity is on top, so a reconnect while another screen is in
        // front does not reload here.
        if (ActivityUtils.isActivityTop(BookSubjectListActivity::class.java, this)) {
            refresh()
        }
    }

    /**
     * 显示学科编辑弹窗
     */
    fun showEditDialog(
        activity: Activity,
        dataList: List<EditItemBean>,
        listener: OnEditItemCheckedListener
    ) {
        // A new dialog is built on each call and overwrites the earlier reference.
        subjectEditDialog = SubjectEditDialog(activity).builder()
        subjectEditDialog!!.setData(dataList)
        // On E-ink devices the dialog cannot be cancelled and uses a different background.
        if (!MacUtil.isEink()) {
            subjectEditDialog!!.setDialogBackground(R.drawable.android_dialog_bg)
        } else {
            subjectEditDialog!!.setCancelable(false)
            subjectEditDialog!!.setDialogBackground(R.drawable.dialog_bg)
        }
        subjectEditDialog!!.show(listener)
    }

    fun hideEditDialog(){
        // Does nothing if no edit dialog has been shown yet.
        subjectEditDialog?.let {
            subjectEditDialog!!.dismiss()
        }
    }
}
