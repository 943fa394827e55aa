/*
 * Builds a focusable popup that lists team users in a six-column grid, or shows a placeholder text
 * view when the list is empty. The constructor copies the given users and stores the height, then
 * init inflates the layout, sizes the window and fills the views. Width is derived from the
 * screen, while height is taken from the caller.
 */
package com.pelvalix.classing.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.pelvalix.classing.R
import com.pelvalix.classing.bean.TeamUserBean
import com.pelvalix.classing.ui.adapter.ClassGroupPopupAdapter
import com.pelvalix.lib_base.utils.MyTools
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.view.UnableScrollRecycleView

class ClassGroupPopupWindow (context: Context, data: ArrayList<TeamUserBean> , popWindowH:Int
) : PopupWindow() {

    val mData = ArrayList<TeamUserBean>()
    var bgResourceID = R.drawable.mc_team_student_detail_bg_up
    lateinit var mView: View
    var mContext: Context = context
    private var mPopWinodwH = 0
    init {
        // The height must be stored before init() runs, because init reads it for both measuring
        // and the window height.
        mPopWinodwH = popWindowH
        // The users are copied into a new list, so later adding to or removing from the caller's
        // list does not change the popup.
        mData.addAll(data)
        init()
    }

    private fun init() {
        val mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = mLayoutInflater.inflate(R.layout.pop_class_group, null)
        isOutsideTouchable = false
        contentView = mView
        var bestWidth = getPopViewWidth()
        mView.measure(bestWidth,mPopWinodwH)
        height = mPopWinodwH
        width = bestWidth
        isFocusable = true
        initView()
    }

    private fun getPopViewWidth():Int{
        val mDisplayMetrics = CommonApplication.getInstance().resources.displayMetrics
        // Half the screen width less dp2px(36) pixels: on a 1080-pixel-wide screen where dp2px
        // returns 108, the width is 540 - 108 = 432.
        return mDisplayMetrics.widthPixels/2 - MyTools.dp2px(36,mContext)
    }

    private fun initView() {
        // With no users, the grid is hidden and never gets an adapter.
        if (mData.isEmpty()){
            mView.findViewById<TextView>(R.id.tv_without_student).visibility = View.VISIBLE
            mView.findViewById<UnableScrollRecycleView>(R.id.rcv_student_name).visibility = View.GONE
        }else{
            mView.findViewById<TextView>(R.id.tv_without_student).visibility = View.GONE
            mView.findViewById<UnableScrollRecycleView>(R.id.rcv_student_name).visibility = View.VISIBLE
            initData()
        }
    }

    private fun initData() {
        // Six columns per row, so 13 users fill three rows.
        mView.findViewById<UnableScrollRecycleView>(R.id.rcv_student_name).layoutManager = GridLayoutManager(mContext,6)
        val mClassGroupPopAdapter = ClassGroupPopupAdapter(mContext,mData)
        mView.findViewById<UnableScrollRecycleView>(R.id.rcv_student_name).adapter = mClassGroupPopAdapter
        mView.findViewById<UnableScrollRecycleView>(R.id.rcv_student_name).setScroll(false)
        mView.findViewById<UnableScrollRecycleView>(R.id.rcv_student_name).setIntercept(false)
    }

    /**
     * Sets the inflated content view's background, which mView holds from construction on.
     */
    fun setBackground(drawable: Drawable?) {
        mView.background = drawable
    }
}
