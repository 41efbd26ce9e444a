package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the bg_image database's `package` table. */
class VLResBGImagePackage : VLResPackage("bg_image") {
}
