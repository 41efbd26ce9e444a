package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the label database's `bookmark` table. */
class VLResLabelBookmark : VLResBookmark()
