package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the template database's `hot` table. */
class VLResTemplateHot : VLResHot()
