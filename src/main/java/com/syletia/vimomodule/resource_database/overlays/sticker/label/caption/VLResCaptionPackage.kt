package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the caption database's `package` table. */
class VLResCaptionPackage : VLResPackage("caption") {
}
