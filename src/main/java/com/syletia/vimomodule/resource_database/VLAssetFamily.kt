package com.syletia.vimomodule.resource_database

import com.syletia.vimomodule.resource_database.localization.LocalizationProvider

/**
 * A family groups the contents shown as one item (for example the frames of one sticker).
 */
open class VLAssetFamily(type: String = "none") {
    var name: String = ""
    var packageName: String = ""
    var commonAttr = VLResCommonAttr().apply { this.type = type }

    /**
     * Copy of [from] under another name; each non-null value replaces the copied one.
     */
    constructor(from: VLAssetFamily, name: String, displayName: String?, iconName: String?, thumbnail: ByteArray?) : this(from.commonAttr.type) {
        this.name = name
        packageName = from.packageName
        commonAttr.copyFrom(from.commonAttr)
        displayName?.let { commonAttr.displayName = it }
        iconName?.let { commonAttr.iconName = it }
        thumbnail?.let { commonAttr.thumbnail = it }
    }

    val localizedDisplayName: String
        get() = LocalizationProvider.localizedString(commonAttr.displayName ?: "")
}
