package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the caption database's `hot` table. */
class VLResCaptionHot : VLResHot()
