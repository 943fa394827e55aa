/*
 * Shows the detail screen for one class record, with tabbed pages, a collect toggle and a
 * drop-down for renaming or deleting the record. onCreate reads the intent extras first, then
 * binds the pager and title bar, then registers an observer on the view model's record-type list
 * before requesting that list. The observer turns each type into a fragment and a tab title. A
 * shared map carries the record id into an analytics event on entry and, together with the stored
 * entry time, into another event in onDestroy.
 */
package com.galrizo.book.android.classrecord

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.galrizo.base.module.IBaseView
import com.galrizo.book.android.R
import com.galrizo.book.android.classrecord.fragment.picshow.RecordPagerAdapter
import com.galrizo.book.android.classrecord.fragment.picshow.ScreenPushFragment
import com.galrizo.book.android.classrecord.fragment.record.ClassRecordFragment
import com.galrizo.book.android.classrecord.fragment.video.ClassroomVideoFragment
import com.galrizo.book.android.subject.fragment.exercise.FilterPopWinAdapter
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.datasource.bean.ClassRecordBean
import com.galrizo.book.lib.datasource.bean.RecordFragmentTypeBean
import com.galrizo.book.lib.enums.ActivityType
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.enums.RecordType
import com.galrizo.book.lib.model.RecordDetailViewModel
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.view.alert.hideBookInput
import com.galrizo.book.lib.view.alert.showBookInput
import com.galrizo.book.lib.view.alert.OnBookAlertOptionCheck
import com.galrizo.book.lib.view.dropdown.PopWinDownUtil
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import kotlinx.android.synthetic.main.activity_class_record_activity.*

class ClassRecordActivity : BaseRxLifecycleActivity<RecordDetailViewModel>() {
    // Filled from the intent in getPrevIntent. Later reads use safe calls, except initData, which
    // dereferences it with !!.
    var recordBean: ClassRecordBean? = null
    // Set in onCreate from the view model and read again in onDestroy as the entry time for the
    // leave event.
    private lateinit var currentTime: String
    private var popWinDownUtil: PopWinDownUtil? = null
    private var subjectCode: String = ""

    // Created empty and bound to the pager in initTab. The record-type observer fills it,
    // replacing all pages on each emission.
    private var recordPagerAdapter = RecordPagerAdapter(supportFragmentManager)

