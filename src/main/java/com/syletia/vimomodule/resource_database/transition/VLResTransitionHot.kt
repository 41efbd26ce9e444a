package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the transition database's `hot` table. */
class VLResTransitionHot : VLResHot()
