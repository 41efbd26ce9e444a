package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the bg_image database's `recents` table. */
class VLResBGImageRecent : VLResRecent()
