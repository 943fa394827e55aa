/*
 * Builds a title bar for the hosting screen and configures its inflated layout, its back-button
 * behaviour and which controls are visible. Construction picks one of two layouts and looks up
 * every child view once. Unless a custom back action was requested, it then installs a back touch
 * handler that finishes the host Activity. Afterwards callers toggle controls with
 * setTitleByBookType and setTopByType, which both write the visibility of the same buttons, so
 * whichever runs last wins. Click listeners and dropdown data are passed straight to the child
 * views.
 */
package com.galrizo.book.lib.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.book.lib.datasource.bean.BookType
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.enums.ActivityType
import com.galrizo.book.lib.enums.DeviceType
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.dropdown.DropdownButton
import com.galrizo.scholl_book_library.R

class TitleBar : LinearLayout {
    private var type = 0
    /**
     * When true, init skips the default back handler, so the back area does nothing until
     * reSetBackListener installs one.
     */
    private var mIsCustomBack = false
    /**
     * Called after the back press animation only when the handler was installed through
     * reSetBackListener, and stays null otherwise.
     */
    private var leftButtonCheckListener: OnCheckListener? = null
    /**
     * Nullable unlike the other children, so the export setters below do nothing when the inflated
     * layout lacks this view.
     */
    private var btnExportList: Button? = null
    private lateinit var btnNoteCreate: Button
    private lateinit var titleBackBtn: ConstraintLayout
    private lateinit var titleSwitch: ConstraintLayout
    private lateinit var noteListHead: ConstraintLayout
    private lateinit var recordDetailTitle: LinearLayout
    private lateinit var subjectDropBtn: DropdownButton
    private lateinit var backImg: ImageView
    private lateinit var titleName: TextView
    private lateinit var collectStatue: ResizeIconTextView
    private lateinit var btnQuestionCreate: View
    private lateinit var btnRecordDelete: ResizeIconTextView

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * The flag is assigned before init runs, which matters because init reads it to decide whether
     * to install the finishing back handler.
     */
    constructor(context: Context, isCustomBack: Boolean) : super(context) {
        this.mIsCustomBack = isCustomBack
        init(context, null)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        // Without XML attributes the e-ink layout is used. With attributes, a
        // baseToolBar_deviceType of 0 or absent selects the e-ink layout, and any other value, for
        // example 1, selects the Android layout.
        val layoutId = if (attrs == null) {
            R.layout.book_view_eink_title_bar
        } else {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.baseToolBar, 0, 0);
            if (typedArray.getInt(R.styleable.baseToolBar_deviceType, 0) == 0) {
                R.layout.book_view_eink_title_bar
            } else {
                R.layout.book_view_android_title_bar
            }
        }
        // Inflating with this as the root attaches the layout's children directly to the bar, so
        // the lookups below search inside it.
        val view = LayoutInflater.from(context).inflate(layoutId, this)
        btnNoteCreate = view.findViewById<Button>(R.id.btnNoteCreate)
        noteListHead = view.findViewById<ConstraintLayout>(R.id.noteListHead)
        recordDetailTitle = view.findViewById<LinearLayout>(R.id.recordDetailTitle)
        subjectDropBtn = view.findViewById<DropdownButton>(R.id.subjectDropBtn)
        titleBackBtn = view.findViewById<ConstraintLayout>(R.id.titleBackBtn)
        titleSwitch = view.findViewById<ConstraintLayout>(R.id.titleSwitch)
        backImg = view.findViewById<ImageView>(R.id.backImg)
        titleName = view.findViewById<TextView>(R.id.titleName)
        btnQuestionCreate =  view.findViewById<View>(R.id.btnQuestionCreate)
        btnExportList = view.findViewById(R.id.btnExportList)
        collectStatue = view.findViewById(R.id.collectStatue)
        btnRecordDelete = view.findViewById(R.id.btnRecordDelete);

