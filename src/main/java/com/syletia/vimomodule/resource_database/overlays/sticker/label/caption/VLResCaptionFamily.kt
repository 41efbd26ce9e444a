package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the caption database's `family` table. */
class VLResCaptionFamily : VLResFamily("caption") {
}
