/*
 * Every way of closing the dialog, whether cancelling or pressing any button, pops the current
 * controller from the main router.
 */
package com.selvatix.vimo.album

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.DialogController

class GifErrorPopupDelegate : DialogController.Delegate {
    override fun onCancel(controller: DialogController) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

    override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

}
