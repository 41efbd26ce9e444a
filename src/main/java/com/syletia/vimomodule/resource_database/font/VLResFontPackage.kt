package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the font database's `package` table. */
class VLResFontPackage : VLResPackage("font") {
}
