package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the media_stock database's `family` table. */
class VLResMediaStockFamily : VLResFamily("media_stock") {
}
