package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the sticker database's `family` table. */
class VLResStickerFamily : VLResFamily("sticker") {
}
