/*
 * Callbacks for the review dialog's two buttons, called before it dismisses.
 */
package com.galrizo.book.lib.remark

interface OnDialogClickListener{
    fun finish()
//完成并查看
    fun viewAndFinish(position:Int=0)
}
