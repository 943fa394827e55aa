/*
 * Compound view that inflates an undo button and a redo button and forwards their clicks to a
 * single OnOperateListener. The host registers the listener and then sets each button's enabled
 * state as its history changes. The view itself keeps no history.
 */
package com.galrizo.assignment.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.assignment.android.R
import com.galrizo.assignment.utils.clickWithTrigger

class OperateHandlerView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnClickListener {
        /**
         * Stays null until setOnOperateListener is called, so clicks before that do nothing.
         */
        private var listener: OnOperateListener? = null

        private val undoBtn: ImageView
        private val redoBtn: ImageView

        init {
                LayoutInflater.from(context).inflate(R.layout.assignment_view_operate_handler, this, true)

                undoBtn = findViewById(R.id.ivUndo)
                redoBtn = findViewById(R.id.ivRedo)

                // Both buttons are handled by this view's onClick, which tells them apart by view
                // id.
                undoBtn.clickWithTrigger(this, 300)
                redoBtn.clickWithTrigger(this, 300)

        }

        fun setOnOperateListener(listener: OnOperateListener) {
                this.listener = listener
        }

        fun setCanUndo(canUndo: Boolean) {
                undoBtn.isEnabled = canUndo
        }

        fun setCanRedo(canRedo: Boolean) {
                redoBtn.isEnabled = canRedo
        }

        /**
         * Any id other than ivUndo or ivRedo is ignored. The cast to ImageView holds because only
         * those two buttons are registered here.
         */
        override fun onClick(v: View) {
                when (v.id) {
                        R.id.ivUndo -> {
                                listener?.onUndo(v as ImageView)
                        }
                        R.id.ivRedo -> {
                                listener?.onRedo(v as ImageView)
                        }
                }
        }
}
