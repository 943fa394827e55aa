/*
 * Process-wide singleton that remembers image paths picked for the answer form and for the
 * materials chooser, so list rows can restore them after rebinding. Each cache is a flag plus a
 * path, set by its save method and reset by its clear method. The answer cache is also tied to one
 * row position.
 */
package com.galrizo.book.android.utils

class PictureSelectCache private constructor() {

    /* 缓存titleform作答数据 */
    private var recycledByAnswer = false
    private var answerPosition = -1
    var answerImagePath = ""

    /* 缓存习题本图片选择 */
    private var recycledByMaterials = false
    var materialsImagePath = ""

    var scrollPosition = 0

    /**
     * 保存选取作答内容的位置
     * @param position 图片选择框所在位置
     */
    fun setAnswerPosition(position: Int) {
        answerPosition = position
        scrollPosition = position
    }

    fun saveAnswerCache(path: String) {
        recycledByAnswer = true
        answerImagePath = path
    }

    /**
     * True only for the saved row: after setAnswerPosition(3) and saveAnswerCache("a.jpg"),
     * position 3 gives true and position 4 gives false.
     */
    fun haveAnswerCache(position: Int): Boolean {
        return position == answerPosition && recycledByAnswer and (answerImagePath.isNotEmpty())
    }

    fun clearAnswerCache() {
        recycledByAnswer = false
        answerImagePath = ""
        answerPosition = -1
    }

    fun saveMaterialsCache(path: String) {
        recycledByMaterials = true
        materialsImagePath = path
        // Overwrites scrollPosition with -2, which is not a valid row index, replacing any
        // position set by setAnswerPosition.
        scrollPosition = -2
    }

    fun haveMaterialsCache(): Boolean {
        return recycledByMaterials and (materialsImagePath.isNotEmpty())
    }

    fun clearMaterialsCache() {
        recycledByMaterials = false
        materialsImagePath = ""
    }

    companion object {
        private var instance: PictureSelectCache? = null

        fun getInstance(): PictureSelectCache {
            if (instance == null) {
                synchronized(PictureSelectCache::class.java) {
                    if (null == instance) {
                        instance = PictureSelectCache()
                    }
                }
            }
            return instance!!
        }

        /**
         * Drops the singleton so the next getInstance call builds an empty cache.
         */
        fun release() {
            instance = null
        }
    }
}
