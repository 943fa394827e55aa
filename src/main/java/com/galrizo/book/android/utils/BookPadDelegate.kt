/*
 * Binds one list item's answer or note board to its BookAnswerBeanWrapper. handlePad reads the
 * views from the view holder and sizes the board from the item's stored pad height. It then wires
 * checkbox, picture-prompt, size, image-count, path-change and pen-release listeners that write
 * back into that item. The item is the shared state: callbacks update its padW/padH,
 * boardLayerIsPad and pathIsModify, and image or pen changes start DiscreteManager work. dContext,
 * dMode, dPenConfig and dRvW must be set before handlePad runs, normally inside the generate
 * lambda.
 */
package com.galrizo.book.android.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.view.answerboard.AnswerBoardView
import com.galrizo.book.android.view.answerboard.AnswerMultiBoardView
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.utils.AuxLineDelegate
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.book.lib.utils.resetDrawableLeftBound
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.view.NoCrashImgView
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.wrongreform.PenConfig
import com.galrizo.book.lib.discrete.DiscreteManager
import com.galrizo.photowall.PhotoWall
import com.zennevo.base.notepad.HandWritingListener
import com.zennevo.base.notepad.NotePadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Description:笔记板与答案公用改装
 */
class BookPadDelegate {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    companion object {
        // The lambda runs with a fresh delegate as receiver and must return one, usually by ending
        // with build() after setting the d* fields.
        fun generate(body: BookPadDelegate.() -> BookPadDelegate): BookPadDelegate = BookPadDelegate().body()
    }

    private var isPadChanged: Boolean? = null
    private val answerImageFactory = AnswerImageFactory()

    private fun getBoardView(
        helper: BaseViewHolder,
        isAnswer: Boolean? = true
    ): AnswerBoardView {
        return if (isAnswer == true) {
            helper.getView(R.id.pad)
        } else {
            helper.getView(R.id.pad)
        }
    }

    /**
     * Takes the larger of answerHeight and the stored height and writes it back to the item. For
     * example, if the stored padH is 0, the pad_height dimen is used when it exceeds the default
     * 100.toPx().
     */
    private fun getBoardHeight(
        item: BookAnswerBeanWrapper,
        answerHeight: Int? = 100.toPx()
    ): Int {
        var h = answerHeight ?: 100.toPx()
        if (h <= getH(item.getPadWHFirst().padH)) {
            h = getH(item.getPadWHFirst().padH)
        }
        // The resolved height is written back to padH, so later binds start from it rather than
        // from a non-positive stored value.
        item.getPadWHFirst().padH = h
        return h
    }

    /**
     * dContext must be an Activity, or this cast throws ClassCastException; the chosen path is put
     * on the given board.
     */
    private fun onPictureSelect(abv: AnswerBoardView) {
        //打开相机或相册
        PictureSelectUtil.instance
            .openGallery(
                dContext as Activity,
                OnPictureSelectResultListenerImpl(object :
                    OnPictureSelectResultListenerImplCallback {
                    override fun onPicture(path: String) {
                        abv.setImage(path)
                    }
                })
            )
    }

    /**
     * Checked shows the image wall layer; unchecked shows the drawing pad layer.
     */
    private fun checkBoxChange(abv: AnswerBoardView, cb: CheckBox) {
        if (cb.isChecked) {
            abv.switchLayer(AnswerBoardView.LAYER_WALL)
        } else {
            abv.switchLayer(AnswerBoardView.LAYER_PAD)
        }
    }

    /**
     * 设置CheckBox与文字备注初始状态
     */
    private fun setInitialState(
        abv: AnswerBoardView,
        cb: CheckBox,
        tv: ResizeIconTextView,
        item: BookAnswerBeanWrapper,
        h: Int,
        position: Int,
        isAnswer: Boolean? = true
    ) {
        //CheckBox初始状态
        cb.visibility = View.VISIBLE
        //初始状态，不展示+
        tv.visibility = if (item.getImageFirst().size < 2) View.VISIBLE else View.GONE
        // The checkbox is the inverse of boardLayerIsPad, so checked means the wall layer is
        // active.
        cb.isChecked = !item.boardLayerIsPad
//      CheckBox初始监听
        tv.clickWithTrigger {
            // Records which adapter position asked for a picture, so handlePad for that position
            // can apply the cached result.
            PictureSelectCache.getInstance()?.setAnswerPosition(position)
            //选择答案的图片
            onPictureSelect(abv)
        }
        // The click listener sees the already toggled state, and writing its inverse keeps the
        // rule set on the checkbox above.
        cb.setOnClickListener {
            //默认状态取反,默认点击后为false
            item.boardLayerIsPad = !cb.isChecked
            checkBoxChange(abv, cb)
        }

        //答案的checkbox点击会改变默认状态,此处隐藏所有多图 答题板 key:position value:MultiAnswerBoardView
        if (abv is AnswerMultiBoardView) {
            abv.hideMultiImage()
        }
        //对checkbox进行重新布局
        resetDrawableLeftBound(cb, 0, 0, 32, 32)
        //同步高度
        abv.syncBoardH(h)
    }

