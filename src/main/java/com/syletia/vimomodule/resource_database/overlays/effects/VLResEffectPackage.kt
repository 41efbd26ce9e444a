package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the effect database's `package` table. */
class VLResEffectPackage : VLResPackage("effect") {
}
