/*
 * Sets up an Android assignment detail screen. It wires the pen, eraser, draft and submit views
 * and the two jump-to-question popups inside contentView, then assembles an RVObjectStructure of
 * list, adapter and material-feedback components and lets a visitor fill them from the assignment
 * data. Callers go through generate, whose lambda sets the lateinit fields and ends by calling
 * build. The list, adapter and MF getters read objStructure, so they work only after build. Pen
 * and eraser choices flow through switchDrwMode into both adapters, the right MF view and the
 * draft pad, which share curMode and pen settings.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignmentdetail.BaseAssignmentLeftAdapter
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.assignmentdetail.DraftPopWindowUtil
import com.galrizo.assignment.assignmentdetail.IActivityDelegate
import com.galrizo.assignment.assignmentdetail.IDraftPadDelegte
import com.galrizo.assignment.assignmentdetail.PenColorSizePopupWindow
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.assignmentdetail.RVObjectStructure
import com.galrizo.assignment.assignmentdetail.component.IRVAdapterComponent
import com.galrizo.assignment.assignmentdetail.component.IRVComponent
import com.galrizo.assignment.assignmentdetail.component.IRVMFComponent
import com.galrizo.assignment.assignmentdetail.visitor.IHomeWorkVisitor
import com.galrizo.assignment.assignmentdetail.visitor.VisitorGenerate
import com.galrizo.assignment.assignmentdetail.isReview
import com.galrizo.assignment.assignmentdetail.isSubmitted
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.ResizeIconTextView
import com.galrizo.assignment.view.TurnStemPopupWindow
import com.galrizo.assignment.view.materials.MaterialsFeedbackView
import com.galrizo.base.module.IBaseView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.SignaturePath

import org.slf4j.LoggerFactory

/**
 * Holds the screen's data and popups; baseView is only handed on to the MF component in build.
 */
