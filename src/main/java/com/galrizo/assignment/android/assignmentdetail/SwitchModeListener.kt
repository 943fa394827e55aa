/*
 * Lets a SignaturePad ask which NotePadMode to use, and each onSwitch call returns the adapter's
 * current mode.
 */
package com.galrizo.assignment.android.assignmentdetail

import com.galrizo.assignment.assignmentdetail.BaseAssignmentRightAdapter
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.NotePadMode

class SwitchModeListener(
    val adapter: BaseAssignmentRightAdapter<*, *>
) : SignaturePad.OnSwitchModeListener {

    override fun onSwitch(): NotePadMode {
        return adapter.mode
    }
}
