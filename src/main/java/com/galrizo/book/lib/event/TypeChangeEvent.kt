/*
 * Event with a mutable type code, which the companion's two constants name, plus an optional row
 * id (default empty) and an index (default -1).
 */
package com.galrizo.book.lib.event

class TypeChangeEvent(var type: Int, val trainingRowId:String="",val index:Int=-1) {
    companion object {
        const val CHANGE_2_TRAINING_LIST = 1
        const val CHANGE_2_TRAINING = 2
    }

    override fun toString(): String {
        return "TypeChangeEvent(type=$type, trainingRowId='$trainingRowId', index=$index)"
    }
}
