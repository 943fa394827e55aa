/*
 * Turns a StudyMaterialMarkResponse into the models for reviewing study materials.
 * buildMaterialsData1 packs answer handwriting, attachment images and media into one
 * MaterialsFeedbackEntity. buildMaterialsData builds a list instead: first one board entry holding
 * answer and correction handwriting, then one entry per study material, and then
 * buildMarkReviewData layers mark and review images onto those entries. Both methods key
 * handwriting by position index in LinkedHashMaps, so response order is kept and a repeated index
 * takes the later value in its first slot.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.cache.PadWH
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.datasource.RemarkFactory
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.materials.MaterialsExplainAnswerEntity
import com.galrizo.assignment.materials.MaterialsExplainBoardEntity
import com.galrizo.assignment.materials.MaterialsExplainEntity
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.google.gson.Gson

/**
 * Every method here has a default body, so an implementing class gets the whole conversion without
 * overriding anything.
 */
interface AssignmentReviewMaterialsDataImpl {

    /**
     * Builds the flat form. Answers in the attachment region go to draftImgList. Answers with
     * notes give the handwriting images, their sizes, the photo walls and the aux content. Study
     * materials go to mediaList.
     */
    fun buildMaterialsData1(response: StudyMaterialMarkResponse): MaterialsFeedbackEntity {
        val notes = arrayListOf<AssignmentRemarkBean>()
        val markNotes = MaterialsFeedbackEntity(notes, true)
        val res: LinkedHashMap<Int, ImageItem> = LinkedHashMap() //板书
        val resAdd: LinkedHashMap<Int, ImageItem> = LinkedHashMap() //订正 补充板书 markNotes 无用
        val resImageMap: LinkedHashMap<Int, ArrayList<PhotoWallEntity>> = LinkedHashMap() //板书
        val resImageAddMap: LinkedHashMap<Int, ArrayList<PhotoWallEntity>> = LinkedHashMap() //订正 补充板书 markNotes 无用
        // Used when no answer carries notes. Each answer with notes overwrites it, so the last one
        // with notes decides the result.
        var auxContent = AuxContent(1, true)
        val resWH: LinkedHashMap<Int, PadWH> = LinkedHashMap() //ImageItem 中实际宽高
        val attachImage = arrayListOf<ImageItem>()
        //答案（板书类型） 图片
        response.answers?.forEach {
            // 给附件题用
            if (it.positon.region == ContentRegion.ATTACHMENT_REGION.value) {
                // Gson returns null for null or empty JSON, and such answers are skipped.
                // Attachment answers leave the loop here, so their notes are never read.
                val imageItem = Gson().fromJson(it.answer, ImageItem::class.java) ?: return@forEach
                // The position index is stored as sort, so attachments keep their slot order, for
                // example index 2 gives sort 2.
                imageItem.sort = it.positon.index
                attachImage.add(imageItem)
                return@forEach
            }
            if (it.notes != null) {
                if (!it.notes.images.isNullOrEmpty()) {
                    // Only the first image of an answer is used. Its size is stored under the same
                    // index, for example an 800x600 image at index 2 gives resWH[2] = PadWH(800,
                    // 600).
                    val imageItem = it.notes.images!!.first()
                    res[it.positon.index] = imageItem
                    resWH[it.positon.index] = PadWH(imageItem.width, imageItem.height)
                }
                // The list is created even when there are no images, so every answer with notes
                // gets a photo-wall entry, possibly an empty one.
                resImageMap[it.positon.index] = arrayListOf()
                val list: List<PhotoWallEntity>? =
                    RemarkFactory.createCacheRemarkImages(it.notes.imageContent)
                if (list != null) {
                    resImageMap[it.positon.index]?.addAll(list)
                }
                // Falls back to AuxContent(1, true) when the JSON yields no bean.
                auxContent = GsonUtils.toBean(it.notes.auxContent, AuxContent::class.java) ?: AuxContent(1, true)
            }

        }
        //订正
        response.additionNotes?.forEach {
            if (it.notes != null) {
                if (!it.notes.images.isNullOrEmpty()) {
                    resAdd[it.positon.index] = it.notes.images!!.first()
                }
                resImageAddMap[it.positon.index] = arrayListOf()
                val list: List<PhotoWallEntity>? =
                    RemarkFactory.createCacheRemarkImages(it.notes.imageContent)
                if (list != null) {
                    resImageAddMap[it.positon.index]?.addAll(list)
                }
            }

        }

        markNotes.padWHs = resWH
        markNotes.draftImgList = attachImage
        // Only the values are appended, in map order, so the position indices are not carried into
        // readOnlyAnswerHandwritingImages.
        res.forEach { (_, u) ->
            markNotes.readOnlyAnswerHandwritingImages.add(u)
        }
        resImageMap.forEach { (t, u) ->
            markNotes.images[t] = u
        }
        markNotes.auxContent = auxContent

        // Primary study materials are added whatever their url. Supplementary ones below are
        // skipped when their url is null or blank.
        response.studyMaterials.forEach {
            markNotes.mediaList.add(MaterialsFeedbackMediaEntity(
                    it.sort,
                    it.mediaType,
                    it.url).apply {
                extension = it.extension
            })
        }

        response.additionStudyMaterials.forEach {
            if (it.url.isNullOrBlank()) return@forEach
            markNotes.mediaList.add(MaterialsFeedbackMediaEntity(
                    it.sort,
                    it.mediaType,
                    it.url).apply {
                extension = it.extension
            })
        }

        return markNotes
    }

