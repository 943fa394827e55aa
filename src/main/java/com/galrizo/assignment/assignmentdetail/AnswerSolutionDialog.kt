/*
 * Shows a question's answer and solution images in a scrolling list inside a dialog. onCreateView
 * turns answerUri and solutionUri into ImageWrapper rows through buildData and hands them to the
 * private Adapter, which sizes each image to the measured width of the image view and loads it
 * with Glide. On e-ink devices the list is paged: RecyclerViewPageFactory turns pages when the
 * PagerBar buttons are pressed and reports top and bottom back to enable or disable those buttons.
 * Opening on e-ink posts an event that disables handwriting, and every dismiss posts the event
 * that enables it again. Callers set the two lists inside the generate lambda, before the dialog's
 * view is created.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.RecyclerViewPageFactory
import com.galrizo.assignment.utils.ScreenInfoUtils
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.BoardRecyclerView
import com.galrizo.assignment.view.PagerBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class AnswerSolutionDialog : DialogFragment() {

    /**
     * Read only in onCreateView, so they must be set before the view is created; a null list
     * leaves out its whole section.
     */
    var answerUri: List<QuestionContentImage?>? = null
    var solutionUri: List<QuestionContentImage?>? = null
    private val adapter = Adapter()
    private var recyclerPageFactory: RecyclerViewPageFactory? = null
    private var pagerBar: PagerBar? = null

    /**
     * Returns the same instance so a generate lambda can end with it as its required return value.
     */
    fun build() = this

    override fun setStyle(style: Int, theme: Int) {
        super.setStyle(style, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.assignment_dialog_answer_sulution, container)
        val list = view.findViewById<BoardRecyclerView>(R.id.rvList)
        pagerBar = view.findViewById(R.id.pagerBar)
        // On e-ink the dialog is also made non-cancelable, so back and outside taps do nothing and
        // only ivClose closes it.
        if (MacUtil.isEink()) {
            initRecyclerViewPageFactory(context!!, list)
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
            isCancelable = false
        } else {
            // Without e-ink, recyclerPageFactory stays null, so the pager click handlers set in
            // initFlipPage have nothing to call.
            pagerBar!!.visibility = View.GONE
            list.layoutManager = LinearLayoutManager(context)
        }
        // Answer rows always come before solution rows, and each section carries its own bracketed
        // label.
        val listDate = mutableListOf<ImageWrapper>()
        list.adapter = adapter
        if (answerUri != null) {
            listDate.addAll(buildData(answerUri!!, "【答案】"))
        }
        if (solutionUri != null) {
            listDate.addAll(buildData(solutionUri!!, "【解析】"))
        }
        adapter.addData(listDate)
        adapter.notifyDataSetChanged()
        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        initFlipPage()
        view.findViewById<View>(R.id.llBg).setBackgroundResource(if (MacUtil.isEink()) R.drawable.mp_bg_dialog_ink else R.drawable.mp_bg_dialog)
        return view
    }

    /**
     * The enabling event is posted on every dismiss, including on devices where no disabling event
     * was posted.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
    }

    /*
    * 构建数据
    * */
    private fun buildData(uri: List<QuestionContentImage?>, title: String): List<ImageWrapper> {
        // Each input item gives one row per png image, or a single row from imageItem when the
        // item is null or has at most one png. For example, [A with 2 png, B null] under 【答案】
        // gives (A png 0, title shown, "(1) "), (A png 1, title hidden, "(1) ") and (null, title
        // hidden, "(2) "); a null bean is later drawn as "【答案】无" with no image.
        val list = mutableListOf<ImageWrapper>()
        var index = 0
        uri.forEach {
            // The number suffix is dropped when the list holds only one item.
            val suff = if (uri.size == 1) "" else "(${index + 1}) "
            if (it == null || it.png.size <= 1) {
                list.add(if (index == 0) ImageWrapper(it?.imageItem, title, true, suff) else ImageWrapper(it?.imageItem, title, false, suff))
            } else {
                it.png.forEachIndexed { j, imageItem ->
                    if (j == 0) {
                        list.add(ImageWrapper(imageItem, title, true, suff))
                    } else {
                        list.add(ImageWrapper(imageItem, title, false, suff))
                    }
                }
            }
            index++
        }
        return list
    }

    /*
    * dialog弹出时，把dialog显示的宽高设置为屏幕宽高减去边距
    * */
    override fun onStart() {
        super.onStart()
        // The transparent window background lets the llBg drawable form the visible dialog shape.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            val context = requireContext()
            val screenHeight = ScreenInfoUtils.getScreenHeight(context)
            // The dialog fills the screen less 200.toPx() in width and 40.toPx() in height.
            window.setLayout(ScreenInfoUtils.getScreenWidth(context) - 200.toPx(), screenHeight - 40.toPx())
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }


    private fun initRecyclerViewPageFactory(context: Context, recycler: BoardRecyclerView) {
        // The factory is created once per dialog instance; at the top only "previous" is disabled,
        // at the bottom only "next", and any other page turn enables both.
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

                    override fun pageTurning() {
                        pagerBar?.setPreBtnEnable(true)
                        pagerBar?.setNextBtnEnable(true)
                    }
                })
                this.build()
            }

        }
    }

    /**
     * Matches a list that starts scrolled to the top.
     */
    private fun initPageBtnState() {
        pagerBar?.setPreBtnEnable(false)
        pagerBar?.setNextBtnEnable(true)
    }

    private fun initFlipPage() {
        initPageBtnState()
        // The first listener goes back a page, the second goes forward.
        pagerBar?.setOnClickListener(View.OnClickListener {
            recyclerPageFactory?.previousPage()
        }, View.OnClickListener {
            recyclerPageFactory?.nextPage()
        })
    }

    companion object {
        /**
         * Builds a new dialog and applies body to it, so the lambda can set answerUri and
         * solutionUri first.
         */
        fun generate(body: AnswerSolutionDialog.() -> AnswerSolutionDialog): AnswerSolutionDialog = body(AnswerSolutionDialog())
    }

    /**
     * index holds the "(n) " suffix shown in tvIndex.
     */
    private data class ImageWrapper(val bean: ImageItem?, val titleText: String, val showTitle: Boolean, val index: String = "") {
    }

    private class Adapter : BaseQuickAdapter<ImageWrapper, BaseViewHolder>(R.layout.assignment_item_solution) {
        /**
         * Zero means not yet measured; the first row with an image posts a task that reads the
         * laid-out view width, and later rows reuse the cached value.
         */
        var imgW = 0
        override fun convert(helper: BaseViewHolder, item: ImageWrapper) {
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            val ivImg = helper.getView<AppCompatImageView>(R.id.ivImg)
            if (item.showTitle) {
                tvTitle.visibility = View.VISIBLE
                if (!MacUtil.isEink()) {
                    tvTitle.setTextColor(context.resources.getColor(R.color.color_22BA64))
                }
            } else {
                // INVISIBLE rather than GONE keeps the title's space, so rows without a title stay
                // aligned with titled ones.
                tvTitle.visibility = View.INVISIBLE
            }
            tvTitle.text = item.titleText
            if (item.bean == null) {
                tvTitle.text = "${item.titleText}无"
                ivImg.visibility = View.GONE
            } else {
                ivImg.visibility = View.VISIBLE
                if (imgW == 0) {
                    ivImg.post {
                        imgW = ivImg.width
                        loadImg(item.bean, ivImg, imgW)
                    }
                } else {
                    loadImg(item.bean, ivImg, imgW)
                }
            }
            helper.setText(R.id.tvIndex, item.index)
        }

        private fun loadImg(imgEntity: ImageItem, img: ImageView, imgViewW: Int) {
            // With unknown dimensions, the bitmap is first fetched on the IO dispatcher to get its
            // real size. The view is then sized to imgViewW and the height that keeps that ratio,
            // and the image is loaded again at that size. A failed fetch ends the coroutine and
            // leaves the view as it is.
            if (imgEntity.height == 0 || imgEntity.width == 0) {
                // 宽高为0时，先获取图片再按宽度计算显示高度
                MainScope().launch {
                    val bitmap = try { withContext(Dispatchers.IO) {
                        Glide.with(context)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .load(imgEntity.url)
                                .submit()
                                .get()
                    } } catch (e: Exception) { return@launch }
                    val ratioHeight = BaseUiUtil.getHeightByWidthRatio(bitmap.width, bitmap.height, imgViewW)
                    img.layoutParams.apply {
                        width = imgViewW
                        height = ratioHeight
                    }
                    Glide.with(context)
                            .load(imgEntity.url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(imgViewW, ratioHeight)
                            .into(img)
                }
            } else {
                // 正常数据，按显示宽度加载图片
                var loadW: Int? = imgEntity.width
                var loadH: Int? = imgEntity.height
                // Images no wider than the view load at their own size; wider ones are capped at
                // the view width, with the height from StemUtil.getImageH. For example, width 1200
                // in an 800-pixel view gives loadW 800. The load URL is built from that width by
                // CommonUtil.getImgRealUrl.
                if (imgEntity.width!! > imgViewW) {
                    loadW = imgViewW
                    loadH = StemUtil.getImageH(imgEntity, imgViewW)
                }
                Glide.with(context)
                        .load(CommonUtil.getImgRealUrl(imgEntity.url, loadW!!))
                        .override(loadW, loadH!!)
                        .into(img)
            }
        }
    }
}
