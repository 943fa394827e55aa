/*
 * List item for an appraisal view. Its itemType chooses one of three row layouts: stem image,
 * subjective answer region or objective answer region. Set maxLayoutWidth before reading
 * itemMaxLayoutWidth.
 */
package com.galrizo.book.lib.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.lib.model.QuestionType

data class AppraiseContentItem(
    val index: Int? = 1,
    val width: Int = 0,
    val questionType: String? = "",
    val stemImage: List<BaseImg>? = null,
    val contentAnswer: ContentAnswer? = null,
    val contentAppraise: ContentAppraise? = null
) : MultiItemEntity {

    var maxLayoutWidth: Int = 0

    val itemMaxLayoutWidth: Int
        get() {
            // Clamps width into the range [867, maxLayoutWidth]. With a max of 1000, a width of
            // 500 gives 867 and a width of 1200 gives 1000. The upper bound is applied last, so
            // while maxLayoutWidth is 0 the result is 0.
            return width.coerceAtLeast(QUESTION_STEM_STANDARD_WIDTH)
                .coerceAtMost(maxLayoutWidth)
        }

    fun questionImages(): List<BaseImg>? {
        return stemImage
    }

    override val itemType: Int get() {
        // A non-empty stem list takes priority over questionType. Otherwise QuestionType decides
        // between subjective and objective.
        return if (!stemImage.isNullOrEmpty()) {
            QUESTION_STEM

            // 大题图片
        } else {
            val type = QuestionType.getType(questionType)
            if (type.isSubjective) {
                SUBJECTIVE_ANSWER_REGION
                // 主观题答案区域
            } else {
                OBJECTIVE_ANSWER_REGION
            }
        }
    }

    companion object {
        const val QUESTION_STEM = 0
        const val SUBJECTIVE_ANSWER_REGION = 1
        const val OBJECTIVE_ANSWER_REGION = 2

        /**
         * 大题图片的标准宽度
         */
        private const val QUESTION_STEM_STANDARD_WIDTH = 867
    }
}