    /**
     * Builds the list form. The board entry always comes first, even if there are no answers. Then
     * come the study materials and supplementary materials. Index -1 reviews may append extra
     * boards after those.
     */
    fun buildMaterialsData(response: StudyMaterialMarkResponse): java.util.ArrayList<MaterialsExplainEntity> {
        val materialsExplainList = arrayListOf<MaterialsExplainEntity>()
        val res: LinkedHashMap<Int, MaterialsExplainAnswerEntity> = LinkedHashMap() //板书
        val resAdd: LinkedHashMap<Int, MaterialsExplainAnswerEntity> = LinkedHashMap() //订正 补充板书
        val resImageMap: LinkedHashMap<Int, ArrayList<PhotoWallEntity>> = LinkedHashMap() //板书
        val resImageAddMap: LinkedHashMap<Int, ArrayList<PhotoWallEntity>> = LinkedHashMap() //订正 补充板书
        var auxContent = AuxContent(1, true)
        val attachImage = arrayListOf<ImageItem>()

        //答案（板书类型） 图片
        response.answers?.forEach { answerItem ->
            // 给附件题用
            when {
                //附件题
                answerItem.positon.region == ContentRegion.ATTACHMENT_REGION.value -> {
                    // The position index is copied into sort, as in buildMaterialsData1, so
                    // attachment images keep their slot order.
                    val imageItem = Gson().fromJson(answerItem.answer, ImageItem::class.java)
                    imageItem.sort = answerItem.positon.index
                    attachImage.add(imageItem)
                }
                //板书批注
                answerItem.notes != null -> {
                    // The when takes the first matching branch. Because the attachment check comes
                    // first, notes on attachment answers are ignored.
                    val materialsExplainAnswerEntity = if (!answerItem.notes.images.isNullOrEmpty()) {
                        val imageItem = answerItem.notes.images!!.first()
                        MaterialsExplainAnswerEntity(
                                image = imageItem.url,
                                wh = Pair(imageItem.width, imageItem.height),
                                index = answerItem.positon.index)
                    } else {
                        // With no image, a placeholder with an empty url and size 0x0 still
                        // registers the index in res.
                        MaterialsExplainAnswerEntity(
                                image = "",
                                wh = Pair(0, 0),
                                index = answerItem.positon.index)
                    }
                    val list: List<PhotoWallEntity>? =
                            RemarkFactory.createCacheRemarkImages(answerItem.notes.imageContent)
                    val arrayListOf = arrayListOf<PhotoWallEntity>()
                    if (list != null) {
                        arrayListOf.addAll(list)
                    }


                    // The answer entity and its photo wall share the index, so a later answer at
                    // the same index replaces both.
                    res[answerItem.positon.index] = materialsExplainAnswerEntity
                    resImageMap[answerItem.positon.index] = arrayListOf

                    // As in buildMaterialsData1, the last answer with notes sets the aux content
                    // of the board.
                    auxContent = GsonUtils.toBean(answerItem.notes.auxContent, AuxContent::class.java) ?: AuxContent(1, true)
                }
            }

        }
        //订正
        response.additionNotes?.forEach { originAnswerItem ->
            if (originAnswerItem.notes != null) {
                // Correction notes use the same first-image-or-placeholder rule as answers but go
                // into resAdd and resImageAddMap. They never change auxContent.
                val materialsExplainAnswerEntity = if (!originAnswerItem.notes.images.isNullOrEmpty()) {
                    val imageItem = originAnswerItem.notes.images!!.first()
                    MaterialsExplainAnswerEntity(
                            image = imageItem.url,
                            wh = Pair(imageItem.width, imageItem.height),
                            index = originAnswerItem.positon.index)
                } else {
                    MaterialsExplainAnswerEntity(
                            image = "",
                            wh = Pair(0, 0),
                            index = originAnswerItem.positon.index)
                }

                val list: List<PhotoWallEntity>? =
                        RemarkFactory.createCacheRemarkImages(originAnswerItem.notes.imageContent)
                val arrayListOf = arrayListOf<PhotoWallEntity>()
                if (list != null) {
                    arrayListOf.addAll(list)
                }
                resAdd[originAnswerItem.positon.index] = materialsExplainAnswerEntity
                resImageAddMap[originAnswerItem.positon.index] = arrayListOf
            }

        }

        //第一个item 板书，附件图片 等
        materialsExplainList.add(MaterialsExplainEntity(
                boardEntity = MaterialsExplainBoardEntity(
                        answer = res,
                        addition = resAdd,
                        photoWallList = resImageMap,
                        additionPhotoWallList = resImageAddMap)
                        .apply {
                            // Attachment images ride on the board entry rather than getting list
                            // entries of their own.
                            this.attachImage = attachImage
                        })
                .apply {
                    this.auxContent = auxContent
                }
        )

        //学习材料
        response.studyMaterials.forEach {
            // Each material becomes its own list entry. Its sort is later compared with
            // targetOrder through media.order when review images are matched.
            materialsExplainList.add(MaterialsExplainEntity(
                    MaterialsFeedbackMediaEntity(it.sort, it.mediaType, it.url).apply {
                        extension = it.extension
                    }))
        }

        //补充学习材料
        response.additionStudyMaterials.forEach {
            if (it.url.isNullOrBlank()) return@forEach
            materialsExplainList.add(MaterialsExplainEntity(
                    MaterialsFeedbackMediaEntity(it.sort, it.mediaType, it.url).apply {
                        extension = it.extension
                    }))
        }

        //批阅
        buildMarkReviewData(materialsExplainList, response.markNotes, true)
        //订正
        buildMarkReviewData(materialsExplainList, response.review, false)

        // The list already holds the mark and review images and any extra index -1 boards. Marks
        // are applied before reviews.
        return materialsExplainList
    }

