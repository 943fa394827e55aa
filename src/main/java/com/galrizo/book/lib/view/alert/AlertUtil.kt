/*
 * Top-level helpers that build, show and dismiss the app's dialogs and toasts. Each current dialog
 * is kept in a module-level variable so that a matching hide function can reach it. Each show
 * function constructs a new dialog for the given activity and starts a builder() chain before
 * calling the other setters. It then picks the button colour and background from a device type or
 * e-ink flag, wires the button clicks to an OnBookAlertOptionCheck, and shows the dialog. Both
 * toast overloads share one variable, so a new toast cancels the one before it.
 */
package com.galrizo.book.lib.view.alert

import com.galrizo.book.lib.enums.NoteBookType

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.enums.DeviceType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.alert.bean.EditItemBean
import com.galrizo.book.lib.view.alert.listener.OnEditItemCheckedListener
import com.galrizo.scholl_book_library.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each show call overwrites its holder, so the hide functions and the click listeners that read
 * these holders act only on the most recently created instance of that dialog kind.
 */
var bookInputDialog: BookInputDialog? = null
var bookMessageAlertDialog: BookMessageAlertDialog? = null
var editDialog: EditDialog? = null
var subjectCreateDialog: SubjectCreateDialog? = null
var multipleQsReformDialog: BookMultipleQsDialog? = null

/**
 * JvmName renames this function's JVM method, which would otherwise clash with the getter Kotlin
 * generates for the multipleQsReformDialog property.
 */
@JvmName("multipleQsReformDialog")
fun getMultipleQsReformDialog() = multipleQsReformDialog

private val logger: Logger =
    LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

fun showBookInput(
    title: String? = "",
    message: String? = "",
    hintText: String? = "",
    notifyName: String? = null,
    inputTextMaxEms: Int? = null,
    negativeText: String? = "取消",
    positiveText: String? = "确认",
    isEink: Boolean = false,
    activity: Activity,
    canCheckType: Boolean,
    onAlertOptionCheck: OnBookAlertOptionCheck?
) {
    // A new dialog is created on every call, and builder() heads the chain, so the later setters
    // run on the built dialog.
    bookInputDialog = BookInputDialog(activity)
    bookInputDialog?.builder()
        ?.setCancelable(true)
        ?.setGone()
        ?.setTitle(title)
    bookInputDialog?.setInputText(message)
    bookInputDialog?.setInputTextMaxEms(inputTextMaxEms)
    bookInputDialog?.setNotifyNameText(notifyName)
    bookInputDialog?.setInputHintText(hintText)
    bookInputDialog?.doRadioCheck(true)
    // On e-ink the dialog is made non-cancelable after the setCancelable(true) in the chain above,
    // so the later call wins; the button colour resource also differs.
    val button_text_color: Int
    if (isEink) {
        bookInputDialog?.setCancelable(false)
        button_text_color = R.color.change_black_2_green_color
    } else {
        button_text_color = R.color.color_22BA64
    }
    // A null or empty label skips adding the button. Passing "" for negativeText therefore leaves
    // the dialog with no negative action.
    if (!TextUtils.isEmpty(negativeText)) {
        bookInputDialog?.setNegativeButton(
            negativeText,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //防抖动
                    if (AntiShakeUtils.isInvalidClick(v, 500L)) return
                    // With no listener the click only passes the debounce check and does nothing
                    // more here.
                    if (onAlertOptionCheck == null) {
                        return
                    }
                    onAlertOptionCheck.onNegativeCheck()
                }
            }
        )
    }
    if (!TextUtils.isEmpty(positiveText)) {
        bookInputDialog?.setPositiveButton(
            positiveText,
            button_text_color,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The input is read from the stored bookInputDialog at click time. If noteType
                    // is null, the listener gets NoteBookType.NORMAL_LINE.
                    if (onAlertOptionCheck == null) {
                        return
                    }
                    onAlertOptionCheck.onPositiveCheck(
                        bookInputDialog?.getInputText(),
                        bookInputDialog?.noteType ?: NoteBookType.NORMAL_LINE
                    )
                }
            }
        )
    }
    bookInputDialog?.canNoteTypeCheck(canCheckType)
    // Only the isEink flag picks book_dialog_bg; the other dialogs use dialog_bg for their
    // non-Android case.
    bookInputDialog?.setDialogBt(if (!isEink) R.drawable.android_dialog_bg else R.drawable.book_dialog_bg)
    bookInputDialog?.show()
}

/**
 * A null holder makes isShowing evaluate to null, which is not true, so nothing is dismissed.
 */
fun hideBookInput() {
    if (bookInputDialog?.isShowing == true) {
        bookInputDialog?.dismiss()
    }
}

