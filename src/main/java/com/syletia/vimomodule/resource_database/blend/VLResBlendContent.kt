package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the blend database's `content` table. */
open class VLResBlendContent : VLResContent("blend") {
}
