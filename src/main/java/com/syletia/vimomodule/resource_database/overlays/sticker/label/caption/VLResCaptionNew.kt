package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the caption database's `new` table. */
class VLResCaptionNew : VLResNew()
