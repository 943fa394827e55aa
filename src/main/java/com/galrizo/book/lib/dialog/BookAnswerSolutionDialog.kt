/*
 * Shows answer images followed by solution images in one scrolling list inside a dialog. The two
 * Img lists are stored in the fragment arguments. onCreateView flattens them through buildData
 * into ImageWrapper rows and hands those rows to the inner Adapter, which loads each image with
 * Glide. On e-ink devices touch scrolling is turned off, and the page bar scrolls the list by
 * fixed steps instead. Instances are made through generate with a configuring lambda, and
 * dismissal is passed on to the optional listener.
 */
package com.galrizo.book.lib.dialog

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.api.response.Img
import com.galrizo.book.lib.listener.OnDialogStatueListener
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.PageCountBar
import com.galrizo.scholl_book_library.R

class BookAnswerSolutionDialog : DialogFragment() {
    private var onDialogStatueListener: OnDialogStatueListener? = null
    private val adapter = Adapter()
    // Kept in the arguments, so a dialog the system restores still has both lists.
    var answerUri: List<Img>
        get() = requireArguments().getSerializable("answerUri") as List<Img>
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable("answerUri", ArrayList(value)) } }
    var solutionUri: List<Img>
        get() = requireArguments().getSerializable("solutionUri") as List<Img>
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable("solutionUri", ArrayList(value)) } }
    private var pagerBar: PageCountBar? = null
    /**
     * Distance in pixels that one page-bar press scrolls the list in e-ink mode.
     */
    private var scrollLength = 500
    fun setOnDialogStatueListener(listener: OnDialogStatueListener) {
        this.onDialogStatueListener = listener
    }

    override fun setStyle(style: Int, theme: Int) {
        super.setStyle(style, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.book_dialog_answer_sulution, container)
        val list = view.findViewById<MaxHeightRecyclerView>(R.id.rvList)
        pagerBar = view.findViewById(R.id.pagerBar)
        list.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        val data = ArrayList<ImageWrapper>()
        list.adapter = adapter


        // answerUri and solutionUri must both be assigned before the dialog is shown, or reading
        // them throws. Answers are listed before solutions.
        data.addAll(buildData(answerUri, "【答案】"))
        data.addAll(buildData(solutionUri, "【解析】"))
        adapter.addData(data)
        adapter.notifyDataSetChanged()

        // In e-ink mode the list can only move through the page bar buttons; elsewhere it scrolls
        // by touch and the bar is hidden.
        if (MacUtil.isEink()) {
            pagerBar!!.visibility = View.VISIBLE
            list.setTouchScroll(false)
            initFlipPage(list)
        } else {
            list.setTouchScroll(true)
            pagerBar!!.visibility = View.GONE
        }

        view.findViewById<View>(R.id.ivClose).setOnClickListener{
            dismiss()
        }

        return view
    }

    /**
     * The first lambda handles the previous button and scrolls up, and the second handles next and
     * scrolls down. Each press re-enables the opposite button. A button is disabled only when it
     * is pressed while the list cannot move further that way, and that press does not scroll.
     */
    private fun initFlipPage(list: RecyclerView) {
        pagerBar?.let {
            it.setOnClickListener({
                pagerBar?.setNextBtnEnable(true)
                if (!list.canScrollVertically(-1)) {
                    pagerBar?.setPreBtnEnable(false)
                    return@setOnClickListener
                }
                list.scrollBy(0, -scrollLength)
            }) {
                pagerBar?.setPreBtnEnable(true)
                if (!list.canScrollVertically(1)) {
                    pagerBar?.setNextBtnEnable(false)
                    return@setOnClickListener
                }

                list.scrollBy(0, scrollLength)
            }
        }

        // The list starts at its top, so previous begins disabled and next enabled.
        refreshPager()
    }

    private fun refreshPager() {
        pagerBar?.setPreBtnEnable(false)
        pagerBar?.setNextBtnEnable(true)
    }

    /**
     * Each Img with more than one png gives one row per png, and the title shows on the first png
     * of that Img. Any other Img gives a single row from imageRaw, possibly null, and only the Img
     * at index 0 shows the title. The position label is empty for a single Img and otherwise
     * 1-based. For example, three Imgs where the second has two pngs give these rows: (1) titled,
     * (2) titled, (2) untitled, (3) untitled.
     */
    private fun buildData(imgs: List<Img>, title: String): List<ImageWrapper> {
        val data = ArrayList<ImageWrapper>()
        imgs.forEachIndexed { index, img ->
            val postion:String = if (imgs.size == 1) {
                ""
            } else {
                "(${index + 1}) "
            }
            if(img != null && img.png.size > 1) {
                img.png.forEachIndexed {index , png ->
                    if(index == 0) {
                        data.add(ImageWrapper(png , title , true , postion))
                    }
                    else {
                        data.add(ImageWrapper(png , title , false , postion))
                    }
                }
            }
            else {
                val imageRaw = img?.imageRaw
                if (index == 0) {
                    data.add(ImageWrapper(imageRaw, title, true, postion))
                } else {
                    data.add(ImageWrapper(imageRaw, title, false, postion))
                }
            }
        }
        return data
    }

    /**
     * A bean of null means the row has no image and shows the title with a suffix instead. The
     * index field holds the position label from buildData.
     */
    private data class ImageWrapper(
        val bean: ImageRaw?,
        val titleText: String,
        val showTitle: Boolean,
        val index: String = ""
    )

    /**
     * The listener is notified after the fragment's own dismissal handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogStatueListener?.onDismiss()
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to a fixed width of 1200 pixels and full height. The transparent
        // background lets the layout's own background show.
        dialog?.window?.setLayout(1200, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private class Adapter :
        BaseQuickAdapter<ImageWrapper, BaseViewHolder>(R.layout.book_item_solution),
        LoadMoreModule {

        var imgW = 0

        /**
         * imgW is read from the dimension resource on the first bind and then reused for every
         * image URL.
         */
        override fun convert(helper: BaseViewHolder, item: ImageWrapper) {
            if (imgW == 0) {
                imgW = context.resources
                    .getDimension(R.dimen.dp_496)
                    .toInt()
            }
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            val img = helper.getView<AppCompatImageView>(R.id.ivImg)
            if (MacUtil.isEink()) {
                tvTitle.setTextColor(BookUIUtils.getColor(context, R.color.eink_black_color))
            } else {
                tvTitle.setTextColor(BookUIUtils.getColor(context, R.color.color_22BA64))
            }
            if (item.showTitle) {
                tvTitle.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the title's space, so rows with and without a
                // title stay aligned.
                tvTitle.visibility = View.INVISIBLE
            }
            tvTitle.text = item.titleText
            if (item.bean == null) {
                tvTitle.text = item.titleText + "无"
                img.visibility = View.GONE
            } else {
                img.visibility = View.VISIBLE
                loadImg(item.bean, img)
            }
            helper.setText(R.id.tvIndex , item.index)
        }

        private fun loadImg(
            imgEntity: ImageRaw,
            img: ImageView
        ) {
            // Loads into a custom target so the bitmap is applied only when it has a positive
            // height. A failed load leaves the view unchanged, and clearing the request puts the
            // placeholder back.
            Glide.with(context)
                .asBitmap()
                .load(getImgUrl(imgEntity))
                .into(object : CustomViewTarget<ImageView, Bitmap>(img) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (resource.height > 0) {
                            img.setImageBitmap(resource)
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {}

                    override fun onResourceCleared(placeholder: Drawable?) {
                        img.setImageDrawable(placeholder)
                    }
                })
        }

        // Requests the image scaled to the item width
        private fun getImgUrl(imgEntity: ImageRaw?): String =
            imgEntity?.url + "?" + "imageView2/2/w/" + imgW


    }

    /**
     * Returns the same dialog, so a generate lambda can end with build() to satisfy its return
     * type.
     */
    fun build() = this

    companion object {
        /**
         * Creates a dialog and runs body with it as receiver, and the result is whatever body
         * returns. Both answerUri and solutionUri must be assigned in body, because onCreateView
         * reads them from the arguments.
         */
        fun generate(body: BookAnswerSolutionDialog.() -> BookAnswerSolutionDialog): BookAnswerSolutionDialog {
            return BookAnswerSolutionDialog().body()
        }
    }
}
