package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the text database's `recents` table. */
class VLResTextRecent : VLResRecent()
