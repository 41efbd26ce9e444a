package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the sticker database's `package` table. */
class VLResStickerPackage : VLResPackage("sticker") {
}
