package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the sticker database's `recents` table. */
class VLResStickerRecent : VLResRecent()
