/*
 * When the main tutorial completes, pops the current controller from the main router.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController

class ShowLicenseTutorialDelegate() : MainTutorialController.Delegate {
    override fun onComplete() {
        ControllerBase.popCurrentControllerFromMainRouter()
    }
}
