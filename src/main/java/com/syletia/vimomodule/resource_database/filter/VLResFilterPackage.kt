package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the filter database's `package` table. */
class VLResFilterPackage : VLResPackage("filter") {
}
