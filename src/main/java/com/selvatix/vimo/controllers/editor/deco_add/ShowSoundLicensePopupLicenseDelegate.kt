/*
 * When the license screen is cancelled, pops the current controller from the main router.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.common.LicenseController

class ShowSoundLicensePopupLicenseDelegate() : LicenseController.Delegate {
    override fun onCancel(controller: LicenseController) {
        ControllerBase.popCurrentControllerFromMainRouter()
    }

}
