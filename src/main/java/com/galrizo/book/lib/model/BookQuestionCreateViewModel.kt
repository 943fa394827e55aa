/*
 * Backs the screen for adding a wrong question by hand. It publishes the selectable question types
 * and a flattened knowledge-point tree, and assembles a QuestionCreateVo from the screen's
 * selections. It then validates that object and uploads the stem images before saving. The
 * expected order is mergeQuestionVo, then canSupply, then doSaveCusQuestion. Results reach the
 * view through the SingleLiveEvent fields and the inherited message2LiveData and finishLiveData.
 */
package com.galrizo.book.lib.model

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.QuestionCreateVo
import com.galrizo.book.api.request.QuestionItem
import com.galrizo.book.api.request.QuestionStemImg
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.Knowledges
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.PicTakeBean
import com.galrizo.book.lib.datasource.bean.QsCreateCompreBean
import com.galrizo.book.lib.datasource.bean.QsCreateMultiBean
import com.galrizo.book.lib.datasource.bean.QsCreateTypeBean
import com.galrizo.book.lib.datasource.net.BookQsCreateNetSourceImpl
import com.galrizo.book.lib.datasource.net.NoteLableNetSource
import com.galrizo.book.lib.datasource.net.NoteLableNetSourceImpl
import com.galrizo.book.lib.upload.IUploadManager
import com.galrizo.book.lib.upload.UploadManager
import com.galrizo.book.lib.utils.BitmapUtil
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.functions.Consumer

import org.slf4j.LoggerFactory

/**
 * @des   :  错题补录界面model
 */
class BookQuestionCreateViewModel constructor(application: Application, private val mSchedulerProvider: BaseSchedulerProvider) : BaseViewModel(application) {

    /**
     * Logs the uploaded image paths and the names of saved handwritten stem files.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getLogName())

    /**
     * Both network sources are created here directly rather than passed in, so every view-model
     * instance has its own.
     */
    private val mNoteLableNetSource: NoteLableNetSource = NoteLableNetSourceImpl()
    private val mBookQsCreateNetSource: BookQsCreateNetSourceImpl = BookQsCreateNetSourceImpl()


    /**
     * Used only by doSaveCusQuestion to upload the local stem images before the save request.
     */
    private val uploadManager: IUploadManager = UploadManager()


    /**
     * Filled by buildParentQuestionList with the seven top-level types in display order.
     */
    val parentTypeList: SingleLiveEvent<MutableList<QsCreateTypeBean>> = SingleLiveEvent()


    /**
     * 知识点列表
     */
    val lableTreeList: SingleLiveEvent<List<BaseKnowledgeTreeBean>> = SingleLiveEvent()


    /**
     * 补录错题结果
     */
    val supplyResult: SingleLiveEvent<Boolean> = SingleLiveEvent()


