package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the blend database's `new` table. */
class VLResBlendNew : VLResNew()
