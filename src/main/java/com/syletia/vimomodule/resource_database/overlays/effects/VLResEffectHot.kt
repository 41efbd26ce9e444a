package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the effect database's `hot` table. */
class VLResEffectHot : VLResHot()
