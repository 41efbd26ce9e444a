package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the effect database's `recents` table. */
class VLResEffectRecent : VLResRecent()
