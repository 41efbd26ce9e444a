package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the media_stock database's `new` table. */
class VLResMediaStockNew : VLResNew()
