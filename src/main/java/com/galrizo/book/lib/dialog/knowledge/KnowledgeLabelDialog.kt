/*
 * A modal label picker for answers: it lets the user tick labels, create new ones, and rename or
 * delete non-default ones, all through a WTAnswerFragmentViewModel taken from the host activity.
 * builder inflates the layout, creates the Dialog, wires the views and subscribes to three
 * LiveData streams, so it must run before any other method. show then asks the view model for the
 * full list, and the observers rebuild or patch the adapters from what comes back. Two panes,
 * switched by currentView, share the header buttons: the add pane reports ticked labels to
 * mLabelCheckListener. The manage pane validates edited names, folds deletions and renames back
 * into the main list and forwards them to the view model.
 */
package com.galrizo.book.lib.dialog.knowledge

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrizo.base.module.IBaseView
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.EditLabel
import com.galrizo.book.lib.datasource.bean.WrongLabel
import com.galrizo.book.lib.model.WTAnswerFragmentViewModel
import com.galrizo.book.lib.utils.AutoWrapLayoutManager
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.ContainsEmojiEditText
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.scholl_book_library.R

import java.util.HashMap

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * context is cast to FragmentActivity in initViewModel and to FragmentActivity/LifecycleOwner in
 * initData, so a plain Activity fails with ClassCastException inside builder.
 */
class KnowledgeLabelDialog(private val context: Activity) {
    /**
     * Stays null until builder; setCancelable and show dereference it with !! and throw before
     * then, while isShowing and dismiss tolerate null.
     */
    private var dialog: Dialog?=null

    private lateinit var mView: View
    private lateinit var dialogView: FrameLayout
    /*头部*/
    private lateinit var loadFailView:LoadFailView

    private lateinit var labelText: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnSupply: Button
    /*标签添加View*/
    private lateinit var labelAddView: ConstraintLayout
    private lateinit var labelRc: MaxHeightRecyclerView
    private lateinit var btnAdd: ImageButton
    private lateinit var labelInputView: ConstraintLayout
    private lateinit var btnLabelSave: Button
    private lateinit var btnEdit: ImageButton
    private lateinit var addControlView:LinearLayout
    private lateinit var noteNameInput: ContainsEmojiEditText
    private lateinit var tipText: ResizeIconTextView
    /*标签编辑View*/
    private lateinit var labelManageView: ConstraintLayout
    private lateinit var labelEditRC: MaxHeightRecyclerView
   /*数据 */
    private lateinit var mViewModel: WTAnswerFragmentViewModel

    private val LABEL_ADD_VIEW = 1
    private val LABEL_MANAGER_VIEW = 2
    /**
     * Starts on the add pane; only btnEdit moves it to LABEL_MANAGER_VIEW, and doCancel and
     * doSupply are the paths back.
     */
    private var currentView = LABEL_ADD_VIEW

    /**
     * Read only when allLabelList delivers, so it must be set before show to affect the flags;
     * null leaves every label unflagged.
     */
    private var defaultLabelList:List<LabelResponse>? = null

    /**
     * Holds copies of the non-default labels while in the manage pane, so name edits do not touch
     * labelListAdapter until doAfterChanged applies them.
     */
    var labelEditAdapter: LabelEditAdapter? = null
    var labelListAdapter:LabelListdapter? = null

    private var mLabelCheckListener: OnLabelCheckResultListener? = null
    private var inputModeChangeListener:OnInputModeSetListener?=null

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    interface OnLabelCheckResultListener {
        fun onCheck(labelList: MutableList<LabelResponse>)
    }

    interface OnInputModeSetListener{
        fun modeChange(mode:String)
    }

    /**
     * Order matters: initViewModel before initData because the observers subscribe on mViewModel,
     * and initView before initData because the observers write to adapters and buttons. Returns
     * this for chaining.
     */
    fun builder(baseView: IBaseView): KnowledgeLabelDialog {
        // 获取Dialog布局
        mView = LayoutInflater.from(context).inflate(R.layout.book_knowledge_dialog, null)
        dialog= Dialog(context,R.style.AlertDialogStyle).apply {
            setContentView(mView)
        }
        initViewModel()
        initView()
        initData(baseView)
        return this
    }

