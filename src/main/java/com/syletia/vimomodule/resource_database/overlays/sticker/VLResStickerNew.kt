package com.syletia.vimomodule.resource_database.overlays.sticker

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the sticker database's `new` table. */
class VLResStickerNew : VLResNew()
