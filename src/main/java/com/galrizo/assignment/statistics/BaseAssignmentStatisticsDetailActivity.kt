/*
 * Shows an assignment's statistics as a list. The caller passes the assignment to
 * startAssignmentStatisticsDetailActivity, and onCreate reads it back. onCreate then picks a paged
 * or a scrolling layout and feeds the rows from the view model into the adapter. On e-ink devices
 * a pager bar turns pages.
 */
package com.galrizo.assignment.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.RecyclerViewPageFactory
import kotlinx.android.synthetic.main.assignment_activity_statistics_detail.*
import java.io.Serializable

class BaseAssignmentStatisticsDetailActivity :
    BaseLifecycleActivity<AssignmentStatisticsDetailViewModel>() {
    companion object {
        fun startAssignmentStatisticsDetailActivity(context: Context, assignmentBean: ReceiveAssignmentDTO) {
            val intent = Intent()
            // The target is named by string, not class reference, so moving or renaming the
            // activity breaks this launch without a compile error.
            intent.setClassName(context.packageName, "com.galrizo.assignment.statistics.BaseAssignmentStatisticsDetailActivity")
            // The key "bean" must match the one read in onCreate, and the cast throws unless the
            // DTO is Serializable.
            intent.putExtra("bean", assignmentBean as Serializable)
            context.startActivity(intent)
        }
    }

    lateinit var assignmentBean: ReceiveAssignmentDTO

    override fun createViewModel(): AssignmentStatisticsDetailViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            this.application,
            AssignmentStatisticsDetailViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the activity starts without a "bean" extra, because a null result cannot be
        // cast to the non-null type.
        assignmentBean = intent.getSerializableExtra("bean") as ReceiveAssignmentDTO
        setContentView(R.layout.assignment_activity_statistics_detail)
        assignmentListTitle.setTitleContent("统计")
        val adapter = AssignmentStatisticsDetailAdapter(emptyList())
        if (MacUtil.isEink()) {
            pagerBar.visibility = View.VISIBLE
            // The page factory drives rvList; its listener turns off the pager button at either
            // end, and pageTurning turns both back on.
            val factory = RecyclerViewPageFactory.generate(this) {
                recyclerView = rvList
                onRecyclerPageListener = (object : RecyclerViewPageFactory.OnRecyclerPageListener {
                    override fun onAlreadyBottom() {
                        pagerBar.setNextBtnEnable(false)
                    }

                    override fun onAlreadyTop() {
                        pagerBar.setPreBtnEnable(false)
                    }

                    override fun pageTurning() {
                        pagerBar.setPreBtnEnable(true)
                        pagerBar.setNextBtnEnable(true)
                    }
                })
                build()
            }
            pagerBar.setOnClickListener({
                factory.previousPage()
            }, {
                factory.nextPage()
            })
        } else {
            // Other devices scroll freely with a plain vertical list.
            rvList.layoutManager = LinearLayoutManager(this)
        }
        rvList.adapter = adapter
        // Each emission replaces the whole list; a null result reaches setList as null.
        mViewModel.getData(assignmentBean).observe(this, Observer {
            adapter.setList(it?.toMutableList())
        })
    }
}
