/*
 * Binds each review question to a list row: it shows a title bar with audio for comprehensive or
 * stem questions, then stacks images into a frame. The stem and sub-question images go into a
 * vertical layout first. The first stem-region image of the mark, review, draft and addition notes
 * is laid over them, and last come the remark images of one matching comment. Every image view
 * takes itemWidth as its width and a height derived from the image's own size, so itemWidth must
 * be set before rows are bound.
 */
package com.galrizo.assignment.android.reviews

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReviewsNotes
import com.galrizo.assignment.android.R
import com.galrizo.assignment.datasource.bean.AssignmentRvQuestionWrapper
import com.galrizo.assignment.datasource.bean.TargetNoteItemWrapper
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.loadSVGOrJPNG
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import io.reactivex.disposables.CompositeDisposable
import org.slf4j.LoggerFactory

class AssignmentRvQuestionAdapter : BaseQuickAdapter<AssignmentRvQuestionWrapper, BaseViewHolder>(R.layout.assignment_item_reviews_question, null) {
    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)
    /**
     * Width given to every image view and passed on when the image URL is built; at 0 the images
     * get no width.
     */
    var itemWidth: Int = 0
    var minHeight: Int = 0

    var lastTime = System.currentTimeMillis()

    var disposables = CompositeDisposable()

    override fun convert(helper: BaseViewHolder, item: AssignmentRvQuestionWrapper) {

        val rlTitle = helper.getView<RelativeLayout>(R.id.rlTitle)
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val acv = helper.getView<AudioContainerView>(R.id.acv)
        if ( item.questionBean?.questionType == QuestionType.COMPREHENSIVE.value || item.questionBean?.isStem == true) {
            tvTitle.text = item.questionBean?.sort.toString() + "." + QuestionType.getType(item.questionBean!!.questionType).getName()
            acv.setAudio(item.getAudios(), false)
            rlTitle.visibility = View.VISIBLE
        } else {
            rlTitle.visibility = View.GONE
        }
        // Self-created questions show the title text only at adapter position 1; other rows keep
        // the bar but hide the text.
        if (item.isSelfCreate && helper.adapterPosition != 1) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
        }
        handleImage(helper, item)
    }

    private fun handleImage(helper: BaseViewHolder, item: AssignmentRvQuestionWrapper) {
        val flBoard = helper.getView<FrameLayout>(R.id.flBoard)
        // Rows are recycled, so the frame is cleared first; without this, images from an earlier
        // binding would pile up.
        flBoard.removeAllViews()
        // Called before the note images so that the note images, added later to the same frame,
        // are drawn on top of the question images.
        loadQuestionImage(item, flBoard)
        var imageBean: ImageItem?
        // question end
        imageBean = getFirstImageEntity(item.markNotes)
        loadImageItemToIV(imageBean, flBoard)

        imageBean = getFirstImageEntity(item.reviewsNotes)
        loadImageItemToIV(imageBean, flBoard)

        // 草稿区域
        imageBean = getFirstImageEntity(item.drafts)
        loadImageItemToIV(imageBean, flBoard)

        // 附加区域
        imageBean = getFirstImageEntity(item.additionNotes)
        loadImageItemToIV(imageBean, flBoard)

        // 点评：只加载第一条有效的题干区域点评
        val comments = item.commentNotes ?: return
        // Only the first comment that is in the stem region and passes commentValid is shown; for
        // each of its remark sources the first image is loaded, then the method returns.
        for (comment in comments) {
            val region = comment.positon.region
            if (notAQuestionArea(region) || !commentValid(item, comment)) continue
            for (markerBean in comment.remarkSourceList) {
                val bean = markerBean.remarkImageEntity
                imageBean = if (bean.isNullOrEmpty()) null else bean.first()
                loadImageItemToIV(imageBean, flBoard)
            }
            return
        }
    }

    private fun commentValid(item: AssignmentRvQuestionWrapper, comment: TargetNoteItemWrapper): Boolean {
        // Three ways to match: a stem question with a comment whose targetOrder is null; another
        // built-in question whose targetOrder equals stemIndex minus one (stemIndex 3 matches
        // targetOrder 2); or a self-created question whose comment position index equals its stem
        // sort.
        val isStem = !item.isSelfCreate && comment.targetOrder == null && item.questionBean!!.isStem
        val isSame = !item.isSelfCreate && !isStem && (comment.targetOrder == (item.stemIndex - 1))
        // 自主添加的题目按位置索引与题干序号匹配
        val isSelfCreate = item.isSelfCreate && (comment.positon.index == item.stemDTOBean!!.stem.sort)
        return isStem || isSame || isSelfCreate
    }

    private fun notAQuestionArea(region: String) = (region != ContentRegion.STEM_REGION.value)

    /**
     * Returns the first image of the first note in the stem region, or null if the list is null or
     * empty, no note is in that region, or that note has no images.
     */
    private fun getFirstImageEntity(notes: List<ReviewsNotes>?): ImageItem? =
        if (notes.isNullOrEmpty()) null else {
            val note = notes.find {
                val contentRegion = it.positon.region
                contentRegion == ContentRegion.STEM_REGION.value
            }
            note?.notes?.images?.let {
                if (it.isNullOrEmpty()) null else {
                    it[0]
                }
            }
        }

    private fun loadImageItemToIV(imageItem: ImageItem?, rootView: ViewGroup) {
        if (imageItem != null) {
            // Width, height and URL are asserted non-null, so an image item missing any of them
            // throws here.
            loadImageToIV(createImageView(rootView), imageItem.width!!, imageItem.height!!, imageItem.url!!)
        }
    }

    private fun loadImageToIV(imageView: ImageView, w: Int, h: Int, url: String) {
        setImageViewSize(imageView, w, h)
        loadSVGOrJPNG(context, imageView, CommonUtil.getImgRealUrl(url, itemWidth))
    }

    private fun setImageViewSize(
        imageView: ImageView,
        w: Int,
        h: Int,
    ) {
        val displayHeight = BaseUiUtil.getHeightByWidthRatio(w, h, itemWidth)
        // The layout params already exist because createImageView adds the view to its parent
        // before this runs. Those params are changed in place.
        val layoutParams = imageView.layoutParams
        layoutParams.width = itemWidth
        layoutParams.height = displayHeight
    }

    /**
     * 在指定 groupView 中新建一个 ImageView
     * @param groupView
     * @return
     */
    private fun createImageView(groupView: ViewGroup): ImageView {
        val imageView = ImageView(context)
        groupView.addView(imageView)
        return imageView
    }

    private fun createLinearLayout(parentView: ViewGroup): LinearLayout {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        parentView.addView(layout)
        return layout
    }

    /**
     * 加载question图片
     * @param rootView
     */
    private fun loadQuestionImage(item: AssignmentRvQuestionWrapper, rootView: ViewGroup) {
        val list = ArrayList<ImageItem>()

        fun addImage(imgInfo: ImageItem ?) {
            if (imgInfo != null) {
                list.add(imgInfo)
            }
        }

        // Self-created questions take their stem image from stemDTOBean; the others use the
        // question's image entity. Null images are skipped by addImage.
        val stemImg = if (item.isSelfCreate) item.stemDTOBean?.stem else
            item.questionBean?.questionImageEntity?.imageItem
        addImage(stemImg)
        // 小题图片
        item.subQuestionList.forEach {
            val imgInfo = it.questionImageEntity?.imageItem
            addImage(imgInfo)
        }
        // The vertical layout stacks the question images one under another instead of letting them
        // overlap in the frame.
        val layout = createLinearLayout(rootView)
        list.forEach {
            loadImageItemToIV(it, layout)
        }
    }
}
