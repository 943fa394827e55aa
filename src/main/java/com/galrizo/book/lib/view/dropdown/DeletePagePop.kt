/*
 * Shows a transparent dropdown popup with upload, edit and delete items, and passes each tap to a
 * listener as a NoteMoreEnum value. The caller must call setContentView with a layout holding the
 * three item ids before the other methods can affect those views. setCanPicUpload and
 * setCanPicEdit then set which items are visible, and show opens the popup. The edit item is shown
 * only when canEdit is true and isEdit is false, and both flags persist while the same popup
 * instance is reused.
 */
package com.galrizo.book.lib.view.dropdown

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.galrizo.book.lib.enums.NoteMoreEnum
import com.galrizo.book.lib.utils.DensityUtil
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.scholl_book_library.R

/**
 * 删除页面下拉菜单
 */
class DeletePagePop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : PopupWindow(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Horizontal offset passed to showAsDropDown; it stays 0 until the posted layout callback in
     * setContentView has run.
     */
    private var rightPadding: Int = 0
    private var deletePageListener: DeletePageListener? = null
    private var ivNoteMorePicUpload: TextView? = null
    private var ivNoteMorePicEdit: TextView? = null
    private var ivNoteMorePicDelete:TextView? = null

    // 图片是否可以编辑
    private var canEdit = false

    // 是否已经进入编辑页
    private var isEdit = false

    interface DeletePageListener{
        fun onItemSelect(noteMoreEnum: NoteMoreEnum)
    }

    fun setDeletePageListener(deletePageListener: DeletePageListener){
        this.deletePageListener = deletePageListener
    }

    override fun setContentView(contentView: View) {
        super.setContentView(contentView)

        ivNoteMorePicUpload = contentView.findViewById(R.id.notePicUpload)
        ivNoteMorePicEdit = contentView.findViewById(R.id.notePicEdit)
        ivNoteMorePicDelete = contentView.findViewById(R.id.notePageDelete)
        ivNoteMorePicUpload?.setOnClickListener(this)
        ivNoteMorePicEdit?.setOnClickListener(this)
        ivNoteMorePicDelete?.setOnClickListener(this)

        // These visibilities are set only here; show, setCanPicUpload and setCanPicEdit later
        // recompute them without checking the device type.
        if (MacUtil.isEink()){
            ivNoteMorePicEdit?.visibility = View.GONE
            ivNoteMorePicUpload?.visibility = View.GONE
        } else {
            ivNoteMorePicEdit?.visibility = View.VISIBLE
            ivNoteMorePicUpload?.visibility = View.VISIBLE
        }

        //获取view里面子view的width宽度，由于一开始一开是获取不到宽度，所以采用这种方法在view绘制完再拿。
        contentView.post(Runnable {
            // A negative value shifts the popup left of the anchor; for example, a 300px-wide view
            // with 60dp equal to 180px gives -300 + 180 - 6 = -126.
            rightPadding = -contentView.width +
                    DensityUtil.dip2px(contentView.context, 60f) - 6
        })
    }

    init {
        isOutsideTouchable = true
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(v: View){
        // Recomputed on every show because a tap on the edit item flips isEdit between shows.
        ivNoteMorePicEdit?.visibility = if(canEdit and !isEdit) View.VISIBLE else View.GONE
        showAsDropDown(v , rightPadding, 6)
    }

    fun setCanPicUpload(canUpload :Boolean){
        ivNoteMorePicUpload?.visibility = if (canUpload) View.VISIBLE else View.GONE
    }

    fun setCanPicEdit(canEdit: Boolean){
        this.canEdit = canEdit
        ivNoteMorePicEdit?.visibility = if(canEdit and !isEdit) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.notePicUpload -> {
                deletePageListener?.onItemSelect(NoteMoreEnum.NOTE_MORE_PIC_UPLOAD)
            }
            R.id.notePicEdit -> {
                // 点击会一直toggle，因为下拉菜单不会重新创建，状态会保留
                setIsPicEdit(!isEdit)
                deletePageListener?.onItemSelect(NoteMoreEnum.NOTE_MORE_PIC_EDIT)
            }
            R.id.notePageDelete -> {
                deletePageListener?.onItemSelect(NoteMoreEnum.NOTE_MORE_DELETE)
            }
        }
        // Runs after every tap, including views whose id matches no branch.
        dismiss()
    }

    /**
     * Only stores the flag; visibility follows at the next show or setCanPicEdit call.
     */
    fun setIsPicEdit(isEdit: Boolean){
        this.isEdit = isEdit
    }
}
