/*
 * Runs a feedback form screen where the user picks one of three category checkboxes, writes a
 * message, optionally enters a phone number, attaches images and submits through FeedbackVm. The
 * form is saved as a JSON draft in MainRepository when the view is destroyed, and restored in init
 * for the same user. After a successful submit the form is reset and the draft is overwritten with
 * an empty FeedbackApplyBean. The paths list is shared by the image adapter, the picker result,
 * removal, submission and the draft. The screen also shows a badge with the new-reply count,
 * refreshed whenever it becomes visible, and opens MyFeedbackActivity.
 */
package com.pelvalix.wdhb.personal.page.set

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.SelectImageAdapter
import com.pelvalix.wdhb.personal.bean.FeedbackApplyBean
import com.pelvalix.wdhb.personal.page.set.vm.FeedbackVm
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.fragment_feedback.*

import java.util.ArrayList

/**
 * 意见反馈
 */
class FeedbackFragment : BaseLifecycleFra<FeedbackVm>() {

    lateinit var adapter: SelectImageAdapter

    /**
     * Image paths shared by the adapter, the submit call and the saved draft; reloadData may
     * replace this list with the one from the draft.
     */
    var paths: ArrayList<String> = ArrayList()

    override fun createViewModel() = ViewModelProviders.of(this).get(FeedbackVm::class.java)

    override fun getLayoutId() = R.layout.fragment_feedback

    /**
     * Maps the checked category to the submitted type: function error gives 1, advice gives 2, and
     * p_other or no choice gives 0.
     */
    fun getType(): Int {
        return if (p_func_error.isChecked) {
            1
        } else if (p_advice.isChecked) {
            2
        } else 0
    }

    override fun init(bundle: Bundle?) {
        mViewModel.onCreate()
        apply_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // An empty phone passes, but a partial number is rejected, e.g. 10 digits shows
                // the toast while 11 digits submits.
                if (edit_phone.text.length in 1..10) {
                    CusToastUtilI.showToast(activity, getString(R.string.p_please_11_phone))
                    return
                }
                showLoading(false, false)
                mViewModel.apply(this@FeedbackFragment, getType(), paths, edit_feedback.text.toString(), edit_phone.text.toString())
            }
        })

        // On success, clears every field and the images, then saves an empty bean so reloadData
        // finds no old draft next time; on failure only the loading dialog is hidden.
        mViewModel.applyStatus.observe(this, Observer<Boolean> { suc ->
            dismissLoading()
            if (suc) {
                CusToastUtilI.showToast(CommonApplication.getInstance(), getString(R.string.p_apply_device_suc))
                edit_feedback.setText("")
                edit_phone.setText("")
                paths.clear()
                adapter.setData(paths)
                p_func_error.isChecked = false
                p_other.isChecked = false
                p_advice.isChecked = false
                MainRepository.getInstance().saveFeedbackInfo(JSON.toJSONString(FeedbackApplyBean()))
            }
        })

        p_func_error.setOnCheckedChangeListener(cusCheckChange())

        p_advice.setOnCheckedChangeListener(cusCheckChange())

        p_other.setOnCheckedChangeListener(cusCheckChange())

        edit_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables submit only when the trimmed text has more than 3 characters, e.g. "
                // abc " trims to 3 and stays disabled, "abcd" enables it.
                apply_feedback.isEnabled = s!!.trim().isNotEmpty() && s.trim().length > 3
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        picture_recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter = SelectImageAdapter(activity!!, object : SelectImageAdapter.OnAddRemoveClickListener {
            override fun onAddClick() {
                // Passes how many more images may be added out of 2, e.g. with one image attached
                // it passes 1.
                mViewModel.choicePis(this@FeedbackFragment, 2 - paths.size)
            }

            override fun onRemove(pos: Int) {
                paths.removeAt(pos)
                adapter.setData(paths)
            }

        })
        picture_recycler.adapter = adapter
        // Must run after the adapter is created, because reloadData calls adapter.setData.
        reloadData()

        picture_recycler.visibility = when ("android") {
            "android" -> View.VISIBLE
            else -> View.GONE
        }

        my_feedback_con.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(activity, MyFeedbackActivity::class.java))
            }
        })

        // A null or zero count hides the badge; any other value is shown as text.
        mViewModel.newMsgCount.observe(this, Observer<Int?> { newMsg ->
            if (newMsg != null && newMsg != 0) {
                new_msg_number.visibility = View.VISIBLE
                new_msg_number.text = "" + newMsg
            } else {
                new_msg_number.visibility = View.GONE
            }
        })

        // While the text box can scroll, the parent is kept from taking the touch so the text
        // scrolls instead, and is allowed again on ACTION_UP; returning false lets the EditText
        // still handle the event.
        edit_feedback.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (edit_feedback.canScrollVertically(1) || edit_feedback.canScrollVertically(-1)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }
        })
    }


    /**
     * The reply count is refreshed both on resume and when the fragment is shown again after being
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getNewReplyCount(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mViewModel.getNewReplyCount(this)
        }
    }

    /**
     * Restores the draft only if it was saved for the current userId; checkId holds the view id of
     * the checked box, and any other value leaves all boxes unchecked.
     */
    private fun reloadData() {
        var applyData = Gson().fromJson(MainRepository.getInstance().feedbackInfo, FeedbackApplyBean::class.java)
        applyData?.let { applyData ->
            val uid = MainRepository.getInstance().userId
            if (applyData.userId != uid) return
            when (applyData.checkId) {
                R.id.p_func_error -> {
                    p_func_error.isChecked = true
                }
                R.id.p_advice -> {
                    p_advice.isChecked = true
                }
                R.id.p_other -> {
                    p_other.isChecked = true
                }
            }
            edit_feedback.setText(applyData.msg)
            edit_phone.setText(applyData.phone)
            paths = applyData.paths
            adapter.setData(paths)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // image picker result
                17 -> {
                    // Each picked item adds its compressPath to paths; an empty or null result
                    // leaves the list as it is.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList == null || selectList.size == 0) {
                        return
                    }

                    for (media in selectList) {
                        paths.add(media.compressPath)
                    }
                    adapter.setData(paths)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.onDestroy()
        // Saves the current form as the draft; if several boxes were checked, advice takes
        // priority over function error, then other, and none gives 0.
        var applyData = FeedbackApplyBean()
        applyData.checkId = when {
            p_advice.isChecked -> R.id.p_advice
            p_func_error.isChecked -> R.id.p_func_error
            p_other.isChecked -> R.id.p_other
            else -> 0
        }
        applyData.msg = edit_feedback.text.toString()
        applyData.phone = edit_phone.text.toString()
        applyData.paths = paths
        applyData.userId = MainRepository.getInstance().userId
        MainRepository.getInstance().saveFeedbackInfo(JSON.toJSONString(applyData))
    }

    /**
     * Unchecks all three boxes and removes the "√ " mark from their labels, then re-checks the box
     * that was just checked and puts the mark in front of its label.
     */
    private fun cusCheckChange() = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        p_func_error.isChecked = false
        p_func_error.text = p_func_error.text.toString().replace("√ ", "")
        p_advice.isChecked = false
        p_advice.text = p_advice.text.toString().replace("√ ", "")
        p_other.isChecked = false
        p_other.text = p_other.text.toString().replace("√ ", "")

        if (isChecked) {
            buttonView.isChecked = true
            buttonView.text = "√ " + buttonView.text
        }
    }
}
