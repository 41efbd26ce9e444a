package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the transition database's `new` table. */
class VLResTransitionNew : VLResNew()
