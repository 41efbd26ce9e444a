package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the transition database's `recents` table. */
class VLResTransitionRecent : VLResRecent()
