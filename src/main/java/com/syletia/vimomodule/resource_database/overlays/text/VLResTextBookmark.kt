package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the text database's `bookmark` table. */
class VLResTextBookmark : VLResBookmark()
