package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the bg_image database's `new` table. */
class VLResBGImageNew : VLResNew()