    /**
     * Order matters: height first, then initial state, then initPadData before pen settings and
     * images, and the layer is applied last from the checkbox. Requires all lateinit d* fields and
     * dRvW to be set.
     */
    fun handlePad(
        helper: BaseViewHolder,
        item: BookAnswerBeanWrapper,
        switchModeListener: SignaturePad.OnSwitchModeListener? = null
    ) {
        //一开始从缓存中计算高度,之后都用setHeight

        var h = getBoardHeight(item)
        val abv = getBoardView(helper)
        val checkBox = helper.getView<CheckBox>(R.id.checkbox)
        val tv = helper.getView<ResizeIconTextView>(R.id.tv_picture)
        // Board width is the recycler width minus the left margin on both sides, e.g. dRvW 1000
        // and margin 40 give 920; toInt truncates.
        val w = dRvW - dContext.resources.getDimension(R.dimen.book_detail_left_margin) * 2

        //设置CheckBox与文字备注初始状态
        setInitialState(abv, checkBox, tv, item, h, helper.adapterPosition)
        //model初始化
        abv.initPadData(w.toInt(), h, item.getPathFirst(), true, helper.adapterPosition)
        //初始化配置
        abv.setPenWidth(dPenConfig.penWidth)
        abv.padSwitchModeListener(switchModeListener)
        abv.padSwitchMode(dMode)
        abv.setPenColor(dPenConfig.penColor)
        abv.initImage(item.getImageFirst(), w.toInt(), h)
        abv.syncBoardH(h)

        //处理辅助线 只有笔记才有
        val delegate = AuxLineDelegate.generate {
            lineBtn = helper.getView(R.id.iv_aux_line)
            lineBtn.visibility = View.VISIBLE

            englishLIneBtn = helper.getView(R.id.iv_aux_english)
            englishLIneBtn.visibility = View.VISIBLE

            auxImg = helper.getView<NoCrashImgView>(R.id.ivAux)
            padWH = item.getPadWHFirst()

            build(dContext)
        }

        // Applies a picture chosen for this position, then clears the cache so it is not reapplied
        // on the next bind.
        if (PictureSelectCache.getInstance()?.haveAnswerCache(helper.adapterPosition) == true) {
            //如果有选择图片的缓存,设置选择的图片
            PictureSelectCache.getInstance()?.answerImagePath?.let { abv.setImage(it) }
            PictureSelectCache.getInstance()?.clearAnswerCache()
        }

        abv.setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
            override fun onSizeWidthChanged(newW: Int) {
                // A width of 0 falls back to the computed board width w.
                item.getPadWHFirst().padW = if (newW == 0) w.toInt() else newW
            }

            override fun onSizeHeightChanged(newH: Int) {
                Log.d("handlePad sync", "${helper.adapterPosition} sync h $newH")
                // A height of 0 is stored as 300; the aux line is then redrawn from the updated
                // size.
                item.getPadWHFirst().padH = if (newH == 0) 300 else newH
                delegate.setAuxLine(item.auxContent)
            }
        })

        abv.setSyncImageListLengthListener(object : PhotoWall.OnSyncListLengthListener {
            override fun onSyncLength(length: Int) {
                tv.visibility = if (length >= 2) View.GONE else View.VISIBLE
                // Every image count change starts async discrete processing of the item.
                DiscreteManager.getInstance().discreteAsync(item)
            }

            override fun onDelete() {
            }
        })

        //涂鸦写入
        if (abv.signaturePad != null) {
            val pad = abv.signaturePad as SignaturePad
//                通过事件回调判断书写是否发生变化
            pad.setPathChanged(item.pathIsModify)
            pad.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
                override fun onPathCHanged(path: Boolean) {
                    item.pathIsModify = path
                }
            })
//                通过释放笔的回调,做离散化操作
            pad.setHandWritingListener(object : HandWritingListener {
                override fun release(mode: NotePadMode?) {
                    // Each pen release starts monitored discrete processing of the item.
                    DiscreteManager.getInstance().discreteAsyncMonitoring(item)
                }
            })
        }
//        初始化为平板
        checkBoxChange(abv, checkBox)

        //处理状态
        delegate.handleAnswerAuxLine(item.auxContent, object : AuxLineDelegate.OnBtnCallback {
            override fun onBtnCallback() {
            }
        })

    }

    /**
     * Non-positive heights fall back to the pad_height dimen: 0 or -1 give the dimen, and 400
     * stays 400.
     */
    private fun getH(defH: Int): Int {
        var h = defH
        if (h <= 0) {
            h = dContext.resources.getDimension(R.dimen.pad_height).toInt()
        }
        return h
    }

    /**
     * Reading any of these lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dContext: Context
    lateinit var dMode: NotePadMode
    lateinit var dPenConfig: PenConfig
    /**
     * Recycler width in pixels, used to compute the board width.
     */
    var dRvW = 0

    /**
     * Returns this, so the generate lambda can end with build().
     */
    fun build() = this
}
