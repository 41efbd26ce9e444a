package com.selvatix.vimo.controllers.editor.clip_menu

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.common.CommonMenuSettingsController
import com.selvatix.vimo.editor.common.submenu.SubmenuGroup
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.editor.common.submenu.SubmenuListOrderManager

/**
 * Closes the menu-order screen the clip menu opened on the main router. Done stores the new order
 * of the clip's submenu group and lays the clip menu's buttons out again; cancel keeps the old one.
 */
class ClipMenuSettingsDelegate(
    private val submenuGroup: SubmenuGroup,
    private val clipMenu: ClipMenuController
) : CommonMenuSettingsController.Delegate {

    override fun onComplete(result: List<SubmenuItem>) {
        SubmenuListOrderManager.setMenuList(submenuGroup, result)
        ControllerBase.popCurrentControllerFromMainRouter()
        clipMenu.configureMenu()
    }

    override fun onCancel() {
        ControllerBase.popCurrentControllerFromMainRouter()
    }
}
