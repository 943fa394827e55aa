/*
 * Shows a full-screen grid of question number buttons, highlights the current one and reports a
 * tap back to the caller. The caller registers an OnChooseDialogListener, then calls show(index,
 * data). The first show runs onCreate, which builds the Adapter, so the adapter is null until
 * then. Each Entity fills one cell with its number and, when isChecked is set, an icon chosen by
 * its markResult. A tap calls onChoose with the cell position, moves the highlight and dismisses,
 * and dismissing calls onDismiss.
 */
package com.galrizo.book.lib.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.wrongreform.GridSpaceItemDecoration
import com.galrizo.scholl_book_library.R

/**
 * 题目选择对话框
 * 可选择题目题号
 */
class QuestionNumChooseDialog(context: Context, private var size: Int) :
  Dialog(context, R.style.bookDialog) {
  /**
   * Upper bound on grid columns; a list shorter than this gets one column per item.
   */
  private val ROW_COUNT = 10
  private var adapter: Adapter? = null
  private var listener: OnChooseDialogListener? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    // Requested before super.onCreate and setContentView, because a window feature cannot be
    // requested once content has been added.
    this.window?.requestFeature(Window.FEATURE_NO_TITLE)
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.book_dg_question_num_choose)
    this.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    this.window?.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    this.window?.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    this.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    handleList()
    // Tapping the full-screen root outside the grid closes the dialog, which also fires onDismiss.
    findViewById<RelativeLayout>(R.id.root).setOnClickListener {
      this.dismiss()
    }
  }

  private fun handleList() {
    adapter = Adapter()
    // Column count is min(size, 10): size 25 gives 10 columns and size 4 gives 4. size must be at
    // least 1, since GridLayoutManager rejects a span count below 1.
    val layoutManager = GridLayoutManager(context, if (size >= ROW_COUNT) ROW_COUNT else size)
    findViewById<RecyclerView>(R.id.questionRV).layoutManager = layoutManager
    findViewById<RecyclerView>(R.id.questionRV).isNestedScrollingEnabled = false
    findViewById<RecyclerView>(R.id.questionRV).adapter = adapter
    findViewById<RecyclerView>(R.id.questionRV).addItemDecoration(
      GridSpaceItemDecoration(
        layoutManager.spanCount, 8.toPx(),
        8.toPx()
      )

    )
    adapter?.let {
      // Starts the highlight on position 0, replacing the -1 set in the Adapter's init, until
      // show(index, data) sets the real position.
      it.checkIndex = 0
      // index is the adapter position, not Entity.index. onChoose runs before the highlight moves
      // and before dismiss triggers onDismiss.
      it.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, index: Int ->
        listener?.onChoose(index)
        it.checked(index)
        dismiss()
      }
    }
  }

  fun show(index: Int, data: ArrayList<Entity>) {
    // show() comes first so that onCreate has created the adapter before the adapter receives the
    // data.
    show()
    adapter?.checked(index, data)
  }

  override fun dismiss() {
    super.dismiss()
    listener?.onDismiss()
  }

  fun setOnFactoryListener(listener: OnChooseDialogListener) {
    this.listener = listener
  }

  class Entity {
    var index = 0// 题目索引
    /**
     * Key into statusIconMap; a value with no entry leaves the cell without an icon.
     */
    var markResult = ""
    /**
     * A result icon is drawn for the cell only when this is true.
     */
    var isChecked = false
  }

  internal class Adapter : BaseQuickAdapter<Entity, BaseViewHolder>(R.layout.book_item_question_num),
    LoadMoreModule {

    //题目状态图标映射:批改结果 -> (选中图标, 未选中图标)
    private val statusIconMap: MutableMap<String, Pair<Int, Int>> = mutableMapOf()

    /**
     * Adapter position of the highlighted cell; -1 highlights none.
     */
    var checkIndex: Int

    init {
      initStatusIconMap()
      checkIndex = -1
    }

    private fun initStatusIconMap() {
      val allCorrect =
        Pair(R.drawable.ic_book_icon_right_white, R.drawable.ic_book_icon_right_black)
      val halfRight = Pair(
        R.drawable.ic_book_icon_half_right_white,
        R.drawable.ic_book_icon_half_right_black
      )
      val wrong = Pair(R.drawable.ic_book_icon_wrong_white, R.drawable.ic_book_icon_wrong_black)

      statusIconMap[MarkResultType.ALL_CORRECT.typeName] = allCorrect
      statusIconMap[MarkResultType.PARTIALLY_CORRECT.typeName] = halfRight
      statusIconMap[MarkResultType.INCORRECT.typeName] = wrong
    }

    /**
     * Sets every view state on each call because holders are reused. The icon is hidden first and
     * shown again only if isChecked is true and markResult has an icon pair. The highlighted cell
     * gets the white icon, the check background and white text; every other cell gets the black
     * icon and the press selector.
     */
    override fun convert(helper: BaseViewHolder, item: Entity) {
      val drawableRoot = helper.getView<LinearLayout>(R.id.root)
      val tvBtn = helper.getView<TextView>(R.id.tvBtn)
      val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
      ivIcon.visibility = View.GONE
      tvBtn.text = item.index.toString()
      //点中为黑色
      val checked = checkIndex == helper.adapterPosition
      //根据批改状态设置图标
      if (item.isChecked) {
        statusIconMap[item.markResult]?.apply {
          ivIcon.setImageResource(if (checked) first else second)
          ivIcon.visibility = View.VISIBLE
        }
      } else {
        ivIcon.setImageDrawable(null)
        ivIcon.visibility = View.GONE
      }
      drawableRoot.setBackgroundResource(
        if (checked) R.drawable.book_bg_btn_question_num_check_shape
        else R.drawable.book_bg_btn_question_num_selector
      )

      if (checked) {
        tvBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
      } else {
        tvBtn.setTextColor(
          ContextCompat.getColorStateList(
            context,
            R.color.book_btn_choose_press_selector
          )
        )
      }

    }

    fun checked(index: Int) {
      checkIndex = index
      // Rebinds all cells so the previously highlighted one returns to its normal look.
      notifyDataSetChanged()
    }

    fun checked(index: Int, data: ArrayList<Entity>) {
      checkIndex = index
      // setList replaces the data and refreshes the grid, so the new highlight is drawn along with
      // the new data.
      setList(data)
    }
  }

  /**
   * Callback for the owner: onChoose receives the tapped position, and onDismiss runs on every
   * dismiss, including after a choice.
   */
  interface OnChooseDialogListener {
    fun onChoose(index: Int)
    fun onDismiss()
  }
}
