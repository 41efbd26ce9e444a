package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the text database's `package` table. */
class VLResTextPackage : VLResPackage("text") {
}
