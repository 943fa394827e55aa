/*
 * Builds a question's answer view model from a QuestionAnswer. It parses each page's addition note
 * into SignaturePath lists and each online answer into a thumbnail, paths and a saved size. It
 * records a per-page pad width and height, then merges several pages into a single page 0. whMap
 * is the live size table read by getPadWh, getAllHeight and the offset logic. paths is shared by
 * getPath and getAllPage and is turned back into AddtionNote objects by getAdditionCacheMap. Only
 * the QuestionAnswer constructor runs the parsing; the no-argument constructor leaves every map
 * empty.
 */
package com.galrizo.book.lib.datasource.bean

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.Content
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.api.response.Position
import com.galrizo.book.api.response.QuestionAnswer
import com.galrizo.book.api.response.Statistics
import com.galrizo.book.api.response.WrongQuestion
import com.galrizo.book.lib.cache.BookAnswerBeanListener
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.RemarkFactory
import com.galrizo.book.lib.utils.BitmapUtil
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.MacUtil
import com.zennevo.base.notepad.SignaturePath
import java.io.Serializable
import kotlin.math.max
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Acts as a list item whose view type comes from the question type, and as the cache listener
 * through which the note pad reads and writes pages and sizes.
 */
class AnswerDetail() : Serializable, MultiItemEntity, BookAnswerBeanListener {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    var wrongQuestion = WrongQuestion()
    /**
     * Maps a page index to its addition-note strokes; it is filled during parsing, grown on demand
     * by getPath and getFirstPagePath, and its keys decide which pages getAdditionCacheMap
     * serializes.
     */
    private val paths: HashMap<Int, ArrayList<SignaturePath>> = HashMap()

    //各页的壁纸宽高
    private var whMap: MutableMap<Int, PadWH> = LinkedHashMap()

    //各页合并前的壁纸宽高
    private val initWHMap: MutableMap<Int, PadWH> = LinkedHashMap()

    var questionAnswer: QuestionAnswer? = null //作答数据

    var questionType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION  //题目展示类型
    var statistic: Statistics? = null
    var questionContent: Content? = null //题目内容
    var answerImage: MutableMap<Int, ImageRaw> = LinkedHashMap() //作答缩略图对象,key是页码
    var answerPaths: MutableMap<Int, List<SignaturePath>> = LinkedHashMap() //作答内容路径，key是页码
    var answerWH: MutableMap<Int, PadWH> = LinkedHashMap() //作答保存时的宽高，Key是页码
    /**
     * Combined with hasSolution in showSolution, so clearing it hides the solution even when one
     * exists.
     */
    var canOpenAnswer = true
    var isSelfCreate = false
    var isPathChange = false

    /**
     * Returned by getOffsetHeight whenever the answer spans more than one page.
     */
    private val originOldPadMaxH = 1229 //老版本壁纸最大高度

