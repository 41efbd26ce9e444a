package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the blend database's `recents` table. */
class VLResBlendRecent : VLResRecent()
