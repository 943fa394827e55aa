/*
 * Configures a RecyclerViewPageFactory for MainListPendingReviewFragment: it binds the factory to
 * the fragment's recyclerView and ties the pager bar's previous button to page position, enabling
 * it on page turning and disabling it at the top, then builds with the list's layout manager.
 */
package com.galrizo.assignment.assignmentlist

import androidx.recyclerview.widget.LinearLayoutManager
import com.galrizo.assignment.utils.RecyclerViewPageFactory
import kotlinx.android.synthetic.main.assignment_activity_assignment_list.*

private class MainListPendingReviewFragmentRecyclerPageFactoryInit(
    private val fragment: MainListPendingReviewFragment
) : (RecyclerViewPageFactory) -> RecyclerViewPageFactory {
    // apply sets the fields before build runs, so build sees this recyclerView; the cast throws if
    // its layoutManager is null or not a LinearLayoutManager.
    override operator fun invoke(recyclerPageFactory: RecyclerViewPageFactory): RecyclerViewPageFactory = recyclerPageFactory.apply {
        recyclerView = fragment.recyclerView.apply {}
        onRecyclerPageListener = (object : RecyclerViewPageFactory.OnRecyclerPageListener {
            override fun onAlreadyTop() {
                fragment.pagerBar?.setPreBtnEnable(false)
            }

            override fun pageTurning() {
                fragment.pagerBar?.setPreBtnEnable(true)
            }

            // Reaching the bottom leaves both pager buttons as they are.
            override fun onAlreadyBottom() {
            }
        })
    }
        .build(
            recyclerPageFactory.recyclerView?.layoutManager as LinearLayoutManager
        )
}
