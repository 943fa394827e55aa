/*
 * Shows the conversation list held by MsgListVm in a RecyclerView and keeps one conversation
 * selected across reloads. The list LiveData drives the screen: each emission refills the adapter,
 * toggles the empty view, then either auto-selects the first row or finds the row whose talkId
 * equals selectedConsId, and reports the result to the hosting MsgActivity. Row clicks and
 * selConversationBean both write selectedConsId before opening a talk, and long-press deletion
 * works through the same talkId. Polling starts in init and is paused or resumed as the fragment
 * is hidden or shown.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.MsgListAdapter
import com.pelvalix.wdhb.personal.annotation.ConversationType
import com.pelvalix.wdhb.personal.bean.ConversationPopBean
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.page.msg.vm.MsgListVm
import com.pelvalix.wdhb.personal.widget.ConversationPopWindow

import kotlinx.android.synthetic.main.fragment_msg_list.*

class MsgListFragment : BaseLifecycleFra<MsgListVm>() {
    private lateinit var adapter: MsgListAdapter
    var pop: ConversationPopWindow? = null
    private lateinit var layoutManager: LinearLayoutManager

    override fun createViewModel(): MsgListVm {
        return ViewModelProviders.of(this).get(MsgListVm::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg_list
    }

    override fun init(state: Bundle?) {
        pop = ConversationPopWindow(mContext)
        // The empty view stays visible until a non-empty list emission hides it.
        showEmptyView()
        layoutManager = LinearLayoutManager(activity!!)
        msg_list.layoutManager = layoutManager
        val divider =
            DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.line_drawable))
        msg_list.addItemDecoration(divider)
        adapter = MsgListAdapter(activity!!)
        adapter.setOnItemClickListener(object :OnMsgItemClickListener{
            override fun onItemClick(item: LocalMsgContractBean, pos: Int) {
                // Storing the id before opening the talk lets the next list emission find this row
                // again and keep it selected.
                mViewModel.selectedConsId = item.talkId
                (activity as? MsgActivity)?.toTalk(item)
            }

            override fun onItemLongClick(view: View, item: LocalMsgContractBean, pos: Int) {
                // The popup gets a single DEL entry carrying the pressed item; choosing it deletes
                // that conversation by its talkId.
                val list = arrayListOf<ConversationPopBean<LocalMsgContractBean>>()
                list.add(
                    ConversationPopBean("删除会话",
                        ConversationType.DEL,item
                    )
                )
                pop!!.showTop(view, list,object : ConversationPopWindow.ConversationPopClickListener<LocalMsgContractBean>{
                    override fun onItemClick(item: ConversationPopBean<LocalMsgContractBean>) {
                        mViewModel.delConversation(this@MsgListFragment,item.data!!.talkId)
                    }
                })
            }
        })
        msg_list.adapter =adapter
        mViewModel.list.observe(this, Observer { list ->
            list?.let {
                // An empty list is still passed to the adapter, so old rows are cleared before the
                // empty view shows; a null list leaves the adapter untouched.
                adapter.setData(list,1)
            }
            if (list==null||list.size ==0){
                showEmptyView()
                (activity as? MsgActivity)?.showEmptyTalk()
                return@Observer
            }else{
                hideEmptyView()
            }
            // autoSelected takes priority over the stored id: after refreshAndSelected with a
            // teacherId, the first row is selected once and the flag is cleared.
            if (autoSelected){
                outScPos(0)
                autoSelected =false
            }else if (mViewModel.selectedConsId.isNotEmpty()){
                var index = 0
                var isHasSelected =false
                // Linear search by talkId. With rows 3 to 8 visible, a match at index 3 or 8 still
                // scrolls because the bounds count as not fully visible, while index 5 does not.
                for (bean in list) {
                    if (bean.talkId ==mViewModel.selectedConsId){
                        (activity as? MsgActivity)?.getNewTalk(bean)
                        isHasSelected =true
                        // Scroll only when the selected item is not fully inside the visible range
                        if (index <= layoutManager.findFirstVisibleItemPosition() || index>=layoutManager.findLastVisibleItemPosition()) {
                            msg_list.scrollToPosition(index)
                        }
                        break
                    }
                    index++
                }
                // The stored conversation is no longer in the list, so the selection is cleared
                // and the talk pane is emptied.
                if (!isHasSelected){
                    mViewModel.selectedConsId=""
                    (activity as? MsgActivity)?.showEmptyTalk()
                }
            }
        })
        mViewModel.selConversationBean.observe(this, Observer {
            if (it !=null){
                mViewModel.selectedConsId = it.talkId
                (activity as? MsgActivity)?.toTalk(it)
            }
        })
        // Polling begins here; onHiddenChanged then resumes it when the fragment is shown and
        // cancels it when hidden.
        mViewModel.polling1Min(this)
        einkSpe()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            mViewModel.polling1Min(this)
        }else{
            mViewModel.cancelPollingTask()
        }
    }

    // On e-ink devices free scrolling is disabled and paging goes through the control view
    private fun einkSpe(){
        if (mViewModel.isEink()){
            msg_list.setScroll(false)
            control_view.visibility =View.VISIBLE
            control_view.bindRecycleView(msg_list)
        }else{
            msg_list.setScroll(true)
            msg_list.setIntercept(false)
            control_view.visibility =View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.onDestroy()
    }

    // Returns the index of the first row whose teacherId matches, or -1 when the list is null or
    // has no match. For example, teacherIds [4, 9, 9] searched for 9 give 1.
    fun inMsgListPos(teacherId: Int): Int {
        mViewModel.list.value?:let {
            return -1
        }
        var index = 0
        while (index< mViewModel.list.value!!.size){
            var data = mViewModel.list.value!![index]
            if (data.teacherId == teacherId){
                return index
            }
            index++
        }
        return -1
    }

    // Set by refreshAndSelected and read and cleared by the next list emission in the observer.
    private var autoSelected = false

    // A non-null teacherId only sets autoSelected. The reloaded list arrives later through the
    // list observer, not as a return value.
    fun refreshAndSelected(teacherId: Int?=null){
        // msg_list is null before the view exists, so such calls do nothing.
        if (msg_list==null) return
        teacherId?.let {
            autoSelected =true
        }
        mViewModel.msgList(this)
    }

    fun resetMsgListCount(bean: LocalMsgContractBean) {
        adapter.resetNewCount(bean)
    }

    // Needs a non-null list with pos in range or it throws. It resets adapter selection, marks the
    // row selected and read, stores its talkId, scrolls it to the top with no offset, redraws and
    // opens its talk.
    fun outScPos(pos: Int) {
        adapter.resetAllSelected()
        mViewModel.list.value!![pos].isSelected = true
        mViewModel.list.value!![pos].isRead = true
        mViewModel.selectedConsId = mViewModel.list.value!![pos].talkId
        layoutManager.scrollToPositionWithOffset(pos,0)
        adapter.setData( mViewModel.list.value!!,1)
        val bean = mViewModel.list.value!![pos]
        (activity as? MsgActivity)?.toTalk(bean)
    }

    private fun showEmptyView() {
        empty_view.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        empty_view.visibility = View.GONE
    }

}
