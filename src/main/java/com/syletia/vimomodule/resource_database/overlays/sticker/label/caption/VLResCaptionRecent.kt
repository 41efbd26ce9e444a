package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the caption database's `recents` table. */
class VLResCaptionRecent : VLResRecent()
