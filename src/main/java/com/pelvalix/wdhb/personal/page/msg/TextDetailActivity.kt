/*
 * Shows the string passed in the intent's "text" extra. A close button finishes the activity, and
 * a long press copies the shown text to the clipboard and confirms this with a toast. The plain
 * AndroidViewModel only satisfies the base class's type parameter and is not used for anything
 * else.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders

import com.pelvalix.lib_common.base.mvvm.BaseLifecycleAct
import com.pelvalix.wdhb.personal.R
import com.galrizo.android.growth_ui.CusToastUtil

class TextDetailActivity : BaseLifecycleAct<AndroidViewModel>(){

    override fun createViewModel(): AndroidViewModel {
        return ViewModelProviders.of(this).get(AndroidViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_detail
    }

    override fun init() {
        // A missing extra yields null, which the TextView shows as empty text.
        var text = intent.getStringExtra("text")
        findViewById<AppCompatTextView>(R.id.text).text = text
        findViewById<ImageView>(R.id.close_detail).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Long press copies the text to the clipboard
        findViewById<AppCompatTextView>(R.id.text).setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the text as currently displayed in the view rather than re-reading the
                // intent extra.
                cmb.text = findViewById<AppCompatTextView>(R.id.text).text
                CusToastUtil.showToast(this@TextDetailActivity,getString(R.string.p_copy_ready))
                // Returning true consumes the long press, so no further long-click handling runs.
                return true
            }
        })

    }

}