    // Ids of the two drop-down entries. initTop uses them to build the FilterData items, and
    // onItemCheck matches on them.
    companion object{
        private const val RENAME = "rename"
        private const val DELETE = "delete"
    }
    // Shared by the entry and leave events. It holds notes_single_id from onCreate, and onDestroy
    // adds entry_notes_single_time.
    private val map = HashMap<String, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_record_activity)
        initView()
        initData()
        currentTime = mViewModel.getCurrentTime()
        map["notes_single_id"] = recordBean?.recordData?.id
        mViewModel.dataBuriedPoint("entry_notes_single", 2.toString(), map, currentTime)
    }

    private fun initView() {
        // Must run first because initTop reads the record's name and collected flag from
        // recordBean.
        getPrevIntent()
        initTab()
        initTop()
    }

    private fun initTop() {
        titleBar.setTopByType(ActivityType.BOOK_RECORD_DETAIL)
        titleBar.setTitleName(recordBean?.recordData?.name ?: "")
        titleBar.setCollectStatue(recordBean?.recordData?.collected ?: false)
        titleBar.setCollectBtnListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the collected flag, so true becomes false. A null flag or record becomes
                // false. The title bar and the collect request then both use the new value.
                recordBean?.recordData?.collected = recordBean?.recordData?.collected?.not() ?: false
                titleBar.setCollectStatue(recordBean?.recordData?.collected ?: false)
                mViewModel.doRecordCollect(this@ClassRecordActivity, recordBean?.recordData?.id ?: "", recordBean?.recordData?.collected ?: false)
            }
        })
        titleBar.getMoreView().run {
            setBackgroundResource(R.drawable.gray_rect_button_bg_selector)
            // Each tap points the arrow up and builds a new popup, replacing popWinDownUtil. The
            // popup's dismiss listener turns the arrow back down.
            setOnClickListener {
                this.setRightIcon(
                    ContextCompat.getDrawable(
                        it.context,
                        R.drawable.book_gray_arrow_top
                    )!!
                )
                initPopWin(this, arrayListOf<FilterData>().apply {
                    // The label reads as updating the note when customName is non-blank, otherwise
                    // as adding one.
                    add(FilterData(RENAME, "${if (!recordBean?.recordData?.customName.isNullOrBlank()) "更新" else "新增"}备注"))
                    add(FilterData(DELETE, "删除本条记录"))
                })
                popWinDownUtil?.show(this)
            }
        }
    }

    private fun getPrevIntent() {
        // The caller must put a ClassRecordBean under "recordBean". A missing or different-typed
        // extra makes this cast throw.
        recordBean = intent.getSerializableExtra("recordBean") as ClassRecordBean
        this.subjectCode = intent.getStringExtra("subjectCode")
    }

    private fun initData() {
        // Null emissions are ignored. Otherwise the fragment and title lists are rebuilt from
        // scratch in the order of the emitted types.
        mViewModel.recordBeanList.observe(this, Observer {
            it ?: return@Observer
            val fragments = arrayListOf<Fragment>()
            val titles = arrayListOf<String>()
            // The three screenshot-like types share ScreenPushFragment and are told apart by
            // recordType. Any other type gets no tab. A title is the type name plus its count, for
            // example a count of 3 gives "name(3)".
            it.forEach { viewType: RecordFragmentTypeBean ->
                when(viewType.typeRecordType){
                    RecordType.CLASS_RECORD -> {
                        fragments.add(ClassRecordFragment().apply {
                            this.classRecordId = recordBean?.recordData?.id?:""
                            this.subjectCode = this@ClassRecordActivity.subjectCode
                        })
                        titles.add(viewType.typeRecordType.typeName + "(${viewType.count})")
                    }
                    RecordType.CLASSROOM_VIDEO -> {
                        fragments.add(ClassroomVideoFragment().apply {
                            this.classRecordId = recordBean?.recordData?.id?:""
                            this.subjectCode = this@ClassRecordActivity.subjectCode
                            this.name = recordBean?.recordData?.name ?: ""
                        })
                        titles.add(viewType.typeRecordType.typeName + "(${viewType.count})")
                    }
                    RecordType.SCREEN_SHOT, RecordType.BROADCAST_SCREENSHOT, RecordType.BLACK_BOARD_RECORD -> {
                        fragments.add(ScreenPushFragment().apply {
                            this.classRecordId = recordBean?.recordData?.id?:""
                            this.recordType = viewType.typeRecordType
                            this.subjectCode = this@ClassRecordActivity.subjectCode
                        })
                        titles.add(viewType.typeRecordType.typeName + "(${viewType.count})")
                    }
                    else -> {}
                }
            }
            recordPagerAdapter.setData(fragments, titles)
            // The tab strip is refreshed after the adapter gets its new data, so its titles match
            // the new pages.
            recordDetailTab.notifyDataSetChanged()
        })

        // Requested after the observer is registered, so the emitted list reaches it.
        mViewModel.getRecordTypeList(recordBean!!)
    }

    private fun initTab() {
        tabContainer.adapter = recordPagerAdapter
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        tabContainer.offscreenPageLimit = 5
        recordDetailTab.setViewPager(tabContainer)
    }

    override fun createViewModel(): RecordDetailViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            application,
            RecordDetailViewModel::class.java
        )
    }

    override fun onDestroy() {
        // Closes the note input dialog if it is still showing.
        hideBookInput()
        map["entry_notes_single_time"] = currentTime
        // Unlike the entry event, this call passes no time argument. The entry time travels in the
        // map instead.
        mViewModel.dataBuriedPoint("leave_notes_single", 2.toString(), map)
        super.onDestroy()
    }

    private fun initPopWin(view: ResizeIconTextView, datas: List<FilterData>) {
        //1.加载布局文件
        val filterPopView = LayoutInflater.from(view.context)
            .inflate(R.layout.book_android_record_filter_drop_down_view, null)
        val filterTextRecycler: MaxHeightRecyclerView =
            filterPopView.findViewById(R.id.filterTextRecycler)
        val cardView: CardView = filterPopView.findViewById(R.id.cardView)
        (cardView.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                // Margins are given in units converted by toPx.
                this.setMargins(1.toPx(), 2.toPx(), 1.toPx(), 1.toPx())
            }
        val popDomainAdapter =
            FilterPopWinAdapter(R.layout.book_filter_pop_item).also {
                // Each item's width comes from the anchor button's measured width minus 6
                // converted units, so the list lines up with the button.
                it.itemWidth = view.measuredWidth - 6.toPx()
                it.setOnItemCheckedListener(object :FilterPopWinAdapter.OnItemCheckedListener{
                    override fun onItemCheck(curView: View, filterData: FilterData) {
                        // Runs the chosen action, then hides the popup in every case.
                        when(filterData.id){
                            RENAME -> handleRenameRecord(recordBean?.recordData?.customName?: "")
                            DELETE -> handleDeleteRecord()
                        }
                        popWinDownUtil!!.hide()
                    }
                })
            }
        filterTextRecycler.layoutManager =
            RecyclerViewNoBugLinearLayoutManager(view.context)
        filterTextRecycler.adapter = popDomainAdapter
        popDomainAdapter.setList(datas)
        //2.初始化PopWin
        popWinDownUtil = PopWinDownUtil(view.context, filterPopView, view)
        popWinDownUtil!!.setOnDismissListener(object : PopWinDownUtil.OnDismissListener {
            override fun onDismiss() {
                view.setRightIcon(
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.book_gray_arrow_down
                    )!!
                )
            }
        })
    }

    private fun handleRenameRecord(message: String = ""){
        // The dialog title switches between adding and updating based on whether the current note
        // is blank, and the existing note is prefilled.
        showBookInput("${if (message.isBlank()) "新增" else "更新"}备注", message, "请输入课堂记录备注", "备注内容：", 12, activity = this, canCheckType = false, onAlertOptionCheck = object : OnBookAlertOptionCheck {
            override fun onNegativeCheck() {
            }

            override fun onPositiveCheck() {
            }

            // Only this overload acts. The other two callbacks do nothing.
            override fun onPositiveCheck(result: String?, bookType: NoteBookType) {

                // A blank original note is sent as the add case and a non-blank one as an update.
                // A null result is sent as an empty string.
                mViewModel.addNote(recordBean?.recordData?.id?:"", message.isBlank(), result?:"")
                hideBookInput()
            }
        })
    }

    private fun handleDeleteRecord(){
        // The delete request is only sent from the positive button of this confirmation.
        // Cancelling does nothing.
        baseView.showAlert(
            "确定删除本条课堂记录？\n 删除后不可恢复",
            callbackResult = object : IBaseView.CallbackResult {
                override fun onPositiveCheck() {
                    mViewModel.doRecordDelete(recordBean?.recordData?.id?:"")
                }
                override fun onNegativeCheck() {
                }
            }
        )
    }

}
