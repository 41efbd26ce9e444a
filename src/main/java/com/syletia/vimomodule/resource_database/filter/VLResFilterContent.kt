package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the filter database's `content` table. */
open class VLResFilterContent : VLResContent("filter") {
}
