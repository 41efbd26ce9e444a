/*
 * When the tutorial completes, the delegate closes it by popping the current controller off the
 * main router.
 */
package com.selvatix.vimo.controllers.editor.common

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController

class LicenseTutorialDelegate : MainTutorialController.Delegate {
    override fun onComplete() {
        ControllerBase.popCurrentControllerFromMainRouter()
    }
}
