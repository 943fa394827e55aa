/*
 * Builds and drives a dialog for picking knowledge labels: two left-hand trees (system and custom)
 * feed a right-hand list of chosen checkpoints, which the supply button hands back to a listener.
 * builder() must run first, since it inflates the layout, binds the lateinit views and creates the
 * adapters and the dialog that the other methods use. Clicks on either tree go through
 * addCheckPoint2RightList, which caps the right list at 10 and rejects duplicate guids; taps on
 * the right list remove entries unless filter mode is on. Custom labels can be created or renamed
 * inline, with the typed text passed out through OnSaveClickListener callbacks.
 */
package com.galrizo.book.android.notebook.lable

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.notebook.lable.adapter.LableSelfTreeAdapter
import com.galrizo.book.android.notebook.lable.adapter.LableTreeAdapter
import com.galrizo.book.android.notebook.lable.adapter.RightCheckListAdapter
import com.galrizo.book.android.notebook.lable.bean.CheckPoint
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.LableGetResponse
import com.galrizo.book.lib.listener.OnLableDialogListener
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.OutsideClickDialog
import com.galrizo.book.lib.view.alert.showBookToast

/**
 * The Activity is used for inflation, toasts and colour lookup, and show() checks whether it is
 * finishing before displaying.
 */
class LableDialog(private val context: Activity) {
    private var dialog: OutsideClickDialog? = null
    private lateinit var leftSystemLableTree: RecyclerView
    private lateinit var leftSelfLableTree: RecyclerView
    private lateinit var rightCheckList: RecyclerView
    private var lableSupply: Button? = null
    private var lableCancel: Button? = null
    private lateinit var loadFailView: LoadFailView

    // 自定义标签
    private var radioSelf: RadioButton? = null
    private var radioSystem: RadioButton? = null
    private var tvAddTag: View? = null
    private var llCreateTag: View? = null
    private var leftSystemLableTreeAdapter: LableTreeAdapter? = null
    private var rightCheckListAdapter: RightCheckListAdapter? = null
    private var leftSelfLableTreeAdapter: LableSelfTreeAdapter? = null
    /**
     * When true, taps on the right list only show a toast instead of deleting; it changes only
     * through setIsFilter.
     */
    private var isFilter = false

