package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the effect database's `family` table. */
class VLResEffectFamily : VLResFamily("effect") {
    var supportContentType: String? = null
}