var toast: Toast? = null
fun showBookToast(
    context: Context,
    message: String,
    isLong: Boolean = false,
    isSuccess: Boolean? = null
) {
    // Cancels any earlier toast so that a new message replaces it instead of waiting behind it.
    if (toast != null) {
        toast?.cancel()
        toast = null
    }
    toast = Toast.makeText(context, message, if (isLong) {
        Toast.LENGTH_LONG
    } else {
        Toast.LENGTH_SHORT
    })
    // Centred horizontally and shifted 300 pixels down from the screen centre.
    toast!!.setGravity(Gravity.CENTER, 0, 300)
    toast!!.show()
}

/**
 * Same flow as the Context overload, but the context comes from the fragment.
 */
fun showBookToast(
    fragment: Fragment,
    message: String,
    isLong: Boolean = false
) {
    if (toast != null) {
        toast?.cancel()
        toast = null
    }
    toast = Toast.makeText(fragment.context, message, if (isLong) {
        Toast.LENGTH_LONG
    } else {
        Toast.LENGTH_SHORT
    })
    toast!!.setGravity(Gravity.CENTER, 0, 300)
    toast!!.show()
}

/**
 * 显示编辑框
 *
 * @param dataList 编辑框列表
 * @param type 设备类型
 * @param listener 编辑监听
 */
fun showEditDialog(
    activity: Activity,
    dataList: List<EditItemBean>,
    type: DeviceType? = DeviceType.EINK,
    listener: OnEditItemCheckedListener
) {
    // Unlike the other dialogs, the value returned by builder() is what gets stored here.
    editDialog = EditDialog(activity).builder()
    editDialog!!.setData(dataList)
    // Only ANDROID keeps the dialog cancelable with the Android background. EINK, null or any
    // other value makes it non-cancelable with dialog_bg.
    if (type == DeviceType.ANDROID) {
        editDialog?.setDialogBackground(R.drawable.android_dialog_bg)
    } else {
        editDialog?.setCancelable(false)
        editDialog?.setDialogBackground(R.drawable.dialog_bg)
    }
    editDialog!!.show(listener)
    // The hash code is logged so an open entry can be matched with its close entry in
    // hideEditDialog; 0 is logged when the holder is null.
    logger.info("打开的编辑框code" + (editDialog?.hashCode() ?: 0))
}

/**
 * 隐藏编辑框
 */
fun hideEditDialog() {
    logger.info("关闭时的编辑框code" + (editDialog?.hashCode() ?: 0))
    // Unlike the other hide functions, this one does not check isShowing first.
    editDialog?.dismiss()
}

/**
 * 显示窗口
 *
 * @param title 标题
 * @param message 消息
 * @param negativeText 否定类按钮
 * @param positiveText 肯定类按钮
 * @param type 设备类型
 * @param activity Activity
 * @param onAlertOptionCheck 按钮点击
 */
fun showBookAlert(
    title: String? = "",
    message: String? = "",
    negativeText: String? = "取消",
    positiveText: String? = "确认",
    type: DeviceType? = DeviceType.EINK,
    activity: Activity,
    onAlertOptionCheck: OnBookAlertOptionCheck?
) {
    bookMessageAlertDialog = BookMessageAlertDialog(activity)
    bookMessageAlertDialog?.builder()
        ?.setCancelable(true)
        ?.setGone()
        ?.setTitle(title)
    bookMessageAlertDialog?.setMessage(message)

    // Only EINK changes cancelability and colour. Example: type = null gives color_22BA64 here,
    // the dialog stays cancelable, and it still gets dialog_bg below, because that choice tests
    // for ANDROID instead.
    val button_text_color = when (type) {
        DeviceType.EINK -> {
            bookMessageAlertDialog?.setCancelable(false)
            R.color.change_black_2_green_color
        }
        else -> {
            R.color.color_22BA64
        }
    }
    if (!TextUtils.isEmpty(negativeText)) {
        // The trailing lambda is the click handler for the negative button.
        bookMessageAlertDialog?.setNegativeButton(
            negativeText
        ) {
            if (onAlertOptionCheck == null) {
                return@setNegativeButton
            }
            onAlertOptionCheck.onNegativeCheck()
        }
    }
    if (!TextUtils.isEmpty(positiveText)) {
        bookMessageAlertDialog?.setPositiveButton(
            positiveText,
            button_text_color
        ) {
            if (onAlertOptionCheck == null) {
                return@setPositiveButton
            }
            // This message dialog calls the no-argument onPositiveCheck, while the input dialogs
            // pass text and a note type.
            onAlertOptionCheck.onPositiveCheck()
        }
    }
    // Only ANDROID gets android_dialog_bg; EINK and null both get dialog_bg.
    bookMessageAlertDialog?.setDialogBt(if (type == DeviceType.ANDROID) R.drawable.android_dialog_bg else R.drawable.dialog_bg)
    bookMessageAlertDialog?.show()
}

/**
 * 隐藏窗口
 */
fun hideBookAlert() {
    if (bookMessageAlertDialog?.isShowing == true) {
        bookMessageAlertDialog?.dismiss()
    }
}

