/*
 * Builds a MultiImageView and fills it with up to two stacked images: a student's answer image and
 * a review mark image. The format methods turn the first item of each source list into a (width,
 * height, url) triple, in that order. setMultiImageData then maps position 0 to the background and
 * position 1 to the center layer. The answer image keeps its own size in the first two format
 * methods. Each review image, and both images in formatMultiImageDataByScale, take padWidth as
 * width, with a height from BaseUiUtil.getHeightByWidthRatio.
 */
package com.galrizo.assignment.android.view.answerboard

import android.content.Context
import android.widget.RelativeLayout
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.database.entity.QuestionMarkResultBean
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.view.MultiImageView

interface AnswerMultiImpl {
    /**
     * Width fills the parent and height wraps content; setMultiImageSize later overwrites both
     * values on these same layout params.
     */
    fun createMultiImageView(context: Context): MultiImageView {
        return MultiImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Only index 0 of each list is read; further answer images or review beans are ignored.
     */
    fun formatMultiImageData(
        studentAnswer: ArrayList<ImageItem>,
        reviewBean: ArrayList<QuestionMarkResultBean>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        return arrayListOf<Triple<Int, Int, String>>().apply {
            // If the answer list is empty, the review image becomes the only entry, at index 0, so
            // setMultiImageData shows it as the background rather than the center layer.
            if (studentAnswer.isNotEmpty()) {
                studentAnswer[0]?.let { imageItem ->
                    add(Triple(imageItem.width, imageItem.height, imageItem.url))
                }
            }
            if (reviewBean.isNotEmpty()) {
                // Looks up the first bean's remark source with index 0 and the answer-region
                // value; a null source, a null image list or an empty list adds nothing.
                reviewBean[0]
                    .getRemarkSource(0, ContentRegion.ANSWER_REGION.value)
                    ?.remarkImageEntity
                    ?.let {
                        if (it.isNotEmpty()) {
                            it[0].let { imageItem ->
                                add(
                                    Triple(
                                        padWidth,
                                        BaseUiUtil.getHeightByWidthRatio(
                                            imageItem.width,
                                            imageItem.height,
                                            padWidth
                                        ),
                                        imageItem.url
                                    )
                                )
                            }
                        }
                    }
            }
        }
    }

    /**
     * Same two-entry layout as formatMultiImageData, but the review image is the first ImageItem
     * of reviewMark rather than coming from a review bean.
     */
    fun formatMultiImageDataByMaterials(
        studentAnswer: ArrayList<ImageItem>,
        reviewMark: ArrayList<ImageItem>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        return arrayListOf<Triple<Int, Int, String>>().apply {
            if (studentAnswer.isNotEmpty()) {
                studentAnswer[0]?.let { imageItem ->
                    add(Triple(imageItem.width, imageItem.height, imageItem.url))
                }
            }
            if (reviewMark.isNotEmpty()) {
                reviewMark[0]?.let { imageItem ->
                    add(
                        Triple(
                            padWidth,
                            BaseUiUtil.getHeightByWidthRatio(
                                imageItem.width,
                                imageItem.height,
                                padWidth
                            ),
                            imageItem.url
                        )
                    )
                }
            }
        }
    }

    /**
     * 按比例缩放
     */
    fun formatMultiImageDataByScale(
        studentAnswer: ArrayList<ImageItem>,
        reviewMark: ArrayList<ImageItem>,
        padWidth: Int
    ): ArrayList<Triple<Int, Int, String>> {
        return arrayListOf<Triple<Int, Int, String>>().apply {
            // Unlike the other format methods, the answer image is also sized to padWidth, so both
            // layers share one width.
            if (studentAnswer.isNotEmpty()) {
                studentAnswer[0]?.let { imageItem ->
                    add(
                        Triple(
                            padWidth,
                            BaseUiUtil.getHeightByWidthRatio(
                                imageItem.width,
                                imageItem.height,
                                padWidth
                            ),
                            imageItem.url
                        )
                    )
                }
            }

            if (reviewMark.isNotEmpty()) {
                reviewMark[0].let { imageItem ->
                    add(
                        Triple(
                            padWidth,
                            BaseUiUtil.getHeightByWidthRatio(
                                imageItem.width,
                                imageItem.height,
                                padWidth
                            ),
                            imageItem.url
                        )
                    )
                }
            }
        }
    }

    fun setMultiImageData(miv: MultiImageView, data: ArrayList<Triple<Int, Int, String>>) {
        // Triples store (width, height, url) but the view setters take (url, width, height); any
        // entry past index 1 is skipped.
        data.forEachIndexed { index, data ->
            when (index) {
                0 -> miv.setBackground(data.third, data.first, data.second)
                1 -> miv.setCenterLayer(data.third, data.first, data.second)
            }
        }
    }

    /**
     * Mutates the existing layout params in place, so miv must already have them, as
     * createMultiImageView provides.
     */
    fun setMultiImageSize(miv: MultiImageView, w: Int, h: Int) {
        miv.layoutParams.also {
            it.width = w
            it.height = h
        }
    }

}
