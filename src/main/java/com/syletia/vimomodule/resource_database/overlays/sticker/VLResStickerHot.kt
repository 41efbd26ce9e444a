package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the sticker database's `hot` table. */
class VLResStickerHot : VLResHot()
