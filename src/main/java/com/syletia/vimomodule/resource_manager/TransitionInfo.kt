/*
 * Holds one transition's settings; TransitionManager fills it from the JSON list with Gson, which
 * uses the no-argument constructor, so fields the JSON leaves out keep the defaults shown.
 */
package com.syletia.vimomodule.resource_manager

import com.syletia.vimomodule.iap_module.IAPProduct

class TransitionInfo {
    var name: String = "noname"
    var packName: String = "noname"
    var displayName: String = "noname"
    var iconName: String = "noname"
    var iconAssetPath: String = ""
    var supportType: String = "Free"
    var actionType: String = "code"
    var resourceType: String = "JSON"
    var requireClipOverlap: Boolean = false
    var defaultDuration = 2.0f
    var minDuration = 1.0f
    var maxDuration = 4.0f
    var beforeRatio: Float = 0.5f
    var hasSound: Boolean = false
    var soundFxID: String = "none"
    var fileName: String = "noname"
    var bgColor: String = "ff000000"
    /**
     * The Int form of the default bgColor; TransitionManager overwrites it with the value parsed
     * from bgColor.
     */
    var bgColorInt: Int = 0xff_000000.toInt()

    /**
     * Any supportType other than "Paid" is available; a paid item depends on the IAP product
     * check.
     */
    val isAvailable: Boolean
        get() = supportType != "Paid" || IAPProduct.shared().isProductAvailable("com.syletia.graphic_transition")
}
