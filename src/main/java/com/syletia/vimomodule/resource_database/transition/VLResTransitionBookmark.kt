package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the transition database's `bookmark` table. */
class VLResTransitionBookmark : VLResBookmark()
