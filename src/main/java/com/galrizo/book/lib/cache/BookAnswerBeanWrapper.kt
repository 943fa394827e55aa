/*
 * Keeps one question's handwriting paths, photos, remarks and pad sizes page by page, in two
 * parallel sets of maps: the main set, chosen when remarkType is 2, and the addition set, chosen
 * for any other value. initAnswerInfo and initAdditionInfo fill both sets from (width, height,
 * paths, images) quadruples. They also record the starting sizes and deep copies of the images.
 * Most getters create an empty entry for a missing page before returning it. getAnswerCacheMap and
 * getDiscreteCacheList turn each page's paths and size into a RemarkCacheBean through
 * RemarkFactory, and the option set is converted to and from answer strings.
 */
package com.galrizo.book.lib.cache

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.lib.datasource.RemarkFactory
import com.galrizo.book.lib.datasource.bean.BookQuestionBean
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.discrete.DiscreteAsyncListener
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.enums.SubmitStatueEnum
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OperatePathManager
import java.io.Serializable

/**
 * 习题操作辅助类，在MultiItemEntity类型的基础上附加需要用的信息
 */
open class BookAnswerBeanWrapper(val bean: BookQuestionBean, isChild: Boolean, submitStatueEnum: SubmitStatueEnum? = null) : MultiItemEntity, Serializable,
    DiscreteAsyncListener,BookAnswerBeanListener {

    /**
     * Changes the title format in getTitleInfo and starts from the constructor's isChild.
     */
    var isSub: Boolean = isChild
    val submitStatue: SubmitStatueEnum? = submitStatueEnum
    var isSelfCreate: Boolean = false
    // 题号，从1开始，包括子题
    var questionIndex = 1

    // 该小题是否修改过正确信息
    var pathIsModify: Boolean = false
    var additionPathIsModify: Boolean = false

    /**
     * Main handwriting paths keyed by page index; additionPaths is the same shape for the addition
     * set.
     */
    private val paths = hashMapOf<Int, ArrayList<SignaturePath>>()
    val images = hashMapOf<Int, ArrayList<PhotoWallEntity>>()
    /**
     * Deep copies of the main images, taken at init time so later edits to images leave them
     * unchanged.
     */
    private val originalImages = hashMapOf<Int, ArrayList<PhotoWallEntity>>()
    val remarkMap = hashMapOf<Int, String>()
    val additionRemarkMap = hashMapOf<Int, String>()
    private val additionPaths = hashMapOf<Int, ArrayList<SignaturePath>>()
    val additionImages = hashMapOf<Int, ArrayList<PhotoWallEntity>>()
    private val additionOriginalImages = hashMapOf<Int, ArrayList<PhotoWallEntity>>()
    // 判断文本/判断 还是选择题
    var option = hashSetOf<String>()
    /**
     * Nothing in this class adds to this list, so getStudentAnswerPathsFirst returns a new empty
     * list unless entries come from elsewhere.
     */
    private val studentAnswerPaths = ArrayList<ArrayList<SignaturePath>>()
    var reviewResult: MarkResultType? = null
    var showExplain: Boolean = false

    // pad层开关
    var boardLayerIsPad: Boolean = true

    /**
     * Quadruple index i becomes page i: first is the width, second the height, third the paths,
     * fourth the images.
     */
    fun initAnswerInfo(answer: ArrayList<FourTimes<Int, Int, @JvmSuppressWildcards List<SignaturePath>, @JvmSuppressWildcards List<PhotoWallEntity>>>) {
        answer.forEachIndexed { index, quadruple ->
            setPadWh(index, quadruple.first, quadruple.second)

            //深copy以便更新
            initWHMap[index] = PadWH(quadruple.first, quadruple.second)
            // The paths are copied into a new list, so later edits do not touch the caller's list.
            val pathList = ArrayList<SignaturePath>()
            pathList.addAll(quadruple.third)
            paths[index] = pathList

            // The list is new but holds the same PhotoWallEntity objects; imageCopy makes the
            // independent copies.
            images[index] = ArrayList(quadruple.fourth)

            imageCopy(index, quadruple.fourth)
        }
    }


    fun initAdditionInfo(additions: ArrayList<FourTimes<Int, Int, @JvmSuppressWildcards List<SignaturePath>, @JvmSuppressWildcards List<PhotoWallEntity>>>) {
        additions.forEachIndexed { index, quadruple ->

            setPadWh(index, quadruple.first, quadruple.second, 1)
            // Records the starting size read by getOffsetHeight; whMap may change later through
            // setPadWh.
            initAdditionWHMap[index] = PadWH(quadruple.first, quadruple.second)
            val pathList = ArrayList<SignaturePath>()
            pathList.addAll(quadruple.third)
            additionPaths[index] = pathList

            additionImages[index] = ArrayList(quadruple.fourth)

            // Same deep copy as imageCopy, kept inline for the addition set.
            val result = ArrayList<PhotoWallEntity>()
            quadruple.fourth.forEach {
                // 深拷贝集合
                val wallEntity = PhotoWallEntity(it.relativeLocation, it.scale, it.path, it.size)
                result.add(wallEntity)
            }
            additionOriginalImages.put(index, result)
        }
    }

    /**
     * 图片拷贝成原始数据，以便更新图片操作
     */
    private fun imageCopy(index: Int, imageList: List<PhotoWallEntity>) {
        val result = ArrayList<PhotoWallEntity>()
        imageList.forEach {
            // 深拷贝集合
            val wallEntity = PhotoWallEntity(it.relativeLocation, it.scale, it.path, it.size)
            result.add(wallEntity)
        }

        originalImages.put(index, result)
    }

    override fun getPath(page: Int): ArrayList<SignaturePath> {
        return getPathByType(page)
    }

    override fun getPathByType(page: Int, remarkType: Int): ArrayList<SignaturePath> {
        // An empty map is special: a new list is stored and returned under page 0 whatever page
        // was asked, so page 3 on an empty map lands at key 0.
        val paths = if (remarkType == 2) paths else additionPaths
        if (paths.isEmpty()) {
            val list = arrayListOf<SignaturePath>()
            paths[0] = list
            return list
        }
        var list = paths[page]
        if (null == list) {
            list = ArrayList()
            paths[page] = list
        }
        return list
    }

    /**
     * Returns the live map, so callers' changes write straight into this object.
     */
    override fun getAllPage(remarkType: Int): HashMap<Int, ArrayList<SignaturePath>> = if (remarkType == 2) paths else additionPaths

    fun getImageFirst(remarkType: Int = 2): ArrayList<PhotoWallEntity> = getImages(0, remarkType)

    /**
     * Works the same way as getPathByType but on images; the remarkType default of 2 selects the
     * main set.
     */
    fun getImages(page: Int, remarkType: Int = 2): ArrayList<PhotoWallEntity> {
        val images = if (remarkType == 2) images else additionImages
        if (images.isEmpty()) {
            val list = arrayListOf<PhotoWallEntity>()
            images[0] = list
            return list
        }
        var list = images[page]
        if (null == list) {
            list = ArrayList()
            images[page] = list
        }
        return list
    }


    /**
     * 图片是否有答案
     */
    fun hasPhotoAnswerImage(): Boolean {
        // Checks only the main set; addition images are ignored.
        images.forEach {
            if (it.value.isNotEmpty()) return true
        }
        return false
    }

    /**
     * 获取AnswerCacheBean
     * 返回：批注对象+答案图片
     */
    val answerCache: ArrayList<AnswerCacheBean> get() {
        // 单次生成 RemarkCacheBean
        val map = getAnswerCacheMap()
        // The map from getAnswerCacheMap already uses the union of the main keys, so every entry
        // is added here in key order.
        val result = arrayListOf<AnswerCacheBean>()

        paths.keys.union(images.keys).forEach {
            map[it]?.let { item -> result.add(item) }
        }
        return result
    }

    /**
     * 获取AnswerCacheBean的map对象
     */
    fun getAnswerCacheMap(remarkType: Int = 2): MutableMap<Int, AnswerCacheBean> {
        val paths = if (remarkType == 2) paths else additionPaths
        val images = if (remarkType == 2) images else additionImages

        val remarkMap = if (remarkType == 2) remarkMap else additionRemarkMap

        val map = mutableMapOf<Int, AnswerCacheBean>()
        // A page key in either map yields an entry, so a page with only images still gets a remark
        // built from an empty path list.
        if (paths.isEmpty() && images.isEmpty()) return map
        paths.keys.union(images.keys).forEach {
            val padWH = getPadWhByType(it, remarkType)
            var remarkCacheBean: RemarkCacheBean? = null
            try {
                // If RemarkFactory throws a RuntimeException, the trace is printed and the entry
                // keeps a null remark rather than being dropped.
                remarkCacheBean = RemarkFactory.generateRemarkLocal(padWH.padW, padWH.padH, getPathByType(it, remarkType))
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

            // Images come straight from the selected map, with an empty list for pages that have
            // paths but no images.
            val answerCacheBean = AnswerCacheBean(bean, remarkCacheBean, images[it] ?: ArrayList(), remarkMap[it])
            map[it] = answerCacheBean
        }
        return map
    }

    override fun setPadWh(page: Int, w: Int, h: Int, remarkType: Int) {
        val whMap = if (remarkType == 2) whMap else additionWhMap
        whMap[page] = PadWH(w, h)
    }


    /**
     * Throws a NullPointerException when the bean has no receivedId.
     */
    override fun getReceivedId(): String = bean.receivedId!!

    override fun getStemId(): String {
        // Prefixes the stem id with the answer-region value and a dash.
        return ContentRegion.ANSWER_REGION.value + "-" + bean.stemId
    }

    override fun getPadWHFirst(): PadWH = getPadWh(0)

    override fun getPadWHFirstByType(remarkType: Int): PadWH = getPadWhByType(0, remarkType)

    /**
     * Both constructor arguments are fixed at creation; the property is a var and can be replaced.
     */
    var auxContent = AuxContent(1, true)

    // 各页的宽高
    private var whMap = mutableMapOf<Int, PadWH>()
    private var additionWhMap = mutableMapOf<Int, PadWH>()
    /**
     * Starting sizes filled only by the init methods and read by getOffsetHeight.
     */
    private val initWHMap = mutableMapOf<Int, PadWH>()
    private val initAdditionWHMap = mutableMapOf<Int, PadWH>()

    fun getPadWh(page: Int): PadWH {
        return getPadWhByType(page)
    }

    private fun getPadWhByType(page: Int, remarkType: Int = 2): PadWH {
        val whMap = if (remarkType == 2) whMap else additionWhMap
        var padWh = whMap[page]
        if (null == padWh) {
            // A missing page is stored, not just returned, with width 0 and height 350 on E-ink or
            // 300 otherwise, so later reads see the same object.
            padWh = PadWH(0, if (MacUtil.isEink()) 350 else 300) // 无批注的题目默认高度
            whMap[page] = padWh
        }
        return padWh
    }

    /**
     * Exposes the live main size map.
     */
    fun getPadWh(): MutableMap<Int, PadWH> {
        return whMap
    }

    /**
     * When the total falls short, page 0 is read through getPadWHFirst, which inserts a default
     * entry if none exists, and its height is set to the default. Example: pages of 200 and 100 sum to 300, under 350, so the
     * result is 300 normally or 350 on E-ink.
     */
    override fun getAllHeight(): Int {
        var result = 0
        // Only main-set heights are summed; addition sizes are not counted.
        whMap.values.forEach {
            result += it.padH
        }
        // 总高度不足时取默认高度，并把第一页高度重置为默认高度
        val defaultHei = if (MacUtil.isEink()) 350 else 300
        // The threshold is 350 on every device, so on a non-E-ink device a total of 320 is still
        // replaced by 300.
        if (result < 350) {
            result = defaultHei
            getPadWHFirst().run {
                padH = defaultHei
            }
        }
        return result
    }

    val optionAnswer: String get() {
        // A judgement answer is one element of a HashSet, so with several entries the one returned
        // is not defined by insertion order.
        return if (QuestionType.getType(bean.questionType) == QuestionType.JUDGEMENT) {
            // 判断题
            if (option.isEmpty()) "" else option.first()
        } else {
            // 多选、单选
            val answer = StringBuilder()
            // Choice options are sorted, so {"C", "A"} gives "AC" whatever order they were added.
            for (i in option.sorted()) {
                answer.append(i)
            }
            answer.toString()
        }
    }

    override fun getOffsetHeight(remarkType: Int): Int {
        val whMap = if (remarkType == 2) initWHMap else initAdditionWHMap
        // Gives 0 when the init method for that set never ran or had no page 0.
        return whMap[0]?.padH ?: 0
    }


    /**
     * 判断是否有手写批注
     */
    fun hasPath(): Boolean {
        // getAllPage is called without an argument, so the interface's default picks the set.
        getAllPage().forEach {
            if (it.value.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * 笔迹是否为空（有路径，但是没有笔划）
     */
    fun isEmptyHandwriting(remarkType: Int = 2): Boolean {

        val paths1 = if (remarkType == 2) paths else additionPaths
        val images1 = if (remarkType == 2) images else additionImages

        // 解析路径后没有可显示的笔划即视为空
        val isEmptyPath = { list: ArrayList<SignaturePath>? ->
            if (list.isNullOrEmpty()) {
                true
            } else {
                // Paths are replayed through OperatePathManager, so a list whose operations leave
                // no visible stroke counts as empty.
                val manager = OperatePathManager.createPathManager(list)
                manager.setPaths(list, PadConfig.Builder().setNeedClearAction(false).build())
                manager.containerPath == null || manager.containerPath.isEmpty()
            }
        }

        // paths 是否全为空
        var pathNull = true
        // Every page is checked with no early exit; one non-empty page is enough to make pathNull
        // false.
        paths1.keys.forEach {
            if (!isEmptyPath(paths1[it])) {
                pathNull = false
            }
        }
        // images 是否全为空
        var imageNull = true
        images1.keys.forEach {
            if (!images1[it].isNullOrEmpty()) {
                imageNull = false
            }
        }
        // True only when both paths and images are empty on every page of the chosen set.
        return pathNull and imageNull
    }


    fun str2Answer(answer: String?) {
        // Options are only added, never cleared, so calling twice merges both answers.
        val type = QuestionType.getType(bean.questionType)
        // A null or empty answer leaves option unchanged.
        if (!TextUtils.isEmpty(answer)) {
            if (type == QuestionType.JUDGEMENT) {
                // 判断题
                option.add(answer!!)
            } else {
                // 多选、单选
                answer?.forEach {
                    // Each character becomes its own option, so "AB" adds "A" and "B".
                    option.add(it.toString())
                }
            }
        }


    }

    fun getStudentAnswerPathsFirst(): ArrayList<SignaturePath> {
        if (studentAnswerPaths.isEmpty()) return arrayListOf()
        return studentAnswerPaths[0]
    }


    fun getTitleInfo(): String {
        // A sub-question shows as sort, then questionIndex in parentheses, then the type name;
        // otherwise as index, space, then name. Both forms end with a space.
        return if (isSub) {
            "${bean.sort}(${questionIndex})${QuestionType.getType(bean.questionType).getName()} "
        } else {
            "${questionIndex} ${QuestionType.getType(bean.questionType).getName()} "
        }
    }

    override fun getDiscreteCacheList(): ArrayList<DiscreteCache> {
        val result = arrayListOf<DiscreteCache>()
        // Uses only the main set; each page becomes one DiscreteCache, with an empty
        // RemarkCacheBean when generation failed.
        if (paths.isEmpty() && images.isEmpty()) return result

        paths.keys.union(images.keys).forEach {
            val padWH = getPadWh(it)
            val pathList = getPath(it)
            var remarkCacheBean: RemarkCacheBean? = null
            try {
                remarkCacheBean = RemarkFactory.generateRemarkLocal(padWH.padW, padWH.padH, pathList)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            val task = DiscreteCache(remarkCacheBean ?: RemarkCacheBean(), images[it])
            result.add(task)
        }

        return result
    }

    fun setPath(page: Int, path: ArrayList<SignaturePath>) {
        // Stores the given list itself, with no copy, in the main set only.
        this.paths[page] = path
    }

    /**
     * Tag "2" selects the main remarks; any other tag selects the addition remarks. Existing keys
     * beyond the list's length are kept, not cleared.
     */
    override fun setRemarkMap(remarkList: List<String>, tag: String) {
        remarkList.forEachIndexed { index, str ->
            if (tag == "2") {
                remarkMap[index] = str
            } else {
                additionRemarkMap[index] = str
            }
        }
    }

    /**
     * 获取item 类型
     */
    override val itemType: Int get() {
         // The adapter view type is the question type's code, so all questions of one type share a
         // layout.
         return QuestionType.getType(bean.questionType).code
    }

    companion object {
        const val FIRST = 0
        const val DEFAULT_HEIGHT = 200
        const val ZERO_HEIGHT = 0

        /**
         * Static form of optionAnswer for callers that have only a type and an option set; the
         * judgement and sorting rules are the same.
         */
        fun getOptionAnswer(questionType: QuestionType, option: HashSet<String>): String {
            return if (questionType == QuestionType.JUDGEMENT) {
                // 判断题
                if (option.isEmpty()) "" else option.first()
            } else {
                // 多选、单选
                val answer = StringBuilder()
                for (i in option.sorted()) {
                    answer.append(i)
                }
                answer.toString()
            }
        }
    }

}
