/*
 * Pops the current controller off the main router when the warning dialog is cancelled or any of
 * its buttons is pressed, whatever its index.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.DialogController

class AudioV2WarningPopupDelegate : DialogController.Delegate {
    override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    override fun onCancel(controller: DialogController) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }
}
