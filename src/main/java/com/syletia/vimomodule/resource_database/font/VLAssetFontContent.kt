package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * A font: resourceType is "default" (a system typeface), "asset" (bundled under assets/fonts) or
 * "file" (a downloaded or user-added file); bookmark is set when its family is bookmarked.
 */
class VLAssetFontContent : VLAssetContent("font") {
    var resourceType: String = ""
    var bookmark: Boolean = false
}
