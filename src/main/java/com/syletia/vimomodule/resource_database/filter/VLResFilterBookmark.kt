package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the filter database's `bookmark` table. */
class VLResFilterBookmark : VLResBookmark()
