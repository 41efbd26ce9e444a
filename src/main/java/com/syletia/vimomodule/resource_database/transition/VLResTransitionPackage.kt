package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the transition database's `package` table. */
class VLResTransitionPackage : VLResPackage("transition") {
}
