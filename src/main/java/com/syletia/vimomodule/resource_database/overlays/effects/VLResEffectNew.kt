package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the effect database's `new` table. */
class VLResEffectNew : VLResNew()