    private fun initView() {
        dialogView = mView.findViewById(R.id.dialogView)

        /*头部*/
        loadFailView = mView.findViewById(R.id.loadFailView)
        // loadFailView serves as the empty state of the manage pane, shown by the edit adapter's
        // observer when no custom labels exist; its refresh button is hidden.
        loadFailView.setContentIcon(R.drawable.book_not_found_icon)
        loadFailView.setContentText("还没有错因标签哦～")
        loadFailView.setRefreshBtnStatue(false)
        labelText = mView.findViewById(R.id.labelText)
        btnCancel = mView.findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener { doCancel() }
        btnSupply = mView.findViewById(R.id.btnSupply)
        btnSupply.setOnClickListener { doSupply() }

        /*标签添加View*/
        initLabelAddView()

        initLabelManageView()

       }
    private fun initViewModel() {
        // Passing the activity as owner scopes the view model to the activity rather than to this
        // dialog.
        mViewModel = context.run {
            ViewModelFactory.providerViewModel(this as FragmentActivity,this.application,WTAnswerFragmentViewModel::class.java)
        }
    }
    private fun initLabelAddView() {
        labelAddView = mView.findViewById(R.id.labelAddView)
        labelRc = mView.findViewById(R.id.labelRc)
        btnAdd = mView.findViewById(R.id.btnAdd)
        labelInputView = mView.findViewById(R.id.labelInputView)
        btnLabelSave = mView.findViewById(R.id.btnLabelSave)
        btnEdit = mView.findViewById(R.id.btnEdit)
        addControlView = mView.findViewById(R.id.addControlView)
        noteNameInput = mView.findViewById(R.id.noteNameInput)
        tipText= mView.findViewById(R.id.tipText)
        // Only the warning icon differs between e-ink and other devices; the tip text itself comes
        // from doTipShow.
        if (MacUtil.isEink()){
            tipText.setLeftIcon(context.resources.getDrawable(R.drawable.book_eink_warning))
        }else{
            tipText.setLeftIcon(context.resources.getDrawable(R.drawable.book_label_warning_android))
        }
        var layoutManager = AutoWrapLayoutManager(context, 0, false)

        labelRc.layoutManager = layoutManager
        labelListAdapter = LabelListdapter()
        labelRc.adapter = labelListAdapter
        // Swaps the add button for the input row; doLabelSave swaps them back only after the name
        // passes validation.
        btnAdd.setOnClickListener {
            btnAdd.visibility = View.GONE
            labelInputView.visibility = View.VISIBLE
        }
        btnLabelSave.setOnClickListener {
            // Input is trimmed before validation, so "  " becomes empty and is rejected as
            // missing.
            var newLabel = noteNameInput.text.toString()
            newLabel = newLabel.trim()
            val rawData:List<WrongLabel> = labelListAdapter?.data ?: mutableListOf()
            doLabelSave(newLabel,rawData)
        }
        // Copies each non-default label into a fresh LabelResponse. For example, [default A,
        // custom B, custom C] gives an edit list [B', C'], and typing in the manage pane changes
        // only B' and C'.
        btnEdit.setOnClickListener {
            currentView = LABEL_MANAGER_VIEW
            /*组装有修改权限的标签集合*/
            val editList: MutableList<EditLabel> = mutableListOf()
            val labelList: List<WrongLabel> = labelListAdapter?.data ?: mutableListOf()
            labelList.forEach {
                if (!it.labelResponse.isDefault){
                    val editLabel = LabelResponse()
                    editLabel.name = it.labelResponse.name
                    editLabel.id = it.labelResponse.id
                    editLabel.isDefault = it.labelResponse.isDefault
                    editLabel.code = it.labelResponse.code
                    editLabel.groupId = it.labelResponse.groupId
                    editLabel.use = it.labelResponse.use
                    editList.add(EditLabel(editLabel))
                }
            }
            labelEditAdapter?.setList(editList)
            changeCurrentView()
        }
    }

