package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the label database's `recents` table. */
class VLResLabelRecent : VLResRecent()
