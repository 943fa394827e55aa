/*
 * Turns a pinch distance change into a scale for a PhotoWallImageView and stores it on the entity.
 * calcScale builds the target from the entity's saved scale. scale applies it, caps it at
 * mScaleMax and passes it on to setBtnScale.
 */
package com.galrizo.photowall

/**
 * In calcScale, a saved scale of 1 with 500 more distance gives 1.1. A shrink of 3000 gives 0.4,
 * which is raised to the 0.5 floor.
 */
internal class ScaleControl {
    private var mScaleMax = 1f

    /**
     * 动态控制缩放
     */
    fun calcScale(
        entity: PhotoWallEntity,
        iv: PhotoWallImageView,
        currentDistance: Float,
        mPointerDownDistance: Float
    ) {
        // 缩放比例
        var mCurrentScale =
            (entity.scale + (currentDistance - mPointerDownDistance) / 5000f).coerceAtLeast(0.5f)

        // 直接更新缩放
        scale(entity, iv, mCurrentScale)
    }

    /**
     * The overshoot is shown at once, then animated back to the cap. The capped value is saved, so
     * the next calculation starts from the cap.
     */
    private fun scale(entity: PhotoWallEntity, iv: PhotoWallImageView, inputRatio: Float) {
        var ratio = inputRatio
        iv.scaleX = ratio
        iv.scaleY = ratio

        // 还原缩放
        if (ratio > mScaleMax) {
            iv.animate().scaleX(mScaleMax).scaleY(mScaleMax)
            ratio = mScaleMax
        }

        entity.scale = ratio

        // 按钮同步渐变
        iv.setBtnScale(ratio)
    }
}