    private fun initData(baseView: IBaseView) {
        // Each message is a pair: second is the text and first the extra argument for showToast; a
        // failing toast is logged instead of crashing the observer.
        mViewModel.message2LiveData.observe(context as FragmentActivity, Observer {
            if (it == null) return@Observer
            try {
                baseView.showToast(it.second,it.first)
            } catch (e: Exception) {
                logger.error("显示错误提示出错 ${e.message}")
            }
        })
        // Rebuilds the whole main list from the response. A label whose id also appears in
        // defaultLabelList gets true as WrongLabel's second argument; null data yields an empty
        // list.
        mViewModel.allLabelList.observe(context as LifecycleOwner, Observer {
            val wrongLabelList: MutableList<WrongLabel> = mutableListOf()
            it?.forEach { response ->
                var desLabelHeat:Boolean =false
                defaultLabelList?.forEach { res ->
                    if (response.id == res.id){
                        desLabelHeat = true
                    }
                }
                wrongLabelList.add(WrongLabel(response,desLabelHeat))
            }
            labelListAdapter?.setList(wrongLabelList)
            refreshByLabelChange()
        })

        // Handles both a created and a renamed label: an entry with the same id gets the new
        // response in place, otherwise the label is appended.
        mViewModel.newLabel.observe(context as LifecycleOwner, Observer {
            if (it != null) {
                /*新标签：列表中已存在则替换，否则追加*/
                var isRenew:Boolean = false
                labelListAdapter?.data?.forEach { label ->
                    if (label.labelResponse.id == it.id){
                        label.labelResponse = it
                        isRenew = true
                    }
                }
                if (!isRenew){
                    labelListAdapter?.addData(WrongLabel(it))
                }

                // In-place replacement of labelResponse does not notify the adapter by itself,
                // hence the full refresh.
                labelListAdapter?.notifyDataSetChanged()
                refreshByLabelChange()
            }
        })


    }

