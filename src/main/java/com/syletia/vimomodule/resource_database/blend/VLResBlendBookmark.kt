package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the blend database's `bookmark` table. */
class VLResBlendBookmark : VLResBookmark()
