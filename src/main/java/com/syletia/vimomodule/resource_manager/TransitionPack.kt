/*
 * Groups transitions with display and icon data, looks one up by name, and gates paid groups on a
 * purchase check.
 */
package com.syletia.vimomodule.resource_manager

import com.syletia.vimomodule.iap_module.IAPProduct

class TransitionPack {
    var packName = "noname"
    var displayName = "noname"
    var iconName = "noname"
    var resourceType = "none"
    var supportType = "Free"
    var transitionList = ArrayList<TransitionInfo>()
    var iconResID = 0

    /**
     * Returns the first exact name match's position, or -1 if none matches or the list is empty.
     */
    fun indexOfItem(name: String): Int {
        var index = 0
        for (sticker in transitionList) {
            if (sticker.name.equals(name)) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Only a support type of exactly "Paid" consults the purchase check; any other value counts as
     * available.
     */
    val isAvailable: Boolean
        get() = if (supportType.equals("Paid")) {
            IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition")
        } else true
}
