/*
 * Builds the assignment screens' title bar by inflating a layout into this LinearLayout and wiring
 * touch feedback on its back, refresh, withdraw, supply and add-paper buttons. Each of these
 * buttons follows one pattern: ACTION_DOWN switches it to a pressed look, and ACTION_UP posts a
 * task 150 ms later that restores the normal look and then runs the action. By default the back
 * button finishes the host Activity, while reSetBackListener routes it to a caller's listener
 * instead. Callers also set the done/total counter text, the title and which tool groups are
 * shown.
 */
package com.galrizo.assignment.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.datasource.enum_.ActivityType
import com.galrizo.assignment.utils.MacUtil
import kotlinx.android.synthetic.main.assignment_view_title_bar.view.*
import org.greenrobot.eventbus.EventBus

/**
 *   作用: 作业相关的统一标题栏
 *   说明: 包括返回、刷新、添加答题纸、擦除等功能按钮，以及已做/总数的题目数量显示。
 */
@Suppress("DEPRECATION")
class TitleBar : LinearLayout {
    /**
     * Set only by reSetBackListener and read only after the back button has been rewired with
     * isReset true.
     */
    private var leftButtonCheckListener: OnCheckListener? = null
    /**
     * While null, releasing refresh still restores its look but calls nothing.
     */
    private var refreshCheckListener: OnCheckListener? = null


    constructor(context: Context) : super(context) {
        mContext = context
        init(context)
    }

    /**
     * Used when the bar is inflated from XML, so mIsCustomBack stays false and back finishes the
     * Activity.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init(context)
    }

    /**
     * mIsCustomBack must be assigned before init, because init reads it to decide whether to
     * install the default back handling.
     */
    constructor(context: Context, isCustomBack: Boolean) : super(context) {
        mIsCustomBack = isCustomBack
        mContext = context
        init(context)
    }

    /**
     * Assigned in every constructor before init, which is what the later non-null assertions and
     * the Activity casts rely on.
     */
    private var mContext: Context? = null
    /**
     * Stays false until setAndroid is called, so refreshRightButton keeps the e-ink colors and a
     * visible button by default.
     */
    private var isAndroid: Boolean = false

