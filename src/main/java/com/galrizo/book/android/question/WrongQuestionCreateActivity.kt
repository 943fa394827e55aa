/*
 * Builds a wrong-question record: the left side picks a question type and a stem, either drawn by
 * hand on a note pad or made of gallery pictures, and the right side holds the knowledge-point and
 * wrong-label lists. onCreate reads the subject code, resets the pen and wires the views, then
 * loads data through BookQuestionCreateViewModel, whose LiveData feeds the type list, the
 * knowledge tree and the save result back to the screen. Each label adapter keeps a " + " entry as
 * its last item, and tapping that entry opens the matching picker dialog. Pen colour, size, mode
 * and enabled state live in fields and are pushed to the pad by refreshPenStatue whenever any of
 * them changes. Saving merges the adapters' data and the stem into one bean, checks it and, after
 * the user confirms, hands it to the ViewModel.
 */
package com.galrizo.book.android.question

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.module.IBaseView
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.notebook.lable.hideLableView
import com.galrizo.book.android.notebook.lable.showLableView
import com.galrizo.book.android.question.adapter.QsCreateChildTypeAdapter
import com.galrizo.book.android.question.adapter.QsCreateParentTypeAdapter
import com.galrizo.book.android.question.adapter.QsCreatePicTakeAdapter
import com.galrizo.book.android.utils.OnPictureSelectResultListener
import com.galrizo.book.android.utils.OnPictureSelectResultListenerImpl
import com.galrizo.book.android.utils.OnPictureSelectResultListenerImplCallback
import com.galrizo.book.android.utils.PictureSelectUtil
import com.galrizo.book.android.view.PhotoNoteView
import com.galrizo.book.android.view.answerboard.AnswerBoardView
import com.galrizo.book.android.wrongtopic.KnowledgeLabelAdapter
import com.galrizo.book.android.wrongtopic.WrongLabelAdapter
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.Knowledges
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.datasource.bean.PicTakeBean
import com.galrizo.book.lib.datasource.bean.QsCreateMultiBean
import com.galrizo.book.lib.datasource.bean.QsCreateTypeBean
import com.galrizo.book.lib.dialog.knowledge.KnowledgeLabelDialog
import com.galrizo.book.lib.dialog.knowledge.releaseLabelView
import com.galrizo.book.lib.dialog.knowledge.showWrongLabelView
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.listener.OnLableDialogListener
import com.galrizo.book.lib.model.BookQuestionCreateViewModel
import com.galrizo.book.lib.utils.AutoWrapLayoutManager
import com.galrizo.book.lib.utils.AuxLineDelegate
import com.galrizo.book.lib.utils.BitmapUtils
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.NoCrashImgView
import com.galrizo.book.lib.view.OutsideClickDialog
import com.galrizo.book.lib.view.dropdown.PopWinPen
import com.galrizo.book.lib.view.title.QuestionCreateAndroidTitleBar
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.zennevo.base.notepad.NotePadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 错题创建界面
 */
