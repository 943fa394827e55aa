/*
 * MaterialsUtils turns StudyMaterialBean records into MaterialsEntity rows and passes them to
 * MaterialsListFactory, which builds the materials list view. getType works out each row's type
 * from its file extension through getMaterialsType, then pairs that type with an icon and a text
 * colour in a TypeRes.
 */
package com.galrizo.assignment.android.utils

import android.content.Context
import android.view.View
import com.galrizo.assignment.android.R
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsEntity
import com.galrizo.assignment.materials.MaterialsListFactory
import com.galrizo.assignment.materials.TypeRes
import com.galrizo.assignment.utils.getMaterialsType

object MaterialsUtils {
    /**
     * 根据id获取materialsView
     * @param context 上下文
     * @param receivedId ID
     * @param list 材料详情数据
     * @param titleText 标题内容
     * @param isStuReviewParam 是否是学生端教学材料
     */
    fun buildMaterialsView(context: Context, receivedId: String, list: List<StudyMaterialBean>, titleText: String, isStuReviewParam:Boolean = false): View {
        val materialsList = arrayListOf<MaterialsEntity>()
        list.forEach {
            // A null extension becomes an empty string, and the resulting TypeRes is unpacked in
            // the order type, icon, colour.
            val (type, typeRes, color) = getType(it.extension ?: "")
            // A null name or url becomes an empty string, and the remaining constructor arguments
            // are the same for every row.
            materialsList.add(MaterialsEntity(
                it.sort,
                type,
                it.name ?: "",
                it.url ?: "",
                "",
                typeRes,
                color,
                8,
                8,
            ))
        }
        // The factory receives the id and a builder block that sets the title, rows and
        // student-review flag before build is called with an empty configuration.
        return MaterialsListFactory.generate(context, receivedId) {
            title = titleText
            this.materialsList = materialsList
            isStuReview = isStuReviewParam
            build {}
        }
    }

    /**
     * Only pdf, ppt, word, audio, excel and video get an icon, and every other type gets null. For
     * example, "image" gets a colour but no icon.
     */
    fun getType(extension: String): TypeRes {
        val materialsType = getMaterialsType(extension)
        val typeRes = when(materialsType) {
            "pdf" -> R.drawable.assignment_ic_android_file_pdf
            "ppt" -> R.drawable.assignment_ic_android_file_ppt
            "word" -> R.drawable.assignment_ic_android_file_word
            "audio" -> R.drawable.assignment_ic_android_file_audio
            "excel" -> R.drawable.assignment_ic_android_file_excel
            "video" -> R.drawable.assignment_ic_android_file_video
            else -> null
        }
        return TypeRes(materialsType, typeRes, getTypeTextColor(materialsType))
    }



    /**
     * Any type not listed here gets the fallback colour.
     */
    private fun getTypeTextColor(type: String): String {
        return when(type) {
            "pdf" -> "#FF4E4E"
            "ppt" -> "#FF7A45"
            "word" -> "#2B9DF0"
            "audio" -> "#E583CA"
            "excel" -> "#13944F"
            "image" -> "#AF7AFB"
            "video" -> "#8096FF"
            else -> "#595959"
        }
    }
}
