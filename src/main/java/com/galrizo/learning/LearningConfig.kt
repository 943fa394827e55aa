/*
 * Pairs an Application with a Builder, and build() passes the config to Learning.init.
 */
package com.galrizo.learning

import android.app.Application

class LearningConfig internal constructor(
        val application: Application,
        builder: Builder
) {


    fun build() {
        Learning.init(this)
    }
}
