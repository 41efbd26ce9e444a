package com.syletia.vimomodule.resource_database.media_stock

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the media_stock database's `package` table. */
class VLResMediaStockPackage : VLResPackage("media_stock") {
}
