package com.syletia.vimomodule.resource_database

import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider

/**
 * A package is a category of families (one tab of a picker).
 */
open class VLAssetPackage(type: String = "none") {
    var name: String = ""
    var commonAttr = VLResCommonAttr().apply { this.type = type }
    var tags: List<String> = listOf()

    /** Display names of packages that are not in the localization table are shown as they are. */
    open var ignoreLocalize = false

    val localizedDisplayName: String
        get() = if (ignoreLocalize) commonAttr.displayName ?: ""
                else LocalizationProvider.localizedString(commonAttr.displayName ?: "")

    val isAvailable: Boolean
        get() = VLBusinessModel.isAssetAvailable(commonAttr.type, commonAttr.supportType)
}
