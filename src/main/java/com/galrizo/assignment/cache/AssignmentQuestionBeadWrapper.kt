/*
 * Keeps the handwriting of one stem page by page: paths maps a page index to its stroke list, and
 * whs maps it to that page's pad width and height. Each constructor decodes every remark in its
 * source list with RemarkFactory.generateRemarkCache and seeds both maps under the remark's list
 * position. The first constructor takes a question bean; the second takes a StemDTOWrapper and
 * sets isStemDTO. Editing code reads and replaces strokes and sizes through getPath, setPath,
 * setWh and getWh, and remarkCache and getDiscreteCacheList turn every page with a positive size
 * back into a RemarkCacheBean through generateRemarkLocal.
 */
package com.galrizo.assignment.cache

import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.discrete.DiscreteAsyncListener
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.materialspreview.aplay.AudioEntity
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import java.io.Serializable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AssignmentQuestionBeadWrapper(
    val stemNumber: Int,
    val stemIndex: Int,
    val remarkType: Int
) : Serializable, DiscreteAsyncListener,
    AssignmentQuestionAudioInitImpl {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_stem")
    private val paths = hashMapOf<Int, ArrayList<SignaturePath>>()
    private val whs = hashMapOf<Int, PadWH>()
    private var audioList: ArrayList<AudioEntity>? = null

    //题干当前索引，对应题干序号
    var questionIndex: Int = 1
    private var padConfigValue: PadConfig? = null
    val remarkMap = hashMapOf<Int, String>()

    constructor(
        receivedId: String,
        remarkType: Int,
        stemNumber: Int,
        stemIndex: Int,
        questionBean: AssignmentQuestionBean,
        remarkSourceList: List<RemarkSourceBean>?
    ) : this(stemNumber, stemIndex, remarkType) {
        // Secondary constructor bodies run after all property initializers, so the defaults
        // declared further down do not reset these assignments.
        this.receiveId = receivedId
        this.questionBean = questionBean
        this.remarkSourceList = remarkSourceList
        this.isStemDTO = false
        // A null or empty list leaves paths and whs empty, so remarkCache later returns null.
        if (remarkSourceList.isNullOrEmpty()) {
            return
        }
        remarkSourceList.forEachIndexed { index, it ->
            val remarkCacheBean = RemarkFactory.generateRemarkCache(it.remarkData?.remark)
            // The size is stored even when a remark has no strokes, so that page gets an entry in
            // whs but none in paths.
            setWh(index, remarkCacheBean.first, remarkCacheBean.second)
            if (!remarkCacheBean.third.isNullOrEmpty()) {
                val signaturePath = arrayListOf<SignaturePath>()
                // The strokes are copied into a new ArrayList because paths stores mutable lists
                // that getPath hands out.
                signaturePath.addAll(remarkCacheBean.third!!)
                paths[index] = signaturePath
            }
        }
    }

    /**
     * 正式作业，整套题批阅，讲评
     **/
    constructor(
        receivedId: String,
        remarkType: Int,
        stemDTO: StemDTOWrapper,
        remarkSourceList: List<AssignmentRemarkBean>?
    ) : this(1, FIRST_PAGE, remarkType) {
        this.receiveId = receivedId
        this.stemDTOBean = stemDTO
        this.assignmentRemarkBean = remarkSourceList
        this.isStemDTO = true

        // Only a null list skips parsing; pages are keyed by their position in this list, starting
        // at 0.
        remarkSourceList?.let {
            it.forEachIndexed { index, it ->
                val remarkCacheBean = RemarkFactory.generateRemarkCache(it.remarkData?.remark)
                setWh(index, remarkCacheBean.first, remarkCacheBean.second)
                if (!remarkCacheBean.third.isNullOrEmpty()) {
                    val signaturePath = arrayListOf<SignaturePath>()
                    signaturePath.addAll(remarkCacheBean.third!!)
                    paths[index] = signaturePath
                }
            }
        }
    }

    /**
     * Builds the pad config with the clear action enabled on the first call and returns the same
     * instance on later calls.
     */
    fun getPadConfig(): PadConfig {
        if (padConfigValue == null) {
            this.padConfigValue = PadConfig.Builder()
                .setNeedClearAction(true).build()
        }
        return padConfigValue!!
    }

    var receiveId: String? = null

    //题目数据源
    var questionBean: AssignmentQuestionBean? = null

    //题干数据源
    var remarkSourceList: List<RemarkSourceBean>? = null

    //是否是正式的生成题目
    var isStemDTO: Boolean = false

    //非分题数据源
    var stemDTOBean: AssignmentQuestionBeadWrapper.StemDTOWrapper? = null

    //正式作业非分题数据源
    var assignmentRemarkBean: List<AssignmentRemarkBean>? = null

    //解析
    var answerPath: Triple<Int, Int, List<SignaturePath>>? = null

    fun getFirstPath(): ArrayList<SignaturePath> {
        return getPath(FIRST_PAGE)
    }

    /**
     * A missing page gets a new empty list, stored before it is returned, so strokes the caller
     * adds to it are kept; that page is exported only after setWh gives it a positive size.
     */
    fun getPath(pageIndex: Int): ArrayList<SignaturePath> {
        if (paths.containsKey(pageIndex)) {
            return paths[pageIndex]!!
        }
        val signaturePath = arrayListOf<SignaturePath>()
        paths[pageIndex] = signaturePath
        return signaturePath
    }

    fun setPath(index: Int, signaturePath: ArrayList<SignaturePath>) {
        paths[index] = signaturePath
    }

    /**
     * 题干与解析的图片,不做校验原图，代表答案图
     */
    var answerImagePath: ImageItem? = null
    /**
     * 学生答题区域的图片，不做校验
     */
    var reviewPath: ImageItem? = null

    /**
     * Returns null when paths is empty; otherwise pages without a positive size are logged and
     * left out. For example, paths for pages 0 and 1 with only whs[0] = 800x600 yields a map
     * holding page 0 alone.
     */
    val remarkCache: Map<Int, RemarkCacheBean?>? get() {
        if (paths.isEmpty()) {
            return null
        }
        val map = hashMapOf<Int, RemarkCacheBean?>()
        for ((index, value) in paths) {
            val wh = whs[index]
            if (wh == null || wh.padW <= 0 || wh.padH <= 0) {
                logger.error("题干手写板宽高异常，$wh")
                continue
            }
            logger.info(
                "保存题干笔迹，pageIndex: $index " +
                        "padW: ${wh.padW}, padH: ${wh.padH}, size: ${value.size}"
            )
            map[index] = RemarkFactory.generateRemarkLocal(wh.padW, wh.padH, value)
        }
        return map
    }


    /**
     * 题干与解析的利用默认的手写板转换，留给服务器生成原图
     *
     */
    var pathIsModify = false

    /**
     * Updates an existing PadWH in place, so objects already returned by getWh see the new size.
     */
    fun setWh(pageIndex: Int = FIRST_PAGE, w: Int, h: Int) {
        var padWH = whs[pageIndex]
        if (padWH == null) {
            padWH = PadWH(w, h)
            whs.put(pageIndex, padWH)
        }
        padWH.padW = w
        padWH.padH = h
    }

    /**
     * Stores a 0x0 placeholder for an unknown page; such a page is skipped on export until a
     * positive size is set.
     */
    fun getWh(pageIndex: Int): PadWH {
        var padWH = whs[pageIndex]
        if (padWH == null) {
            padWH = PadWH(0, 0)
            whs.put(pageIndex, padWH)
        }
        return padWH
    }

    /**
     * Loads once from questionBean; if initAudioList yields null, the next call tries again and a
     * fresh empty list is returned.
     */
    fun getAudios(): ArrayList<AudioEntity> {
        if (audioList == null) {
            audioList = initAudioList(questionBean)
        }
        return audioList ?: arrayListOf()
    }

    fun answerImageValid(): Boolean {
        if (answerImagePath == null) {
            return false
        }
        if (answerImagePath?.url.isNullOrEmpty()) {
            return false
        }
        return true
    }

    override fun getReceivedId(): String {
        // Requires receiveId to be set, as both secondary constructors do; otherwise the !!
        // throws.
        return this.receiveId!!
    }

    override fun getStemId(): String {
        // Every call clears remarkMap as a side effect; the id is the stem region value, a dash,
        // then the stem sort or the stemId.
        remarkMap.clear()
        return ContentRegion.STEM_REGION.value + "-" + if (isStemDTO) stemDTOBean?.stem?.sort else questionBean?.stemId
    }

    override fun getDiscreteCacheList(): ArrayList<DiscreteCache> {
        val discreteCacheList = arrayListOf<DiscreteCache>()
        if (paths.isEmpty()) {
            return discreteCacheList
        }
        for ((index, value) in paths) {
            val wh = whs[index]
            if (wh == null || wh.padW <= 0 || wh.padH <= 0) {
                logger.error("题干手写板宽高异常，$wh")
                continue
            }
            // The id form is chosen by whether questionBean is non-null, not by isStemDTO.
            val discreteCache = DiscreteCache(
                if (questionBean != null) RemarkSourceBean.getMainId(
                    questionBean!!.stemId,
                    remarkType,
                    index,
                    ContentRegion.STEM_REGION.value,
                    0
                ) else AssignmentRemarkBean.getMainId(
                    remarkType,
                    stemDTOBean?.stem?.sort.toString(),
                    ContentRegion.STEM_REGION.value,
                    index
                ),
                RemarkFactory.generateRemarkLocal(wh.padW, wh.padH, value)
            )
            discreteCacheList.add(discreteCache)
        }
        return discreteCacheList
    }

    /**
     * Entries are keyed by list position and overwrite earlier ones; keys beyond the new list's
     * length are kept.
     */
    override fun setRemarkMap(remarkList: List<String>) {
        remarkList.forEachIndexed { index, s ->
            remarkMap[index] = s
        }
    }

    companion object {
        val FIRST_PAGE: Int = 0 //默认是第一页
    }

    /**
     * Wraps the stem image, whose sort feeds the stem ids, and an optional answer image.
     */
    class StemDTOWrapper(val stem: ImageItem, val answer: ImageItem?) : Serializable
}
