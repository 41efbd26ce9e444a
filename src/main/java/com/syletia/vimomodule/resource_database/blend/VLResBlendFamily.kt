package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the blend database's `family` table. */
class VLResBlendFamily : VLResFamily("blend") {
}
