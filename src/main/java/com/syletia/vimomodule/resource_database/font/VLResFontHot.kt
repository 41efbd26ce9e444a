package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the font database's `hot` table. */
class VLResFontHot : VLResHot()
