/*
 * Shows a floating draft pad of up to five handwriting pages, kept in a caller-owned map keyed by
 * page index. Construction inflates the layout, makes sure page 0 exists and wires the close, add,
 * clear, delete and arrow buttons. Each button changes pathMap and curPage, tells padDelegate
 * which path list to show, then refreshes the enabled states and the "current/total" hint. The
 * drawing view comes from padDelegate.initPad and is attached once flContent has a size: at
 * construction normally, or at each show on e-ink, where dismiss also removes it. Closing posts
 * EventBus events that change where handwriting is allowed.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.datasource.bean.EinkPadRefreshEvent
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.ResizeIconTextView
import com.zennevo.base.notepad.SignaturePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 *@des 草稿本（笔记本）对话窗口
 *@see IDraftPadDelegte
 *@param context 上下文
 *@param pathMap 所有页面的path绘制数据集合
 *@param padDelegate 代理实例对象
 *@property curPage 当前页索引
 *@property MAXP_PAGE 草稿本最大页数
 *@property scope 协程上下文
 */
class DraftPopupWindow(
    val context: Context,
    private val pathMap: MutableMap<Int, ArrayList<SignaturePath>>,
    popW: Int,
    popH: Int,
    private val padDelegate: IDraftPadDelegte,
) : PopupWindow(context) {
    private lateinit var switchBtn: ResizeIconTextView
    private lateinit var leftArrow: ImageView
    private lateinit var rightArrow: ImageView
    private lateinit var addBtn: ResizeIconTextView
    private lateinit var clearBtn: ResizeIconTextView
    private lateinit var delBtn: ResizeIconTextView
    private lateinit var closeBtn: ImageView
    private lateinit var pageText: TextView
    private lateinit var flContent: FrameLayout
    /**
     * Index into pathMap. Keys stay contiguous from 0 to size-1, so curPage+1 over size gives the
     * page hint.
     */
    private var curPage = 0
    private val MAXP_PAGE = 5//草稿本最大页数5页
    /**
     * Cancelled by dismiss and replaced by checkScope on the next e-ink show.
     */
    private var scope = MainScope()
    /**
     * Only the close button calls these listeners; a plain dismiss() clears them without calling
     * them.
     */
    private var onDismissListenerList = arrayListOf<OnDismissListener>()

    /**
     * 初始化页面
     */
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.assignment_pop_draft, null)
        isOutsideTouchable = false
        isFocusable = false
        width = popW
        height = popH
        setBackgroundDrawable(
            context.getDrawable(
                if (MacUtil.isEink()) R.drawable.mp_bg_dialog_ink
                else R.drawable.mp_bg_dialog
            )
        )
        if (!MacUtil.isEink())
            elevation = 2.toPx().toFloat()
        // Must run before anything reads pathMap[curPage]!! or the page count, or an empty map
        // would give a null first page.
        checkPathMap()
        switchBtn = contentView.findViewById(R.id.rizSwitch)

        leftArrow = contentView.findViewById(R.id.ivArrowLeft)
        rightArrow = contentView.findViewById(R.id.ivArrowRight)
        addBtn = contentView.findViewById(R.id.ritAdd)
        clearBtn = contentView.findViewById(R.id.ritClear)
        delBtn = contentView.findViewById(R.id.ritDel)
        closeBtn = contentView.findViewById(R.id.ivClose)
        pageText = contentView.findViewById(R.id.tvPage)
        flContent = contentView.findViewById(R.id.flContent)
        // On e-ink the pad is added in showAtLocation instead.
        if (!MacUtil.isEink()) {
            addPad()
        }
        handleClose()
        handleAddNewPage()
        handleClear()
        handleDel()
        handleSwitchPage()


    }

    /**
     * 控件切换
     */
    private fun handleSwitchPage() {
        // The listeners do no bounds checks of their own; they rely on setArrowEnable disabling
        // the arrows on the first and last page.
        setArrowEnable()
        setPageHint()
        leftArrow.setOnClickListener {
            curPage -= 1
            padDelegate.switchPage(pathMap[curPage]!!)
            setArrowEnable()
            setPageHint()
        }
        rightArrow.setOnClickListener {
            curPage += 1
            padDelegate.switchPage(pathMap[curPage]!!)
            setArrowEnable()
            setPageHint()
        }
    }

    /**
     * 新增初始页
     */
    private fun checkPathMap() {
        if (pathMap.isEmpty()) {
            pathMap[0] = arrayListOf()
        }
    }

    private fun handleDel() {
        setDelEnable()
        delBtn.setOnClickListener {
            // With one page left, the page is kept and only the delegate's drawing is cleared.
            if (pathMap.size == 1) {
                padDelegate.clearPath()
                updateAllBtnState()
                return@setOnClickListener
            }
            // Deleting page 0 moves page 1's list to key 0. For keys {0,1,2}, this leaves {0,2},
            // and updatePathIndex with curPage 0 shifts 2 to 1.
            if (curPage == 0) {
                pathMap.remove(curPage)//删除当前页并且更新索引
                val list = pathMap[1]!!//取下一页到0页
                pathMap[0] = list
                pathMap.remove(1)
                padDelegate.switchPage(list)
                updateAllBtnState()
                updatePathIndex()
                return@setOnClickListener
            }
            // Otherwise the previous page is shown. The post-decrement removes the old index and
            // moves curPage back by one. For keys {0,1,2} with curPage 1, this leaves {0,2} with
            // curPage 0, which reindexing turns into {0,1}.
            val list = pathMap[curPage - 1]!!//取上一页
            pathMap.remove(curPage--)//删除当前页并且更新索引
            padDelegate.switchPage(list)
            updateAllBtnState()
            updatePathIndex()
        }
    }

    //重置索引
    private fun updatePathIndex() {
        // Closes the gap left by a deletion by shifting each key above curPage down by one. This
        // assumes the only missing key is curPage+1.
        val newMap = hashMapOf<Int, ArrayList<SignaturePath>>()
        pathMap.forEach {
            if (it.key > curPage) {
                newMap[it.key - 1] = it.value
            } else
                newMap[it.key] = it.value
        }
        pathMap.clear()
        pathMap.putAll(newMap)
    }

    /**
     * 清除
     */
    private fun handleClear() {
        clearBtn.setOnClickListener {
            // Empties the stored list and the delegate's drawing but keeps the page.
            pathMap[curPage]?.clear()
            padDelegate.clearPath()
        }
    }

    /**
     * 新增草稿本页
     */
    private fun handleAddNewPage() {
        setAddBtnEnable()
        addBtn.setOnClickListener {
            // With contiguous keys, size is the next free index, so the new page is appended and
            // becomes current. At the limit nothing is added, but the states are still refreshed.
            if (pathMap.size < MAXP_PAGE) {
                //更新到当前页
                val list = arrayListOf<SignaturePath>()
                pathMap[pathMap.size] = list
                padDelegate.switchPage(list)
                curPage = pathMap.size - 1
            }
            updateAllBtnState()
        }
    }

    /**
     * 控件状态
     */
    private fun updateAllBtnState() {
        setArrowEnable()
        setAddBtnEnable()
        setPageHint()
        setDelEnable()
    }

    private fun setDelEnable() {
        delBtn.isEnabled = pathMap.size > 1
    }

    private fun setArrowEnable() {
        leftArrow.isEnabled = curPage != 0
        // Enabled only when a later page exists.
        rightArrow.isEnabled = curPage < pathMap.size - 1 && pathMap.size > 1
    }

    private fun setAddBtnEnable() {
        // Add stays disabled once the map holds exactly MAXP_PAGE pages.
        addBtn.isEnabled = pathMap.size != MAXP_PAGE
    }

    private fun setPageHint() {
        pageText.text =
            context.resources.getString(
                R.string.assignment_draft_page, "${curPage + 1}/${pathMap.size}"
            )
    }

    /**
     * 添加画板view
     */
    private fun addPad() {
        // post defers the work until flContent has been laid out, so its width and height are not
        // zero. The pad is shrunk in both dimensions by 4.toPx(). Old children are removed first,
        // so repeated e-ink shows keep a single pad.
        flContent.post {
            if (MacUtil.isEink()) {
                flContent.setBackgroundResource(R.drawable.assignment_bg_question_dash_black)
            }

            val padding = 4.toPx()//上下左右内边距

            val params = FrameLayout.LayoutParams(
                flContent.width - padding, flContent.height - padding
            )
            val view =
                padDelegate.initPad(
                    pathMap[curPage]!!, flContent.width - padding, flContent.height - padding
                )
            if (flContent.childCount > 0) {
                flContent.removeAllViewsInLayout()
            }
            flContent.addView(view, params)
        }
    }

    fun addOnDismissListener(dismissListener: OnDismissListener) {
        onDismissListenerList.add(dismissListener)
    }

    fun getSwitchBtn() = switchBtn

    /**
     * 切换左右侧
     */
    private fun handleSwitchLocation(showRight: Boolean) {
        // The icon and label name the side the window can move to. On e-ink, unless the
        // answer-solution window is showing, it also posts an event that allows handwriting only
        // on the side opposite the window.
        val code: Int
        if (MacUtil.isEink() && showRight) {
            code = R.drawable.assignment_solution_ic_left_eink_selector
            if (!AnswerSolutionPopupWindowUtil.isShowing()) {
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ONLY_ABLE_LEFT_HANDWRITING))
            }
        } else if (MacUtil.isEink() && !showRight) {
            code = R.drawable.assignment_solution_ic_right_eink_selector
            if (!AnswerSolutionPopupWindowUtil.isShowing()) {
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ONLY_ABLE_RIGHT_HANDWRITING))
            }
        } else if (!MacUtil.isEink() && showRight)
            code = R.drawable.assignment_solution_ic_left_android
        else if (!MacUtil.isEink() && !showRight)
            code = R.drawable.assignment_solution_ic_right_android
        else
            code = 0
        val icon = context.getDrawable(code)
        if (icon != null) {
            switchBtn.setLeftIcon(icon)
        }
        switchBtn.setText("切换到" + if (showRight) "左侧" else "右侧")
    }

    /**
     * The base window is shown first, then the switch button is updated. On e-ink, checkScope
     * replaces a scope cancelled by an earlier dismiss, and the pad is attached again because
     * dismiss removed it.
     */
    fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int, showRight: Boolean) {
        super.showAtLocation(parent, gravity, x, y)
        handleSwitchLocation(showRight)
        if (MacUtil.isEink()) {
            checkScope()
            scope.launch(Dispatchers.IO) {
                delay(1000)
            }
            //这里重新添加画板
            addPad()
        }
    }

    private fun checkScope() {
        if (!scope.isActive) {
            scope = MainScope()
        }
    }

    /**
     * Cancels the scope and drops the listeners without calling them. On e-ink it also detaches
     * the pad view.
     */
    override fun dismiss() {
        super.dismiss()
        scope.cancel()
        clearDismissListener()
        if (MacUtil.isEink()) flContent.removeAllViewsInLayout()//墨水屏时拔除view

    }

    /**
     * [clearDismissListener] 清除dismissListener
     */
    fun clearDismissListener() {
        onDismissListenerList.clear()
    }

    /**
     * 关闭按钮：通知监听并关闭窗口
     */
    private fun handleClose() {
        // The listeners are called before dismiss because dismiss empties the list. On e-ink, all
        // handwriting is allowed again if the answer-solution window is not showing; otherwise
        // only the side DraftPopWindowUtil.isRight() reports is allowed. A refresh event follows.
        // Finally isRight is reset to true.
        closeBtn.setOnClickListener {
            onDismissListenerList.forEach {
                it.onDismiss()
            }
            dismiss()
            clearDismissListener()
            if (MacUtil.isEink()) {
                EventBus.getDefault().post(
                    BusEvent(
                        if (!AnswerSolutionPopupWindowUtil.isShowing()) {
                            BusEvent.TYPE_ABLE_HANDWRITING
                        } else {
                            if (DraftPopWindowUtil.isRight()) {
                                BusEvent.TYPE_ONLY_ABLE_RIGHT_HANDWRITING
                            } else {
                                BusEvent.TYPE_ONLY_ABLE_LEFT_HANDWRITING
                            }
                        }
                    )
                )
                EventBus.getDefault().post(EinkPadRefreshEvent())
            }
            DraftPopWindowUtil.setIsRight(true)
        }
    }
}
