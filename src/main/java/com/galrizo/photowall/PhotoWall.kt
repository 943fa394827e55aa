/*
 * Lets the user place, drag, scale and delete bitmaps over a paper area, keeping each one's saved
 * state in the caller's PhotoWallEntity list. Bitmaps arrive through OnPhotoWallDisplayListener,
 * possibly later. Each bitmap becomes a Photo that place sizes, positions and wires up. Gestures
 * go to OnTouchEventControl, which calls back onReorder, onRepair, onSyncImageLength and
 * onPerformClick. A generation counter, bumped by clear, drops bitmaps from an earlier load. The
 * display and confirm listeners are read when a photo is loaded or placed, so set them before
 * initImage or setImage.
 */
package com.galrizo.photowall

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import kotlin.math.max

/**
 * 图片墙：在答题板、笔记上拖动、缩放、删除图片。
 * 位置保存在调用方传入的 [PhotoWallEntity] 列表中（原地修改）：
 * relativeLocation 为缩放后图片左上角相对图片墙宽、稿纸高的比例。
 */
class PhotoWall : RelativeLayout, OnTouchEventControl.OnTouchEventControlListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** FIT：图片超出时通知外部加高；LIMIT：图片限制在图片墙高度内 */
    var mode = Mode.FIT

    private class Photo(val view: PhotoWallImageView, val entity: PhotoWallEntity, val bitmap: Bitmap)

    private val photos = arrayListOf<Photo>()
    /**
     * Holds the very list given to initImage, so adds, removals and reordering change the caller's
     * list; before any initImage it is an internal list.
     */
    private var entities: ArrayList<PhotoWallEntity> = arrayListOf()
    /**
     * The photo added with isImport, whose confirm or delete goes to OnImportListener; a later
     * import replaces it here.
     */
    private var importing: Photo? = null
    /**
     * The last photo touched or reordered, which onPerformClick and onSyncImageLength act on.
     */
    private var current: Photo? = null
    /**
     * Paper size from initImage; both are 0 until then, and paperHeight also changes in
     * syncReviseImages.
     */
    private var paperWidth = 0
    private var paperHeight = 0
    private var parentScale = 1f
    /** initImage、clear 后丢弃之前未返回的图片 */
    private var generation = 0
    private var isInsert = false
    private var pictureClickable = false

    private val childViewControl = ChildViewControl()
    private val locationCorrectControl = LocationCorrectControl()
    private val touchControl = OnTouchEventControl().also { it.listener = this }

    private var onSyncListLengthListener: OnSyncListLengthListener? = null
    private var onSyncInitSizeListener: OnSyncInitSizeListener? = null
    private var onPhotoWallDisplayListener: OnPhotoWallDisplayListener? = null
    private var onImportListener: OnImportListener? = null
    private var onConfirmListener: OnConfirmListener? = null
    private var onInitCompleteListener: OnInitCompleteListener? = null
    private var onPictureClickListener: OnPictureClickListener? = null

    fun setOnSyncListLengthListener(l: OnSyncListLengthListener) {
        onSyncListLengthListener = l
    }

    fun setOnSyncInitSizeListener(l: OnSyncInitSizeListener) {
        onSyncInitSizeListener = l
    }

    fun setOnPhotoWallDisplayListener(l: OnPhotoWallDisplayListener) {
        onPhotoWallDisplayListener = l
    }

    fun setOnImportListener(l: OnImportListener) {
        onImportListener = l
    }

    fun setOnConfirmListener(l: OnConfirmListener) {
        onConfirmListener = l
    }

    fun setOnInitCompleteListener(l: OnInitCompleteListener) {
        onInitCompleteListener = l
    }

    fun setOnPictureClickListener(l: OnPictureClickListener) {
        onPictureClickListener = l
    }

    /**
     * 显示已保存的图片
     * @param w 稿纸宽，≤0 时用图片墙宽
     * @param h 稿纸高
     */
    fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int, mode: Mode? = null) {
        mode?.let { this.mode = it }
        load(entityList, w, h, 1f)
    }

    fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int, parentScale: Float) {
        load(entityList, w, h, parentScale)
    }

    private fun load(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int, scale: Float) {
        // Clears first, so the generation bump drops bitmaps still on their way from a previous
        // load.
        clear()
        entities = entityList
        paperWidth = w
        paperHeight = h
        parentScale = scale
        val gen = generation
        var loaded = 0
        // With no entities no callback would ever count up, so completion is reported at once.
        if (entityList.isEmpty()) onInitCompleteListener?.onComplete()
        entityList.toList().forEach { entity ->
            display(entity.path, gen) { bitmap ->
                place(entity, bitmap, true)
                // Fires once the count reaches the list's current size, whatever order bitmaps
                // arrive in. A bitmap that is dropped or never delivered keeps it from firing.
                if (++loaded == entityList.size) onInitCompleteListener?.onComplete()
            }
        }
    }

    fun setImage(path: String) {
        setImage(path, false, true)
    }

    /**
     * 添加图片，放在左上角
     * @param isImport 导入：图片上显示导入按钮，确认或删除后回调 [OnImportListener]
     * @param canImport 是否允许导入
     */
    fun setImage(path: String, isImport: Boolean, canImport: Boolean) {
        // Uses the current generation, so a clear before the bitmap arrives discards it.
        display(path, generation) { bitmap ->
            val entity = PhotoWallEntity(floatArrayOf(0f, 0f), 1f, path, floatArrayOf(0f, 0f))
            entities.add(entity)
            val photo = place(entity, bitmap, false)
            if (isImport) {
                importing = photo
                photo.view.initCenterButton("导入", canImport)
                if (!canImport) photo.view.initTipText()
                photo.view.setOnCenterBtnListener(object : PhotoWallImageView.OnClickListener {
                    override fun onClick(view: PhotoWallImageView) {
                        onImportListener?.onConfirm(entity)
                    }
                })
                refreshButtons()
            }
            onSyncListLengthListener?.onSyncLength(entities.size)
        }
    }

    private fun display(path: String, gen: Int, onBitmap: (Bitmap) -> Unit) {
        onPhotoWallDisplayListener?.onDisplay(context, path, object : OnPhotoWallDisplayCallback {
            override fun onDisplayCallback(bitmap: Bitmap) {
                // Without a display listener nothing is ever placed; bitmaps from an older
                // generation fail this check and are ignored.
                if (gen == generation) onBitmap(bitmap)
            }
        })
    }

    private fun place(entity: PhotoWallEntity, bitmap: Bitmap, restore: Boolean): Photo {
        val iv = childViewControl.createImageView(context, object : PhotoWallImageView.OnClickListener {
            override fun onClick(view: PhotoWallImageView) {
                delete(view)
            }
        })
        iv.setImageBitmap(bitmap)
        // Fits to the paper width, or to the wall's own width when no paper width was set.
        var size = childViewControl.getFitImageViewSize(iv, if (paperWidth > 0) paperWidth else width, bitmap, parentScale)
        // LIMIT shrinks a too-tall image to the wall height and keeps its aspect ratio; e.g. 600
        // by 1200 in an 800-high wall becomes 400 by 800. It is skipped while the height is 0.
        if (mode == Mode.LIMIT && height > 0 && size.second > height) {
            size = size.first * height / size.second to height
            iv.layoutParams.width = size.first
            iv.layoutParams.height = size.second
        }
        addView(iv)
        val photo = Photo(iv, entity, bitmap)
        photos.add(photo)
        iv.setOnTouchListener { _, event -> onPhotoTouch(photo, event) }
        // The done button appears only if a confirm listener is already set at this point.
        if (onConfirmListener != null) {
            iv.initCenterButton("完成", true)
            iv.setOnCenterBtnListener(object : PhotoWallImageView.OnClickListener {
                override fun onClick(view: PhotoWallImageView) {
                    onConfirmListener?.onConfirm()
                }
            })
        }
        if (restore) {
            // Saved images are restored from their relative location and scale. Before layout the
            // wall is 0 wide, so this step is posted to run later.
            val recovery = { childViewControl.recoveryImage(iv, this, entity.relativeLocation, entity.scale, paperHeight, size) }
            if (width == 0) post(recovery) else recovery()
        } else {
            // A new image saves its fitted size and its current position as its state.
            entity.size = floatArrayOf(size.first.toFloat(), size.second.toFloat())
            entity.relativeLocation = locationOf(photo)
        }
        refreshButtons()
        syncSize()
        return photo
    }

    private fun onPhotoTouch(photo: Photo, event: MotionEvent): Boolean {
        // A blocked photo takes no gestures: either the wall is disabled, or the wall is in insert
        // mode and this photo is not the one being imported.
        if (!isEnabled || (isInsert && photo !== importing)) {
            if (pictureClickable && event.actionMasked == MotionEvent.ACTION_UP) {
                current = photo
                onPerformClick()
            }
            // Returning true keeps the touch stream, and so the ACTION_UP, only when picture
            // clicks are wanted.
            return pictureClickable
        }
        return touchControl.onTouchEvent(photo.view, photo.entity, event)
    }

    private fun delete(view: PhotoWallImageView) {
        val photo = photos.find { it.view === view } ?: return
        removeView(view)
        photos.remove(photo)
        entities.removeAll { it === photo.entity }
        // Deleting the imported photo counts as a cancelled import rather than a delete.
        if (photo === importing) {
            importing = null
            onImportListener?.onCancel(photo.entity)
        } else {
            onSyncListLengthListener?.onDelete()
        }
        onSyncListLengthListener?.onSyncLength(entities.size)
    }

    /**
     * 图片缩放后左上角相对图片墙宽、稿纸高的比例；越界的图片按回弹后的位置计算
     */
    private fun locationOf(photo: Photo): FloatArray {
        // Once laid out, a photo outside the wall is measured where getBoundaryOffset would move
        // it, with -1 meaning no move on that axis. Before layout the pivot is taken as the center
        // from layoutParams.
        val v = photo.view
        val laidOut = v.width > 0
        val offset = if (laidOut) Utils.getBoundaryOffset(v, this) else floatArrayOf(-1f, -1f)
        val tx = if (offset[0] != -1f) offset[0] else v.translationX
        val ty = if (offset[1] != -1f) offset[1] else v.translationY
        val px = if (laidOut) v.pivotX else v.layoutParams.width / 2f
        val py = if (laidOut) v.pivotY else v.layoutParams.height / 2f
        val refW = if (width > 0) width else paperWidth
        val refH = max(paperHeight, height)
        if (refW <= 0 || refH <= 0) return floatArrayOf(0f, 0f)
        // e.g. padding 0, translation 100, pivot 150 and scale 0.5 give 100 + 75 = 175, which is
        // 0.175 of a 1000-wide wall.
        return floatArrayOf(
            (paddingLeft + tx + px * (1 - photo.entity.scale)) / refW,
            (paddingTop + ty + py * (1 - photo.entity.scale)) / refH
        )
    }

    /** FIT 模式下通知外部图片所需的高度 */
    private fun syncSize() {
        if (mode != Mode.FIT || photos.isEmpty()) return
        val bottom = photos.maxOf { p ->
            val h = p.view.layoutParams.height
            // Bottom edge of a photo scaled about its center; e.g. translation 100, height 400 and
            // scale 1.5 give 100 + 200 * 2.5 = 600. The largest bottom is reported.
            paddingTop + p.view.translationY + h / 2f * (1 + p.entity.scale)
        }
        onSyncInitSizeListener?.onSyncSize(width, bottom.toInt())
    }

    private fun refreshButtons() {
        photos.forEach { p ->
            val editable = isEnabled && (!isInsert || p === importing)
            p.view.setBtnVisibility(if (editable) View.VISIBLE else View.GONE)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps buttons in step with every enable change, including the isEnabled assignments
        // below.
        refreshButtons()
    }

    /**
     * @param isInsert 导入中：只有导入的图片可以操作
     */
    fun setEnabled(enabled: Boolean, isInsert: Boolean) {
        this.isInsert = isInsert
        if (!isInsert) {
            // Leaving insert mode turns the import button into a done button that calls
            // OnConfirmListener.
            importing?.view?.let { view ->
                view.removeTipText()
                view.setCenterButton("完成", true)
                view.setOnCenterBtnListener(object : PhotoWallImageView.OnClickListener {
                    override fun onClick(view: PhotoWallImageView) {
                        onConfirmListener?.onConfirm()
                    }
                })
            }
            importing = null
        }
        isEnabled = enabled
    }

    /**
     * @param clickable 点击图片回调 [OnPictureClickListener]
     * @param editable 是否可拖动、缩放、删除
     */
    fun setPictureEnabled(clickable: Boolean, editable: Boolean) {
        pictureClickable = clickable
        isEnabled = editable
    }

    fun resetHeight(height: Int) {
        // Assigning layoutParams again makes the view lay out at the new height; without existing
        // params it starts at full width.
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            .also { it.height = height }
    }

    /**
     * 稿纸加高后，按新高度重算图片的相对位置，图片在屏幕上不动
     */
    fun syncReviseImages(height: Int) {
        // e.g. a photo whose top is 500 px down was at 0.5 of a 1000-high paper; with 2000 it
        // becomes 0.25 and stays put on screen.
        paperHeight = height
        photos.forEach { it.entity.relativeLocation = locationOf(it) }
    }

    /**
     * 移除所有图片；图片数据仍归调用方所有
     */
    fun clear() {
        // Bumping generation drops pending bitmaps. entities gets a fresh list, so later setImage
        // calls don't touch the caller's list.
        generation++
        photos.forEach { removeView(it.view) }
        photos.clear()
        entities = arrayListOf()
        importing = null
        current = null
    }

    override fun onPerformClick() {
        val photo = current ?: return
        if (pictureClickable) onPictureClickListener?.onPictureClick(photo.view, photo.bitmap)
    }

    override fun onReorder(photoWallImageView: PhotoWallImageView, photoWallEntity: PhotoWallEntity) {
        // The touched photo becomes current and is drawn on top, and its entity moves to the end
        // of the list to match.
        current = photos.find { it.view === photoWallImageView }
        photoWallImageView.bringToFront()
        val index = entities.indexOfFirst { it === photoWallEntity }
        if (index >= 0) entities.add(entities.removeAt(index))
    }

    override fun onRepair(photoWallImageView: PhotoWallImageView) {
        locationCorrectControl.repairLocation(photoWallImageView, this) {}
    }

    override fun onSyncImageLength() {
        // Saves the current photo's position after the gesture, then resizes and notifies with the
        // unchanged count.
        current?.let { it.entity.relativeLocation = locationOf(it) }
        syncSize()
        onSyncListLengthListener?.onSyncLength(entities.size)
    }

    interface OnSyncListLengthListener {
        /** 图片数量变化或图片位置变化 */
        fun onSyncLength(length: Int)

        fun onDelete()
    }

    interface OnSyncInitSizeListener {
        fun onSyncSize(width: Int, height: Int)
    }

    fun interface OnPhotoWallDisplayListener {
        /** 加载图片，完成后交给 callback */
        fun onDisplay(context: Context, path: String, callback: OnPhotoWallDisplayCallback)
    }

    interface OnPhotoWallDisplayCallback {
        fun onDisplayCallback(bitmap: Bitmap)
    }

    interface OnImportListener {
        /**
         * onConfirm comes from the import button; onCancel comes when the importing photo is
         * deleted.
         */
        fun onConfirm(entity: PhotoWallEntity)

        fun onCancel(entity: PhotoWallEntity)
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun interface OnInitCompleteListener {
        fun onComplete()
    }

    fun interface OnPictureClickListener {
        fun onPictureClick(view: View, bitmap: Bitmap)
    }
}
