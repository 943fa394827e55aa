/*
 * Converts API assignment data into view models for the student review screen: study materials
 * become StudyMaterialBean rows and questions become StuReviewStemWrapper items holding
 * QuestionStemViewData. buildStemData chooses the conversion by AssignmentSource. Question-bank
 * questions go through convertStemQuestion, which merges the main and sub-question stem images,
 * matches answer images by stem id and collects audio entries. Self-created stems go through
 * convertSelfStemQuestion, which pairs one stem image with answers looked up by the stem's
 * position. The object keeps no state, so its methods can be called in any order.
 */
package com.galrizo.assignment.stureview

import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionContent
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.assignment.cache.AudioEntityJson
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.local.StuReviewRemarkBean
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.materialspreview.aplay.AudioEntity

object StuReviewStemDataFactory {
    /**
     * Returns null rather than an empty list when there are no materials. Otherwise it builds one
     * bean per item in input order, each tagged with publicId and holding the media type code, or
     * null when mediaType is absent.
     */
    fun buildMdPre(publicId:String, mdPreList: List<StudyMaterialItem>? = null):List<StudyMaterialBean>?{
        if (mdPreList == null || mdPreList.isEmpty()) {
            return null
        }

        val mdPre = mutableListOf<StudyMaterialBean>()
        for (material in mdPreList) {
            val item = StudyMaterialBean(
                publicId,
                material.name,
                material.url,
                material.mediaType?.code,
                material.extension,
                material.sort
            )
            mdPre.add(item)
        }
        return mdPre
    }

    /**
     * Returns null when the chosen source has no questions, and an empty list for any other
     * source. Each wrapper stores the item's zero-based position in its source list, and
     * isSelfStem is true only for SELF_CREATED.
     */
    fun buildStemData(publicId:String,source:AssignmentSource,stemQuestionList:List<BlankAssignmentQuestion>?,selfStemQuestionList:AssignmentStemDTO? = null,answerList:List<StuReviewRemarkBean>?):List<StuReviewStemWrapper>?{
        val data = ArrayList<StuReviewStemWrapper>()
        val subjectQuestions = stemQuestionList
        if (source == AssignmentSource.QUESTION_BANK) {
            if (subjectQuestions == null || subjectQuestions.isEmpty()) {
                return null
            }
            subjectQuestions.forEachIndexed { index, questionEx ->
                val questionStemViewData =
                    convertStemQuestion(index, publicId, questionEx, answerList)
                val wrapper = StuReviewStemWrapper(index, false, questionStemViewData)
                data.add(wrapper)
            }
            return data
        } else if (source == AssignmentSource.SELF_CREATED) {
            val assignmentStemList = selfStemQuestionList?.stems
            if (assignmentStemList == null || assignmentStemList.isEmpty()) {
                return null
            }
            assignmentStemList.forEachIndexed { index, assignmentStemDTO ->
                val questionStemViewData =
                    convertSelfStemQuestion(index, assignmentStemDTO,answerList)
                val wrapper = StuReviewStemWrapper(index, true, questionStemViewData)
                data.add(wrapper)
            }
            return data
        } else {
            return data
        }
    }

    /**
     * Builds view data with no title and no audio. The stem list holds only the given image, and
     * the answer list holds the images of the first remark whose questionId matches, or stays
     * empty.
     */
    private fun convertSelfStemQuestion(index:Int,assignmentStemDTO:ImageItem,answerList:List<StuReviewRemarkBean>?):QuestionStemViewData{
        val stemImageList:MutableList<ImageItem> = ArrayList<ImageItem>()
        stemImageList.add(assignmentStemDTO)
        val answerImageList:MutableList<ImageItem> = ArrayList<ImageItem>()
        if(!answerList.isNullOrEmpty()){
            // Answers are matched by position, so a remark's questionId must be the zero-based
            // stem index as a string; for example, the third stem matches questionId "2".
            answerList.firstOrNull { it.questionId==index.toString() }
                ?.answerImageList?.let { images -> answerImageList.addAll(images) }
        }
        val questionStemViewData = QuestionStemViewData(
            null,
            stemImageList,
            null,
            answerImageList,
            null
        )

        return questionStemViewData
    }

    /**
     * Flattens a question-bank question and its sub-questions into one view item. The main
     * question's stem PNGs come first, then each sub-question's in order. Answer images are
     * gathered in the same order from STEM_REGION remarks whose stemId equals the content id, and
     * only the first matching remark for each id is used.
     */
    private fun convertStemQuestion(questionIndex:Int,assignmentId:String,question: BlankAssignmentQuestion,answerList:List<StuReviewRemarkBean>?):QuestionStemViewData{
        val mainContentEx = question.content
        val questionMapping = question.property
        val stuInfo = questionMapping.infoInAssignment
        stuInfo.receiveId

        // Adds one AudioEntity per audio item, all sharing the given title and interId; a null
        // list adds nothing.
        fun addAudioList(
            audioList:MutableList<AudioEntity>,
            audios: List<ImageItem>?,
            audiosTitle:String,
            interId:String
        ){
            audios?.forEach {  audio ->
                audioList.add(AudioEntity(audio.url, audiosTitle, null, null, null, interId, null))
            }
        }
        fun getStemAnswer(stemId:String):StuReviewRemarkBean?{
            return answerList?.firstOrNull { it.region == ContentRegion.STEM_REGION && it.stemId==stemId }
        }

        val answerImageList:MutableList<ImageItem> = ArrayList<ImageItem>()
        val audioList = arrayListOf<AudioEntity>()
        val stemImage = mainContentEx.stemImage
        // The list is copied so that appending sub-question PNGs leaves the stemImage's own list
        // unchanged.
        val stemPngList = java.util.ArrayList(stemImage.png)
        getStemAnswer(question.content.id.toString())?.answerImageList?.let {
            if(it.isNotEmpty()){
                answerImageList.addAll(it)
            }
        }
        mainContentEx.subQuestions.forEach { subQuestionContentEx: QuestionContent ->
            stemPngList.addAll(subQuestionContentEx.stemImage.png)
            getStemAnswer(subQuestionContentEx.id.toString())?.let {
                if (!it.answerImageList.isNullOrEmpty()){
                    answerImageList.addAll(it.answerImageList!!)
                }
            }
        }

        // interId is the JSON of the assignment id, the main content id and its order. Every audio
        // entry of this question shares it, sub-question audio included, and it becomes an empty
        // string when serialisation returns null.
        val interId = GsonUtils.toGsonString(AudioEntityJson(assignmentId,mainContentEx.id.toString(),mainContentEx.order.toString())) ?: ""
        addAudioList(audioList,mainContentEx.stemImage.audio,"试题音频",interId)

        // Sub-question audio titles are numbered from one, so the second sub-question gets "(2)".
        mainContentEx.subQuestions.forEachIndexed { index, subQuestionStemEx ->
            addAudioList(audioList,subQuestionStemEx.stemImage.audio,"第(${index+1})题音频",interId)
        }

        val questionType = mainContentEx.questionType
        // The title is the one-based position followed by the question type's name; for example,
        // index 0 with a type named X gives "1.X".
        val questionTitle  = "${questionIndex+1}.${questionType.name}"

        val questionStemViewData = QuestionStemViewData(
            questionTitle,
            stemPngList,
            null,
            answerImageList,
            audioList
        )

        return questionStemViewData
    }
}