class WrongQuestionCreateActivity : BaseRxLifecycleActivity<BookQuestionCreateViewModel>(),
    QuestionCreateAndroidTitleBar.TitleClickListener, PopWinPen.PenSelectListener, OnPictureSelectResultListener {


    private var isPathChange: Boolean = false
    /**
     * Created in initRightView; save reads its data, which always ends with the " + " placeholder
     * added by setKnowledgeLabelData.
     */
    var knowledgeAdapter: KnowledgeLabelAdapter? = null
    private lateinit var mPopWinPen: PopWinPen
    /**
     * Stays null until picture-stem mode is first chosen, so save then passes null picture data;
     * it is replaced by a fresh adapter every time that mode is selected again.
     */
    var qsCreatePicTakeAdapter: QsCreatePicTakeAdapter? = null
    /**
     * Set when a parent type is checked and cleared to null when it is unchecked; save passes it
     * on as the chosen question type.
     */
    var qsTypeParentBean: QsCreateMultiBean? = null
    var wrongLabelAdapter: WrongLabelAdapter? = null

    private val qsCreateParentTypeAdapter = QsCreateParentTypeAdapter()
    private val qsCreateChildTypeAdapter = QsCreateChildTypeAdapter()
    /**
     * Replaced only by a non-empty tree from the ViewModel observer, so an empty or null result
     * keeps the previous tree.
     */
    internal var labelTreeList: MutableList<BaseKnowledgeTreeBean> =
        mutableListOf<BaseKnowledgeTreeBean>()

    //原始选中的知识点标签
    var rawCheckList = mutableListOf<LableGetResponse>()

    /**
     * Suffix for the SharedPreferences keys that store pen colour and size, and the tag passed
     * when the pen popup is shown.
     */
    private val questionCreateKey = "_android_question_create"

    //默认科目
    private var subjectCode = ""

    /**
     * Mirrors whether the pen or eraser button in the title bar is selected; refreshPenStatue
     * applies it as the note view's enabled state.
     */
    private var canPenUse = true
    private var penColor = PenColorValue.TYPE_BLACK.colorName
    /**
     * Holds the value passed to setPenMode and is applied to the pad as the pen width.
     */
    private var penSize: Int = PopWinPen.PEN_MEDIUM
    private var penMode: NotePadMode = NotePadMode.DRAW

    companion object {
        //题干类型-手写
        const val STEM_TYPE_HANDRAW = 1

        //题干类型-拍题
        const val STEM_TYPE_TAKE_PIC = 2
    }

    /**
     * Chosen only by doStemCreateChange; save uses it to decide whether a handwriting bitmap is
     * built.
     */
    internal var stemType = STEM_TYPE_HANDRAW
    /**
     * Shared with the AuxLineDelegate built in doStemCreateChange; getHandwritingBitmap merges the
     * auxiliary-line image only while auxType is non-zero, and it starts at 0.
     */
    private val auxContent = AuxContent(0, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wrong_question_create)
        // getPrev must run before initData, because initRightData sends subjectCode to
        // sycnLableTreeList.
        getPrev()
        // Runs after setContentView because setPenColor and setPenMode look up the title bar and
        // the note view.
        resetPenUse()
        initView()
        initData()
    }

    private fun getPrev() {
        // The launching Intent must carry a "subjectCode" string extra; when it is absent,
        // getStringExtra returns null and the cast throws.
        subjectCode = intent.getStringExtra("subjectCode") as String
    }


    private fun initView() {
        initTopView()
        initLeftView()
        initRightView()
    }

    private fun initTopView() {
        // The popup reports colour and size picks back through penSelectListener, which lands in
        // setPenColor and setPenMode here.
        mPopWinPen = PopWinPen(this).apply {
            setContentView(
                View.inflate(
                    this@WrongQuestionCreateActivity,
                    R.layout.book_pen_pop_win_android_view,
                    null
                )
            )
        }
        mPopWinPen.penSelectListener = this
        findViewById<QuestionCreateAndroidTitleBar>(R.id.titleBar).setTitleClickListener(this)

        findViewById<QuestionCreateAndroidTitleBar>(R.id.titleBar).setBackClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                doBack()
            }
        })

        findViewById<QuestionCreateAndroidTitleBar>(R.id.titleBar).setQsSaveListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Taps within 500 ms of the last accepted one are dropped, so one save flow starts
                // per burst.
                if (AntiShakeUtils.isInvalidClick(v, 500L)) {
                    return
                }
                when (stemType) {
                    // The bitmap may arrive later on the main thread; with no strokes it is null,
                    // the stem map is null too, and canSupply decides whether that is allowed.
                    STEM_TYPE_HANDRAW -> getHandwritingBitmap { bitmap ->
                        val handwritingStemMap =
                            bitmap?.let { hashMapOf(0 to bitmap) }
                        save(handwritingStemMap)
                    }
                    // Picture stems need no bitmap; their URIs reach mergeQuestionVo through
                    // qsCreatePicTakeAdapter's data.
                    STEM_TYPE_TAKE_PIC -> save(null)
                }
            }
        })

        // Re-applies the colour and size already set by resetPenUse so the title bar dot shows
        // them, then updates the title bar UI.
        initPenStatue()
    }

    internal fun save(handwritingStemMap: HashMap<Int, Bitmap>?) {
        // Gathers both label lists, the subject, the parent type, the child adapter data, the stem
        // type and the stem content into one bean; adapters that are still null contribute null.
        val cusQuestionBean = mViewModel.mergeQuestionVo(
            baseContext,
            knowledgeAdapter?.data,
            wrongLabelAdapter?.data,
            subjectCode, qsTypeParentBean,
            qsCreateChildTypeAdapter.qsCreateCompreAdapter
                ?.data, stemType, handwritingStemMap,
            qsCreatePicTakeAdapter?.data
        )
        // first tells whether the bean can be saved, and second is the message toasted when it
        // cannot.
        val pair = mViewModel.canSupply(cusQuestionBean)
        if (!pair.first) {
            baseView.showToast(pair.second, false)
        } else {
            baseView.showAlert(
                "是否保存错题？",
                null, null, null, false, false, object : IBaseView.CallbackResult {
                    override fun onPositiveCheck() {
                        // The loading view stays up until supplyResult emits, which the observer
                        // set in initData dismisses.
                        baseView.showLoading("错题保存中", false, false)
                        mViewModel.doSaveCusQuestion(
                            this@WrongQuestionCreateActivity, cusQuestionBean,
                            stemType
                        )
                        val map = HashMap<String, String>()
                        // The same event is logged with "0" when the user leaves through doBack
                        // without saving.
                        map["result_creation_question"] = "1"
                        AliyunDataLogConfig.dataBuriedPoint(
                            "end_creation_question",
                            DataBuriedPointPort.PORT_ANDROID, map
                        )
                    }

                    override fun onNegativeCheck() {

                    }
                }
            )
        }
    }

    private fun initLeftView() {
        findViewById<RecyclerView>(R.id.parentTypeRC).layoutManager =
            AutoWrapLayoutManager(this.baseContext, 0, false)
        findViewById<RecyclerView>(R.id.parentTypeRC).adapter = qsCreateParentTypeAdapter
        // Filled by buildParentQuestionList, which initLeftData calls after this observer is
        // registered.
        mViewModel.parentTypeList.observe(this, Observer {
            qsCreateParentTypeAdapter.setList(it)
        })

        findViewById<MaxHeightRecyclerView>(R.id.childTypeRC).setTouchScroll(false)
        findViewById<MaxHeightRecyclerView>(R.id.childTypeRC).layoutManager =
            LinearLayoutManager(this.baseContext)
        findViewById<MaxHeightRecyclerView>(R.id.childTypeRC).adapter = qsCreateChildTypeAdapter


        qsCreateParentTypeAdapter.setOnItemCheckListener(object :
            QsCreateParentTypeAdapter.OnItemCheckListener {
            override fun onCheck(
                v: View,
                pos: Int,
                bean: QsCreateTypeBean,
                isCheck: Boolean
            ) {
                // Reads the bean's own isCheck flag rather than the isCheck argument; the child
                // list then holds exactly one bean of the chosen type, or none when unchecked.
                if (bean?.isCheck == true) {
                    qsTypeParentBean = QsCreateMultiBean().apply {
                        qsType = bean.type
                    }
                    qsCreateChildTypeAdapter.setList(arrayListOf(qsTypeParentBean!!))
                } else {
                    qsTypeParentBean = null
                    qsCreateChildTypeAdapter.setList(mutableListOf())
                }

            }

        })


    }

    private fun initRightView() {
        findViewById<RecyclerView>(R.id.knowledgeLableRC).layoutManager =
            AutoWrapLayoutManager(this.baseContext, 0, false)
        knowledgeAdapter = KnowledgeLabelAdapter()
        findViewById<RecyclerView>(R.id.knowledgeLableRC).adapter = knowledgeAdapter


        findViewById<RecyclerView>(R.id.wrongLableRC).layoutManager =
            AutoWrapLayoutManager(this.baseContext, 0, false)
        wrongLabelAdapter = WrongLabelAdapter()
        findViewById<RecyclerView>(R.id.wrongLableRC).adapter = wrongLabelAdapter
    }

    private fun initData() {
        initLeftData()
        initRightData()
        // Any emission, success or failure, ends the loading started in save.
        mViewModel.supplyResult.observe(this, Observer {
            baseView.dismissLoading()
        })
    }

    private fun initLeftData() {
        mViewModel.buildParentQuestionList()
        // The screen always opens in hand-draw stem mode.
        doStemCreateChange(true, false)
        findViewById<RadioButton>(R.id.btnHandDraw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doStemCreateChange(true, false)
            }
        })
        findViewById<RadioButton>(R.id.btnCameraPic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doStemCreateChange(false, true)
            }
        })
    }

    private fun initRightData() {
        setKnowledgeLabelData()

        rawCheckList = mutableListOf()
        knowledgeAdapter?.setOnItemCheckedListener(object : KnowledgeLabelAdapter.OnItemCheckedListener {
            override fun onItemCheck(v: View, pos: Int, labelBean: Knowledges) {
                if (AntiShakeUtils.isInvalidClick(v, 500L)) {
                    return
                }
                if (!NetworkUtils.iConnected(baseContext)) {
                    baseView.showToast("操作失败，请检查网络", false)
                    return
                }
                // Only the last item, the " + " placeholder, opens the dialog; taps on real labels
                // are ignored here.
                if (pos == knowledgeAdapter!!.data.size - 1) {
                    AliyunDataLogConfig.dataBuriedPoint(
                        "start_make_knowledge_point",
                        DataBuriedPointPort.PORT_ANDROID
                    )
                    // labelTreeList can still be empty if the tree request has not returned, and
                    // rawCheckList preselects the previous choice.
                    showLableView(this@WrongQuestionCreateActivity, labelTreeList, emptyList(), rawCheckList, object : OnLableDialogListener {
                        override fun onCheckSupply(lableList: List<String>) {
                            hideLableView()
                            val map = HashMap<String, String>()
                            map["result_make_knowledge_point"] =
                                if (lableList.isEmpty()) "0" else "1"
                            AliyunDataLogConfig.dataBuriedPoint(
                                "end_make_knowledge_point",
                                DataBuriedPointPort.PORT_ANDROID,
                                map
                            )
                        }

                        override fun onCheckSupplyList(checkPointList: List<BaseKnowledgeTreeBean>) {
                            // Each node becomes a Knowledges for the adapter and a
                            // LableGetResponse for the preselection; for example, two chosen nodes
                            // leave the adapter with three items, the two labels plus " + ".
                            rawCheckList.clear()
                            val list = mutableListOf<Knowledges>()
                            checkPointList.forEach {
                                val knowledges = Knowledges()
                                knowledges.guid = it.guid
                                knowledges.name = it.name
                                list.add(knowledges)
                                val lable = LableGetResponse()
                                lable.knowledgeId = it.guid
                                lable.knowledgeName= it.name
                                rawCheckList.add(lable)
                            }
                            setKnowledgeLabelData(list)
                        }
                    }, View.OnClickListener {
                        hideLableView()
                        AliyunDataLogConfig.dataBuriedPoint(
                            "end_make_knowledge_point",
                            DataBuriedPointPort.PORT_ANDROID
                        )
                    }, OutsideClickDialog.OnTouchOutSideListener {
                        AliyunDataLogConfig.dataBuriedPoint(
                            "end_make_knowledge_point",
                            DataBuriedPointPort.PORT_ANDROID
                        )
                    }, false, false, R.color.eink_black_color, "知识点")
                }
            }
        })
        mViewModel.lableTreeList.observe(this, Observer {
            if (it.isNullOrEmpty()) return@Observer
            labelTreeList = it.toMutableList()
        })
        // The grade comes from preferences with "GZ" as fallback and, with the subject code,
        // selects which tree the ViewModel loads.
        val grade = SpUtils.instance.getString("grade", "GZ")
        mViewModel.sycnLableTreeList(this, grade, subjectCode)


        wrongLabelAdapter?.setNewInstance(mutableListOf())
        val list = mutableListOf<LabelResponse>()
        val response = LabelResponse()
        response.name= " + "
        list.add(response)
        // Starts with only the " + " placeholder, so a tap on position 0 opens the dialog.
        wrongLabelAdapter?.setList(list)
        wrongLabelAdapter?.setOnItemCheckedListener(object : WrongLabelAdapter.OnItemCheckedListener {
            override fun onItemCheck(v: View, pos: Int, wrongLabel: LabelResponse) {
                if (AntiShakeUtils.isInvalidClick(v, 500L)) {
                    return
                }
                if (!NetworkUtils.iConnected(baseContext)) {
                    baseView.showToast("操作失败，请检查网络", false)
                    return
                }
                if (pos == wrongLabelAdapter!!.data.size - 1) {
                    AliyunDataLogConfig.dataBuriedPoint(
                        "start_make_tag",
                        DataBuriedPointPort.PORT_ANDROID
                    )
                    // Filled in onCheck and read by the dismiss listener; if the dialog closes
                    // without onCheck, the end event is logged with an empty map.
                    val map = HashMap<String, String>()
                    showWrongLabelView(this@WrongQuestionCreateActivity, baseView, wrongLabelAdapter?.data ?: mutableListOf(), object :
                        KnowledgeLabelDialog.OnLabelCheckResultListener {
                        override fun onCheck(labelList: MutableList<LabelResponse>) {
                            val label = LabelResponse()
                            label.name= " + "
                            // The dialog's result has no placeholder, so it is appended again to
                            // keep " + " last.
                            labelList.add(label)
                            wrongLabelAdapter?.setList(labelList)
                            map["result_make_tag"] =
                                if (!wrongLabelAdapter?.data.isNullOrEmpty()) {
                                    // "1" only when a real label exists beyond the placeholder:
                                    // two labels give size 3 and "1", none gives size 1 and "0".
                                    if (wrongLabelAdapter?.data!!.size > 1) "1" else "0"
                                } else "0"
                        }
                    }, null, DialogInterface.OnDismissListener {
                        AliyunDataLogConfig.dataBuriedPoint(
                            "end_make_tag",
                            DataBuriedPointPort.PORT_ANDROID,
                            map
                        )
                    })
                }
            }
        })
    }

    internal fun setKnowledgeLabelData(labelList: MutableList<Knowledges> = mutableListOf()) {
        // Copies the input and appends the " + " entry; the default empty list yields a list
        // holding only the placeholder.
        val list = mutableListOf<Knowledges>()
        list.addAll(labelList)
        val knowledges = Knowledges()
        knowledges.name = " + "
        list.add(knowledges)
        knowledgeAdapter?.setList(list)
    }

    /**
     * Calls back with null when the pad has no paths, at once with the transparent stroke bitmap
     * when no auxiliary line is set, and otherwise after merging the auxiliary-line image under
     * the strokes off the main thread.
     */
    internal fun getHandwritingBitmap(callback: ((bitmap: Bitmap?) -> Unit)) {
        val notePathList = findViewById<PhotoNoteView>(R.id.pnv).pad.paths
        if (notePathList.isNullOrEmpty()) { // 无笔迹
            // 回调 null
            callback.invoke(null)
            return
        }
        val handwritingBitmap = findViewById<PhotoNoteView>(R.id.pnv).pad.transparentSignatureBitmap

        // 假如含有辅助线，则叠加辅助线到笔迹上
        if (auxContent.auxType != 0) {
            // The callback runs on the main thread after the IO merge, so save and its dialog are
            // called from the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                val finalBitmap = withContext(Dispatchers.IO) {
                    val auxLineBitmap = (findViewById<NoCrashImgView>(R.id.ivAux).drawable as BitmapDrawable).bitmap
                    BitmapUtils.mergeBitmap(auxLineBitmap, handwritingBitmap)
                }
                // 回调
                callback.invoke(finalBitmap)
            }

        } else {
            // 回调
            callback.invoke(handwritingBitmap)
        }
    }

    /**
     * Callers pass exactly one true flag; each branch sets stemType and shows its own stem area
     * while hiding the other.
     */
    private fun doStemCreateChange(isHandDraw: Boolean, isPicTake: Boolean) {
        findViewById<RadioButton>(R.id.btnHandDraw).isChecked = isHandDraw
        findViewById<RadioButton>(R.id.btnCameraPic).isChecked = isPicTake
        if (isHandDraw) {
            stemType = STEM_TYPE_HANDRAW
            findViewById<ConstraintLayout>(R.id.handDrawStem).visibility = View.VISIBLE
            // 初始化手写题干界面和辅助线实体

            //设置固定的手写区域大小
            val totalWidth = 1792
            // Half of 1792 gives a fixed 896 by 346 pad, used both for the auxiliary-line image
            // and for the note view.
            val padWH = PadWH(totalWidth / 2, 346)
            // A new delegate is built each time hand-draw mode is chosen, showing both
            // auxiliary-line buttons and binding the auxiliary-line image view.
            val auxLineDelegate = AuxLineDelegate.generate {
                lineBtn = findViewById<ImageView>(R.id.iv_aux_line)
                lineBtn.visibility = View.VISIBLE
                englishLIneBtn = findViewById<ImageView>(R.id.iv_aux_english)
                englishLIneBtn.visibility = View.VISIBLE
                auxImg = findViewById<NoCrashImgView>(R.id.ivAux)
                this.padWH = padWH
                build(this@WrongQuestionCreateActivity)
            }
            // 辅助线实体关联
            auxLineDelegate.handleAnswerAuxLine(auxContent)
            findViewById<PhotoNoteView>(R.id.pnv).initData(padWH, arrayListOf(), null, arrayListOf())
            findViewById<PhotoNoteView>(R.id.pnv).setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
                override fun onSizeWidthChanged(newWidth: Int) {
                }

                override fun onSizeHeightChanged(newHeight: Int) {
                    // The auxiliary line is redrawn whenever the board height changes, so it keeps
                    // matching the pad.
                    auxLineDelegate.setAuxLine(auxContent)
                }
            })

            // 刷新画笔状态
            SignaturePad.resetPenStatus()
            refreshPenStatue()
        } else {
            findViewById<ConstraintLayout>(R.id.handDrawStem).visibility = View.GONE
        }
        if (isPicTake) {
            stemType = STEM_TYPE_TAKE_PIC
            findViewById<RelativeLayout>(R.id.picTakeStem).visibility = View.VISIBLE

            // 辅助线线按钮控制
            findViewById<ImageView>(R.id.iv_aux_line).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_aux_english).visibility = View.GONE
            // A new adapter replaces the old one, so pictures picked earlier are dropped and only
            // the add item remains.
            initPicTakeView()
        } else {
            findViewById<RelativeLayout>(R.id.picTakeStem).visibility = View.GONE
        }
    }

    private fun onPictureSelect() {
        PictureSelectUtil.instance.openGallery(
            this,
            OnPictureSelectResultListenerImpl(object : OnPictureSelectResultListenerImplCallback {
                override fun onPicture(uri: String) {
                    val list = mutableListOf<PicTakeBean>()
                    list.addAll(qsCreatePicTakeAdapter?.data ?: mutableListOf())
                    // The new picture goes just before the trailing add item: [img1, ADD] has size
                    // 2, so it is inserted at index 1, giving [img1, img2, ADD].
                    list.add(qsCreatePicTakeAdapter!!.data.size - 1, PicTakeBean(uri, PicTakeBean.PIC_NORMAL))
                    qsCreatePicTakeAdapter?.setList(list)
                }

            })
        )
    }

    private fun initPicTakeView() {
        findViewById<MaxHeightRecyclerView>(R.id.picTakeRC).layoutManager =
            LinearLayoutManager(this.baseContext)
        qsCreatePicTakeAdapter = QsCreatePicTakeAdapter()
        findViewById<MaxHeightRecyclerView>(R.id.picTakeRC).adapter = qsCreatePicTakeAdapter
        qsCreatePicTakeAdapter!!.setOnItemCheckListener(object : QsCreatePicTakeAdapter.OnItemCheckListener {
            override fun onCheck(v: View, pos: Int, bean: PicTakeBean) {
                // Only the add item opens the gallery; taps on picked pictures do nothing here.
                if (bean?.type == PicTakeBean.PIC_ADD) {
                    onPictureSelect()
                }
            }

            override fun onRemove(v: View, pos: Int) {
                qsCreatePicTakeAdapter?.remove(pos)
            }
        })

        // The list starts with just the add item, which onPictureSelect keeps last.
        qsCreatePicTakeAdapter?.setList(listOf(PicTakeBean(type = PicTakeBean.PIC_ADD)))
    }


    private fun refreshPenStatue() {
        val pad = findViewById<PhotoNoteView>(R.id.pnv).pad
        // The listener is set again on every refresh; it records the flag the pad reports.
        pad.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
            override fun onPathCHanged(isEmpty: Boolean) {
                isPathChange = isEmpty
            }
        })
        pad.setPenColor(penColor)
        pad.setPenWidth(penSize)
        pad.switchMode(penMode)
        // Disabling the note view is how both pen and eraser stop drawing when their button is
        // deselected.
        findViewById<PhotoNoteView>(R.id.pnv).isEnabled = canPenUse
    }

    private fun initPenStatue() {
        setPenColor(penColor)
        setPenMode(penSize)
        findViewById<QuestionCreateAndroidTitleBar>(R.id.titleBar).updateUI(true)
    }

    /**
     * Pen and eraser both set the mode and enable drawing only while the tapped button is
     * selected; other modes are ignored.
     */
    override fun selectTitleMode(v: View, mode: Int) {
        when (mode) {
            QuestionCreateAndroidTitleBar.PNE -> {
                penMode = NotePadMode.DRAW
                canPenUse = if (!v.isSelected) {
                    false
                } else {
                    true
                }
                //显示笔类型弹窗
                if (v.isSelected) {
                    // The popup opens only when the pen button becomes selected and it is not
                    // already showing.
                    mPopWinPen.isFocusable = true
                    if (!mPopWinPen.isShowing) {
                        mPopWinPen.show(v, questionCreateKey)
                    }
                }
                refreshPenStatue()
            }
            QuestionCreateAndroidTitleBar.ERASER -> {
                penMode = NotePadMode.ERASER
                canPenUse = if (!v.isSelected) {
                    false
                } else {
                    true
                }
                refreshPenStatue()
            }
            else -> {
            }
        }
    }

    override fun setPenColor(color: String) {
        // Persists the colour under the key built from questionCreateKey, then updates the title
        // bar dot and the pad.
        SpUtils.instance.putString(Constant.getNotePenColor(questionCreateKey), color)
        penColor = color
        findViewById<QuestionCreateAndroidTitleBar>(R.id.titleBar).setDotBgByColor(color)
        refreshPenStatue()
    }

    /**
     * The mode value here is the pen size; it is persisted, shown on the title bar and applied as
     * the pad width.
     */
    override fun setPenMode(mode: Int) {
        SpUtils.instance.putInt(Constant.getNotePenMode(questionCreateKey), mode)
        penSize = mode
        findViewById<QuestionCreateAndroidTitleBar>(R.id.titleBar).setDotView(penSize)
        refreshPenStatue()
    }

    override fun createViewModel(): BookQuestionCreateViewModel {
        return ViewModelFactory.providerViewModel(
            this, application, BookQuestionCreateViewModel::class.java
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the label view held by the knowledge dialog helpers when the screen is
        // destroyed.
        releaseLabelView()
    }

    private fun resetPenUse() {
        // Each new screen starts with a black medium pen, whatever was stored before.
        setPenColor(PenColorValue.TYPE_BLACK.colorName)
        setPenMode(PopWinPen.PEN_MEDIUM)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery results come back here and are forwarded to the listener held by
        // PictureSelectUtil, which then reaches onPictureSelect's callback.
        PictureSelectUtil.instance.getOnPictureSelectResultListener()?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }


    private fun doBack() {
        // The screen closes only when the user confirms, and the creation-end event is logged with
        // "0" first.
        this.baseView.showAlert("当前错题未保存，确认返回？", null, null, null, false, false, object : IBaseView.CallbackResult {
            override fun onPositiveCheck() {
                val map = HashMap<String, String>()
                map["result_creation_question"] = "0"
                AliyunDataLogConfig.dataBuriedPoint(
                    "end_creation_question",
                    DataBuriedPointPort.PORT_ANDROID, map
                )
                finish()
            }

            override fun onNegativeCheck() {

            }
        })
    }

    override fun onBackPressed() {
        // The system back key goes through the same confirmation as the title bar back button.
        doBack()
    }


}
