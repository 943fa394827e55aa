/*
 * Shows exam statistics for one assignment passed in by the starting intent, handing the layout's
 * list, pager bar and tab-header stub to ExamStatisticsDetailDelegate, which does the displaying.
 * The activity gets its ExamStatisticsDetailViewModel from ViewModelFactory in createViewModel,
 * passes it and itself to the delegate in onCreate, and forwards onDestroy to the delegate.
 */
package com.galrizo.assignment.android.assignment

import android.os.Bundle

import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.android.R
import com.galrizo.assignment.statistics.exam.ExamStatisticsDetailDelegate
import com.galrizo.assignment.statistics.exam.ExamStatisticsDetailViewModel
import com.galrizo.assignment.view.TitleBar

class ExamStatisticsDetailActivity :
    BaseLifecycleActivity<ExamStatisticsDetailViewModel>() {

    private val delegate = ExamStatisticsDetailDelegate()

    private lateinit var assignmentBean: ReceiveAssignmentDTO

    override fun createViewModel(): ExamStatisticsDetailViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            application,
            ExamStatisticsDetailViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The starter must put a ReceiveAssignmentDTO under the key "bean"; if the extra is
        // missing, this cast throws.
        assignmentBean = intent.getSerializableExtra("bean") as ReceiveAssignmentDTO
        // The layout must be set before the findViewById calls below, which otherwise find no
        // views.
        setContentView(R.layout.assignment_exam_activity_statistics_detail)

        findViewById<TitleBar>(R.id.assignmentListTitle).setTitleContent("统计")

        delegate.onCreate(
            assignmentBean,
            findViewById(R.id.rvList),
            findViewById(R.id.pagerBar),
            findViewById(R.id.vsTabHeadExamDetail),
            this,
            mViewModel
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }
}
