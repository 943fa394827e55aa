/*
 * Builds the study-material views: a left view from a release id and material list, and a right
 * MaterialsFeedbackView attached to a RecyclerView; getMF returns both, either possibly null.
 */
package com.galrizo.assignment.assignmentdetail.component

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.view.materials.MaterialsFeedbackView

interface IRVMFComponent : IComponent {

    fun buildLeftMF(releaseId: String, mfDatas: List<StudyMaterialBean>): View
    fun buildRightMF(rv: RecyclerView, data: MaterialsFeedbackEntity): MaterialsFeedbackView
    fun getMF(): Pair<View?, MaterialsFeedbackView?>
}