    /**
     * The page count is the larger of the two lists, so with 1 addition note and 2 answers both
     * pages 0 and 1 are visited and page 1 gets a zero addition size.
     */
    private fun initAnswerData() {
        val maxSize = max(questionAnswer?.additionNotes?.size ?: 0, questionAnswer?.answers?.size ?: 0)

        //更新initWHMap 和 whMap的宽高
        fun updateWh(page: Int, padW: Int, padH: Int) {
            // Writes both maps so initWHMap keeps the per-page sizes after collapseWh clears
            // whMap.
            setPadWh(page, padW, padH)
            setInitPadWh(page, padW, padH)
        }

        //合并页数的 wh
        fun collapseWh() {
            // Width and summed height must be read before clear; e.g. {0:(800,300),1:(700,500)}
            // becomes {0:(800,800)}, using page 0's width only.
            if (whMap.size > 1) {
                val firstWH = getPadWHFirst()
                val allHeight = getAllHeight()
                whMap.clear()
                setPadWh(0, firstWH.padW, allHeight)
            }
        }

        //解析附加笔记
        val additionPadWH = { page: Int ->
            if (page >= (questionAnswer?.additionNotes?.size ?: 0)) {
                // A zero size lets the other source win the later maxOf comparison.
                PadWH(0, 0)
            } else {
                val addtionNoteBean = questionAnswer?.additionNotes?.get(page)
                val localCache = DataConvertUtils.getNoteContent(addtionNoteBean?.contentValue)
                val additionDetail = RemarkFactory.generateRemarkCache(localCache)

                //加入新集合
                paths[page] = ArrayList(additionDetail.third)
                // The triple's first and second values are used as width and height, and the third
                // supplies the strokes.
                PadWH(additionDetail.first, additionDetail.second)
            }
        }

        //在线作答图片和作答宽高
        val answerOnLineWH = { page: Int ->
            if (page >= (questionAnswer?.answers?.size ?: 0)) {
                PadWH(0, 0)
            } else {
                val answer = questionAnswer?.answers?.get(page)
                //在线作答缩略图
                if (!answer?.noteInfo?.images.isNullOrEmpty()) {
                    // Only the first image serves as the thumbnail and one with an empty url is
                    // skipped, so answerImage can have fewer pages than answerPaths.
                    val image = answer?.noteInfo?.images?.get(0)
                    if (image != null && image.url.isNotEmpty())
                        answerImage[page] = image
                }

                //在线作答路径
                val content = answer?.noteInfo?.content
                val addtionNoteBean = DataConvertUtils.getNoteContent(content)
                val answerW = addtionNoteBean?.containerRect?.width ?: 0
                val answerH = addtionNoteBean?.containerRect?.height ?: 0
                val padWH = PadWH(answerW, answerH)
                // Paths and size are stored only when the note content parses; otherwise the page
                // still contributes a 0x0 size.
                if (addtionNoteBean != null) {
                    answerPaths[page] = addtionNoteBean.content
                    answerWH[page] = padWH
                }
                padWH
            }
        }

        for (page in 0 until maxSize) {
            val padWH = additionPadWH(page)
            val answerWH = answerOnLineWH(page)
            //墨水屏上宽度超过865时等比缩放
            if (MacUtil.isEink()) {
                // Scales in place keeping the aspect ratio, e.g. 1730x1000 becomes 865x500.
                if (answerWH.padW > 865) {
                    answerWH.padH = (865 * 1.0f / answerWH.padW * answerWH.padH).toInt()
                    answerWH.padW = 865
                    logger.info("eink作答，answerWH等比缩放作答图片:w ${answerWH.padW},h:${answerWH.padH}")
                }
                if (padWH.padW > 865) {
                    padWH.padH = (865 * 1.0f / padWH.padW * padWH.padH).toInt()
                    padWH.padW = 865
                    logger.info("eink作答，additionWH等比缩放作答图片:w ${padWH.padW},h:${padWH.padH}")
                }
            }

            // Each page takes the larger width and the larger height of the two sources
            // independently.
            updateWh(
                page,
                maxOf(padWH.padW, answerWH.padW),
                maxOf(padWH.padH, answerWH.padH)
            )
        }
        collapseWh()
    }

    fun answerIsNullOrEmpty(): Boolean {
        return answerPaths.isEmpty() && answerImage.isEmpty()
    }

    fun answerIsMulti(): Boolean {
        return answerPaths.size > 1
    }

    fun answerImageIsIncomplete(): Boolean {
        return answerImage.size < answerPaths.size
    }

    fun hasImageAndPathIsEmpty(): Boolean {
        return answerPaths.isEmpty() && answerImage.isNotEmpty()
    }

    /**
     * Builds one local file name per answer page from getUUId, e.g. page 1 maps to
     * "<uuid>_answer_1.webp".
     */
    fun getLocationAnswerImagePaths(context: Context): Map<Int, String> {
        val map = LinkedHashMap<Int, String>()
        answerPaths.iterator().forEach { (page, _) ->
            map[page] =
                BitmapUtil.getBitmapUrlFromName(context, "${getUUId()}_answer_${page}.webp")
        }
        return map
    }

    /**
     * Yields four names in the order raw_0, _0, raw_1, _1.
     */
    fun getOldDataLocalImagePaths(context: Context): ArrayList<String> {
        val arrayList = ArrayList<String>()
        for (page in 0 until 2) {
            arrayList.add(
                BitmapUtil.getBitmapUrlFromName(
                    context,
                    "${getUUId()}_raw_$page.jpg"
                )
            )
            arrayList.add(BitmapUtil.getBitmapUrlFromName(context, "${getUUId()}_$page.jpg"))
        }
        return arrayList
    }

    /**
     * Ignores remarkType and returns the live map, so callers' edits change this object's strokes.
     */
    override fun getAllPage(remarkType: Int): HashMap<Int, java.util.ArrayList<SignaturePath>> {
        return paths
    }

    /**
     * On an empty map this creates an empty page 0 before returning it.
     */
    fun getFirstPagePath(): ArrayList<SignaturePath> {
        if (paths.isEmpty()) {
            paths[0] = arrayListOf()
        }
        logger.info("笔记长度${paths[0]?.size}")
        return paths[0]!!
    }

    override fun setPadWh(page: Int, w: Int, h: Int, remarkType: Int) {
        whMap[page] = PadWH(w, h)
    }

    override fun getPadWHFirst(): PadWH = getPadWh(0)

    override fun getPadWHFirstByType(remarkType: Int): PadWH = getPadWHFirst()


    /**
     * A missing page is inserted with width 0 and height 350 on e-ink or 300 otherwise, so merely
     * reading a page can add to whMap and change getAllHeight.
     */
    fun getPadWh(page: Int): PadWH {
        var padWH = whMap[page]
        if (padWH == null) {
            val padH = if (MacUtil.isEink()) 350 else 300
            padWH = PadWH(0, padH)
            whMap[page] = padWH
        }
        return padWH
    }

