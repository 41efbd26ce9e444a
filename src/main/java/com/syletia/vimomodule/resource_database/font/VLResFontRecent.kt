package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the font database's `recents` table. */
class VLResFontRecent : VLResRecent()
