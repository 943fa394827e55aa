/*
 * Shows a question's answer and analysis in a popup anchored beside a view. After construction,
 * builder() must run before show(), because show() dereferences the PopupWindow that builder()
 * creates. show() merges answer images, answer text and analysis images into one list for the
 * adapter, and only positions the window if it is not already showing. On e-ink devices the list
 * pages through a page factory driven by the page bar; on other devices it scrolls and the bar is
 * hidden.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.galrizo.book.api.response.Img
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.RecyclerViewPageFactory
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.scholl_book_library.R

class AnswerSolutionPopupWindow {

    // 与题目关联的id
    var questionId: String? = null

    private var popupWindow: PopupWindow? = null

    // x轴方向偏移量
    var xoff = 0

    private val adapter: AnswerSolutionAdapter = AnswerSolutionAdapter()

    /**
     * A positive horizontal offset means the popup sits on the right side of the anchor.
     */
    val isOnRight: Boolean
        get() = xoff > 0

    private var tvSwitch: ResizeIconTextView? = null

    private var onSwitchClickListener: OnSwitchClickListener? = null

    private var onDismissListener: PopupWindow.OnDismissListener? = null

    private var recyclerPageFactory: RecyclerViewPageFactory? = null

    private var pagerBar: PageCountBar? = null

    /**
     * Inflates the content before creating the PopupWindow, so initView's view lookups and
     * listeners are set up once per builder call; returns this so it can end a generate block.
     */
    fun builder(context: Context, width: Int, height: Int): AnswerSolutionPopupWindow {
        val sView = initView(context)
        popupWindow = PopupWindow(context)
        popupWindow!!.width = width
        popupWindow!!.height = height
        // A BitmapDrawable with no bitmap replaces the window's default background.
        val dw = BitmapDrawable(context.resources, null as Bitmap?)
        popupWindow!!.setBackgroundDrawable(dw)
        popupWindow!!.contentView = sView
        return this
    }

    /**
     * On e-ink, text sizes grow by one or two points and the background drawable changes; the
     * switch label starts as if the popup were on the right.
     */
    private fun initView(context: Context): View {
        val fingerView = LayoutInflater.from(context).inflate(R.layout.book_popup_answer_sulution, null)
        fingerView.findViewById<View>(R.id.llBg).setBackgroundResource(if (MacUtil.isEink()) R.drawable.book_answer_eink_bg else R.drawable.book_answer_bg)
        val recycler: BoardRecyclerView = fingerView.findViewById(R.id.rvList)
        tvSwitch = fingerView.findViewById(R.id.tvSwitch)
        tvSwitch?.textSize = if (MacUtil.isEink()) 19f else 16f
        fingerView.findViewById<TextView>(R.id.tvTitle)?.textSize = if (MacUtil.isEink()) 20f else 18f
        updateLeftTextIcon(context, true)
        pagerBar = fingerView.findViewById<PageCountBar>(R.id.pagerBar)
        if (MacUtil.isEink()) {
            initRecyclerViewPageFactory(context, recycler)
        } else {
            recycler.layoutManager = LinearLayoutManager(context)
            pagerBar!!.visibility = View.GONE
        }

        recycler.adapter = adapter

        tvSwitch?.clickWithTrigger(1000) {
            onSwitchClickListener?.onClick()
        }

        // The close button only notifies the listener; the popup is not dismissed here.
        fingerView.findViewById<View>(R.id.ivClose).setOnClickListener {
            onDismissListener?.onDismiss()
        }

        initFlipPage()
        return fingerView
    }

    /**
     * showRight true picks the left-arrow icon and the label "切换到左侧", meaning the control offers
     * to move the popup to the other side.
     */
    private fun updateLeftTextIcon(context: Context, showRight: Boolean) {
        context.getDrawable(
            when {
                MacUtil.isEink() && showRight -> R.drawable.assignment_solution_ic_left_eink
                MacUtil.isEink() && !showRight -> R.drawable.assignment_solution_ic_right_eink
                !MacUtil.isEink() && showRight -> R.drawable.assignment_solution_ic_left_android
                !MacUtil.isEink() && !showRight -> R.drawable.assignment_solution_ic_right_android
                else -> 0
            }
        )?.let {
            tvSwitch?.setLeftIcon(it)
        }
        tvSwitch?.text = "切换到${if (showRight) "左侧" else "右侧"}"
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * Each png entry becomes one item carrying the title; only index 0 gets true for the fourth
     * argument. With 3 pngs the prefixes are "(1) ", "(2) ", "(3) "; with one png the prefix is
     * empty.
     */
    private fun buildData(
        img: Img?,
        title: String,
        replenish: Boolean? = false
    ): ArrayList<ImageWrapper> {
        val resultList = ArrayList<ImageWrapper>()
        val isMultiTime = if (img != null && (img.png?.size ?: 0) > 1) true else false
        img?.png?.forEachIndexed { index, s ->
            resultList.add(
                ImageWrapper(
                    s,
                    "",
                    title,
                    index == 0,
                    if (isMultiTime) "(${index + 1}) " else ""
                )
            )
        }
        // With replenish true, a null or empty image still yields one item with a null image, so
        // the section title is shown.
        if (resultList.isNullOrEmpty() && replenish == true) {
            resultList.add(ImageWrapper(null, "", title, true, ""))
        }
        return resultList
    }

    /**
     * Joins the texts through List.toString and strips the brackets: ["A", "B"] gives "[A, B]" and
     * then "A, B".
     */
    private fun buildSolutionFromText(texts: List<String>?): ArrayList<ImageWrapper> {
        val resultList = ArrayList<ImageWrapper>()
        val tempList = texts
        if (tempList != null) {
            val uiText = tempList.toString().replace("[", "").replace("]", "")
            if (uiText.isNotEmpty()) {
                resultList.add(ImageWrapper(null, uiText, "【答案】", true, ""))
            }
        }
        // An empty list or null input still produces one answer item with empty text.
        if (resultList.isNullOrEmpty()) {
            resultList.add(ImageWrapper(null, "", "【答案】", true, ""))
        }
        return resultList
    }

    /**
     * Creates the factory only once; it reports page-edge events that drive the enabled state of
     * the page bar buttons.
     */
    private fun initRecyclerViewPageFactory(context: Context, recycler: BoardRecyclerView) {
        if (recyclerPageFactory == null) {
            recyclerPageFactory = RecyclerViewPageFactory.generate(context) {
                recyclerView = recycler
                onRecyclerPageListener = (object : RecyclerViewPageFactory.OnRecyclerPageListener {
                    override fun onAlreadyTop() {
                        pagerBar?.setPreBtnEnable(false)
                    }

                    override fun onAlreadyBottom() {
                        pagerBar?.setNextBtnEnable(false)
                    }

                    // Any page turn re-enables both buttons; reaching the top or bottom disables
                    // just one of them.
                    override fun pageTurning() {
                        pagerBar?.setPreBtnEnable(true)
                        pagerBar?.setNextBtnEnable(true)
                    }
                })
                build()
            }
        }
    }

    /**
     * The list starts on its first page, so only the next button is enabled.
     */
    private fun initPageBtnState() {
        pagerBar?.setPreBtnEnable(false)
        pagerBar?.setNextBtnEnable(true)
    }

    private fun initFlipPage() {
        initPageBtnState()
        // The first listener turns back a page, the second forward; without a factory (non-e-ink)
        // both do nothing.
        pagerBar?.setOnClickListener(View.OnClickListener {
            recyclerPageFactory?.previousPage()
        }, View.OnClickListener {
            recyclerPageFactory?.nextPage()
        })
    }

    fun show(
        view: View,
        questionId: String,
        xoff: Int,
        solutionImg: Img?,
        solutionTexts: List<String>?,
        resolveImg: Img?,
        switchClickListener: OnSwitchClickListener
    ) {
        // The listener set here is replaced a few lines below by the wrapper.
        this.questionId = questionId
        this.xoff = xoff
        this.onSwitchClickListener = switchClickListener
        // The wrapper ignores the argument it receives and passes xoff > 0, the side given to this
        // call.
        this.setOnItemClickListener(object : OnSwitchClickListener {
            override fun onClick(isDefault: Boolean) {
                switchClickListener.onClick(xoff > 0)
            }
        })
        val imageRaws: ArrayList<ImageWrapper> = arrayListOf()
        val sList = buildData(solutionImg, "【答案】")
        imageRaws.addAll(sList)
        // Text answers are used only when no answer image exists; the analysis section is always
        // appended and has at least one item, so the list holds at least two entries.
        if (imageRaws.isNullOrEmpty()) {
            imageRaws.addAll(buildSolutionFromText(solutionTexts))
        }
        val rList = buildData(resolveImg, "【解析】", true)
        imageRaws.addAll(rList)
        adapter.setList(imageRaws)
        adapter.notifyDataSetChanged()
        // When already showing, only the list contents change; the position and switch label stay
        // as they were.
        if (!popupWindow!!.isShowing) {
            updateLeftTextIcon(view.context, xoff > 0)
            popupWindow!!.showAsDropDown(view, xoff, 0)
        }
    }

    private fun setOnItemClickListener(onSwitchClickListener: OnSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener
    }

    fun setOnClickDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

    /**
     * Registers on the PopupWindow itself, so it has no effect if called before builder().
     */
    fun setOnPopupWindowDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        popupWindow?.setOnDismissListener {
            onDismissListener?.onDismiss()
        }
    }

    interface OnSwitchClickListener {
        fun onClick(isDefault: Boolean = true)
    }

    companion object {
        /**
         * The block runs on a fresh instance and must return the popup, usually by ending with
         * builder().
         */
        inline fun generate(body: AnswerSolutionPopupWindow.() -> AnswerSolutionPopupWindow): AnswerSolutionPopupWindow {
            val factory = AnswerSolutionPopupWindow()
            return factory.body()
        }

        /**
         * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; returns null if the
         * resource cannot be loaded.
         */
        fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap? {
            val drawable = ContextCompat.getDrawable(context!!, drawableId)
            return if (drawable != null) {
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            } else {
                null
            }
        }
    }
}
