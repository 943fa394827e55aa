/*
 * Shows review feedback for one exercise, with a left list of students and a right list of the
 * selected student's review content. onCreate builds the views, then initData reads the exercise
 * id and question from the intent, wires the selection listener and the LiveData observer, and
 * asks the view model to load. Tapping a student on the left rewrites the checked flags and swaps
 * the right list's data. The right list's scroll state is pushed to its visible rows as payloads,
 * and the shared APlayer is stopped and released in onStop.
 */
package com.galrizo.book.android.appraise

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.android.view.TitleView
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.datasource.bean.QuestionAppraiseBean
import com.galrizo.book.lib.model.AppraiseViewModel
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer

class AppraiseActivity : BaseRxLifecycleActivity<AppraiseViewModel>() {
    private val appraiseLeftAdapter = AppraiseLeftAdapter()
    private val appraiseRightAdapter = AppraiseRightAdapter()

    /**
     * Intent extra keys read in initData: EXERCISE_ID carries a string and QUESTION a serializable
     * ClassExeUniversalListBean.
     */
    companion object {
        const val EXERCISE_ID = "exercise_id"
        const val QUESTION = "question"
    }

    override fun createViewModel(): AppraiseViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            this.application,
            AppraiseViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.book_activity_appraise)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<TitleView>(R.id.lookAppraiseTitleView).setTitleName("查看点评")
        findViewById<RecyclerView>(R.id.recyclerViewLeft).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = appraiseLeftAdapter
        }
        findViewById<RecyclerView>(R.id.recyclerViewRight).apply {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = appraiseRightAdapter
        }

        // Sends SCROLL_START once when scrolling begins and SCROLL_STOP when it settles, so a drag
        // followed by a fling (DRAGGING, SETTLING, IDLE) yields one START and one STOP.
        findViewById<RecyclerView>(R.id.recyclerViewRight).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isStartRunning = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isStartRunning = false
                    notifyFlag(recyclerView, AppraiseRightAdapter.SCROLL_STOP)
                } else {
                    if (!isStartRunning) {
                        notifyFlag(recyclerView, AppraiseRightAdapter.SCROLL_START)
                    }
                    isStartRunning = true
                }
            }

            // Rebinds only the on-screen rows, with the flag as the payload: if the first visible
            // position is 4 and 6 children are attached, positions 4 to 9 receive it.
            private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                val manager = (recyclerView.layoutManager as LinearLayoutManager)
                val firstPosition = manager.findFirstVisibleItemPosition()
                appraiseRightAdapter.notifyItemRangeChanged(firstPosition, recyclerView.childCount, flag)
            }
        })
    }

    private fun initData() {
        val exerciseId = intent.getStringExtra(EXERCISE_ID)
        val intentQuestion = intent.getSerializableExtra(QUESTION)
                as ClassExeUniversalListBean?
        appraiseRightAdapter.universalBean = intentQuestion

        // 屏幕长边减去两侧边距，作为图片最大宽度
        val point = Point()
        (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
        // For example, on a 1404 by 1872 pixel display where the two dimens resolve to 96 and 20
        // pixels, this gives 1872 - 96 - 20 = 1756.
        val maxSize = point.x.coerceAtLeast(point.y) -
                resources.getDimensionPixelOffset(R.dimen.dp_96) -
                resources.getDimensionPixelOffset(R.dimen.dp_20)

        appraiseLeftAdapter.setOnItemCheckedListener(object : AppraiseLeftAdapter.OnItemCheckedListener {
            override fun onItemCheck(
                view: View,
                item: QuestionAppraiseBean
            ) {
                // Tapping the row that is already selected changes nothing.
                if (item.isChecked) return
                // Each bean is mutated in place so that only rows with the tapped studentUserId
                // stay checked; a fresh list is then handed to the left adapter so the highlight
                // redraws.
                appraiseLeftAdapter.data.mapNotNull {
                    it.isChecked = it.studentUserId == item.studentUserId
                    it
                }.toMutableList().apply {
                    appraiseLeftAdapter.setList(this)
                    appraiseRightAdapter.setList(item.answerAppraiseContentItem)
                }
            }
        })
        // Each result replaces the left list, and the right list shows the first entry's content;
        // a null or empty result passes null to the right adapter.
        mViewModel.reviewsLiveData.observe(this, Observer {
            appraiseLeftAdapter.setList(it?.toMutableList())
            appraiseRightAdapter.setList(it?.firstOrNull()?.answerAppraiseContentItem)
        })
        // The listener and observer are set up before loading starts, so the loaded reviews reach
        // both adapters.
        mViewModel.initData(exerciseId, intentQuestion!!, maxSize)
    }

    override fun onStop() {
        super.onStop()
        // 停止播放并释放播放器
        APlayer.instance.stopPlay()
        APlayer.instance.release()
    }
}
