package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the template database's `package` table. */
class VLResTemplatePackage : VLResPackage("template") {
}
