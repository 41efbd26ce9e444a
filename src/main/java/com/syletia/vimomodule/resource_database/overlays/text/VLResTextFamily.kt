package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the text database's `family` table. */
class VLResTextFamily : VLResFamily("text") {
}
