package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the filter database's `hot` table. */
class VLResFilterHot : VLResHot()
