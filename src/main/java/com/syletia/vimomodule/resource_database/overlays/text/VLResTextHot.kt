package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the text database's `hot` table. */
class VLResTextHot : VLResHot()
