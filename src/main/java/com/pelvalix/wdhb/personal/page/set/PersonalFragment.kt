/*
 * Shows the user's name, number, school, grade and class from two `PersonalViewModel` LiveData
 * streams, and offers an exit button that closes the app. The observers are registered before
 * `initData` so they receive what it loads.
 */
package com.pelvalix.wdhb.personal.page.set

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.page.set.vm.PersonalViewModel
import kotlinx.android.synthetic.main.fragment_personal_center.view.*

class PersonalFragment : BaseLifecycleFra<PersonalViewModel>() {
    override fun createViewModel(): PersonalViewModel {
        return ViewModelProviders.of(this).get(PersonalViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_center
    }

    override fun init(savedInstanceState: Bundle?) {
        mViewModel.userInfo.observe(this, Observer {
            // With a null bean, `it?.` yields null, and a null text leaves the field blank.
            view!!.student_name.text = it?.realName
            view!!.student_number.text = it?.userName
        })
        mViewModel.classInfo.observe(this, Observer {
            view!!.student_school.text = it?.schoolName
            view!!.student_grade.text = it?.gradeName
            view!!.student_class.text = it?.name
        })
        view!!.exit.setOnClickListener {
            // Disabled first so a quick second tap cannot call `finishApp` again.
            view!!.exit.isEnabled = false
            CommonApplication.getInstance().finishApp(true)
        }
        mViewModel.initData()
    }
}
