/*
 * Shows pictures full size in a swipeable pager inside a dialog and reports which picture was last
 * viewed when the dialog closes. Callers must call builder first, since it inflates the layout and
 * sets the lateinit views that setData and the close button use. setData fills the pager with
 * image URLs and starts tracking the selected page in currentPos; dismiss passes that position to
 * the close listener. show applies the requested width, height and right gravity to the window
 * after the dialog is shown.
 */
package com.galrizo.book.android.classrecord.fragment.picshow.detail

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.PushPicBean
import com.galrizo.book.lib.view.MoveViewPager
import com.galrizo.book.lib.view.OutsideClickDialog
import com.galrizo.book.lib.view.ScrollPicAdapter

/**
 * Width and height default to MATCH_PARENT, so the dialog fills the screen unless smaller sizes
 * are passed.
 */
class BigPicDialog(context: Context, var dialogWidth: Int = WindowManager.LayoutParams.MATCH_PARENT, var dialogHeight: Int = WindowManager.LayoutParams.MATCH_PARENT) : OutsideClickDialog(context, R.style.AlertDialogStyle) {
    /**
     * 关闭回调
     */
    var onCloseListener: OnPicDialogCloseListener? = null

    private lateinit var closeBtn: ImageButton
    private lateinit var picScrollPager: MoveViewPager

    // 当前查看大图的位置
    var currentPos = 0
    val picList = mutableListOf<String>()

    fun builder(): BigPicDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.book_big_pic_detail_dialog, null)
        initView(view)
        return this
    }

    private fun initView(view: View) {
        setContentView(view)
        setCanceledOnTouchOutside(true)

        closeBtn = view.findViewById(R.id.btnClose)
        closeBtn.setOnClickListener { this@BigPicDialog.dismiss() }

        picScrollPager = view.findViewById(R.id.picScrollPager)
    }

    override fun dismiss() {
        // The listener is told the position before the dialog closes, and this runs for the close
        // button, outside taps and direct dismiss calls alike.
        onCloseListener?.onClose(currentPos)
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Window attributes are set after super.show so the shown window gets the size and
        // gravity.
        initWindow()
    }

    /**
     * For example, picPos 2 with five beans selects the third image and sets currentPos to 2;
     * swiping to the fourth sets it to 3, and dismiss then calls onClose(3).
     */
    fun setData(picPos: Int, pushList: MutableList<PushPicBean>) {
        val adapter = ScrollPicAdapter(picScrollPager)
        picList.clear()
        pushList.forEach { bean ->
            picList.add(bean.pushResponse.image)
        }
        adapter.setData(picList)
        picScrollPager.adapter = adapter
        // A negative picPos leaves the pager on whatever item it already shows.
        if (picPos >= 0) {
            picScrollPager.currentItem = picPos
        }
        // Read back from the pager rather than taken from picPos, so it matches the item the pager
        // really shows.
        currentPos = picScrollPager.currentItem
        picScrollPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPos = position
            }
        })
    }

    private fun initWindow() {
        val window = window
        val lp = window!!.attributes
        // Gravity only has an effect when dialogWidth is smaller than the screen, placing the
        // dialog against the right edge.
        lp.gravity = Gravity.RIGHT
        lp.width = dialogWidth
        lp.height = dialogHeight
        lp.verticalMargin = 0.0f
        lp.horizontalMargin = 0.0f
        window.attributes = lp
    }


    fun setCloseListener(listener: OnPicDialogCloseListener?) {
        this.onCloseListener = listener
    }

    /**
     * 关闭控件View监听接口
     */
    interface OnPicDialogCloseListener {
        fun onClose(pos: Int)
    }

}
