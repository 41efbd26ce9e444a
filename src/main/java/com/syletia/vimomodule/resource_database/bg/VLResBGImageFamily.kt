package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the bg_image database's `family` table. */
class VLResBGImageFamily : VLResFamily("bg_image") {
}