    private var mIsCustomBack: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    private fun init(context: Context) {
        // Inflating into this makes the synthetic view properties such as rightButton resolvable,
        // so every listener setup must come after this call.
        LayoutInflater.from(context).inflate(R.layout.assignment_view_title_bar, this)

        if (!mIsCustomBack) {
            setListener(false)
        }


        rightButton.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> run {
                        refreshRightButton(true)
                    }
                    MotionEvent.ACTION_UP -> run {
                        // Handler() binds to the current thread's Looper, which is the UI thread
                        // for touch events, and the 150 ms delay keeps the pressed look on screen
                        // before it is undone.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                refreshRightButton(false)
                                refreshCheckListener?.onCheck(rightButton)
                            }
                        }, 150)
                    }
                    else -> {
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs after this callback.
                return false
            }
        })

    }

    /**
     * 设置问题数量的显示
     */
    fun setQuestionCount(questionCount: Int) {
        // Produces only the total half of the counter, for example 20 gives "/20题", shown after
        // the done count.
        totalQuestionCount.text = "/${questionCount}题"
    }

    /**
     * 当前已做数设置
     */
    fun setDoCount(doCount: Int) {
        // For example 5 gives "已做5", which reads "已做5/20题" next to the total.
        hasDownCount.text = "已做$doCount"
    }


    /**
     * true gives the pressed style, false the normal one, and the visibility is re-applied from
     * isAndroid after every change.
     */
    internal fun refreshRightButton(isCheck: Boolean) {
        if (isCheck) {
            rightButton.setBackgroundResource(if (isAndroid) R.color.color_22BA64 else R.color.eink_black_color)
            refreshImg.setImageResource(R.drawable.assignment_refresh_icon_check)
            tvRefresh.setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
        } else {
            rightButton.setBackgroundResource(R.color.white)
            refreshImg.setImageResource(R.drawable.assignment_refresh_icon)
            tvRefresh.setTextColor(ContextCompat.getColor(mContext!!, R.color.eink_gray_color))
        }
        rightButton.visibility = if (isAndroid)  View.GONE else View.VISIBLE

    }


    /**
     * With isReset false, releasing back finishes the Activity, while with isReset true it calls
     * leftButtonCheckListener instead.
     */
    @Suppress("NAME_SHADOWING")
    private fun setListener(isReset: Boolean) {
        titleBackBtn.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The handwriting-disable event is posted at press time, before the
                        // delayed release work.
                        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
                        // The pressed color depends on MacUtil.isEink() at the moment of the
                        // press, not on isAndroid.
                        titleBackBtn.setBackgroundResource(if (MacUtil.isEink()) R.color.eink_black_color else R.color.android_btn_color)
                        backImg.setImageResource(R.drawable.assignment_left_back_arrow_check)
                    }
                    MotionEvent.ACTION_UP -> run {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                titleBackBtn.setBackgroundResource(R.color.white)
                                backImg.setImageResource(R.drawable.assignment_left_back_arrow)
                                if (!isReset) {
                                    (mContext as Activity).finish()
                                } else {
                                    leftButtonCheckListener?.onCheck(v)
                                }
                            }
                        }, 150)
                    }
                    else -> {
                    }
                }
                return false
            }
        })
        // This runs on any tap whatever isReset is, and the cast requires the bar to be created
        // with an Activity context.
        titleBackBtn.setOnClickListener { (mContext as Activity).finish() }

    }

    /**
     * setListener replaces the earlier touch listener, so only the latest wiring stays active, and
     * calling this twice keeps the second listener.
     */
    fun reSetBackListener(onCheckListener: OnCheckListener) {
        leftButtonCheckListener = onCheckListener
        setListener(true)
    }

    /**
     * 设置标题文字
     */
    fun setTitleContent(content: String?) {
        // The title view is made visible only here, so a bar that never gets a title keeps its
        // layout default.
        titleCenterTV.visibility = VISIBLE
        titleCenterTV.text = content
    }


    /**
     * Hides the refresh button for true and shows it for false, and the flag also selects the
     * refresh pressed color.
     */
    fun setAndroid(isAndroid: Boolean) {
        this.isAndroid = isAndroid
        rightButton.visibility = if (isAndroid) View.GONE else View.VISIBLE
    }


    /**
     * 设置刷新按钮点击后的回调
     */
    fun setRightButtonListener(onCheckListener: OnCheckListener) {
        refreshCheckListener = onCheckListener
    }


    /**
     * GONE removes the button from layout rather than just hiding it.
     */
    fun setPaperButtonVisible(visible: Boolean) {
        addPaperButton.visibility = if (visible) View.VISIBLE else View.GONE
    }


    @SuppressLint("TouchCheck", "ClickableViewAccessibility")
    fun setCanWithDraw(enable: Boolean) {
        // Posts a BusEvent with type 3 on every call, whether the button is being enabled or
        // disabled.
        EventBus.getDefault().post(BusEvent(3))
        // Android does not deliver events to a disabled view's touch listener, so the withdraw
        // callback cannot fire while this is false.
        withDrawButton.isEnabled = enable
        if (enable) {
            withDrawImg.setImageResource(R.drawable.assignment_with_draw_black)
            tvWithDraw.setTextColor(ContextCompat.getColor(context, R.color.eink_gray_color))
        } else {
            withDrawImg.setImageResource(R.drawable.assignment_with_draw_gray)
            tvWithDraw.setTextColor(ContextCompat.getColor(context, R.color.eink_trans_gray))
        }
    }

    /**
     * The listener receives withDrawButton as v once the 150 ms release delay has passed.
     */
    @SuppressLint("TouchCheck", "ClickableViewAccessibility")
    fun setWithDrawListener(listener: OnTouchClickListener) {
        withDrawButton.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> run {
                        withDrawButton.setBackgroundColor(ContextCompat.getColor(context, R.color.eink_black_color))
                        tvWithDraw.setTextColor(ContextCompat.getColor(context, R.color.white))
                        withDrawImg.setImageResource(R.drawable.assignment_with_draw_white)
                    }
                    MotionEvent.ACTION_UP -> run {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                withDrawButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                                tvWithDraw.setTextColor(ContextCompat.getColor(context, R.color.eink_black_color))
                                withDrawImg.setImageResource(R.drawable.assignment_with_draw_black)
                                listener.onClick(v)
                            }
                        }, 150)
                    }
                    else -> {
                    }
                }
                return false
            }
        })
    }

    /**
     * Same press pattern as withdraw, but the supply button is itself text, so only its background
     * and text color change.
     */
    @SuppressLint("TouchCheck", "ClickableViewAccessibility")
    fun setSupplyListener(listener: OnTouchClickListener) {
        supplyButton.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> run {
                        supplyButton.setBackgroundColor(ContextCompat.getColor(context, R.color.eink_black_color))
                        supplyButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    MotionEvent.ACTION_UP -> run {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                supplyButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                                supplyButton.setTextColor(ContextCompat.getColor(context, R.color.eink_black_color))
                                listener.onClick(v)
                            }
                        }, 150)
                    }
                    else -> {
                    }
                }
                return false
            }
        })
    }


    /**
     * The icon is changed through its background resource, unlike the withdraw icon, which uses
     * setImageResource.
     */
    @SuppressLint("TouchCheck", "ClickableViewAccessibility")
    fun setAddPaperListener(listener: OnTouchClickListener) {
        addPaperButton.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> run {
                        addPaperButton.setBackgroundColor(ContextCompat.getColor(context, R.color.eink_black_color))
                        addPaperImg.setBackgroundResource(R.drawable.assignment_add_paper_white)
                        tvAddPaper.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    MotionEvent.ACTION_UP -> run {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                addPaperButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                                addPaperImg.setBackgroundResource(R.drawable.assignment_add_paper_black)
                                tvAddPaper.setTextColor(ContextCompat.getColor(context, R.color.eink_black_color))
                                listener.onClick(v)
                            }
                        }, 150)
                    }
                    else -> {
                    }
                }
                return false
            }

        })
    }

    /**
     * Only these two types change detailTool, and any other type leaves its current visibility as
     * it is.
     */
    fun setByActivityType(type: ActivityType) {
        when (type) {
            ActivityType.ASSIGNMENT_DETAIL -> detailTool.visibility = View.VISIBLE
            ActivityType.ASSIGNMENT_SUBMIT -> detailTool.visibility = View.GONE
            else -> {
            }
        }
    }


    /**
     * Callback for the back and refresh buttons, which receives the view that was released.
     */
    interface OnCheckListener {
        fun onCheck(v: View)
    }

    /**
     * Callback for the withdraw, supply and add-paper buttons, run after their 150 ms release
     * delay.
     */
    interface OnTouchClickListener {
        fun onClick(v: View)
    }

}
