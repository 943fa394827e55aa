/*
 * A vertical LinearLayout that shows a title bar and, once asked, a list of media for one feedback
 * item. Subclasses fill in the open hooks, such as the board view, sort order, delete-icon bounds
 * and e-ink mode. Construction loads the saved pen settings and then posts the title and board
 * setup, so child views appear only after the first message-loop pass. Click listeners set before
 * then are kept in fields and handed to the title view when it is built. initMediaView creates a
 * MaterialsMediaListImpl whose callback reads this view's flags each time it is called, and
 * detaching from the window destroys that helper.
 */
package com.galrizo.assignment.view.materials

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity
import com.galrizo.assignment.materials.MaterialsMediaListImpl
import com.galrizo.assignment.materials.MaterialsMediaListInterface
import com.galrizo.assignment.utils.PenInfoPrefUtils
import com.galrizo.assignment.utils.toPx
import com.zennevo.base.notepad.NotePadMode

open class MaterialsFeedbackView : LinearLayout {

    private var explainClickListener: OnClickListener? = null
    private var audioClickListener: OnClickListener? = null
    private var imageClickListener: OnClickListener? = null

    private var canShowBtn: Boolean = true// 控制各种按钮是否显示
    private var canEnable: Boolean = true// 控制各种按钮是否置灰

    private var showExplainBtn: Boolean = false
    private var isReview: Boolean = false
    private var isAnswer: Boolean = true

    private var rootWidth: Int = 0

    var data: MaterialsFeedbackEntity? = null
        private set

    var maxFileNum: Int = 5// 材料最大数量
    /**
     * Zero means "not computed yet". realMaxFileNum() fills this in once, so later changes to data
     * or maxFileNum have no effect after the first nonzero result.
     */
    private var realMaxFileNum: Int = 0// 材料最大数量

    var title: String = "学习材料"// 材料article 标题
        set(t) {
            field = t
            titleView?.setTitle(t)
        }

    var titleView: MaterialsTitleView? = null// 材料页面头部标题
        private set

    var receiverId: String = ""
        private set

    open var penConfig: PenConfig = PenConfig("#000000", 3f)
    var notePadMode: NotePadMode = NotePadMode.DRAW
    var autoCalculationH: Boolean = true

