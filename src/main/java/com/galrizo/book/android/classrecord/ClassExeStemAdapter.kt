/*
 * Binds record items whose stem images are merged into one bitmap, with answer and remark overlays
 * and divider lines. convert picks a display width from the first stem image and sizes the image
 * view to the summed scaled heights. It then launches a coroutine on a main scope that merges the
 * images through a StemMergeDelegate. Delegates live in a map keyed by adapter position and are
 * destroyed before that position merges again. All of them are destroyed, and the scope cancelled,
 * when the adapter leaves its RecyclerView; the next bind restarts the scope.
 */
package com.galrizo.book.android.classrecord

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.datasource.bean.RecordStemItem
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.book.lib.view.AnswerMutableImgView
import com.galrizo.book.lib.view.DividerView
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class ClassExeStemAdapter(
    private val maxLayoutWidth: Int
) : BaseQuickAdapter<RecordStemItem, ClassExeStemAdapter.ViewHolder>(
    R.layout.book_class_exe_stem_item
), LoadMoreModule {

    private var onItemCheckedListener: OnItemCheckedListener? = null
    private val logger = LoggerFactory.getLogger("Class_Record_Stem")

    /**
     * Merge delegates by adapter position, so an earlier merge at a position can be destroyed
     * before a new one starts.
     */
    private val mergeDelegateMap = HashMap<Int, StemMergeDelegate>()

    /**
     * A var so it can be replaced after onDetachedFromRecyclerView cancels it.
     */
    private var sc = MainScope()


    override fun convert(holder: ViewHolder, item: RecordStemItem) {
        // Skips binding when there is no context or its activity is finishing or destroyed.
        if (isDestroy()) return

        // 首张题干图不超过最大宽度时按其原宽度显示，否则按最大宽度显示
        val width = if (item.stemList.isNotEmpty()) {
            // Example with maxWidth 800: a first image 600 wide gives 600, one 1200 wide gives
            // 800, and an empty list gives 800.
            if ((item.stemList.firstOrNull()?.width ?: 0) <= holder.stemPic.maxWidth) {
                item.stemList.firstOrNull()?.width ?: 0
            } else {
                holder.stemPic.maxWidth
            }
        } else {
            holder.stemPic.maxWidth
        }

        mergeMulitStem(width, item.stemList, holder)
        holder.answerView.let {
            // At full width the answers are placed by width; narrower stems pass the total stem
            // height so the answers scale to match the stem.
            if (width >= holder.stemPic.maxWidth) {
                it.setImageDataList(width, item.stemAnswerList)
            } else {
                it.setImageDataListByHeight(
                    getPadHeight(width, item.stemList),
                    item.stemAnswerList
                )
            }
        }


        // The fixed notes are built twice; the hash string of the resulting list is passed as the
        // first argument, and notes with no fixed content are dropped.
        holder.remarkView.setHandWriteDataSource(
            item.stemRemarkList.mapNotNull { note ->
                DataConvertUtils.getFixedNoteContent(note)?.let {
                    Pair(it.containerRect, it.content)
                }
            }.hashCode().toString(),
            maxLayoutWidth,
            item.stemRemarkList.mapNotNull { note ->
                DataConvertUtils.getFixedNoteContent(note)?.let {
                    Pair(it.containerRect, it.content)
                }
            }
        )

        // 绘制边界线
        initBoundLine(holder)
    }

    private fun getPadHeight(padW: Int, rawImgs: Collection<BaseImg>): Int {
        // Starts at 1, so an empty list gives 1 and two images scaled to 300 and 200 give 501.
        var h = 1
        rawImgs.map { baseImg ->
            ImageItem().apply {
                this.width = baseImg.width
                this.height = baseImg.height
                this.url = baseImg.url
                this.sort = baseImg.sort
            }
        }.forEach { item ->
            val height = StemUtil.getImageH(item, padW)
            h += height
        }
        return h
    }

    private fun mergeMulitStem(padW: Int, rawImgs: Collection<BaseImg>, holder: ViewHolder) {
        val imgs = rawImgs.map { baseImg ->
            ImageItem().apply {
                this.width = baseImg.width
                this.height = baseImg.height
                this.url = baseImg.url
                this.sort = baseImg.sort
            }
        }

        val h = getPadHeight(padW, rawImgs)

        // The row gets its final size before the merged bitmap arrives.
        val imgParams = holder.stemPic.layoutParams
        imgParams.width = padW
        imgParams.height = h

        // Restarts the scope after a detach has cancelled it.
        if (!sc.isActive) sc = MainScope()

        // Cancels this holder's earlier merge so a recycled holder does not receive another item's
        // bitmap.
        holder.mergeJob?.cancel()
        // Captured at bind time and used as the delegate map key.
        val position = holder.adapterPosition
        holder.mergeJob = sc.launch {
            destroyMergeDelete(position)

            StemMergeDelegate().also {
                mergeDelegateMap[position] = it
            }.mergeStem(context, imgs, padW)?.let { stem ->
                if (!isActive) return@let
                if (!stem.isRecycled) {
                    holder.stemPic.setImageBitmap(stem)
                } else {
                    logger.warn("图片被释放， position = $position")
                }
            } ?: run {
                logger.error("课堂记录题干图片为空")
            }

        }

    }

    private fun destroyMergeDelete(positon: Int) {
        mergeDelegateMap[positon]?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Stops running merges, then destroys and forgets every delegate.
        sc.cancel()
        mergeDelegateMap.values.forEach { it.onDestroy() }
        mergeDelegateMap.clear()
    }

    private fun initBoundLine(holder: ViewHolder) {
        // With three items, position 1 shows only the top line, position 3 or above shows only the
        // bottom line, and position 2 shows neither.
        if (data.size <= 1) {
            return
        }
        if (holder.adapterPosition == 1) {
            holder.topLine.visibility = View.VISIBLE
            holder.bottomLine.visibility = View.GONE
            return
        }

        holder.topLine.visibility = View.GONE
        if (holder.adapterPosition >= data.size) {
            holder.bottomLine.visibility = View.VISIBLE
            return
        }

        holder.bottomLine.visibility = View.GONE
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val stemPic: ImageView = view.findViewById(R.id.questionImg)
        val answerView: AnswerMutableImgView = view.findViewById(R.id.questionAnswer)
        val remarkView: AnswerMutableImgView = view.findViewById(R.id.questionRemark)

        val topLine: DividerView = view.findViewById(R.id.vTopLine)
        val bottomLine: DividerView = view.findViewById(R.id.vBottomLine)

        /**
         * Merge coroutine for the current bind; cancelled when the holder is bound again.
         */
        var mergeJob: Job? = null
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, data: RecordStemItem)
    }

    /**
     * Assumes the context is an Activity; a null context counts as destroyed.
     */
    private fun isDestroy(): Boolean {
        return context?.let {
            (it as Activity).isFinishing || it.isDestroyed
        } ?: true
    }

}
