package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the frame database's `new` table. */
class VLResFrameNew : VLResNew()