    /**
     * For each note item, scans every entry in the list. On board entries it sets a mark or review
     * at the item's index. On media entries it sets a review image when the orders match. In the
     * review pass, index -1 items also append a standalone board.
     */
    private fun buildMarkReviewData(materialsExplainList: ArrayList<MaterialsExplainEntity>, markOrReviewList: List<TargetNoteItem>, isMark: Boolean) {
        /**
         * 板书展示批注和订正的渲染
         */
        val setMarkMap = { materialsExplain: MaterialsExplainEntity, imageItem: ImageItem, index: Int ->
            val boardEntity = materialsExplain.boardEntity
            if (boardEntity != null && boardEntity.containsIndex(index)) {
                // The first image of the note item is wrapped with the same index so it can sit
                // beside the answer at that position.
                val materialsExplainAnswerEntity = MaterialsExplainAnswerEntity(
                        image = imageItem.url,
                        wh = Pair(imageItem.width, imageItem.height),
                        index = index)

                // The same lambda serves both passes, and isMark picks whether the image is stored
                // as a mark or as a review.
                if (isMark) {
                    materialsExplain.boardEntity?.setMark(index, materialsExplainAnswerEntity)
                } else {
                    materialsExplain.boardEntity?.setReview(index, materialsExplainAnswerEntity)
                }

            }
        }

        //渲染音频 视频 校验
        val checkType = { markOrReview: TargetNoteItem, materialsExplain: MaterialsExplainEntity ->
            kotlin.run {
                val images = markOrReview.notes.images
                if (!images.isNullOrEmpty()) {
                    // Only the first image is used. Items without images change nothing.
                    val imageItem = images[0]
                    // Board entries match by position index, and every other entry type is treated
                    // as media and matched by order.
                    when (materialsExplain.itemType) {
                        //4001：板书批注
                        MaterialsExplainEntity.BOARD_IMAGE -> {
                            setMarkMap(materialsExplain, imageItem, markOrReview.positon.index)
                        }
                        //音视频批阅
                        else -> {
                            materialsExplain.media?.let {
                                // For example, media with order 3 takes the image of an item whose
                                // targetOrder is 3. Marks and reviews both write reviewPath, so a
                                // matching review replaces a mark image.
                                if (it.order == markOrReview.targetOrder) {
                                    // A null url is stored as an empty string.
                                    it.reviewPath = imageItem.url ?: ""
                                    it.reviewImageSize = Pair(imageItem.width, imageItem.height)
                                }
                            }
                        }
                    }
                }
            }

            Unit
        }

        //一个批阅或订正去视频和音频里遍历
        val forEachExplain = { markOrReview: TargetNoteItem ->
            kotlin.run {
                // Every entry is checked, so one note item can update several entries.
                for (materialsExplain: MaterialsExplainEntity in materialsExplainList) {
                    checkType(markOrReview, materialsExplain)
                }
            }

            Unit
        }

        //添加 额外 批阅或订正 -1的板书
        val addReviewEntity = { review: TargetNoteItem ->
            kotlin.run {
                val position = review.positon.index
                // Only index -1 makes an extra board. Other reviews only touch existing entries.
                if (position != null && position == -1) {
                    // An index -1 review without any image adds no extra board.
                    val imageItem = review.notes.images?.firstOrNull() ?: return@run
                    val materialsExplainAnswerEntity = MaterialsExplainAnswerEntity(
                            image = imageItem.url,
                            wh = Pair(imageItem.width, imageItem.height),
                            index = position)
                    // The extra board holds just this review, keyed by -1, with no answer or
                    // correction maps.
                    val boardEntity = MaterialsExplainBoardEntity(
                            review = mutableMapOf(Pair(position, materialsExplainAnswerEntity)))
                    materialsExplainList.add(MaterialsExplainEntity(boardEntity = boardEntity)
                            .apply {
                                // Flags the board as extra and gives it AuxContent(0, true)
                                // instead of the default (1, true).
                                this.isExtra = true
                                this.auxContent = AuxContent(0, true)
                            })
                }

            }

            Unit
        }

        // Each item scans the list before its own extra board is added, so it never matches that
        // board. Later items in the same pass do scan it.
        for (markOrReview: TargetNoteItem in markOrReviewList) {
            forEachExplain(markOrReview)
            if (!isMark) {
                // Extra boards come only from reviews. Mark items at index -1 add nothing.
                addReviewEntity(markOrReview)
            }

        }
    }


}
