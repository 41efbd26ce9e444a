package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the frame database's `bookmark` table. */
class VLResFrameBookmark : VLResBookmark()
