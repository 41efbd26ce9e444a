package com.syletia.vimomodule.resource_database.overlays.sticker.template

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the template database's `family` table. */
class VLResTemplateFamily : VLResFamily("template") {
}