    /**
     * 创建题目父一级类型
     */
    fun buildParentQuestionList() {
        // The order of the adds below is the order the types are offered in. UNKNOWN is not among
        // them.
        val qsCreateTypeBeans: MutableList<QsCreateTypeBean> = mutableListOf()
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.SINGLE_CHOICE))
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.MULTIPLE_CHOICE))
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.JUDGEMENT))
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.COMPLETION))
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.INDEFINITE_CHOICE))
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.FREE_RESPONSE))
        qsCreateTypeBeans.add(QsCreateTypeBean(BookQuestionType.COMPREHENSIVE))

        parentTypeList.value = qsCreateTypeBeans
    }


    /**
     * 获取知识点树
     */
    @SuppressLint("CheckResult")
    fun sycnLableTreeList(lifeProvider: LifecycleProvider<ActivityEvent>, studySectionCode: String, subjectCode: String) {
        // The request runs on the io scheduler and delivers on the ui scheduler. It is disposed at
        // ActivityEvent.DESTROY, so no result is posted after the activity is destroyed.
        mNoteLableNetSource.getNoteLableTreeList(studySectionCode, subjectCode).subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui()).compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(Consumer { knowledgeTreeBeans ->
                // 解析直接原始数据
                knowledgeTreeBeans ?: return@Consumer
                // A null response is ignored above. Otherwise the nested tree is flattened
                // depth-first before it is published.
                lableTreeList.value = convertRawLable2LableList(knowledgeTreeBeans)
            }, Consumer {
                val netException: NetException = it as NetException
                // UNAUTHORIZED shows nothing here, error code 10000 shows the poor-network
                // message, and any other code shows the generic retry message.
                when (netException.errorCode) {
                    HttpStatus.UNAUTHORIZED.value() -> {

                    }
                    10000 -> {
                        message2LiveData.value = Pair(false, "网络不给力")
                    }
                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
    }


    /**
     * Records a data point for the stem input method, uploads the stem images, then saves the
     * question. Only stemPicType 1 (handwritten) and 2 (photo) record a data point, and the
     * default is 1. Any other value, null included, skips the data point but still uploads and
     * saves.
     */
    @SuppressLint("CheckResult")
    fun doSaveCusQuestion(lifeProvider: LifecycleProvider<ActivityEvent>, questionCreateVo: QuestionCreateVo, stemPicType: Int? = 1) {

        when (stemPicType) {
            1 -> {
                // 手写上传，墨水屏设备上报3，其他设备上报2
                AliyunDataLogConfig.dataBuriedPoint("Input_by_write", if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID)
            }
            2 -> {
                // 拍照上传
                AliyunDataLogConfig.dataBuriedPoint("Input_by_picture", if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID)
            }
        }

        // The token and authorization come from the configured user source. The !! throws at once
        // if that source is null. The upload list is the localImgUrl set by mergeQuestionVo.
        uploadManager.uploadLocalFiles(SchoolBook.getApplication(), SchoolBook.getConfig().uerLocalSource!!.appToken,
            SchoolBook.getConfig().uerLocalSource!!.authorization,
            questionCreateVo.questionItem.localImgUrl).compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .map {
                val stemImage = QuestionStemImg()
                val baseImgList: MutableList<BaseImg> = mutableListOf()
                // The outer loop follows the local path order, so stem images keep their original
                // order. For example, local paths [a, b] with upload results tagged [b, a] produce
                // the entries for a then b. A path whose result is missing gets no entry.
                for (localUrl in questionCreateVo.questionItem.localImgUrl) {
                    it.forEach { item ->
                        if (localUrl == item.tag) {
                            // 获取图片宽高
                            val bitmap = BitmapFactory.decodeFile(localUrl)
                            val baseItg = BaseImg()
                            // A result with no accessUrl is stored with an empty url, not skipped.
                            baseItg.url = item.accessUrl ?: ""
                            // Width and height come from decoding the local file the image was
                            // uploaded from.
                            baseItg.width = bitmap.width
                            baseItg.height = bitmap.height
                            baseImgList.add(baseItg)
                            logger.info("上传图片成功，本地路径：$localUrl,网络路径：${item.accessUrl}")
                        }
                    }
                }
                stemImage.png = baseImgList
                stemImage
            }.flatMap {
                // Mutates the caller's QuestionCreateVo, so the object keeps the network stem
                // image after the call.
                questionCreateVo.questionItem.stemImage = it
                mBookQsCreateNetSource.saveSelfCreateQuestion(questionCreateVo).subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
            }.subscribe(Consumer {
                // Success sets supplyResult, shows the saved message, then asks the screen to
                // finish.
                supplyResult.value = true
                message2LiveData.value = Pair(true, "保存错题成功")
                finishLiveData.value = true
            }, Consumer {
                supplyResult.value = false
                // A safe cast is used here, so an error that is not a NetException has a null code
                // and falls to the generic retry message.
                val netException: NetException? = it as? NetException
                when (netException?.errorCode) {
                    HttpStatus.UNAUTHORIZED.value() -> {

                    }
                    10000 -> {
                        message2LiveData.value = Pair(false, "网络不给力")
                    }
                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
    }


    /**
     * 可以补录错题，题干可以为空
     */
    fun mergeQuestionVo(context: Context, knowledges: MutableList<Knowledges>?, labelList: MutableList<LabelResponse>?, subjectCode: String, typeParentBean: QsCreateMultiBean?, childTypeBean: MutableList<QsCreateCompreBean>?, stemPicType: Int, handDrawStem: Map<Int, Bitmap>?, picList: MutableList<PicTakeBean>?): QuestionCreateVo {
        // Builds the request from the screen state without any network call. Missing or empty
        // inputs give empty lists or strings, which canSupply later rejects.
        val questionCreateVo = QuestionCreateVo()
        // Knowledge points and labels without an id are skipped, not sent as empty strings.
        val knowledgeList: MutableList<String> = mutableListOf()
        knowledges?.forEach {
            if (!TextUtils.isEmpty(it.guid)) {
                knowledgeList.add(it.guid)
            }
        }

        val labels: MutableList<String> = mutableListOf()
        labelList?.forEach {
            if (!TextUtils.isEmpty(it.id)) {
                labels.add(it.id)
            }
        }


        val questionItem = QuestionItem()
        val objectiveAnswer = StringBuilder()
        val objectiveOption = StringBuilder()
        // 设置选择题选项
        typeParentBean?.optionValue?.forEachIndexed { _, qsCreateAnswerBean ->
            if (qsCreateAnswerBean.isCheck) {
                objectiveAnswer.append("${qsCreateAnswerBean.answerName},")
            }
            if (qsCreateAnswerBean.answerName == "+" || qsCreateAnswerBean.answerName == "-") {
                // 不是真正选项，只用于增加，减少界面展示
            } else {
                objectiveOption.append("${qsCreateAnswerBean.answerName},")
            }
        }
        // Trailing commas are removed. For example, options A, B, C, D and +, with A and C
        // checked, give answer "A,C" and options "A,B,C,D".
        if (objectiveAnswer.endsWith(",")) {
            objectiveAnswer.deleteCharAt(objectiveAnswer.length - 1)
        }
        if (objectiveOption.endsWith(",")) {
            objectiveOption.deleteCharAt(objectiveOption.length - 1)
        }
        questionItem.objectiveAnswer = objectiveAnswer.toString()
        questionItem.objectiveOption = objectiveOption.toString()


        // With no parent type selected the type is an empty string, which canSupply reports as no
        // type chosen.
        questionItem.questionType = typeParentBean?.qsType?.name ?: ""

        // Sub-questions are filled only for COMPREHENSIVE. Other types leave subQuestionList
        // untouched.
        if (questionItem.questionType == BookQuestionType.COMPREHENSIVE.name) {
            // 设置综合题小问
            questionItem.subQuestionList = convertChildType(childTypeBean)
        }

        val takePictures: MutableList<String> = mutableListOf()
        // 设置题干
        when (stemPicType) {
            // Each handwritten bitmap is written as local_stem_img_<key>.jpg, so equal keys reuse
            // the same file name. A failed save is dropped from the list silently.
            1 -> {
                // 手写题干,将手写bitmap转换成File
                handDrawStem?.forEach {
                    val picName = "local_stem_img_${it.key}.jpg"
                    val result = BitmapUtil.saveBitmap2Local(context, it.value, picName, false)
                    if (result) {
                        logger.info("本地图片名称$picName")
                        val url = BitmapUtil.getBitmapUrlFromName(context, picName)
                        takePictures.add(url)
                    }
                }
            }
            // Photo entries with an empty path are skipped. Any stemPicType other than 1 or 2
            // leaves the image list empty.
            2 -> {
                // 拍照题干
                picList?.forEach {
                    if (!TextUtils.isEmpty(it.path)) {
                        takePictures.add(it.path)
                    }
                }
            }
        }

        // An empty list here makes canSupply fail with the stem message.
        questionItem.localImgUrl = takePictures

        questionCreateVo.knowledgeList = knowledgeList
        questionCreateVo.labelList = labels
        questionCreateVo.subjectCode = subjectCode
        questionCreateVo.questionItem = questionItem
        // The user id is read from SchoolBook at build time, not at save time.
        questionCreateVo.userId = SchoolBook.getUserInfo().loginUserId
        return questionCreateVo
    }


    /**
     * 将综合题小题转换成数据格式，需要将子题目答案也上传
     */
    private fun convertChildType(childBean: MutableList<QsCreateCompreBean>?): MutableList<QuestionItem> {
        // Picks one answer bean per sub-question. It is the first answerBean of the last checked
        // type. If no type with answers is checked, a new default QsCreateMultiBean is used.
        val multiBeans: MutableList<QsCreateMultiBean> = mutableListOf()
        childBean?.forEach {
            var qsCreateMultiBean = QsCreateMultiBean()
            it.typeList?.forEach { typeBean ->
                if (typeBean.isCheck) {
                    typeBean.answerBean?.let {
                        if (it.isNotEmpty()) {
                            qsCreateMultiBean = it[0]
                        }
                    }
                }
            }
            // Sub-questions of any type other than TYPE_NORMAL are left out of the result
            // entirely.
            if (it.type == QsCreateCompreBean.TYPE_NORMAL) {
                // 只有普通类型的需要关注答案
                multiBeans.add(qsCreateMultiBean)
            }
        }

        val questionItems: MutableList<QuestionItem> = mutableListOf()
        // Answer and option strings are joined exactly as for the parent question, excluding "+"
        // and "-" from the option list.
        multiBeans.forEach {
            val item = QuestionItem()
            val answerOption = StringBuilder()
            val answerContent = StringBuilder()
            // 设置选择题选项
            it.optionValue.forEachIndexed { _, qsCreateAnswerBean ->
                if (qsCreateAnswerBean.isCheck) {
                    answerOption.append("${qsCreateAnswerBean.answerName},")
                }
                if (qsCreateAnswerBean.answerName == "+" || qsCreateAnswerBean.answerName == "-") {
                    // 不是真正选项，只用于增加，减少界面展示
                } else {
                    answerContent.append("${qsCreateAnswerBean.answerName},")
                }
            }
            if (answerOption.endsWith(",")) {
                answerOption.deleteCharAt(answerOption.length - 1)
            }
            if (answerContent.endsWith(",")) {
                answerContent.deleteCharAt(answerContent.length - 1)
            }
            item.objectiveAnswer = answerOption.toString()
            item.objectiveOption = answerContent.toString()
            // A sub-question left as a default bean keeps whatever qsType that bean starts with.
            // canSupply rejects it if that is UNKNOWN.
            item.questionType = it.qsType.name
            questionItems.add(item)
        }
        return questionItems
    }


    /**
     * 将原始知识点，标签数据递归解析成列表数据
     */
    private fun convertRawLable2LableList(rawList: List<BaseKnowledgeTreeBean>): List<BaseKnowledgeTreeBean> {
        // Pre-order depth-first flattening. A root R with children C1 (child G) and C2 gives [R,
        // C1, G, C2]. Copies keep hasChild but carry no child list.
        val list: MutableList<BaseKnowledgeTreeBean> = mutableListOf()
        rawList.forEach {
            val item = BaseKnowledgeTreeBean()
            item.parentId = it.parentId
            item.guid = it.guid
            item.name = it.name
            item.level = it.level
            item.hasChild = it.hasChild()
            list.add(item)
            if (it.hasChild()) {
                list.addAll(convertRawLable2LableList(it.childList))
            }
        }
        return list
    }


    /**
     * Runs the checks in a fixed order and returns the first failing message. The checks are type
     * chosen, objective answer, multiple-choice count, comprehensive sub-questions, then stem
     * images. Pair(true, "") means the question can be saved.
     */
    fun canSupply(questionCreateVo: QuestionCreateVo):Pair<Boolean,String>{
        if (TextUtils.isEmpty(questionCreateVo.questionItem.questionType)||questionCreateVo.questionItem.questionType==BookQuestionType.UNKNOWN.name){
            return Pair(false,"请选择错题题型")
        }

        // Maps the stored type name back to its BookQuestionType to read isObjective.
        val parentType=BookQuestionType.getType(questionCreateVo.questionItem.questionType)

        if(parentType.isObjective){
            if(TextUtils.isEmpty(questionCreateVo.questionItem.objectiveAnswer)){
                return Pair(false,"请设置客观题答案")
            }
        }

        // The check counts characters of the comma-joined answer. "A" has length 1 and fails,
        // while "A,B" has length 3 and passes.
        if (questionCreateVo.questionItem.questionType == BookQuestionType.MULTIPLE_CHOICE.name) {
            // 多选题
            if (questionCreateVo.questionItem.objectiveAnswer.length < 2) {
                return Pair(false,"多选题必须选择两个及以上选项")
            }
        }
        val currentType=BookQuestionType.getType(questionCreateVo.questionItem.questionType)

        if (currentType==BookQuestionType.COMPREHENSIVE){
            val subQuestion = questionCreateVo.questionItem.subQuestionList
            if(subQuestion.isNullOrEmpty()){
                // 没有小问题型，不能提交
                return Pair(false,"请选择综合题小题题型")
            }else{
                // 小问中不能有空题型
                subQuestion.forEach {
                    if(it.questionType== BookQuestionType.UNKNOWN.name){
                        return Pair(false,"请选择综合题小题题型")
                    }
                }

                subQuestion.forEach {
                    val subType=BookQuestionType.getType(it.questionType)
                    if(subType.isObjective){
                        if(TextUtils.isEmpty(it.objectiveAnswer)){
                            return Pair(false,"请设置客观题答案")
                        }
                   }

                    if (it.questionType == BookQuestionType.MULTIPLE_CHOICE.name) {
                        // 多选题
                        if (it.objectiveAnswer.length < 2) {
                            return Pair(false,"多选题必须选择两个及以上选项")
                        }
                    }
                }
            }
        }


        // The stem check comes last, so question-type and answer problems are reported before a
        // missing stem.
        if (questionCreateVo.questionItem.localImgUrl.isNullOrEmpty()){
            return Pair(false, "请完善错题题干")
        }
        return Pair(true,"")
    }




}
