/*
 * Shows a popup that lists a question's answer images followed by its solution images, with a
 * button to move the popup to the other side and a close button. Callers create it through
 * generate and builder, and builder must run before show, because show dereferences the
 * PopupWindow. show flattens the image lists into the adapter and opens the window only if it is
 * not already visible. On e-ink devices the list is paged through a RecyclerViewPageFactory driven
 * by the PagerBar, and EventBus events tell other screens which side may take handwriting;
 * elsewhere the list scrolls and the pager bar is hidden.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.RecyclerViewPageFactory
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.BoardRecyclerView
import com.galrizo.assignment.view.PagerBar
import com.galrizo.assignment.view.ResizeIconTextView
import com.galrizo.base.utils.AntiShakeUtils
import org.greenrobot.eventbus.EventBus

class AnswerSolutionPopupWindow {

    private val adapter = AnswerSolutionAdapter()
    private var popupWindow: PopupWindow? = null
    private var pagerBar: PagerBar? = null
    var questionId: String? = null
    /**
     * Held but not read anywhere in this class.
     */
    private var target = AntiShakeUtils.Tag()
    var tvSwitch: ResizeIconTextView? = null
    private var recyclerPageFactory: RecyclerViewPageFactory? = null
    private var onSwitchClickListener: OnSwitchClickListener? = null

    /**
     * Horizontal offset from the last show call; it is compared with
     * AnswerSolutionPopupWindowUtil.realX() to decide which side the switch button offers.
     */
    var xoff = 0

    /**
     * A HashSet, so registering the same listener twice keeps a single entry. The close icon calls
     * these listeners instead of dismissing the PopupWindow itself.
     */
    var onDismissListenerList = HashSet<PopupWindow.OnDismissListener>()


    fun builder(context: Context, width: Int, height: Int) = this.apply {
        val view = initView(context)
        popupWindow = PopupWindow(context).apply {
            this.width = width
            this.height = height
            setBackgroundDrawable(context.getDrawable(if (MacUtil.isEink()) R.drawable.mp_bg_dialog_ink else R.drawable.mp_bg_dialog))
            contentView = view
            // On e-ink, handwriting is re-enabled on both sides if the draft popup is hidden;
            // otherwise it is enabled only on the side the isRight flag points to, and the flag is
            // then reset to true.
            setOnDismissListener {
                if (MacUtil.isEink()) EventBus.getDefault()
                    .post(
                        BusEvent(
                            when {
                                !DraftPopWindowUtil.isShowing() -> BusEvent.TYPE_ABLE_HANDWRITING
                                AnswerSolutionPopupWindowUtil.isRight -> BusEvent.TYPE_ONLY_ABLE_RIGHT_HANDWRITING
                                else -> BusEvent.TYPE_ONLY_ABLE_LEFT_HANDWRITING
                            }
                        )
                    ).apply {
                        AnswerSolutionPopupWindowUtil.isRight = true
                    }
            }
            if (!MacUtil.isEink()) elevation = 2.toPx().toFloat()
        }
    }


    companion object {

        /**
         * The block must return the instance, which is normally done by calling builder inside it.
         */
        fun generate(block: AnswerSolutionPopupWindow.() -> AnswerSolutionPopupWindow) =
            AnswerSolutionPopupWindow().block()

        /**
         * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap and returns null if
         * no drawable is found. A null context throws at the !! check.
         */
        fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap? {
            val drawable = ContextCompat.getDrawable(context!!, drawableId)
            drawable?.let {
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            }
            return null
        }
    }

    private fun initView(context: Context): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.assignment_popup_answer_sulution, null)

        val recycler = view.findViewById<BoardRecyclerView>(R.id.rvList)

        // Text sizes are larger on e-ink: 16 against 14 for the switch button and 20 against 18
        // for the title.
        tvSwitch = (view.findViewById<ResizeIconTextView>(R.id.tvSwitch))?.apply {
            this.setTextSize(if (MacUtil.isEink()) 16F else 14F)
        }
        view.findViewById<TextView>(R.id.tvTitle)?.apply {
            this.setTextSize(if (MacUtil.isEink()) 20F else 18F)
        }
        // The button starts in the state that offers a move to the left.
        updateLeftTextIcon(context, true)


        pagerBar = view.findViewById<PagerBar>(R.id.pagerBar)
        // The page factory is built only on e-ink; on other devices recyclerPageFactory stays
        // null, so the pager callbacks set in initFlipPage do nothing.
        if (MacUtil.isEink()) initRecyclerViewPageFactory(context, recycler) else {
            pagerBar!!.visibility = View.GONE;recycler.layoutManager = LinearLayoutManager(context)
        }

        recycler.adapter = adapter

        // The listener is read when the click happens, so the wrapper that show installs later is
        // the one called.
        tvSwitch?.clickWithTrigger(1000) {
            onSwitchClickListener?.onClick()
        }

        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            onDismissListenerList.forEach {
                it.onDismiss()
            }
        }

        initFlipPage()

        return view
    }

    /**
     * When showRight is true, the button shows the left-pointing icon and the text "switch to
     * left". On e-ink, a second later it posts an event that keeps handwriting enabled only on the
     * left. When showRight is false, every choice is mirrored.
     */
    private fun updateLeftTextIcon(context: Context, showRight: Boolean) {
        val id =
            if (MacUtil.isEink() && showRight) {
                // Handler() binds to the looper of the calling thread, so this must run on a
                // thread that has one, such as the main thread.
                Handler().postDelayed({
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ONLY_ABLE_LEFT_HANDWRITING))
                }, 1000)
                R.drawable.assignment_solution_ic_left_eink_selector

            } else if (MacUtil.isEink() && !showRight) {
                Handler().postDelayed({
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ONLY_ABLE_RIGHT_HANDWRITING))
                }, 1000)
                R.drawable.assignment_solution_ic_right_eink_selector
            } else if (!MacUtil.isEink() && showRight) {

                R.drawable.assignment_solution_ic_left_android
            } else if (!MacUtil.isEink() && !showRight) {
                R.drawable.assignment_solution_ic_right_android
            } else {

                0
            }

        val drawable = context.getDrawable(id)
        drawable?.let {
            tvSwitch?.setLeftIcon(it)
        }
        tvSwitch?.text = "切换到" + (if (showRight) "左侧" else "右侧")
    }


    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * 包装一下数据
     * 考虑到需要滚动的要求，所以这里只能多来一次，将list中包含多张图片的item展开成多个Item:[ImageWrapper]
     */
    private fun buildData(imgs: List<QuestionContentImage?>, title: String):
        List<ImageWrapper> {
        val list = mutableListOf<ImageWrapper>()
        imgs.forEachIndexed { index, it ->
            var number = if (imgs.size == 1) "" else "(${index + 1}) "
            //下一级为空或者不是多张图片list
            if (it != null && it.png.size > 1) it.png.forEachIndexed { i, image ->
                list.add(ImageWrapper(image, title, i == 0, number))
            }
            else {
                list.add(ImageWrapper(it?.imageItem, title, index == 0, number))
            }
        }
        return list
    }

    private fun initRecyclerViewPageFactory(
        context: Context,
        recycler: BoardRecyclerView
    ) {
        // The factory is created only once. Its callbacks disable the next button at the bottom
        // and the previous button at the top, and re-enable both after any page turn.
        if (recyclerPageFactory == null) recyclerPageFactory =
            RecyclerViewPageFactory.generate(context) {
                recyclerView = recycler
                onRecyclerPageListener = object : RecyclerViewPageFactory.OnRecyclerPageListener {
                    override fun onAlreadyBottom() {
                        pagerBar?.setNextBtnEnable(false)
                    }

                    override fun onAlreadyTop() {
                        pagerBar?.setPreBtnEnable(false)
                    }

                    override fun pageTurning() {
                        pagerBar?.setPreBtnEnable(true)
                        pagerBar?.setNextBtnEnable(true)
                    }
                }
                build()
            }
    }


    /**
     * A new list opens at the top, so only forward paging is possible.
     */
    private fun initPageBtnState() {
        pagerBar?.setPreBtnEnable(false)
        pagerBar?.setNextBtnEnable(true)
    }

    private fun initFlipPage() {
        initPageBtnState()
        pagerBar?.setOnClickListener(preBtnOnClick = {
            recyclerPageFactory?.previousPage()
        }, nextBtnOnClick = {
            recyclerPageFactory?.nextPage()
        })
    }


    fun show(
        view: View,
        questionId: String,
        xoff: Int,
        answerUri: List<QuestionContentImage?>?,
        solutionUri: List<QuestionContentImage?>?, switchClickListener: OnSwitchClickListener
    ) {
        this.questionId = questionId
        this.xoff = xoff
        onSwitchClickListener = switchClickListener
        // This wrapper replaces the listener stored just above. It ignores the isDefault argument
        // and passes whether xoff lies to the right of realX() instead.
        setOnItemClickListener(object : OnSwitchClickListener {
            override fun onClick(isDefault: Boolean) {
                switchClickListener.onClick(xoff > AnswerSolutionPopupWindowUtil.realX())
            }
        })
        //更新数据源
        val list = mutableListOf<ImageWrapper>()
        // Answers always come before solutions, each group headed by its own title. A null list
        // contributes nothing.
        answerUri?.apply { list.addAll(buildData(answerUri, "【答案】")) }

        solutionUri?.apply {
            list.addAll(buildData(solutionUri, "【解析】"))
        }

        adapter.setList(list)
        adapter.notifyDataSetChanged()

        // If the popup is already showing, only its content is refreshed; its position and switch
        // button keep their earlier state.
        if (!popupWindow!!.isShowing) {
            updateLeftTextIcon(view.context, xoff > AnswerSolutionPopupWindowUtil.realX())
            popupWindow!!.showAsDropDown(view, xoff, AnswerSolutionPopupWindowUtil.offest)
        }
    }

    /**
     * 设置点击切换的监听
     */
    private fun setOnItemClickListener(l: OnSwitchClickListener) {
        this.onSwitchClickListener = l
    }


    fun addOnClickDismissListener(l: PopupWindow.OnDismissListener) {
        this.onDismissListenerList.add(l)
    }

    interface OnSwitchClickListener {
        /**
         * The default value applies only to callers that omit the argument.
         */
        fun onClick(isDefault: Boolean = true)
    }
}
