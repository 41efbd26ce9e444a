package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the blend database's `package` table. */
class VLResBlendPackage : VLResPackage("blend") {
}