class AssignmentAndroidDelegate(val context: Context, val baseView: IBaseView) : IActivityDelegate {
    private val logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName)

    /**
     * 构建者时填充的数据
     */
    lateinit var draftMapData: HashMap<Int, ArrayList<SignaturePath>>
    /**
     * Root view searched for every toolbar button; it must be set before build.
     */
    lateinit var contentView: View
    lateinit var receivedId: String
    /**
     * Answer rows. An empty list hides the answer-jump button, and their order decides where the
     * answer popup scrolls.
     */
    lateinit var rightData: List<AssignmentAnswerBeanWrapper>

    private var colorPop: PenColorSizePopupWindow? = null
    /**
     * Starts as DRAW to match the pen button that handleTitleStatus selects, and is pushed to the
     * draft pad each time it opens.
     */
    private var curMode: NotePadMode = NotePadMode.DRAW

    //结构
    private lateinit var objStructure: RVObjectStructure

    //assignmentBean
    lateinit var assignmentBean: ReceiveAssignmentDTO
    /**
     * Null or empty hides the stem-jump button.
     */
    var leftData: List<AssignmentQuestionBeadWrapper>? = null
    var leftMFDatas: List<StudyMaterialBean>? = null
    var rightMFDatas: MaterialsFeedbackEntity? = null


    private var ritEraser: ResizeIconTextView? = null
    private var draftDelegte: DraftPopDelegate? = null


    /**
     * The adapter getters read component 1, the list getters component 0 and the MF getters
     * component 2. Their casts depend on build adding the list, adapter and MF components in that
     * sequence. Calling any of them before build throws, because objStructure is still
     * uninitialized.
     */
    override val leftAdapter: BaseAssignmentLeftAdapter<*, BaseViewHolder> get() {
        val leftComponent = objStructure.components[1] as IRVAdapterComponent

        return leftComponent.getAdapter().first
    }

    override val rightAdapter: BaseAssignmentRightAdapter<out MultiItemEntity, BaseViewHolder> get() {
        val rightComponent = objStructure.components[1] as IRVAdapterComponent

        return rightComponent.getAdapter().second
    }

    override val leftList: RecyclerView get() {
        val leftComponent = objStructure.components[0] as IRVComponent

        return leftComponent.getRv().first
    }

    override val rightList: RecyclerView get() {
        val rightComponent = objStructure.components[0] as IRVComponent

        return rightComponent.getRv().second
    }

    override val leftMF: View get() {
        val leftMFComponent = objStructure.components[2] as IRVMFComponent

        return leftMFComponent.getMF().first as View
    }

    override val rightMF: MaterialsFeedbackView? get() {
        val rightMFComponent = objStructure.components[2] as IRVMFComponent

        return rightMFComponent.getMF().second
    }

    /**
     * Clearing draftDelegte means a later draft popup would build a fresh delegate.
     */
    override fun destroy() {
        leftAdapter.destroy()
        rightAdapter.destroy()
        draftDelegte = null
        DraftPopWindowUtil.release()
    }

    override fun switchDrwMode(mode: NotePadMode) {
        curMode = mode
        draftDelegte?.setPadMode(curMode)
        // 改变左右列表状态
        (leftAdapter as AssignmentAndroidQuestionAdapter).mode = mode
        rightAdapter.mode = mode

        //刷新左边
        val pair = getVisiblePosition(leftList)
        // Refreshes from five rows above the first visible one, clamped to 0. The count works out
        // to last + 5: with rows 10 to 14 visible, start is 5 and count is 19. The mode goes as
        // the payload, so bound rows receive it as a partial update.
        var start = if (pair.first - 5 < 0) 0 else pair.first - 5
        //这里多显示五个
        val count = pair.second - pair.first + 5 + pair.first

        leftAdapter.notifyItemRangeChanged(start, count, mode)
        //刷新mf默认书写模式
        val rightMF = rightMF

        // The right MF view takes the adapter's pen config first, then the new mode.
        rightMF?.apply {
            penConfig = rightAdapter.penConfig
        }
        rightMF?.apply {
            notePadMode = mode
        }

    }

    override val questionBean: List<AssignmentQuestionBeadWrapper>? get() {
        return leftData
    }

    override val materialsFeedback: MaterialsFeedbackEntity? get() {
        return rightMFDatas
    }


    /**
     * Both values are RecyclerView.NO_POSITION (-1) when nothing is shown; the cast requires a
     * LinearLayoutManager.
     */
    private fun getVisiblePosition(list: RecyclerView): Pair<Int, Int> {
        val manager = list.layoutManager as LinearLayoutManager
        val last = manager.findLastVisibleItemPosition()
        val fit = manager.findFirstVisibleItemPosition()

        return Pair(fit, last)
    }


    /**
     * 处理标题状态显示
     */
    private fun handleTitleStatus() {
        // These locals shadow the ritEraser field, and the listeners below capture them.
        var ritPen = contentView.findViewById<ResizeIconTextView>(R.id.ritPen)
        var ritEraser = contentView.findViewById<ResizeIconTextView>(R.id.ritEraser)
        var ritDraft = contentView.findViewById<ResizeIconTextView>(R.id.ritDraft)
        val btSubmit = contentView.findViewById<TextView>(R.id.btSubmit)
        val morePen = contentView.findViewById<View>(R.id.vMorePen)

        // The state is re-resolved from its code. Any state other than not-submitted relabels the
        // submit button.
        val assignmentSubmitStateByCode =
            AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(assignmentBean.submitState.code)

        //如果是已经提交过的
        if (!assignmentSubmitStateByCode.isNotSubmit()) {
            btSubmit.setText(context.getString(R.string.submitted_path))
        }

        // The initial selection matches the DRAW default of curMode; the draft button starts
        // unselected.
        ritPen.isSelected = true
        morePen.isSelected = true
        ritDraft.isSelected = false

        // An eraser click always closes the pen popup. While already erasing, it changes nothing
        // else.
        ritEraser.setOnClickListener {
            //橡皮擦消失brush消失
            if (colorPop != null && colorPop!!.isShowing) {
                colorPop!!.dismiss()
            }
            if (ritEraser.isSelected) {
                return@setOnClickListener
            }
            ritPen.isSelected = false
            ritEraser.isSelected = true
            morePen.isSelected = false

            switchDrwMode(NotePadMode.ERASER)
        }

        // Clicking pen while erasing only closes the popup and switches back to DRAW. Clicking it
        // while already drawing toggles the color/size popup and returns.
        ritPen.setOnClickListener {
            // 如果当前已经是橡皮模式，则不显示笔的重复点击弹窗
            if (ritEraser.isSelected) {
                colorPop?.dismiss()
            } else {
                showPenPopWindows(it)
            }
            if (ritPen.isSelected) {
                return@setOnClickListener
            }
            ritPen.isSelected = true
            ritEraser.isSelected = false
            morePen.isSelected = true

            switchDrwMode(NotePadMode.DRAW)
        }

        // This method never clears the draft selection, so later clicks return early while it
        // stays selected.
        ritDraft.setOnClickListener {
            if (ritDraft.isSelected) return@setOnClickListener
            ritDraft.isSelected = true

            showDraftPopWindows(ritDraft)

        }

    }

    /**
     * The delegate is created once, with the submitted flag fixed at that moment, and then reused.
     * Its mode is re-synced with curMode on every open, so the draft pad follows the last pen or
     * eraser choice; the strokes come from draftMapData.
     */
    private fun showDraftPopWindows(ritDraft: ResizeIconTextView) {
        if (draftDelegte == null) {
            draftDelegte =
                DraftPopDelegate(
                    context, isSubmitted(assignmentBean)
                )
        }

        draftDelegte!!.setPadMode(curMode)

        DraftPopWindowUtil.show(
            ritDraft, context, draftMapData,
            draftDelegte as IDraftPadDelegte
        )
    }

    private fun showPenPopWindows(view: View) {
        val assignmentSubmit = isSubmitted(assignmentBean)

        // The popup and its callback are built once, with the submitted flag fixed at creation.
        if (colorPop == null) {
            colorPop = PenColorSizePopupWindow(context, assignmentSubmit, object :
                PenColorSizePopupWindow.OnColorAndSizeCallback {
                // Runs on each pick. The size position becomes a width through PenConfig and both
                // adapters take it. In each list, childCount rows from the first visible position
                // are rebound with the pen config as payload. The right MF view and any existing
                // draft delegate then get the same color, the draft one with the width truncated
                // to Int.
                override fun onColorAndSize(color: String, sizePosition: Int) {
                    //更新配置
                    val penWidth = PenConfig.getPenWidth(sizePosition)
                    rightAdapter.updatePenConfig(color, penWidth)
                    (leftAdapter as AssignmentAndroidQuestionAdapter).updatePenConfig(color, penWidth)
                    //更新显示
                    val layoutManager =
                        (leftList.layoutManager as LinearLayoutManager)
                    val findFit = layoutManager.findFirstVisibleItemPosition()
                    leftAdapter.notifyItemRangeChanged(
                        findFit,
                        leftList.childCount,
                        (leftAdapter as AssignmentAndroidQuestionAdapter).penConfig
                    )
                    val rightManager =
                        (rightList.layoutManager as LinearLayoutManager)
                    val rightFit = rightManager.findFirstVisibleItemPosition()
                    rightAdapter.notifyItemRangeChanged(
                        rightFit,
                        rightList.childCount,
                        rightAdapter.penConfig
                    )

                    //更新mf默认书写模式
                    val rightMF = rightMF
                    rightMF?.let {
                        rightMF.penConfig = rightAdapter.penConfig
                    }

                    draftDelegte?.setPenColor(color)
                    draftDelegte?.setPenSize(penWidth.toInt())
                }
            })

            colorPop!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            colorPop!!.height = ViewGroup.LayoutParams.WRAP_CONTENT

        }

        //设置选中颜色
        if (assignmentSubmit) {
            // Submitted assignments set the shared color position to 5 before every showing.
            PenColorSizePopupWindow.curColorPosition = 5
        }

        // A second click on the anchor closes an open popup. Otherwise the popup opens at the
        // anchor's global left edge, with a y offset of the anchor's height plus 10 raw pixels.
        if (colorPop!!.isShowing) {
            colorPop!!.dismiss()
        } else {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            colorPop!!.showAtLocation(
                view,
                Gravity.START or Gravity.TOP,
                rect.left,
                view.height + 10
            )
        }
    }

    private fun handleAnswerPopWindow() {
        val answerPop = contentView.findViewById<TextView>(R.id.tvAnswerBtn)
        if (rightData.isEmpty()) {
            answerPop.visibility = View.GONE
            return
        }

        // Maps each non-sub row's questionIndex to its index plus one. For example, rows [Q1, Q1
        // sub, Q2] give {1: 1, 2: 3}, and a repeated questionIndex keeps its last row.
        val posStemMap = hashMapOf<Int, Int>()
        rightData.forEachIndexed { index, v ->
            val newValue = index + 1
            if (!v.isSub) {
                posStemMap.put(v.questionIndex, newValue)
            }
        }

        // Toggles the popup, which is built once and reused. Its stem callback scrolls the right
        // list to the mapped position and ignores indices with no entry.
        answerPop.setOnClickListener {
            if (turnAnswerPop != null && turnAnswerPop!!.isShowing) {
                turnAnswerPop!!.dismiss()
            } else {
                turnAnswerPop?.dismiss()
                val rect = Rect()
                it.getGlobalVisibleRect(rect)

                if (turnAnswerPop == null) {

                    turnAnswerPop = TurnStemPopupWindow(context, assignmentBean.getQuestionNumber())
                    turnAnswerPop?.setOnStemClickCallback(object : TurnStemPopupWindow.OnStemClickCallback {
                        override fun onStemClick(stemIndex: Int) {
                            val position = posStemMap[stemIndex]
                            position?.apply {
                                rightList.scrollToPosition(this)

                            }

                        }
                    })
                }
                // The offsets of 4dp and the button height plus 16dp count from the window's end
                // and bottom edges.
                turnAnswerPop?.showAtLocation(
                    it,
                    Gravity.END or Gravity.BOTTOM,
                    4.toPx(),
                    rect.height() + 16.toPx()
                )
            }
        }
    }


    /**
     * Kept across clicks so each jump popup is created only once per delegate.
     */
    var turnAnswerPop: TurnStemPopupWindow? = null
    var turnStemPop: TurnStemPopupWindow? = null

    /**
     * 处理转到题干弹窗
     */
    private fun handleStemPopWindow() {
        val stemPop = contentView.findViewById<TextView>(R.id.tvStemBt)
        // No question data, or a first row that is a stem DTO, hides the stem button.
        if (leftData == null || leftData?.isEmpty() == true) {
            stemPop.visibility = View.GONE
            return
        }

        val firstData = leftData!![0]
        val b = firstData.isStemDTO
        if (b) {
            stemPop.visibility = View.GONE
        } else {
            stemPop.setOnClickListener {
                if (turnStemPop != null && turnStemPop!!.isShowing) {
                    turnStemPop!!.dismiss()
                } else {
                    val rect = Rect()
                    it.getGlobalVisibleRect(rect)
                    turnStemPop?.dismiss()

                    if (turnStemPop == null) {
                        turnStemPop = TurnStemPopupWindow(context, assignmentBean.getQuestionNumber())
                        turnStemPop?.setOnStemClickCallback(object : TurnStemPopupWindow.OnStemClickCallback {
                            override fun onStemClick(stemIndex: Int) {
                                // Unlike the answer popup, this one uses the stem index directly
                                // as the left list position.
                                leftList.scrollToPosition(stemIndex)
                            }
                        })
                    }


                    // The x offset is the button's right edge plus 12dp, counted from the window's
                    // end edge.
                    turnStemPop?.showAtLocation(
                        it,
                        Gravity.END or Gravity.BOTTOM,
                        rect.right + 12.toPx(),
                        rect.height() + 16.toPx()
                    )
                }
            }
        }
    }

    /**
     * Needs contentView, assignmentBean and rightData set first. Buttons are wired before the
     * structure is built. Review assignments get the review adapter component and all others the
     * normal one, then the visitor fills every component. Returns this so generate's lambda can
     * end with build().
     */
    fun build(): AssignmentAndroidDelegate {
        ritEraser = contentView.findViewById<ResizeIconTextView>(R.id.ritEraser)
        //设置点击事件
        handleTitleStatus()

        handleStemPopWindow()

        handleAnswerPopWindow()

        val assignStatus = isReview(assignmentBean)


        objStructure = RVObjectStructure()

        val add = objStructure.addComponent(AndroidRVComponent(context, contentView))
        val addComponent = if (assignStatus) {
            add.addComponent(AndroidReviewAdapterComponent(assignmentBean))
        } else {
            add.addComponent(AssignmentAndroidAdapterComponent(assignmentBean))
        }

        addComponent.addComponent(AssignmentAndroidMFComponent(context, baseView, assignmentBean))

        val visitor = createVisitor()

        objStructure.accept(visitor)


        return this
    }

    private fun createVisitor(): IHomeWorkVisitor {
        val visitorGenerate = VisitorGenerate()

        // leftData, leftMFDatas and rightMFDatas are passed as they stand and may be null.
        return visitorGenerate.getVisitor(
            context,
            assignmentBean,
            rightData,
            leftData,
            leftMFDatas,
            rightMFDatas
        )
    }

    companion object {
        /**
         * The lambda runs with the new delegate as receiver and sets its lateinit fields. It must
         * return the delegate, normally by ending with build().
         */
        inline fun generate(
            context: Context,
            baseView: IBaseView,
            body: AssignmentAndroidDelegate.() -> AssignmentAndroidDelegate
        ): AssignmentAndroidDelegate {
            return AssignmentAndroidDelegate(context, baseView).body()
        }

    }


}
