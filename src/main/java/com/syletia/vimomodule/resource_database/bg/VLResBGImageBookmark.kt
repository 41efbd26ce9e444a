package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the bg_image database's `bookmark` table. */
class VLResBGImageBookmark : VLResBookmark()
