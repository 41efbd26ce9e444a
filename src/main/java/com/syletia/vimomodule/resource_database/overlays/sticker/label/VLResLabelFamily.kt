package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the label database's `family` table. */
class VLResLabelFamily : VLResFamily("label") {
}
