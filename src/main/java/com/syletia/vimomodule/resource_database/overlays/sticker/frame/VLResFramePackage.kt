package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the frame database's `package` table. */
class VLResFramePackage : VLResPackage("frame") {
}
