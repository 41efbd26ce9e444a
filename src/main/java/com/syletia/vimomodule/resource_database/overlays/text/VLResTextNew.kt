package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the text database's `new` table. */
class VLResTextNew : VLResNew()
