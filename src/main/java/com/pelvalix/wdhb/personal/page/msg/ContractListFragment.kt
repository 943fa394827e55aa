/*
 * Shows the contact list in the left pane of the message screen. init builds the RecyclerView and
 * attaches a MsgListAdapter, then observes the view model's list and asks it to load contacts for
 * the current user id from MainRepository. The empty-state text stays visible until a non-empty
 * list arrives. Tapping a row hands its bean to the hosting MsgActivity, which opens the
 * first-send pane. einkSpe sets the scrolling mode last.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.lib_common.view.RecycleScrollControlView
import com.pelvalix.lib_common.view.UnableScrollRecycleView
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.MsgListAdapter
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.page.msg.vm.ContractListVm

class ContractListFragment : BaseLifecycleFra<ContractListVm>() {
    override fun getLayoutId(): Int = R.layout.fragment_contracts

    override fun createViewModel(): ContractListVm =
        ViewModelProviders.of(this).get(ContractListVm::class.java)

    override fun init(savedInstanceState: Bundle?) {
        // The empty state is shown first so the pane is not blank while loading is pending. view!!
        // requires init to run after the view has been created.
        showEmptyView()
        view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list).run {
            layoutManager = LinearLayoutManager(activity!!)
            DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL).run {
                setDrawable(this@ContractListFragment.resources.getDrawable(R.drawable.line_drawable))
                view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list)
                    .addItemDecoration(this)

            }

        }
        adapter = MsgListAdapter(activity!!).apply {
            setOnItemClickListener(object : OnMsgItemClickListener {
                override fun onItemClick(item: LocalMsgContractBean, pos: Int) {
                    (activity as? MsgActivity)?.toFirstSendOrTalkList(item)
                }

                override fun onItemLongClick(
                    view: View,
                    item: LocalMsgContractBean,
                    pos: Int
                ) {
                    logger.info("onItemLongClick")
                }
            })
        }
        view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list).adapter = adapter


        // A non-null list always hides the empty view, and a null or size-0 list then shows it
        // again. So an empty list goes to the adapter and still ends with the empty view visible.
        mViewModel.list.observe(this, Observer {
            if (it != null) {
                adapter.setData(it, 0)
                hideEmptyView()
            }
            if (it == null || it.size == 0) {
                showEmptyView()
            }
        })
        mViewModel.contractList(this, MainRepository.getInstance().userId)
        einkSpe()
    }

    /**
     * When Utils.isAndroid() is false, the list's own scrolling is switched off and the
     * RecycleScrollControlView is shown and bound to the list. Otherwise the list scrolls by
     * itself with intercept off, and the control view is gone.
     */
    private fun einkSpe() {
        if (!Utils.isAndroid()) {
            view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list).setScroll(false)
            view!!.findViewById<RecycleScrollControlView>(R.id.control_view).visibility =
                View.VISIBLE
            view!!.findViewById<RecycleScrollControlView>(R.id.control_view)
                .bindRecycleView(view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list))
        } else {
            view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list).setScroll(true)
            view!!.findViewById<UnableScrollRecycleView>(R.id.contract_list).setIntercept(false)
            view!!.findViewById<RecycleScrollControlView>(R.id.control_view).visibility =
                View.GONE
        }
    }


    private fun showEmptyView() {
        view!!.findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        view!!.findViewById<TextView>(R.id.empty_view).visibility = View.GONE
    }

    /**
     * This is assigned in init before the observer is registered, so every list update finds it
     * set.
     */
    private lateinit var adapter: MsgListAdapter

}
