package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the template database's `new` table. */
class VLResTemplateNew : VLResNew()
