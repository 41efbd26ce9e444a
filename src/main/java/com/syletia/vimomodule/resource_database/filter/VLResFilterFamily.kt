package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the filter database's `family` table. */
class VLResFilterFamily : VLResFamily("filter") {
}
