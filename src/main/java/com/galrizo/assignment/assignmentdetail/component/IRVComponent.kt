/*
 * Creates the left and right RecyclerViews and returns them as a pair.
 */
package com.galrizo.assignment.assignmentdetail.component

import androidx.recyclerview.widget.RecyclerView

interface IRVComponent : IComponent {
    fun buildLeftRv(): RecyclerView
    fun buildRightRv(): RecyclerView
    fun getRv(): Pair<RecyclerView, RecyclerView>
}
