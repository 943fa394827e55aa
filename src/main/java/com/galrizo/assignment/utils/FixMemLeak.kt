/*
 * Sets a private field of the system InputMethodManager to null by reflection, so the manager no
 * longer holds the object stored there. The Field is looked up on the first call and cached in the
 * object for later calls, and every reflective step runs inside one try block.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field

object FixMemLeak {
    private var hasField: Boolean = true
    private var field: Field? = null


    // Clears the view references InputMethodManager keeps via reflection
    fun fixLeak(context: Context) {
        if (!hasField) return
        // Returns quietly when the context gives no InputMethodManager.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            ?: return
        val arr = arrayOf("mLastSrvView")
        var param: String?
        for (i in arr.indices) {
            param = arr[i]
            try {
                if (field == null) {
                    field = imm.javaClass.getDeclaredField(param)
                }
                if (field == null) {
                    hasField = false
                }
                if (field != null) {
                    // The field is private, so access checks must be turned off before it can be
                    // written.
                    field!!.isAccessible = true
                    field!!.set(imm, null)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
