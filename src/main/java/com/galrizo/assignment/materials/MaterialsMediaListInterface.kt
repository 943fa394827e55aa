/*
 * Defines the contract between the host screen and the media list helper. The host passes its
 * settings and views through OnMaterialsMediaListImplCallback, and the implementation reads them
 * during setup, adapter callbacks and record button updates.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

interface MaterialsMediaListInterface {

  fun initAdapter(context: Context,
    receiverId: String,
    recyclerView: RecyclerView,
    list: ArrayList<MaterialsFeedbackMediaEntity>,
    callback: OnMaterialsMediaListImplCallback
  )

  fun addMedia(entity: MaterialsFeedbackMediaEntity)

  fun delete(receiverId: String, item: MaterialsFeedbackMediaEntity)

  fun previewImage(context: Context, receiverId: String, item: MaterialsFeedbackMediaEntity)

  fun onDestroy()

  interface OnMaterialsMediaListImplCallback {
    fun isReview(): Boolean

    val receivedId: String

    fun isEink(): Boolean

    fun maxFileNum(): Int

    // May return null, in which case the visibility update is skipped.
    fun recordBtn(): TextView?

    fun onBounds(): IntArray

    fun isEnabled(): Boolean

    fun canShowBtn(): Boolean

    fun rootViewWidth(): Int
  }
}
