/*
 * Moves a child back by animating its translation to the offsets reported by
 * Utils.getBoundaryOffset, then notifies the caller.
 */
package com.galrizo.photowall

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.galrizo.photowall.Constants.LIB_TAG

class LocationCorrectControl {

    fun repairLocation(child: View, parent: ViewGroup, callback: () -> Unit) {
        val boundaryOffset = Utils.getBoundaryOffset(child, parent)
        Log.d(LIB_TAG, "repairImageLocation iv.id:${child.id}  boundaryOffset:${boundaryOffset.toList()}")

        // An offset of -1f means that axis is left alone.
        if (boundaryOffset[0] != -1f) {
            child.animate().translationX(boundaryOffset[0])
        }
        if (boundaryOffset[1] != -1f) {
            child.animate().translationY(boundaryOffset[1])
        }

        // Runs as soon as the animations are started, not when they finish.
        callback()
    }
}
