package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the label database's `package` table. */
class VLResLabelPackage : VLResPackage("label") {
}
