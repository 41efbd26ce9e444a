package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the frame database's `hot` table. */
class VLResFrameHot : VLResHot()
