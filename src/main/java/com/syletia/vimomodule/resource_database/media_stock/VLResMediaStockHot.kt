package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the media_stock database's `hot` table. */
class VLResMediaStockHot : VLResHot()
