package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the label database's `hot` table. */
class VLResLabelHot : VLResHot()
