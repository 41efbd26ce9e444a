package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the font database's `family` table. */
class VLResFontFamily : VLResFamily("font") {
}