    /**
     * Order matters: initView binds the lateinit RecyclerViews before the init methods set their
     * layout managers, and the dialog is created last, so setCancelable, show and the
     * outside-touch listener need builder to have run; a second call builds new views and adapters
     * that replace the old ones.
     */
    fun builder(): LableDialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.book_lable_dialog, null)
                .apply { initView(this) }
        setGone()

        initLeftSystemLableTree()
        initLeftSelfLableTree()
        initRightCheckList()
        dialog = OutsideClickDialog(context, R.style.AlertDialogStyle).apply {
            setContentView(view)
        }
        return this
    }

    private fun initView(view: View) {
        lableSupply = view.findViewById(R.id.lableSuplly)
        lableCancel = view.findViewById(R.id.lableCancel)
        loadFailView = view.findViewById(R.id.loadFailView)

        leftSystemLableTree = view.findViewById(R.id.leftSystemLableTree)
        leftSelfLableTree = view.findViewById(R.id.leftSelfLableTree)
        rightCheckList = view.findViewById(R.id.lableListView)

        // 自定义标签 view
        radioSystem = view.findViewById(R.id.radio_system)
        radioSelf = view.findViewById(R.id.radio_self)
        tvAddTag = view.findViewById(R.id.tv_add_tag)
        llCreateTag = view.findViewById(R.id.ll_create_tag)
        val createEditTextView: EditText? = view.findViewById(R.id.edit_tag)
        val tvCancel = view.findViewById<View>(R.id.tv_cancel)
        val tvSave = view.findViewById<View>(R.id.tv_save)

        // Switching tabs shows exactly one tree and hides the other, and the add-tag link is shown
        // only while the custom tab is checked.
        view.findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, i ->
                tvAddTag?.visibility = if (i == R.id.radio_self) View.VISIBLE else View.GONE
                leftSystemLableTree.visibility = if (i == R.id.radio_system) View.VISIBLE else View.GONE
                leftSelfLableTree.visibility = if (i == R.id.radio_self) View.VISIBLE else View.GONE

            }

        // Opening the create row also clears any inline edit in the custom list, because calling
        // updateSelfListEditView with no index marks no item as editing.
        tvAddTag?.setOnClickListener {
            llCreateTag?.visibility = View.VISIBLE
            updateSelfListEditView()
        }

        // 点击取消编辑
        tvCancel.setOnClickListener {
            llCreateTag?.visibility = View.GONE
        }

        // The current text goes out as name with id left at its default; an empty field still
        // fires the callback with an empty string, and the create row stays visible.
        tvSave.setOnClickListener {
            createEditTextView?.text?.toString()?.let {
                onCreateSaveClickListener?.onSaveClick(name = it)
            }
        }
    }

    /**
     * 更新可编辑的 item view
     * @param specifiedIndex Int? 指定的item view索引
     */
    private fun updateSelfListEditView(specifiedIndex: Int? = null) {
        // At most one item is left editing: each flag becomes whether its index equals
        // specifiedIndex, so null clears all, and index 2 on a five-item list leaves only item 2
        // editing; the whole list is then redrawn.
        leftSelfLableTreeAdapter?.data?.forEachIndexed { index, baseKnowledgeTreeBean ->
            baseKnowledgeTreeBean.isEditing = specifiedIndex == index
        }
        leftSelfLableTreeAdapter?.notifyDataSetChanged()
    }

    /**
     * 初始化左边自定义lable树
     */
    private fun initLeftSelfLableTree() {
        leftSelfLableTree.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        leftSelfLableTreeAdapter = LableSelfTreeAdapter()
        leftSelfLableTree.adapter = leftSelfLableTreeAdapter
        // Taps are debounced per view with AntiShakeUtils before the label is added to the right
        // list.
        leftSelfLableTreeAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position)
            if (item is BaseKnowledgeTreeBean) {
                if (!AntiShakeUtils.isInvalidClick(view)) {
                    addCheckPoint2RightList(item)
                }
            }
        }

        // Any child click first hides the create row, so creating and inline editing are not shown
        // together; tv_edit puts that row into edit mode and tv_cancel clears editing everywhere.
        leftSelfLableTreeAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is BaseKnowledgeTreeBean) {
                if (!AntiShakeUtils.isInvalidClick(view)) {
                    llCreateTag?.visibility = View.GONE
                    when (view?.id) {
                        R.id.tv_edit -> updateSelfListEditView(position)
                        R.id.tv_save -> {
                            // The text to save is read from the view's tag. A null tag becomes the
                            // string "null" through interpolation. The id passed is the label's.
                            val content = "${view.tag}"
                            onItemSaveClickListener?.onSaveClick(item.guid, content)
                        }
                        R.id.tv_cancel -> updateSelfListEditView()
                    }
                }
            }
        }
    }

    /**
     * 初始化左边相对于专业的lable树
     */
    private fun initLeftSystemLableTree() {
        leftSystemLableTree.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        leftSystemLableTreeAdapter = LableTreeAdapter(context)
        leftSystemLableTree.adapter = leftSystemLableTreeAdapter
        // The item is asserted non-null with !! and passed straight to addCheckPoint2RightList.
        leftSystemLableTreeAdapter!!.setOnItemClickListener(object : LableTreeAdapter.OnItemClickListener {
            override fun onItemClick(item: BaseKnowledgeTreeBean?) {
                addCheckPoint2RightList(item!!)
            }
        })
    }

    /**
     * Edits the adapter's own data list in place and does nothing if there is no adapter. A full
     * list of 10 gets the limit toast before any duplicate check; otherwise a guid match shows a
     * toast and the return inside forEach leaves the whole method. With 3 entries and no match, a
     * fourth is added and setList redraws.
     */
    private fun addCheckPoint2RightList(baseKnowledgeTreeBean: BaseKnowledgeTreeBean) {
        val adapter = rightCheckListAdapter ?: return
        val temList = adapter.data
        if (temList.size >= 10) {
            showBookToast(context, "每页至多选择10个知识点")
        } else {
            temList.forEach {
                if (it.baseKnowledgeTreeBean.guid == baseKnowledgeTreeBean.guid) {
                    showBookToast(context, "不能重复添加")
                    return
                }
            }
            temList.add(CheckPoint(baseKnowledgeTreeBean))
            rightCheckListAdapter?.setList(temList)

        }
    }

    /**
     * 从右边待附加的list中删除一个
     */
    fun deleteRightListCheckPoint(baseKnowledgeTreeBean: BaseKnowledgeTreeBean) {
        // Removes every entry whose guid matches, going through the iterator so removal during the
        // loop does not raise a ConcurrentModificationException, then redraws the list.
        val adapter = rightCheckListAdapter ?: return
        val temList = adapter.data
        val iterator = temList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().baseKnowledgeTreeBean.guid == baseKnowledgeTreeBean.guid)
                iterator.remove()
        }
        rightCheckListAdapter?.notifyDataSetChanged()
    }

    private fun initRightCheckList() {
        rightCheckList.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        rightCheckListAdapter = RightCheckListAdapter()
        rightCheckList.adapter = rightCheckListAdapter
        rightCheckListAdapter?.setOnItemCheckedListener(object : RightCheckListAdapter.OnItemCheckedListener {

            // Filter mode blocks deletion so the selection being filtered on stays fixed.
            override fun onItemCheck(view: View, item: CheckPoint) {
                if (isFilter) {
                    Toast.makeText(context, "筛选中不能删除标签", Toast.LENGTH_SHORT).show()
                } else {
                    deleteRightListCheckPoint(item.baseKnowledgeTreeBean)
                }
            }
        })
    }

    /**
     * 设置系统标签按钮的名字
     */
    fun setLabelName(name: String?) {
        // A null or blank name leaves the current system tab text.
        if (name.isNullOrBlank()) return
        radioSystem?.text = name
    }

    /**
     * 设置自定义标签 view 可见性
     */
    fun setSelfVisibility(isShowSelf: Boolean) {
        radioSelf?.visibility = if (isShowSelf) View.VISIBLE else View.GONE
        tvAddTag?.visibility = if (isShowSelf) View.VISIBLE else View.GONE
        // Checking a radio button fires the RadioGroup listener, so this also shows the matching
        // tree and the add-tag link state follows the checked tab.
        radioSystem?.isChecked = !isShowSelf
        radioSelf?.isChecked = isShowSelf
    }

    /**
     * 设置自定标签选中字体颜色
     */
    fun setTitleCheckColors(checkedColor: Int?) {
        // The argument is a colour resource id resolved through ContextCompat; null leaves colours
        // unchanged.
        checkedColor?.let {
            radioSelf?.setTextColor(ContextCompat.getColor(context, it))
            radioSelf?.setTextColor(ContextCompat.getColor(context, it))
        }
    }

    /**
     * 根据result中已选中的item去设置右边的标签。
     */
    fun setRightCheckListData(temList: List<LableGetResponse>?) {
        // A null list leaves the right list as it is, while an empty list clears it.
        if (temList == null) return
        rightCheckListAdapter?.setList(convertLable2CheckPoint(temList))
    }

    /**
     * Each response becomes a fresh bean carrying only name and guid, in input order, so later
     * duplicate checks and supply results compare against knowledgeId.
     */
    fun convertLable2CheckPoint(temList: List<LableGetResponse>): MutableList<CheckPoint> {
        val result: MutableList<CheckPoint> = mutableListOf()
        temList.forEach {
            BaseKnowledgeTreeBean().apply {
                this.name = it.knowledgeName
                this.guid = it.knowledgeId
            }.run {
                result.add(CheckPoint(this))
            }
        }
        return result

    }

    /**
     * 设置左边lable树数据
     */
    fun setLeftLabelTreeData(lableTreeList: List<BaseKnowledgeTreeBean>) {
        // An empty list leaves the adapter's previous data in place and hides the tree; otherwise
        // the empty hint is hidden and the tree shown.
        if (lableTreeList.isEmpty()) {
            doLabelTreeNoData()
            return
        }
        loadFailView.visibility = View.GONE
        leftSystemLableTree.visibility = View.VISIBLE
        leftSystemLableTreeAdapter?.setData(lableTreeList)

    }

    /**
     * INVISIBLE keeps the tree's space in the layout, unlike GONE; the hint then depends on both
     * adapters' current data.
     */
    private fun doLabelTreeNoData() {
        leftSystemLableTree.visibility = View.INVISIBLE
        hideFailView()
    }

    /**
     * 设置左边自定义lable树数据
     */
    fun setLeftSelfLabelTreeData(lableTreeList: List<BaseKnowledgeTreeBean>) {
        // Same flow as the system tree, but the custom adapter takes its data through setList.
        if (lableTreeList.isEmpty()) {
            doLabelSelfTreeNoData()
            return
        }
        loadFailView.visibility = View.GONE
        leftSelfLableTree.visibility = View.VISIBLE
        leftSelfLableTreeAdapter?.setList(lableTreeList)

    }

    private fun doLabelSelfTreeNoData() {
        leftSelfLableTree.visibility = View.INVISIBLE
        hideFailView()
    }

    // 两棵标签树都没有数据时显示空数据提示
    private fun hideFailView() {
        // The hint appears only when both adapters hold null or empty data, with the refresh
        // button turned off; this method never hides the view, which the set data methods do when
        // data arrives.
        val leftSystemDataNoData =
            leftSystemLableTreeAdapter?.getData().isNullOrEmpty()
        val leftSelfDataNoData = leftSelfLableTreeAdapter?.data.isNullOrEmpty()

        if (leftSystemDataNoData and leftSelfDataNoData) {
            loadFailView.setContentText(
                BookUIUtils.getString(context, R.string.no_knowledge_label))
            loadFailView.setContentIcon(R.drawable.book_not_found_icon)
            loadFailView.setRefreshBtnStatue(false)
            loadFailView.visibility = View.VISIBLE
        }
    }

    fun setIsFilter(isFilter: Boolean) {
        this.isFilter = isFilter
    }

    // 设置弹窗点击外侧监听
    fun setDialogOutTouchListener(listener: OutsideClickDialog.OnTouchOutSideListener?) {
        dialog?.setOnTouchOutSideListener(listener)
    }

    // 设置取消观察者
    fun setOnCancelClickListener(listener: View.OnClickListener?) {
        // Needs builder to have run, since the !! assertion throws while the button is still null.
        lableCancel!!.setOnClickListener(listener)
    }

    // 保存
    fun setOnSupplyClickListener(listener: OnLableDialogListener?) {
        // Collects guids and beans in right-list order and calls onCheckSupply before
        // onCheckSupplyList; an empty right list yields two empty lists, and the dialog is not
        // dismissed here.
        lableSupply!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val checkId: MutableList<String> = mutableListOf()
                val checkData: MutableList<BaseKnowledgeTreeBean> = mutableListOf()
                rightCheckListAdapter?.data?.forEach {
                    checkId.add(it.baseKnowledgeTreeBean.guid)
                    checkData.add(it.baseKnowledgeTreeBean)
                }
                listener?.onCheckSupply(checkId)
                listener?.onCheckSupplyList(checkData)
            }
        })
    }

    fun setCancelable(cancel: Boolean): LableDialog {
        // Needs builder to have run, since the dialog is asserted non-null.
        dialog!!.setCancelable(cancel)
        return this
    }

    fun show() {
        // Nothing is shown while the host Activity is finishing.
        if (context.isFinishing.not()) {
            dialog!!.show()
        }
    }

    /**
     * Reports false before builder has created the dialog.
     */
    fun isShowing() = dialog?.isShowing ?: false

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Receives the row's guid and edited text from the custom list's inline save.
     */
    private var onItemSaveClickListener: OnSaveClickListener? = null

    /**
     * Receives only the typed name from the create row, so id arrives as the default.
     */
    private var onCreateSaveClickListener: OnSaveClickListener? = null

    /**
     * 设置item保存点击事件
     */
    fun setOnItemSaveClickListener(onItemSaveClickListener: OnSaveClickListener?) {
        this.onItemSaveClickListener = onItemSaveClickListener
    }

    /**
     * 设置创建保存点击事件
     */
    fun setOnCreateSaveClickListener(onItemSaveClickListener: OnSaveClickListener?) {
        onCreateSaveClickListener = onItemSaveClickListener
    }

    interface OnSaveClickListener {
        /**
         * Callers on the create path pass only the name, so id keeps its default of "".
         */
        fun onSaveClick(id: String = "", name: String)
    }

    /**
     * Returns the same instance with no other effect; builder discards the result.
     */
    fun setGone() = this

    /**
     * 创建标签名字结果
     *
     */
    fun setCreateLabelNameResult(it: LabelResponse?) {
        TODO("Not yet implemented")
    }

    /**
     * 修改标签名字结果
     */
    fun setUpdateLabelNameResult(it: Boolean?) {

    }
}