/**
 * 创建科目框
 */
fun showSubjectCreateAlert(
    title: String? = "",
    message: String? = "",
    hintText: String? = "",
    negativeText: String? = "取消",
    positiveText: String? = "确认",
    type: DeviceType? = DeviceType.EINK,
    msgText: String? = "",
    activity: Activity,
    onAlertOptionCheck: OnBookAlertOptionCheck?
) {
    subjectCreateDialog = SubjectCreateDialog(activity)
    subjectCreateDialog?.builder()
        ?.setCancelable(true)
        ?.setGone()
        ?.setTitle(title)
    subjectCreateDialog?.setInputText(message)
    subjectCreateDialog?.setInputHintText(hintText)
    subjectCreateDialog?.setMessageText(msgText)
    val button_text_color: Int

    // The same EINK rule as showBookAlert applies, making the dialog non-cancelable.
    when (type) {
        DeviceType.EINK -> {
            subjectCreateDialog?.setCancelable(false)
            button_text_color = R.color.change_black_2_green_color
        }
        else -> {
            button_text_color = R.color.color_22BA64
        }
    }
    // Unlike showBookAlert, both buttons are added even when their labels are null or empty.
    subjectCreateDialog?.setNegativeButton(
        negativeText,
        object : View.OnClickListener {
            override fun onClick(v: View) {
                //防抖动
                if (AntiShakeUtils.isInvalidClick(v, 500L)) return
                if (onAlertOptionCheck == null) {
                    return
                }
                onAlertOptionCheck.onNegativeCheck()
            }
        }
    )
    subjectCreateDialog?.setPositiveButton(positiveText, button_text_color) {
        if (onAlertOptionCheck == null) {
            return@setPositiveButton
        }
        // The subject name is passed trimmed, with the default note type.
        onAlertOptionCheck.onPositiveCheck(
            subjectCreateDialog?.getInputText().toString().trim(), NoteBookType.NORMAL_LINE
        )
    }
    // Only ANDROID gets android_dialog_bg; EINK and null both get dialog_bg.
    subjectCreateDialog?.setDialogBt(if (type == DeviceType.ANDROID) R.drawable.android_dialog_bg else R.drawable.dialog_bg)
    subjectCreateDialog?.show()
}

/**
 * The tip is updated only while the dialog is visible, so a call after dismissal is ignored.
 */
fun setSubjectTipMessage(message: String?) {
    if (subjectCreateDialog?.isShowing == true) {
        subjectCreateDialog?.setTipText(message)
    }
}

/**
 * 隐藏科目创建框
 */
fun hideSubjectCreateDialog() {
    // Dismisses without an isShowing check; the safe call does nothing when no dialog was created.
    subjectCreateDialog?.dismiss()
}

/**
 * 显示多题弹框
 */
fun showMultipleQsReformDialog(
    context: Activity,
    tipText: String?,
    hintText: String?,
    negativeText: String? = "取消",
    positiveText: String? = "确认",
    onAlertOptionCheck: OnBookAlertOptionCheck?
) {
    // Cancelability here comes from MacUtil.isEink() and not from a parameter: the dialog is
    // cancelable only on non-e-ink devices.
    multipleQsReformDialog = BookMultipleQsDialog(context)
    multipleQsReformDialog?.builder()
        ?.setCancelable(!MacUtil.isEink())
        ?.setGone()
    multipleQsReformDialog?.setTipText(tipText)
    multipleQsReformDialog?.setInputHintText(hintText)
    multipleQsReformDialog?.setNegativeButton(
        negativeText, object : View.OnClickListener {
            override fun onClick(v: View) {
                //防抖动
                if (AntiShakeUtils.isInvalidClick(v, 500L)) return
                if (onAlertOptionCheck == null) {
                    return
                }
                onAlertOptionCheck.onNegativeCheck()
            }
        }
    )
    // The positive button colour uses the same MacUtil e-ink check.
    val buttonTextColor: Int = if (MacUtil.isEink()) {
        bookMessageAlertDialog?.setCancelable(false)
        R.color.change_black_2_green_color
    } else {
        R.color.color_22BA64
    }
    // The text is read from the stored dialog's number field at click time.
    multipleQsReformDialog?.setPositiveButton(
        positiveText, buttonTextColor, {
            if (onAlertOptionCheck == null) {
                return@setPositiveButton
            }
            // The number field's text is passed trimmed, with the default note type.
            onAlertOptionCheck.onPositiveCheck(
                multipleQsReformDialog?.numInputEdit?.text.toString().trim(), NoteBookType.NORMAL_LINE)
        })
    // Unlike the other dialogs, no title or background is set before showing.
    multipleQsReformDialog?.show()
}

/**
 * A null holder counts as not showing, so nothing is dismissed.
 */
fun hideMultipleQsReformDialog() {
    if (multipleQsReformDialog?.isShowing == true) {
        multipleQsReformDialog?.dismiss()
    }
}
