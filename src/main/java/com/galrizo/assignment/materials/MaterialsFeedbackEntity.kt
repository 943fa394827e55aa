/*
 * Holds one material feedback item's remarks and splits them into an editable handwriting set and
 * a read-only answer set, plus media and auxiliary-line settings. The init block walks remarkData
 * once. Each decoded remark yields a width, height, strokes and photos, which go either into
 * page-keyed maps (paths, images, padWHs) for editing or into read-only lists kept in input order.
 * checkVersion then picks padVersion from those counts. Getters lazily create missing pages, so
 * reading a page can add entries that getRemarkCache, getNullRemarkCache and the minimum-height
 * methods later see.
 */
package com.galrizo.assignment.materials

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.AssignmentConstants
import com.galrizo.assignment.cache.FourTimes
import com.galrizo.assignment.cache.PadWH
import com.galrizo.assignment.cache.RemarkCacheBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import java.io.Serializable

/**
 * The generated equals, hashCode and copy use only remarkData and isSubmitted; all other state
 * lives in body properties.
 */
data class MaterialsFeedbackEntity(
    var remarkData: ArrayList<AssignmentRemarkBean>,
    var isSubmitted: Boolean,
) : Serializable {

    /**
     * Cached by getPadConfig on its first call and not rebuilt when strokes change later.
     */
    private var padConfig: PadConfig? = null

    /**
     * Number of leading mediaList entries that came from answer media; set by initMedia.
     */
    var answerMediaSize: Int = 0

    var pathIsModify: Boolean = false
    /**
     * Editable strokes keyed by page index, filled from 0 upward in the order init accepts
     * remarks.
     */
    var paths: HashMap<Int, ArrayList<SignaturePath>> = hashMapOf()
    var padWHs: MutableMap<Int, PadWH> = mutableMapOf()

    var images: HashMap<Int, ArrayList<PhotoWallEntity>> = hashMapOf()


    var rvHeight: Int = 0
    var rvWidth: Int = 0

    var showExplain: Boolean = false

    var mediaList: ArrayList<MaterialsFeedbackMediaEntity> = arrayListOf()

    var handwritingImages: ArrayList<ImageItem> = arrayListOf()

    /**
     * Both read-only lists get one entry per type 2 remark, in input order, submitted or not;
     * index 0 feeds answerPathFirst and the Android answer size.
     */
    val readOnlyAnswerPaths: ArrayList<ArrayList<SignaturePath>> = arrayListOf()
    val readOnlyAnswerImages: ArrayList<Triple<Int, Int, ArrayList<PhotoWallEntity>>> = arrayListOf()

    val readOnlyAnswerHandwritingImages: ArrayList<ImageItem> = arrayListOf()
    var teacherRemark: ArrayList<AssignmentRemarkBean> = arrayListOf()
    var boardLayerIsPad: Boolean = true

    var auxContent: AuxContent = AuxContent(1, true)
    /**
     * Holds the aux type as loaded and is not updated when auxContent changes afterwards.
     */
    var oldAuxLineType: Int = auxContent.auxType

    // 1 为新版本，0 为老版本
    var padVersion: Int = 1

    var draftImgList: ArrayList<ImageItem> = arrayListOf()

    init {
        // Counts only remarks accepted as editable, so page keys stay contiguous even when some
        // remarks are skipped.
        var handwritingIndex = 0
        remarkData.forEach { it ->
            if (it.auxContent.isNullOrEmpty().not()) {
                auxContent = GsonUtils.toBean(it.auxContent, AuxContent::class.java)
                    ?: AuxContent(1, true)
                oldAuxLineType = auxContent.auxType
            }

            val remark = RemarkFactory.generateRemarkCache(it.remarkData?.remark, it.remarkImageAnswerData)

            // Type 2 is always read-only and is also editable before submission, while type 1 is
            // editable only after submission. For example, unsubmitted types [2, 1, 2] give pages
            // 0 and 1 from the two type 2 remarks.
            when (it.remarkType) {
                2 -> {
                    setAnswerReadOnlyData(remark, it)
                    if (isSubmitted.not()) {
                        setHandwritingData(handwritingIndex, remark, it)
                        handwritingIndex++
                    }
                }
                1 -> {
                    if(isSubmitted) {
                        setHandwritingData(handwritingIndex, remark, it)
                        handwritingIndex++
                    }

                }
            }

        }
        // Must run after the loop, since it counts the maps and lists filled above.
        checkVersion()

    }

    /**
     * The operable location is the stroke count of page 0, so 5 strokes give 5L. Reading it
     * creates page 0 in paths if absent.
     */
    fun getPadConfig(): PadConfig = padConfig ?: PadConfig.Builder()
        .setNeedClearAction(true)
        .setCanOperateLocation(if (getPathFirst().size == 0) 0L else getPathFirst().size.toLong())
        .build()
        .also { padConfig = it }

    // 已提交且为墨水屏时，多于一页有笔迹则是老版本
    private fun checkVersion() {
        // Outside the submitted e-ink case the version is 1. Otherwise the largest of three counts
        // decides: images with a URL, non-empty read-only stroke pages and non-empty editable
        // pages. Counts 1, 2 and 0 give a max of 2 and padVersion 0.
        if (isSubmitted && MacUtil.isEink()) {
            var totalCount = 0
            handwritingImages.forEach { path -> if (path?.url.isNullOrEmpty().not()) totalCount++ }
            var totalPathSize = 0
            readOnlyAnswerPaths.forEach { path -> if (path.isNullOrEmpty().not()) totalPathSize++ }

            var totalStudentLocalPathSize = 0
            paths.values.forEach {
                if (it.isNullOrEmpty().not()) totalStudentLocalPathSize++
            }

            val maxCount = maxOf(maxOf(totalCount, totalPathSize), totalStudentLocalPathSize)


            padVersion = if (maxCount > 1) 0 else 1
        } else {
            padVersion = 1
        }
    }

    private fun setAnswerReadOnlyData(
        remark: FourTimes<Int, Int, out List<SignaturePath>, out List<PhotoWallEntity>>,
        assignmentRemarkBean: AssignmentRemarkBean,
    ) {
        // Images and strokes are copied into new lists, so the read-only set does not share lists
        // with the decoded remark.
        readOnlyAnswerImages.add(
            Triple(
                remark.first,
                remark.second,
                ArrayList(remark.fourth),
            )
        )
        readOnlyAnswerPaths.add(ArrayList(remark.third))
        // 只取第一张图
        if (assignmentRemarkBean.remarkImageEntity.isNullOrEmpty().not()) {
            assignmentRemarkBean.remarkImageEntity?.let {
                readOnlyAnswerHandwritingImages.add(it[0])
            }
        }
    }

    private fun setHandwritingData(
        index: Int,
        remark: FourTimes<Int, Int, out List<SignaturePath>, out List<PhotoWallEntity>>,
        assignmentRemarkBean: AssignmentRemarkBean,
    ) {
        val localPath = ArrayList<SignaturePath>()
        localPath.addAll(remark.third)
        // Writes page index in all three maps, replacing any earlier entry under that key.
        paths[index] = localPath
        images[index] = ArrayList(remark.fourth)
        setPadWh(index, remark.first, remark.second)

        // 只取第一张图
        if (assignmentRemarkBean.remarkImageEntity.isNullOrEmpty().not()) {
            assignmentRemarkBean.remarkImageEntity?.let {
                handwritingImages.add(it[0])
            }
        }
    }

    fun initMedia(
        answerMedia: ArrayList<MaterialsFeedbackMediaEntity>,
        correctMedia: ArrayList<MaterialsFeedbackMediaEntity>,
    ) {
        // Answer media come first, so indexes below answerMediaSize are answer items; another call
        // replaces the whole list.
        mediaList.clear()
        this.answerMediaSize = answerMedia.size
        mediaList.addAll(answerMedia)
        mediaList.addAll(correctMedia)
    }

    fun setPadWh(page: Int, w: Int, h: Int) {
        padWHs[page] = PadWH(w, h)
    }

    /**
     * A missing page gets a stored PadWH(0, 0), so the lookup itself grows padWHs and its size.
     */
    fun getPadWh(page: Int): PadWH =
        padWHs[page] ?: run {
            val padWh = PadWH(0, 0)
            padWHs[page] = padWh
            return padWh
        }

    fun getPadWHFirst(): PadWH = getPadWh(0)

    fun getFirstHeight(): Int {
        val firstPadWh = getPadWHFirst()
        val pathsEmpty = getPathFirst().isEmpty()
        val imagesEmpty = images[0]?.isEmpty() == true
        // imagesEmpty is false when page 0 has no images entry at all, and then only a zero padH
        // triggers the default. The platform default is written into the stored PadWH, so later
        // getPadWh(0) returns it too.
        if ((pathsEmpty && imagesEmpty) || firstPadWh.padH == 0) {
            firstPadWh.padH = if (MacUtil.isEink()) AssignmentConstants.UNIT_PAPER_HEIGHT_INK else AssignmentConstants.UNIT_PAPER_HEIGHT_AND
        }
        return firstPadWh.padH
    }

    /**
     * Keyed by answer position: a later teacher remark at the same position overwrites an earlier
     * one, and a remark without images maps to null.
     */
    fun getReviewRemark(): Map<Int?, ImageItem?> {
        val reviewRemark = mutableMapOf<Int?, ImageItem?>()
        teacherRemark.forEach { remark->
            val positionIndex = remark.answerPositionIndex
            val image: ImageItem? = remark.remarkImageEntity?.firstOrNull()
            reviewRemark[positionIndex] = image
        }
        return reviewRemark
    }

    fun getImageFirst(): ArrayList<PhotoWallEntity> = getImages(0)

    /**
     * On an empty map the new list is stored under page 0, whatever page was asked for; otherwise
     * a missing page gets a new stored list. The live map entry is returned, so adding to it edits
     * this item.
     */
    fun getImages(page: Int): ArrayList<PhotoWallEntity> {
        return if (images.isEmpty()) {
            ArrayList<PhotoWallEntity>().apply {
                images[0] = this
            }
        } else {
            images[page] ?: run {
                ArrayList<PhotoWallEntity>().apply {
                    images[page] = this
                }
            }
        }
    }

    /**
     * Same lazy rule as getImages, applied to strokes.
     */
    fun getPath(page: Int): ArrayList<SignaturePath> {
        return if (paths.isEmpty()) {
            ArrayList<SignaturePath>().apply {
                paths[0] = this
            }
        } else {
            paths[page] ?: run {
                ArrayList<SignaturePath>().apply {
                    paths[page] = this
                }
            }
        }
    }

    val answerPathFirst: ArrayList<SignaturePath>
        get() {
            // Stores the empty list when there is no read-only answer, so repeated calls return
            // the same instance.
            return if (readOnlyAnswerPaths.isEmpty()) {
                ArrayList<SignaturePath>().apply {
                    readOnlyAnswerPaths.add(this)
                }
            } else {
                readOnlyAnswerPaths[0]
            }
        }

    /** 安卓  系统作答区域显示*/
    val androidAnswerHeight: Int
        get() {
            // Falls back to 300 when there is no read-only answer or its stored height is 0.
            if (readOnlyAnswerImages.isEmpty()) {
                return 300
            } else {
                val second = readOnlyAnswerImages[0].second
                return if (second == 0) {
                    300
                } else {
                    second
                }
            }
        }

    val androidAnswerWith: Int
        get() {
            // Width of the first read-only answer, or -1 when none is stored or it is 0.
            if (readOnlyAnswerImages.isEmpty()) {
                return -1
            } else {
                val second = readOnlyAnswerImages[0].first
                return if (second == 0) {
                    -1
                } else {
                    second
                }
            }
        }

    fun getAnswerImageFirst(): Triple<Int, Int, ArrayList<PhotoWallEntity>> {
        // The empty fallback is a fresh triple that is not kept in readOnlyAnswerImages.
        return if (readOnlyAnswerImages.isEmpty()) {
            Triple(0, 0, arrayListOf())
        } else {
            readOnlyAnswerImages[0]
        }
    }

    fun getAuxContentString(): String {
        // Clears isNew on the held auxContent before serializing, so the flag stays false
        // afterwards; a null result from GsonUtils throws.
        auxContent.isNew = false
        return GsonUtils.toGsonString(auxContent)!!
    }

    fun getPathFirst(): ArrayList<SignaturePath> = getPath(0)

    fun getRemarkCache(): ArrayList<Pair<RemarkCacheBean, ArrayList<PhotoWallEntity>>> {
        val remarks = arrayListOf<Pair<RemarkCacheBean, ArrayList<PhotoWallEntity>>>()
        // Returns an empty list when no page has strokes or images, even if pad sizes exist.
        if (isEmptyHandwriting()) {
            return remarks
        }
        // Each page key found in either map is visited once, and getPadWh and getPath create any
        // missing entries. A page whose local remark cannot be built is skipped.
        paths.keys.union(images.keys).forEach { page ->
            val padWh = getPadWh(page)

            val path = getPath(page)

            val remarkData = RemarkFactory.generateRemarkLocal(padWh.padW, padWh.padH, path) ?: return@forEach

            val images = images[page]
            remarks.add(Pair(remarkData, images ?: arrayListOf()))
        }
        return remarks

    }

    fun getNullRemarkCache() : ArrayList<Pair<RemarkCacheBean,ArrayList<PhotoWallEntity>>>{
        val remarks = arrayListOf<Pair<RemarkCacheBean, ArrayList<PhotoWallEntity>>>()
        // Gives one blank remark per stored pad size with both sides non-zero, so the PadWH(0, 0)
        // entries added by getPadWh are left out.
        padWHs.values.forEach {
            if(it.padW !=0 && it.padH !=0){
                val remarkData = RemarkFactory.generateRemarkLocal(it.padW, it.padH,arrayListOf())!!
                remarks.add(Pair(remarkData,arrayListOf()))
            }
        }
        return remarks
    }

    fun getFilterMediaList(): List<MaterialsFeedbackMediaEntity> {
        // Before submission, or with no answer media, the live mediaList itself is returned;
        // otherwise only deletable items are copied into a new list.
        if (answerMediaSize == 0 || isSubmitted.not()) return mediaList
        val fliter = arrayListOf<MaterialsFeedbackMediaEntity>()
        mediaList.forEach {
            if (it.canDelete) {
                fliter.add(it)
            }
        }
        return fliter
    }

    fun isEmptyHandwriting() = run {
        // True only when no editable page has strokes or images; an empty map counts as empty.
        var pathEmpty = true
        paths.keys.forEach {
            val list = paths[it]
            if (list.isNullOrEmpty().not()) pathEmpty = false
        }

        var imageEmpty = true
        images.keys.forEach {
            val imgList = images[it]
            if (imgList.isNullOrEmpty().not()) imageEmpty = false
        }
        pathEmpty && imageEmpty
    }

    fun isEmptyAnswer() = run {
        var pathEmpty = true
        readOnlyAnswerPaths.forEach {
            if (it.isNullOrEmpty().not()) pathEmpty = false
        }

        var imageEmpty = true
        readOnlyAnswerImages.forEach {
            val imgList = it.third
            if (imgList.isNullOrEmpty().not()) imageEmpty = false
        }
        pathEmpty && imageEmpty
    }

    fun getMinimumHeight(): Map<Int, Int> {
        val miniMumMap = mutableMapOf<Int, Int>()
        // Only pages 0 and 1 are reported.
        for (i in 0..1) {
            miniMumMap[i] = getMinimumHeight(i)
        }
        return miniMumMap
    }

    /**
     * For example, an answer image height of 800 and a pad height of 600 give 800.
     */
    fun getMinimumHeight(index: Int): Int {
        val h1 = getMinimumAnswerHeight(index)
        val h2 = padWHs[index]?.padH ?: 0
        return maxOf(h1, h2)
    }

    fun getMinimumAnswerHeight(): Map<Int, Int> {
        val miniMumMap = mutableMapOf<Int, Int>()
        for (i in 0..1) {
            miniMumMap[i] = getMinimumAnswerHeight(i)
        }
        return miniMumMap
    }

    fun getMinimumAnswerHeight(index: Int): Int {
        // Uses the read-only handwriting image at position index, not a page key, and counts the
        // pad height only when padWHs holds more than index entries. Either missing value counts
        // as 0.
        val h1 = if (readOnlyAnswerHandwritingImages.size > index) readOnlyAnswerHandwritingImages[index]?.height ?: 0 else 0
        val h2 = if (padWHs.size > index) padWHs[index]?.padH ?: 0 else 0
        return maxOf(h1, h2)
    }
}
