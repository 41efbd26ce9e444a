/*
 * A background-image asset family that also declares a prefix constant for family names.
 */
package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLAssetFamily

class VLAssetBGImageFamily: VLAssetFamily("bg_image") {
    companion object {
        const val FAMILY_NAME_PREFIX = "fml_"
    }
}
