package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the sticker database's `bookmark` table. */
class VLResStickerBookmark : VLResBookmark()
