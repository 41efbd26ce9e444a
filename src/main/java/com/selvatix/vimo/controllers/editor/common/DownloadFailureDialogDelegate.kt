/*
 * Dialog callbacks that pop the current controller off the main router, whether a button is
 * pressed or the dialog is cancelled.
 */
package com.selvatix.vimo.controllers.editor.common

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.DialogController

class DownloadFailureDialogDelegate : DialogController.Delegate {
    override fun onBtnClick(dialog: DialogController, index: Int) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    override fun onCancel(dialog: DialogController) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }
}
