package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the blend database's `hot` table. */
class VLResBlendHot : VLResHot()
