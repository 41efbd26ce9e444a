package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the frame database's `family` table. */
class VLResFrameFamily : VLResFamily("frame") {
}
