/*
 * Holds one assignment question's answer state for an adapter list item: what the student
 * answered, the editable handwriting pad pages, and the review data. The constructor's second init
 * block reads the remark sources. Type-2 sources become the read-only student answer (images,
 * strokes, sizes). Depending on submission, type-1 or type-2 sources become per-page editable
 * strokes (paths), images, pad sizes (whMap, initWHMap) and an image baseline (originalImages).
 * The getters then turn the edited pages into AnswerCacheBean or DiscreteCache lists for saving,
 * and isModify compares the current state with the loaded baseline.
 */
package com.galrizo.assignment.cache

import android.text.TextUtils

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.api.response.AssignmentQuestionStateDTO
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.discrete.DiscreteAsyncListener
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OperatePathManager

import java.io.Serializable

import kotlin.math.max

open class AssignmentAnswerBeanWrapper(
    val bean: AssignmentQuestionBean,
    val remarkType: Int,
    remarkSourceBean: List<RemarkSourceBean>?,
    val answer: String?,
    val svgData: String?,
    var isSub: Boolean,
    val isSubmitted: Boolean
) : MultiItemEntity, Serializable, DiscreteAsyncListener {
    /**
     * 是否是修改的Path
     */
    var pathIsModify: Boolean = false

    //兼容单张题卷子内部翻页显示---------- start
    private val paths: HashMap<Int, ArrayList<SignaturePath>> = hashMapOf()
    /**
     * Remark text per page index, filled by setRemarkMap and emptied by getStemId or
     * resetRemarkId; answerCache reads it by page.
     */
    private val remarkMap = mutableMapOf<Int, String>()
    val images = hashMapOf<Int, ArrayList<PhotoWallEntity>>()
    /**
     * Deep copy of images as first loaded, kept so that later in-place edits to images leave the
     * baseline that isModify compares against unchanged.
     */
    private val originalImages = hashMapOf<Int, ArrayList<PhotoWallEntity>>()

    /**
     * Runs before the later init block and overrides the constructor's isSub, so isSub always
     * starts as the opposite of bean.isStem.
     */
    init {
        this.isSub = !bean.isStem
    }
    //兼容单张题卷子内部翻页显示---------- end

    //通用显示部分---------  start
    /**
     * 审阅状态
     */
    var questionState: AssignmentQuestionStateDTO? = null

    fun getPathFirst() = getPath(FIRST)

    /**
     * Builds the config once and caches it; later stroke changes on page FIRST do not alter it.
     * The operate location is the first page's stroke count, so an empty page gives 0. Calling
     * this may create page FIRST through getPath.
     */
    fun getPadConfig(): PadConfig =
        if (padConfig == null) {
            val canOperateLocation = if (getPathFirst().size == 0) ZERO_HEIGHT else getPathFirst().size
            val config = PadConfig.Builder().setNeedClearAction(true).setCanOperateLocation(canOperateLocation.toLong()).build()
            this.padConfig = config
            config
        } else {
            padConfig!!
        }

    private fun checkVersion() {
        // Only a submitted answer on an e-ink device can switch to the multi-remark version. For
        // example, two student answer images give a max count of 2, so padVersion becomes 0. With
        // one image, one path list and one review page the max is 1, so padVersion stays 1.
        if (isSubmitted && MacUtil.isEink()) {
            val imageNum = studentAnswerImage.count { (it?.url.isNullOrEmpty().not()) }
            val pathNum = studentAnswerPaths.count { (it.isNotEmpty()) }
            val pathReviewNum = paths.count { it.value.isNotEmpty() }
            padVersion = if (max(max(imageNum, pathNum), pathReviewNum) > 1) {
                0
            } else {
                1
            }
        } else {
            padVersion = 1
        }
    }

    /**
     * Builds new PhotoWallEntity objects from the same four fields instead of reusing the
     * references, so originalImages does not share entities with images.
     */
    private fun imageCopy(it: Int, photoWallEntities: List<PhotoWallEntity>) {
        val childElements = arrayListOf<PhotoWallEntity>()
        for (photoWallEntity in photoWallEntities) {
            childElements.add(
                PhotoWallEntity(
                    photoWallEntity.relativeLocation, photoWallEntity.scale, photoWallEntity.path, photoWallEntity.size
                )
            )
        }
        originalImages[it] = childElements
    }

    /**
     * 获取第一页暂存笔画数据
     * null 为没得写过作答
     */
    fun getPathFirstNoCreate(): ArrayList<SignaturePath>? =
        if (paths.isEmpty()) {
            // Null means no page was ever created. A non-null map can still return null here when
            // it only holds pages other than FIRST.
            null
        } else {
            paths[FIRST]
        }

    fun getPath(page: Int): ArrayList<SignaturePath> {
        // On an empty map the requested page is ignored: page FIRST is created and returned. For
        // example, getPath(1) on a fresh object creates and returns page 0.
        if (paths.isEmpty()) {
            paths[FIRST] = arrayListOf()
            return paths[FIRST]!!
        }
        // A missing page gets a new empty list that is stored in the map, so strokes added to the
        // returned list are kept.
        val signaturePaths = paths[page] ?: arrayListOf()
        return signaturePaths.also {
            paths[page] = it
        }
    }

    fun getAllPage(): HashMap<Int, ArrayList<SignaturePath>> = paths

    fun getImageFirst() = getImages(FIRST)

    /**
     * Same rules as getPath: an empty map always creates and returns page FIRST, and any other
     * missing page is created and stored.
     */
    fun getImages(page: Int): ArrayList<PhotoWallEntity> {
        if (images.isEmpty()) {
            images[FIRST] = arrayListOf()
            return images[FIRST]!!
        }
        val photoWallEntities = images[page] ?: arrayListOf()
        return photoWallEntities.also {
            images[page] = it
        }
    }

    /**
     * 有缓存的答题缓存数据
     */
    val answerCache: ArrayList<AnswerCacheBean> get() {
        val answerCaches = arrayListOf<AnswerCacheBean>()

        val questionType = QuestionType.getType(bean.questionType)
        val hasAnswerRegionAdditions = questionState?.hasAnswerRegionAdditions ?: false
        // Returns nothing for a submitted objective question in single-remark mode with no
        // handwriting, unless the review state reports answer-region additions.
        if (isSubmitted && hasAnswerRegionAdditions.not()) {
            if (questionType.isObjective && padVersion == 1 && isEmptyHandwriting()) {
                return answerCaches
            }
        }

        if (isEmptyHandwriting()) {
            return answerCaches
        }
        // Emits one cache per page that has strokes or images. A failing remark build still emits
        // the page, with a null remark. getPadWh and getPath may insert default entries for pages
        // that exist only on one side.
        paths.keys.union(images.keys).forEach {
            val padWh: PadWH = getPadWh(it)
            val pagePaths: ArrayList<SignaturePath> = getPath(it)
            val remarkLocal: RemarkCacheBean? = try {
                RemarkFactory.generateRemarkLocal(padWh.padW, padWh.padH, pagePaths)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                null
            }
            val answerCache = AnswerCacheBean(
                bean, remarkLocal, images[it] ?: arrayListOf(), remarkMap[it]
            )
            answerCaches.add(answerCache)
        }
        return answerCaches
    }

    val nullAnswerCache: ArrayList<AnswerCacheBean> get() {
        val answerCaches = arrayListOf<AnswerCacheBean>()

        val questionType = QuestionType.getType(bean.questionType)
        val hasAnswerRegionAdditions = questionState?.hasAnswerRegionAdditions ?: false
        if (isSubmitted && hasAnswerRegionAdditions.not()) {
            if (questionType.isObjective && padVersion == 1 && isEmptyHandwriting()) {
                return answerCaches
            }
        }

        // Emits one blank cache (no strokes, images or remark text) for each page with a known
        // non-zero width and height. Default sizes from getPadWh have width 0 and are skipped.
        whMap.forEach {
            val padWh: PadWH = it.value
            if (padWh.padW != 0 && padWh.padH != 0) {
                val remarkLocal: RemarkCacheBean? =
                    RemarkFactory.generateRemarkLocal(padWh.padW, padWh.padH, arrayListOf())
                val answerCache = AnswerCacheBean(
                    bean, remarkLocal, arrayListOf(), null
                )
                answerCaches.add(answerCache)
            }
        }
        return answerCaches
    }

    /**
     * Pad size per page index: set from the loaded data in init, and updated through setPadWh.
     */
    private var whMap = mutableMapOf<Int, PadWH>()                  //宽高比

    fun setPadWh(page: Int, w: Int, h: Int) {
        whMap[page] = PadWH(w, h)
    }

    /**
     * 获取第一页宽高比
     */
    fun getPadWHFirst() = getPadWh(FIRST)

    fun getPadWh(page: Int): PadWH {
        if (!whMap.containsKey(page)) {
            // A missing page is stored with a default of width 0 and height 300. The default then
            // also appears in getPadWh() and makes nullAnswerCache skip that page.
            whMap[page] = PadWH(0, 300)
        }
        return whMap[page]!!
    }

    fun getPadWh(): Map<Int, PadWH> {
        return whMap
    }

    /**
     * 获取第一张作答图片
     * first:宽度
     * second:高度
     * third:图片列表
     */
    fun getAnswerImageFirst(): Triple<Int, Int, ArrayList<PhotoWallEntity>> {
        // Returns width 0, height 0 and no images when no student answer (type 2 source) was
        // loaded.
        if (answerImages.isEmpty()) {
            return Triple(0, 0, arrayListOf())
        }
        return answerImages[0]
    }

    /**
     * 获取选项作答字符串
     */
    val optionAnswer: String get() {
        return getOptionAnswer(
            QuestionType.getType(bean.questionType),
            option
        )
    }

    /**
     * 是否为空题
     */
    fun isEmptyAnswer(): Boolean {
        // Checks the loaded student answer (answerImages and studentAnswerPaths), not the editable
        // pages; isEmptyHandwriting checks those instead.
        var canvasIsEmpty = true
        answerImages.forEach {
            if (it.third.isNotEmpty()) {
                canvasIsEmpty = false
            }
        }
        var pathEmpty = true
        studentAnswerPaths.forEach {
            if (pathIsEmpty(it).not()) {
                pathEmpty = false
            }
        }
        return canvasIsEmpty and pathEmpty
    }

    fun pathIsEmpty(it: ArrayList<SignaturePath>?): Boolean =
        if (it.isNullOrEmpty()) {
            true
        } else {
            // A non-empty stroke list still counts as empty when the path manager built from it,
            // with clear actions enabled, has no container path.
            val pathManager = OperatePathManager.createPathManager(it)
            pathManager.setPaths(it, PadConfig.Builder().setNeedClearAction(true).build())
            pathManager.containerPath.isNullOrEmpty()
        }

    /**
     * 是否为空题
     */
    fun isEmptyHandwriting(): Boolean {
        // Checks every editable page: the question is empty only when no page has a non-empty path
        // and no page has images.
        var pathEmpty = true
        paths.keys.forEach {
            val path = paths[it]
            if (pathIsEmpty(path).not()) {
                pathEmpty = false
            }
        }
        var imageEmpty = true
        images.keys.forEach {
            val images = images[it]
            if (images.isNullOrEmpty().not()) {
                imageEmpty = false
            }
        }
        return pathEmpty and imageEmpty
    }

    /**
     * 插入数据是否与数据库历史数据不同
     */
    val isModify: Boolean get() = when {
        // The checks run in order and the first difference wins. The answer string is compared
        // with the options rebuilt by getOptionAnswer, images with the deep-copied baseline, and
        // the aux line type with the value recorded at load.
        answer != optionAnswer -> true
        originalImages != images -> true
        pathIsModify -> true
        auxContent.auxType != oldAuxLineType -> true
        else -> false
    }

    /**
     * 批阅结果
     */
    var reviewBean: ArrayList<QuestionMarkResultBean> = arrayListOf()

    /**
     * 题的编号
     */
    var questionIndex = 1

    private fun str2Answer(answer: String?) {
        val questionType = QuestionType.getType(bean.questionType)
        if (!TextUtils.isEmpty(answer)) {
            when (questionType) {
                // A judgement answer is stored whole as a single option. Other types store one
                // option per character, so "ACD" gives {"A","C","D"}. Because option is a set,
                // "AAB" gives {"A","B"}. A null or empty answer adds nothing.
                QuestionType.JUDGEMENT -> {
                    option.add(answer!!)
                }
                else -> {
                    answer?.toCharArray()?.forEach {
                        option.add(it.toString())
                    }
                }
            }
        }
    }

    /**
     * 获取Android-答题-高度
     */
    fun getAndroidAnswerHeight(): Int {
        // Falls back to 300 when no student answer was loaded or when its recorded height is 0.
        if (answerImages.isEmpty()) {
            return 300
        }
        val second = answerImages[0].second
        if (second == 0) {
            return 300
        }
        return second
    }

    //通用显示部分-----  end


    //当前页渲染数据部分 start----------
    var showPadLayout = false

    var canRequestComment = false

    var isAddFavorites = false

    var stemImageItem: ImageItem? = null

    var showExplain = false

    var studentAnswerImage = arrayListOf<ImageItem>()

    /**
     * One stroke list per type-2 remark source, in source order, from the student's own answer.
     */
    val studentAnswerPaths = arrayListOf<ArrayList<SignaturePath>>()

    /**
     * Width, height and images of each type-2 remark source, in the same order as
     * studentAnswerPaths.
     */
    val answerImages = arrayListOf<Triple<Int, Int, ArrayList<PhotoWallEntity>>>()

    val option = hashSetOf<String>()

    private var padConfig: PadConfig? = null
    //当前页渲染数据部分 end----------


    var boardLayerIsPad = true

    /**
     * Returns a new, unstored empty list when there is no student answer, so changes to it are not
     * kept.
     */
    fun getStudentAnswerPathsFirst(): ArrayList<SignaturePath> =
        if (studentAnswerPaths.isNullOrEmpty()) {
            arrayListOf()
        } else {
            studentAnswerPaths[FIRST]
        }

    companion object {
        const val FIRST = 0

        const val SECOND = 1

        const val ZERO_HEIGHT = 0

        const val DEFAULT_HEIGHT = 200

        fun getOptionAnswer(questionType: QuestionType, option: HashSet<String>): String {
            return when (questionType) {
                // For a judgement question, returns the single stored option, or an empty string
                // when none was chosen.
                QuestionType.JUDGEMENT -> if (option.isEmpty()) "" else option.first()
                else -> {
                    StringBuilder().run {
                        option.sorted()
                        // The options are appended in the set's iteration order.
                        option.forEach {
                            append(it)
                        }
                        toString()
                    }
                }
            }
        }
    }

    /**
     * 根据位置获取批注图片
     */
    fun getReviewImageItem(positionTypeId: Int): ImageItem? {
        var imageItem: ImageItem? = null
        // Scans every review bean, so when several beans share the position the last match's first
        // answer-region image is returned.
        reviewBean.forEach { bean ->
            if (bean.positonIndex == positionTypeId) {
                imageItem = bean.getRemarkSource(positionTypeId, ContentRegion.ANSWER_REGION.value)
                    ?.remarkImageEntity?.firstOrNull()
            }
        }
        return imageItem
    }

    fun getMinimumHeight(): Map<Int, Int> {
        return mutableMapOf<Int, Int>().apply {
            (FIRST..SECOND).forEach {
                put(it, getMinimumHeight(it))
            }
        }
    }

    fun getMinimumHeight(index: Int): Int {
        val minimumAnswerHeight = getMinimumAnswerHeight(index)
        // Takes the larger of the loaded pad height and the tallest answer image. For example, an
        // initial height of 400 and a student image height of 600 give 600. A page not in
        // initWHMap counts as 0.
        return max(initWHMap[index]?.padH ?: ZERO_HEIGHT, minimumAnswerHeight)
    }

    fun getMinimumAnswerHeight(): Map<Int, Int> {
        return mutableMapOf<Int, Int>().apply {
            (FIRST..SECOND).forEach {
                put(it, getMinimumAnswerHeight(it))
            }
        }
    }

    /**
     * 最小答题高度
     */
    fun getMinimumAnswerHeight(index: Int): Int {
        // Each side counts as 0 when its list is too short for the index or the image is null. For
        // example, index 1 with one student image gives 0 from the student side.
        val studentAnswerHeight = if (studentAnswerImage.size > index) {
            val imageItem: ImageItem? = studentAnswerImage[index]
            imageItem?.height ?: 0
        } else {
            0
        }
        val reviewAnswerHeight = if (reviewBean.size > index) {
            val reviewImageItem = getReviewImageItem(index)
            reviewImageItem?.height ?: 0
        } else {
            0
        }
        val maxAnswerHeight = max(studentAnswerHeight, reviewAnswerHeight)
        return maxAnswerHeight
    }

    fun getTitleInfo(): String {
        // A sub-question shows the parent sort number with its own index in full-width brackets,
        // for example "3（2）" followed by the type name. Otherwise only the index and the type name
        // are shown. Both forms end with a space.
        return if (isSub) {
            "${bean.sort}（$questionIndex）${QuestionType.getType(bean.questionType).getName()} "
        } else {
            "$questionIndex ${QuestionType.getType(bean.questionType).getName()} "
        }
    }

    /**
     * The adapter picks the item layout from the question type code.
     */
    override val itemType: Int get() = QuestionType.getType(bean.questionType).code

    //-----------------兼容多页显现-----------------
    override fun getReceivedId(): String = bean.receivedId!!

    override fun getStemId(): String {
        // Reading the stem id clears the stored remark texts. Remark texts passed to setRemarkMap
        // before this call are lost.
        remarkMap.clear()
        return "${ContentRegion.ANSWER_REGION.value}-${bean.stemId}"
    }

    override fun getDiscreteCacheList(): ArrayList<DiscreteCache> {
        val discreteCaches = arrayListOf<DiscreteCache>()
        // Uses the same page walk as answerCache, without the objective-question early return.
        // Each page is keyed by the main id built from stem, remark type, page and answer region,
        // and carries the aux line JSON instead of remark text.
        if (isEmptyHandwriting()) {
            return discreteCaches
        }
        paths.keys.union(images.keys).forEach {
            val padWh: PadWH = getPadWh(it)
            val pagePaths: ArrayList<SignaturePath> = getPath(it)
            val remarkLocal: RemarkCacheBean? = try {
                RemarkFactory.generateRemarkLocal(padWh.padW, padWh.padH, pagePaths)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                null
            }
            val mainId = RemarkSourceBean.getMainId(bean.stemId, remarkType, it, ContentRegion.ANSWER_REGION.value, 0)
            val discreteCache = DiscreteCache(mainId, remarkLocal, images[it] ?: arrayListOf(), auxContentString)
            discreteCaches.add(discreteCache)
        }
        return discreteCaches
    }

    fun resetRemarkId() {
        remarkMap.clear()
    }

    /**
     * Default style before any remark source supplies its own JSON.
     */
    var auxContent: AuxContent = AuxContent(1, true)//大题的辅助线样式

    var oldAuxLineType = 0

    /**
     * 获取作答辅助线json
     */
    val auxContentString: String? get() {
        // Every read marks the style as no longer new, even when the result is null for an
        // objective question; getDiscreteCacheList triggers this for each page.
        auxContent.isNew = false//标记为非首次设置样式
        val questionType = QuestionType.getType(bean.questionType)
        return if (questionType.isObjective) {
            null
        } else {
            GsonUtils.toGsonString(auxContent)
        }
    }

    override fun setRemarkMap(remarkList: List<String>) {
        // Keys come from list positions. Existing entries are overwritten, and entries beyond the
        // new list's length are kept.
        remarkList.forEachIndexed { index, s ->
            remarkMap[index] = s
        }
    }

    /**
     * 版本（墨水屏版本区分 不同UI）
     * 1，单批注版本
     * 0，多批注版本
     */
    var padVersion: Int = 1

    //草稿图片列表
    var draftImgList: ArrayList<ImageItem> = arrayListOf()

    /**
     * Replaces the draft list. Null entries are dropped, and a null argument leaves the list
     * empty.
     */
    fun initAttachedPicture(attach: List<ImageItem?>?) {
        draftImgList.clear()
        attach?.forEach {
            if (it != null) {
                draftImgList.add(it)
            }
        }
    }

    //修订图片
    val reviseImages: ArrayList<ImageItem> = arrayListOf()
    //初始宽高比
    private val initWHMap = mutableMapOf<Int, PadWH>()


    /**
     * Declared after every field it fills, so those fields are already initialised when it runs.
     * The baseline aux type is taken from the default style first and replaced when a source
     * carries its own JSON.
     */
    init {
        oldAuxLineType = auxContent.auxType ?: 0
        //填涂题 答案
        str2Answer(answer)
        //根据remarkType还原作答缓存
        var pageIndex = 0
        remarkSourceBean?.forEach {
            val remarkData = it.remarkData
            //学生作答
            if (it.remarkType == 2) {
                it.remarkImageEntity?.let { imageEntities ->
                    if (imageEntities.isNotEmpty()) {
                        studentAnswerImage.add(imageEntities[0])
                    }
                }
                val generateAssignmentRemark =
                    RemarkFactory.generateRemarkCache(remarkData?.remark, it.remarkImageAnswerData)
                answerImages.add(
                    Triple(
                        generateAssignmentRemark.first,
                        generateAssignmentRemark.second,
                        ArrayList<PhotoWallEntity>(generateAssignmentRemark.fourth)
                    )
                )
                studentAnswerPaths.add(ArrayList<SignaturePath>(generateAssignmentRemark.third))
            }
            val auxContentJson = it.auxContent
            // When several sources carry aux JSON, the last one wins. JSON that fails to parse
            // falls back to the default style.
            if (!auxContentJson.isNullOrEmpty()) {
                auxContent = GsonUtils.toBean(auxContentJson, AuxContent::class.java) ?: AuxContent(1, true)
                oldAuxLineType = auxContent.auxType ?: 0
            }
            //修订
            if (it.remarkType == 1) {
                val imageEntities = it.remarkImageEntity
                if (imageEntities != null && imageEntities.isNotEmpty()) {
                    reviseImages.add(imageEntities[0])
                }
            }
            //已提交取修订内容，未提交取作答内容，构造可编辑画板
            if ((isSubmitted && it.remarkType == 1) || (!isSubmitted && it.remarkType == 2)) {
                val generateRecognizeRemark =
                    RemarkFactory.generateRemarkCache(remarkData?.remark, it.remarkImageAnswerData)
                setPadWh(pageIndex, generateRecognizeRemark.first, generateRecognizeRemark.second)
                initWHMap[pageIndex] = PadWH(generateRecognizeRemark.first, generateRecognizeRemark.second)
                paths[pageIndex] = arrayListOf<SignaturePath>().apply {
                    addAll(generateRecognizeRemark.third)
                }
                images[pageIndex] = ArrayList<PhotoWallEntity>(generateRecognizeRemark.fourth)
                //--------深拷贝----- 避免地址引用问题
                imageCopy(pageIndex, generateRecognizeRemark.fourth)
                pageIndex++
            }
        }

        // Must come last, since it counts studentAnswerImage, studentAnswerPaths and paths filled
        // above.
        checkVersion()
    }

}