        if (!mIsCustomBack) {
            setListener(false)
        }
    }

    /**
     * Returns the same view that setDeleteListener attaches its click listener to.
     */
    fun getMoreView(): ResizeIconTextView {
        return btnRecordDelete
    }

    /**
     * 导出清单按钮是否可见
     */
    fun setExportListVisibility(visible: Boolean) {
        btnExportList?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置导出清单按钮文本
     */
    fun setExportListText(text: String) {
        btnExportList?.text = text
    }

    /**
     * 设置导出清单按钮点击事件
     */
    fun setExportListListener(listener: OnClickListener) {
        btnExportList?.setOnClickListener(listener)
    }

    /**
     * 设置添加笔记按钮事件
     */
    fun setNoteCreateListener(listener: OnClickListener) {
        btnNoteCreate.setOnClickListener(listener)
    }

    fun setQuestionCreateListener(listener: OnClickListener) {
        btnQuestionCreate.setOnClickListener(listener)
    }

    /**
     *   设置导出清单按钮
     * @param bookType
     * @param isShowExport 是否在试卷中屏蔽显示导出按钮 true屏蔽 false 不屏蔽
     */

    fun setTitleByBookType(bookType: BookType.Type,isShowExport:Boolean=false) {
        // Types other than the three listed leave every visibility untouched, so a previous
        // configuration stays in place.
        when (bookType) {
            // Exercise books show the subject dropdown and the question button. The export button
            // is hidden on e-ink or when isShowExport is true, so isShowExport=false on a
            // non-e-ink device makes it visible.
            BookType.Type.EXERCISE_BOOK -> {
                //试卷
                btnExportList?.visibility = if (MacUtil.isEink() || isShowExport) View.GONE else View.VISIBLE
                btnNoteCreate.visibility = View.GONE
                subjectDropBtn.visibility = View.VISIBLE
                btnQuestionCreate.visibility = View.VISIBLE
            }
            BookType.Type.NOTE_BOOK -> {
                //笔记本
                this.btnExportList?.visibility = View.GONE
                btnNoteCreate.visibility = View.VISIBLE
                subjectDropBtn.visibility = View.GONE
                btnQuestionCreate.visibility = View.GONE
            }
            BookType.Type.SUBJECT_RECORD -> {
                //学科本
                this.btnExportList?.visibility = View.GONE
                btnNoteCreate.visibility = View.GONE
                subjectDropBtn.visibility = View.VISIBLE
                btnQuestionCreate.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * 设置科目下拉选择按钮的数据
     * @param dataList 数据list 用来显示 下拉框中数据值
     * @param subjectCode 科目code为空不区分
     * @param deviceType 设备类型
     */
    fun setDropDownBtnData(
        dataList: List<NoteListSubject>,
        subjectCode: String? = "",
        deviceType: DeviceType
    ) {
        // Forwards all three arguments unchanged; the bar keeps no copy of the list or the
        // selected code.
        subjectDropBtn.setData(dataList, subjectCode, deviceType)
    }

    /**
     * 设置科目下拉点击选择监听
     * @param listener 监听器
     */
    fun setDropDownItemCheckListener(
        listener: DropdownButton.OnDropItemSelectListener
    ) {
        subjectDropBtn.setOnDropItemSelectListener(listener)
    }

    /**
     * 设置科目下拉滚动控制
     * @param canScroll true 能滚动  false  不能滚动
     */
    fun setCanListScroll(canScroll: Boolean) {
        subjectDropBtn.canListScroll(canScroll)
    }

    /**
     * 设置标题
     *
     */
    fun setTitleName(name: String) {
        titleName.text = name
    }

    /**
     * Replaces any previous touch listener on the back area. isReset chooses between finishing the
     * Activity, which needs context to be an Activity or the cast throws, and calling
     * leftButtonCheckListener.
     */
    private fun setListener(isReset: Boolean) {
        titleBackBtn.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // A press highlights the back area and swaps in the checked arrow image.
                    MotionEvent.ACTION_DOWN -> {
                        titleBackBtn.setBackgroundResource(R.color.change_black_2_green_color)
                        backImg.setImageResource(R.drawable.book_left_back_arrow_check)
                    }
                    MotionEvent.ACTION_UP -> {
                        // The 150 ms delay keeps the highlight visible briefly, and the normal
                        // look is restored before the back action runs.
                        Handler().postDelayed(Runnable {
                            titleBackBtn.setBackgroundResource(R.color.white)
                            backImg.setImageResource(R.drawable.book_left_back_arrow)
                            if (!isReset){
                                (context as Activity).finish()
                            }else{
                                leftButtonCheckListener?.onCheck(v)
                            }
                        },150L)
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false
            }
        })
    }

    interface OnCheckListener {
        fun onCheck(view: View)
    }

    /**
     * The listener is stored before the handler is reinstalled. The delayed runnable reads the
     * field when it fires, so a later call also changes which listener receives the press.
     */
    fun reSetBackListener(onCheckListener: OnCheckListener) {
        leftButtonCheckListener = onCheckListener
        setListener(true)
    }
    /**
     * Calling this with BOOK_RECORD_DETAIL after setTitleByBookType hides the buttons that method
     * showed, and the reverse order shows them again. BOOK_RECORD_DETAIL leaves noteListHead as it
     * was.
     */
    fun setTopByType(type: ActivityType){
        when(type){
            ActivityType.BOOK_NOTE_LIST->{
                noteListHead.visibility=View.VISIBLE
                recordDetailTitle.visibility=View.GONE
            }
            ActivityType.BOOK_SUBJECT_LIST->{
                noteListHead.visibility=View.GONE
                recordDetailTitle.visibility=View.GONE
            }
            ActivityType.BOOK_RECORD_DETAIL->{
                titleSwitch.visibility=View.GONE
                btnNoteCreate.visibility=View.GONE
                btnQuestionCreate.visibility=View.GONE
                subjectDropBtn.visibility=View.GONE

                recordDetailTitle.visibility=View.VISIBLE
            }
            else->{}
        }
    }

    /**
     * 试卷是否显示create提问按钮
     * @param visible Boolean
     */
    fun setQuestionCreateVisible(visible: Boolean) {
        // btnQuestionCreate is non-null, so the safe call always reaches the view.
        btnQuestionCreate?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 添加更新收藏按钮状态
     * @param isSelcet Boolean
     */
    fun setCollectStatue(isSelcet:Boolean){

        // In the selected state, non-e-ink devices get the green icon, text colour and border.
        // E-ink devices get a gray icon and text but keep whatever background was set before.
        if(isSelcet){
            if(!MacUtil.isEink()){
                collectStatue.setLeftIcon(context.resources.getDrawable(R.drawable.book_collect_green))
                collectStatue.setTextColor(BookUIUtils.getColor(getContext(), R.color.color_22BA64))
                collectStatue.setBackgroundResource(R.drawable.book_thin_green_rect_bg)
            }else{
                collectStatue.setLeftIcon(context.resources.getDrawable(R.drawable.book_eink_collect_gray))
                collectStatue.setTextColor(BookUIUtils.getColor(getContext(), R.color.eink_gray_color))
            }
            collectStatue.setText("已收藏")
        }else{
            // In the unselected state, the icon and text colour depend on e-ink, while both
            // branches below set the same gray rect background.
            if(MacUtil.isEink()){
                collectStatue.setLeftIcon(context.resources.getDrawable(R.drawable.book_eink_collect_normal))
                collectStatue.setTextColor(BookUIUtils.getColor(getContext(), R.color.eink_gray_color))
            }else{
                collectStatue.setLeftIcon(context!!.resources.getDrawable(R.drawable.book_collect_normal))
                collectStatue.setTextColor(BookUIUtils.getColor(getContext(), R.color.color_595959))
            }
            if(!MacUtil.isEink()){
                collectStatue.setBackgroundResource(R.drawable.book_thin_gray_rect_bg)
            }else{
                collectStatue.setBackgroundResource(R.drawable.book_thin_gray_rect_bg)
            }
            collectStatue.setText("收藏")
        }
    }

    /**
     * View holds a single click listener, so each call replaces the previous delete handler.
     */
    fun setDeleteListener(listener: OnClickListener) {
        btnRecordDelete.setOnClickListener(listener)
    }

    /**
     * Replaces any earlier collect click handler. The visual state is changed only through
     * setCollectStatue, not by the click itself.
     */
    fun setCollectBtnListener(listener: OnClickListener) {
        collectStatue.setOnClickListener(listener)
    }


}
