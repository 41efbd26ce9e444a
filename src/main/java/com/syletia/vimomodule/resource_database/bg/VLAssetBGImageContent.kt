/*
 * A background-image content asset whose file sits in a bg_image folder, given both as a relative
 * path and under the app's internal files directory.
 */
package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.overlays.VLAssetOverlayContent

class VLAssetBGImageContent: VLAssetOverlayContent("bg_image") {
    fun contentFileRelPath(): String {
        return "bg_image/${fileName}"
    }

    override fun localFolderPath(): String {
        return VimoModuleInfo.appContext.filesDir.absolutePath + "/bg_image"
    }
}
