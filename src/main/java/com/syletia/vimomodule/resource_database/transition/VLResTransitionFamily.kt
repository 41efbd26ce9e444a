package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the transition database's `family` table. */
class VLResTransitionFamily : VLResFamily("transition") {
}
