package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the frame database's `recents` table. */
class VLResFrameRecent : VLResRecent()
