package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the font database's `bookmark` table. */
class VLResFontBookmark : VLResBookmark()