    /*标签创建，  成员名称：[labelInput];底部提示文案：[tipText];*/
    private fun doLabelSave(labelInput:String,rawData:List<WrongLabel>) {
        // TextUtils.isEmpty treats both null and "" as empty, so a blank entry shows the tip and
        // nothing is sent.
        if (TextUtils.isEmpty(labelInput)) {
            doTipShow(true, "请输入标签内容！")
            return
        }

        var canCreate = true
        // Duplicate check is exact, case-sensitive equality against the names currently in the
        // main list, default labels included.
        rawData.forEach {
            if (!TextUtils.isEmpty(labelInput) && labelInput == it.labelResponse.name) {
                canCreate = false
            }
        }
        if (!canCreate) {
            doTipShow(true, "该标签已存在！")
            return
        }

        // 开始创建，先更新UI，显示添加按钮，标签输入框隐藏
        btnAdd.visibility = View.VISIBLE
        labelInputView.visibility = View.GONE

        noteNameInput.setText("")
        mViewModel.createNewLabel(labelInput)
        /*标签新增事件点*/

     AliyunDataLogConfig.dataBuriedPoint("added_make_tag",if(MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID)

    }

    /**
     * Passing false hides the tip at once. Passing true shows it and posts a hide 3000 ms later on
     * a Handler bound to the calling thread's Looper, which is the main thread for click
     * callbacks.
     */
    private fun doTipShow(isShow: Boolean, text: String = "") {
        if (isShow) {
            tipText.visibility = View.VISIBLE
            tipText.text = text
            /*提示3s后隐藏*/
            val handler = Handler()
            val runnable = Runnable {
                tipText.visibility = View.GONE
            }
            handler.postDelayed(runnable,3000)
        } else {
            tipText.visibility = View.GONE
        }
    }

    private fun refreshByLabelChange() {
        // Edit button appears from 6 labels up and the add controls vanish at 10 or more. For
        // example, 5 labels give no edit button with add shown, and 10 give both the edit button
        // and hidden add controls.
        btnEdit.visibility = if ((labelListAdapter?.data?.size ?: 0) > 5) View.VISIBLE else View.GONE
        addControlView.visibility = if ((labelListAdapter?.data?.size ?: 0) >= 10) View.GONE else View.VISIBLE
    }

    /*标签管理View*/
    private fun initLabelManageView() {
        labelManageView = mView.findViewById(R.id.labelManageView)
        labelEditRC = mView.findViewById(R.id.labelEditRC)
        labelEditRC.layoutManager = LinearLayoutManager(context)

        labelEditAdapter = LabelEditAdapter()
        labelEditRC.adapter = labelEditAdapter
        // onChanged fires on setList and notifyDataSetChanged, so the empty state follows every
        // bulk update of the edit list.
        labelEditAdapter?.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                super.onChanged()
                if (labelEditAdapter!!.data.isNullOrEmpty()){
                    loadFailView.visibility = View.VISIBLE
                }else{
                    loadFailView.visibility = View.GONE
                }
            }
        })
        labelEditAdapter?.setOnInputModeChangeListener(object :OnInputModeSetListener{
            override fun modeChange(mode: String) {
                // 编辑列表的输入模式变化不做处理
            }
        })
    }

    /**
     * The add branch hides loadFailView because it belongs only to the manage pane. The manager
     * branch leaves it as the edit adapter's observer last set it.
     */
    private fun changeCurrentView() {
        when (currentView) {
            LABEL_ADD_VIEW -> {
                labelText.text = "错因标签"
                labelAddView.visibility = View.VISIBLE
                labelManageView.visibility = View.GONE
                loadFailView.visibility = View.GONE
            }
            LABEL_MANAGER_VIEW -> {
                labelText.text = "编辑标签"
                labelAddView.visibility = View.GONE
                labelManageView.visibility = View.VISIBLE
            }
        }
    }

    /*顶部操作按钮——> 取消操作*/
    private fun doCancel() {
        // Cancelling in the manage pane discards edits by leaving the pane; btnEdit rebuilds the
        // copies from the main list next time.
        when(currentView) {
            LABEL_ADD_VIEW -> dismiss()
            LABEL_MANAGER_VIEW -> {
                currentView = LABEL_ADD_VIEW
                changeCurrentView()
            }
        }
    }

     /*顶部操作按钮——> 提交操作*/
    private fun doSupply() {

        when(currentView) {
            // Collects ticked labels in list order. An empty selection is still reported before
            // the dialog closes.
            LABEL_ADD_VIEW -> {
                val labels: MutableList<LabelResponse> = mutableListOf()
                labelListAdapter?.data?.forEach {
                    if (it.isCheck) labels.add(it.labelResponse)
                }
                mLabelCheckListener?.onCheck(labels)
                dismiss()
            }
            LABEL_MANAGER_VIEW -> {
                // 编辑标签校验，有问题则不提交
                if (!checkCanSupply()) return
                currentView = LABEL_ADD_VIEW
                changeCurrentView()
                doAfterChanged()

                /*标签删除事件点*/
               AliyunDataLogConfig.dataBuriedPoint("delete_make_tag",if(MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID)

            }
        }

    }

    /**
     * Counts names of the default labels plus the edited names, skipping empty ones, and fails on
     * any repeat. For example, default ["概念"] with edits ["概念","计算"] gives 概念=2, so pass is false
     * and the first edit gets isSame. Empty edited names set isEmpty and also fail. setList
     * redraws the flags.
     */
    private fun checkCanSupply(): Boolean {
        var pass: Boolean = true

        val editLabelRawdata: MutableList<EditLabel>? = labelEditAdapter?.data
        val editLabelList: MutableList<String?> = mutableListOf()
        labelListAdapter!!.data.forEach {
            if (it.labelResponse.isDefault){
                editLabelList.add(it.labelResponse.name)
            }
        }
        editLabelRawdata?.forEach {
            editLabelList.add(it.labelResponse.name)
        }
        val map = HashMap<String?, Int>()

        for (item in editLabelList) {
            if (!TextUtils.isEmpty(item)) {

                if (map[item] != null) pass = false
                map[item] = (map[item] ?: 0) + 1
            }
        }
        editLabelRawdata?.forEach {
            /*标签内容，空校验*/
            if (TextUtils.isEmpty(it.labelResponse.name)){
                it.isEmpty = true
                pass = false
            } else {
                it.isEmpty = false
            }
        }
        /*标签内容，重复校验*/
        editLabelRawdata?.let {s ->
            s.forEach {
                it.isSame = (map[it.labelResponse.name] ?: 0) > 1
            }
        }
        labelEditAdapter?.setList(editLabelRawdata)
        return pass
    }

    /**
     * Each custom label in the main list is matched by id against the edit copies: no match means
     * deleted, and a match with a different name means renamed and replaced in place. Default
     * labels and survivors keep their original order in newList. Both view-model calls run even
     * when their lists are empty.
     */
    private fun doAfterChanged() {
        val editRawdata: MutableList<EditLabel>? = labelEditAdapter?.data
        val labelRawData: MutableList<WrongLabel> = labelListAdapter?.data ?: mutableListOf()
        val deleteList: MutableList<LabelResponse> = mutableListOf()
        val changedList: MutableList<LabelResponse> = mutableListOf()
        val newList: MutableList<WrongLabel> = mutableListOf()
        labelRawData.forEach {
            /*内置标签，存在于新数据中*/
            if (it.labelResponse.isDefault) {newList.add(it);return@forEach}

            /*新数据中的标签数据条件过滤【删除[集合还原]、修改】*/
            var delete = true
            editRawdata?.forEach { edit ->
                if (it.labelResponse.id == edit.labelResponse.id) { // 标签未被删除
                    delete = false
                    if (it.labelResponse.name != edit.labelResponse.name) {  // 标签名修改
                        changedList.add(edit.labelResponse)
                        it.labelResponse = edit.labelResponse
                    }
                }
            }
            if (delete) deleteList.add(it.labelResponse) else newList.add(it)
        }
        labelListAdapter?.setList(newList)
        mViewModel.deleteLabel(deleteList)
        mViewModel.editLabel(changedList)


        refreshByLabelChange()
    }

    /**
     * Store the ids used to flag labels on the next allLabelList delivery.
     */
    fun setDefaultLabelList(labelList: List<LabelResponse>?) {
        defaultLabelList = labelList
    }

    fun setCancelable(cancel: Boolean): KnowledgeLabelDialog {
        dialog!!.setCancelable(cancel)
        return this
    }

    /**
     * Skipped entirely while the activity is finishing. On e-ink the input-mode listener gets "1"
     * first, and the label list is fetched only after the dialog is visible.
     */
    fun show() {
        if (!context.isFinishing) {
            if (MacUtil.isEink()){
                inputModeChangeListener?.modeChange("1")
            }
            dialog!!.show()

            mViewModel.sycAllLabelList()
        }
    }

    fun isShowing():Boolean{
        return dialog?.isShowing ?:false
    }


    /**
     * Reset and dismissal run only if builder created the dialog, but dismissListener is called
     * either way, possibly with null. It is reached by the header buttons and external callers;
     * the Dialog's own back or outside-touch dismissal does not pass through here.
     */
    fun dismiss() {
       dialog?.let {
           if(MacUtil.isEink())
           {
               inputModeChangeListener?.modeChange("0")
           }
           doDataReset()
           it.dismiss()
       }
       dismissListener?.onDismiss(dialog)
    }

    /**
     * Clears both adapters and the input and restores the add pane's widgets to their initial
     * visibility, so the next show starts from an empty list until sycAllLabelList answers.
     */
    private fun doDataReset(){
        labelListAdapter?.setList(mutableListOf())
        labelEditAdapter?.setList(mutableListOf())
        noteNameInput.setText("")
        btnEdit.visibility = View.GONE
        tipText.visibility = View.GONE
        btnAdd.visibility = View.VISIBLE
        labelInputView.visibility = View.GONE
        loadFailView.visibility = View.GONE
    }

    /*标签添加回调*/
    fun setOnLabelCheckResultListener( listener: OnLabelCheckResultListener) {
        mLabelCheckListener = listener
    }

    /**
     * Receives "1" when the dialog is shown and "0" when it is dismissed, only on e-ink devices.
     */
    fun setOnInputModeChangeListener(listener:OnInputModeSetListener?){
     this.inputModeChangeListener  = listener
    }

    /* 关闭回调 */
    private var dismissListener : DialogInterface.OnDismissListener ?=null
    /**
     * Invoked from dismiss after the dialog is closed, whichever header action triggered it.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?){
        this.dismissListener = listener
    }
}
