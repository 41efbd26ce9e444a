package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the filter database's `new` table. */
class VLResFilterNew : VLResNew()
