/*
 * Binds each question or stem wrapper in a list to a row that shows the stem image, a handwriting
 * pad over it, and optional revision and review overlays. The full convert picks a single-image
 * path or a multi-image path. The single-image path sizes the views and loads the image through
 * Glide. The multi-image path merges several images into one bitmap in a coroutine. Both paths
 * size the image and board to the same pad width, then call the four-argument handleSinglePad to
 * set up the SignaturePad. The payload convert only re-applies pen mode, colour, width and pad
 * activation when scrolling starts or stops. penConfig, mode, padWidth and mergeDelegateMap are
 * shared by every row, and destroy ends the merge delegates still running.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.assignment.StemMergeDelegate
import com.galrizo.assignment.assignmentdetail.BaseAssignmentLeftAdapter
import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.discrete.DiscreteAsyncListener
import com.galrizo.assignment.discrete.DiscreteManager
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.PenInfoPrefUtils
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.loadSVGOrJPNG
import com.galrizo.assignment.utils.toPx
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import com.zennevo.base.notepad.HandWritingListener
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OnOperateListener

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

/**
 * onStemPicwrt, which setAudioDetail in convert calls to open the image detail view, comes from
 * OnStemPicwrtImpl.
 */
class AssignmentAndroidQuestionAdapter : BaseAssignmentLeftAdapter<AssignmentQuestionBeadWrapper, BaseViewHolder>(R.layout.item_assignment_question), OnStemPicwrtImpl {
    /**
     * Zero means not yet computed. getRealPadWidth fills it on first use, and nothing in this
     * class resets it.
     */
    private var padWidth: Int = 0
    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName + "_stem")

    private var lastTime: Long = System.currentTimeMillis()

    var penConfig: PenConfig = PenConfig()
    var mode: NotePadMode = NotePadMode.DRAW
    /**
     * Keyed by adapter position, with at most one merge delegate per row. A new merge for a
     * position destroys and replaces the old one, and destroy() ends all of them.
     */
    private val mergeDelegateMap = HashMap<Int, StemMergeDelegate>()
    /**
     * mergeMulitStem replaces this scope when it is no longer active, so merges can still start
     * after it has been cancelled.
     */
    private var sc = MainScope()
    private val answerImageFactory = AnswerImageFactory()

    /**
     * Restores the saved pen colour and width. The stored width value goes through
     * PenConfig.getPenWidth before it is applied.
     */
    init {
        val pair = PenInfoPrefUtils.getPenConfigParam()
        penConfig.update(pair.first, PenConfig.getPenWidth(pair.second))
    }

    /**
     * A null argument keeps the current value, so updatePenConfig(penWidth = 4f) changes only the
     * width. While the assignment is not submitted, the colour is forced to black whatever is
     * passed.
     */
    fun updatePenConfig(penColor: String? = null, penWidth: Float? = null) {
        penConfig.update(
                if (submitState.isNotSubmit()) {
                    "#000000"
                } else {
                    penColor ?: penConfig.penColor
                },
                penWidth ?: penConfig.penWidth
        )
    }

    override fun convert(helper: BaseViewHolder, item: AssignmentQuestionBeadWrapper) {
        super.convert(helper, item)

        // Before submission every bind resets the pen to black, overriding any saved colour.
        if (submitState.isNotSubmit()) {
            penConfig.update(
                    "#000000",
                    penConfig.penWidth
            )
        }

        val ivZoom = helper.getView<ImageView>(R.id.iv_zoom)
        val ivZoom2 = helper.getView<ImageView>(R.id.iv_zoom2)
        val acv = helper.getView<AudioContainerView>(R.id.acv)
        val sp = helper.getView<SignaturePad>(R.id.spPad)

        // Exactly one of the two zoom icons is shown: ivZoom for question items (true) and ivZoom2
        // for stem items (false).
        val setStemAudio2: (Boolean) -> Unit = {
            if (it) {
                ivZoom.visibility = View.VISIBLE
                ivZoom2.visibility = View.GONE
            } else {
                ivZoom.visibility = View.GONE
                ivZoom2.visibility = View.VISIBLE
            }
        }

        // Opens the detail view for these images. When it closes, the pad resumes item.getFirstPath().
        // firstPath!! throws if it is null.
        val setAudioDetail = { imgs: ArrayList<ImageItem> ->
            onStemPicwrt(
                    context,
                    imgs,
                    item.answerImagePath,
                    getRealPadWidth(),
                    item.getFirstPath()!!,
                    penConfig,
                    null
            ) {
                sp?.resume(item.getFirstPath())
            }
        }

        // Both icons open the same detail view for imgs, so whichever one is visible behaves the
        // same way.
        val setClickImage = { imgs: ArrayList<ImageItem> ->
            ivZoom.clickWithTrigger(1000) {
                setAudioDetail(imgs)
            }

            ivZoom2.clickWithTrigger(1000) {
                setAudioDetail(imgs)
            }
        }

        val rlTitle = helper.getView<RelativeLayout>(R.id.llTitle)
        val stemDTO = item.isStemDTO
        // Question items show a title, stem audio and the question image(s). Stem items fall
        // through to the branch at the end.
        if (!stemDTO) {
            rlTitle.visibility = View.VISIBLE
            setStemAudio2.invoke(true)
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            // With questionIndex 3 the title reads "3." followed by the type's display name.
            tvTitle.text =
                    "${item.questionIndex}.${QuestionType.getType(item.questionBean!!.questionType).getName()}"
            setStemAudio(acv, item.getAudios())

            val imgEntity = item.questionBean!!.questionImageEntity
            // Covers the first two checks of checkStemIsNull but not the multi-image blank-url
            // check. On an empty stem, the image and board shrink to 4 px and the bind returns
            // before the zoom clicks and the pad are set up.
            if (imgEntity == null
                    || imgEntity.png.isNullOrEmpty()
                    || imgEntity.png.size == 1 && (imgEntity.imageItem == null || imgEntity.imageItem!!.url.isNullOrEmpty())) {
                val iv = helper.getView<ImageView>(R.id.ivQuestion)
                iv.setImageDrawable(null)
                iv.layoutParams.height = 4.toPx()
                helper.getView<RelativeLayout>(R.id.flBoard).layoutParams.height = 4.toPx()
                logger.error("题干图片为空")
                return
            }

            //单图或者合并图
            val questionType = QuestionType.getType(item.questionBean!!.questionType)
            // For comprehensive questions, the parent's pngs come first, then each sub-question's
            // pngs in map iteration order. Sub-questions without an image entity or png list add
            // nothing, and all collected images are merged into one.
            if (questionType.isComprehensive()) {
                //大题
                val imgs = arrayListOf<ImageItem>()
                imgs.addAll(imgEntity.png)
                for (entry in item.questionBean!!.subQuestionsEntity) {
                    val entity = entry.value.questionImageEntity
                    if (entity != null) {
                        entity.png?.let {
                            imgs.addAll(it)
                        }
                    }
                }
                //合并图片
                mergeMulitStem(imgs, helper, item)
                setClickImage.invoke(imgs)
                return
            }
            // Non-comprehensive questions open only their own pngs in the detail view.
            setClickImage.invoke(ArrayList(imgEntity.png))
            //刷新题目
            if (imgEntity.png.size == 1) {
                val imgEntityUrl = imgEntity.imageItem
                handleSinglePad(imgEntityUrl, helper, item.questionBean!!.stemId!!, item)
            } else {
                mergeMulitStem(imgEntity.png, helper, item)
            }
            return
        }
        // Stem items hide the title, show the second zoom icon and use the stem image as a single
        // image, keyed by its own url.
        setStemAudio2.invoke(false)
        rlTitle.visibility = View.GONE
        setClickImage.invoke(arrayListOf(item.stemDTOBean!!.stem))
        handleSinglePad(item.stemDTOBean!!.stem, helper, item.stemDTOBean!!.stem.url, item)
    }

    /**
     * Returns true when the entity is null, its png list is empty, a single png has no imageItem
     * url, or any of several pngs has a blank url. For example, three pngs with one blank url
     * return true.
     */
    private fun checkStemIsNull(imgEntity: QuestionContentImage?): Boolean {
        imgEntity ?: return true
        if (imgEntity.png.isNullOrEmpty()) {
            return true
        }
        if (imgEntity.png.size == 1 && (imgEntity.imageItem == null || imgEntity.imageItem!!.url.isNullOrEmpty())) {
            return true
        }
        if (imgEntity.png.size > 1) {
            var count = 0
            imgEntity.png.forEach {
                if (it.url.isNullOrEmpty()) {
                    count++
                }
            }
            if (count > 0) {
                return true
            }
        }
        return false
    }


    /**
     * The merged height is 1 plus the StemUtil.getImageH value of each non-null image at padW. If
     * two images give 400 and 600, padH is 1001.
     */
    private fun mergeMulitStem(
            imgs: List<ImageItem?>,
            helper: BaseViewHolder,
            item: AssignmentQuestionBeadWrapper
    ) {
        val padW = getRealPadWidth()
        var padH = 1
        imgs.forEach {
            if (it != null) {
                padH += StemUtil.getImageH(it, padW)
            }
        }

        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")
        val iv = helper.getView<ImageView>(R.id.ivQuestion)
        iv.layoutParams.apply {
            width = padW
            height = padH
        }

        updateBoardH(padH, helper, item)
        // The revisal image is hidden and the review image cleared so a recycled row shows no
        // stale overlay while merging. Both are set again only after a merged bitmap arrives.
        helper.getView<AppCompatImageView>(R.id.ivRevisal).visibility = View.GONE
        helper.getView<ImageView>(R.id.ivReviewPath).setImageDrawable(null)

        // The wrapper and the pad get the same size as the image view, so strokes line up with the
        // stem.
        item.setWh(w = padW, h = padH)
        handleSinglePad(helper, item, padW, padH)

        if (!sc.isActive) {
            sc = MainScope()
        }
        sc.launch {
            // Ends any earlier merge still bound to this position before starting a new one.
            destroyMergeDelete(helper.adapterPosition)
            // The parent image url is stored as a tag on the view. If the row is rebound before
            // the merge ends, the tag differs and the stale bitmap is dropped.
            val tag = item.questionBean!!.questionImageEntity?.imageItem?.url
            iv.setTag(iv.id, tag)

            val delegate = StemMergeDelegate()
            mergeDelegateMap[helper.adapterPosition] = delegate
            // A null result from mergeStem skips this block and shows the retry button instead.
            delegate.mergeStem(context, imgs, padW)?.let {
                if (iv.getTag(iv.id) != tag) {
                    logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                    return@launch
                }

                helper.getView<TextView>(R.id.tVRetry).visibility = View.GONE
                // A recycled bitmap is not drawn, but the overlays are still set.
                if (!it.isRecycled()) {
                    iv.setImageBitmap(it)
                } else {
                    logger.warn("图片被释放， position = ${helper.adapterPosition}")
                }

                setRevisal(helper, item, padW, padH)
                setReviewPath(helper, item, padW, padH)
                return@launch
            }

            // The retry click reruns the whole merge, including the resizing and the pad set-up.
            helper.getView<TextView>(R.id.tVRetry).run {
                visibility = View.VISIBLE
                setOnClickListener {
                    if (System.currentTimeMillis() - lastTime < 200) {
                        return@setOnClickListener
                    }
                    mergeMulitStem(imgs, helper, item)
                }
            }
        }


    }

    /**
     * Calls onDestroy on the delegate for that position and removes it. A position with no
     * delegate is a no-op.
     */
    private fun destroyMergeDelete(positon: Int) {
        mergeDelegateMap[positon]?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    /**
     * Unlike convert's empty-stem branch, a missing url here clears the image but leaves the
     * layout sizes as they were and sets up no pad.
     */
    private fun handleSinglePad(
            imgEntity: ImageItem?,
            helper: BaseViewHolder,
            key: String,
            item: AssignmentQuestionBeadWrapper
    ) {
        logger.info("handlePad, position = ${helper.adapterPosition}, imgEntityUrl = ${imgEntity?.url}")
        if (imgEntity == null || imgEntity.url.isNullOrEmpty()) {
            helper.getView<ImageView>(R.id.ivQuestion).setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }

        var padW = getRealPadWidth()
        var padH = 1
        // Keeps the aspect ratio with integer division. An 800×600 image at padW 1000 gives padH
        // 750. A width of 0 leaves padH at 1.
        if (imgEntity.width != 0) {
            padH = imgEntity.height * padW / imgEntity.width
        }
        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")

        val iv = helper.getView<ImageView>(R.id.ivQuestion)
        iv.layoutParams.apply {
            width = padW
            height = padH
        }

        updateBoardH(padH, helper, item)
        // The overlays and pad are set up before the image finishes loading, so they do not wait
        // on the network.
        this.setRevisal(helper, item, padW, padH)
        this.setReviewPath(helper, item, padW, padH)
        item.setWh(w = padW, h = padH)
        handleSinglePad(helper, item, padW, padH)
        //图片趋于APP宽度展示，需要对图片尺寸进行设置
        Glide.with(context).load(CommonUtil.getImgRealUrl(imgEntity.url, padW))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(object : RequestListener<Drawable> {
                    // Returning false in both callbacks lets Glide carry on with its normal
                    // handling of the target.
                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        helper.getView<TextView>(R.id.tVRetry).visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Shows the retry button, whose click reruns this whole method.
                        handleRetry(imgEntity, helper, key, item)
                        return false
                    }
                })
                .override(padW, padH)
                .into(iv)
    }

    /**
     * The board is given the image's height so the pad covers exactly the stem area.
     */
    private fun updateBoardH(h: Int, helper: BaseViewHolder, item: AssignmentQuestionBeadWrapper) {
        //画板大小
        val flBoard = helper.getView<RelativeLayout>(R.id.flBoard)
        flBoard.layoutParams.apply { height = h }
    }

    private fun handleSinglePad(helper: BaseViewHolder, item: AssignmentQuestionBeadWrapper, w: Int, h: Int) {
        //画板
        val sp = helper.getView<SignaturePad>(R.id.spPad)

        // While the list scrolls, the pad gets an empty path list and stays inactive. The
        // SCROLL_STOP payload later resumes item.getFirstPath().
        val initFirstPath = if (this.recyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            sp?.setActivate(true)
            item.getFirstPath()
        } else {
            sp?.setActivate(false)
            arrayListOf()
        }

        // Path, size and config come from the item, while mode and pen come from the adapter's
        // shared fields. All are applied on every bind.
        sp.init(initFirstPath, w, h, item.getPadConfig())
        sp.switchMode(mode)
        sp.setPenColor(penConfig.penColor)
        sp.setPenWidth(penConfig.penWidth.toInt())
        // pathIsModify round-trips: the pad receives the stored flag, and its change listener
        // writes the new value back to the wrapper.
        sp.setPathChanged(item.pathIsModify)
        sp.setOnPathChangeListener {
            item.pathIsModify = it
        }

        sp.setHandWritingListener(object : HandWritingListener {
            // Records a handwriting event whose name and fields come from getCollectMap, then
            // hands the wrapper to DiscreteManager. The cast throws ClassCastException if the
            // wrapper is not a DiscreteAsyncListener.
            override fun release(mode: NotePadMode) {
                val infoMap = getCollectMap(mode, item)
                DataBuriedPointRepository.getInstance()
                        .collect(
                                infoMap.first, System.currentTimeMillis(),
                                item.receiveId, infoMap.second as Map<String, String>)

                DiscreteManager.getInstance().discreteAsyncMonitoring(item as DiscreteAsyncListener)
            }
        })

        sp.setOnOperateListener(object : OnOperateListener {
            // Any change in undo or redo state resets the item's clear action to false.
            override fun onOperateListener(canUndo: Boolean, canRedo: Boolean) {
                item.getPadConfig().updateClearAction(false)
            }
        })
    }

    /**
     * The event name depends on the item kind and the mode: DRAW gives a start_writing name and
     * any other mode an erase_writing name. Stem items report receiveStemOrder, which becomes the
     * string "null" when the stem has no sort value. Question items report questionId and stemId,
     * either of which may be null.
     */
    private fun getCollectMap(notePadMode: NotePadMode,item: AssignmentQuestionBeadWrapper): Pair<String, Map<String, String?>>{
        var pageType: String
        val hashMap = linkedMapOf<String, String?>()
        val stemDTO = item.isStemDTO
        if (stemDTO) {
            pageType = if (notePadMode == NotePadMode.DRAW) {
                "start_writing_receive_topic"
            } else {
                "erase_writing_receive_topic"
            }

            var stemOrder: Any? = null
            item.stemDTOBean?.let { stem ->
                stem.stem?.let { stemOrder = it.sort }
            }
            hashMap["receiveStemOrder"] = stemOrder.toString()
        } else {
            pageType = if (notePadMode == NotePadMode.DRAW) {
                "start_writing_question_topic"
            } else {
                "erase_writing_question_topic"
            }

            hashMap["questionId"] = item.questionBean?.questionId
            hashMap["stemId"] = item.questionBean?.stemId
        }

        return Pair(pageType, hashMap)
    }

    /**
     * The pad width is the item width minus the left margin on both sides. An itemWidth of 1080
     * with a 40 px margin gives 1000.
     */
    private fun getRealPadWidth(): Int {
        if (padWidth == 0) {
            padWidth = itemWidth - (context.resources.getDimension(R.dimen.assignment_detail_left_margin).toInt() * 2)
        }
        return padWidth
    }

    /**
     * Only remarkType 1 shows the revisal layer, sized like the image. A valid answer image is
     * loaded from its url. Otherwise one is built from the points in answerPath.third.
     */
    private fun setRevisal(
            helper: BaseViewHolder,
            item: AssignmentQuestionBeadWrapper,
            w: Int,
            h: Int
    ) {
        val iv = helper.getView<AppCompatImageView>(R.id.ivRevisal)

        //获取缓存
        val getCachePath = {
            "${context.cacheDir.path}/stemCacheAnswer/stem_${item.receiveId}_${item.questionBean?.questionId}_${item.questionIndex}_answer.webp"
        }

        //创建新答案图片
        val getAnswerImage = { points: List<SignaturePath> ->
            val cachePath = getCachePath()
            val list = ArrayList(points)
            answerImageFactory.build(list, cachePath, w, h,
                    object : AnswerImageFactory.OnStemAnswerImageFactoryListener {
                        override fun onBuilt(imageItem: ImageItem) {
                            // Stores the built image on the wrapper and shows it.
                            item.answerImagePath = imageItem
                            loadSVGOrJPNG(context, iv, imageItem.url)
                        }

                        override fun onFailed(msg: String) {
                            logger.info("stem local answer build fail : $msg")
                        }

                    })
        }

        if (item.remarkType == 1) {
            iv.visibility = View.VISIBLE
            iv.setImageDrawable(null)
            iv.layoutParams.apply {
                width = w
                height = h
            }
            if (item.answerImageValid()) {
                //高清批注
                val url = if (item.answerImagePath!!.url.startsWith("http")) {
                    HandwritingFileUtils.deleteFile(getCachePath())
                    CommonUtil.getImgRealUrl(item.answerImagePath!!.url, w)
                } else {
                    //本地已经生成高清批注
                    item.answerImagePath!!.url
                }

                loadSVGOrJPNG(context, iv, url)

            } else {
                // 本地生成
                item.answerPath?.third?.let {
                    getAnswerImage.invoke(it)
                }
            }
        } else {
            iv.visibility = View.GONE
        }
    }

    /**
     * Clearing first keeps a recycled row from showing an old review image. Without a url the view
     * stays empty and keeps its previous size.
     */
    private fun setReviewPath(
            helper: BaseViewHolder,
            item: AssignmentQuestionBeadWrapper,
            w: Int,
            h: Int
    ) {
        val iv = helper.getView<ImageView>(R.id.ivReviewPath)
        iv.setImageDrawable(null)

        if (item.reviewPath == null || TextUtils.isEmpty(item.reviewPath!!.url)) {
            return
        }

        iv.layoutParams.apply {
            width = w
            height = h
        }

        loadSVGOrJPNG(
                context,
                iv,
                item.reviewPath!!.url
        )

    }

    /**
     * Shows the retry button. Its click reruns the single-image load and pad set-up with the same
     * arguments.
     */
    private fun handleRetry(
            imgEntity: ImageItem?,
            helper: BaseViewHolder,
            key: String,
            item: AssignmentQuestionBeadWrapper
    ) {
        helper.getView<TextView>(R.id.tVRetry).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                if (System.currentTimeMillis() - lastTime < 200) return@setOnClickListener
                handleSinglePad(imgEntity, helper, key, item)
            }
        }
    }

    /**
     * Only the first payload is read. A NotePadMode payload applies the adapter's mode field, not
     * the payload's value.
     */
    override fun convert(helper: BaseViewHolder, item: AssignmentQuestionBeadWrapper, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        val sp = helper.getView<SignaturePad>(R.id.spPad)

        when (val obj = payloads[0]) {
            is NotePadMode -> {
                sp?.switchMode(mode)
            }
            else -> {
                logger.info("pc hash = ${penConfig.hashCode()}")
                sp?.setPenColor(penConfig.penColor)
                sp?.setPenWidth(penConfig.penWidth.toInt())

                when (obj) {
                    // Pairs with the scroll check in handleSinglePad: the pad was given an empty
                    // path while scrolling and is restored and activated here.
                    BaseAssignmentRightAdapter.SCROLL_STOP -> {
                        sp?.updatePadConfig(item.getPadConfig())
                        sp?.resume(item.getFirstPath())
                        sp?.setActivate(true)
                    }
                    BaseAssignmentRightAdapter.SCROLL_START -> {
                        sp?.setActivate(false)
                    }
                }
            }
        }
    }

    /**
     * Ends every merge delegate still in progress, then empties the map.
     */
    override fun destroy() {
        super.destroy()
        mergeDelegateMap.forEach {
            it.value.onDestroy()
        }
        mergeDelegateMap.clear()
    }
}
