package com.syletia.vimomodule.resource_database.bg

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the bg_image database's `hot` table. */
class VLResBGImageHot : VLResHot()
