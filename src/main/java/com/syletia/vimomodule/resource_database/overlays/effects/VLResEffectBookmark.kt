package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the effect database's `bookmark` table. */
class VLResEffectBookmark : VLResBookmark()
