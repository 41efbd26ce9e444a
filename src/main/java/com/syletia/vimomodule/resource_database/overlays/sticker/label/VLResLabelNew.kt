package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the label database's `new` table. */
class VLResLabelNew : VLResNew()