    val padWh: Map<Int, PadWH> get() = whMap

    /**
     * After collapseWh has merged the pages, this equals page 0's height.
     */
    override fun getAllHeight(): Int = whMap.values.sumOf { it.padH }

    /**
     * Fills only zero fields, with the given width and a height of 300; the object is the one held
     * in whMap, so the change persists.
     */
    fun getFirstWHAndroid(padW: Int): PadWH {
        val padWH = getPadWh(0)
        if (padWH.padW == 0) {
            padWH.padW = padW
        }
        if (padWH.padH == 0) {
            padWH.padH = 300
        }
        return padWH
    }

    /**
     * Updates an existing entry in place rather than replacing it.
     */
    private fun setInitPadWh(page: Int, w: Int, h: Int) {
        var padWH = initWHMap[page]
        if (padWH == null) {
            padWH = PadWH(w, h)
            initWHMap[page] = padWH
        } else {
            padWH.padW = w
            padWH.padH = h
        }
    }

    /**
     * With no pages stored, any requested page yields a new list under key 0, e.g. getPath(2)
     * creates page 0, not page 2; otherwise a missing page gets an empty list.
     */
    override fun getPath(page: Int): ArrayList<SignaturePath> {
        if (paths.isEmpty()) {
            val arrayList = arrayListOf<SignaturePath>()
            paths[0] = arrayList
            return arrayList
        }
        var path = paths[page]
        if (path == null) {
            path = arrayListOf()
            paths[page] = path
        }
        return path
    }

    override fun getPathByType(
        page: Int,
        remarkType: Int
    ): ArrayList<SignaturePath> = getPath(page)

    override val itemType: Int get() = getQuestionType_2().code

    /**
     * A null content or question type falls back to the type for "UNKNOWN".
     */
    fun getQuestionType_2(): BookQuestionType =
        BookQuestionType.getType(questionContent?.questionType ?: "UNKNOWN")


    /**
     * Null parts appear as the text "null" in this key, which also names the cached image files.
     */
    fun getUUId(): String =
        "${wrongQuestion.userId}_${questionType.typeName}_${questionContent?.id}_${questionAnswer?.businessId}"

    /**
     * Follows the key order of paths, skipping pages that have no entry in the map.
     */
    val additionCache: ArrayList<AddtionNote> get() {
        val map = getAdditionCacheMap()
        val newValue = arrayListOf<AddtionNote>()
        this.paths.keys.forEach {
            map[it]?.run {
                newValue.add(this)
            }
        }
        return newValue
    }

    fun getAdditionCacheMap(): Map<Int, AddtionNote> {
        val map = mutableMapOf<Int, AddtionNote>()
        if (paths.isEmpty()) {
            return map
        }
        this.paths.keys.forEach {
            // Calling getPadWh here inserts a default size for any stroke page without one.
            val padWh = this.getPadWh(it)
            val addPaths = this.getPath(it)
            val localCache =
                try {
                    // A RuntimeException leaves localCache null; a null serialization result is
                    // then stored as an empty string.
                    RemarkFactory.generateNoteLocal(padWh.padW, padWh.padH, addPaths)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    null
                }
            val addtionNote = AddtionNote()
            addtionNote.contentType = "HANDWRITING_URL"
            addtionNote.hasContent = true
            addtionNote.order = 0
            val position = Position()
            position.region = ContentRegion.ANSWER_REGION.name
            addtionNote.position = position
            addtionNote.contentValue = GsonUtils.toGsonString(localCache) ?: ""

            map[it] = addtionNote
        }
        return map
    }

    override fun getOffsetHeight(remarkType: Int): Int {
        // A multi-page answer uses the fixed old maximum; otherwise it uses page 0's saved answer
        // height, or 0 when absent.
        return if (answerPaths.size > 1)
            originOldPadMaxH
        else
            answerWH[0]?.padH ?: 0
    }

    fun hasSolution(): Boolean {
        // Inside run, answerImage refers to the Content's member rather than this class's map;
        // comprehensive questions need a png with a non-empty url.
        return if (getQuestionType_2().isComprehensive()) {
            questionContent?.run {
                answerImage.png.any { it.url.isNotEmpty() }
            } ?: false
        } else {
            val size = questionContent?.answerImage?.png?.size ?: 0
            // Other types qualify with any png or any objective answer text.
            size > 0 || (questionContent?.objectiveAnswerTexts?.size ?: 0) > 0
        }
    }

    /**
     * The non-short-circuit and still evaluates hasSolution when canOpenAnswer is false.
     */
    fun showSolution(): Boolean = hasSolution() and canOpenAnswer

    /**
     * Sets questionAnswer first because initAnswerData reads it.
     */
    constructor(answer: QuestionAnswer) : this() {
        questionAnswer = answer
        initAnswerData()
    }

}
