/*
 * Shows the currently selected subject name with an arrow, and opens a popup list of subjects when
 * tapped. Tapping toggles the checked state, which swaps the arrow icon and shows or hides the
 * popup, and dismissing the popup routes back through onDismiss to uncheck it. setData must run
 * first: it picks the initial selection by subject code and builds the popup content and its
 * adapter. On non-Android device types the list is shown pageLimit items at a time, and the pager
 * bar calls doPreviousPage and doNextPage. Picking an item hides the popup and updates the label,
 * and the listener is notified only when the selection actually changes.
 */
package com.galrizo.book.lib.view.dropdown

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.enums.DeviceType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.RecyclerViewPageFactory
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.PagerBar
import com.galrizo.scholl_book_library.R

class DropdownButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Checkable, View.OnClickListener,
    PopWinDownUtil.OnDismissListener {

    private var text: TextView? = null
    /**
     * True while the popup is meant to be open, and the arrow points up in that state.
     */
    private var isCheced = false
    private var arrowIcon: ImageView? = null

    var contentRecycler: MaxHeightRecyclerView? = null
    private var subjectListAdapter: SubjectListAdapter? = null
    private var popWinDownUtil: PopWinDownUtil? = null
    /**
     * Holds the full subject list, while the adapter may hold only one page of it, so this list is
     * the source for paging and for index lookups. The isCheck flags on these objects drive the
     * adapter's highlight.
     */
    private var drops: List<NoteListSubject>? = null
    private var pageBar: PagerBar? = null
    private var recyclerPageFactory: RecyclerViewPageFactory? = null
    var canScroll = false

    //设备类型
    var deviceType = DeviceType.ANDROID

    private var onDropItemSelectListener: OnDropItemSelectListener? = null

    /**
     * Index into drops rather than into the visible page, and stays at -1 until setData succeeds.
     */
    private var selectPosition = -1
    val pageLimit = 9

    /**
     * The page number counts from 1 and is used with pageLimit to slice drops into the adapter.
     */
    var currentPage = 1

    init {
        init(context)
    }

    private fun init(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.book_top_button, this, true)
        text = view.findViewById(R.id.tvTopButton)
        arrowIcon = view.findViewById(R.id.arrowIcon)
        setOnClickListener(this)
    }

    fun setOnDropItemSelectListener(listener: OnDropItemSelectListener?) {
        this.onDropItemSelectListener = listener;
    }

    fun setData(
        dropBeans: List<NoteListSubject>?,
        subjectCode: String? = "",
        deviceType: DeviceType = DeviceType.ANDROID
    ) {
        // A null or empty list returns before any state changes, so the popup and adapter are not
        // created on a first call with no data.
        if (dropBeans.isNullOrEmpty()) return
        this.drops = dropBeans
        this.deviceType = deviceType
        // Stays at 0 when subjectCode is empty or when no entry matches it.
        selectPosition = 0
        if (!TextUtils.isEmpty(subjectCode)) {
            for (i in dropBeans.indices) {
                if (this.drops!![i].subjectResponse.subjectCode == subjectCode) {
                    selectPosition = i
                    break
                }
            }
        } else selectPosition = 0

        text!!.text = this.drops!![selectPosition].subjectResponse.subjectName
        this.drops!![selectPosition].isCheck = true
        val dropDownView = if (MacUtil.isEink()) {
            LayoutInflater.from(context).inflate(R.layout.book_eink_drop_down_btn_content, null)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.book_android_drop_down_btn_content, null)
        }
        pageBar = dropDownView.findViewById(R.id.subjectPageBar)
        // The pager is hidden when the list scrolls by touch, because paging is then not needed.
        pageBar?.visibility = if (canScroll) View.GONE else View.VISIBLE
        contentRecycler = dropDownView.findViewById(R.id.subjectTextRecycler)
        contentRecycler!!.setItemViewCacheSize(this.drops!!.size) // 添加到缓存中

        subjectListAdapter = SubjectListAdapter()
        subjectListAdapter!!.setOnItemCheckedListener(object : SubjectListAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, pos: Int, subjectBean: NoteListSubject) {
                // pos is relative to the page the adapter currently holds, so the real index is
                // found by matching subjectCode in drops; for example, the first item on page 2
                // gives pos 0 but position 9.
                var position: Int = pos
                popWinDownUtil!!.hide()
                for (i in drops!!.indices) {
                    if (drops!![i].subjectResponse.subjectCode == subjectBean.subjectResponse.subjectCode) {
                        position = i
                        break
                    }
                }

                text!!.text = subjectBean.subjectResponse.subjectName

                // Choosing the already-selected subject only closes the popup and refreshes the
                // label, without notifying the listener.
                if (selectPosition == position) return;
                selectPosition = position
                for (i in drops!!.indices) {
                    drops!![i].isCheck = (i == position)
                }
                subjectListAdapter!!.notifyDataSetChanged()
                if (onDropItemSelectListener != null) {
                    onDropItemSelectListener!!.onDropItemSelect(position, subjectBean)
                }
            }
        })
        contentRecycler?.adapter = subjectListAdapter
        contentRecycler?.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        // Android devices get the whole list with a scrollbar, while other device types start on
        // page 1 with at most pageLimit items.
        if (deviceType == DeviceType.ANDROID) {
            this.subjectListAdapter!!.setNewInstance(drops!!.toMutableList())
        } else {
            //分页
            this.subjectListAdapter!!.setNewInstance(
                if (drops!!.size > pageLimit) drops!!.subList(
                    0, pageLimit
                ).toMutableList() else drops!!.toMutableList()
            )
        }

        contentRecycler!!.isVerticalScrollBarEnabled = (deviceType == DeviceType.ANDROID)
        // The popup is built once per setData call, and its dismiss callback goes to onDismiss so
        // the arrow resets when it closes by any route.
        popWinDownUtil = PopWinDownUtil(context, dropDownView, this)
        popWinDownUtil!!.setOnDismissListener(this)
        //init flip page
        initFlipPage()
    }

    override fun isChecked(): Boolean {
        return isCheced
    }

    /**
     * Both the click handler and toggle come through here, so the arrow icon and the popup
     * visibility always change together.
     */
    override fun setChecked(checked: Boolean) {
        isCheced = checked
        var drawable: Drawable?
        if (checked) {
            drawable = ContextCompat.getDrawable(context, R.drawable.book_ic_arrow_top_black)
            if (popWinDownUtil != null) {
                popWinDownUtil!!.show()
            }
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.book_ic_arrow_bottom_black)
            if (popWinDownUtil != null) {
                popWinDownUtil!!.hide()
            }
        }
        arrowIcon!!.setImageDrawable(drawable)
    }

    override fun toggle() {
        setChecked(!isCheced)
    }

    override fun onClick(v: View) {
        setChecked(!isCheced)
    }

    override fun onDismiss() {
        setChecked(false)
    }

    interface OnDropItemSelectListener {
        fun onDropItemSelect(pos: Int, data: NoteListSubject?)
    }

    private fun initFlipPage() {
        // The pager starts on page 1 with previous disabled, and next is enabled only when drops
        // has more than pageLimit items.
        pageBar?.setOnClickListener({ doPreviousPage() }, { doNextPage() })
        val layoutManager = contentRecycler?.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            if ((drops?.size ?: 0) <= pageLimit) {
                pageBar?.setPreBtnEnable(false)
                pageBar?.setNextBtnEnable(false)
            } else {
                pageBar?.setPreBtnEnable(false)
                pageBar?.setNextBtnEnable(true)
            }
        }
    }

    fun doPreviousPage() {
        val totalItemCount = drops?.size ?: 0
        //适用于一页多个条目数据，一页只有一个数据源时需要另做处理。
        val totalPage =
            if (totalItemCount % pageLimit == 0) (totalItemCount / pageLimit) else (totalItemCount / pageLimit + 1)
        // The page number clamps at 1, so pressing previous on page 1 reloads page 1.
        if (currentPage - 1 <= 1) {
            currentPage = 1
        } else {
            currentPage -= 1
        }

        // For page 2 this gives the range from 9 until 18, and the clamp below cuts end to the
        // list size on a short last page.
        var start = (currentPage - 1) * pageLimit
        var end = currentPage * pageLimit

        if ((totalItemCount != 0) && (start >= totalItemCount)) {
            start = totalItemCount - 1
        }
        if ((totalItemCount != 0) && (end >= totalItemCount)) {
            end = totalItemCount
        }

        subjectListAdapter?.setList(drops!!.subList(start, end).toMutableList())
        refreshControlStatue(currentPage, totalPage)
    }

    fun doNextPage() {
        val totalItemCount = drops?.size ?: 0
        val totalPage =
            if (totalItemCount % pageLimit == 0) (totalItemCount / pageLimit) else (totalItemCount / pageLimit + 1)
        // The page number clamps at totalPage: with 20 items, next on page 3 stays on page 3 and
        // loads items 18 until 20.
        if (currentPage + 1 >= totalPage) {
            currentPage = totalPage
        } else {
            currentPage += 1
        }

        var start = (currentPage - 1) * pageLimit
        var end = currentPage * pageLimit

        if ((totalItemCount != 0) && (start >= totalItemCount)) {
            start = totalItemCount - 1
        }
        if ((totalItemCount != 0) && (end >= totalItemCount)) {
            end = totalItemCount
        }

        subjectListAdapter?.setList(drops!!.subList(start, end).toMutableList())

        refreshControlStatue(currentPage, totalPage)
    }

    /**
     * Disables previous on the first page and next on the last page, and enables each button
     * otherwise.
     */
    fun refreshControlStatue(currentPage: Int, totalPage: Int) {
        if (currentPage == 1) {
            pageBar?.setPreBtnEnable(false)
        } else {
            pageBar?.setPreBtnEnable(true)
        }
        if (currentPage == totalPage) {
            pageBar?.setNextBtnEnable(false)
        } else {
            pageBar?.setNextBtnEnable(true)
        }
    }

    /**
     * Switches between touch scrolling and pager paging and keeps the pager visibility in step.
     * Calls made before setData find no list or pager, so they only store the flag for setData to
     * read.
     */
    fun canListScroll(canScroll: Boolean) {
        this.canScroll = canScroll
        contentRecycler?.setTouchScroll(canScroll)
        pageBar?.visibility = if (canScroll) View.GONE else View.VISIBLE
    }
}
