/*
 * Holds a question stem's handwriting per page in two parallel sets of maps: stem strokes and
 * sizes when remarkType is 2, and addition strokes and sizes for any other value. Loaders key
 * pages by list position, and getters create missing pages on demand. Pages whose pad width and
 * height are both positive are turned into remark caches through RemarkFactory; other pages are
 * logged and skipped. A wrapper is built either from a BookQuestionBean or from a StemDTOWrapper,
 * and that choice decides where order and the stem id come from.
 */
package com.galrizo.book.lib.cache

import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.RemarkFactory
import com.galrizo.book.lib.datasource.bean.BookQuestionBean
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.discrete.DiscreteAsyncListener
import com.galrizo.book.lib.enums.SubmitStatueEnum
import com.galrizo.book.lib.utils.GsonUtils
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OperatePathManager
import java.io.Serializable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * description: 题目手写笔迹包装
 */

class BookQuestionBeadWrapper(
    val stemNumber: Int,
    val stemIndex: Int,
    val submitStatue: SubmitStatueEnum? = null // 提交状态
) : Serializable,
    DiscreteAsyncListener {


    var pathIsModify = false      // 题干手写笔迹是否有修改，true-是

    var additionPathIsModify = false   // 附加手写笔迹是否有修改，true-是

    var reviewPath: ImageItem? = null

    private val logger: Logger =
        LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_stem")

    /**
     * 是否是N拍
     */
    var isStemDTO = false

    //N拍识别结果
    var stemDTOBean: StemDTOWrapper? = null

    // 题干类型
    var stemDTOQuestionType = ""

    var receiveId: String? = null

    //题目信息
    var questionBean: BookQuestionBean? = null

    // 手写笔迹 key:page(页码) value:paths（手写笔迹信息）
    private val paths = hashMapOf<Int, ArrayList<SignaturePath>>()

    // key:page(页码) value:手写板的宽和高
    private val whs = hashMapOf<Int, PadWH>()

    /**
     * Addition counterparts of paths and whs, chosen whenever remarkType is not 2.
     */
    private val additionPaths = hashMapOf<Int, ArrayList<SignaturePath>>()
    private val additionWhs = hashMapOf<Int, PadWH>()

    var questionIndex = 1

    // 笔记内容 key:序号
    val remarkMap = hashMapOf<Int, String>()

    constructor(
        receivedId: String,
        stemNumber: Int,
        stemIndex: Int,
        questionBean: BookQuestionBean,
        submitStatueEnum: SubmitStatueEnum? = null  // 提交状态
    ) : this(stemNumber, stemIndex, submitStatueEnum) {
        this.receiveId = receivedId
        this.questionBean = questionBean
    }

    /**
     * Fixes stemNumber 1 and stemIndex 0 and sets isStemDTO, so order and getStemId read stem.sort
     * instead of questionBean.
     */
    constructor(
        receivedId: String,
        stemDTO: StemDTOWrapper,
        submitStatueEnum: SubmitStatueEnum? = null  // 提交状态
    ) : this(
        1, 0, submitStatueEnum
    ) {
        this.receiveId = receivedId
        this.stemDTOBean = stemDTO
        this.isStemDTO = true
    }

    companion object {
        val FIRST_PAGE = 0
    }

    /** 填充手写笔迹信息和手写板信息 */
    fun initAnswerInfo(answer: ArrayList<Triple<Int, Int, List<SignaturePath>>>) {
        // The list index becomes the page key, and first and second are width and height; strokes
        // are copied into a new list.
        answer.forEachIndexed { index, triple ->
            setWh(index, triple.first, triple.second, 2)
            paths[index] = arrayListOf<SignaturePath>().apply {
                addAll(triple.third)
            }
        }
    }

    /** 填充页码，手写板宽和高，手写笔迹信息 */
    fun initAdditionInfo(additionInfos: List<Triple<Int, Int, List<SignaturePath>>>) {
        additionInfos.forEachIndexed { index, triple ->
            setWh(index, triple.first, triple.second, 1)
            additionPaths[index] = arrayListOf<SignaturePath>().apply {
                addAll(triple.third)
            }
        }
    }

    fun setStemPathList(additionStemNotes: List<AddtionNote> = arrayListOf()) {
        // A blank or literal "null" contentValue yields an empty NoteContent, which leaves that
        // page as it was; a null parse result throws through !!.
        additionStemNotes.forEachIndexed { index, _ ->
            val noteContent = if (
                additionStemNotes[index].contentValue.isNotEmpty() &&
                additionStemNotes[index].contentValue != "null"
            ) {
                GsonUtils.toBean(
                    additionStemNotes[index].contentValue, NoteContent::class.java
                )!!
            } else {
                NoteContent()
            }
            if (noteContent.content?.isNotEmpty() == true) {
                paths[index] = noteContent.content
            }
        }
    }

    val order: String get() {
        // For example, a stem DTO with sort 3 gives "3", and a missing source gives "0".
        return (if (isStemDTO) stemDTOBean?.stem?.sort else questionBean?.order)?.toString() ?: "0"
    }

    fun getFirstPath(remarkType: Int = 2): ArrayList<SignaturePath> {
        return getPath(FIRST_PAGE, remarkType)
    }

    /**
     * @param remarkType 默认是2 代表当前是题干手写笔
     */
    fun getPath(page: Int, remarkType: Int = 2): ArrayList<SignaturePath> {
        val pathsIns = if (remarkType == 2) paths else additionPaths
        // A missing page gets an empty list that is stored first, so strokes added to the returned
        // list persist.
        return pathsIns[page] ?: arrayListOf<SignaturePath>().apply { pathsIns[page] = this }
    }

    fun setPath(page: Int, path: ArrayList<SignaturePath>) {
        paths[page] = path
    }

    /**
     * The JvmName keeps this getter's JVM signature apart from getRemarkCache().
     */
    val remarkCache: Map<Int, RemarkCacheBean>?
        @JvmName("remarkCacheOfAnswer") get() = getRemarkCache()

    fun getRemarkCache(): Map<Int, RemarkCacheBean>? {
        return getRemarkCache(2)
    }

    fun getRemarkCache(remarkType: Int): Map<Int, RemarkCacheBean>? {
        val pathsIns = if (remarkType == 2) paths else additionPaths
        val whsIns = if (remarkType == 2) whs else additionWhs
        // No pages gives null, but if every page is skipped the result is an empty map.
        if (pathsIns.isEmpty()) {
            return null
        }
        val map = hashMapOf<Int, RemarkCacheBean>()
        pathsIns.forEach { (key, value) ->
            val pw = whsIns[key]
            // Elvis binds tighter than >, so a missing size counts as 0; padW 800 with padH 0 is
            // logged and skipped.
            if (pw?.padW ?: 0 > 0 && pw?.padH ?: 0 > 0) {
                logger.info("保存题干笔迹，pageIndex: $key padW: ${pw?.padW}, padH: ${pw?.padH}, size: ${value.size}")
                // A null result from generateRemarkLocal leaves that page out of the map.
                RemarkFactory.generateRemarkLocal(pw?.padW!!, pw.padH, value)?.let { map[key] = it }
            } else {
                logger.error("题干手写板宽高异常，$pw")
            }
        }
        return map
    }

    fun setWh(page: Int = FIRST_PAGE, w: Int, h: Int, remarkType: Int = 2) {
        val whsIns = if (remarkType == 2) whs else additionWhs
        // An existing PadWH is updated in place, so objects already returned by getWh see the new
        // size.
        val size = whsIns[page] ?: PadWH(w, h).apply { whsIns[page] = this }
        size.padW = w
        size.padH = h
    }

    fun getWh(page: Int): PadWH {
        // Reads stem sizes only; an absent page is stored as 0 by 0, which the cache builders
        // treat as invalid.
        return whs[page] ?: PadWH(0, 0).apply { whs[page] = this }
    }

    fun pathIsEmpty(): Boolean {
        // A page counts as empty when its list is null or empty, or when the path manager built
        // from it has no containerPath.
        val isSingleEmpty = { path: ArrayList<SignaturePath>? ->
            path.isNullOrEmpty() || OperatePathManager.createPathManager(path)
                .apply { setPaths(path, PadConfig.Builder().setNeedClearAction(false).build()) }.let {
                    it.containerPath == null || it.containerPath.isEmpty()
                }
        }
        // Checks stem pages only; with no pages at all it returns true.
        return paths.keys.all { key ->
            isSingleEmpty(paths[key])
        }
    }

    override fun getReceivedId(): String {
        // Throws when receiveId was never set, as with the primary constructor.
        return receiveId!!
    }

    override fun getStemId(): String {
        // Every call discards the remarks stored by setRemarkMap.
        remarkMap.clear()
        return "${ContentRegion.STEM_REGION.value}-${if (isStemDTO) stemDTOBean?.stem?.sort else questionBean?.stemId}"
    }

    /**
     * Unlike getRemarkCache, this returns an empty list rather than null and also adds entries
     * whose remark is null.
     */
    override fun getDiscreteCacheList(): ArrayList<DiscreteCache> {
        val list = arrayListOf<DiscreteCache>()
        if (paths.isEmpty()) {
            return list
        }
        paths.forEach { (key, value) ->
            val pw = whs[key]
            if (pw?.padW ?: 0 > 0 && pw?.padH ?: 0 > 0) {
                list.add(
                    DiscreteCache(
                        RemarkFactory.generateRemarkLocal(pw!!.padW, pw.padH, value)
                    )
                )
            } else {
                logger.error("题干手写板宽高异常，$pw")
            }
        }
        return list
    }

    override fun setRemarkMap(remarkList: List<String>, tag: String){
        // Remarks are keyed by list position, and keys past the new list's end keep their old
        // values.
        remarkList.forEachIndexed { index, s ->
            remarkMap[index] = s
        }
    }

    val questionType: String
        /**
         * The JvmName keeps this getter apart from getQuestionType() on the JVM.
         */
        @JvmName("questionTypeValue") get() = getQuestionType()

    fun getQuestionType(): String = questionBean?.questionType?:""
    fun getQuestionId(): String = questionBean?.questionId?:""


    /**
     * Pairs the stem image with an optional answer image.
     */
    class StemDTOWrapper(
        /**
         * 题干信息
         */
        val stem: ImageItem,
        val answer: ImageItem?
    ) : Serializable

}
