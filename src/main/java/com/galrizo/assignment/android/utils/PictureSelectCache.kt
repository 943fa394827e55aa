/*
 * Lazily created singleton that keeps picked-image state for one answer item and for the materials
 * section. Each save method sets a flag, and the matching have check also needs that flag plus a
 * non-empty path or list. release discards the instance, so the next getInstance starts with fresh
 * defaults.
 */
package com.galrizo.assignment.android.utils

import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity

class PictureSelectCache private constructor() {
    private var recycledByAnswer = false
    private var recycledByMaterials = false
    var scrollPosition: Int = 0
    /**
     * -1 means no answer position has been set. clearAnswerCache restores this value.
     */
    private var answerPosition = -1
    var answerImagePath = ""
    var materialsImagePath = ""
    var materialsMediaList = arrayListOf<MaterialsFeedbackMediaEntity>()
    /**
     * Setting the answer position also moves scrollPosition to the same value.
     */
    fun setAnswerPosition(position: Int) {
        answerPosition = position
        scrollPosition = answerPosition
    }



    fun saveAnswerCache(filePath: String) {
        recycledByAnswer = true
        answerImagePath = filePath
    }

    /**
     * True only when the asked position matches the stored one, saveAnswerCache has run since the
     * last clear, and the path is not empty.
     */
    fun haveAnswerCache(askPosition: Int): Boolean {
        return askPosition == answerPosition && recycledByAnswer and (answerImagePath.isNotEmpty())
    }

    fun clearAnswerCache() {
        recycledByAnswer = false
        answerImagePath = ""
        answerPosition = -1
    }

    fun saveMaterialsCache(filePath: String) {
        recycledByMaterials = true
        materialsImagePath = filePath
        // Saving a materials image resets scrollPosition to -2.
        scrollPosition = -2
    }

    fun haveMaterialsCache(): Boolean {
        return recycledByMaterials and (materialsImagePath.isNotEmpty())
    }

    fun clearMaterialsCache() {
        recycledByMaterials = false
        materialsImagePath = ""
    }

    fun saveMaterialsMediaList(mediaList: ArrayList<MaterialsFeedbackMediaEntity>) {
        // The list is cleared first, so saving replaces its contents instead of appending.
        clearMaterialsMediaList()
        materialsMediaList.addAll(mediaList)
    }

    fun haveMaterialsMediaList(): Boolean {
        // Uses the flag set by saveMaterialsCache. A saved list alone returns false until an image
        // path has also been saved.
        return recycledByMaterials and materialsMediaList.isNotEmpty()
    }

    fun clearMaterialsMediaList() {
        materialsMediaList.clear()
    }

    companion object {
        const val MATERIALS_CACHE = -3
        private var instance: PictureSelectCache? = null

        /**
         * Checks for null both outside and inside the class lock, so only the first caller creates
         * the instance.
         */
        fun getInstance(): PictureSelectCache {
            if (instance == null) {
                synchronized(PictureSelectCache::class.java) {
                    if (instance == null) {
                        instance = PictureSelectCache()
                    }
                }
            }
            return instance!!
        }

        fun release() {
            instance = null
        }
    }
}
