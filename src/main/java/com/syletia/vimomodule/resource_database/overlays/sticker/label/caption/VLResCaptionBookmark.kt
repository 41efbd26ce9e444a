package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the caption database's `bookmark` table. */
class VLResCaptionBookmark : VLResBookmark()