    private var materialsMediaListImpl: MaterialsMediaListImpl? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The stored width is converted through PenConfig.getPenWidth before it is applied, while
        // the color is passed as stored.
        val (color, width) = PenInfoPrefUtils.getPenConfigParam()
        updatePenConfig(color, PenConfig.getPenWidth(width))
        orientation = LinearLayout.VERTICAL
        // The posted block runs only after the view is attached, when the parent has supplied
        // layoutParams. Title and board setup therefore always come after the constructor returns.
        post {
            val padding = resources.getDimension(R.dimen.assignment_detail_left_margin).toInt()
            setPadding(0, padding, 0, padding)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            initTitleView()
            initBoardView()
        }
    }

    open fun updatePenConfig(penColor: String? = null, penWidth: Float? = null) {
        // A null argument keeps the current value. For example, updatePenConfig(penWidth = 5f)
        // changes only the width and keeps the color.
        penConfig.update(penColor ?: penConfig.penColor, penWidth ?: penConfig.penWidth)
    }

    open fun initData(data: MaterialsFeedbackEntity, receiverId: String, isHintToolBar: Boolean = false) {
        this.receiverId = receiverId
        this.data = data
    }

    open fun initBoardView() {}

    open fun initTitleView() {
        // addView comes first so the parent assigns layoutParams before they are edited. Listeners
        // cached by the setters are applied here, and canEdit is posted again so overrides can act
        // on the finished buttons.
        titleView = MaterialsTitleView(context).also { view ->
            addView(view)
            view.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            view.setExplainOnClick(explainClickListener)
            view.setAudioOnClick(audioClickListener)
            view.setPictureOnClick(imageClickListener)
            view.setTitle(title)
            view.post {
                canEdit(canEnable)
            }
        }
    }

    /**
     * Both flags always move together. The media list callback reads them live, so a call here
     * changes the list's button visibility and enabled state without rebuilding it.
     */
    open fun canEdit(can: Boolean) {
        this.canShowBtn = can
        this.canEnable = can
    }

    open fun getSort(): Int = 0

    open fun addMedia(media: MaterialsFeedbackMediaEntity) {
        materialsMediaListImpl?.addMedia(media)
    }

    open fun syncMediaDeleteIconBounds(): IntArray = intArrayOf(0, 0, 0, 0)

    open fun showExplainBtn(show: Boolean) {
        this.showExplainBtn = show
    }

    open fun getPicBtn(): TextView? = titleView?.btnPicture()

    open fun isReview(isReview: Boolean) {
        this.isReview = isReview
    }

    open fun isAnswer(isAnswer: Boolean) {
        this.isAnswer = isAnswer
    }

    open fun isVisibleBoardDialog(): Boolean = false


    /**
     * The listener is kept for a title view created later, and is applied now if the title view
     * already exists. The two sibling setters below work the same way.
     */
    fun setExplainOnClick(l: OnClickListener) {
        explainClickListener = l
        titleView?.setExplainOnClick(l)
    }

    fun setAudioOnClick(l: OnClickListener) {
        audioClickListener = l
        titleView?.setAudioOnClick(l)
    }

    fun setImageOnClick(l: OnClickListener) {
        imageClickListener = l
        titleView?.setPictureOnClick(l)
    }

    open fun isEInkMode() = false

    fun initMediaView(receiverId: String, mediaList: ArrayList<MaterialsFeedbackMediaEntity>, margin: Float) {
        // Posted runnables run in order, so if this is called after construction the media list is
        // added below the title view. If data is still null when it runs, isSubmitted is false and
        // answerMediaSize is 0.
        post {
            materialsMediaListImpl = MaterialsMediaListImpl().also { impl ->
                impl.apply {
                    isSubmitted = data?.isSubmitted ?: false
                    answerMediaSize = data?.answerMediaSize ?: 0
                }
            }
            MaterialsMediaRecyclerView(context).also {
                addView(it)
                it.layoutParams.apply {
                    this.width = ViewGroup.LayoutParams.MATCH_PARENT
                    this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // The margin is applied only as left and right padding, converted with toPx.
                it.setPadding(margin.toPx(), 0, margin.toPx(), 0)
                materialsMediaListImpl?.initAdapter(context, receiverId, it, mediaList, getMaterialsMediaListImplCallback())
            }
        }
    }

    private fun getMaterialsMediaListImplCallback(): MaterialsMediaListInterface.OnMaterialsMediaListImplCallback {
        return object : MaterialsMediaListInterface.OnMaterialsMediaListImplCallback {

            /**
             * This width comes from data.rvWidth, not from the rootWidth field set by
             * setRootWidth; null data gives 0.
             */
            override fun rootViewWidth(): Int = data?.rvWidth ?: 0

            override fun canShowBtn(): Boolean = canShowBtn

            override fun isEnabled(): Boolean = canEnable

            override fun maxFileNum(): Int = realMaxFileNum()

            override fun recordBtn(): TextView? = titleView?.btnAudio()

            override fun onBounds(): IntArray = syncMediaDeleteIconBounds()

            override val receivedId: String get() = receiverId

            override fun isEink(): Boolean = isEInkMode()

            override fun isReview(): Boolean = isReview

        }
    }

    /**
     * For example, a submitted item with answerMediaSize 3 gets 3 + 5 = 8, while an unsubmitted
     * one gets maxFileNum, 5 by default. If maxFileNum is 0, nothing is cached and the value is
     * recomputed on every call.
     */
    fun realMaxFileNum(): Int {
        if (realMaxFileNum == 0) {
            realMaxFileNum = if (data?.isSubmitted == true) {
                (data?.answerMediaSize ?: 0) + 5
            } else {
                maxFileNum
            }
        }
        return realMaxFileNum
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The helper is only destroyed here, not cleared, so reattaching the view does not rebuild
        // the media list.
        materialsMediaListImpl?.onDestroy()
    }

    fun canAddMedia(): Boolean {
        // The elvis operator binds tighter than <, so null data or a null list counts as 0 items.
        // With a limit of 5, four items return true and five return false.
        return data?.mediaList?.size ?: 0 < realMaxFileNum()
    }

    fun canEnable(): Boolean = canEnable
    fun showExplainBtn(): Boolean = showExplainBtn
    fun isReview(): Boolean = isReview
    fun isAnswer(): Boolean = isAnswer
    fun setRootWidth(width: Int) {
        rootWidth = width
    }
    fun rootWidth(): Int = rootWidth
}
