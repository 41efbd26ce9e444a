package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the media_stock database's `recents` table. */
class VLResMediaStockRecent : VLResRecent()
