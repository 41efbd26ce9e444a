package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the filter database's `recents` table. */
class VLResFilterRecent : VLResRecent()
