package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the font database's `new` table. */
class VLResFontNew : VLResNew()
