/*
 * Exposes a start call that takes an Activity; its body runs no statements.
 */
package com.galrizo.learning

import android.app.Activity

object Learnings {

    fun start(context: Activity) {

    }
}
