/*
 * Shows the user's feedback history with its replies in a vertical list and lets the user mark
 * replies as read or send a new reply. `init` wires the adapter and three `FeedbackVm` LiveData
 * streams, then starts loading. The adapter calls back through `OnReplyListener`; each callback
 * shows a loading dialog and hands the work to the view model. The matching LiveData observer then
 * dismisses that dialog and patches the adapter's rows.
 */
package com.pelvalix.wdhb.personal.page.set

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvalix.lib_common.base.mvvm.BaseLifecycleAct
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.FeedReplyAdapter
import com.pelvalix.wdhb.personal.bean.FeedbackItemBean
import com.pelvalix.wdhb.personal.bean.FeedbackReplyInput
import com.pelvalix.wdhb.personal.bean.HisFeedback
import com.pelvalix.wdhb.personal.page.set.vm.FeedbackVm
import com.galrizo.android.growth_ui.CusToastUtil
import kotlinx.android.synthetic.main.activity_my_feedback.*

class MyFeedbackActivity : BaseLifecycleAct<FeedbackVm>(), FeedReplyAdapter.OnReplyListener {
    override fun createViewModel(): FeedbackVm {
        return ViewModelProviders.of(this).get(FeedbackVm::class.java)
    }

    // Assigned in `init` before any observer that uses it is registered; touching it earlier
    // throws `UninitializedPropertyAccessException`.
    private lateinit var adapter: FeedReplyAdapter
    private var list: ArrayList<FeedbackItemBean> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.activity_my_feedback
    }

    override fun init() {
        back.setOnClickListener { finish() }
        adapter = FeedReplyAdapter(this, this)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        // A null list means loading failed and an empty list means no feedback. Both show
        // `empty_view` with their own message and hide the list; only a non-empty list is handed
        // to the adapter.
        mViewModel.myFeedReplyBeanList.observe(this, Observer {
            if (it == null) {
                empty_view.visibility = View.VISIBLE
                recycler_view.visibility = View.GONE
                empty_view.text = getString(R.string.p_reply_error)
                return@Observer
            }
            if (it.isEmpty()) {
                empty_view.visibility = View.VISIBLE
                recycler_view.visibility = View.GONE
                empty_view.text = getString(R.string.p_reply_empty)
                return@Observer
            } else {
                empty_view.visibility = View.GONE
                recycler_view.visibility = View.VISIBLE
                adapter.setList(it)
            }
        })
        // The list observer is already attached when loading starts.
        mViewModel.loadMyFeedback(this)
        // Both branches dismiss the dialog opened in `onReply`. Null shows a failure toast; any
        // other value goes to `adapter.replySuc`.
        mViewModel.updateHisFeedback.observe(this, Observer {
            dismissLoading()
            if (it == null) {
                CusToastUtil.showToast(this, "回复消息失败")
            } else {
                adapter.replySuc(it)
            }
        })
        // The dialog opened in `onReadReply` is dismissed even for a null value, but only a
        // non-null position reaches `adapter.readSuc`.
        mViewModel.redSucPos.observe(this, Observer {
            dismissLoading()
            if (it != null)
                adapter.readSuc(it)
        })
    }

    override fun onReadReply(feedbackId: Int, pos: Int) {
        showLoading("请稍候..", false, false)
        mViewModel.readReply(this, feedbackId, pos)
    }

    // `endPos` and `hisFeedback` are passed through untouched so the view model can return them
    // for `updateHisFeedback`.
    override fun onReply(input: FeedbackReplyInput, endPos: Int, hisFeedback: HisFeedback) {
        showLoading("请稍候..", false, false)
        mViewModel.sendReply(this, input, endPos, hisFeedback)
    }
}
