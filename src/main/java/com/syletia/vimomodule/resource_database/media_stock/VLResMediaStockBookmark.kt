package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the media_stock database's `bookmark` table. */
class VLResMediaStockBookmark : VLResBookmark()
